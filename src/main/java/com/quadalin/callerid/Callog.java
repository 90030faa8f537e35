/*
 * Holds one call log row for display: name, number, direction icon, formatted time, duration and
 * optional photo. CallLogActivity fills it and CallogAdapter reads it.
 */
package com.quadalin.callerid;

import android.graphics.Bitmap;

public class Callog {
	String contact_names;
	String PhoneNumbers;
	Bitmap call_type;
	String call_date;
	String call_duration;
	Bitmap photos;
	public Callog( String contact_names,String PhoneNumbers,Bitmap call_type,String call_date,String call_duration,Bitmap photo)
	{
		this.contact_names=contact_names;
		this.PhoneNumbers=PhoneNumbers;
		this.call_type=call_type;
		this.call_date=call_date;
		this.call_duration=call_duration;
		this.photos=photo;
	}
}
