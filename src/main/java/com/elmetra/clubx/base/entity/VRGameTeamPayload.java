package com.elmetra.clubx.base.entity;

import java.util.List;

/**
 * Team of a new virtual-route game: its department ids, name and id (0 for a team not yet on the
 * server).
 */
public class VRGameTeamPayload {
    private List<Integer> departments;
    private String name;
    private int id;

    public VRGameTeamPayload(List<Integer> departments, String name, int id) {
        this.departments = departments;
        this.name = name;
        this.id = id;
    }

    public List<Integer> getDepartments() {
        return departments;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }
}
