/*
 * Holds a list of ClubBean in one public field named clubs.
 */
package com.elmetra.clubx.base.entity;

import java.util.List;

public class Clubs {

    public List<ClubBean> clubs;
}
