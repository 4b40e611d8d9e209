/*
 * Public fields holding a QQ user's picture URL, gender and nickname.
 */
package com.elmetra.clubx.model.bean;

public class QQUserInfoJson {
    public String figureurl_qq_1;
    public String gender;
    public String nickname;
}
