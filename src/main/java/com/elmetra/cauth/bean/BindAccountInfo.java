/*
 * Holds a user's bound phone, email and external account list, with toString giving a one-line
 * summary: a fixed label, phone and email, then one "|external:" entry per account source.
 */
package com.elmetra.cauth.bean;

import java.io.Serializable;
import java.util.List;

public class BindAccountInfo implements Serializable {
    public String email;
    public List<ExternalAccounts> external_accounts;
    public String mobilenumber;

    @Override
    public String toString() {
        String info = "已绑定账户信息-phone:" + this.mobilenumber + "|email:" + this.email;
        // A null list just leaves out the external entries.
        if (this.external_accounts != null) {
            for (ExternalAccounts next : this.external_accounts) {
                info = info + "|external:" + next.source;
            }
        }
        return info;
    }
}
