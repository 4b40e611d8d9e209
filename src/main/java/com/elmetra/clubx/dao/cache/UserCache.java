package com.elmetra.clubx.dao.cache;

import com.elmetra.clubx.dao.UserDao;
import com.elmetra.clubx.model.BaseModel;
import com.elmetra.clubx.model.bean.MemberBean;
import com.elmetra.clubx.model.bean.User;
import com.elmetra.clubx.util.SPUtil;
import com.fasterxml.jackson.core.JsonProcessingException;

/**
 * All state is static, so every instance returned by init() shares the same member and user.
 */
public class UserCache {
    //维护当前会话者的数据对应俱乐部成员

    private static MemberBean memberBean;
    private static User userInfo;
    private static UserCache cache;

    private UserCache() {
    }

    public static UserCache init() {
        if (cache == null) {
            cache = new UserCache();
        }
        return cache;
    }

    public MemberBean getClubMemberInfo() {
        return memberBean;
    }

    public void setClubMemberInfo(MemberBean info) {
        memberBean = info;
    }

    /**
     * True only when a member is set and its role is 1 or 2.
     */
    public boolean canOptionMatch(){
       return memberBean!=null&&(memberBean.getRole()==1||memberBean.getRole()==2);
    }

    public User getUserInfo() {
        if (userInfo == null) {
            UserDao dao = new UserDao();
            // the in-memory user is gone here, so load it by the persisted id
            userInfo = dao.getUser(SPUtil.getString("userId"));
        }
        return userInfo;
    }

    /**
     * Reads only the in-memory user, with no database fallback as in getUserInfo. Null until a
     * user is set or loaded.
     */
    public String getUserId() {
        return userInfo != null ? userInfo.getId() : null;
    }

    public int getCurrentClubId() {
        // 0 when no user is cached.
        return userInfo != null ? userInfo.getCurrent_club_id() : 0;
    }
    public void setCurrentClubId(int id) {
        if (userInfo != null) userInfo.setCurrent_club_id(id);
    }

    /**
     * A null argument is ignored. The id is persisted first so getUserInfo can reload the user
     * later. A JSON failure is only logged and does not stop the database save.
     */
    public void setUserInfo(User userInfo) {
        if (userInfo != null) {
            UserCache.userInfo = userInfo;
            SPUtil.save("userId", UserCache.userInfo.getId());
            try {
                SPUtil.save("c_userinfo", BaseModel.mMapper.writeValueAsString(userInfo));
            } catch (JsonProcessingException e) {
                e.printStackTrace();
            }
            UserDao dao = new UserDao();
            dao.saveUser(userInfo);
        }
    }
}
