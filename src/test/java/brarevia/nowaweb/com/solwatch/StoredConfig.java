/*
 * Gives tests one-call reads and writes of the watch's config item, building a new GoogleApiClient
 * for each call.
 */
package brarevia.nowaweb.com.solwatch;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;

import org.robolectric.RuntimeEnvironment;

/** Reads and writes the config item on the watch side, through SolWatchAnalogUtil. */
final class StoredConfig {

    private StoredConfig() {
    }

    static GoogleApiClient client() {
        return new GoogleApiClient.Builder(RuntimeEnvironment.getApplication()).build();
    }

    static DataMap get() {
        DataMap[] config = new DataMap[1];
        // The one-element array lets the lambda hand the map out; get returns whatever the
        // callback set before fetchConfigDataMap returned.
        SolWatchAnalogUtil.fetchConfigDataMap(client(), fetched -> config[0] = fetched);
        return config[0];
    }

    static void put(DataMap config) {
        SolWatchAnalogUtil.putConfigDataItem(client(), config);
    }
}
