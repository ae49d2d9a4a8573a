/*
 * Walks the launch path screen by screen. show resolves each intent's component class by name and
 * sets up that activity. screenshot idles the main looper, draws the window's decor view into a
 * bitmap and writes it as a PNG; native graphics mode makes the drawing produce real pixels. The
 * loop follows each activity's next started activity until it reaches a Main.
 */
package com.peldarex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the app in Robolectric as the launcher does (mvn test -Dtest=Start): the splash, a tap
 * once its title shows, then each activity that the last one starts, up to Main. Prints each
 * screen's activity and saves its screenshot under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		// The host's part: Robolectric's MediaPlayer knows no media until it is told.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity activity = show(intent);
		// Four seconds of looper time let the splash's delayed work run before the tap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		screenshot(activity);
		long now = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
		while (!(activity instanceof Main)) {
			// If an activity starts nothing, the next intent is null and show throws a
			// NullPointerException.
			activity = show(shadowOf(activity).getNextStartedActivity());
			screenshot(activity);
		}
	}

	@SuppressWarnings("unchecked")
	private static Activity show(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		System.out.println("Screen: " + type.getName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static void screenshot(Activity activity) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		// The bitmap is sized to the laid-out window, and a zero width or height makes
		// createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// FileOutputStream creates no directories, so target must already exist, as it does in a
		// Maven build.
		String file = "target/" + activity.getClass().getSimpleName() + ".png";
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality of 100 is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + file);
	}
}
