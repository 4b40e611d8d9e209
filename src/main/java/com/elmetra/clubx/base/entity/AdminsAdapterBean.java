/*
 * Groups a wall flag, a text, a tips string and a MemberBean into one value object. The public
 * constructor fills all four fields at once, the setters can replace any of them later, and no
 * field is checked for null.
 */
package com.elmetra.clubx.base.entity;

public class AdminsAdapterBean {
    private boolean isWall;

    private String text;

    private String tips;

    public boolean isWall() {
        return isWall;
    }

    public void setWall(boolean wall) {
        isWall = wall;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public MemberBean getAdminBean() {
        return adminBean;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public void setAdminBean(MemberBean adminBean) {
        this.adminBean = adminBean;
    }

    private MemberBean adminBean;

    /**
     * The no-argument constructor is private, so code outside this class must supply all four
     * values.
     */
    private AdminsAdapterBean() {

    }

    public AdminsAdapterBean(boolean isWall, String text, String tips, MemberBean adminBean) {
        this.isWall = isWall;
        this.text = text;
        this.tips = tips;
        this.adminBean = adminBean;
    }
}
