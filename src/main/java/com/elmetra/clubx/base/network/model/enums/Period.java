/*
 * Period constants, each carrying a lowercase string that getVal returns; for example, MONTHLY
 * gives "monthly".
 */
package com.elmetra.clubx.base.network.model.enums;

/**
 * @ClassName: Period
 */
public enum Period {
    DAILY("daily"), MONTHLY("monthly"), YEARLY("yearly"), EVER("ever"),WEEKLY("weekly"),NULL("");

    private final String val;

    Period(String val) {
        this.val = val;
    }

    public String getVal() {
        return val;
    }
}
