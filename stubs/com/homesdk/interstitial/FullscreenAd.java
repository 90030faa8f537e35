package com.homesdk.interstitial;

import android.app.Activity;

/**
 * Stand-in for the home SDK's full-screen ad, which is not here: it is never ready and shows
 * nothing.
 */
public class FullscreenAd {

	public static final int ADTYPE_MOREAPP = 1;

	public FullscreenAd(Activity activity, String appName, int adType) {
	}

	public boolean isReady() {
		return false;
	}

	public void showInterstitialAd() {
	}
}
