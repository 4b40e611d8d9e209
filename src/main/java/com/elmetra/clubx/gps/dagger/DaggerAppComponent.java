/*
 * Builds the dependency graph once, at construction. The scheduler and AudioManager providers come
 * from the module, and Metronome is produced by its factory together with its members injector.
 * The activity and service injectors are composed from those providers. Builder requires an
 * AppModule before build. After that, each inject method fills the injected fields of the instance
 * passed in.
 */
package com.elmetra.clubx.gps.dagger;

import android.media.AudioManager;

import com.elmetra.clubx.gps.AudioService;
import com.elmetra.clubx.gps.AudioService_MembersInjector;
import com.elmetra.clubx.gps.SportsMainActivity;
import com.elmetra.clubx.gps.SportsMainActivity_MembersInjector;
import com.elmetra.clubx.gps.metronome.Metronome;
import com.elmetra.clubx.gps.metronome.Metronome_Factory;
import com.elmetra.clubx.gps.metronome.Metronome_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import rx.Scheduler;

/**
 * AppComponent wired by hand over AppModule (the annotations that would let Dagger generate it
 * are gone). SportsMainActivity gets a new Metronome ticking on a new-thread scheduler and the
 * main-thread scheduler; AudioService gets the AudioManager.
 */
public final class DaggerAppComponent implements AppComponent {
    private Provider<Scheduler> provideMainThreadSchedulerProvider;
    private Provider<Scheduler> provideNewThreadSchedulerProvider;
    private Provider<AudioManager> provideAudioManagerProvider;
    private MembersInjector<Metronome> metronomeMembersInjector;
    private Provider<Metronome> metronomeProvider;
    private MembersInjector<SportsMainActivity> sportsMainActivityMembersInjector;
    private MembersInjector<AudioService> audioServiceMembersInjector;

    private DaggerAppComponent(Builder builder) {
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Order matters: each injector or provider is created from fields assigned above it. Moving a
     * line earlier would hand create a field that is still null.
     */
    private void initialize(final Builder builder) {
        this.provideMainThreadSchedulerProvider = AppModule_ProvideMainThreadSchedulerFactory.create(builder.appModule);
        this.provideNewThreadSchedulerProvider = AppModule_ProvideNewThreadSchedulerFactory.create(builder.appModule);
        this.provideAudioManagerProvider = AppModule_ProvideAudioManagerFactory.create(builder.appModule);
        // The Metronome injector receives only the new-thread scheduler provider. That provider is
        // what fills Metronome's package-visible scheduler field.
        this.metronomeMembersInjector = Metronome_MembersInjector.create(provideNewThreadSchedulerProvider);
        // The factory is given the members injector, so every Metronome the activity receives
        // comes through this chain with its scheduler set.
        this.metronomeProvider = Metronome_Factory.create(metronomeMembersInjector);
        this.sportsMainActivityMembersInjector = SportsMainActivity_MembersInjector.create(metronomeProvider, provideMainThreadSchedulerProvider);
        this.audioServiceMembersInjector = AudioService_MembersInjector.create(provideAudioManagerProvider);
    }

    @Override
    public void inject(SportsMainActivity activity) {
        sportsMainActivityMembersInjector.injectMembers(activity);
    }

    @Override
    public void inject(AudioService audioService) {
        audioServiceMembersInjector.injectMembers(audioService);
    }

    public static final class Builder {
        private AppModule appModule;

        private Builder() {
        }

        /**
         * Fails with a NullPointerException if appModule was never set. It is the only module this
         * builder requires.
         */
        public AppComponent build() {
            Preconditions.checkNotNull(appModule, AppModule.class.getCanonicalName() + " must be set");
            return new DaggerAppComponent(this);
        }

        public Builder appModule(AppModule appModule) {
            // Rejects null right away, so a null module fails here rather than later at build.
            this.appModule = Preconditions.checkNotNull(appModule);
            return this;
        }
    }
}
