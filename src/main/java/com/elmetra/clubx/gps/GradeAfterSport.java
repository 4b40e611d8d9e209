/*
 * Holds one post-workout result: route id, new and previous grade, the medals earned and a
 * show-detail flag. Only medals has a getter here, and toString prints every field.
 */
package com.elmetra.clubx.gps;

import com.elmetra.clubx.base.entity.MyMedalBean;

import java.util.List;

public class GradeAfterSport {
    private int route_id;
    private int grade;
    private int old_grade;
    private List<MyMedalBean> medals;
    private boolean needShowMedalDetail;

    public List<MyMedalBean> getMedals() {
        return medals;
    }

    @Override
    public String toString() {
        return "GradeAfterSport{" +
                "route_id=" + route_id +
                ", grade=" + grade +
                ", old_grade=" + old_grade +
                ", medals=" + medals +
                ", needShowMedalDetail=" + needShowMedalDetail +
                '}';
    }
}
