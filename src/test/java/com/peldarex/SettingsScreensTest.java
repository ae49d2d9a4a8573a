/*
 * Tests the three settings screens that Main's rows lead to. SimpleParameters and ShakeParameters
 * load thresholds from SharedPreferences into seek bars and save them on apply; SmartModeScreen is
 * the third. open reaches each screen the way a user does, through Main's row and dialog, and
 * builds the activity from the very intent Main started. It first clears the starts queued so far,
 * so assertServiceRestarted sees only a start caused by the screen.
 */
package com.peldarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.SeekBar;

import java.util.List;

import com.peldarex.services.ShakeCameraService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

	/** Opens the screen that Main's row opens for the dialog's choice. */
	private <T extends Activity> T open(Class<T> type, int row, int choice) {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		MainTest.clickRow(main, row);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
		Intent intent = shadowOf(app).getNextStartedActivity();
		// Fails early if the row and choice lead to a different screen.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		shadowOf(app).clearStartedServices();
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private void assertServiceRestarted() {
		assertEquals(ShakeCameraService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void simpleParametersLoadsAndAppliesForceWithFloorOf18() {
		prefs.edit().putInt("MIN_FORCE", 30).commit();
		SimpleParameters screen = open(SimpleParameters.class, 0, 0);
		SeekBar bar = screen.findViewById(R.id.seekbar_bar);
		assertEquals(30, bar.getProgress());
		// Progress 5 is below the floor, so apply saves 18 rather than 5.
		bar.setProgress(5);
		// Lists ShakeCameraService as running in the shadow ActivityManager, so the screen finds
		// it running when apply is pressed.
		RunningServiceInfo running = new RunningServiceInfo();
		running.service = new ComponentName(app, ShakeCameraService.class);
		shadowOf(app.getSystemService(ActivityManager.class)).setServices(List.of(running));
		screen.findViewById(R.id.btnApplySet).performClick();
		assertEquals(18, prefs.getInt("MIN_FORCE", 0));
		// The running service is stopped first, so a fresh one starts with the new force.
		assertEquals(ShakeCameraService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertServiceRestarted();
		// Apply also closes the screen.
		assertTrue(screen.isFinishing());
	}

	@Test
	public void simpleParametersCancelKeepsForceAndMenuSavesDefault() {
		prefs.edit().putInt("MIN_FORCE", 30).commit();
		SimpleParameters screen = open(SimpleParameters.class, 0, 0);
		((SeekBar) screen.findViewById(R.id.seekbar_bar)).setProgress(40);
		// Cancel discards the moved bar, so MIN_FORCE stays 30.
		screen.findViewById(R.id.btnCancelSet).performClick();
		assertEquals(30, prefs.getInt("MIN_FORCE", 0));
		assertEquals("Not changes has applied!", ShadowToast.getTextOfLatestToast());

		screen = open(SimpleParameters.class, 0, 0);
		// On this screen the defaults menu saves at once, 18 for force, with no apply needed.
		shadowOf(screen).clickMenuItem(R.id.item_default_values);
		assertEquals(18, prefs.getInt("MIN_FORCE", 0));
		assertEquals("Default values set.", ShadowToast.getTextOfLatestToast());

		screen = open(SimpleParameters.class, 0, 0);
		screen.onBackPressed();
		// Back sets push_right_in as the enter animation of the transition.
		assertEquals(R.anim.push_right_in, shadowOf(screen).getPendingTransitionEnterAnimationResourceId());
	}

	@Test
	public void shakeParametersLoadsFourBarsToastsOnReleaseAndApplies() {
		prefs.edit().putInt("MIN_FORCE", 30).putInt("MIN_DIRECTION_CHANGE", 5)
				.putInt("MAX_PAUSE_BETHWEEN_DIRECTION_CHANGE", 250).putInt("MAX_TOTAL_DURATION_OF_SHAKE", 500).commit();
		ShakeParameters screen = open(ShakeParameters.class, 0, 1);
		int[] bars = {R.id.sbMinForce, R.id.sbMaxDirChange, R.id.sbMaxPause, R.id.sbShakeDuration};
		int[] loaded = {30, 5, 250, 500};
		for (int i = 0; i < 4; i++) {
			SeekBar bar = screen.findViewById(bars[i]);
			assertEquals(loaded[i], bar.getProgress());
			// Each bar moves up by one, so apply should save 31, 6, 251 and 501.
			bar.setProgress(loaded[i] + 1);
		}
		// Called directly, as releasing the pause bar would call it, and its toast shows that
		// bar's current value.
		screen.onStopTrackingTouch(screen.findViewById(R.id.sbMaxPause));
		assertEquals("Pause Between Change value: 251", ShadowToast.getTextOfLatestToast());
		screen.findViewById(R.id.btnApplySet).performClick();
		assertEquals(31, prefs.getInt("MIN_FORCE", 0));
		assertEquals(6, prefs.getInt("MIN_DIRECTION_CHANGE", 0));
		assertEquals(251, prefs.getInt("MAX_PAUSE_BETHWEEN_DIRECTION_CHANGE", 0));
		assertEquals(501, prefs.getInt("MAX_TOTAL_DURATION_OF_SHAKE", 0));
		assertServiceRestarted();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void shakeParametersMenuResetsBarsAndCancelOrApplyDecidesWhatIsSaved() {
		prefs.edit().putInt("MIN_FORCE", 30).commit();
		ShakeParameters screen = open(ShakeParameters.class, 0, 1);
		shadowOf(screen).clickMenuItem(R.id.item_default_values);
		// Unlike SimpleParameters, the defaults menu here only moves the bars, to 20 for force,
		// and saves nothing until apply.
		assertEquals(20, ((SeekBar) screen.findViewById(R.id.sbMinForce)).getProgress());
		// The cancel menu item finishes the screen, keeping the saved 30 and starting no service.
		shadowOf(screen).clickMenuItem(R.id.item_cancel_action);
		assertTrue(screen.isFinishing());
		assertEquals(30, prefs.getInt("MIN_FORCE", 0));
		assertNull(shadowOf(app).getNextStartedService());

		screen = open(ShakeParameters.class, 0, 1);
		shadowOf(screen).clickMenuItem(R.id.item_default_values);
		shadowOf(screen).clickMenuItem(R.id.item_apply_values);
		assertEquals(20, prefs.getInt("MIN_FORCE", 0));
		// 412 is the default shake duration that this screen applies.
		assertEquals(412, prefs.getInt("MAX_TOTAL_DURATION_OF_SHAKE", 0));
		assertServiceRestarted();

		screen = open(ShakeParameters.class, 0, 1);
		((SeekBar) screen.findViewById(R.id.sbMinForce)).setProgress(40);
		// The Cancel button likewise keeps the 20 saved by the previous apply, not the 40 on the
		// bar.
		screen.findViewById(R.id.btnCancelSet).performClick();
		assertEquals(20, prefs.getInt("MIN_FORCE", 0));
	}

	@Test
	public void smartModeScreenClosesOnTouchAndItsBoxKeepsItShut() {
		SmartModeScreen screen = open(SmartModeScreen.class, 1, 2);
		((CheckBox) screen.findViewById(R.id.checkBox1)).performClick();
		long now = SystemClock.uptimeMillis();
		screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 450, 0));
		assertTrue(screen.isFinishing());

		Main main = Robolectric.buildActivity(Main.class).setup().get();
		MainTest.clickRow(main, 1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals(0, prefs.getInt("SMART_SCREEN", 1));
	}
}
