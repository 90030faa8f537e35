/*
 * Shows one fixed sample text per font asset path, drawn in that font, with size and cell
 * dimensions worked out once from the screen in the constructor. Each getView call builds a new
 * TextView and loads its Typeface from assets, and an item and its id are both just the position.
 */
package com.quadalin.callerid;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class FontGalleryAdapter extends BaseAdapter{

	private Context ctx;
	String [] fonts;
	int height;
	int width;
	int fontsize;
	public FontGalleryAdapter(Context baseContext,String[] font) {
		this.ctx = baseContext;
		width = baseContext.getResources().getDisplayMetrics().widthPixels;
		fonts = font;
		DisplayMetrics dm = baseContext.getResources().getDisplayMetrics();
		width = dm.widthPixels;
		height = dm.heightPixels;
		// Screens wider than 480 px get a font a 25th of the screen height, others a 10th, both
		// passed to setTextSize as sp. For example, 480x800 gives 80 and 720x1280 gives 51.
		if(width > 480){
			fontsize = height/25;
		}else{
			fontsize = height/10;
		}
	}

	@Override
	public int getCount() {
		return fonts.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = new TextView(ctx);
		Log.d("check", "TextAdapter getView "+position);
		tv.setText("Ab 12");
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.WHITE);
		Typeface type = Typeface.createFromAsset(ctx.getAssets(),fonts[position]);
		tv.setTypeface(type);
		tv.setPadding(0, 0, 0, 0);
		tv.setTextSize(fontsize);
		
		// Each cell spans the full screen width and one fifth of the screen height.
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(width, height/5);
		tv.setLayoutParams(lp);
		return tv;
	}
	 
}
