// Stand-in for Firebase Cloud Messaging's client (com.google.firebase.messaging): the push
// service calls onMessageReceived and onNewToken of this Service.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Lacks the SDK's onDeletedMessages, onMessageSent and onSendError callbacks.
 */
public abstract class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
