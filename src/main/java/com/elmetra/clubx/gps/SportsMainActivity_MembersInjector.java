/*
 * Dagger-style members injector for SportsMainActivity: create or the constructor captures
 * providers for a Metronome and an rx Scheduler. injectMembers then writes a freshly fetched value
 * from each provider into the activity's metronome and mainThreadScheduler fields.
 */
package com.elmetra.clubx.gps;

import com.elmetra.clubx.gps.metronome.Metronome;

import dagger.MembersInjector;

import javax.inject.Provider;

import rx.Scheduler;

public final class SportsMainActivity_MembersInjector implements MembersInjector<SportsMainActivity> {
  private final Provider<Metronome> metronomeProvider;
  private final Provider<Scheduler> mainThreadSchedulerProvider;

  public SportsMainActivity_MembersInjector(Provider<Metronome> metronomeProvider, Provider<Scheduler> mainThreadSchedulerProvider) {  
    // These null checks act only when JVM assertions are enabled; otherwise a null provider fails
    // later, in injectMembers.
    assert metronomeProvider != null;
    this.metronomeProvider = metronomeProvider;
    assert mainThreadSchedulerProvider != null;
    this.mainThreadSchedulerProvider = mainThreadSchedulerProvider;
  }

  public static MembersInjector<SportsMainActivity> create(Provider<Metronome> metronomeProvider, Provider<Scheduler> mainThreadSchedulerProvider) {  
      return new SportsMainActivity_MembersInjector(metronomeProvider, mainThreadSchedulerProvider);
  }

  @Override
  public void injectMembers(SportsMainActivity instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call to get() asks the provider again, so every injection receives whatever instance
    // the provider supplies at that moment.
    instance.metronome = metronomeProvider.get();
    instance.mainThreadScheduler = mainThreadSchedulerProvider.get();
  }

}
