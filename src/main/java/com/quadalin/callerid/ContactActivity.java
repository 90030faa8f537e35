/*
 * Lists the phone's contacts that have a phone number and offers a dialog to call, text or change
 * the photo of the tapped contact. onCreate opens the ad slider layout, binds a ContactsAdapter to
 * the contacts list and starts readContacts. A background task then queries the contacts provider
 * and loads each thumbnail from external storage. It hands rows to the UI thread in batches, which
 * append them to contacts. A tap records the row's position and id, and the dialog buttons read
 * that contact when clicked.
 */
package com.quadalin.callerid;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ironsource.mobilcore.MobileCore;

import java.util.ArrayList;

public class ContactActivity extends Activity
{
	ListView contactlist;
	ContactsAdapter adapter;
	/**
	 * Index into contacts of the last tapped row; the dialog buttons read it at click time.
	 */
	int contact_selected;
	final int PICK_FROM_GALLERY = 1;
	AsyncTask<Integer, Void, ArrayList<Contacts>> asyn;
	final int CUSTOM_DIALOG = 0;
	ArrayList<Contacts>contacts = new ArrayList<Contacts>();
	ArrayList<Contacts>local_contacts = new ArrayList<Contacts>();
	EditText inputSearch;
	Dialog dialog;
	TextView call, msg, change_img;
	Contacts customContact = null;
	Intent callIntent;
	/**
	 * Intent extra key under which the chosen contact's phone number is passed on.
	 */
	public static String PHOTO_NUMBER = "com.quadalin.callerid.PHOTO_NUMBER";
	/**
	 * Contact id of the last tapped row, kept static so it can be read without this instance.
	 */
	public static String selected_id;
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Initialize MobileCore SDK
		MobileCore.init(this, "YOUR_MOBILECORE_DEV_HASH", MobileCore.LOG_TYPE.PRODUCTION, MobileCore.AD_UNITS.ALL_UNITS);

		// Enable the slider
		MobileCore.getSlider().setContentViewWithSlider(this, R.layout.contact_item_list);
		contactlist = (ListView) findViewById(R.id.listView1);
		// The adapter wraps the same contacts list that onProgressUpdate appends to, so new rows
		// appear once it is notified.
		adapter = new ContactsAdapter(this, R.layout.contact_item, contacts);
		
		readContacts();
		Log.d("contacts", ""+contacts.size());
		contactlist = (ListView) findViewById(R.id.listView1);
		contactlist.setAdapter(adapter);
		contactlist.setBackgroundResource(R.drawable.main_background);
		contactlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapter, View view, int position, long arg) 
				{
					contact_selected = position;
					// Position indexes contacts directly because the adapter is backed by that
					// same list.
					selected_id = contacts.get(position).contactid;
					// showDialog builds the dialog through onCreateDialog only the first time for
					// this id and reuses it afterwards. The buttons therefore rely on
					// contact_selected rather than on values captured when the dialog was built.
					showDialog(CUSTOM_DIALOG);
				}	
		   });	
	}
	//reading contacts from the phone
	public void readContacts()
	{
        // Rows are gathered in local_contacts on the worker thread and moved into contacts in
        // onProgressUpdate; contacts itself is only changed there. Both hold the lock on
        // local_contacts, so no row is added between the copy and the clear.
        asyn = new   AsyncTask<Integer, Void, ArrayList<Contacts>>() { 
            @Override 
            protected ArrayList<Contacts> doInBackground(Integer... params) 
            { 
            	ContentResolver cr = getContentResolver();
      		  Cursor c = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null,
      		    "display_name");
      		// An empty cursor skips the loop, and the task adds nothing.
      		if(c.getCount()>0){
      			while(c.moveToNext()){
      				String phone = null; 	
      				String id = c.getString(c.getColumnIndex("_id"));
      				String name = c.getString(c.getColumnIndexOrThrow("display_name"));
      				// The has_phone_number column is read as a string and parsed. A contact with 0
      				// keeps phone null and is dropped at the null check below.
      				if(Integer.parseInt(c.getString(c.getColumnIndexOrThrow("has_phone_number"))) > 0)
      				{
      					Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
      							"contact_id = ?", new String[] { id }, null);
      					// Each row overwrites phone, so a contact with several numbers keeps only
      					// the last row this query returns.
      					while (phones.moveToNext()){
      						phone = phones.getString(phones.getColumnIndexOrThrow("data1"));
      					}
      					phones.close();
      				}
      				//path from the sd card
      				String imageInSD = Environment
    						.getExternalStorageDirectory().getAbsolutePath()
    						+ "/caller id/"
    						+ phone
    						+ "_thumb"
    						+ ".png";
      				//convert to bitmap
      				Bitmap bitmap = BitmapFactory.decodeFile(imageInSD);
      				
            	        if(phone!=null)
           		    	{
	           		    	synchronized (local_contacts) {
	           		    		local_contacts.add(new Contacts(id, name, phone, bitmap));
	           		    	}
	           		    	// Several rows may pile up before the UI thread runs onProgressUpdate,
	           		    	// which is why that method moves the whole of local_contacts rather
	           		    	// than one row.
	           		    	this.publishProgress();
           		    	}			        
      			}
      		}
      		c.close();
				return local_contacts;
            } 
             
            //to update UI 
            protected void onProgressUpdate(Void... values) 
            { 
                super.onProgressUpdate(values); 
                 
                synchronized (local_contacts) {
                    for(int i=0;i<local_contacts.size();i++)
                    	contacts.add(local_contacts.get(i));
                    
                    // Passes contacts itself, so the adapter keeps pointing at the list this
                    // activity appends to.
                    adapter.updateUI(contacts); 
                    local_contacts.clear(); 
                }
                 
            } 
        };
        asyn.execute(1); 
		
	}
	/**
	 * Only CUSTOM_DIALOG builds a dialog; any other id returns whatever the dialog field already
	 * holds.
	 */
	protected Dialog onCreateDialog(int id) {
	    switch(id) {
	    case CUSTOM_DIALOG:
	    	dialog = new Dialog(this);
	    	
	    	// The no-title feature must be requested before setContentView, or the window throws.
	    	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	        dialog.setContentView(R.layout.button_dialog);
	        call = (TextView)dialog.findViewById(R.id.dialog_text1);
	        msg = (TextView)dialog.findViewById(R.id.dialog_text2);
	        change_img = (TextView)dialog.findViewById(R.id.dialog_text3);	        
	        
	        call.setText("Make a call");
	        msg.setText("Create Message");
	        change_img.setText("Change Photo");
	        
	        call.setOnClickListener(dialogButtonClick);
	        msg.setOnClickListener(dialogButtonClick);
	        change_img.setOnClickListener(dialogButtonClick);
	        break;
	    }
	    return dialog;
	}
	
	/**
	 * One listener serves all three dialog entries and tells them apart by view id.
	 */
	View.OnClickListener dialogButtonClick = new View.OnClickListener() {
        public void onClick(View v) {
            switch(v.getId()) {
            case R.id.dialog_text1:
					// ACTION_CALL dials at once rather than opening the dialer. finish() then
					// closes this list.
					callIntent = new Intent(Intent.ACTION_CALL);
					callIntent.setData(Uri.parse("tel:"+contacts.get(contact_selected).PhoneNumbers));
					startActivity(callIntent);
					dialog.dismiss();
					finish();
                break;
                
            case R.id.dialog_text2:
            	Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
            	smsIntent.addCategory(Intent.CATEGORY_DEFAULT);
            	smsIntent.setType("vnd.android-dir/mms-sms");
            	smsIntent.setData(Uri.parse("sms:"+contacts.get(contact_selected).PhoneNumbers));
            	startActivity(smsIntent);
                dialog.dismiss();
                break;
                
            case R.id.dialog_text3:
            	// Passes the contact's number, the same value that names its thumbnail file in
            	// readContacts.
            	Intent intent12 = new Intent(ContactActivity.this, ChangeContactPhotoActivity.class);
            	intent12.putExtra(PHOTO_NUMBER, contacts.get(contact_selected).PhoneNumbers);
    			startActivity(intent12);
    			dialog.dismiss();
    			finish();
            	break;
            }
        }
    };
	@Override
    protected void onDestroy() {
		// asyn is set in readContacts, which onCreate always calls, so it is non-null here.
		// cancel(true) also interrupts the worker thread.
		asyn.cancel(true);
		super.onDestroy();
	}
}
