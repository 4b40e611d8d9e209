package com.elmetra.clubx.biz.clubble.widget.pojo;

/**
 * 睡眠图上的一分钟: 第 index 分钟, 睡眠深度 value (0 无数据, 50 浅睡, 100 深睡)
 */
public class SleepViewPojo {
    private int index;
    private int value;

    public SleepViewPojo(int index, int value) {
        this.index = index;
        this.value = value;
    }

    public int getIndex() {
        return index;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
