/*
 * Stand-in for the Wearable data layer's PutDataRequest (play-services-wearable), served only as
 * an AAR that needs the Play services app. See README, "Stand-ins".
 */
package com.google.android.gms.wearable;

import android.net.Uri;

/** The path and bytes of an item to store. */
public final class PutDataRequest {
    final Uri uri;
    final byte[] data;

    PutDataRequest(String path, byte[] data) {
        this.uri = new Uri.Builder().scheme("wear").path(path).build();
        this.data = data;
    }
}
