/*
 * Wraps a list of VrTemplate objects; the setter keeps the caller's list itself rather than a
 * copy, and the getter returns null until set.
 */
package com.elmetra.clubx.base.rep;

import com.elmetra.clubx.base.entity.VrTemplate;

import java.util.List;

public class VrTemplatesRep {

    private List<VrTemplate> templates;

    public List<VrTemplate> getTemplates() {
        return templates;
    }

    public void setTemplates(List<VrTemplate> templates) {
        this.templates = templates;
    }
}
