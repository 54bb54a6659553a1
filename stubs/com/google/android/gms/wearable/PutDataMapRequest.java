/*
 * Stand-in for the Wearable data layer's PutDataMapRequest (play-services-wearable), served only
 * as an AAR that needs the Play services app. See README, "Stand-ins".
 */
package com.google.android.gms.wearable;

/** A DataMap to be stored at a path. */
public final class PutDataMapRequest {
    private final String path;
    private final DataMap dataMap = new DataMap();

    private PutDataMapRequest(String path) {
        this.path = path;
    }

    public static PutDataMapRequest create(String path) {
        return new PutDataMapRequest(path);
    }

    public DataMap getDataMap() {
        return dataMap;
    }

    public PutDataRequest asPutDataRequest() {
        return new PutDataRequest(path, dataMap.toByteArray());
    }
}
