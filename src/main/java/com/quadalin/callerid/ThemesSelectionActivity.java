/*
 * Lets the user pick one of eight call-screen themes from a grid. Each theme is a position shared
 * by five parallel arrays of drawable ids: the grid thumbnail, receive button, end button, call
 * background and caller picture. A tap stores the four non-thumbnail ids for that position in the
 * default SharedPreferences and refreshes the grid. It then opens a dialog whose text leads to
 * EditDisplayActivity. The adapter highlights a cell by comparing that theme's background id with
 * the stored one.
 */
package com.quadalin.callerid;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ironsource.mobilcore.MobileCore;

public class ThemesSelectionActivity extends Activity {

	/**
	 * The editor is created once in onCreate and reused for every selection.
	 */
	SharedPreferences.Editor pref_editor;
	SharedPreferences preferences;
	/**
	 * These keys hold drawable resource ids stored as ints. The theme background is read back with
	 * background_5 as its default.
	 */
	public static final String RECV_CALL_BTN_BACKGROIND = "recv_call_btn_background";
	public static final String END_CALL_BTN_BACKGROIND = "end_call_btn_background";
	public static final String CALL_THEME_BACKGROIND = "call_theme_background";
	public static final String CALLER_DEFAULT_PIC = "caller_default_pic";
	int height,width;
	/**
	 * lp1 sizes each grid cell and lp2 sizes each preview image. Every inflated cell shares these
	 * same two objects.
	 */
	LinearLayout.LayoutParams lp1;
	RelativeLayout.LayoutParams lp2;


	/**
	 * getCount uses this length, so the four arrays below must stay index-aligned with it and be
	 * at least as long.
	 */
	Integer[] imageIDs = { R.drawable.theme_1, R.drawable.theme_2,
		R.drawable.theme_3,
		R.drawable.theme_4, R.drawable.theme_5, R.drawable.theme_6,
		R.drawable.theme_7, R.drawable.theme_8 };

	Integer[] recv_btn = {R.drawable.call_btn_1,
			R.drawable.call_btn_2,R.drawable.call_btn_3,R.drawable.call_btn_4,R.drawable.call_btn_5,
			R.drawable.call_btn_6,R.drawable.call_btn_7,R.drawable.call_btn_2};

	Integer[] end_btn = {R.drawable.cut_btn_1,R.drawable.cut_btn_2,R.drawable.cut_3,
			R.drawable.cut_btn_4,R.drawable.cut_btn_5,R.drawable.cut_btn_6,R.drawable.cut_btn_7,
			R.drawable.cut_btn_2};

	Integer[] theme_back = {R.drawable.background_1,R.drawable.background_2,
			R.drawable.background_3,R.drawable.background_4,R.drawable.background_5,
			R.drawable.background_6,R.drawable.background_7,R.drawable.background_8};

	Integer[] caller_pic = {R.drawable.background_1_thumb,R.drawable.background_2_thumb,
			R.drawable.background_3_thumb,R.drawable.background_4_thumb,R.drawable.background_5_thumb,
			R.drawable.background_6_thumb,R.drawable.background_7_thumb,R.drawable.background_8_thumb};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// MobileCore is initialized first because the next line sets the content view through its
		// slider.
		MobileCore.init(ThemesSelectionActivity.this, "YOUR_MOBILECORE_DEVELOPER_HASH", MobileCore.LOG_TYPE.PRODUCTION, MobileCore.AD_UNITS.ALL_UNITS);
		MobileCore.getSlider().setContentViewWithSlider(ThemesSelectionActivity.this, R.layout.select_theam_layout);

		Display display = getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();

		// For a 720x1280 display, lp1 becomes 360x512 (1280/2.5) and lp2 becomes 240x426.
		lp1 = new LinearLayout.LayoutParams(width/2, (int) (height/2.5));
		lp2 = new RelativeLayout.LayoutParams(width/3, height/3);

		preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		pref_editor = preferences.edit();

		final GridView themeGridView = (GridView) findViewById(R.id.gridview);
		final ImageAdapter adapter;
		adapter = new ImageAdapter(this);
		themeGridView.setAdapter(adapter);

		// take the grid available in the xml layout and set adapter

		themeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// position indexes all five arrays directly. The preferences are saved before the
			// dialog appears, so the choice holds even if the dialog is closed without tapping.
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {

				
				final Dialog dialog = new Dialog(ThemesSelectionActivity.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.button_dialog);
				
				TextView tv1 = (TextView) dialog.findViewById(R.id.dialog_text1);
				TextView tv2 = (TextView) dialog.findViewById(R.id.dialog_text2);
				TextView tv3 = (TextView) dialog.findViewById(R.id.dialog_text3);
				tv1.setText("Personalize Theme");
				// Only the first text line acts as the dialog's action, so the other two are
				// hidden.
				tv2.setVisibility(View.GONE);
				tv3.setVisibility(View.GONE);
				
				
		

				pref_editor.putInt(END_CALL_BTN_BACKGROIND, end_btn[position]);
				pref_editor.putInt(CALLER_DEFAULT_PIC, caller_pic[position]);
				pref_editor.putInt(RECV_CALL_BTN_BACKGROIND, recv_btn[position]);
				pref_editor.putInt(CALL_THEME_BACKGROIND, theme_back[position]);
				// commit runs before notifyDataSetChanged so that getView reads the new background
				// id and moves the highlight.
				pref_editor.commit();
				adapter.notifyDataSetChanged();

				// Tapping the text opens the editor and then dismisses the dialog.
				tv1.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View arg0)
                    {
					
						
					Intent intent  = new Intent(ThemesSelectionActivity.this, EditDisplayActivity.class);
					startActivity(intent);
					dialog.dismiss();
					
					
					
                    }
					
					
				});
				dialog.show();

			}

		});

	}

	/**
	 * The grid adapter is sized by imageIDs. Items and item ids are just the positions, and it
	 * reads the outer activity's arrays, layout params and preferences.
	 */
	public class ImageAdapter extends BaseAdapter {


		private Context context;

		/**
		 * context must be an Activity, because getView casts it to get a layout inflater.
		 */
		public ImageAdapter(Context context) {

			this.context = context;


		}

		public int getCount() {


			return imageIDs.length;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {


			ViewHolder holder = null;

			// New cells are inflated once and given the shared layout params. Recycled cells reuse
			// the holder kept in their tag, which avoids repeated findViewById calls.
			if (convertView == null) {
				LayoutInflater inflater = ((Activity) context).getLayoutInflater();
				holder = new ViewHolder();

				convertView = inflater.inflate(R.layout.theme_grid_item,null);

				holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.itemlayout);
				holder.themeframe = (RelativeLayout) convertView.findViewById(R.id.theme_frame);
				holder.icon = (ImageView) convertView.findViewById(R.id.imageview);

				holder.itemLayout.setLayoutParams(lp1);
				holder.icon.setLayoutParams(lp2);
				
			

				convertView.setTag(holder);

			} else {

				holder = (ViewHolder) convertView.getTag();

				
			}

			// The cell whose background id equals the stored one gets a solid frame colour. With
			// nothing stored, the default background_5 makes position 4 appear selected. Both
			// branches set the same padding, so recycled cells keep the same inset.
			if(theme_back[position]  == preferences.getInt(CALL_THEME_BACKGROIND, R.drawable.background_5))
			{
				holder.themeframe.setBackgroundColor(Color.parseColor("#CC3300"));
				holder.themeframe.setPadding(5,5,5,5);

			}
			else
			{
				holder.themeframe.setBackgroundResource(R.drawable.background_with_shadow);
				holder.themeframe.setPadding(5,5,5,5);
			}




			holder.icon.setImageResource(imageIDs[position]);
			System.gc();

			return convertView;
		}



	}

	/**
	 * Holds a grid cell's three child views and is stored as that cell's tag.
	 */
	class ViewHolder {

		LinearLayout itemLayout;
		ImageView icon;
		RelativeLayout themeframe;
	}
}
