/*
 * Shows a splash screen with a short vibration and a fading logo and title, and loads an
 * interstitial ad, then opens Main. A background thread waits up to _splashTime ms; a tap wakes it
 * early, and the ad callbacks can also move on. Whichever path runs lauchToApp first sets
 * isStarted, and the other paths check that flag before launching.
 */
package com.peldarex;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;

public class SplashScreen extends BaseActivity implements AdListener{
	 private long initTime;
	 private InterstitialAd interstitialAd;
	 public static Typeface tf_crayon;
	 private Vibrator vibrator ;
	 private boolean isStarted=false;
	 /** Duration of wait **/
	 int _splashTime = 6000;
	 Thread splashTread;
	
	 @Override
	 public void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  requestWindowFeature(Window.FEATURE_NO_TITLE);
	  setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	  setContentView(R.layout.splashscreen);
	  initTime = System.currentTimeMillis();
	  makeFeedBack();
	  tf_crayon = Typeface.createFromAsset(getAssets(),
				"data/fonts/crayon_font.ttf");
	  RunAnimations();
	  prepareAds();
	
	  splashTread = new Thread() {
	   
	   @Override
	   public void run() {
	    try {
	     // Inside the anonymous Thread, this is the thread itself, so the synchronized
	     // (splashTread) block and notifyAll in onTouchEvent reach this same monitor.
	     synchronized (this) {
	      // Wait given period of time or exit on touch
	      wait(_splashTime);
	     }
	    
	    } catch (InterruptedException ex) {
	    	 Log.e("ERROR","Error showing splash layout...:", ex); 
	     // Thread interrupted
	    } finally {
	    	// Reached after the timeout, a notify or an interruption; the ad is shown only if it
	    	// has finished loading.
	    	showAds();
	    	// A touch has already opened Main, so the woken thread must not open it again.
	    	if(!isStarted){
	    		lauchToApp();
	    	}
	    }
	   }
	  };
	  splashTread.start();
	  
	 }


	private void makeFeedBack() {
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		// Gives a 100 ms vibration as the splash appears.
		vibrator.vibrate(100);
		
	}
	
	private void prepareAds(){
		 // Create the interstitial.
		  interstitialAd = new InterstitialAd(this,getString(R.string.admob_id));
		  interstitialAd.setAdListener(this);

		  // Create ad request.
		  AdRequest adRequest = new AdRequest();

		  // Begin loading your interstitial.
		  interstitialAd.loadAd(adRequest);
		
	}
	private void showAds(){
		 if (interstitialAd.isReady()) {
		      interstitialAd.show();
		    }
		  else{
			  Log.d("ERROR","Interstitial ad was not ready to be shown.");
		  }
	}
	
	/**
	 * Processing tap action...
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
	 if (event.getAction() == MotionEvent.ACTION_DOWN) {
	  // notifyAll requires the thread's monitor to be held; it ends the 6000 ms wait early, and
	  // the tap launches Main here unless isStarted is already set.
	  synchronized (splashTread) {
	   splashTread.notifyAll();
	   if(!isStarted){
	    lauchToApp();
	   }
	  }
	 }
	 return true;
	}

	private void lauchToApp(){
		// The splash is finished before Main starts, so it is not left behind Main.
		finish();
    	  // Run next activity
    	  Intent intent = new Intent();
    	  intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	  intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
    	  intent.setClass(this, Main.class);
    	  // Lets a touch, the ad callbacks and the splash thread skip launching once Main has been started.
    	  isStarted=true;
    	  startActivity(intent);
	}
	
/*
 * *****************PROCESS ADS***************************
 * 
 */
	
	
	@Override
	public void onReceiveAd(Ad adView) {
		// A loaded ad is shown at once, without waiting for the splash timeout; Main then opens
		// from onDismissScreen.
		showAds();
		
	}



	@Override
	public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
		// With no ad, Main opens right away instead of after the timeout.
		if(!isStarted){
			lauchToApp();
		}
	 	
	}



	@Override
	public void onPresentScreen(Ad arg0) {
		
	}



	@Override
	public void onDismissScreen(Ad arg0) {
		// Closing the interstitial continues to Main, unless it has already been opened.
		if(!isStarted){
			lauchToApp();
		}
		
	}



	@Override
	public void onLeaveApplication(Ad arg0) {
		
	}



	
	private void RunAnimations(){
		
			// The same alpha animation is loaded again for the title when the logo's fade ends, so
			// the title appears only after the logo.
			Animation a = AnimationUtils.loadAnimation(this, R.anim.alpha);
			a.reset();
			ImageView logo = (ImageView) findViewById(R.id.imgLogo);
			logo.clearAnimation();
			logo.startAnimation(a);


			a.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					// No implement
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
					// No implement
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					playSound(getApplicationContext(),R.raw.click_camera,false);
					TextView tvSplashCrayon = (TextView) findViewById(R.id.tvShakeTitle);
					tvSplashCrayon.setTypeface(tf_crayon);
					tvSplashCrayon.setVisibility(View.VISIBLE);
					Animation a = AnimationUtils.loadAnimation(
							SplashScreen.this, R.anim.alpha);
					a.reset();
					tvSplashCrayon.clearAnimation();
					tvSplashCrayon.startAnimation(a);
					
				}
			});
		}

	

}
