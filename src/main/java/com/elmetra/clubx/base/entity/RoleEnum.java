/*
 * Three constants, each holding the int role 0, 1 or 2 in a package-private field.
 */
package com.elmetra.clubx.base.entity;

public enum RoleEnum {
    MEMBER(0), MANAGER(1), SUPERNAMAGER(2) ;

    int role;
    RoleEnum(int role) {
        this.role = role;
    }
}
