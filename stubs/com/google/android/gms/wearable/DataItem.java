/*
 * Stand-in for the Wearable data layer's DataItem (com.google.android.gms:play-services-wearable),
 * served only as an AAR that needs the Play services app. See README, "Stand-ins".
 */
package com.google.android.gms.wearable;

import android.net.Uri;

/** A stored item: its uri and its bytes. */
public final class DataItem {
    private final Uri uri;
    private final byte[] data;

    DataItem(Uri uri, byte[] data) {
        this.uri = uri;
        this.data = data;
    }

    public Uri getUri() {
        return uri;
    }

    public byte[] getData() {
        return data;
    }
}
