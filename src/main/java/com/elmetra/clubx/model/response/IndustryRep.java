/*
 * Response wrapping the list of industries under the industries key.
 */
package com.elmetra.clubx.model.response;

import java.util.List;

public class IndustryRep {

    public List<IndustryBeanRep> industries;
}
