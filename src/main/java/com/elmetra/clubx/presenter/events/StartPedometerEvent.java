package com.elmetra.clubx.presenter.events;

/**
 * Carries no fields; the type alone is the signal.
 */
public class StartPedometerEvent {
}
