/*
 * Part of the stand-in for Google Play services' Wearable data layer (play-services-wearable),
 * served only as an AAR that needs the Play services app and a paired watch. See README,
 * "Stand-ins". Here phone and watch run in one process and share one data layer per application.
 */
package com.google.android.gms.wearable;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The data items, data listeners and running listener services of one application. */
final class DataLayer {
    private static final Map<Context, DataLayer> LAYERS = new HashMap<>();

    final Map<String, DataItem> items = new HashMap<>();
    final List<DataApi.DataListener> listeners = new ArrayList<>();
    final List<WearableListenerService> services = new ArrayList<>();

    static synchronized DataLayer of(Context context) {
        Context application = context.getApplicationContext();
        DataLayer layer = LAYERS.get(application);
        if (layer == null) {
            layer = new DataLayer();
            LAYERS.put(application, layer);
        }
        return layer;
    }
}
