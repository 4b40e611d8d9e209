package com.elmetra.clubx.base.entity;

/**
 * Milestone of a new virtual-route game: the template point id and its distance from the
 * previous point.
 */
public class VRGameMilestonePayload {
    private int milestone_id;
    private int distance;

    public VRGameMilestonePayload(int milestone_id, int distance) {
        this.milestone_id = milestone_id;
        this.distance = distance;
    }

    public int getMilestone_id() {
        return milestone_id;
    }

    public int getDistance() {
        return distance;
    }
}
