/*
 * Adapts `AppModule.provideNewThreadScheduler` to Dagger's `Factory` interface. The static
 * `create` wraps a module. Every `get` delegates to the module without caching and rejects a null
 * scheduler with an exception.
 */
package com.elmetra.clubx.gps.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import rx.Scheduler;

public final class AppModule_ProvideNewThreadSchedulerFactory implements Factory<Scheduler> {
    private final AppModule module;

    public AppModule_ProvideNewThreadSchedulerFactory(AppModule module) {
        // Checked only when assertions are enabled; without them a null module surfaces as an
        // exception at the first `get`.
        assert module != null;
        this.module = module;
    }

    @Override
    public Scheduler get() {
        // Throws a `NullPointerException` with this message if the module yields null; otherwise
        // the scheduler is returned as given.
        return Preconditions.checkNotNull(
                module.provideNewThreadScheduler(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<Scheduler> create(AppModule module) {
        return new AppModule_ProvideNewThreadSchedulerFactory(module);
    }
}
