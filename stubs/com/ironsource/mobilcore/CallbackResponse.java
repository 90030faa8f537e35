package com.ironsource.mobilcore;

/**
 * Stand-in for the MobileCore ad service's callback: told once the (empty) offer wall is done.
 */
public interface CallbackResponse {

	enum TYPE { NOTHING_SHOWN }

	void onConfirmation(TYPE type);
}
