/*
 * Subclass of ContactHolder that adds nothing and reuses its view lookups.
 */
package com.elmetra.clubx.adapter.viewholder;

import android.view.View;

public class CreateMatchdepartmentHolder extends ContactHolder {

    public CreateMatchdepartmentHolder(View itemView) {
        super(itemView);
    }
}
