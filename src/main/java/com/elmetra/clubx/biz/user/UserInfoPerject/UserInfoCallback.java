/*
 * The profile-setup steps report entered values and ask to move back or forward through this
 * interface. Step4 and Step5 use newDob, newGoal, pre and next.
 */
package com.elmetra.clubx.biz.user.UserInfoPerject;

public interface UserInfoCallback {
    String getAvatar();
    void startCamera();
    void startAlnum();
    void newNickName(String newName);
    void newGender(String gender);
    void newHeight(int height);
    void newWeight(int weight);
    void newDob(String year, String month, String day);
    void newGoal(int goal);
    void next();
    void pre();
    void showToast(String msg);
}
