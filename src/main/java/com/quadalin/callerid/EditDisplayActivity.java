/*
 * Lets the user restyle the incoming-call screen's three text views (number, name, call type) and
 * stores the choices in the default shared preferences. onCreate loads the call layout, applies
 * the saved theme images and text styling, and makes the three text views tappable. Tapping one
 * records it in selectedTextview and opens a chooser dialog. The chooser opens one of three
 * editors: font list, color picker or size slider. Each editor applies its value to the recorded
 * view and commits it under that view's key, so the next onCreate shows the same styling.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import yuku.ambilwarna.AmbilWarnaDialog;

public class EditDisplayActivity extends Activity {

	/**
	 * Ids for the Activity's managed showDialog/onCreateDialog mechanism: CUSTOM_DIALOG is the
	 * chooser menu, the other three are the editors it opens.
	 */
	final int CUSTOM_DIALOG = 0;
	final int FONT_STYLE_DIALOG = 1;
	final int FONT_COLOR_DIALOG = 2;
	final int FONT_SIZE_DIALOG = 3;
	
	/**
	 * Three keys per text view: style holds an asset font file name, size an int passed to
	 * setTextSize, color an int color; onCreate reads them and the editor callbacks write them.
	 */
	public static final String CALL_TYPE_STYLE_PREF = "call_type_style_pref";
	public static final String CALL_TYPE_SIZE_PREF = "call_type_size_pref";
	public static final String CALL_TYPE_COLOR_PREF = "call_type_color_pref";
	
	public static final String NUMBER_STYLE_PREF = "number_style_pref";
	public static final String NUMBER_SIZE_PREF = "number_size_pref";
	public static final String NUMBER_COLOR_PREF = "number_color_pref";
	
	public static final String NAME_STYLE_PREF = "name_style_pref";
	public static final String NAME_SIZE_PREF = "name_size_pref";
	public static final String NAME_COLOR_PREF = "name_color_pref";
	
	
	/**
	 * Kept as fields so the listeners built inside onCreateDialog can dismiss the dialog they
	 * belong to.
	 */
	Dialog maindialog;
	Dialog fontdialog;
	Dialog sizedialog;
	
	SharedPreferences preferences;
	/**
	 * A single editor serves the whole activity; every write path puts one value and commits it at
	 * once.
	 */
	SharedPreferences.Editor pref_editor;
	
	TextView textNum;
	TextView textName;
	TextView callType;
	
	/**
	 * Which text view the editors act on: 33 number, 22 name, 11 call type, set by txtviewListner;
	 * while it is 0 no editor case matches and nothing changes.
	 */
	int selectedTextview = 0;
	
	
	/**
	 * Font file names in the app's assets; the tapped list position indexes this array both to
	 * load the Typeface and to pick the string that is saved.
	 */
	final String[] fontlist = {"After Cheret Bold.ttf","Alice_in_Wonderland.ttf","Dbbrnms.ttf","Happy Sans.ttf","JellySpread.ttf",
			"Junebug.ttf","Littlelo.ttf","Montez-Regular.ttf","PTS76F.ttf","tabitha.ttf","TheKingsoftheHouse.ttf","Turtles.ttf"};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.call_interface_layout);
	
		textNum = (TextView) findViewById(R.id.incoming_phoneno);
		textName = (TextView) findViewById(R.id.incoming_name);
	    callType = (TextView) findViewById(R.id.call_type);
	    
	    textNum.setOnClickListener(txtviewListner);
		textName.setOnClickListener(txtviewListner);
		callType.setOnClickListener(txtviewListner);
		
		preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		
		
		pref_editor  = preferences.edit();
		
		ImageView background = (ImageView) findViewById(R.id.caller_image);
		
		
		Button  endcall = (Button) findViewById(R.id.endcall_btn);
		Button  recvcall = (Button) findViewById(R.id.recvcall_btn);
		
		endcall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
		// These theme keys are only read here; until something stores them, the bundled
		// background_5, call_5 and cut_5 drawables are used.
		background.setImageResource(preferences.getInt("call_theme_background", R.drawable.background_5));
		recvcall.setBackgroundResource(preferences.getInt("recv_call_btn_background", R.drawable.call_5));
		
		endcall.setBackgroundResource(preferences.getInt("end_call_btn_background", R.drawable.cut_5));
		
		
		
		// Saved styling is restored per view, falling back to black, size 20 and Turtles.ttf;
		// createFromAsset needs the stored name to exist in assets.
		callType.setTextColor(preferences.getInt(CALL_TYPE_COLOR_PREF, Color.BLACK));
		callType.setTextSize(preferences.getInt(CALL_TYPE_SIZE_PREF, 20));
		Typeface type1 = Typeface.createFromAsset(getApplicationContext().getAssets(), 
				preferences.getString(CALL_TYPE_STYLE_PREF, "Turtles.ttf"));
		 callType.setTypeface(type1);
		
		 
		 textNum.setTextColor(preferences.getInt(NUMBER_COLOR_PREF, Color.BLACK));
		 textNum.setTextSize(preferences.getInt(NUMBER_SIZE_PREF, 20));
			Typeface type2 = Typeface.createFromAsset(getApplicationContext().getAssets(), 
					preferences.getString(NUMBER_STYLE_PREF, "Turtles.ttf"));
			textNum.setTypeface(type2);
			 
			
			textName.setTextColor(preferences.getInt(NAME_COLOR_PREF, Color.BLACK));
			textName.setTextSize(preferences.getInt(NAME_SIZE_PREF, 20));
				Typeface type3 = Typeface.createFromAsset(getApplicationContext().getAssets(), 
						preferences.getString(NAME_STYLE_PREF, "Turtles.ttf"));
				textName.setTypeface(type3);
	}
	
	/**
	 * Opens the chooser and records the tapped view; the code is read only later, in the editor
	 * callbacks, so setting it after showDialog is still in time.
	 */
	View.OnClickListener txtviewListner = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.incoming_phoneno:
				showDialog(CUSTOM_DIALOG);
				selectedTextview = 33;
				break;
				
			case R.id.incoming_name:
				showDialog(CUSTOM_DIALOG);
				selectedTextview = 22;
				break;
				
			case R.id.call_type:
				showDialog(CUSTOM_DIALOG);
				selectedTextview = 11;
				break; 
			}
		}
	};

	
	/**
	 * Opens the chosen editor, then dismisses the chooser; a dismissed managed dialog stays
	 * cached, so the next tap on a text view reuses it.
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
	 * Runs once per id; the returned dialog is cached and reused, so its listeners read
	 * selectedTextview when they fire instead of capturing it at creation.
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
					// The position maps straight into fontlist, e.g. position 11 loads and saves
					// "Turtles.ttf" for the recorded view.
					Typeface type = Typeface.createFromAsset(getAssets(), 
							fontlist[position]);
					
					switch (selectedTextview) {
					case 33:
						textNum.setTypeface(type);
						pref_editor.putString(NUMBER_STYLE_PREF, fontlist[position]);
						pref_editor.commit();
						break;

					case 22:
						textName.setTypeface(type);
						pref_editor.putString(NAME_STYLE_PREF, fontlist[position]);
						pref_editor.commit();
						break;
						
						
					case 11:
						callType.setTypeface(type);
						pref_editor.putString(CALL_TYPE_STYLE_PREF, fontlist[position]);
						pref_editor.commit();
						break;
						
					}
					// The font dialog closes after any pick, even when no view code matches.
					fontdialog.dismiss();
				}
			});
			return fontdialog;
		}

		case FONT_COLOR_DIALOG: {

			AmbilWarnaDialog amdialog = new AmbilWarnaDialog(this, android.R.color.black,
					new AmbilWarnaDialog.OnAmbilWarnaListener() {
						// onOk applies and stores the picked color for the recorded view; onCancel
						// changes nothing.
						public void onOk(AmbilWarnaDialog dialog, int color) {
                          switch (selectedTextview) {
						case 33:
							textNum.setTextColor(color);
							pref_editor.putInt(NUMBER_COLOR_PREF, color);
							pref_editor.commit();
							break;

						case 22:
							textName.setTextColor(color);
							pref_editor.putInt(NAME_COLOR_PREF, color);
							pref_editor.commit();
							break;
							
							
						case 11:
							callType.setTextColor(color);
							pref_editor.putInt(CALL_TYPE_COLOR_PREF, color);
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
			// The 0–100 range and the start value of 50 are set only when the dialog is first
			// built, and before the listener is attached, so the initial 50 writes nothing.
			seekbar_size.setMax(100);
			seekbar_size.setProgress(50);
			seekbar_size.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					// Lifting the finger closes the slider, so each opening allows one drag.
					sizedialog.dismiss();
					
				}
				
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				
					
				}
				
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// Sizes below 10 are raised to 10, e.g. a drag to 3 applies and stores 10;
					// every intermediate step of a drag is committed.
					if(progress < 10)
						progress = 10;
					
					switch (selectedTextview) {
					case 33:
						textNum.setTextSize(progress);
						pref_editor.putInt(NUMBER_SIZE_PREF, progress);
						pref_editor.commit();
						break;

					case 22:
						textName.setTextSize(progress);
						pref_editor.putInt(NAME_SIZE_PREF, progress);
						pref_editor.commit();
						break;
						
						
					case 11:
						callType.setTextSize(progress);
						pref_editor.putInt(CALL_TYPE_SIZE_PREF, progress);
						pref_editor.commit();
						break;
						
					}
					
				}
			});
			return sizedialog;
		}

		// The chooser's three rows share dialogButtonClick, which tells them apart by view id.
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

		// Unknown ids yield null, so showDialog displays nothing for them.
		default:
			return null;
		}
}

}
