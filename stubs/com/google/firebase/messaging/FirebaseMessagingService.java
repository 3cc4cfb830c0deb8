// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (not served here): a started
// service that turns each intent it gets into a call: ACTION_NEW_TOKEN (extra "token") goes to
// onNewToken, any other intent is a message whose string extras are its data, except
// "gcm.notification.title"/"gcm.notification.body", which form its notification part.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public class FirebaseMessagingService extends Service {
    public static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";
    private static final String NOTIFICATION_PREFIX = "gcm.notification.";

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if (ACTION_NEW_TOKEN.equals(intent.getAction())) {
                onNewToken(intent.getStringExtra("token"));
            } else {
                Map<String, String> data = new HashMap<>();
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    for (String key : extras.keySet()) {
                        Object value = extras.get(key);
                        if (value instanceof String && !key.startsWith(NOTIFICATION_PREFIX)) data.put(key, (String) value);
                    }
                }
                String title = intent.getStringExtra(NOTIFICATION_PREFIX + "title");
                String body = intent.getStringExtra(NOTIFICATION_PREFIX + "body");
                onMessageReceived(new RemoteMessage(data,
                        title == null && body == null ? null : new RemoteMessage.Notification(body)));
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
