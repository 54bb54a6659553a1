/*
 * Stand-in for the Wearable data layer's WearableListenerService (play-services-wearable), served
 * only as an AAR that needs the Play services app and a paired watch. See README, "Stand-ins".
 */
package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** A service that receives the messages sent to this node while it runs. */
public abstract class WearableListenerService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        DataLayer.of(this).services.add(this);
    }

    @Override
    public void onDestroy() {
        DataLayer.of(this).services.remove(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(MessageEvent messageEvent) {
    }
}
