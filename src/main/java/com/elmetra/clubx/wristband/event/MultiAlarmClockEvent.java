/*
 * Groups several AlarmClockEvent settings into one event; the no-argument constructor starts with
 * an empty list, while the other keeps the caller's list itself.
 */
package com.elmetra.clubx.wristband.event;

import java.util.ArrayList;
import java.util.List;

public class MultiAlarmClockEvent {
    List<AlarmClockEvent> events = new ArrayList<>();

    public MultiAlarmClockEvent() {
    }

    public MultiAlarmClockEvent(List<AlarmClockEvent> events) {
        this.events = events;
    }

    public List<AlarmClockEvent> getEvents() {
        return events;
    }

    @Override
    public String toString() {
        return "MultiAlarmClockEvent{" +
                "events=" + events +
                '}';
    }
}
