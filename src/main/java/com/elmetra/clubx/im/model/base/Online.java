/*
 * Represents the online payload in three parts: identity details in OnlineInfo, which message
 * kinds to receive in RecvRule, and a time window in TimeRule. The private constructor leaves
 * OnlineBuilder as the way to create one from other classes. The builder creates each part lazily
 * on the first setter that touches it, so parts never set stay null in the built object and print
 * as null in its string form. Each setter returns the builder for chaining, and build returns the
 * builder's own instance; Message.Builder.setOnline attaches the result to an envelope.
 */
package com.elmetra.clubx.im.model.base;

import java.io.Serializable;

public class Online implements Serializable {

    /**
     * Null until a builder setter for this part is called.
     */
    private OnlineInfo online_info;
    private RecvRule recv_rule;
    private TimeRule time_rule;

    private Online() {

    }

    public OnlineInfo getOnline_info() {
        return online_info;
    }

    public void setOnline_info(OnlineInfo online_info) {
        this.online_info = online_info;
    }

    public RecvRule getRecv_rule() {
        return recv_rule;
    }

    public void setRecv_rule(RecvRule recv_rule) {
        this.recv_rule = recv_rule;
    }

    public TimeRule getTime_rule() {
        return time_rule;
    }

    public void setTime_rule(TimeRule time_rule) {
        this.time_rule = time_rule;
    }


    @Override
    public String toString() {
        return "Online{" +
                "online_info=" + online_info +
                ", recv_rule=" + recv_rule +
                ", time_rule=" + time_rule +
                '}';
    }

    public static class OnlineBuilder {

        private Online mOnline;

        public OnlineBuilder() {
            mOnline = new Online();
        }

        /**
         * Creates online_info only when absent, so values set earlier survive; the two checks
         * below do the same for recv_rule and time_rule.
         */
        private void checkOnlineInfoObjNull() {
            if (null == mOnline.getOnline_info()) {
                mOnline.setOnline_info(new OnlineInfo());
            }
        }

        private void checkRecvRuleObjNull() {
            if (null == mOnline.getRecv_rule()) {
                mOnline.setRecv_rule(new RecvRule());
            }
        }

        private void checkTimeRuleObjNull() {
            if (null == mOnline.getTime_rule()) {
                mOnline.setTime_rule(new TimeRule());
            }
        }

        public OnlineBuilder setInfoUserId(String userId) {
            checkOnlineInfoObjNull();
            mOnline.getOnline_info().setUser_id(userId);
            return this;
        }

        public OnlineBuilder setClubId(int club_id) {
            checkOnlineInfoObjNull();
            mOnline.getOnline_info().setClub_id(club_id);
            return this;
        }

        public OnlineBuilder setAccessToken(String accessToken) {
            checkOnlineInfoObjNull();
            mOnline.getOnline_info().setAccess_token(accessToken);
            return this;
        }

        public OnlineBuilder setInfoVersion(String version) {
            checkOnlineInfoObjNull();
            mOnline.getOnline_info().setVersion(version);
            return this;
        }

        public OnlineBuilder setInfoOsType(String osType) {
            checkOnlineInfoObjNull();
            mOnline.getOnline_info().setOs_type(osType);
            return this;
        }

        public OnlineBuilder setInfoAndroidToken(String androidToken) {
            checkOnlineInfoObjNull();
            mOnline.getOnline_info().setAndroid_token(androidToken);
            return this;
        }

        public OnlineBuilder setRecvFriendMsg(boolean recvFriendMsg) {
            checkRecvRuleObjNull();
            mOnline.getRecv_rule().setRecv_friend_msg(recvFriendMsg);
            return this;
        }

        public OnlineBuilder setRecvGroupMsg(boolean recvGroupMsg) {
            checkRecvRuleObjNull();
            mOnline.getRecv_rule().setRecv_group_msg(recvGroupMsg);
            return this;
        }

        public OnlineBuilder setTimeDisable(boolean timeDisable) {
            checkTimeRuleObjNull();
            mOnline.getTime_rule().setTime_disable(timeDisable);
            return this;
        }

        /**
         * Start and end hours are stored as given, with no range or ordering check here.
         */
        public OnlineBuilder setTimeStartHour(int startHour) {
            checkTimeRuleObjNull();
            mOnline.getTime_rule().setStart_hour(startHour);
            return this;
        }

        public OnlineBuilder setTimeEndHour(int endHour) {
            checkTimeRuleObjNull();
            mOnline.getTime_rule().setEnd_hour(endHour);
            return this;
        }

        /**
         * Returns the same instance the setters write to, so later setter calls on this builder
         * still change it.
         */
        public Online build() {
            return mOnline;
        }
    }
}
