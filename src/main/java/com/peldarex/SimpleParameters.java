/*
 * Lets the user pick the shake force threshold on a seek bar, stores it as MIN_FORCE in the
 * default shared preferences and restarts ShakeCameraService so the new value takes effect.
 * onCreate reads the saved value into the bar, and onProgressChanged keeps the pending value in
 * minForce, clamped to at least 18. Apply, or the defaults menu item, saves that value, restarts
 * the service and closes the screen. Cancel closes the screen without saving.
 */
package com.peldarex;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.peldarex.services.ShakeCameraService;

import java.util.List;

public class SimpleParameters extends Activity implements
		SeekBar.OnSeekBarChangeListener {
	/**
	 * Floor for the threshold, and the value used when nothing is saved or defaults are chosen; a
	 * bar progress of 10 is stored as 18.
	 */
	private static final int DEFAULT_MIN_FORCE_VALUE = 18;
	
	
	private SeekBar sb_sensibility;
	public static Typeface tf_roboto_light;
	public static Typeface tf_roboto_thin;
	private TextView txtTitle;
	private TextView txtSubTitle;
	SharedPreferences prefs;
	private Button btnAppy;
	private Button btnCancel;
	/**
	 * Value written on Apply; it changes only through onProgressChanged or the defaults item, so
	 * until one of them runs it keeps this starting value.
	 */
	private int minForce=20;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.simple_params);
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		sb_sensibility = (SeekBar) findViewById(R.id.seekbar_bar);
		sb_sensibility.setOnSeekBarChangeListener(this);
		// The listener is attached first, so when the restored value differs from the bar's
		// starting progress, onProgressChanged runs and copies it into minForce.
		sb_sensibility.setProgress(loadSensibility());
		// Both typefaces are kept in public static fields, so they stay reachable from other
		// classes after this screen closes.
		tf_roboto_light = Typeface.createFromAsset(getAssets(),
				"data/fonts/roboto_light.TTF");
		tf_roboto_thin = Typeface.createFromAsset(getAssets(),
				"data/fonts/roboto_thin.TTF");
		txtTitle = (TextView) findViewById(R.id.txtTitleConfig);


		txtTitle.setTypeface(tf_roboto_light);
		txtTitle.setText("Sensibility Level: "+ sb_sensibility.getProgress());
		txtSubTitle = (TextView) findViewById(R.id.txtConfigValues);


		txtSubTitle.setTypeface(tf_roboto_thin);

		btnAppy=(Button) findViewById(R.id.btnApplySet);
		btnAppy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(SimpleParameters.this, "The changes has been applied!", 3000).show();
				saveSensibility(minForce);
				finish();
			}
		});
		
		btnCancel= (Button) findViewById(R.id.btnCancelSet);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(SimpleParameters.this, "Not changes has applied!", 3000).show();
				finish();
			}
		});
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The slide animation is set after super.onBackPressed finishes the activity, so it
		// applies to that exit.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}


	private int loadSensibility(){
		return prefs.getInt("MIN_FORCE", DEFAULT_MIN_FORCE_VALUE);
		
	}
	
	private void saveSensibility(int sensibility) {
		SharedPreferences.Editor edit = prefs.edit();
		edit.putInt("MIN_FORCE", sensibility);
		// commit returns only after the value is written, so the service restarted on the next
		// line reads the new MIN_FORCE when it reloads its settings.
		edit.commit();
		restartService(this,"com.peldarex.services.ShakeCameraService");
		finish();
	}
	
	/**
	 * Stops the service if a running service matches serviceName, then starts ShakeCameraService,
	 * whose start reloads the saved thresholds.
	 */
	private void restartService(Context context, String serviceName) {
		// if it's running
		if (isServiceRunning(serviceName)) {
			// kill it
			context.stopService(new Intent(context, ShakeCameraService.class));
		}
		context.startService(new Intent(context, ShakeCameraService.class));
			 Toast.makeText(this, getString(R.string.restart_service_msg), Toast.LENGTH_SHORT).show();
			
		
	}
	
	/**
	 * Compares the class name of each of up to 50 running services with serviceName, ignoring
	 * case; the loop does not stop at the first match, and an empty list gives false.
	 */
	public boolean isServiceRunning(String serviceName) {
		boolean isRunning = false;
		ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(50);

		for (ActivityManager.RunningServiceInfo service : services) {
			String className = service.service.getClassName();
			
			if (className.equalsIgnoreCase(serviceName)) {
				isRunning = true;
			}

		}
		return isRunning;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.contextmenuparam, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.item_default_values:
			// Resets the pending value to 18 and goes through the same save, service restart and
			// finish as Apply.
			minForce=DEFAULT_MIN_FORCE_VALUE;
			saveSensibility(minForce);
			loadSensibility();
			Toast.makeText(getApplicationContext(), getString(R.string.default_values_msg), 2000).show();
			return true;
		
		
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		
		// Progress under the floor is raised to it: 5 becomes 18, while 30 stays 30.
		minForce= progress<DEFAULT_MIN_FORCE_VALUE?DEFAULT_MIN_FORCE_VALUE:progress;
	}
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		Toast.makeText(getApplicationContext(), "Sensibility Level: "+(50- seekBar.getProgress()), 3000).show();
		txtTitle.setText("Sensibility Level: "+seekBar.getProgress());
		
	}

}
