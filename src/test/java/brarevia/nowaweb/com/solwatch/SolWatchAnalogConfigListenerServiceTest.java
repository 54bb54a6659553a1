/*
 * Robolectric tests for the watch's config listener. Each test stores a config, starts the
 * listener, sends a message whose payload is a serialized DataMap, and reads the stored item back
 * through StoredConfig.
 */
package brarevia.nowaweb.com.solwatch;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Wearable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SolWatchAnalogConfigListenerServiceTest {

    @Before
    public void storeConfigAndStartService() {
        DataMap config = new DataMap();
        config.putBoolean(MainActivity.KEY_SHOW_DATE, false);
        config.putInt(MainActivity.KEY_WATCH_STYLE, 3);
        StoredConfig.put(config);
        Robolectric.setupService(SolWatchAnalogConfigListenerService.class);
    }

    private static void send(String path, DataMap keys) {
        // The payload is the map's bytes, addressed to node id "watch".
        Wearable.MessageApi.sendMessage(StoredConfig.client(), "watch", path, keys.toByteArray());
    }

    @Test
    public void messageKeysGoOverTheStoredConfigAndOtherKeysStay() {
        DataMap keys = new DataMap();
        keys.putBoolean(MainActivity.KEY_SHOW_DATE, true);
        keys.putDouble(MainActivity.KEY_POSITION_LAT, -33.55);
        send(MainActivity.PATH_WITH_FEATURE, keys);

        DataMap stored = StoredConfig.get();
        // SHOW_DATE is overwritten and POSITION_LAT is added, while WATCH_STYLE, which the message
        // lacked, stays at 3.
        assertEquals("{POSITION_LAT=-33.55, SHOW_DATE=true, WATCH_STYLE=3}", stored.toString());
    }

    @Test
    public void messagesOnOtherPathsAreIgnored() {
        DataMap keys = new DataMap();
        keys.putInt(MainActivity.KEY_WATCH_STYLE, 1);
        send("/other", keys);

        // A message on any other path leaves the stored style at 3.
        assertEquals(3, StoredConfig.get().getInt(MainActivity.KEY_WATCH_STYLE));
    }
}
