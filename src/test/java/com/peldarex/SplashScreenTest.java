/*
 * Drives SplashScreen through Robolectric. It vibrates and fades in its logo, and the end of the
 * fade shows the title and plays the click sound. It opens Main exactly once, whether on a touch
 * or when its thread's wait ends.
 */
package com.peldarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

	@Test
	public void splashVibratesFadesInClicksAndOpensMainOnTouch() throws Exception {
		// Gives every media source a 200 ms duration and no preparation delay, so the click sound
		// can be prepared and played.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		assertEquals(100, shadowOf(splash.getSystemService(Vibrator.class)).getMilliseconds());
		// The logo's fade runs out during setup; its end shows the title and plays the click.
		TextView title = splash.findViewById(R.id.tvShakeTitle);
		assertEquals(View.VISIBLE, title.getVisibility());
		assertSame(SplashScreen.tf_crayon, title.getTypeface());
		assertEquals(R.raw.click_camera, shadowOf(splash.mp).getSourceResId());
		// The state is not IDLE, so the player has left its unset state.
		assertNotEquals(ShadowMediaPlayer.State.IDLE, shadowOf(splash.mp).getState());

		long now = SystemClock.uptimeMillis();
		// A touch opens Main and finishes the splash.
		splash.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(Main.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		// The touch also wakes the splash thread, which must not open Main a second time.
		splash.splashTread.join();
		assertNull(shadowOf(splash).getNextStartedActivity());
		// Nor may a second touch, or a closed interstitial, while the splash is still finishing.
		splash.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		splash.onDismissScreen(null);
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void splashOpensMainOnceTheWaitRunsOut() throws Exception {
		// The activity is only created, never resumed, so only the thread's wait can end the
		// splash.
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).create().get();
		// join waits out the thread's whole delay, so this test takes as long as that wait.
		splash.splashTread.join();
		assertEquals(Main.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
		// No sound has played yet, and stopping none must not crash.
		splash.stopSound();
	}
}
