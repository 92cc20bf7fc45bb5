/*
 * Stand-in for Firebase's FirebaseMessagingService (com.google.firebase.messaging), not the real
 * library: a started service that turns a MESSAGING_EVENT intent's string extras into a
 * RemoteMessage and, as Firebase does, calls onMessageReceived on a worker thread.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public class FirebaseMessagingService extends Service {

    public static final String ACTION = "com.google.firebase.MESSAGING_EVENT";

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (intent != null && ACTION.equals(intent.getAction())) {
            final Map<String, String> data = new HashMap<>();
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // Every extra goes into the data map, and a non-string extra goes in as null.
                // Firebase's getData leaves out reserved keys such as from and those starting with
                // google.
                for (String key : extras.keySet()) {
                    data.put(key, extras.getString(key));
                }
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    onMessageReceived(new RemoteMessage(data));
                    stopSelf(startId);
                }
            }).start();
            return START_NOT_STICKY;
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
