/*
 * Fills the scheduler field of an existing Metronome from a Scheduler provider. The factory calls
 * injectMembers right after construction, and each call asks the provider again instead of reusing
 * an earlier Scheduler.
 */
package com.elmetra.clubx.gps.metronome;

import dagger.MembersInjector;

import javax.inject.Provider;

import rx.Scheduler;

public final class Metronome_MembersInjector implements MembersInjector<Metronome> {
  private final Provider<Scheduler> schedulerProvider;

  public Metronome_MembersInjector(Provider<Scheduler> schedulerProvider) {  
    assert schedulerProvider != null;
    this.schedulerProvider = schedulerProvider;
  }

  public static MembersInjector<Metronome> create(Provider<Scheduler> schedulerProvider) {    
    return new Metronome_MembersInjector(schedulerProvider);
  }

  @Override
  public void injectMembers(Metronome instance) {
    // Failing here with a clear message reports a null target at the point of injection.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.scheduler = schedulerProvider.get();
  }
}
