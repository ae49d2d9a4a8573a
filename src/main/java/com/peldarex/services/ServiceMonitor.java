/*
 * Keeps ShakeCameraService running. Each start command stops that service if it is listed among
 * running services and then starts it again. Destroying this monitor, or removing its task, also
 * starts it. START_STICKY asks the system to recreate this monitor after it is killed.
 */
package com.peldarex.services;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.util.List;

public class ServiceMonitor extends Service {

	@Override
	public IBinder onBind(Intent arg0) {
		// Binding is not offered; the service is used only through startService.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		restartService("com.peldarex.services.ShakeCameraService",ShakeCameraService.class);
		return Service.START_STICKY;

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		startService(new Intent(this, ShakeCameraService.class));
		
	}

	@Override
	public void onCreate() {
		super.onCreate();
	
	}

	private void restartService(String serviceName, Class<?> cls) {
		// if it's running
		if (isServiceRunning(serviceName)) {
			// kill it
			stopService(new Intent(getApplicationContext(), cls));
		
		}
		startService(new Intent(this, cls));
	}

	/**
	 * Scans up to 50 running services, matching class names while ignoring case; it logs each
	 * match, keeps scanning, and returns false for an empty list.
	 */
	public boolean isServiceRunning(String serviceName) {
		boolean isRunning = false;
		ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> services = manager
				.getRunningServices(50);

		for (ActivityManager.RunningServiceInfo service : services) {
			String className = service.service.getClassName();
			
				if (className.equalsIgnoreCase(serviceName)) {
					isRunning = true;
					Log.d("Camera_Is_Running", "Camera application is running.");
			}
		}

		return isRunning;
	}
	@Override
	public void onTaskRemoved(Intent rootIntent) {
		super.onTaskRemoved(rootIntent);
		startService(new Intent(this, ShakeCameraService.class));
	}

}
