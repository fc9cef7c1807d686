/*
 * Turns an alarm broadcast into a screen by starting IAANotificationActivity. onReceive stores the
 * receiving context, then showNotification reads four values from IAAApplication.sPref and copies
 * each one into the activity intent under the same key.
 */
package com.solralin.mobile.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solralin.mobile.IAAApplication;
import com.solralin.mobile.activities.IAANotificationActivity;

public class IAAAlarmReceiver extends BroadcastReceiver{
        
        /**
         * Set on every onReceive before showNotification runs, because showNotification needs it
         * to build and start the intent.
         */
        private Context context;
        
        @Override
        public void onReceive(Context context, Intent intent) {
                this.context = context;
                
                showNotification();
        }
        
        
private void showNotification() {

        Intent notificationIntent = new Intent(this.context, IAANotificationActivity.class);
        // A missing key gives "" for the two strings and 0 for the two ints, so the activity
        // always gets all four extras.
        String tName = IAAApplication.sPref.getString("com.solralin.mobile.b", "");
        String tText = IAAApplication.sPref.getString("com.solralin.mobile.a", "");
        int tIcon = IAAApplication.sPref.getInt("com.solralin.mobile.c", 0);
        int tId = IAAApplication.sPref.getInt("com.solralin.mobile.d", 0);
        
        notificationIntent.putExtra("com.solralin.mobile.c", tIcon);
        notificationIntent.putExtra("com.solralin.mobile.d", tId);
        notificationIntent.putExtra("com.solralin.mobile.a", tText);
        notificationIntent.putExtra("com.solralin.mobile.b", tName);
	// A broadcast receiver's context is not an activity, so starting an activity from it needs
	// FLAG_ACTIVITY_NEW_TASK.
	notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	context.startActivity(notificationIntent);
}
}
