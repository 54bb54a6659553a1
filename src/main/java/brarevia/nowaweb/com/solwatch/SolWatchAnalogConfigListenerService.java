/*
 * Receives wearable messages on the "/solwatch_config/analog" path, decodes each payload into a
 * DataMap of config keys, and hands those keys to SolWatchAnalogUtil.overwriteKeysInConfigDataMap
 * along with a GoogleApiClient. The client is built on the first matching message, kept in a field
 * for later messages, connected with a blocking call of up to 30 seconds, and disconnected in
 * onDestroy. The connection callbacks only write debug logs.
 */
package brarevia.nowaweb.com.solwatch;

import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;

import java.util.concurrent.TimeUnit;

public class SolWatchAnalogConfigListenerService extends WearableListenerService implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    private static final String TAG = "MoonWatchAnalogListener";

    private GoogleApiClient mGoogleApiClient;

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        // Messages on any other path are ignored without decoding.
        if (messageEvent.getPath().equals("/solwatch_config/analog")) {
            byte[] rawData = messageEvent.getData();
            DataMap configKeysToOverwrite = DataMap.fromByteArray(rawData);

            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "Received watch face config message: " + configKeysToOverwrite);
            }

            // Building only when null means one client per service instance, shared by every later
            // message.
            if (mGoogleApiClient == null) {
                mGoogleApiClient = new GoogleApiClient.Builder(this)
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this)
                        .addApi(Wearable.API)
                        .build();
            }

            if (!mGoogleApiClient.isConnected()) {
                ConnectionResult connectionResult =
                        mGoogleApiClient.blockingConnect(30, TimeUnit.SECONDS);
                // On failure or after the 30-second timeout, this message is dropped and none of
                // its keys are applied; the next message tries to connect again.
                if (!connectionResult.isSuccess()) {
                    Log.e(TAG, "Failed to connect to GoogleApiClient.");
                    return;
                }
            }

            SolWatchAnalogUtil.overwriteKeysInConfigDataMap(
                    mGoogleApiClient,
                    configKeysToOverwrite);
        }
    }

    @Override
    public void onDestroy() {
        // The null check covers a service destroyed before any matching message created the
        // client.
        if (null != mGoogleApiClient && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
        super.onDestroy();
    }

    @Override  // ConnectionCallbacks
    public void onConnected(Bundle connectionHint) {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "onConnected: " + connectionHint);
        }
    }

    @Override  // ConnectionCallbacks
    public void onConnectionSuspended(int cause) {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "onConnectionSuspended: " + cause);
        }
    }

    @Override  // OnConnectionFailedListener
    public void onConnectionFailed(ConnectionResult result) {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "onConnectionFailed: " + result);
        }
    }
}
