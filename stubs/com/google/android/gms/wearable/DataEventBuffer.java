/*
 * Stand-in for the Wearable data layer's DataEventBuffer (play-services-wearable), served only as
 * an AAR that needs the Play services app. See README, "Stand-ins".
 */
package com.google.android.gms.wearable;

import java.util.Iterator;
import java.util.List;

/** The events handed to a DataListener at once. */
public final class DataEventBuffer implements Iterable<DataEvent> {
    private final List<DataEvent> events;

    DataEventBuffer(List<DataEvent> events) {
        this.events = events;
    }

    @Override
    public Iterator<DataEvent> iterator() {
        return events.iterator();
    }

    /** Holds nothing that needs releasing. */
    public void close() {
    }
}
