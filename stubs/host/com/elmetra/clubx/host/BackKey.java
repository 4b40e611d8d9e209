package com.elmetra.clubx.host;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

/**
 * Host stand-in: the end of the back key on a screen (Robolectric shadow, in the Launcher's
 * @Config). Robolectric's Activity.onBackPressed finishes the screen past the activity's own
 * finish(); on a phone the back key a screen does not handle ends in that finish() (where a
 * screen may set its result). Not app logic.
 */
@Implements(Activity.class)
public class BackKey extends ShadowActivity {

    @RealObject
    private Activity activity;

    @Implementation
    @Override
    protected void onBackPressed() {
        activity.finish();
    }
}
