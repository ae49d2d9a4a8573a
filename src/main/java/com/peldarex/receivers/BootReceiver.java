package com.peldarex.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.peldarex.services.ShakeCameraService;

/**
 * Starts ShakeCameraService for any broadcast delivered here while START_WITH_ANDROID is 1, its
 * default. The intent's action is not checked.
 */
public class BootReceiver extends BroadcastReceiver {
	 SharedPreferences prefs;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		if (prefs.getInt("START_WITH_ANDROID", 1) == 1) {
			context.startService(new Intent(context, ShakeCameraService.class));
		}
	}

}
