/*
 * Shared base for the app's activities, bundling helpers that subclasses call directly: a short
 * vibration, store and URL view intents, int settings read and written through the `prefs` field,
 * activity launches with transition animations, an ongoing notification posted and cancelled under
 * one fixed id, and one-at-a-time sound playback. `prefs` is never assigned here, so a subclass
 * must set it before `loadIntValue` or `saveIntValue` runs. `Main` does this in its `init()` step.
 * The notification pair and the sound pair each share state: `NOTIFICATION_ID` for the first, the
 * single `mp` player for the second.
 */
package com.peldarex;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Vibrator;

public class BaseActivity extends Activity {

	protected Vibrator vibrator;
	/**
	 * Looked up again on every `showNotification` call rather than cached ahead of time.
	 */
	private NotificationManager notificationManager;
	protected NotificationManager nm;
	/**
	 * Null until a subclass assigns it; the int load and save helpers dereference it directly.
	 */
	protected SharedPreferences prefs;
	/**
	 * Holds at most one player: `playSound` releases the previous one before creating the next.
	 */
	protected MediaPlayer mp;
	/**
	 * Request code for the notification's `PendingIntent`, so repeated posts resolve to the same
	 * pending intent.
	 */
	public final static int NOTIF_REQ_CODE = 20524;
	/**
	 * Used both to post and to cancel, so `clearNotifications` removes exactly what
	 * `showNotification` posted; re-posting with it replaces rather than duplicates.
	 */
	public final static int NOTIFICATION_ID = 15742;

	protected long[] notificationPattern = {500,200,500,200 };

	protected boolean hasFrontCamera() {
		return getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA_FRONT);
	}

	protected void makeHaptikFeedBack() {
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		// Duration is in milliseconds, a 50 ms tick used as click feedback.
		vibrator.vibrate(50);
	}

	/**
	 * Builds the store details intent for this package without starting it; `Main` hands it to an
	 * action bar button.
	 */
	protected Intent launchToGooglePlay() {
		Uri uri = Uri.parse("market://details?id=" + getPackageName());
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		return goToMarket;
	}

	protected void launchToURL(String url) {
		Uri uri = Uri.parse(url);
		Intent goToURL = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(goToURL);
	}

	/**
	 * Returns `value` when `tag` has never been saved.
	 */
	protected int loadIntValue(String tag, int value) {
		return prefs.getInt(tag, value);
	}

	protected void saveIntValue(String tag, int value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(tag, value);
		// `commit` writes synchronously, so a following `loadIntValue` sees the new value.
		editor.commit();
	}

	protected void openActivity(Class<?> class_) {
		Intent intent = new Intent(this, class_);
		// If the target is already in the task, the activities above it are finished and it comes
		// forward instead of being stacked again.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		// The transition must be set right after `startActivity` to apply to this launch.
		overridePendingTransition(R.anim.incoming, R.anim.outgoing);
	}

	protected void openActivity(Class<?> class_, int inAnim, int outAnim) {
		Intent intent = new Intent(this, class_);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(inAnim, outAnim);
	}

	public void clearNotifications() {
		String ns = Context.NOTIFICATION_SERVICE;
		((NotificationManager) getSystemService(ns)).cancel(NOTIFICATION_ID);
	}

	public void showNotification() {
		String ns = Context.NOTIFICATION_SERVICE;
		notificationManager = (NotificationManager) getSystemService(ns);

		int icon = R.drawable.notification_icon;
		CharSequence tickerText = "Shake Camera";
		
		long when = System.currentTimeMillis();

		Notification notification = new Notification(icon, tickerText, when);
		// Ongoing and no-clear, so the user cannot swipe it away; only `clearNotifications`
		// removes it.
		notification.flags = Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;

		Context context = getApplicationContext();
		CharSequence contentTitle = "Shake Camera";
		CharSequence contentText = "Open settings.";

		Intent notificationIntent = new Intent(this, Main.class);
		notificationIntent.putExtra("ShakeCamera", NOTIFICATION_ID);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// `FLAG_UPDATE_CURRENT` keeps an existing pending intent with this request code but
		// replaces its extras with the new ones.
		PendingIntent contentIntent = PendingIntent.getActivity(this, NOTIF_REQ_CODE,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);

		notificationManager.notify(NOTIFICATION_ID, notification);
	}

	protected void playSound(Context c, int id, boolean repeat) {
		if (mp != null) {
			mp.release();
		}
		// Creating a fresh player per call lets the caller switch between sound resources.
		mp = MediaPlayer.create(c, id);
		mp.seekTo(0);
		mp.setLooping(repeat);
		mp.start();
	}

	protected void stopSound() {
		// Only stops the player; it stays allocated until the next `playSound` releases it.
		if (mp != null && mp.isPlaying()) {
			mp.stop();
		}
	}
}
