/*
 * Lists the device call log and places a call when a row is tapped. onCreate builds a
 * CallogAdapter over the contacts list, starts a background task, then attaches the adapter to the
 * list view. The task walks the call log cursor from its last row to its first. It turns each row
 * into a Callog with a formatted time, a duration, a direction icon and an optional thumbnail from
 * external storage, stages it in local_contacts and publishes progress. On the UI thread,
 * onProgressUpdate moves staged rows into contacts and refreshes the adapter, and onDestroy
 * cancels the task.
 */
package com.quadalin.callerid;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class CallLogActivity extends Activity {
 
    /**
     * Rows the list shows. The adapter receives this same list object, and only onProgressUpdate,
     * on the UI thread, appends to it.
     */
    ArrayList<Callog> contacts = new ArrayList<Callog>();
    /**
     * Staging area that the background thread fills and the UI thread drains, always while holding
     * the lock on this list.
     */
    ArrayList<Callog> local_contacts =new ArrayList<Callog>();
    ListView contactlist;
    CallogAdapter adapter;
    Dialog dialog;
    Callog customCallog;
    TextView textView;
    Intent callIntent;
    AsyncTask<Integer, Void, ArrayList<Callog>> async;
    SharedPreferences preferences;
    SharedPreferences.Editor pref_editor;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calllog_item_list);
        // The layout id passed here is only stored; getView inflates its own row layout.
        adapter = new CallogAdapter(CallLogActivity.this,R.layout.contact_item, contacts);
        preferences =PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        pref_editor =preferences.edit();
        // The background task reads the time format preference, so it starts once that is set.
        getCallDetails();
       
        // The task runs asynchronously, so the size logged here may not yet include any loaded
        // rows.
        Log.d("contacts",""+contacts.size());
        contactlist =(ListView)findViewById(R.id.listView1);

        adapter.notifyDataSetChanged();
        contactlist.setAdapter(adapter);
        contactlist.setBackgroundResource(R.drawable.main_background);
        contactlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int position,
            long arg3) {

            	// ACTION_CALL dials the tapped row's number directly instead of opening the
            	// dialer, and the activity then finishes.
            	callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:"+contacts.get(position).PhoneNumbers));
                callIntent.putExtra("callmode","callloggenerator class");
                startActivity(callIntent);
                finish();
            }
        });
    }   

    @Override
    protected void onDestroy() {
    	// cancel(true) interrupts the task's thread, and publishProgress calls made after
    	// cancellation no longer reach onProgressUpdate.
    	async.cancel(true);
    	super.onDestroy();
    }
    
    private void getCallDetails() {
    	async = new AsyncTask<Integer, Void, ArrayList<Callog>>() {
    		
    		@Override
    		protected ArrayList<Callog> doInBackground(Integer... params) {
    				StringBuffer sb = new StringBuffer();

    				// Queries every column of every call log entry, with no selection and the
    				// provider's default sort order.
    				Cursor managedCursor = managedQuery(CallLog.Calls.CONTENT_URI,
    						null, null, null, null);
    				int name = managedCursor.getColumnIndex(CallLog.Calls.CACHED_NAME);
    				int number = managedCursor.getColumnIndex(CallLog.Calls.NUMBER);
    				int type = managedCursor.getColumnIndex(CallLog.Calls.TYPE);
    				int date = managedCursor.getColumnIndex(CallLog.Calls.DATE);
    				int duration = managedCursor.getColumnIndex(CallLog.Calls.DURATION);
    				sb.append("Call Details :");
    				// walk the call log from the last row back to the first
    				if (managedCursor.moveToLast()) {
    				do {
    					String phName = managedCursor.getString(name);
    					String phNumber = managedCursor.getString(number);
    					String callType = managedCursor.getString(type);
    					long callDate = managedCursor.getLong(date);
    					Date callDayTime = new Date(callDate);

    					String callTime="";
    					// With time_format_pref set, times read year-first on a 24-hour clock;
    					// otherwise they read day-first on a 12-hour clock with AM/PM. The newline
    					// puts the time under the date in the row.
    					if(preferences.getBoolean("time_format_pref",false))
    					{
    					 callTime = new SimpleDateFormat("yyyy-MM-dd \n HH:mm").format(callDayTime);
    					}
    					else
    					{
    					 callTime = new SimpleDateFormat("dd-MM-yyyy \n hh:mm aa").format(callDayTime);	
    					}

    					// DURATION is in seconds: 3725 becomes "1:02 : 05" through
    					// getDurationString.
    					int durationInSec = managedCursor.getInt(duration);
    					String callDuration = getDurationString(durationInSec);
    					
    					Bitmap bitmap =null;
    					// Reads the thumbnail that ChangeContactPhotoActivity writes, matched by
    					// the number string exactly as the log stores it. It is null when no such
    					// file decodes.
    					bitmap =getContactPhoto(phNumber);
    					Bitmap dir=null;
    					// Call types other than outgoing, incoming and missed leave dir null,
    					// which clears the row's direction icon.
    					int dircode = Integer.parseInt(callType);
    					switch (dircode) {
    					case CallLog.Calls.OUTGOING_TYPE:
    						dir=BitmapFactory.decodeResource(getResources(),R.drawable.outgoing);
    						break;

    					case CallLog.Calls.INCOMING_TYPE:
    						dir=BitmapFactory.decodeResource(getResources(),R.drawable.incoming);
    						break;

    					case CallLog.Calls.MISSED_TYPE:
    						dir=BitmapFactory.decodeResource(getResources(),R.drawable.missed);
    						break;
    					}
    					sb.append("\nName:---" + phName + "\nPhone Number:--- "
    							+ phNumber + " \nCall Type:--- " + dir
    							+ " \nCall Date:--- " + callDayTime
    							+ " \nCall duration in sec :--- " + callDuration);
    					sb.append("\n----------------------------------");
    					
    					// Rows are staged in local_contacts here. onProgressUpdate moves them into
    					// `contacts` on the UI thread; both hold the lock on local_contacts.
    					synchronized (local_contacts) {
    						local_contacts.add(new Callog(phName, phNumber,dir,callTime,callDuration,bitmap));
    					}
    					// Several rows may be staged before the UI thread handles one update, so
    					// each update drains whatever is waiting.
    					publishProgress();
    				} while (managedCursor.moveToPrevious());
    				}
    			// Returns the same list the adapter already displays.
    			return contacts;
    		}

    		@Override
    		protected void onProgressUpdate(Void... values) {
    			super.onProgressUpdate(values);
    			synchronized (local_contacts) {
    				// Copies the rows in staging order and clears the list before releasing the
    				// lock, so a row added in between is not dropped.
    				for(int i=0;i<local_contacts.size();i++)
    				{
    					contacts.add(local_contacts.get(i));
    				}
    				adapter.updateUI(contacts);
    				local_contacts.clear();
    			}
    		}
    	};
    	async.execute(1);
    }
    public Bitmap getContactPhoto(String phoneNumber){
    	// A null return makes the adapter show its default picture instead.
    	String imageInSD =null;
    	try{
    		imageInSD = Environment.getExternalStorageDirectory().getAbsolutePath() + "/caller id/"+phoneNumber+"_thumb"+".png";	
    	} catch(Exception e){
    		
    	}
    	Bitmap photo =null;
    	if(imageInSD !=null)
    	photo = BitmapFactory.decodeFile(imageInSD);
    	return photo;
    }

    /**
     * Example: 3725 s gives 1 h with 125 s left, then 2 min 5 s, so the result is "1:02 : 05". 59
     * s gives "00 : 59".
     */
    private String getDurationString(int durationInSec) {

        int hours = durationInSec / 3600;
        durationInSec = durationInSec % 3600;
        int minutes = durationInSec / 60;
        int seconds = durationInSec % 60;
        return (oneDigitString(hours) + twoDigitString(minutes) + " : " + twoDigitString(seconds));
    }
    /**
     * Pads 0 to 9 with a leading zero; 10 and above print as they are.
     */
    private String twoDigitString(int number) {

        if (number == 0) {
            return "00";
        }
        if (number / 10 == 0) {
            return "0" + number;
        }
        return String.valueOf(number);
    }
    /**
     * Zero hours gives an empty string, so calls under an hour show only minutes and seconds. Any
     * other hour gets a trailing colon: 10 h 05 min 07 s shows "10:05 : 07".
     */
    private String oneDigitString(int number) {

        if (number == 0) {
            return "";
        }
        else{
            return number + ":";
        }
    }
}
