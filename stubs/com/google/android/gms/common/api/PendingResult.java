/*
 * Stand-in for Google Play services' PendingResult (com.google.android.gms:play-services-base),
 * which is served only as an AAR that needs the Play services app. See README, "Stand-ins".
 * The in-process data layer has its answer at once, so the callback is called at once.
 */
package com.google.android.gms.common.api;

/** A result that a call hands to its callback. */
public final class PendingResult<R> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        callback.onResult(result);
    }
}
