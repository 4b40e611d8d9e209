/*
 * Pairs each period with the lowercase string held in val; NULL carries an empty string.
 */
package com.elmetra.clubx.model.enums;

public enum Period {
    DAILY("daily"), MONTHLY("monthly"), YEARLY("yearly"), EVER("ever"),WEEKLY("weekly"),/*每周*/

    NULL("");

    private final String val;

    Period(String val) {
        this.val = val;
    }

    public String getVal() {
        return this.val;
    }
}
