/*
 * Gathers what a ranking header shows: the top entry and, when available, the viewer's own entry.
 * fromRankPerson builds it for a member ranking and fromRankClub for a club ranking. Each factory
 * fills the top fields from the first entry it gets. It fills the my fields and sets hasCurrent to
 * true only when it receives a current entry. Some names come from the ClubCache, CommonCache and
 * UserAction caches, so those must be ready before either factory runs. Neither factory sets
 * top_rank_name, top_time or isTotal; callers set them.
 */
package com.elmetra.clubx.model.bean;

import com.elmetra.clubx.R;
import com.elmetra.clubx.application.ElmetraApp;
import com.elmetra.clubx.dao.cache.ClubCache;
import com.elmetra.clubx.dao.cache.CommonCache;
import com.elmetra.clubx.db.action.UserAction;
import com.elmetra.clubx.model.response.RankClubCurrentRep;

public class RankHeaderBean {
    private String top_name;// 第一名成员or第一名俱乐部名称
    private String top_avatar; // 第一名成员or第一名俱乐部头像
    private String top_club_name; // 俱乐部排行时 为第一名俱乐部归属厂商（成员：）
    private String top_rank_name; // 排行榜类型名称
    private String top_time;

    private boolean isTotal; // 区分上面的成员、俱乐部的总步数 以及 排行时间的显示

    private String my_avatar; // 我的头像
    private String my_name; // 我的名字（成员：我的成员名称-俱乐部同自己俱乐部名称）
    private long my_rank; // 我的名次
    private long my_steps; // 我的步数 （成员排行：总步数 俱乐部排行：总步数）

    private long my_steps_per; // 我的俱乐部平均步数（俱乐部排行使用）
    private String top_city; //第一名俱乐部的城市（俱乐部排行使用）
    private String top_industry; // 俱乐部所属行业（俱乐部排行使用）
    private String top_desc; // 俱乐部描述（俱乐部排行使用）
    private long my_person_count; // 我的俱乐部参与人数（俱乐部排行使用）
    private long top_per_count; // 第一名俱乐部参与人数(俱乐部排行使用)
    private long top_steps_per; // 第一名俱乐部平均步数（俱乐部排行使用）

    /**
     * Stays false unless a factory received a non-null current entry, so the view can tell that
     * the my fields were never filled.
     */
    private boolean hasCurrent;// 没有俱乐部的当前状态

    public String getTop_name() {
        return top_name;
    }

    public void setTop_name(String top_name) {
        this.top_name = top_name;
    }

    public String getTop_avatar() {
        return top_avatar;
    }

    public void setTop_avatar(String top_avatar) {
        this.top_avatar = top_avatar;
    }

    public String getTop_club_name() {
        return top_club_name;
    }

    public void setTop_club_name(String top_club_name) {
        this.top_club_name = top_club_name;
    }

    public String getTop_rank_name() {
        return top_rank_name;
    }

    public void setTop_rank_name(String top_rank_name) {
        this.top_rank_name = top_rank_name;
    }

    public String getTop_time() {
        return top_time;
    }

    public void setTop_time(String top_time) {
        this.top_time = top_time;
    }

    public boolean isTotal() {
        return isTotal;
    }

    public void setTotal(boolean total) {
        isTotal = total;
    }

    public String getMy_avatar() {
        return my_avatar;
    }

    public void setMy_avatar(String my_avatar) {
        this.my_avatar = my_avatar;
    }

    public String getMy_name() {
        return my_name;
    }

    public void setMy_name(String my_name) {
        this.my_name = my_name;
    }

    public long getMy_rank() {
        return my_rank;
    }

    public void setMy_rank(long my_rank) {
        this.my_rank = my_rank;
    }

    public long getMy_steps() {
        return my_steps;
    }

    public void setMy_steps(long my_steps) {
        this.my_steps = my_steps;
    }

    public long getMy_steps_per() {
        return my_steps_per;
    }

    public void setMy_steps_per(long my_steps_per) {
        this.my_steps_per = my_steps_per;
    }

    public String getTop_city() {
        return top_city;
    }

    public void setTop_city(String top_city) {
        this.top_city = top_city;
    }

    public String getTop_industry() {
        return top_industry;
    }

    public void setTop_industry(String top_industry) {
        this.top_industry = top_industry;
    }

    public String getTop_desc() {
        return top_desc;
    }

    public void setTop_desc(String top_desc) {
        this.top_desc = top_desc;
    }

    public long getMy_person_count() {
        return my_person_count;
    }

    public void setMy_person_count(long my_person_count) {
        this.my_person_count = my_person_count;
    }

    public long getTop_per_count() {
        return top_per_count;
    }

    public void setTop_per_count(long top_per_count) {
        this.top_per_count = top_per_count;
    }

    public long getTop_steps_per() {
        return top_steps_per;
    }

    public void setTop_steps_per(long top_steps_per) {
        this.top_steps_per = top_steps_per;
    }

    public boolean isHasCurrent() {
        return hasCurrent;
    }

    public void setHasCurrent(boolean hasCurrent) {
        this.hasCurrent = hasCurrent;
    }

    /**
     * topPerson and its user must be non-null, because both are dereferenced without a check;
     * currentPerson may be null. The top club name comes from the organization name of ClubCache's
     * current club, not from topPerson.
     */
    public static RankHeaderBean fromRankPerson(RankPerson currentPerson, RankPerson topPerson) {
        RankHeaderBean headerBean = new RankHeaderBean();
        headerBean.setTop_avatar(topPerson.getUser().getAvatarUrl());
        headerBean.setTop_name(topPerson.getUser().getName());
        headerBean.setTop_club_name(ClubCache.init().getCurrentClub().getOrganization_name());
        if (currentPerson != null) {
            headerBean.setMy_avatar(currentPerson.getUser().getAvatarUrl());
            // Uses the name from the viewer's club member info when that info exists, and
            // otherwise the localized R.string.me text. The info is fetched twice, once for the
            // null check and once for the name.
            headerBean.setMy_name(UserAction.getInstance().getClubMemberInfo() != null ?
                    UserAction.getInstance().getClubMemberInfo().getName() :
                    ElmetraApp.getContext().getString(R.string.me));
            headerBean.setMy_rank(currentPerson.getRank());
            headerBean.setMy_steps(currentPerson.getSteps());
            headerBean.setHasCurrent(true);
        }

        return headerBean;
    }

    /**
     * topClub and its club must exist. The city and industry that CommonCache finds by the club's
     * city code and industry id must also exist, since getName is called on each lookup result
     * without a check. currentClub may be null; when present, its public fields are copied
     * straight across.
     */
    public static RankHeaderBean fromRankClub(RankClubCurrentRep currentClub, RankClub topClub) {
        CommonCache commonCache = CommonCache.getInstance();
        RankHeaderBean headerBean = new RankHeaderBean();
        headerBean.setTop_avatar(topClub.getClub().getThumUrl());
        headerBean.setTop_name(topClub.getClub().getOrganization_name());
        headerBean.setTop_city(commonCache.getCityByCode(topClub.getClub().getCity_code()).getName());
        headerBean.setTop_industry(commonCache.getIndustryById(topClub.getClub().getIndustry_id()).getName());
        headerBean.setTop_desc(topClub.getClub().getDescription());
        headerBean.setTop_per_count(topClub.getPerson_count());
        headerBean.setTop_steps_per(topClub.getStep_avg());
        if (currentClub != null) {
            headerBean.setMy_avatar(currentClub.club.getThumUrl());
            headerBean.setMy_name(currentClub.club.getOrganization_name());
            headerBean.setMy_rank(currentClub.rank);
            // Here my_steps holds the club's total steps and my_steps_per holds its per-person
            // average.
            headerBean.setMy_steps(currentClub.steps_total);
            headerBean.setMy_person_count(currentClub.person_count);
            headerBean.setMy_steps_per(currentClub.step_avg);
            headerBean.setHasCurrent(true);
        }

        return headerBean;
    }

}
