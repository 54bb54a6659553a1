/*
 * Stand-in for Google Play services' ResultCallback (com.google.android.gms:play-services-base),
 * which is served only as an AAR that needs the Play services app. See README, "Stand-ins".
 */
package com.google.android.gms.common.api;

/** Receives the result of a PendingResult. */
public interface ResultCallback<R> {
    void onResult(R result);
}
