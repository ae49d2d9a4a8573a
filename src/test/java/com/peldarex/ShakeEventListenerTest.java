/*
 * Feeds hand-made accelerometer readings to ShakeEventListener and counts the shakes it reports.
 * Its thresholds and cameraMode are static and shared by every listener and test, so the
 * thresholds are reset before each test.
 */
package com.peldarex;

import static org.junit.Assert.assertEquals;

import android.hardware.Sensor;
import android.hardware.SensorEvent;

import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class ShakeEventListenerTest {
	private int shakes;

	/** Moves the phone by x and y and back, twice, pausing between readings; ends at rest. */
	static void shake(Consumer<SensorEvent> sensor, float x, float y, long pauseMillis) throws InterruptedException {
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		for (int i = 0; i < 4; i++) {
			// Even readings move by x and y and odd ones return to zero, giving away, rest, away,
			// rest.
			float away = i % 2 == 0 ? 1 : 0;
			Thread.sleep(i == 0 ? 0 : pauseMillis);
			sensor.accept(SensorEventBuilder.newBuilder().setSensor(accelerometer)
					.setValues(new float[] {x * away, y * away, 0}).setTimestamp(i + 1).build());
		}
	}

	private ShakeEventListener listener() {
		ShakeEventListener listener = new ShakeEventListener();
		listener.setOnShakeListener(() -> shakes++);
		return listener;
	}

	@Before
	public void thresholds() {
		ShakeEventListener.MIN_FORCE = 25;
		ShakeEventListener.MIN_DIRECTION_CHANGE = 3;
		ShakeEventListener.MAX_PAUSE_BETHWEEN_DIRECTION_CHANGE = 1000;
		ShakeEventListener.MAX_TOTAL_DURATION_OF_SHAKE = 2000;
	}

	@Test
	public void forceBelowTheFloorIsRaisedToMinForceMin() throws Exception {
		ShakeEventListener.MIN_FORCE = 5;
		// A MIN_FORCE of 5 is raised to MIN_FORCE_MIN. A shake of 15 then stays below it, while
		// one of 21 counts.
		shake(listener()::onSensorChanged, 15, 0, 0);
		assertEquals(0, shakes);
		assertEquals(ShakeEventListener.MIN_FORCE_MIN, ShakeEventListener.MIN_FORCE);
		shake(listener()::onSensorChanged, 21, 0, 0);
		assertEquals(1, shakes);
	}

	@Test
	public void tooLongAPauseOrTooLongAShakeDropsIt() throws Exception {
		ShakeEventListener.MAX_PAUSE_BETHWEEN_DIRECTION_CHANGE = 50;
		// Each pause of 80 ms exceeds the 50 ms limit.
		shake(listener()::onSensorChanged, 30, 0, 80);
		ShakeEventListener.MAX_PAUSE_BETHWEEN_DIRECTION_CHANGE = 1000;
		ShakeEventListener.MAX_TOTAL_DURATION_OF_SHAKE = 100;
		// Pauses of 60 ms fit the pause limit, but three of them add up to 180 ms, beyond the 100
		// ms total.
		shake(listener()::onSensorChanged, 30, 0, 60);
		assertEquals(0, shakes);
	}

	@Test
	public void directionPicksCameraMode() throws Exception {
		ShakeEventListener listener = listener();
		shake(listener::onSensorChanged, 30, 0, 0);
		// Sideways gives mode 1, up and down gives mode 2, and both at once gives mode 0.
		assertEquals(1, ShakeEventListener.cameraMode);
		shake(listener::onSensorChanged, 0, 30, 0);
		assertEquals(2, ShakeEventListener.cameraMode);
		shake(listener::onSensorChanged, 30, 30, 0);
		assertEquals(0, ShakeEventListener.cameraMode);
		assertEquals(3, shakes);
	}
}
