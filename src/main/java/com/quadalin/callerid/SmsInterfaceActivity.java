/*
 * Shows a popup for a received text message, taking the sender number and message body from the
 * launching intent's extras. It looks up the sender's contact name and a saved photo, stamps the
 * current time, and styles every field from shared preferences. The three typeface fields are
 * filled here so the click handler can reuse them. Tapping the popup opens a dialog with the full
 * message and a button that opens a reply to the sender and closes both the dialog and the
 * activity.
 */
package com.quadalin.callerid;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;

public class SmsInterfaceActivity extends Activity {
	
	SharedPreferences preferences;
	Typeface type1;
	Typeface type2;
	Typeface type3;
	@Override
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.sms_interface_layout);

		ImageView msgphoto = (ImageView)findViewById(R.id.sms_sender_image);
		TextView msgBody = (TextView)findViewById(R.id.msg_recv_body);
		TextView msgSndrName = (TextView)findViewById(R.id.msg_name);
		TextView msgSndrNum = (TextView)findViewById(R.id.msg_phoneno);
		TextView time = (TextView) findViewById(R.id.msg_time);
		View	readMsgView=findViewById(R.id.msg_popup_layout);
		preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// This preference hides the body only in the popup; the dialog opened on tap still sets
		// and shows the full body.
		if(preferences.getBoolean("hide_text_msg_pref", false)){
			msgBody.setVisibility(View.GONE);
		}
		// These literal keys must match the extra names the sender of the intent uses, or both
		// values arrive as null.
		final String number=getIntent().getStringExtra("sms_sender_number");
		final String body=getIntent().getStringExtra("sms_reieved_body");
		
		final String name = getContactName(number);
		final Bitmap photo = getContactPhoto(number);
		// The shown time is when the popup is created, not a timestamp taken from the message
		// itself.
		Date currentDate = new Date(System.currentTimeMillis());
		String callTime;

		// The leading space is part of the pattern: at 2:05 in the afternoon the 24-hour form
		// gives " 14:05" and the default gives " 02:05 PM".
		if (preferences.getBoolean("time_format_pref", false)) {

			callTime = new SimpleDateFormat(" HH:mm").format(currentDate);
		} else {
			callTime = new SimpleDateFormat(" hh:mm aa").format(currentDate);
		}
		msgBody.setText(body);
		msgSndrName.setText(name);
		msgSndrNum.setText(number);
		time.setText(callTime);
		// The preference holds a drawable resource id, used here as the background behind the
		// sender's photo.
		msgphoto.setBackgroundResource(preferences.getInt("call_theme_background",
				R.drawable.background_5));

		if (photo != null) {
			msgphoto.setImageBitmap(photo);
		} 

		msgBody.setTextColor(preferences.getInt("msg_body_color_pref",Color.BLACK));
		msgSndrName.setTextColor(preferences.getInt("msg_name_color_pref",Color.BLACK));
		msgSndrNum.setTextColor(preferences.getInt("msg_number_color_pref",Color.BLACK));
		
		msgBody.setTextSize(preferences.getInt("msg_body_size_pref", 20));
		msgSndrName.setTextSize(preferences.getInt("msg_name_size_pref", 30));
		msgSndrNum.setTextSize(preferences.getInt("msg_number_size_pref", 20));
		
		// Each preference names a font file under the app's assets; the typefaces are kept in
		// fields for the dialog.
		type1 = Typeface.createFromAsset(getAssets(),preferences.getString("msg_body_style_pref", "Turtles.ttf"));
		msgBody.setTypeface(type1);
		type2 = Typeface.createFromAsset(getAssets(),preferences.getString("msg_name_style_pref", "Turtles.ttf"));
		msgSndrName.setTypeface(type2);
		type3 = Typeface.createFromAsset(getAssets(),preferences.getString("msg_number_style_pref", "Turtles.ttf"));
		msgSndrNum.setTypeface(type3);
		
		// tapping the popup opens the full message in a dialog
		readMsgView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final Dialog dialog = new Dialog(SmsInterfaceActivity.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.view_sms);
				ImageView my_photo = (ImageView) dialog.findViewById(R.id.msg_photo);
				TextView name_num = (TextView) dialog.findViewById(R.id.msg_name_num);				
				TextView smsbody = (TextView) dialog.findViewById(R.id.msg_main_body);
				smsbody.setTypeface(type1);
				name_num.setTypeface(type2);
				smsbody.setTextColor(preferences.getInt("msg_body_color_pref", Color.BLACK));
				name_num.setTextColor(preferences.getInt("msg_name_color_pref", Color.BLACK));
				smsbody.setTextSize(preferences.getInt("msg_body_size_pref", 20));
				name_num.setTextSize(preferences.getInt("msg_name_size_pref", 30));
				
				Button converse=(Button) dialog.findViewById(R.id.converse);
				// name is null when no contact matches the number, so only the number is shown.
				if(name==null){
					
					name_num.setText(number+"\n");
				}
				else{
					name_num.setText(name + "\n" + number+"\n");
				}
				
				my_photo.setBackgroundResource(preferences.getInt("call_theme_background",R.drawable.background_5));
				smsbody.setText(body);
				
				if(photo!=null){
					my_photo.setImageBitmap(photo);
				}
				converse.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The sms: URI carries the sender number as the reply's recipient; after
						// launching it, the dialog is dismissed and the popup finishes.
						Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
						smsIntent.addCategory(Intent.CATEGORY_DEFAULT);
						smsIntent.setType("vnd.android-dir/mms-sms");
						smsIntent.setData(Uri.parse("sms:" + number));
						startActivity(smsIntent);
						dialog.dismiss();
						finish();
					}
				});
				
				dialog.show();
			
			}
		});

	}
	
	/**
	 * Queries the contacts phone lookup with the URL-encoded number and returns the display name
	 * of the first matching row, or null when nothing matches.
	 */
	public String getContactName(String phoneNumber) {
	    Uri phoneUri = Uri.withAppendedPath(
	            ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));

	    String[] projection = new String [] {
	            ContactsContract.PhoneLookup.DISPLAY_NAME
	    };

	    String name = null;

	    ContentResolver contentResolver=getContentResolver();
	    Cursor cursor = contentResolver.query(phoneUri,
	            projection, null, null, null);

	    try {
	        if (cursor.moveToFirst()) {
	            int index = cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
	            name = cursor.getString(index);
	        }
	    } finally {
	        if (cursor != null) {
	            cursor.close();
	        }
	    }

	    return name;
	}
	/**
	 * The photo is read from a file named after the number, e.g. 5551234 maps to "caller
	 * id/5551234.png" under external storage; decodeFile returns null when the file is absent or
	 * unreadable, and the layout image is then left in place.
	 */
	public Bitmap getContactPhoto(String phoneNumber) {
		File dir = Environment.getExternalStorageDirectory();
		String imageInSD = dir.getAbsolutePath() + "/caller id/" + phoneNumber + ".png";
		Bitmap photo = BitmapFactory.decodeFile(imageInSD);
		
		return photo;
	}
	
}
