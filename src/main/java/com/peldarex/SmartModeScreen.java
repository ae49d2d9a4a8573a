/*
 * Shows the smart-mode notice screen; its checkbox records in SMART_SCREEN whether the notice
 * should appear again, and any touch closes the screen.
 */
package com.peldarex;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.CompoundButton;

public class SmartModeScreen extends BaseActivity{
	private CheckBox chkDontShow;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.smart_mode);
		init();
		
	}



	private void init() {
		// prefs is the field inherited from BaseActivity.
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		chkDontShow=(CheckBox) findViewById(R.id.checkBox1);
		// Main opens this screen only while SMART_SCREEN is 1, so a checked box keeps it shut.
		chkDontShow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				saveIntValue("SMART_SCREEN", isChecked ? 0 : 1);
			}
		});
		
		
		
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that the layout's views do not consume finishes the screen, including a move
		// or a release.
		finish();
		return super.onTouchEvent(event);
	}

}
