/*
 * Response wrapper that lists industries as IndustryBeanRep items.
 */
package com.elmetra.clubx.base.rep;

import java.util.List;

public class IndustryRep {
    public List<IndustryBeanRep> industries;
}
