/*
 * Carries one int goal, set by the constructor and read through getGoal. The package-private field
 * is the only other way to reach the value.
 */
package com.elmetra.clubx.presenter.events;

/**
 * title : 修改goal目标后通知主页更新
 * package : com.elmetra.clubx.presenter.events
 * description :
 */

public class OnGoalUpdateEvent {

    int goal;

    public int getGoal() {
        return goal;
    }

    public OnGoalUpdateEvent(int goal){
        this.goal = goal;
    }
}
