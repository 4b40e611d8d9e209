package com.elmetra.clubx.model.bean;

import java.util.List;

/**
 * Holder for the list of clubs stored under the key clubs.
 */
public class Clubs {
    public List<ClubBean> clubs;
}
