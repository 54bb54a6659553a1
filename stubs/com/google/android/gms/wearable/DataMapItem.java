/*
 * Stand-in for the Wearable data layer's DataMapItem (play-services-wearable), served only as an
 * AAR that needs the Play services app. See README, "Stand-ins".
 */
package com.google.android.gms.wearable;

/** Reads a DataItem's bytes as a DataMap. */
public final class DataMapItem {
    private final DataMap dataMap;

    private DataMapItem(DataMap dataMap) {
        this.dataMap = dataMap;
    }

    public static DataMapItem fromDataItem(DataItem item) {
        return new DataMapItem(DataMap.fromByteArray(item.getData()));
    }

    public DataMap getDataMap() {
        return dataMap;
    }
}
