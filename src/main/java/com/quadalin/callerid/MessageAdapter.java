/*
 * Shows inbox messages as list rows: getView builds each row from the SmsItem at a position, and
 * updateUI points the adapter at a new list and redraws. Each row shows the contact name or the
 * raw number, a stored photo or a default picture, and a one-line body preview.
 */
package com.quadalin.callerid;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends ArrayAdapter<SmsItem> {

	private Context context;
	int layoutResourceId;
	private List<SmsItem> entries;
	SharedPreferences preferences;

	public MessageAdapter(Context context, int textViewResourceId,
			List<SmsItem> smsdata) {

		super(context, textViewResourceId, smsdata);
		layoutResourceId = textViewResourceId;
		this.entries = smsdata;
		this.context = context;
		preferences = PreferenceManager.getDefaultSharedPreferences(context);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The context passed to the constructor must be an Activity, because the inflater is taken
		// from it; any other Context fails this cast.
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();
		View v = inflater.inflate(layoutResourceId, null);

		ImageView photo_view = (ImageView) v.findViewById(R.id.msg_photo);
		TextView name_num = (TextView) v.findViewById(R.id.name_num);
		TextView msg_line = (TextView) v.findViewById(R.id.msg_body);

		msg_line.setMaxLines(1);

		// A null entry leaves the freshly inflated row with its layout defaults.
		if (entries.get(position) != null) {

			// A null name means no contact matched the sender's number, so the number is shown
			// instead.
			if (entries.get(position).name == null) {
				name_num.setText(entries.get(position).number);
			} else {
				name_num.setText(entries.get(position).name);
			}

			if (entries.get(position).photo != null) {
				photo_view.setImageBitmap(entries.get(position).photo);
			} else {
				// Uses the drawable id saved under caller_default_pic, or the bundled thumbnail
				// when that key was never written.
				photo_view.setImageResource(
						preferences.getInt("caller_default_pic", R.drawable.background_5_thumb));
			}
			msg_line.setText(entries.get(position).body);

		}
		return v;

	}

	public synchronized void updateUI(ArrayList<SmsItem> smsList) {

		// The list is read by getView on the next redraw, so rows appended to it appear after this
		// call.
		entries = smsList;

		setNotifyOnChange(false);
		notifyDataSetChanged();
	}
}
