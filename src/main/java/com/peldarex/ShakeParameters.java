/*
 * Shows a screen with four seek bars for tuning shake detection: minimum force, minimum direction
 * changes, maximum pause between changes and maximum shake duration. onCreate loads the four ints
 * from the default SharedPreferences (defaults 20, 3, 205, 412) and sets them on the bars.
 * onProgressChanged copies each bar's value into its field. Apply, from a button or the menu,
 * writes the fields back under keys named like ShakeEventListener's fields and restarts
 * ShakeCameraService; cancel finishes without saving. A menu item moves the bars back to the
 * defaults without saving them.
 */
package com.peldarex;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Toast;

import com.peldarex.services.ShakeCameraService;

import java.util.Iterator;
import java.util.List;

public class ShakeParameters extends Activity implements SeekBar.OnSeekBarChangeListener{
 
	private int minForce = 20;
	private int minDirChange = 3;
	private int maxPauseBetweenDirChange = 205;
	private int maxTotalDurationShake = 412;
	private SeekBar sbMinForce;
	private SeekBar sbDirectionShake;
	private SeekBar sbMaxPause;
	private SeekBar sbMaxDurShake;
	/**
	 * createWarningMessage is only called while this is false, and it is set to true right after.
	 */
	private boolean showMsg = true;
	
	/**
	 * Assigned in onCreate before loadPreference runs; loading and saving both depend on it.
	 */
	SharedPreferences prefs;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          requestWindowFeature(Window.FEATURE_NO_TITLE);
          setContentView(R.layout.shake_parameters);
          Button btnCancel = (Button) findViewById(R.id.btnCancelSet);
          btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ShakeParameters.this.finish();
			}
		});
          
          Button btnApply = (Button) findViewById(R.id.btnApplySet);
          btnApply.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				saveChanges();
				ShakeParameters.this.finish();
			}
		});
          
          sbMinForce = (SeekBar) findViewById(R.id.sbMinForce);
          sbDirectionShake =  (SeekBar) findViewById(R.id.sbMaxDirChange);
          sbMaxPause = (SeekBar) findViewById(R.id.sbMaxPause);
          sbMaxDurShake = (SeekBar) findViewById(R.id.sbShakeDuration);
          
          sbMinForce.setOnSeekBarChangeListener(this);
          sbDirectionShake.setOnSeekBarChangeListener(this);
          sbMaxPause.setOnSeekBarChangeListener(this);
          sbMaxDurShake.setOnSeekBarChangeListener(this);
          
          prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
          
          // Runs after the listeners are attached, so any setProgress that changes a bar calls
          // onProgressChanged, which stores the bar's value back into the matching field.
          loadPreference();
	}
    
    /**
     * A single-button alert that only dismisses itself; it changes no values.
     */
    public void createWarningMessage(){
    	AlertDialog warningMessage = new AlertDialog.Builder(this).create();
    	warningMessage.setTitle("Warning!");
    	warningMessage.setIcon(android.R.drawable.ic_dialog_alert);
    	warningMessage.setMessage("Warning Message");
    	warningMessage.setButton("Ok, Understood", new DialogInterface.OnClickListener(){
    		public void onClick(DialogInterface dialog, int which){
    			dialog.dismiss();
    		}
    		
    	});
    	warningMessage.show();
    }
    
    public void onDestroy(){
    	super.onDestroy();
    }
    
    /* Creates the menu items */
    public boolean onCreateOptionsMenu(Menu menu) {
    	MenuInflater inflater = getMenuInflater();
    	inflater.inflate(R.menu.contextmenuparam, menu);
        return true;
    }
    
    /* Handles item selections */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.item_default_values:
        	// These setProgress calls update the fields through onProgressChanged, but nothing is
        	// stored until the user applies.
        	sbMinForce.setProgress(20);
        	sbDirectionShake.setProgress(3);
        	sbMaxPause.setProgress(205);
        	sbMaxDurShake.setProgress(412);
        	Toast.makeText(getApplicationContext(), getString(R.string.default_values_msg), 2000).show();
        	return true;
        case R.id.item_apply_values:
        	saveChanges();
        	finish();
            return true;  
        case R.id.item_cancel_action:
        	finish();
        	return true;
        }
        return super.onOptionsItemSelected(item);
    }
    
    
    public void shareIt()
    {
    	Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.share_subject));
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.share_body));
		sharingIntent.putExtra(android.content.Intent.EXTRA_TITLE, getString(R.string.share_title));	
		startActivity(Intent.createChooser(sharingIntent, getString(R.string.share_app)));
    }
    
    /**
     * Keys and fallback defaults must match saveChanges and the default-values menu item, or a
     * reset and a fresh install would disagree.
     */
    private void loadPreference(){
    	minForce = prefs.getInt("MIN_FORCE", 20);
    	minDirChange = prefs.getInt("MIN_DIRECTION_CHANGE", 3);    	
    	maxPauseBetweenDirChange = prefs.getInt("MAX_PAUSE_BETHWEEN_DIRECTION_CHANGE", 205);
    	maxTotalDurationShake = prefs.getInt("MAX_TOTAL_DURATION_OF_SHAKE", 412);
    	
    	sbDirectionShake.setProgress(minDirChange);
        sbMinForce.setProgress(minForce);
        sbMaxPause.setProgress(maxPauseBetweenDirChange);
        sbMaxDurShake.setProgress(maxTotalDurationShake);
    }
    
    /**
     * commit writes synchronously, so the values are stored before the service is restarted.
     */
    private void saveChanges(){
    	
		SharedPreferences.Editor editor = prefs.edit();

		editor.putInt("MIN_FORCE", minForce);
		editor.putInt("MIN_DIRECTION_CHANGE", minDirChange);
		editor.putInt("MAX_PAUSE_BETHWEEN_DIRECTION_CHANGE", maxPauseBetweenDirChange);
		editor.putInt("MAX_TOTAL_DURATION_OF_SHAKE", maxTotalDurationShake);
		editor.commit();
		restartService(this, "com.peldarex.services.ShakeCameraService");
    }
    
    /**
     * serviceName is used only for the running check; both intents always target
     * ShakeCameraService. A running service is stopped first, then it is started in every case,
     * and the toast is always shown.
     */
    private void restartService(final Context context, final String serviceName){
    	if (isServiceRunning(serviceName)){
    		final Intent serverService = new Intent(context, ShakeCameraService.class);
    		context.stopService(serverService);
        }
    	
    	final Intent serverService = new Intent(context, ShakeCameraService.class);
    	context.startService(serverService);
    	
    	Toast.makeText(this, getString(R.string.restart_service_msg), Toast.LENGTH_SHORT).show();
    }
    
    public boolean isServiceRunning(String serviceName) {
        boolean serviceRunning = false;
        final ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        // Looks at no more than 60 running services and matches class names ignoring case; the
        // loop does not stop at the first match, but the result is the same.
        final List<RunningServiceInfo> l = am.getRunningServices(60);
        final Iterator<RunningServiceInfo> i = l.iterator();
        while (i.hasNext()) {
            final RunningServiceInfo runningServiceInfo = i.next();

            if(runningServiceInfo.service.getClassName().equalsIgnoreCase(serviceName)){
                serviceRunning = true;
            }
        }
        return serviceRunning;
    }
    
    @Override
	protected void onPause(){
		super.onPause();
	}
    
    @Override
	protected void onResume(){
		super.onResume();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Routes by view id and ignores fromUser, so setProgress calls from code update the fields
		// just like drags do.
		int resID = seekBar.getId();
		
		switch(resID){
		case R.id.sbMinForce:
				// A force below ShakeEventListener.MIN_FORCE_MIN is still stored unchanged; only
				// the warning depends on it.
				if(progress < ShakeEventListener.MIN_FORCE_MIN){
					if(!showMsg){
						createWarningMessage();
						showMsg = true;
					}
					minForce = progress;
				}
			else
				minForce = progress;
			break;
		case R.id.sbMaxPause:
			maxPauseBetweenDirChange = progress;
			break;
		case R.id.sbShakeDuration:
			maxTotalDurationShake = progress;
			break;
		case R.id.sbMaxDirChange:
			// This is the last case, so there is no fall-through.
			minDirChange = progress;
		}		
	}
	

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Runs when the user releases a bar and shows the value that onProgressChanged already
		// stored for it.
		int resId = seekBar.getId();
		
		switch(resId){
		case R.id.sbMinForce:
			Toast.makeText(ShakeParameters.this, "Minimun Force value: " + minForce, 2000).show();
			break;
		case R.id.sbMaxPause:
			Toast.makeText(ShakeParameters.this,"Pause Between Change value: " + maxPauseBetweenDirChange, 2000).show();
			break;
		case R.id.sbShakeDuration:
			Toast.makeText(ShakeParameters.this,"Shake Duration value: " + maxTotalDurationShake, 2000).show();
			break;
		case R.id.sbMaxDirChange:
			Toast.makeText(ShakeParameters.this,"Direction Change value: " + minDirChange, 2000).show();
		}
		
	}

}
