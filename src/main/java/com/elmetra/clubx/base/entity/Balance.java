package com.elmetra.clubx.base.entity;

/**
 * Points balance of the user (GET bean/balance).
 */
public class Balance {
    private long balance;

    public long getBalance() {
        return balance;
    }
}
