/*
 * Dagger members injector that sets the audioManager field of an AudioService from the
 * AudioManager provider it was built with; create is a static factory for the same object.
 */
package com.elmetra.clubx.gps;

import android.media.AudioManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills AudioService's audioManager, calling the provider once per injection.
 */
public final class AudioService_MembersInjector implements MembersInjector<AudioService> {
  private final Provider<AudioManager> audioManagerProvider;

  public AudioService_MembersInjector(Provider<AudioManager> audioManagerProvider) {
    this.audioManagerProvider = audioManagerProvider;
  }

  public static MembersInjector<AudioService> create(Provider<AudioManager> audioManagerProvider) {
    return new AudioService_MembersInjector(audioManagerProvider);
  }

  @Override
  public void injectMembers(AudioService instance) {
    // A null target is rejected with NullPointerException before the provider is asked for
    // anything.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.audioManager = audioManagerProvider.get();
  }
}
