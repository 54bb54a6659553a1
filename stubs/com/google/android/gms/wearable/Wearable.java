/*
 * Stand-in for the Wearable data layer's entry point (play-services-wearable), served only as an
 * AAR that needs the Play services app and a paired watch. See README, "Stand-ins".
 */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Api;

/** The Wearable API and its parts. */
public final class Wearable {
    public static final Api API = new Api();
    public static final DataApi DataApi = new DataApi();
    public static final MessageApi MessageApi = new MessageApi();

    private Wearable() {
    }
}
