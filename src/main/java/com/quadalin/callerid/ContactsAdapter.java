/*
 * Binds Contacts rows to list items that show the name, the number and a photo. It keeps its own
 * reference to the list it is given and serves getCount, getItem and getView from it. Changes to
 * that list therefore appear after updateUI. Rows without a bitmap show a drawable resource id
 * read from default shared preferences.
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

public class ContactsAdapter extends ArrayAdapter<Contacts>
{
	private ArrayList<Contacts> entries;
	private Context context;
	int layoutResourceId;
	SharedPreferences preferences;
	
	public ContactsAdapter(Context ctx, int layout_id, ArrayList<Contacts> entries)
	{
		super(ctx, layout_id, entries);
		this.layoutResourceId = layout_id;
		this.entries = entries;
		this.context = ctx;
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}
	
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View v = convertView;
		ViewHolder holder = null;
		// A recycled row keeps its ViewHolder in the tag, so inflation and the findViewById
		// lookups happen only for new rows. The tag is set whenever a row is inflated, so the cast
		// below always finds a holder.
		if(convertView == null){
			LayoutInflater inflater = ((Activity)context).getLayoutInflater();
	        v = inflater.inflate(R.layout.contact_item, null);
			holder = new ViewHolder();
			holder.item1 = (TextView) v.findViewById(R.id.contact_names);
			holder.item2 = (TextView) v.findViewById(R.id.phone_numbers);
			holder.imageView = (ImageView) v.findViewById(R.id.contact_photo);
			v.setTag(holder);
        }
		else 
        {
            holder=(ViewHolder)convertView.getTag();
        }
		Contacts custom = entries.get(position);
        if(custom != null){
	        holder.item1.setText(custom.ContactNames);
	        holder.item2.setText(custom.PhoneNumbers);
	        if(custom.photos!=null)
	        	holder.imageView.setImageBitmap(custom.photos);
	        else
	        	holder.imageView.setImageResource(preferences.getInt("caller_default_pic", R.drawable.background_5_thumb));
        }
        
        return v;
	}
	public synchronized void updateUI(ArrayList<Contacts> entries)
	{
		// Replaces the backing reference before notifying, so getCount and getView read the new
		// list from then on.
		this.entries = entries;
        setNotifyOnChange(false);
        notifyDataSetChanged();
	}
	public int getCount()
	{
		return entries.size();
	}
	
	public Contacts getItem(int position)
	{
		return entries.get(position);
	}
	
	public long getItemId(int position)
	{
		// The item id is just the row position.
		return position;
	}
	
	/**
	 * Caches the child views of one row; only item1, item2 and imageView are filled in.
	 */
	public class ViewHolder 
    {
        public TextView item1;
        public TextView item2;
        public TextView item3;
        public TextView item4;
        public TextView item5;
        public ImageView imageView;
    }
}
