package com.peldarex;

import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.CheckBox;

/**
 * Info screen that closes on touch.
 */
public class SmartModeScreen extends BaseActivity{
	private CheckBox chkDontShow;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.smart_mode);
		init();
		
	}



	private void init() {
		chkDontShow=(CheckBox) findViewById(R.id.checkBox1);
		
		
		
	}
	/**
	 * The first touch event, a down, finishes the activity.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return super.onTouchEvent(event);
	}

}
