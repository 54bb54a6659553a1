/*
 * Stand-in for the Wearable data layer's DataApi (play-services-wearable), served only as an AAR
 * that needs the Play services app and a paired watch. See README, "Stand-ins".
 * Data items are kept in memory by path, in the DataLayer that phone and watch share here.
 */
package com.google.android.gms.wearable;

import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.Collections;

/** Reads and writes data items, and tells listeners of changes. */
public final class DataApi {

    public interface DataListener {
        void onDataChanged(DataEventBuffer dataEvents);
    }

    /** The answer to a read or write: the item, or null where there is none. */
    public static final class DataItemResult {
        private final DataItem dataItem;

        DataItemResult(DataItem dataItem) {
            this.dataItem = dataItem;
        }

        public Status getStatus() {
            return new Status(true);
        }

        public DataItem getDataItem() {
            return dataItem;
        }
    }

    DataApi() {
    }

    /** Answers the item stored at the uri's path, whichever node the uri names. */
    public PendingResult<DataItemResult> getDataItem(GoogleApiClient client, Uri uri) {
        DataLayer layer = DataLayer.of(client.getContext());
        return new PendingResult<>(new DataItemResult(layer.items.get(uri.getPath())));
    }

    /** Stores the item and hands each listener one TYPE_CHANGED event for it. */
    public PendingResult<DataItemResult> putDataItem(GoogleApiClient client, PutDataRequest request) {
        DataLayer layer = DataLayer.of(client.getContext());
        DataItem item = new DataItem(request.uri, request.data);
        layer.items.put(request.uri.getPath(), item);
        for (DataListener listener : new ArrayList<>(layer.listeners)) {
            listener.onDataChanged(new DataEventBuffer(
                    Collections.singletonList(new DataEvent(DataEvent.TYPE_CHANGED, item))));
        }
        return new PendingResult<>(new DataItemResult(item));
    }

    public void addListener(GoogleApiClient client, DataListener listener) {
        DataLayer.of(client.getContext()).listeners.add(listener);
    }

    public void removeListener(GoogleApiClient client, DataListener listener) {
        DataLayer.of(client.getContext()).listeners.remove(listener);
    }
}
