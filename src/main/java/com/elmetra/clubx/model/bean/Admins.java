/*
 * Wraps a public list of MemberBean entries held in the field admins.
 */
package com.elmetra.clubx.model.bean;

import java.util.List;

public class Admins {
    public List<MemberBean> admins;
}
