/*
 * Shows a custom call screen styled from shared preferences and switches its labels and buttons as
 * telephony call-state callbacks arrive. onCreate reads the "state" and phone-number extras,
 * applies the saved colours, sizes, fonts and drawables, then registers a PhoneStateListener that
 * lays out ringing, in-call and idle or missed-call views, and onDestroy unregisters it. The
 * listener and the button click listener share current_num and the loudspeakerOn,
 * recvcall_visiblity and buttons_visiblity flags. The receive button answers a ringing call, or
 * calls back once the missed-call view is up, and answering and hanging up go through the hidden
 * ITelephony interface by reflection.
 */
package com.quadalin.callerid;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.internal.telephony.ITelephony;

import java.lang.reflect.Method;
import java.sql.Date;
import java.text.SimpleDateFormat;

public class IncomingCallActivity extends Activity {
	LinearLayout recvcall_layout;
	LinearLayout endcall_layout;
	LinearLayout loudspeaker_layout;
	LinearLayout dialer_pad_layout;
	LinearLayout button_layout;
	Button  dialer_pad ;
	Button  recvcall;
	Button loudspeaker;
	Button endcall;
	TextView textNum;
	TextView textName;
	String name;
	String number;
	ImageView imageView;
	TextView callType;
	
	String current_num;
	Chronometer mChronometer;
	Boolean loudspeakerOn;
	Boolean buttons_visiblity;
	Boolean recvcall_visiblity;
	static String TAG  = "check";
	String lastCallnumber;
	Bitmap photo;
	AudioManager loudspeakerManager;
	SharedPreferences preferences;
	SharedPreferences.Editor pref_editor;
	String receiverstate;
	Boolean isPhoneCalling;
	Boolean isCallHandled ;
	PhoneStateListener callStateListener;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The launching intent must carry extras with a "state" string, since the off-hook branch
		// calls equalsIgnoreCase on it.
		receiverstate = (String)(getIntent().getExtras().get("state"));
		Log.d("check", "IncomingCallActivity "+receiverstate + "flag2");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.call_interface_layout);
		endcall_layout =(LinearLayout)findViewById(R.id.endcall_btn_layout);
		recvcall_layout =(LinearLayout)findViewById(R.id.recvcall_btn_layout);
		loudspeaker_layout =(LinearLayout)findViewById(R.id.speaker_btn_layout);
		dialer_pad_layout =(LinearLayout)findViewById(R.id.dialer_btn_layout);
		button_layout = (LinearLayout)findViewById(R.id.calling_buttons);
		mChronometer = (Chronometer) findViewById(R.id.chronometer);
		callType = (TextView)findViewById(R.id.call_type);
		textNum = (TextView)findViewById(R.id.incoming_phoneno);
		textName = (TextView)findViewById(R.id.incoming_name);
		imageView = (ImageView)findViewById(R.id.caller_image);
		endcall = (Button)findViewById(R.id.endcall_btn);
		recvcall = (Button)findViewById(R.id.recvcall_btn);
		loudspeaker = (Button)findViewById(R.id.speaker_btn);
		dialer_pad  = (Button)findViewById(R.id.dialer_btn);

		// recvcall_visiblity stays true until the call goes off-hook, and buttons_visiblity stays
		// true until the missed-call view is shown; the idle branch and the receive button both
		// depend on these.
		loudspeakerOn = false;
		isCallHandled = false;
		buttons_visiblity = true;
		recvcall_visiblity = true;
		// May be null; it is the fallback whenever a callback gives no incoming number, and the
		// only source in the off-hook branch.
		number = getIntent().getStringExtra(Intent.EXTRA_PHONE_NUMBER);
		preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		pref_editor = preferences.edit(); 
		// Same default as the settings screen, which saves this key.
		if(preferences.getBoolean(MainSettingsActivity.HIDE_CONTACT_NUM_PREF, false)){
			textNum.setVisibility(View.GONE);
		}
		loudspeakerManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		// These preferences store drawable resource ids chosen elsewhere, and without a saved
		// choice the fifth theme's drawables are used.
		recvcall.setBackgroundResource(preferences.getInt("recv_call_btn_background", R.drawable.call_btn_5));
		endcall.setBackgroundResource(preferences.getInt("end_call_btn_background", R.drawable.cut_btn_5));
		imageView.setBackgroundResource(preferences.getInt("call_theme_background", R.drawable.background_5));
		Log.d("check", "IncomingCallActivity "+receiverstate+" number: "+number);
		
		callType.setTextColor(preferences.getInt("call_type_color_pref", Color.BLACK));
		callType.setTextSize(preferences.getInt("call_type_size_pref", 20));
		// Font preferences hold asset file names, so each value must name a file under assets or
		// createFromAsset fails.
		Typeface type1 = Typeface.createFromAsset(getAssets(),preferences.getString("call_type_style_pref", "Turtles.ttf"));
		callType.setTypeface(type1);
		
		textNum.setTextColor(preferences.getInt("number_color_pref", Color.BLACK));
		textNum.setTextSize(preferences.getInt("number_size_pref", 30));
		// The chronometer reuses the number's colour, size and typeface so the timer matches the
		// number line.
		mChronometer.setTextColor(preferences.getInt("number_color_pref", Color.BLACK));
		mChronometer.setTextSize(preferences.getInt("number_size_pref", 30));
		
		Typeface type2 = Typeface.createFromAsset(getAssets(),preferences.getString("number_style_pref", "Turtles.ttf"));
		textNum.setTypeface(type2);
		mChronometer.setTypeface(type2);
		
		textName.setTextColor(preferences.getInt("name_color_pref", Color.BLACK));
		textName.setTextSize(preferences.getInt("name_size_pref", 20));
		Typeface type3 = Typeface.createFromAsset(getAssets(),preferences.getString("name_style_pref", "Turtles.ttf"));
		textName.setTypeface(type3);

		
		lastCallnumber = null;
		photo = null;
		name = null;
    	// The timer counts from this moment, so the time shown once it starts at off-hook includes
    	// any time before the call was answered.
    	mChronometer.setBase(SystemClock.elapsedRealtime());
    	loudspeaker.setOnClickListener(buttonClickListener);
    	dialer_pad.setOnClickListener(buttonClickListener);
    	recvcall.setOnClickListener(buttonClickListener);
    	endcall.setOnClickListener(buttonClickListener);
    	TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        callStateListener = new PhoneStateListener() {
        
        @Override
        public void onCallStateChanged(int state, String incomingNumber){
        	// Ringing shows only the answer and end buttons and hides the timer until the call is
        	// taken.
        	if(state == TelephonyManager.CALL_STATE_RINGING){
        		Toast.makeText(getApplicationContext(), "Phone Is Riging \t CALL_STATE_RINGING", Toast.LENGTH_SHORT).show();
        		button_layout.setVisibility(View.VISIBLE);
        		loudspeaker_layout.setVisibility(View.GONE);
                dialer_pad_layout.setVisibility(View.GONE);
        		endcall_layout.setVisibility(View.VISIBLE);
            	recvcall_layout.setVisibility(View.VISIBLE);
            	mChronometer.setVisibility(View.GONE);
            	// Prefer the number the callback supplies and fall back to the intent extra.
            	if(incomingNumber != null){
            		current_num = incomingNumber;
            	}else{
            		current_num = number;
            	}
            	photo = getContactPhoto(current_num);
      			name = getContactName(current_num);
      			callType.setText("Incoming call");
      			textName.setText(name);
      			textNum.setText(current_num);
      			if(photo != null){
                   	imageView.setImageBitmap(photo);
                   } 
        	}
        	// Going off-hook means the call is taken or placed: answer is swapped for speaker and
        	// dial-pad buttons, and the timer starts.
        	if(state == TelephonyManager.CALL_STATE_OFFHOOK)
        	{
        		Toast.makeText(getApplicationContext(), "Phone is Currently in A call \t CALL_STATE_OFFHOOK", Toast.LENGTH_SHORT).show();
        		current_num =number;
        		
        		endcall_layout.setVisibility(View.VISIBLE);
         		loudspeaker_layout.setVisibility(View.VISIBLE);
                dialer_pad_layout.setVisibility(View.VISIBLE);
            	recvcall_layout.setVisibility(View.GONE);
        	    mChronometer.setVisibility(View.VISIBLE);
        	    // Marks the call as taken so the later idle state closes the screen instead of
        	    // showing a missed call.
        	    recvcall_visiblity = false;
        	    
        	    
        		Log.d("check", "IncomingCallActivity "+receiverstate+" Phone is Currently in A call");
        		
        		Log.d("check", "IncomingCallActivity "+receiverstate+" current num "+current_num);
        		mChronometer.start();
                photo = getContactPhoto(current_num);
     			name = getContactName(current_num);
     			// Only an "outgoing" state, in any case, gets a label; for other states the label
     			// is hidden during the call.
     			if(receiverstate.equalsIgnoreCase("outgoing")){
     				callType.setText("Outgoing call");
     			}else{
     				callType.setVisibility(View.GONE);
     			}
     			
      			textName.setText(name);
      			textNum.setText(current_num);
      			 if(photo != null){
                    	imageView.setImageBitmap(photo);
                    } 
        	}
        	// Idle ends a call: the timer stops and any speakerphone routing is undone before the
        	// screen either closes or turns into a missed-call view.
        	if(state == TelephonyManager.CALL_STATE_IDLE){
        		Toast.makeText(getApplicationContext(), "phone is neither ringing nor in a call \t CALL_STATE_IDLE", Toast.LENGTH_SHORT).show();
	    	  	mChronometer.stop();
	    	  	
	    	  	// Restores the audio mode here too, so the speaker setting does not outlast the
	    	  	// call.
	    	  	if(loudspeakerOn){
	          		loudspeakerManager.setMode(AudioManager.MODE_NORMAL);
	          		loudspeakerManager.setSpeakerphoneOn(false);
	          		loudspeaker.setBackgroundResource(R.drawable.speaker);
	          		loudspeakerOn = false;
	          		
	          	}
	    	  	
	    	  	// A call that was taken closes the screen; an unanswered one stays as a missed call
	    	  	if(!recvcall_visiblity){
	    	  		// finish() does not return, so the steps below still run while the screen
	    	  		// closes.
	    	  		finish();
	    	  	}
            	if(incomingNumber != null){
            		current_num = incomingNumber;
            	}else{
            		current_num = number;
            	}
            	Log.d("check", "IncomingCallActivity "+receiverstate+" number "+current_num);
            	
    			
    			mChronometer.setVisibility(View.VISIBLE);
    			// java.sql.Date is a java.util.Date, so SimpleDateFormat prints the current
    			// wall-clock time. At 14:05 the 24-hour setting gives " 14:05" and the default
    			// gives " 02:05 PM", with the leading space kept.
    			Date currentDate = new Date(System.currentTimeMillis());
				String callTime;
				if(preferences.getBoolean("time_format_pref", false)){
					callTime = new SimpleDateFormat(" HH:mm").format(currentDate);
				}else{
					callTime = new SimpleDateFormat(" hh:mm aa").format(currentDate);
				}
    	  		// The stopped chronometer now shows when the call ended rather than its elapsed
    	  		// time.
    	  		mChronometer.setText(callTime);
    	  		// An empty number skips the missed-call view, leaving the screen as the earlier
    	  		// states set it.
    	  		if(current_num.length() >0){
    	  			photo = getContactPhoto(current_num);
     	   			name = getContactName(current_num);
     	   			callType.setText("Missed call");
     	   			textName.setText(name);
     	  			textNum.setText(current_num);
     	  			
     	  			 if(photo != null){
	                    	imageView.setImageBitmap(photo);
	                    } 
     	  			loudspeaker_layout.setVisibility(View.GONE);
	               	 	dialer_pad_layout.setVisibility(View.GONE);
	               	 	endcall_layout.setVisibility(View.GONE);
	               	 	recvcall_layout.setVisibility(View.VISIBLE);
	               	 	// Switches the receive button from answering to calling back current_num.
	               	 	buttons_visiblity = false;
	               	
	               	 	View v = findViewById(R.id.textlayout);
	               	 	// Tapping the caller details area opens CallLogActivity.
	               	 	v.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(IncomingCallActivity.this,CallLogActivity.class);
								startActivity(intent);
							}
						});
	               	 	
    	  		}
                
        	}
        }
    };
    telephonyManager.listen(callStateListener,PhoneStateListener.LISTEN_CALL_STATE);
	}

	@Override
	protected void onDestroy() {
		// Stops the call updates, so a closed screen is neither kept nor redrawn by later calls.
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(callStateListener, PhoneStateListener.LISTEN_NONE);
		super.onDestroy();
	}
	
	/**
	 * Ends the current call through the hidden ITelephony interface, reached by reflection on the
	 * getITelephony method of the TelephonyManager's runtime class. Any failure is logged and
	 * swallowed, so callers carry on as if the call had ended.
	 */
	public static void disconnectPhoneItelephony(Context context)
    {
        Log.v(TAG, "Now disconnecting using ITelephony....");
        TelephonyManager telService = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        try
        {
            Log.v(TAG, "Get getTeleService...");           
            // The hidden ITelephony interface is reached through reflection
            Class c = Class.forName(telService.getClass().getName());
            Method m = c.getDeclaredMethod("getITelephony");
            m.setAccessible(true);
            ITelephony telephonyService = (ITelephony) m.invoke(telService); 
            Log.v(TAG, "Disconnecting Call now...");
            
            Log.v(TAG, "Call disconnected...");
            // Both log lines above are written before endCall runs, so they do not show that the
            // call ended.
            telephonyService.endCall(); 

        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.e(TAG, "FATAL ERROR: could not connect to telephony subsystem");
            Log.e(TAG, "IncomingCallActivity Exception object: " + e);
        }
    }
	
	/**
	 * Silences the ringer and answers through ITelephony, found the same way as in
	 * disconnectPhoneItelephony. If any step throws, it falls back to two ordered headset-hook
	 * broadcasts, a key down followed by a key up, sent only to receivers holding the
	 * CALL_PRIVILEGED permission.
	 */
	void callAnswer(){
		TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE); 
		try
        { Log.v(TAG, "Get getTeleService...");           
            Class c = Class.forName(telephonyManager.getClass().getName());
            Method m = c.getDeclaredMethod("getITelephony");
            m.setAccessible(true);
            ITelephony telephonyService = (ITelephony) m.invoke(telephonyManager); 
            telephonyService.silenceRinger();
            Log.v(TAG, "Answering Call now...");
            
            telephonyService.answerRingingCall(); 
            Log.v(TAG, "Call answered...");

        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.e(TAG, "FATAL ERROR: could not connect to telephony subsystem");
            Log.d(TAG, "IncomingCallActivity  Exception object: " + e);
            // Fall back to simulating a headset button press and release
            Intent buttonDown = new Intent(Intent.ACTION_MEDIA_BUTTON);
              buttonDown.putExtra(
              Intent.EXTRA_KEY_EVENT,
              new KeyEvent(KeyEvent.ACTION_DOWN,
              KeyEvent.KEYCODE_HEADSETHOOK)
              );
              sendOrderedBroadcast(buttonDown,
              "android.permission.CALL_PRIVILEGED");
              Intent buttonUp = new Intent(
              Intent.ACTION_MEDIA_BUTTON);
              buttonUp.putExtra(
              Intent.EXTRA_KEY_EVENT,
              new KeyEvent(KeyEvent.ACTION_UP,
              KeyEvent.KEYCODE_HEADSETHOOK));
              sendOrderedBroadcast(buttonUp,
              "android.permission.CALL_PRIVILEGED");
        }
	}
	
	/**
	 * Loads a photo stored as "caller id/<number>.png" under external storage, using the number
	 * exactly as given, so "5551234" reads ".../caller id/5551234.png". decodeFile returns null if
	 * the file is missing or cannot be decoded, and callers then keep the image already shown.
	 */
	public Bitmap getContactPhoto(String phoneNumber) {
	    String imageInSD = Environment.getExternalStorageDirectory().getAbsolutePath()+ "/caller id/" + phoneNumber + ".png";
	    Bitmap bitmap = BitmapFactory.decodeFile(imageInSD);
	    return bitmap;
	}

	
	/**
	 * Looks the number up with the contacts PhoneLookup filter URI and returns the display name of
	 * the first match, or null when nothing matches. The cursor is closed in the finally block on
	 * both paths.
	 */
	public String getContactName(String phoneNumber){
			Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
	        String contact_name = null;

	        String[] projection = new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME };

	        ContentResolver cr = getContentResolver();
	        Cursor cursor = null;

	        try {
	            cursor = cr.query(uri, projection, null, null, null);
	            if (!cursor.moveToFirst()) {
	                return null;
	            }
	            int personNameIndex = cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);

	            contact_name = cursor.getString(personNameIndex);
	        } finally {
	            if (cursor != null)
	                cursor.close();
	        }
	        return contact_name;
		}
	/**
	 * Dispatches on the clicked view's id across the four call buttons registered in onCreate.
	 */
	View.OnClickListener buttonClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			switch(v.getId()){
				case R.id.speaker_btn:
					// Toggles speakerphone: on sets in-call mode with the speaker, off restores
					// normal mode, and the button image tracks loudspeakerOn.
					if(loudspeakerOn == false){
		          		loudspeakerManager.setMode(AudioManager.MODE_IN_CALL);
		          		loudspeakerManager.setSpeakerphoneOn(true);
		          		loudspeaker.setBackgroundResource(R.drawable.speakerclick);
		          		loudspeakerOn = true;
		          		}else{
		          			loudspeakerManager.setMode(AudioManager.MODE_NORMAL);
			          		loudspeakerManager.setSpeakerphoneOn(false);
			          		loudspeaker.setBackgroundResource(R.drawable.speaker);
			          		loudspeakerOn = false;
		          		}
				break;
				case R.id.dialer_btn:
					Toast.makeText(getApplicationContext(), "Use your Default Dial pad", Toast.LENGTH_SHORT).show();
					// ACTION_DIAL opens the system dialer with no number filled in.
					Intent intent = new Intent(Intent.ACTION_DIAL);
					startActivity(intent);
				break;
				case R.id.recvcall_btn:
					// After the missed-call view, pressing receive places a new call to
					// current_num with a "callmode" extra; otherwise it answers the ringing call.
					if(buttons_visiblity == false){
						Intent callIntent = new Intent(Intent.ACTION_CALL);
	   	        		callIntent.setData(Uri.parse("tel:"+current_num));
	   	        		callIntent.putExtra("callmode", "callloggenerator class");
	   	        		startActivity(callIntent);
					}else{
						callAnswer();
					}
				break;
				case R.id.endcall_btn:
					// The screen closes even if ending the call failed, since
					// disconnectPhoneItelephony swallows its errors.
					disconnectPhoneItelephony(IncomingCallActivity.this);
		    		finish();
				break;
				
			}
		}
	};
	}
