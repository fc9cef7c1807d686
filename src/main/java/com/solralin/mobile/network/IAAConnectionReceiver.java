/*
 * A broadcast receiver whose connection check returns true unconditionally and whose onReceive
 * does nothing with any broadcast.
 */
package com.solralin.mobile.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class IAAConnectionReceiver extends BroadcastReceiver {
	public boolean IsConnected(){ return true; }// always reports a connection
	
	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
