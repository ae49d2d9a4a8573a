// Stand-in for the old AdMob SDK's InterstitialAd, which no registry serves: it serves no ad, so
// it is never ready, loading calls no listener back and showing does nothing.
package com.google.ads;

import android.app.Activity;

public class InterstitialAd implements Ad {

	public InterstitialAd(Activity activity, String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
	}

	public void loadAd(AdRequest request) {
	}

	public boolean isReady() {
		// In the AdMob SDK this returns true once an ad has loaded.
		return false;
	}

	public void show() {
	}
}
