/*
 * Dagger provider that returns whatever AppModule.provideAudioManager gives on each get call. A
 * null result is rejected with a NullPointerException carrying the message shown. create is how
 * the component obtains it.
 */
package com.elmetra.clubx.gps.dagger;

import android.media.AudioManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideAudioManagerFactory implements Factory<AudioManager> {
    private final AppModule module;

    public AppModule_ProvideAudioManagerFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public AudioManager get() {
        return Preconditions.checkNotNull(
                module.provideAudioManager(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<AudioManager> create(AppModule module) {
        return new AppModule_ProvideAudioManagerFactory(module);
    }
}
