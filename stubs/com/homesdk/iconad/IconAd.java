package com.homesdk.iconad;

import android.app.Activity;
import android.widget.ImageView;

/**
 * Stand-in for the home SDK's icon ad, which is not here: it shows nothing.
 */
public class IconAd {

	public IconAd(Activity activity, String appName, ImageView iconView) {
	}
}
