package com.homesdk.rate;

/**
 * Stand-in for the home SDK's rating prompt listener; see RateApp.
 */
public interface RateListener {

	void onRateClickListener(int value);
}
