/*
 * Receives push messages and turns each one that passes its checks into either a system
 * notification or a direct launch of IAANotificationActivity, and keeps the push token stored
 * under "push_token" in IAAApplication.sPref in step with the server. onMessageReceived passes
 * every message to sendNotification, which filters it by age, by that stored token and by flight
 * and task ids before it builds the intent. onNewToken writes the stored token at once when no
 * "mobile_token" is saved. Otherwise it writes the token only after the server accepts it, through
 * sendTokenToServer and onResponseArrived, and the newPushToken field carries the token between
 * those two calls.
 */
package com.solralin.mobile.common;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.solralin.mobile.IAAApplication;
import com.solralin.mobile.R;
import com.solralin.mobile.activities.IAANotificationActivity;
import com.solralin.mobile.data.IAAUpdatePushTokenData;
import com.solralin.mobile.network.requests.IAAUpdatePushTokenRequest;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public class IAAFirebaseMessagingService extends FirebaseMessagingService implements IAAUpdatePushTokenRequest.IAAUpdatePushTokenRequestListener
{
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        sendNotification(remoteMessage);
    }

    private void sendNotification(RemoteMessage remoteMessage)
    {
        Map<String,String> data = remoteMessage.getData();
        IAADBManager iaaDBManager = new IAADBManager(this);

        if (data == null) {
            return;
        }

        // A missing token, message or timestamp stays null, which the checks below allow for; a
        // missing type, flight id or task id reads as empty.
        String token = data.get("regId");

        String i_message = data.get("message");
        String timestamp = data.get("timestamp");
        String notificationType = data.get("type") != null ? data.get("type") : "";
        String flightId = data.get("flightId") != null ? data.get("flightId") : "";
        String taskId = data.get("taskId") != null ? data.get("taskId") : "";

        // A timestamp more than one day old drops the message, while a missing or unparseable one
        // lets it through.
        if (pushDateExpired(timestamp))
            return;

        String pushToken = IAAApplication.sPref.getString("push_token", "");

        // Only a regId equal to the locally saved token passes, so until a token is saved only an
        // empty regId would match.
        if (token == null || !token.equals(pushToken))
            return;

        // Every type except "3" must name a flight already in the local database, and type "3" may
        // omit it, so 0 is used to keep the parseInt calls below working.
        if (!notificationType.equals("3")) {
            if(!isNumeric(flightId)) return;
            if(!iaaDBManager.flightAlreadyExists(Integer.parseInt(flightId))) return;
        }
        else if(flightId.isEmpty()) flightId = "0";

        Intent alertIntent = new Intent(this, IAANotificationActivity.class);

        // Only type "1" carries a task id, and the message is dropped unless that id parses as a
        // number.
        if(notificationType.equals("1")) {
            if(!isNumeric(taskId)) return;
            alertIntent.putExtra("com.solralin.mobile.c", Integer.parseInt(taskId));
        }
        alertIntent.putExtra("com.solralin.mobile.d", Integer.parseInt(flightId));
        alertIntent.putExtra("com.solralin.mobile.a", notificationType);
        alertIntent.putExtra("com.solralin.mobile.b", i_message);
        alertIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A distinct action per message makes each intent differ under Intent.filterEquals.
        // Without it, the PendingIntent below, built with request code 0 and FLAG_UPDATE_CURRENT,
        // would overwrite the extras of an earlier notification still shown.
        alertIntent.setAction("actionstring" + System.currentTimeMillis());

        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        try {
            // While the keyguard restricts input the message becomes a notification; otherwise the
            // activity opens at once and no notification id is recorded.
            if (keyguardManager.inKeyguardRestrictedInputMode()) {
                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                PendingIntent contentIntent = PendingIntent.getActivity(this,
                        0, alertIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                String NOTIFICATION_CHANNEL_ID = "iaa_channel_01";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "IAA Notification Channel", NotificationManager.IMPORTANCE_DEFAULT);
                    notificationManager.createNotificationChannel(mChannel);
                }

                NotificationCompat.Builder builder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                        .setContentTitle("IAA")
                        .setContentText(i_message)
                        .setSmallIcon(R.drawable.iaa_app_icon)
                        .setLargeIcon((Bitmap) null)
                        .setContentIntent(contentIntent)
                        .setWhen(System.currentTimeMillis());
                Notification mNotification = builder.build();
                if (mNotification != null) {
                    mNotification.defaults |= Notification.DEFAULT_SOUND;
                    mNotification.defaults |= Notification.DEFAULT_VIBRATE;
                    mNotification.defaults |= Notification.DEFAULT_LIGHTS;
                    mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
                    // The current time in milliseconds, cut to an int, gives messages in different
                    // milliseconds different ids, and addFlightNotification stores the same id
                    // against the flight.
                    int notId = (int) Calendar.getInstance().getTimeInMillis();
                    notificationManager.notify(notId, mNotification);
                    iaaDBManager.addFlightNotification(notId, Integer.parseInt(flightId));
                }
            } else {
                startActivity(alertIntent);
            }
        }
        catch (NullPointerException e)
        {

        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        if (token == null || token.isEmpty())
            return;

        // Kept in a field because onResponseArrived receives only the server reply, not the token
        // it confirms.
        newPushToken = token;

        String mobileToken = IAAApplication.sPref.getString("mobile_token", "");

        if (mobileToken.isEmpty()) {
            IAAApplication.editor.putString("push_token", token);
            IAAApplication.editor.commit();
        } else
            sendTokenToServer(token);
    }

    private String newPushToken;

    private void sendTokenToServer(String token) {
        IAAUpdatePushTokenRequest request = IAAApplication.networkManager.updatePushToken(token, IAAUpdatePushTokenData.class);
        request.setListener(this);
        IAAApplication.networkManager.sendAsync(request);
    }

    @Override
    public void onNetworkError() {}
    @Override
    public void onSendError(@NonNull String msgId, @NonNull Exception e) {
        super.onSendError(msgId,e);
    }
    @Override
    public void onRequestFailed() { onNetworkError(); }

    @Override
    public void onResponseArrived(IAAUpdatePushTokenData data) {
        // An error code of 0 means the server accepted the token, and any other code or a null
        // reply keeps the old saved token.
        if (data != null)
            if (data.getErrorCode()== 0) {
                IAAApplication.editor.putString("push_token", newPushToken);
                IAAApplication.editor.commit();
            }
    }

    /**
     * Returns true only when the text parses and lies before this moment one day earlier, read in
     * the device's default time zone because the pattern has no zone. A timestamp 25 hours old
     * returns true and one 23 hours old returns false, while null or non-matching text returns
     * false.
     */
    public boolean pushDateExpired(String dateString) {
        Calendar c = Calendar.getInstance();
        c.set(c.DATE, c.get(c.DATE) - 1);
        Date yesterday = c.getTime();
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        if(dateString == null) return false;
        Date date;
        try {
            date = format.parse(dateString);
        } catch (ParseException e) {
            return false;
        }
        return date.before(yesterday);
    }
    /**
     * True for any text Double.parseDouble accepts, so signs, decimals and exponents pass as well
     * as plain digits, and empty text returns false.
     */
    public boolean isNumeric(String str)
    {
        try
        {
            double d = Double.parseDouble(str);
        }
        catch(NumberFormatException nfe)
        {
            return false;
        }
        return true;
    }
}
