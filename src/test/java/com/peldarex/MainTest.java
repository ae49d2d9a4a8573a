/*
 * Exercises Main through Robolectric: the action bar, the five-row option list, the dialogs its
 * rows open, the toggles that write SharedPreferences and start or stop the service, the
 * notification, the options menu and the back-press promo. Results are read from saved
 * preferences, toasts, the shadow NotificationManager and the shadow application's queues, and
 * each read pops its queue. row and clickRow are package-level so that other tests can drive
 * Main's list as well.
 */
package com.peldarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.peldarex.services.ShakeCameraService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

	private Main main() {
		// setup takes the activity through create, start and resume and makes it visible.
		return Robolectric.buildActivity(Main.class).setup().get();
	}

	static View row(Main main, int position) {
		// Idling lets the ListView lay out its rows first. getChildAt counts visible children,
		// which match adapter positions only while the list shows from its top.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = main.findViewById(R.id.LstOpciones);
		return list.getChildAt(position);
	}

	static void clickRow(Main main, int position) {
		ListView list = main.findViewById(R.id.LstOpciones);
		// The row's position also serves as its id.
		list.performItemClick(row(main, position), position, position);
	}

	private static String title(Main main, int position) {
		return ((TextView) row(main, position).findViewById(R.id.txtTitle)).getText().toString();
	}

	private String nextStartedActivity() {
		Intent intent = shadowOf(app).getNextStartedActivity();
		// Explicit intents give their class name and implicit ones give action and data, such as a
		// VIEW action followed by a market details URI.
		return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction() + " " + intent.getData();
	}

	@Test
	public void mainShowsActionBarRowsSavedModeAndStartsServiceAndNotification() {
		// Saved before Main is created, so Main opens with Video as the mode and with the
		// notification shown.
		prefs.edit().putInt("START_CAMERA_MODE", 1).putInt("SHOW_IN_BAR", 1).commit();
		Main main = main();
		ViewGroup bar = main.findViewById(R.id.actionbar);
		assertEquals("Shake Camera", ((TextView) bar.getChildAt(0)).getText().toString());
		// The title plus two action icons, which the share-and-rate test taps as children 1 and 2.
		assertEquals(3, bar.getChildCount());
		assertEquals(5, ((ListView) main.findViewById(R.id.LstOpciones)).getAdapter().getCount());
		assertEquals("Sensor parameters", title(main, 0));
		assertEquals("Camera mode: Video", title(main, 1));
		assertEquals("Show in Notifications", title(main, 4));
		assertEquals(ShakeCameraService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(1, shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().size());
	}

	@Test
	public void sensorParametersRowOpensSimpleOrAdvancedScreen() {
		Main main = main();
		String[] screens = {SimpleParameters.class.getName(), ShakeParameters.class.getName()};
		// Choice 0 of the dialog opens SimpleParameters and choice 1 opens ShakeParameters.
		for (int choice = 0; choice < 2; choice++) {
			clickRow(main, 0);
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
			assertEquals(screens[choice], nextStartedActivity());
		}
	}

	@Test
	public void cameraModeChoiceSavesModeRetitlesRowAndOpensSmartScreenUntilDismissed() {
		Main main = main();
		clickRow(main, 1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals(1, prefs.getInt("START_CAMERA_MODE", 0));
		assertEquals("Camera mode: Video", title(main, 1));
		// Choosing Video saves mode 1 but opens no screen. Only Smart opens one, and only while
		// SMART_SCREEN is not 0.
		assertNull(shadowOf(app).getNextStartedActivity());

		clickRow(main, 1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals("Camera mode: Smart", title(main, 1));
		assertEquals(SmartModeScreen.class.getName(), nextStartedActivity());

		prefs.edit().putInt("SMART_SCREEN", 0).commit();
		clickRow(main, 1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void serviceStateToggleStopsAndStartsServiceAndIsObeyedAtNextStart() {
		Main main = main();
		// Drops the start queued by Main's creation, so the toggle's own effect is the next thing
		// read.
		shadowOf(app).clearStartedServices();
		row(main, 2).findViewById(R.id.tbServiceState).performClick();
		assertEquals(0, prefs.getInt("SERVICE_STATE", 1));
		assertEquals(ShakeCameraService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals("The service has been stoped!", ShadowToast.getTextOfLatestToast());

		// A fresh Main created with SERVICE_STATE 0 saved starts no service.
		main = main();
		assertNull(shadowOf(app).getNextStartedService());
		row(main, 2).findViewById(R.id.tbServiceState).performClick();
		assertEquals(1, prefs.getInt("SERVICE_STATE", 0));
		assertEquals(ShakeCameraService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals("The service has been started!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void notificationToggleShowsOngoingEntryThatOpensMainAndClearsIt() throws Exception {
		Main main = main();
		NotificationManager manager = app.getSystemService(NotificationManager.class);
		row(main, 4).findViewById(R.id.tbServiceState).performClick();
		assertEquals(1, prefs.getInt("SHOW_IN_BAR", 0));
		Notification notification = shadowOf(manager).getNotification(BaseActivity.NOTIFICATION_ID);
		// FLAG_ONGOING_EVENT means the user cannot swipe the entry away.
		assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		// Sending the PendingIntent starts its activity in the shadow application, where the next
		// check reads it.
		notification.contentIntent.send();
		assertEquals(Main.class.getName(), nextStartedActivity());

		row(main, 4).findViewById(R.id.tbServiceState).performClick();
		assertEquals(0, prefs.getInt("SHOW_IN_BAR", 1));
		assertEquals(0, shadowOf(manager).getAllNotifications().size());
	}

	@Test
	public void optionsMenuAndActionBarShareAndRate() {
		Main main = main();
		String store = "android.intent.action.VIEW market://details?id=com.peldarex";
		shadowOf(main).clickMenuItem(R.id.menuItem1);
		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the ACTION_SEND intent as its EXTRA_INTENT, and that intent's text
		// ends with the app's store path.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.peldarex"));
		shadowOf(main).clickMenuItem(R.id.menuItem2);
		assertEquals(store, nextStartedActivity());
		shadowOf(main).clickMenuItem(R.id.menuItem3);
		assertEquals(Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio"), shadowOf(app).getNextStartedActivity().getData());

		ViewGroup bar = main.findViewById(R.id.actionbar);
		// Bar child 1 repeats the share chooser and child 2 the rate intent, matching the menu
		// items.
		bar.getChildAt(1).performClick();
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(app).getNextStartedActivity().getAction());
		bar.getChildAt(2).performClick();
		assertEquals(store, nextStartedActivity());
	}

	@Test
	public void backLeavesOrShowsPromoWhoseButtonsOpenStoreAndExit() {
		AlertDialog promo = null;
		Main main = null;
		// Back either finishes Main or leaves it open with a promo dialog, and the test cannot
		// choose which. So fresh Mains are tried, at most 200, until one stays open. If none does,
		// promo stays null and the assertion below throws a NullPointerException.
		for (int tries = 0; promo == null && tries < 200; tries++) {
			main = main();
			main.onBackPressed();
			if (!main.isFinishing()) {
				promo = ShadowAlertDialog.getLatestAlertDialog();
			}
		}
		assertTrue(promo.isShowing());
		// The negative button opens the promoted app's store page and the positive one finishes
		// Main. The looper is idled after each click so that posted work runs.
		promo.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("android.intent.action.VIEW market://details?id=com.example.promoapp", nextStartedActivity());
		promo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
	}
}
