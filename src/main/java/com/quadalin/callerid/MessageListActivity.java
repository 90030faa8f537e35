/*
 * Lists SMS inbox messages and opens a detail dialog for a tapped row. getSMS runs a background
 * task that walks the inbox, looks up each sender's contact name and stored thumbnail, and formats
 * the timestamp. It stages each row in sms, and every progress update moves the staged rows into
 * smsList, the list the adapter draws. The click handler reads smsList, so a message can be opened
 * only after a progress update has moved it there. onDestroy cancels the task.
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
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ironsource.mobilcore.MobileCore;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class MessageListActivity extends Activity {

	/**
	 * smsList backs the adapter and changes only on the UI thread. sms collects rows on the
	 * background thread until each progress update drains it, both under the lock on sms.
	 */
	ArrayList<SmsItem> smsList = new ArrayList<SmsItem>();
	ArrayList<SmsItem> sms = new ArrayList<SmsItem>();
	MessageAdapter adapter;
	SharedPreferences preferences;
	/**
	 * Kept in a field so that onDestroy can cancel the same task that getSMS started.
	 */
	AsyncTask<Integer, Void, ArrayList<SmsItem>> asyn;
	Typeface type1, type2;
	int bodycolor, namecolor, selectedSms;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		MobileCore.init(this, "YOUR_MOBILECORE_DEV_HASH", MobileCore.LOG_TYPE.PRODUCTION,
				MobileCore.AD_UNITS.ALL_UNITS);
		MobileCore.getSlider().setContentViewWithSlider(this,
				R.layout.sms_item_list);

		// The adapter is given the smsList object itself, so rows appended to smsList show up once
		// the adapter is notified.
		adapter = new MessageAdapter(this, R.layout.sms_item, smsList);

		preferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		// The background task reads the time format preference, so it starts once that is set.
		getSMS();
		// Fonts are asset file names stored in preferences, with Turtles.ttf as the default; a
		// missing asset makes createFromAsset throw here.
		type1 = Typeface.createFromAsset(getAssets(),
				preferences.getString("msg_body_style_pref", "Turtles.ttf"));
		type2 = Typeface.createFromAsset(getAssets(),
				preferences.getString("msg_name_style_pref", "Turtles.ttf"));
		bodycolor = preferences.getInt("msg_body_color_pref",
				Color.BLACK);
		namecolor = preferences.getInt("msg_name_color_pref",
				Color.BLACK);

		ListView smsListView = (ListView) findViewById(R.id.SMSList);

		smsListView.setBackgroundResource(R.drawable.main_background);
		smsListView.setAdapter(adapter);
		smsListView.setBackgroundResource(R.drawable.main_background);

		smsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view, final int pos,
					long id) {

				selectedSms = pos;
				final Dialog dialog = new Dialog(MessageListActivity.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.view_sms);

				ImageView my_photo = (ImageView) dialog
						.findViewById(R.id.msg_photo);
				TextView name_num = (TextView) dialog
						.findViewById(R.id.msg_name_num);
				TextView body = (TextView) dialog
						.findViewById(R.id.msg_main_body);
				body.setTextColor(bodycolor);
				name_num.setTextColor(namecolor);
				body.setTypeface(type1);
				name_num.setTypeface(type2);

				Button converse = (Button) dialog.findViewById(R.id.converse);

				// Without a contact name the dialog header is the number and date; with one, it is
				// the name, number and date, each on its own line.
				if (smsList.get(pos).name == null) {
					name_num.setText(smsList.get(pos).number + "\n"
							+ smsList.get(pos).date + "\n");
				} else {
					name_num.setText(smsList.get(pos).name + "\n"
							+ smsList.get(pos).number + "\n"
							+ smsList.get(pos).date + "\n");
				}

				body.setText(smsList.get(pos).body);
				
				my_photo.setBackgroundResource(preferences
						.getInt("call_theme_background", R.drawable.background_5));

				// A thumbnail on the row means one was found on external storage, so the larger
				// image for the same number is loaded from there.
				if (smsList.get(pos).photo != null) {
					my_photo.setImageBitmap(getContactPhoto(smsList.get(pos).number));
				}

				converse.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Opens a messaging app addressed to the sender, using an sms: URI built
						// from the stored number.
						Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
						smsIntent.addCategory(Intent.CATEGORY_DEFAULT);
						smsIntent.setType("vnd.android-dir/mms-sms");
						smsIntent.setData(Uri.parse("sms:"
								+ smsList.get(pos).number));
						startActivity(smsIntent);
						dialog.dismiss();
					}
				});
				dialog.show();

			}
		});

	}

	public void getSMS() {

		asyn = new AsyncTask<Integer, Void, ArrayList<SmsItem>>() {

			@Override
			protected ArrayList<SmsItem> doInBackground(Integer... params) {

				// Queries every column of the inbox provider in its default order; each row is
				// turned into one SmsItem.
				Uri uriSMSURI = Uri.parse("content://sms/inbox");
				Cursor cur = getContentResolver().query(uriSMSURI, null, null,
						null, null);

				while (cur.moveToNext()) {
					String address = cur.getString(cur.getColumnIndex("address"));
					// These lookups run on the worker thread, once for each message, so a long
					// inbox means one contacts query and one file read per row.
					String name = getContactName(address);
					long dateColumn = cur.getLong(cur.getColumnIndex("date"));
					String body = cur.getString(cur
							.getColumnIndexOrThrow("body"));
					Bitmap photo = getContactPhotoThumb(address);
					Date callDayTime = new Date(dateColumn);
					SimpleDateFormat sdf;
					// A true preference gives 24-hour output such as 17:30 with the year first;
					// false gives 05:30 with an AM or PM marker and the day first. The pattern has
					// a line break, so the date and time print on two lines.
					if(preferences.getBoolean(MainSettingsActivity.TIME_FORMAT_PREF, false)){
						sdf = new SimpleDateFormat("yyyy-MM-dd \n HH:mm");
					}else{
						sdf = new SimpleDateFormat("dd-MM-yyyy \n hh:mm aa");
					}
					String Date1 = sdf.format(callDayTime);
					synchronized (sms) {
						sms.add(new SmsItem(name, address, body, Date1, photo));
					}
					// Sends no values; it only asks the UI thread to drain whatever sms holds, so
					// one update may move several rows if the worker has run ahead.
					publishProgress();
				}
				cur.close();

				return sms;
			}

			@Override
			protected void onProgressUpdate(Void... values) {

				super.onProgressUpdate(values);
				// Moves the staged rows into the displayed list, then clears the buffer so no row
				// is added twice. The lock on sms keeps the worker from adding a row in between.
				synchronized (sms) {
					for (int i = 0; i < sms.size(); i++)
						smsList.add(sms.get(i));

					adapter.updateUI(smsList);
					sms.clear();
				}
			}
		};
		// The Integer argument is never read by doInBackground.
		asyn.execute(1);
	}

	@Override
	protected void onDestroy() {

		// Once the task is cancelled, publishProgress posts no further updates, so rows stop
		// reaching the adapter after the activity is gone.
		asyn.cancel(true);
		super.onDestroy();
	}

	/**
	 * returns contact name from incoming number
	 * 
	 * @param string
	 *            phoneNumber
	 * @return name, or null if no contact matches
	 * */

	public String getContactName(String phoneNumber) {
		// PhoneLookup matches the encoded number against stored contact numbers and returns the
		// matching contacts' display names.
		Uri uri = Uri.withAppendedPath(
				ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
				Uri.encode(phoneNumber));
		String[] projection = new String[] { ContactsContract.Data.DISPLAY_NAME };

		String contactName = "";
		ContentResolver cr = getContentResolver();
		Cursor c = cr.query(uri, projection, null, null, null);

		try {
			// No matching contact gives null, which the adapter and the dialog use to fall back to
			// showing the number.
			if (!c.moveToFirst())
				return null;
			int index = c
					.getColumnIndex(ContactsContract.Data.DISPLAY_NAME);
			contactName = c.getString(index);

		} finally {
			if (c != null) {
				c.close();
			}
		}

		return contactName;
	}

	/**
	 * returns the bitmap of the thumbnail image of the contact
	 * 
	 * @param string
	 *            phoneNumber
	 * */

	public Bitmap getContactPhotoThumb(String phoneNumber) {

		// Thumbnails are read from a folder named caller id on external storage, as the number
		// followed by _thumb.png. decodeFile gives null when the file is absent, so the row uses
		// the default picture.
		String ImageInSD = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ "/caller id/"
				+ phoneNumber
				+ "_thumb"
				+ ".png";

		Bitmap bitmap = BitmapFactory.decodeFile(ImageInSD);

		return bitmap;
	}

	public Bitmap getContactPhoto(String phoneNumber) {

		String ImageInSD = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ "/caller id/"
				+ phoneNumber
				+ ".png";

		Bitmap bitmap = BitmapFactory.decodeFile(ImageInSD);

		return bitmap;
	}

}
