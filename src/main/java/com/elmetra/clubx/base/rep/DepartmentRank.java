package com.elmetra.clubx.base.rep;

/**
 * Department ranking row: data_total is the department's sum, shown as an average only when
 * members_count is above 0.
 */
public class DepartmentRank {
    private String name;
    private int rank;
    private int members_count;
    private int data_total;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getMembers_count() {
        return members_count;
    }

    public void setMembers_count(int members_count) {
        this.members_count = members_count;
    }

    public int getData_total() {
        return data_total;
    }
}
