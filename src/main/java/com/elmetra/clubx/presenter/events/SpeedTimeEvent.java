/*
 * Pace-choice event filled through setters; the label stays null and the seconds stay zero until
 * the poster sets them.
 */
package com.elmetra.clubx.presenter.events;

/**
 * 配速选择结果: 显示文字 (如 5'30'') 和对应的秒数
 */
public class SpeedTimeEvent {

    private String string;

    private int second;

    public String getString() {
        return string;
    }

    public void setString(String string) {
        this.string = string;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }
}
