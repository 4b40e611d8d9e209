/*
 * Holds one best record per event. Jackson maps it from JSON, and it is cached locally through
 * LitePal's DataSupport. getMyBestRecordList reads the cached rows for the user that UserAction
 * reports as current. saveMyBestRecordList replaces that user's rows with a new list, saving each
 * record's two icon objects before the records themselves. Both static methods key on the same
 * user id, so they must run for the same signed-in user for a saved list to be read back.
 */
package com.elmetra.clubx.base.entity;

import com.elmetra.clubx.base.database.action.UserAction;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 个人积分赛成绩
 */
public class BestRecordBean extends DataSupport {

    /**
     * The JSON key id is bound to recordId through this annotation.
     */
    @JsonProperty("id")
    private int recordId;// 积分赛赛绩id
    private String create_time;
    private boolean got;
    private Avatar icon;
    private Avatar2 icon_gray;
    private String name;
    private int record;
    private int record_type;
    private int route_id;
    private String start_time;
    private String user_id;
    private int vtype;

    public int getRecordId() {
        return recordId;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public boolean isGot() {
        return got;
    }

    public void setGot(boolean got) {
        this.got = got;
    }

    public Avatar getIcon() {
        return icon;
    }

    public void setIcon(Avatar icon) {
        this.icon = icon;
    }

    public Avatar2 getIcon_gray() {
        return icon_gray;
    }

    public void setIcon_gray(Avatar2 icon_gray) {
        this.icon_gray = icon_gray;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRecord() {
        return record;
    }

    public void setRecord(int record) {
        this.record = record;
    }

    public int getRecord_type() {
        return record_type;
    }

    public void setRecord_type(int record_type) {
        this.record_type = record_type;
    }

    public int getRoute_id() {
        return route_id;
    }

    public void setRoute_id(int route_id) {
        this.route_id = route_id;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public int getVtype() {
        return vtype;
    }

    public void setVtype(int vtype) {
        this.vtype = vtype;
    }

    /**
     * 获取本地缓存中最终各赛事的最好成绩
     *
     */
    public static List<BestRecordBean> getMyBestRecordList() {
        // Filters rows by the current user's id. Passing true to find loads associated models
        // eagerly, so icon and icon_gray come back filled rather than null.
        return DataSupport.where("user_id = ?", UserAction.getInstance().getUserId()).find(BestRecordBean.class, true);
    }

    /**
     * 本地缓存所有赛事的最好成绩
     *
     * @param data 服务器返回的这个赛事的最终成绩
     */
    public static void saveMyBestRecordList(List<BestRecordBean> data) {
        // Old rows for this user are removed first, so the cache holds only the new list. Rows of
        // other users are left untouched.
        DataSupport.deleteAll(BestRecordBean.class, "user_id = ?", UserAction.getInstance().getUserId());
        // Every record must carry a non-null icon and icon_gray. Both are saved before the
        // records, so they already exist in the database when the records that refer to them are
        // stored.
        for (BestRecordBean bestRecordBean : data) {
            bestRecordBean.getIcon().save();
            bestRecordBean.getIcon_gray().save();
        }
        // The whole list is written in one call. An empty list leaves the user with no cached rows
        // after the delete.
        DataSupport.saveAll(data);
    }
}
