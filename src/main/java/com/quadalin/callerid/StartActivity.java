/*
 * Home screen that initializes MobileCore, sets its layout inside the MobileCore slider, and
 * routes six image buttons through one shared click listener. Five of the buttons open other
 * activities. The more-apps button shows the fullscreen ad when it is ready, and the MobileCore
 * offer wall otherwise. Every path in onBackPressed that finishes the activity does so from an
 * offer wall confirmation callback.
 */
package com.quadalin.callerid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.homesdk.iconad.IconAd;
import com.homesdk.interstitial.FullscreenAd;
import com.homesdk.rate.RateApp;
import com.homesdk.rate.RateListener;
import com.ironsource.mobilcore.CallbackResponse;
import com.ironsource.mobilcore.MobileCore;

public class StartActivity  extends Activity {

	/**
	 * These stay null until onCreate looks them up, and each one gets buttonClickListner.
	 */
	ImageButton callLog,contactList,settings_btn,themes_btn,msg_list,moreapps;
	/**
	 * Null until onCreate builds it, so the more-apps branch checks for null and readiness before
	 * using it.
	 */
	FullscreenAd fullscreenad;

	/**
	 * One listener serves all six buttons and dispatches on the clicked view's id. An id that is
	 * not listed falls through the switch and does nothing.
	 */
	View.OnClickListener buttonClickListner = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.contact_list_btn:
				Intent intent = new Intent(StartActivity.this,ContactActivity.class);
				startActivity(intent);

				break;
			case R.id.themes_btn:
				Intent intent1 = new Intent(StartActivity.this,ThemesSelectionActivity.class);
				startActivity(intent1);

				break;
			case R.id.settings_btn:
				Intent intent2 = new Intent(StartActivity.this,MainSettingsActivity.class);
				startActivity(intent2);

				break;
				
			case R.id.message_List:
				Intent intent3 = new Intent(StartActivity.this,MessageListActivity.class);
				startActivity(intent3);

				break;
				
			case R.id.call_log_btn:
				Intent intent4 = new Intent(StartActivity.this,CallLogActivity.class);
				startActivity(intent4);
				
				break;
				
			case R.id.moreapps_btn:
				// The interstitial is used only when it exists and reports ready. Otherwise the
				// offer wall is shown with a null callback.
				if(fullscreenad!=null && fullscreenad.isReady())
					fullscreenad.showInterstitialAd();
				else
					MobileCore.showOfferWall(StartActivity.this, null,true);
                 break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// MobileCore is initialized first because the next line already calls into it.
		MobileCore.init(StartActivity.this, "YOUR_MOBILECORE_DEVELOPER_HASH", MobileCore.LOG_TYPE.PRODUCTION, MobileCore.AD_UNITS.ALL_UNITS);
		// The layout is set through the slider rather than setContentView, so the findViewById
		// calls below must come after this line.
		MobileCore.getSlider().setContentViewWithSlider(StartActivity.this, R.layout.start_activity);
        
		callLog = (ImageButton) findViewById(R.id.call_log_btn);
		contactList = (ImageButton) findViewById(R.id.contact_list_btn);
		settings_btn = (ImageButton) findViewById(R.id.settings_btn);
		themes_btn = (ImageButton) findViewById(R.id.themes_btn);
		msg_list = (ImageButton) findViewById(R.id.message_List);
		moreapps = (ImageButton) findViewById(R.id.moreapps_btn);

		callLog.setOnClickListener(buttonClickListner);
		contactList.setOnClickListener(buttonClickListner);
		settings_btn.setOnClickListener(buttonClickListner);
		themes_btn.setOnClickListener(buttonClickListner);
		msg_list.setOnClickListener(buttonClickListner);
		moreapps.setOnClickListener(buttonClickListner);
		
		
		
		
		// The icon ad is bound to imageView1 and is not kept in a field. Only the fullscreen ad is
		// stored for later clicks.
		new IconAd(StartActivity.this, "faceswap", (ImageView)findViewById(R.id.imageView1));
		fullscreenad =new FullscreenAd(StartActivity.this, "faceswap", FullscreenAd.ADTYPE_MOREAPP);
		// Brings the app back after a call that went off hook.
		((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(
				new PhoneCallStateListener(getApplicationContext()), PhoneStateListener.LISTEN_CALL_STATE);

		// An offer wall with a null callback is shown every time onCreate runs.
		MobileCore.showOfferWall(StartActivity.this, null,true);
		
		
	}



	@Override
	public void onBackPressed() {
		
		
		// When the app is not yet rated, a back press shows the rate prompt instead. Only rating
		// values 0 and 1 go on to the offer wall and finish, so any other value leaves the
		// activity open.
		if(!RateApp.isRated(StartActivity.this)){
			RateApp.showRateOption(StartActivity.this,false, getResources()
					.getDrawable(R.drawable.icon), new RateListener() {

						@Override
						public void onRateClickListener(int value) {

							switch (value) {

							case 0:
								// Finishing waits for the offer wall's confirmation callback, and
								// it happens whatever confirmation type arrives.
								MobileCore.showOfferWall(StartActivity.this, new CallbackResponse() {

									@Override
									public void onConfirmation(CallbackResponse.TYPE arg0) {

										StartActivity.this.finish();

									}

								},true);

								break;
								case 1:
									MobileCore.showOfferWall(StartActivity.this, new CallbackResponse() {

									@Override
									public void onConfirmation(CallbackResponse.TYPE arg0) {

										StartActivity.this.finish();

									}

								},true);
								break;
								}

						}

					});
		}else{
			
			// If the app is already rated, the prompt is skipped and the activity finishes when
			// the offer wall confirms.
			MobileCore.showOfferWall(StartActivity.this, new CallbackResponse() {

				@Override
				public void onConfirmation(CallbackResponse.TYPE arg0) {

					StartActivity.this.finish();

				}

			},true);
		}
	}

}
