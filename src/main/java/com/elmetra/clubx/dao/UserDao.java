package com.elmetra.clubx.dao;

import com.elmetra.clubx.model.bean.Avatar;
import com.elmetra.clubx.model.bean.User;

public class UserDao {
    /**
     * Any stored row with the same user id is deleted first, so only one row per user remains.
     * Both branches save the avatar before the user.
     */
    public void saveUser(User user){
        User cUser = User.where("user_id=?", user.getId()).findFirst(User.class);
        if (cUser != null) {
            cUser.delete();
            Avatar avatar = user.getAvatar();
            if (avatar!=null) {
                avatar.saveThrows();
            }
            user.saveThrows();
        } else {
            Avatar avatar = user.getAvatar();
            if (avatar!=null) {
                avatar.saveThrows();
            }
            user.saveThrows();
        }
    }

    public User getUser(String  userId){
        if (userId==null){
            return null;
        }
        // Passing true loads associated rows, such as the avatar, together with the user.
        User user = User.where("user_id=?", userId).findFirst(User.class,true);
        return user;
    }
}
