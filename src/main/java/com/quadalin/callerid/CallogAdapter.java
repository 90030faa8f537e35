/*
 * Binds Callog rows to list items. getView inflates call_log_item only when no view is recycled,
 * caches its children in a ViewHolder tag, then fills in the text, direction icon and photo. A
 * missing photo falls back to the caller_default_pic preference. getCount and getItem read the
 * adapter's own entries reference, and updateUI swaps that reference before refreshing.
 * CallLogActivity passes the same list it appends to, so both sides see one list.
 */
package com.quadalin.callerid;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class CallogAdapter extends ArrayAdapter<Callog> {
    int layoutResourceId;
    private ArrayList<Callog> entries;
    private Context context;
    SharedPreferences preferences;
    public CallogAdapter(Context context, int layoutResourceId,
    ArrayList<Callog> entries) {
    super(context, layoutResourceId, entries);
    this.layoutResourceId = layoutResourceId;
    this.entries = entries;
    this.context = context;
    // Read in getView for the default caller picture.
    preferences=PreferenceManager.getDefaultSharedPreferences(context);
    }
   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
           View v = convertView;
          
           final ViewHolder vh;
           // A null convertView means there is no recycled row, so the views are built once and
           // tagged for reuse.
           if (convertView == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            v = inflater.inflate(R.layout.call_log_item, null);
            vh = new ViewHolder();
            vh.item1 = (TextView) v.findViewById(R.id.Caller_Names);
            vh.item2 = (TextView) v.findViewById(R.id.Caller_Numbers);
            vh.item3 = (ImageView) v.findViewById(R.id.Call_Type);
            vh.item4 =(TextView)v.findViewById(R.id.Call_Time);
            vh.item5 =(TextView)v.findViewById(R.id.Call_Duration);
            vh.imageView=(ImageView)v.findViewById(R.id.Caller_Photo);
            v.setTag(vh);
           } else {
            vh = (ViewHolder) v.getTag();
           }

           final Callog custom = entries.get(position);
           if (custom != null) {
        	   // With a cached name, the name and the number both show, also on a reused row whose
        	   // second line was hidden. Without one, the number moves to the first line and the
        	   // second line is hidden.
        	   if(custom.contact_names!=null)
        	   {
        		   vh.item1.setText(custom.contact_names);
        		   vh.item2.setText(custom.PhoneNumbers);
        		   vh.item2.setVisibility(View.VISIBLE);
        	   }
        	   else
        	   {
        		   vh.item1.setText(custom.PhoneNumbers);  
        		   vh.item2.setVisibility(View.GONE);
        	   }
        	   vh.item3.setImageBitmap(custom.call_type);
        	   vh.item4.setText(""+custom.call_date);
        	   vh.item5.setText(custom.call_duration);
        	   if(custom.photos!=null)
        		   vh.imageView.setImageBitmap(custom.photos);
        	   else
        		   vh.imageView.setImageResource(preferences.getInt("caller_default_pic", R.drawable.background_5_thumb));

           }
           return v;
    
    }
/**
 * Replaces the backing reference and redraws. It must run on the UI thread, as it does from
 * onProgressUpdate.
 */
void updateUI(ArrayList<Callog> entries)
{
	this.entries=entries;
	notifyDataSetChanged();
}
   @Override
   public void add(Callog album) {
	   Log.w("contacts","add");
	   entries.add(album);
   }

   public class ViewHolder {
        public TextView item1;
        public TextView item2;
        public ImageView item3;
        public TextView item4;
        public TextView item5;
        public ImageView imageView;
   }


    @Override
    public int getCount() {
        // Counts the entries reference, so a list swapped in by updateUI sets the size.
        return entries.size();
    }

    @Override
    public Callog getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the row position.
        return position;
    }
}
