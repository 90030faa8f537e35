package com.quadalin.callerid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes a picked image from the content resolver at a requested size: sampled down by powers of
 * two while reading, then scaled to exactly that size.
 */
public class LoadImageClass {

	/**
	 * Returns null when the image cannot be opened or decoded.
	 */
	public static Bitmap decodeSampledBitmapFromResource(Context context, Uri uri, int reqWidth, int reqHeight) {
		// No size to scale to: the caller could not read the image's bounds.
		if (reqWidth <= 0 || reqHeight <= 0)
			return null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			InputStream in = context.getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			// The largest power of two that keeps both sides at least as large as requested.
			options.inSampleSize = 1;
			while (options.outWidth / (options.inSampleSize * 2) >= reqWidth
					&& options.outHeight / (options.inSampleSize * 2) >= reqHeight)
				options.inSampleSize *= 2;
			options.inJustDecodeBounds = false;
			in = context.getContentResolver().openInputStream(uri);
			Bitmap sampled = BitmapFactory.decodeStream(in, null, options);
			in.close();
			if (sampled == null)
				return null;
			return Bitmap.createScaledBitmap(sampled, reqWidth, reqHeight, true);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
