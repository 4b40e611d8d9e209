/*
 * Supplies Metronome instances for dependency injection. get() builds a Metronome with its
 * no-argument constructor and passes it to the stored members injector, so field injection always
 * finishes before the instance is returned.
 */
package com.elmetra.clubx.gps.metronome;

import dagger.MembersInjector;
import dagger.internal.Factory;

public final class Metronome_Factory implements Factory<Metronome> {
  private final MembersInjector<Metronome> metronomeMembersInjector;

  public Metronome_Factory(MembersInjector<Metronome> metronomeMembersInjector) {  
    assert metronomeMembersInjector != null;
    this.metronomeMembersInjector = metronomeMembersInjector;
  }

  @Override
  public Metronome get() {  
    Metronome metronome = new Metronome();
    metronomeMembersInjector.injectMembers(metronome);
    return metronome;
  }

  public static Factory<Metronome> create(MembersInjector<Metronome> metronomeMembersInjector) {    
    return new Metronome_Factory(metronomeMembersInjector);
  }
}
