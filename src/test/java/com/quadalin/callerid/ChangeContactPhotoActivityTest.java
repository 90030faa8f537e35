/*
 * Drives the contact photo editor from its opening image pick to the saved result. Before each
 * test the screen is opened for Alice, with her id in the static ContactActivity.selected_id and
 * her number as PHOTO_NUMBER, and it must at once request a pick from the external image store.
 * picked answers that request with a PNG file; the tests then check framing and scaling, drag and
 * pinch placement, and saving to files and to the contact's photo row.
 */
package com.quadalin.callerid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.Display;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ChangeContactPhotoActivityTest {

	long contact;
	ChangeContactPhotoActivity screen;
	Intent pick;
	/**
	 * Folder where the saved photo and thumbnail are expected, each named after the phone number.
	 */
	File folder = new File(Environment.getExternalStorageDirectory(), "caller id");

	@Before
	public void openFromContacts() {
		PhoneData.register();
		contact = PhoneData.contact("Alice", "5551234");
		ContactActivity.selected_id = String.valueOf(contact);
		Intent start = new Intent().putExtra(ContactActivity.PHOTO_NUMBER, "5551234");
		screen = Robolectric.buildActivity(ChangeContactPhotoActivity.class, start).setup().get();
		// The screen's first act must be this pick request; its intent is kept so that later
		// results can be delivered against it.
		ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
		pick = request.intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
	}

	Bitmap picked(int width, int height) throws Exception {
		Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		image.eraseColor(Color.BLUE);
		File file = new File(screen.getCacheDir(), width + "x" + height + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			image.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		// Returns the framed bitmap that the view now holds; this throws if the pick left no photo
		// in the view.
		return screen.customImageView.selectedPhoto.getPhoto();
	}

	/**
	 * Builds a two-finger event with both pointers at y 100 and span pixels apart on x, so the
	 * distance between the fingers is exactly span.
	 */
	static MotionEvent pinch(int action, float span) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
		for (int i = 0; i < 2; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = 100 + i * span;
			coords[i].y = 100;
		}
		return MotionEvent.obtain(0, 0, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void pickedImageArrivesFramedInWhiteAtTheSizeForTheScreen() throws Exception {
		// Neither a cancelled pick nor a file that cannot be decoded may leave a photo in the
		// view.
		shadowOf(screen).receiveResult(pick, Activity.RESULT_CANCELED, null);
		assertNull(screen.customImageView.selectedPhoto);
		File notAnImage = new File(screen.getCacheDir(), "note.txt");
		Files.write(notAnImage.toPath(), "not an image".getBytes());
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notAnImage)));
		assertNull(screen.customImageView.selectedPhoto);

		Display display = screen.getWindowManager().getDefaultDisplay();
		// Border width in pixels added on every side of the picked image; on a 480 px wide display
		// it is 8.
		int border = display.getWidth() / 60;
		float landscape = 0.7f * display.getWidth() / 400;
		float portrait = 0.4f * display.getHeight() / 900;
		// Each row holds the picked width and height, then the expected inner size. On a 480 px
		// wide display the 400 x 200 image scales by 0.7 * 480 / 400 = 0.84 to 336 x 168, and the
		// border makes it 352 x 184; the 40 x 60 image is expected unscaled.
		int[][] sizes = { { 400, 200, (int) (400 * landscape), (int) (200 * landscape) },
				{ 100, 900, (int) (100 * portrait), (int) (900 * portrait) }, { 40, 60, 40, 60 } };
		for (int[] size : sizes) {
			Bitmap framed = picked(size[0], size[1]);
			assertEquals(size[2] + 2 * border, framed.getWidth());
			assertEquals(size[3] + 2 * border, framed.getHeight());
			assertEquals(Color.WHITE, framed.getPixel(0, 0));
			assertEquals(Color.BLUE, framed.getPixel(framed.getWidth() / 2, framed.getHeight() / 2));
		}
	}

	@Test
	public void dragAndPinchPlaceTheImageAndSaveWritesFilesAndTheContactsPhoto() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		CustomImageView view = screen.customImageView;
		// A drag before any image is picked moves nothing.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 40, 30, 0));
		picked(100, 80);
		CustomImage image = view.selectedPhoto;
		// Starting centre; a drag from (10, 10) to (40, 30) must move it by exactly (30, 20).
		float cx = image.cx, cy = image.cy;
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 40, 30, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 40, 30, 0));
		assertEquals(cx + 30, image.cx, 0.01);
		assertEquals(cy + 20, image.cy, 0.01);

		// Pointer index 1 goes down at a span of 200, which starts the pinch; the factors expected
		// after each later span follow.
		view.dispatchTouchEvent(pinch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200));
		view.dispatchTouchEvent(pinch(MotionEvent.ACTION_MOVE, 400));
		view.dispatchTouchEvent(pinch(MotionEvent.ACTION_MOVE, 1200));
		assertEquals(3f, image.getScalefactor(), 0.01);
		view.dispatchTouchEvent(pinch(MotionEvent.ACTION_MOVE, 3600));
		assertEquals(5f, image.getScalefactor(), 0.01);
		view.dispatchTouchEvent(pinch(MotionEvent.ACTION_MOVE, 360));
		assertEquals(0.5f, image.getScalefactor(), 0.01);

		screen.findViewById(R.id.save_image).performClick();
		Bitmap saved = BitmapFactory.decodeFile(new File(folder, "5551234.png").getPath());
		Bitmap thumb = BitmapFactory.decodeFile(new File(folder, "5551234_thumb.png").getPath());
		// The saved image has the size of the editing layout and the thumbnail a fifth of it,
		// rounded, so a 480 x 700 layout gives a 96 x 140 thumbnail.
		assertEquals(screen.relLayout.getWidth(), saved.getWidth());
		assertEquals(screen.relLayout.getHeight(), saved.getHeight());
		assertEquals(Math.round(saved.getWidth() / 5f), thumb.getWidth());
		assertEquals(Math.round(saved.getHeight() / 5f), thumb.getHeight());
		// The pixel under the image centre after the drag and pinches must be blue, so the saved
		// file keeps the placement shown on screen.
		assertEquals(Color.BLUE, saved.getPixel((int) image.cx, (int) image.cy));

		Cursor photo = PhoneData.resolver().query(ContactsContract.Data.CONTENT_URI, null, "raw_contact_id = ?",
				new String[] { String.valueOf(contact) }, null);
		assertTrue(photo.moveToFirst());
		assertEquals(ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE, photo.getString(photo.getColumnIndex("mimetype")));
		byte[] png = photo.getBlob(photo.getColumnIndex(ContactsContract.CommonDataKinds.Photo.PHOTO));
		assertEquals(saved.getWidth(), BitmapFactory.decodeByteArray(png, 0, png.length).getWidth());
		// A second save updates that photo row rather than adding one.
		screen.findViewById(R.id.save_image).performClick();
		// Counting every Data row means the second save may leave nothing but this one photo row.
		assertEquals(1, PhoneData.resolver().query(ContactsContract.Data.CONTENT_URI, null, null, null, null).getCount());

		assertEquals(ContactActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void withoutMountedStorageSaveWritesNothingAndAsksForASdCard() throws Exception {
		// The same pick as in the other test, but with storage unmounted: save must stop before
		// writing the file or the contact row.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		picked(100, 80);
		screen.findViewById(R.id.save_image).performClick();
		assertEquals("Please insert SD Card", ShadowToast.getTextOfLatestToast());
		assertFalse(new File(folder, "5551234.png").exists());
		assertFalse(PhoneData.resolver().query(ContactsContract.Data.CONTENT_URI, null, null, null, null).moveToFirst());
	}
}
