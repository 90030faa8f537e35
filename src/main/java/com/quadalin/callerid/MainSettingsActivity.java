package com.quadalin.callerid;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ironsource.mobilcore.MobileCore;

/**
 * Settings screen. Every control writes straight to the default SharedPreferences, under the
 * public keys below, and each change is committed at once.
 */
public class MainSettingsActivity extends Activity {

	SharedPreferences preferences;
	SharedPreferences.Editor pref_editor;
	Button incoming_call, text_msg,time_format;
	CheckBox hideContactNum, hideTextMsg ;
	CheckBox enableCall_Chk ,textMessage_Chk;
	/**
	 * True selects the 24-hour pattern in MessageListActivity. That reader defaults to false,
	 * which means 12-hour.
	 */
	public static final String TIME_FORMAT_PREF = "time_format_pref";
	/** for remember enable/disable input */
	public static final String ENABLE_CALL_CHECK_PREF = "missed_call_check_pref";
	public static final String TEXT_MSG_CHK_PREF = "text_msg_chk_pref";
	/**
	 * The hide keys default to false and the enable keys default to true. Every reader of these
	 * keys must use the same defaults.
	 */
	public static final String HIDE_CONTACT_NUM_PREF = "hide_cont_num_pref";
	public static final String HIDE_TEXT_MSG_PREF = "hide_text_msg_pref";
	

	/** onCreate *************************************************************************************** */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobileCore.init(this, "YOUR_MOBILECORE_DEV_HASH", MobileCore.LOG_TYPE.PRODUCTION,
		MobileCore.AD_UNITS.ALL_UNITS);
		// The slider supplies the content view, so this must run before any findViewById call
		// below.
		MobileCore.getSlider().setContentViewWithSlider(this,
		R.layout.settings_layout);

		/**
		 * initialize button to open respective activities
		 */
		incoming_call = (Button) findViewById(R.id.call_interface_settings);
		text_msg = (Button) findViewById(R.id.msg_interface_settings);
		time_format = (Button) findViewById(R.id.time_format_settings);
		

		/**
		 * add onclick listners 
		 */
		incoming_call.setOnClickListener(buttonClickListner);
		text_msg.setOnClickListener(buttonClickListner);
		time_format.setOnClickListener(buttonClickListner);

		/**
		 * Initializing checkboxes from layout file 
		 */
		hideTextMsg = (CheckBox) findViewById(R.id.hide_text_msg);
		hideContactNum = (CheckBox) findViewById(R.id.hide_contact_num);
		enableCall_Chk = (CheckBox) findViewById(R.id.enable_call_chk);
		textMessage_Chk = (CheckBox) findViewById(R.id.text_msg_chk);

		/**
		 * Sets the onCheckedListner to all the checkboxes used in application
		 */
		hideTextMsg.setOnCheckedChangeListener(onCheckedlistener);
		hideContactNum.setOnCheckedChangeListener(onCheckedlistener);
		enableCall_Chk.setOnCheckedChangeListener(onCheckedlistener);
		textMessage_Chk.setOnCheckedChangeListener(onCheckedlistener);

		/**
		 * Initializing preferences
		 */
		preferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		// One editor serves the whole activity, and every write commits right away.
		pref_editor = preferences.edit();

		/**
		 * set the Initial state of checkBoxes
		 */
		hideTextMsg.setChecked(preferences.getBoolean(HIDE_TEXT_MSG_PREF, false));
		hideContactNum.setChecked(preferences.getBoolean(HIDE_CONTACT_NUM_PREF, false));
		enableCall_Chk.setChecked(preferences.getBoolean(ENABLE_CALL_CHECK_PREF,true));
		textMessage_Chk.setChecked(preferences.getBoolean(TEXT_MSG_CHK_PREF, true));
	}

	/** onCreate END **************************************************************** */

	/**
	 * This On click listener is used for buttons like incoming_call,
	 * msg_interface_settings used for starting activity, and for the
	 * time format dialog
	 */

	View.OnClickListener buttonClickListner = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {

			case R.id.call_interface_settings: {
				/**
				 * start activity for choosing various theme options for call
				 * interface
				 */
				Intent displayIntent = new Intent(MainSettingsActivity.this,
						EditDisplayActivity.class);
				startActivity(displayIntent);
				break;
			}

			case R.id.msg_interface_settings:

				/**
				 * start activity for choosing various theme options for
				 * messaging interface
				 */
				Intent messageIntent = new Intent(MainSettingsActivity.this,
						EditMessageActivity.class);
				startActivity(messageIntent);
				break;
				
			case R.id.time_format_settings:
				
				// The time-format choice is a bare two-row dialog, and a tap on either row saves
				// the choice and closes it.
				final Dialog dialog = new Dialog(MainSettingsActivity.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.button_dialog);
				
				TextView railwaytime = (TextView) dialog.findViewById(R.id.dialog_text1);
				TextView am_pmTime = (TextView) dialog.findViewById(R.id.dialog_text2);
				TextView fontSize = (TextView) dialog.findViewById(R.id.dialog_text3);
				// Go by the labels, not the variable names. dialog_text1 shows "12 hour" and
				// stores false, and dialog_text2 shows "24 hour" and stores true.
				railwaytime.setText("12 hour");
				am_pmTime.setText("24 hour");
				// The shared dialog layout has three rows; only two are needed here.
				fontSize.setVisibility(TextView.GONE);
				
				am_pmTime.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View arg0) {

						// True matches the HH:mm pattern that MessageListActivity uses.
						pref_editor.putBoolean(TIME_FORMAT_PREF, true).commit();

						dialog.dismiss();
					}
				});
				
				railwaytime.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View arg0) {
						
						pref_editor.putBoolean(TIME_FORMAT_PREF, false).commit();

						dialog.dismiss();
					}
				});
				dialog.show();
				break;

			}
		}
	};

	/**
	 * This onChekedlistner is used for various checkboxes input to
	 * SharedPreferences file for later use
	 */

	CompoundButton.OnCheckedChangeListener onCheckedlistener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton boxView, boolean isChecked) {

			// Dispatches on view id. Each case reads its box field, which holds the same state as
			// isChecked.
			switch (boxView.getId()) {

			case R.id.enable_call_chk:
				
				/** saving setting for showing caller theme while incoming call */
				pref_editor.putBoolean(ENABLE_CALL_CHECK_PREF,enableCall_Chk.isChecked()).commit();
				break;

			case R.id.text_msg_chk:

				/** saving setting for showing sms theme while incoming sms */
				pref_editor.putBoolean(TEXT_MSG_CHK_PREF,textMessage_Chk.isChecked()).commit();
				break;
				
			case R.id.hide_text_msg:

				/** saving setting for hiding body of the text msg from sms_display theme */
				pref_editor.putBoolean(HIDE_TEXT_MSG_PREF,hideTextMsg.isChecked()).commit();
				break;
				
			case R.id.hide_contact_num:

				/** saving setting for hiding contact number from caller theme */
				pref_editor.putBoolean(HIDE_CONTACT_NUM_PREF,hideContactNum.isChecked()).commit();
				break;

			}
		}
	};

}
