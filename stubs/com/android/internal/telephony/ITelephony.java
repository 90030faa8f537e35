package com.android.internal.telephony;

/**
 * Compile-only stand-in for Android's hidden telephony interface, with just the three calls the
 * call screen makes. At run time Android's own interface is used (Robolectric loads android-all's).
 */
public interface ITelephony {

	boolean endCall();

	void answerRingingCall();

	void silenceRinger();
}
