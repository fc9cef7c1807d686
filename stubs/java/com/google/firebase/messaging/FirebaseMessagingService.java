// Stand-in for Firebase Cloud Messaging's service (not served here): no push service calls it; the launcher or a test hands it a message or a token.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    /**
     * A push message arrived, e.g. service.onMessageReceived(new RemoteMessage(data)).
     */
    public void onMessageReceived(RemoteMessage message) {
    }

    /**
     * The push registration token of this device changed.
     */
    public void onNewToken(String token) {
    }

    /**
     * An upstream message couldn't be sent.
     */
    public void onSendError(String msgId, Exception exception) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
