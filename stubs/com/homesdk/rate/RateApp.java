package com.homesdk.rate;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for the home SDK's rating prompt, which is not here: the app is never rated, no prompt
 * shows, and the listener is answered at once with 0.
 */
public class RateApp {

	public static boolean isRated(Context context) {
		return false;
	}

	public static void showRateOption(Activity activity, boolean cancelable, Drawable icon, RateListener listener) {
		listener.onRateClickListener(0);
	}
}
