/*
 * Supplies dependencies built from the Application: a main-thread RxJava scheduler, a new-thread
 * scheduler and the system audio manager. The generated factory classes call these package-private
 * methods each time a value is requested.
 */
package com.elmetra.clubx.gps.dagger;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;

import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AppModule {
    private final Application application;

    public AppModule(Application application) {
        this.application = application;
    }

    Scheduler provideMainThreadScheduler() {
        return AndroidSchedulers.mainThread();
    }

    Scheduler provideNewThreadScheduler() {
        return Schedulers.newThread();
    }

    /**
     * `getSystemService` returns an Object, so the result is cast to `AudioManager`.
     */
    AudioManager provideAudioManager() {
        return (AudioManager) application.getSystemService(Context.AUDIO_SERVICE);
    }
}
