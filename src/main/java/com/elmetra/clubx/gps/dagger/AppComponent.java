/*
 * Lists the injection targets: the sports main activity and the audio service each receive their
 * dependencies through an `inject` call.
 */
package com.elmetra.clubx.gps.dagger;

import com.elmetra.clubx.gps.AudioService;
import com.elmetra.clubx.gps.SportsMainActivity;

public interface AppComponent {

    void inject(SportsMainActivity activity);
    void inject(AudioService audioService);
}
