/*
 * Wraps a public list of PKBean entries under the field pks.
 */
package com.elmetra.clubx.base.entity;

import java.util.List;

public class PKs {

    public List<PKBean> pks;
}
