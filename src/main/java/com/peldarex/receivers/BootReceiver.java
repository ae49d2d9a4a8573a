package com.peldarex.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.peldarex.services.ShakeCameraService;

/**
 * Starts ShakeCameraService for any broadcast delivered here. The intent's action is not checked.
 */
public class BootReceiver extends BroadcastReceiver {
	 SharedPreferences prefs;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(context, ShakeCameraService.class));
	}

}
