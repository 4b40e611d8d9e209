/*
 * Keeps one process-wide User in a static field. updateUser ignores null, so once a user is set it
 * can be replaced but never cleared.
 */
package cn.dalrerel.sdk;

import cn.dalrerel.sdk.model.User;

public class UserModule {
    private static User mUser = null;

    public static void updateUser(User user) {
        if (user != null) {
            UserModule.mUser = user;
        }
    }

    public static User getUser() {
        return UserModule.mUser;
    }
}
