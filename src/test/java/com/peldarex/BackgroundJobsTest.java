/*
 * Checks the background side of the app under Robolectric. A started ShakeCameraService turns
 * simulated shakes into camera launches, obeying the saved camera mode, force, service state and
 * screen state. Boot starts the service unless Main's toggle turned that off, and ServiceMonitor
 * starts it again at each lifecycle step. Results are read by popping the shadow application's
 * queues, so each check consumes what it reads.
 */
package com.peldarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import com.peldarex.receivers.ScreenReceiver;
import com.peldarex.services.ServiceMonitor;
import com.peldarex.services.ShakeCameraService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	private final SensorManager sensors = app.getSystemService(SensorManager.class);

	private ServiceController<ShakeCameraService> startShakeService() {
		// The accelerometer is added before the service is created, because the shadow
		// SensorManager has no sensors until it is given one.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		return Robolectric.buildService(ShakeCameraService.class).create().startCommand(0, 1);
	}

	/** Shakes the phone and returns the action of the activity that the shake opened, if any. */
	private String shake(float x, float y) throws InterruptedException {
		// The events go, with no pauses between readings, to every listener registered on the
		// shadow SensorManager at that moment.
		ShakeEventListenerTest.shake(shadowOf(sensors)::sendSensorEventToListeners, x, y, 0);
		Intent opened = shadowOf(app).getNextStartedActivity();
		return opened == null ? null : opened.getAction();
	}

	private String nextStartedService() {
		Intent started = shadowOf(app).getNextStartedService();
		return started == null ? null : started.getComponent().getClassName();
	}

	@Test
	public void shakeOpensCameraOfSavedModeOrOfItsDirectionInSmartMode() throws Exception {
		startShakeService();
		// With no START_CAMERA_MODE saved, a sideways shake opens the still camera. Mode 1 gives
		// video, and in mode 2 the direction decides: x gives still and y gives video.
		assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, shake(30, 0));
		assertEquals(100, shadowOf(app.getSystemService(Vibrator.class)).getMilliseconds());
		prefs.edit().putInt("START_CAMERA_MODE", 1).commit();
		assertEquals(MediaStore.INTENT_ACTION_VIDEO_CAMERA, shake(30, 0));
		prefs.edit().putInt("START_CAMERA_MODE", 2).commit();
		assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, shake(30, 0));
		assertEquals(MediaStore.INTENT_ACTION_VIDEO_CAMERA, shake(0, 30));
	}

	@Test
	public void restartedServiceOpensTheCameraOnceAndADestroyedOneNever() throws Exception {
		// A second start command follows the first, and the null check after the shake shows that
		// one shake still opens only one camera.
		ServiceController<ShakeCameraService> service = startShakeService().startCommand(0, 2);
		assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, shake(30, 0));
		assertNull(shadowOf(app).getNextStartedActivity());
		service.destroy();
		assertNull(shake(30, 0));
	}

	@Test
	public void savedForceScreenStateAndServiceStateDecideWhetherAShakeOpensTheCamera() throws Exception {
		prefs.edit().putInt("MIN_FORCE", 40).commit();
		startShakeService();
		// With MIN_FORCE 40 saved before the start, a force of 35 stays below the threshold and
		// opens nothing, while 45 opens the camera.
		assertNull(shake(35, 0));
		assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, shake(45, 0));

		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		// Broadcasts are delivered only when the main looper runs, so the looper is idled before
		// the flag is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ScreenReceiver.screenOn);
		// PowerManager is also made to report the screen off, and the shake is expected to open
		// nothing only with both set to off.
		shadowOf(app.getSystemService(PowerManager.class)).setIsScreenOn(false);
		assertNull(shake(45, 0));

		shadowOf(app.getSystemService(PowerManager.class)).setIsScreenOn(true);
		// SERVICE_STATE 0, though saved while the service is running, still stops the next shake
		// from opening the camera.
		prefs.edit().putInt("SERVICE_STATE", 0).commit();
		assertNull(shake(45, 0));
	}

	@Test
	public void startWithAndroidToggleDecidesWhetherBootStartsTheService() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// Clears what Main's setup started, so the next queued service can only come from the boot
		// broadcast.
		shadowOf(app).clearStartedServices();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ShakeCameraService.class.getName(), nextStartedService());

		// Row 3's toggle saves START_WITH_ANDROID as 0, after which a boot broadcast starts
		// nothing.
		MainTest.row(main, 3).findViewById(R.id.tbServiceState).performClick();
		assertEquals(0, prefs.getInt("START_WITH_ANDROID", 1));
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(nextStartedService());
	}

	@Test
	public void serviceMonitorStartsShakeServiceOnStartTaskRemovalAndDestroy() {
		ServiceController<ServiceMonitor> monitor = Robolectric.buildService(ServiceMonitor.class).create().startCommand(0, 1);
		assertEquals(ShakeCameraService.class.getName(), nextStartedService());
		monitor.get().onTaskRemoved(new Intent());
		assertEquals(ShakeCameraService.class.getName(), nextStartedService());
		monitor.destroy();
		assertEquals(ShakeCameraService.class.getName(), nextStartedService());
	}
}
