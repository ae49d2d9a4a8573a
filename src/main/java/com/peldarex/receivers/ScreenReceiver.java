/*
 * Keeps one static screen flag that broadcasts flip: screen off clears it, screen on or user
 * present sets it, and any other action leaves it unchanged.
 */
package com.peldarex.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Remembers whether the screen is on, as the last screen broadcast said. ShakeCameraService
 * registers it for as long as the service lives.
 */
public class ScreenReceiver extends BroadcastReceiver {
	/**
	 * True until the first screen-off broadcast arrives.
	 */
	public static boolean screenOn = true;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
			screenOn = false;
		} else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())
				|| Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
			screenOn = true;
		}
	}
}
