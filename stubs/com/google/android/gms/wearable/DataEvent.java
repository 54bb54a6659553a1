/*
 * Stand-in for the Wearable data layer's DataEvent (play-services-wearable), served only as an
 * AAR that needs the Play services app. See README, "Stand-ins".
 */
package com.google.android.gms.wearable;

/** A change of one data item. */
public final class DataEvent {
    public static final int TYPE_CHANGED = 1;

    private final int type;
    private final DataItem item;

    DataEvent(int type, DataItem item) {
        this.type = type;
        this.item = item;
    }

    public int getType() {
        return type;
    }

    public DataItem getDataItem() {
        return item;
    }
}
