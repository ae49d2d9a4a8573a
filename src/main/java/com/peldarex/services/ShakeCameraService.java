/*
 * Runs in the background to open the camera when the phone is shaken. onCreate registers a
 * ScreenReceiver for screen and user-present broadcasts. Each start copies the shake thresholds
 * from preferences into ShakeEventListener's static fields, then registers a new accelerometer
 * listener. When a shake arrives with the screen on, START_CAMERA_MODE picks photo or video, and
 * startCamera launches it if SERVICE_STATE is 1. onDestroy unregisters both the receiver and the
 * listener.
 */
package com.peldarex.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import com.peldarex.ShakeEventListener;
import com.peldarex.receivers.ScreenReceiver;

public class ShakeCameraService extends Service {
	private static final String TAG = "SHAKE_CAMERA";
	private BroadcastReceiver mReceiver;
	ShakeEventListener mSensorListener;
	SensorManager mSensorManager;
	SharedPreferences prefs;
	Thread wakeUp;
	private Vibrator vibrator;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {

		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		// The receiver lives as long as this service: it is registered once here and removed in
		// onDestroy.
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		filter.addAction(Intent.ACTION_MAIN);
		mReceiver = new ScreenReceiver();
		registerReceiver(mReceiver, filter);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);

	}

	@Override
	public void onDestroy() {
		unregisterReceiver(mReceiver);
		if (mSensorListener != null) {
			// mSensorManager is always set when mSensorListener is, because startSensor assigns
			// the manager first.
			mSensorManager.unregisterListener(mSensorListener);
		}

	}

	private void loadSavedParameters() {
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Defaults apply when no value is saved: force 20, pause 300, total duration 600 and 3
		// direction changes.
		ShakeEventListener.MIN_FORCE = prefs.getInt(
				"MIN_FORCE", 20);
		ShakeEventListener.MAX_PAUSE_BETHWEEN_DIRECTION_CHANGE = prefs
				.getInt("MAX_PAUSE_BETHWEEN_DIRECTION_CHANGE",
						300);
		ShakeEventListener.MAX_TOTAL_DURATION_OF_SHAKE = prefs.getInt(
				"MAX_TOTAL_DURATION_OF_SHAKE", 600);
		ShakeEventListener.MIN_DIRECTION_CHANGE = prefs.getInt("MIN_DIRECTION_CHANGE", 3);

	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// Thresholds are loaded before the sensor is registered, so they are in place before the
		// new listener receives events.
		loadSavedParameters();
		startSensor();

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// This override does not call super, so the platform's default onStartCommand, which
		// forwards to onStart, is skipped and each start runs the load and register once.
		loadSavedParameters();
		startSensor();
		// START_STICKY asks the system to recreate the service after it is killed; onStartCommand
		// may then receive a null intent, which is not read here.
		return START_STICKY;
	}

	private void startSensor() {
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		// Each start replaces the listener of the last one, so a shake opens the camera once.
		if (mSensorListener != null) {
			mSensorManager.unregisterListener(mSensorListener);
		}
		mSensorListener = new ShakeEventListener();

		// SENSOR_DELAY_UI delivers accelerometer readings at the rate meant for UI updates.
		mSensorManager.registerListener(mSensorListener, mSensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_UI);
		mSensorListener
				.setOnShakeListener(new ShakeEventListener.OnShakeListener() {

					
					@Override
					public void onShake() {
						if (isScreenOn()) {
							// 0 = photo, 1 = video, 2 = smart (follows the last camera mode)
							int mode=prefs.getInt("START_CAMERA_MODE", 0);
							switch (mode) {
							case 0:
								startCamera(0);
								break;
							case 1:
								startCamera(1);
								break;
							case 2:
								// Smart mode maps cameraMode 1 to photo and 2 to video; any other
								// value, such as 0, falls back to photo.
								if(ShakeEventListener.cameraMode==1){
									startCamera(0);
								}
								else if(ShakeEventListener.cameraMode==2){
									startCamera(1);
								}else{
									startCamera(0);
								}
								break;

							// An unknown START_CAMERA_MODE opens nothing.
							default:
								break;
							}
						}
					}

				});

	}

	private boolean isScreenOn() {
		// Shakes while the screen is off are ignored.
		PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
		return powerManager.isScreenOn();
	}

	
	
	
	public void startCamera(int cameraMode) {
		// SERVICE_STATE defaults to 1, so the camera opens unless a different value has been
		// saved.
		if (prefs.getInt("SERVICE_STATE", 1) == 1) {
			switch (cameraMode) {
			case 0:
				Intent intent0 = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
				// The CAMERA_FACING extra is added only to the photo intent.
				intent0.putExtra("android.intent.extras.CAMERA_FACING", 1);
				// FLAG_ACTIVITY_NEW_TASK is required because startActivity is called from a
				// Service rather than an Activity.
				intent0.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent0.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
				intent0.addFlags(Intent.FLAG_FROM_BACKGROUND);
				startActivity(intent0);
				vibrator.vibrate(100);
				break;
			case 1:
				Intent intent = new Intent(MediaStore.INTENT_ACTION_VIDEO_CAMERA);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
				intent.addFlags(Intent.FLAG_FROM_BACKGROUND);

				startActivity(intent);
				vibrator.vibrate(100);
				break;

			default:
				break;
			}
		}
	}


	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}

	
}
