/*
 * Records what a finished share was about, its content type, content string and the app it went
 * to, and turns them into a UserShareReq. ShareTools fills type and content when a share is cached
 * and sets the target when the share completes. Both enums map each constant to a lowercase name
 * through toString, and the request carries those names rather than the int values.
 */
package com.elmetra.clubx.share;

import com.elmetra.clubx.base.req.UserShareReq;

public class ShareResult {

    private Type type;
    private Target target;
    private String content;

    public void setTarget(Target target) {
        this.target = target;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Type getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public enum Target {
        WEIXIN(1), QQ(2), WEIBO(3), SMS(4);

        int value;

        Target(int value) {
            this.value = value;
        }

        @Override
        public String toString() {
            // Each constant has a case, so strVal is never null here; WEIBO, for example, yields
            // "weibo".
            String strVal = null;
            switch (this) {
                case WEIXIN:
                    strVal = "weixin";
                    break;
                case QQ:
                    strVal = "qq";
                    break;
                case WEIBO:
                    strVal = "weibo";
                    break;
                case SMS:
                    strVal = "sms";
                    break;
            }
            return strVal;
        }
    }


    public enum Type {
        TASK_CARD(1), ARTICLE(2), URL(3), APP(4), CLUB_QRCODE(5), GPS(6), ACTIVITY(7);

        int value;

        Type(int value) {
            this.value = value;
        }

        @Override
        public String toString() {
            // Multi-word constants keep their underscore, so CLUB_QRCODE becomes "club_qrcode".
            String strVal = null;
            switch (this) {
                case TASK_CARD:
                    strVal = "task_card";
                    break;
                case ARTICLE:
                    strVal = "article";
                    break;
                case URL:
                    strVal = "url";
                    break;
                case APP:
                    strVal = "app";
                    break;
                case CLUB_QRCODE:
                    strVal = "club_qrcode";
                    break;
                case GPS:
                    strVal = "gps";
                    break;
                case ACTIVITY:
                    strVal = "activity";
                    break;
            }
            return strVal;
        }
    }

    /**
     * type and target must be set because both are dereferenced; content may be null and is passed
     * as is. The request takes type, content and target in that order.
     */
    public UserShareReq toUserShareReq() {
        return new UserShareReq(type.toString(), content, target.toString());
    }

}
