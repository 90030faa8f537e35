package com.quadalin.callerid;

import android.graphics.Bitmap;

/**
 * Holds one message row, with the date kept as already-formatted text.
 */
public class SmsItem {

	String name;     // contact names
	String number;   // contact phone number
	String date;     // sms received date and time
	String body;     // sms message text
	Bitmap photo;

	/**
	 * Body comes before date here; both are Strings, so swapped arguments still compile.
	 */
	public SmsItem(String name, String num, String body, String date,
			Bitmap photo) {
		this.name = name;
		this.number = num;
		this.date = date;
		this.body = body;
		this.photo = photo;
	}
}
