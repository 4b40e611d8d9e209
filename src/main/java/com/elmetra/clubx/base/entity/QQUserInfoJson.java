/*
 * Carries three public string fields with no logic: nickname, gender, figureurl_qq_1.
 */
package com.elmetra.clubx.base.entity;

public class QQUserInfoJson {

    public String nickname;
    public String gender;
    public String figureurl_qq_1;

}
