/*
 * Pairs each club role with an integer code: 0, 1 and 2.
 */
package com.elmetra.clubx.common;

public enum RoleEnum {
    MEMBER(0), MANAGER(1), SUPERNAMAGER(2);

    int role;

    RoleEnum(int role) {
        this.role = role;
    }
}
