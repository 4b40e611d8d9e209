package com.elmetra.clubx.base.entity;

/**
 * Daily task card: complete_time is an RFC3339 string, empty or null while the task is open;
 * extra_bonus may be null.
 */
public class DailyTask {
    private int id;
    private String title;
    private int bonus;
    private String complete_time;
    private ExtraBonus extra_bonus;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getBonus() {
        return bonus;
    }

    public String getComplete_time() {
        return complete_time;
    }

    public ExtraBonus getExtra_bonus() {
        return extra_bonus;
    }

    /**
     * Extra points given when the task is done with a band.
     */
    public static class ExtraBonus {
        private int band;

        public int getBand() {
            return band;
        }
    }
}
