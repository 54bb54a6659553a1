package brarevia.nowaweb.com.solwatch;

import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;

/**
 * The watch's config store: one data item at {@link MainActivity#PATH_WITH_FEATURE} whose DataMap
 * holds the face's settings.
 */
public final class SolWatchAnalogUtil {

    public interface FetchConfigDataMapCallback {
        void onConfigDataMapFetched(DataMap config);
    }

    private SolWatchAnalogUtil() {
    }

    /** Hands the stored config to the callback, or an empty DataMap when there is none yet. */
    public static void fetchConfigDataMap(GoogleApiClient client,
            final FetchConfigDataMapCallback callback) {
        Uri uri = new Uri.Builder().scheme("wear").path(MainActivity.PATH_WITH_FEATURE).build();
        Wearable.DataApi.getDataItem(client, uri).setResultCallback(
                new ResultCallback<DataApi.DataItemResult>() {
                    @Override
                    public void onResult(DataApi.DataItemResult result) {
                        if (result.getStatus().isSuccess() && result.getDataItem() != null) {
                            callback.onConfigDataMapFetched(
                                    DataMapItem.fromDataItem(result.getDataItem()).getDataMap());
                        } else {
                            callback.onConfigDataMapFetched(new DataMap());
                        }
                    }
                });
    }

    /** Puts the given keys over the stored config and stores the result; other keys stay. */
    public static void overwriteKeysInConfigDataMap(final GoogleApiClient client,
            final DataMap configKeysToOverwrite) {
        fetchConfigDataMap(client, new FetchConfigDataMapCallback() {
            @Override
            public void onConfigDataMapFetched(DataMap currentConfig) {
                DataMap overwrittenConfig = new DataMap();
                overwrittenConfig.putAll(currentConfig);
                overwrittenConfig.putAll(configKeysToOverwrite);
                putConfigDataItem(client, overwrittenConfig);
            }
        });
    }

    /** Stores the map as the config item. */
    public static void putConfigDataItem(GoogleApiClient client, DataMap newConfig) {
        PutDataMapRequest putDataMapRequest = PutDataMapRequest.create(MainActivity.PATH_WITH_FEATURE);
        putDataMapRequest.getDataMap().putAll(newConfig);
        Wearable.DataApi.putDataItem(client, putDataMapRequest.asPutDataRequest());
    }
}
