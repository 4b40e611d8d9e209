package com.elmetra.clubx.base.rep;

import java.util.List;

/**
 * Industry tree node of GET common/industries; children holds the next level and may be null or
 * empty at a leaf.
 */
public class IndustryBeanRep {
    private int id;
    private String name;
    private int parent_id;
    private List<IndustryBeanRep> children;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getParent_id() {
        return parent_id;
    }

    public List<IndustryBeanRep> getChildren() {
        return children;
    }
}
