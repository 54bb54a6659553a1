/*
 * Stand-in for Google Play services' Status (com.google.android.gms:play-services-base), which is
 * served only as an AAR that needs the Play services app. See README, "Stand-ins".
 */
package com.google.android.gms.common.api;

/** Whether a call on the data layer succeeded. */
public final class Status {
    private final boolean success;

    public Status(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
