/*
 * Response wrapping a list of StakeBean entries under the stakes key.
 */
package com.elmetra.clubx.model.response;

import com.elmetra.clubx.model.bean.StakeBean;

import java.util.List;

public class StakeRep {

    public List<StakeBean> stakes;
}
