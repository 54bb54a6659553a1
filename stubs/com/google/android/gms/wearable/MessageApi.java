/*
 * Stand-in for the Wearable data layer's MessageApi (play-services-wearable), served only as an
 * AAR that needs the Play services app and a paired watch. See README, "Stand-ins".
 */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;

/** Sends messages to the watch. */
public final class MessageApi {

    MessageApi() {
    }

    /**
     * Hands the message to each running WearableListenerService, as Play services does on the
     * watch; phone and watch are one process here, so every node is this one.
     */
    public void sendMessage(GoogleApiClient client, String nodeId, String path, byte[] data) {
        DataLayer layer = DataLayer.of(client.getContext());
        for (WearableListenerService service : new ArrayList<>(layer.services)) {
            service.onMessageReceived(new MessageEvent(path, data));
        }
    }
}
