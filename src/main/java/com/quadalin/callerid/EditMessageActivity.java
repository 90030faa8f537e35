/*
 * Restyles the received-message screen's number, name and body text views and keeps the choices in
 * the default shared preferences. onCreate loads the message layout as a preview, hides the time
 * view and applies saved colors, sizes and fonts. Tapping a text view stores a code in
 * selectedTextview and opens a chooser. From the chooser the user opens a font list, a color
 * picker or a size slider. Each editor applies its value to the coded view and commits it under
 * the matching key.
 */
package com.quadalin.callerid;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import yuku.ambilwarna.AmbilWarnaDialog;

public class EditMessageActivity extends Activity {

	/**
	 * Ids passed to showDialog; onCreateDialog builds the matching dialog the first time each is
	 * requested.
	 */
	final int CUSTOM_DIALOG = 0;
	final int FONT_STYLE_DIALOG = 1;
	final int FONT_COLOR_DIALOG = 2;
	final int FONT_SIZE_DIALOG = 3;
	
	/**
	 * Per-view keys: style stores an asset font file name, size an int for setTextSize, color an
	 * int color.
	 */
	public static final String MSG_NAME_STYLE_PREF = "msg_name_style_pref";
	public static final String MSG_NAME_SIZE_PREF = "msg_name_size_pref";
	public static final String MSG_NAME_COLOR_PREF = "msg_name_color_pref";
	
	public static final String MSG_NUMBER_STYLE_PREF = "msg_number_style_pref";
	public static final String MSG_NUMBER_SIZE_PREF = "msg_number_size_pref";
	public static final String MSG_NUMBER_COLOR_PREF = "msg_number_color_pref";
	
	public static final String MSG_BODY_STYLE_PREF = "msg_body_style_pref";
	public static final String MSG_BODY_SIZE_PREF = "msg_body_size_pref";
	public static final String MSG_BODY_COLOR_PREF = "msg_body_color_pref";
	
	
	/**
	 * Fields so listeners created inside onCreateDialog can dismiss their own dialog.
	 */
	Dialog maindialog;
	Dialog fontdialog;
	Dialog sizedialog;
	
	SharedPreferences preferences;
	SharedPreferences.Editor pref_editor;
	
	TextView smsNum;
	TextView smsName;
	TextView smsBody;
	
	ImageView imageView;
	
	/**
	 * Target code read by all three editors: 33 number, 22 name, 11 body; 0 matches no case.
	 */
	int selectedTextview = 0;
	
	/**
	 * Asset font names; the list position picks both the loaded Typeface and the saved string.
	 */
	final String[] fontlist = {"After Cheret Bold.ttf","Alice_in_Wonderland.ttf","Dbbrnms.ttf","Happy Sans.ttf","JellySpread.ttf",
			"Junebug.ttf","Littlelo.ttf","Montez-Regular.ttf","PTS76F.ttf","tabitha.ttf","TheKingsoftheHouse.ttf","Turtles.ttf"};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sms_interface_layout);
		
		imageView = (ImageView) findViewById(R.id.sms_sender_image);
		 smsNum = (TextView) findViewById(R.id.msg_phoneno);
		 smsName = (TextView) findViewById(R.id.msg_name);
	     smsBody = (TextView) findViewById(R.id.msg_recv_body);
	    
	     smsNum.setOnClickListener(txtviewListner);
	     smsName.setOnClickListener(txtviewListner);
	     smsBody.setOnClickListener(txtviewListner);
	     
	     // The time line is hidden in this preview and has no editor.
	     TextView msgTime = (TextView) findViewById(R.id.msg_time);
	     msgTime.setVisibility(View.GONE);
	    	
		preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		pref_editor  = preferences.edit();

		// Uses the same background key as the call screen, with background_5 when unset.
		imageView.setBackgroundResource(preferences.getInt("call_theme_background", R.drawable.background_5));
		
		// Defaults are black and Turtles.ttf for all three views, with size 20 except the number,
		// which starts at 30.
		smsBody.setTextColor(preferences.getInt(MSG_BODY_COLOR_PREF, Color.BLACK));
		smsBody.setTextSize(preferences.getInt(MSG_BODY_SIZE_PREF, 20));
		Typeface type1 = Typeface.createFromAsset(getApplicationContext().getAssets(), 
				preferences.getString(MSG_BODY_STYLE_PREF, "Turtles.ttf"));
		 smsBody.setTypeface(type1);
		
		 
		 smsNum.setTextColor(preferences.getInt(MSG_NUMBER_COLOR_PREF, Color.BLACK));
		 smsNum.setTextSize(preferences.getInt(MSG_NUMBER_SIZE_PREF, 30));
			Typeface type2 = Typeface.createFromAsset(getApplicationContext().getAssets(), 
					preferences.getString(MSG_NUMBER_STYLE_PREF, "Turtles.ttf"));
			smsNum.setTypeface(type2);
			 
			
			smsName.setTextColor(preferences.getInt(MSG_NAME_COLOR_PREF, Color.BLACK));
			smsName.setTextSize(preferences.getInt(MSG_NAME_SIZE_PREF, 20));
				Typeface type3 = Typeface.createFromAsset(getApplicationContext().getAssets(), 
						preferences.getString(MSG_NAME_STYLE_PREF, "Turtles.ttf"));
				smsName.setTypeface(type3);
	}
	
	/**
	 * The code is set after showDialog returns; editors read it only when the user picks a value.
	 */
	View.OnClickListener txtviewListner = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.msg_phoneno:
				showDialog(CUSTOM_DIALOG);
				selectedTextview = 33;
				break;
				
			case R.id.msg_name:
				showDialog(CUSTOM_DIALOG);
				selectedTextview = 22;
				break;
				
			case R.id.msg_recv_body:
				showDialog(CUSTOM_DIALOG);
				selectedTextview = 11;
				break; 
			}
		}
	};

	
	/**
	 * The chooser is dismissed once the editor is shown; the managed instance stays cached for the
	 * next tap.
	 */
	View.OnClickListener dialogButtonClick = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {

			case (R.id.dialog_text1): {
				showDialog(FONT_STYLE_DIALOG);
				maindialog.dismiss();
				break;
			}

			case (R.id.dialog_text2): {
				showDialog(FONT_COLOR_DIALOG);
				maindialog.dismiss();
				break;
			}
			case (R.id.dialog_text3): {
				showDialog(FONT_SIZE_DIALOG);
				maindialog.dismiss();
				break;
			}

			}
		}
	};
	
	
	/**
	 * Dialogs returned here are cached per id and reused, so every callback checks
	 * selectedTextview at the moment it fires.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {

		case FONT_STYLE_DIALOG: {
			fontdialog = new Dialog(this);
			fontdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			fontdialog.setContentView(R.layout.calllog_item_list);
			ListView fontList = (ListView) fontdialog.findViewById(R.id.listView1);
			
			
			fontList.setAdapter(new FontGalleryAdapter(this,fontlist));
			
			fontList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View v,  int position, long id) {
					// E.g. tapping position 0 loads and stores "After Cheret Bold.ttf" for the
					// coded view.
					Typeface type = Typeface.createFromAsset(getAssets(), 
							fontlist[position]);
					
					switch (selectedTextview) {
					case 33:
						smsNum.setTypeface(type);
						pref_editor.putString(MSG_NUMBER_STYLE_PREF, fontlist[position]);
						pref_editor.commit();
						break;

					case 22:
						smsName.setTypeface(type);
						pref_editor.putString(MSG_NAME_STYLE_PREF, fontlist[position]);
						pref_editor.commit();
						break;
						
						
					case 11:
						smsBody.setTypeface(type);
						pref_editor.putString(MSG_BODY_STYLE_PREF, fontlist[position]);
						pref_editor.commit();
						break;
						
					}
					fontdialog.dismiss();
				}
			});
			return fontdialog;
		}

		case FONT_COLOR_DIALOG: {

			AmbilWarnaDialog amdialog = new AmbilWarnaDialog(this, android.R.color.black,
					new AmbilWarnaDialog.OnAmbilWarnaListener() {
						// Only onOk writes; cancelling keeps the previous color and stored value.
						public void onOk(AmbilWarnaDialog dialog, int color) {
                          switch (selectedTextview) {
						case 33:
							smsNum.setTextColor(color);
							pref_editor.putInt(MSG_NUMBER_COLOR_PREF, color);
							pref_editor.commit();
							break;

						case 22:
							smsName.setTextColor(color);
							pref_editor.putInt(MSG_NAME_COLOR_PREF, color);
							pref_editor.commit();
							break;
							
							
						case 11:
							smsBody.setTextColor(color);
							pref_editor.putInt(MSG_BODY_COLOR_PREF, color);
							pref_editor.commit();
							break;
							
						}
						}

						public void onCancel(AmbilWarnaDialog dialog) {

						}
					});
			 amdialog.show();
			 // The color picker shows itself; no managed dialog is kept for this id.
			 return null;
		}

		case FONT_SIZE_DIALOG: {
			sizedialog = new Dialog(this);
			sizedialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			sizedialog.setContentView(R.layout.seekbar_layout);
			SeekBar seekbar_size = (SeekBar) sizedialog.findViewById(R.id.seekBar_size);
			// Range and start value are set before the listener is attached, so the initial 50 is
			// not saved; on reuse the slider keeps its last position.
			seekbar_size.setMax(100);
			seekbar_size.setProgress(50);
			seekbar_size.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					// The slider closes when the finger lifts, allowing one drag per opening.
					sizedialog.dismiss();
					
				}
				
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					
					
				}
				
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// Values under 10 become 10 before being applied and committed, so a saved
					// size is always between 10 and 100.
					if(progress < 10)
						progress = 10;
					
					switch (selectedTextview) {
					case 33:
						smsNum.setTextSize(progress);
						pref_editor.putInt(MSG_NUMBER_SIZE_PREF, progress);
						pref_editor.commit();
						break;

					case 22:
						smsName.setTextSize(progress);
						pref_editor.putInt(MSG_NAME_SIZE_PREF, progress);
						pref_editor.commit();
						break;
						
						
					case 11:
						smsBody.setTextSize(progress);
						pref_editor.putInt(MSG_BODY_SIZE_PREF, progress);
						pref_editor.commit();
						break;
						
					}
					
				}
			});
			return sizedialog;
		}

		// Row labels are set in code; all three rows route through dialogButtonClick by id.
		case CUSTOM_DIALOG: {
			maindialog = new Dialog(this);
			maindialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			maindialog.setContentView(R.layout.button_dialog);

			TextView fontStyle = (TextView) maindialog
					.findViewById(R.id.dialog_text1);
			TextView fontColor = (TextView) maindialog
					.findViewById(R.id.dialog_text2);
			TextView fontSize = (TextView) maindialog
					.findViewById(R.id.dialog_text3);

			fontStyle.setText("Font Style");
			fontColor.setText("Font Color");
			fontSize.setText("Font Size");

			fontStyle.setOnClickListener(dialogButtonClick);
			fontColor.setOnClickListener(dialogButtonClick);
			fontSize.setOnClickListener(dialogButtonClick);

			return maindialog;
		}

		// Any other id returns null and no dialog is shown.
		default:
			return null;
		}
}


}
