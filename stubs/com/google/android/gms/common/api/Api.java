/*
 * Stand-in for Google Play services' Api (com.google.android.gms:play-services-base), which is
 * served only as an AAR that needs the Play services app. See README, "Stand-ins".
 */
package com.google.android.gms.common.api;

/** Names an API that a GoogleApiClient is built for. */
public final class Api {
}
