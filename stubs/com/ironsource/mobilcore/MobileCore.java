package com.ironsource.mobilcore;

import android.app.Activity;

/**
 * Stand-in for the MobileCore ad service, which is not here: it shows no ads. The slider only sets
 * the given layout as the activity's content view, and the offer wall hands straight back to its
 * callback.
 */
public class MobileCore {

	public enum LOG_TYPE { PRODUCTION }

	public enum AD_UNITS { ALL_UNITS }

	public static class Slider {
		public void setContentViewWithSlider(Activity activity, int layoutId) {
			activity.setContentView(layoutId);
		}
	}

	private static final Slider SLIDER = new Slider();

	public static void init(Activity activity, String developerHash, LOG_TYPE logType, AD_UNITS... adUnits) {
	}

	public static Slider getSlider() {
		return SLIDER;
	}

	public static void showOfferWall(Activity activity, CallbackResponse callback, boolean showToUser) {
		if (callback != null)
			callback.onConfirmation(CallbackResponse.TYPE.NOTHING_SHOWN);
	}
}
