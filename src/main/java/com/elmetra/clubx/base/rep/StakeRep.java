/*
 * Response wrapper for a list of stakes in the public stakes field.
 */
package com.elmetra.clubx.base.rep;

import com.elmetra.clubx.base.entity.StakeBean;

import java.util.List;

public class StakeRep {
    public List<StakeBean> stakes;
}
