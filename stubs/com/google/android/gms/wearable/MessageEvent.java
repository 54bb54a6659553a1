/*
 * Stand-in for the Wearable data layer's MessageEvent (play-services-wearable), served only as an
 * AAR that needs the Play services app. See README, "Stand-ins".
 */
package com.google.android.gms.wearable;

/** A message received: its path and bytes. */
public final class MessageEvent {
    private final String path;
    private final byte[] data;

    MessageEvent(String path, byte[] data) {
        this.path = path;
        this.data = data;
    }

    public String getPath() {
        return path;
    }

    public byte[] getData() {
        return data;
    }
}
