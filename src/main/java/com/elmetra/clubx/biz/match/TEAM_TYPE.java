/*
 * Maps integer team-type codes to constants, and getTEAM_TYPE looks a constant up by its code.
 */
package com.elmetra.clubx.biz.match;

public enum TEAM_TYPE {
    NONE(-1),//无状态
    PERSONAL_TYPE(1),//个人赛
    RANDOM_TYPE(2),//随机分组
    DEPT_TYPE(3),//按部门分组
    FIRST_TYPE(4),
    LAST_TYPE(5);

    private final int type;


    TEAM_TYPE(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * Any code with no matching constant, such as 0 or 6, returns NONE.
     */
    public static TEAM_TYPE getTEAM_TYPE(int type) {
        for (TEAM_TYPE teamType : values()) {
            if (teamType.getType() == type) {
                return teamType;
            }
        }
        return NONE;
    }
}
