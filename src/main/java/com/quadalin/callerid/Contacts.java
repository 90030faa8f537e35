/*
 * Holds one contact row: its id, display name, a single phone number and a thumbnail bitmap, null
 * when none was found.
 */
package com.quadalin.callerid;

import android.graphics.Bitmap;

public class Contacts 
{
	String contactid;
	int contacturi;
	String ContactNames;
	String PhoneNumbers;
	Bitmap photos;
	
	public Contacts(String contactid, String contactname, String phone, Bitmap photo)
	{
		this.contactid = contactid;
		this.ContactNames = contactname;
		this.PhoneNumbers = phone;
		this.photos = photo;
	}
}
