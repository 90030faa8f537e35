/*
 * Lets the user pick a gallery image and shows it, framed in white, inside a CustomImageView. On
 * save it renders the whole layout to a bitmap, writes that bitmap and a one-fifth-size thumbnail
 * to the caller id folder, and stores it as the selected contact's photo. onCreate opens the
 * picker right away, and onActivityResult decodes the chosen image scaled to the screen and hands
 * it to the view. The save button calls save, which touches the contact and the media store only
 * after the file write succeeds. Both buttons return to ContactActivity.
 */
package com.quadalin.callerid;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ChangeContactPhotoActivity extends Activity {
	Uri mImageUri;
	private static final int PICK_FROM_GALLERY =0;
	Gallery frames_gallery,filters_gallery;
	/**
	 * Static and public, so the picked image outlives this activity instance and other classes can
	 * reach it.
	 */
	public static Bitmap src_bitmap;
	LinearLayout edit_options;
	LinearLayout crop_btns;
	RelativeLayout relLayout;
	public CustomImageView customImageView;
	Bitmap resultImage;
    /**
     * Both names come from the PHOTO_NUMBER extra. The thumbnail name matches the path
     * CallLogActivity.getContactPhoto reads.
     */
    String file_name,file_name_thumb;
    boolean saved;
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_photo_layout);
        relLayout=(RelativeLayout)findViewById(R.id.customimageView);
        customImageView=new CustomImageView(this);
        relLayout.addView(customImageView);
        // If the extra is missing, string concatenation yields the name "null.png".
        file_name =getIntent().getStringExtra(ContactActivity.PHOTO_NUMBER)+".png";
        file_name_thumb=getIntent().getStringExtra(ContactActivity.PHOTO_NUMBER)+"_thumb"+".png";
        // The picker starts before the buttons are wired; its result arrives through
        // onActivityResult after onCreate returns.
        Intent i = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(i,PICK_FROM_GALLERY);
        ImageButton save_image,save_cancel;
       
        save_image=(ImageButton)findViewById(R.id.save_image);
        save_cancel=(ImageButton)findViewById(R.id.save_cancle);
        
        save_image.setOnClickListener(buttonClickListner);
        save_cancel.setOnClickListener(buttonClickListner);
       
	}
     View.OnClickListener buttonClickListner=new View.OnClickListener() {          
    	 @Override
         public void onClick(View v) {
         switch (v.getId()) {
          case R.id.save_image:
          // The bitmap takes the layout's current size, and drawing the layout into it captures
          // the framed image as displayed.
          resultImage=Bitmap.createBitmap(relLayout.getWidth(), relLayout.getHeight(),Bitmap.Config.ARGB_8888);
          Canvas c=new Canvas(resultImage);
          relLayout.draw(c);
              save();
              Intent intent=new Intent(ChangeContactPhotoActivity.this,ContactActivity.class);
              startActivity(intent);
              finish();
         break;
         case R.id.save_cancle: 
      	 Intent intent2=new Intent(ChangeContactPhotoActivity.this,ContactActivity.class);
       	  startActivity(intent2);
       	  finish();
		 break;
         default:
         break;
         }
         }
    };
	 @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        // A null result intent, for example when the picker is dismissed, or one without a picked
        // image changes nothing.
        if (imageReturnedIntent != null) {
            Uri selectedImage = null;
            // Only the gallery request is handled; any result other than RESULT_OK leaves
            // selectedImage null.
            switch (requestCode) {
                case PICK_FROM_GALLERY:
                if (resultCode == RESULT_OK) {
                	Log.d("test","image from gallery");
                	selectedImage = imageReturnedIntent.getData();
                }
                break;
            }
            
            Log.d("test","image from gallery url "+selectedImage);
           
            Bitmap phoBitmap=selectedImage == null ? null : getPhoto(selectedImage);
            if(phoBitmap !=null)
            {
            // Kept in the static field and then passed to the view.
            src_bitmap=phoBitmap;
            customImageView.setSticker(src_bitmap);
            }
        }
	 }
	/**
	 * Finds the raw contact's existing photo data row and updates it, or inserts a new one if
	 * there is none. Bitmap.compress ignores the quality argument for PNG.
	 */
	public  void setContactPhoto(ContentResolver c,long personId, Bitmap bit) {
		Log.d("cotact", personId+"");
		ByteArrayOutputStream streamy = new ByteArrayOutputStream();
		bit.compress(Bitmap.CompressFormat.PNG, 0, streamy);
		byte[] photo = streamy.toByteArray();
		ContentValues values = new ContentValues();
		// -1 marks that no existing photo row was found.
		int photoRow = -1;
		// personId is a long, so only digits enter the concatenated selection.
		String where =
				ContactsContract.Data.RAW_CONTACT_ID + " = " +
						personId + " AND " + ContactsContract.Data.MIMETYPE + "=='" +
						ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE + "'";
		Cursor cursor =
				c.query(ContactsContract.Data.CONTENT_URI, null, where,
						null, null);
		int idIdx = cursor.getColumnIndexOrThrow(ContactsContract.Data._ID);
		if (cursor.moveToFirst()) {
			photoRow = cursor.getInt(idIdx);
		}
		cursor.close();
		values.put(ContactsContract.Data.RAW_CONTACT_ID, personId);
		// IS_SUPER_PRIMARY set to 1 makes this photo the default for the aggregated contact.
		values.put(ContactsContract.Data.IS_SUPER_PRIMARY, 1);
		values.put(ContactsContract.CommonDataKinds.Photo.PHOTO, photo);
		values.put(ContactsContract.Data.MIMETYPE,
				ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
		if (photoRow >= 0) {
			c.update(
					ContactsContract.Data.CONTENT_URI,
					values,
					ContactsContract.Data._ID + " = " + photoRow, null);
		} else {
			c.insert(ContactsContract.Data.CONTENT_URI, values);
		}               
	}
	/**
	 * Does the same update-or-insert as setContactPhoto, but takes the id from the last segment of
	 * a raw contact URI and uses this activity's resolver and managedQuery.
	 */
	void change_photo(Uri rawContactUri,Bitmap bit)
	{
		Log.d("photo",rawContactUri+"");
		ByteArrayOutputStream streamy = new ByteArrayOutputStream();
		bit.compress(Bitmap.CompressFormat.PNG, 0, streamy);
		byte[] photo = streamy.toByteArray();
		ContentValues values = new ContentValues();
		int photoRow = -1;
		String where =
				ContactsContract.Data.RAW_CONTACT_ID + " == " +
						ContentUris.parseId(rawContactUri) + " AND " + ContactsContract.Data.MIMETYPE + "=='" +
						ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE + "'";
		Cursor cursor =
		managedQuery(ContactsContract.Data.CONTENT_URI, null, where,
						null, null);
		int idIdx = cursor.getColumnIndexOrThrow(ContactsContract.Data._ID);
		if (cursor.moveToFirst()) {
			photoRow = cursor.getInt(idIdx);
		}
		cursor.close();
		values.put(ContactsContract.Data.RAW_CONTACT_ID,ContentUris.parseId(rawContactUri));
		values.put(ContactsContract.Data.IS_SUPER_PRIMARY, 1);
		values.put(ContactsContract.CommonDataKinds.Photo.PHOTO, photo);
		values.put(ContactsContract.Data.MIMETYPE,
				ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
		if (photoRow >= 0) {
			getContentResolver().update(
					ContactsContract.Data.CONTENT_URI,
					values,
					ContactsContract.Data._ID + " = " + photoRow, null);
		} else {
			getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
		}
	}
	/**
	 * Reads the image size with a bounds-only decode, then has LoadImageClass decode it at a size
	 * fitted to the screen. It returns a copy with a white border, or null if decoding fails.
	 */
	Bitmap  getPhoto(Uri selectedImage)
	{
		 InputStream inputStream=null;
    	 try {
    		 inputStream = getContentResolver().openInputStream(selectedImage);
			 } catch (FileNotFoundException e) 
			 {
			 e.printStackTrace();
			}
    	 BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
         bitmapOptions.inJustDecodeBounds = true; // obtain the size of the image, without loading it in memory
         BitmapFactory.decodeStream(inputStream, null, bitmapOptions);

         int imageWidth = bitmapOptions.outWidth;
         int imageHeight = bitmapOptions.outHeight;
         Log.d("test","File image without load "+imageWidth+" , "+imageHeight);
			try {
				getContentResolver().openInputStream(selectedImage).close();
			} catch (IOException e) {
				e.printStackTrace();
			}
         Bitmap phoBitmap;
         
         // Wider images are scaled to 70% of the display width. Example: 2000x1000 on a 1080-wide
         // display gives a scale of 0.378 and a request of 756x378.
         if(imageWidth > imageHeight){
        	 if(imageWidth>0.7f){
        		 float bit_scale=0.7f*getWindowManager().getDefaultDisplay().getWidth()/imageWidth;
        		 imageWidth=(int)(imageWidth *bit_scale);
                 imageHeight=(int)(imageHeight *bit_scale);
        		 phoBitmap=LoadImageClass.decodeSampledBitmapFromResource(this, selectedImage, imageWidth, imageHeight);
        	 }else{
        		 phoBitmap=LoadImageClass.decodeSampledBitmapFromResource(this, selectedImage, imageWidth, imageHeight);
        	 }
		}
         else{
        	 // Taller or square images are scaled only when they exceed 40% of the display height.
        	 // Example: 1000x3000 on a 1920-high display gives a scale of 0.256 and a request of
        	 // 256x768; smaller images are requested at their own size.
        	 if(imageHeight>0.4f*(getWindowManager().getDefaultDisplay().getHeight())){
        		 float bit_scale=0.4f*getWindowManager().getDefaultDisplay().getHeight()/imageHeight;
        		 imageWidth=(int)(imageWidth *bit_scale);
                 imageHeight=(int)(imageHeight *bit_scale);
        		 phoBitmap=LoadImageClass.decodeSampledBitmapFromResource(this, selectedImage, imageWidth,imageHeight );
        	 }else{
        		 phoBitmap=LoadImageClass.decodeSampledBitmapFromResource(this, selectedImage, imageWidth,imageHeight );
        	 }
         }   
         if(inputStream != null)
			{
			 try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			}
         Bitmap boundryImage;
         if(phoBitmap==null)
         {
        	boundryImage=null; 
         }
         else
         {
         Display d1=getWindowManager().getDefaultDisplay();       
         // Integer division happens before the float assignment: a width of 1080 gives 18 and 1079
         // gives 17. Each dimension then grows by twice that.
         float boundryW=d1.getWidth()/60;
         boundryImage=Bitmap.createBitmap((int)(phoBitmap.getWidth()+2*boundryW), (int)(phoBitmap.getHeight()+2*boundryW), Bitmap.Config.ARGB_8888);
         Canvas canvas=new Canvas(boundryImage);
         // Filling white before drawing the image at the border offset leaves a white frame on all
         // four sides.
         canvas.drawColor(Color.WHITE);
         canvas.drawBitmap(phoBitmap, boundryW,boundryW, new Paint());
         }
         return boundryImage;
	}
	/**
	 * The same folder CallLogActivity reads thumbnails from.
	 */
	final String local_path=Environment.getExternalStorageDirectory().getAbsolutePath() + "/caller id/";
	/**
	 * After a successful write, it makes the image the chosen contact's photo, announces external
	 * storage where the platform allows it and scans the full-size file so it appears in the gallery.
	 */
	void save(){
	      saved = saveBitmapToSDCard(resultImage);
	    if(saved){
	    	// Long.parseLong throws if selected_id is not a decimal number.
	    	setContactPhoto(getContentResolver(), Long.parseLong(ContactActivity.selected_id), resultImage);
	    	 // From KitKat on only the system may send this broadcast; the scan below still runs.
	    	 if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
	    	 sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
             Uri.parse("file://" + Environment.getExternalStorageDirectory())));
	    	 scanNewImageAdded();
	      Toast.makeText(this, "Pic Saved in Caller ID as  "+file_name, Toast.LENGTH_LONG).show();
	    }
	    else
	    	Log.d("check","image not saved");
	    
	}
	/**
	 * The anonymous client connects as it is created, scans only the full-size file once
	 * connected, and disconnects when the scan completes. The application context keeps the
	 * connection usable after this activity finishes right after saving.
	 */
	private void scanNewImageAdded(){
        Log.i("check", "adding image to media store...");
       
	    	new MediaScannerConnection.MediaScannerConnectionClient() {
        private MediaScannerConnection con=null;
        {
            con = new MediaScannerConnection(ChangeContactPhotoActivity.this.getApplicationContext(), this);
        con.connect();
        Log.i("check", "Connection to MediaStore created...");
        }
        @Override
        public void onMediaScannerConnected() {
            con.scanFile(local_path+file_name, "image/png");
            Log.i("check", "mImageSavePath scanning started..."+local_path+file_name);
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            con.disconnect();
            Log.i("check", "scanning completed...");
        }
    };
	}
	/**
	 * Writes the full PNG and then a 0.2-scale thumbnail. The return value is the thumbnail's
	 * compress result, or false on any exception. A null bitmap throws inside the try and so also
	 * returns false. When storage is not mounted, it shows a toast and returns false.
	 */
	boolean  saveBitmapToSDCard(Bitmap bitmap){
	    boolean mExRes = false;
	    if (bitmap == null)
	      Log.d("check","bitmap is null");
	    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
	    File contact_dir=new File(local_path);
	    boolean exists=contact_dir.exists();
	    if(!exists)
	    	contact_dir.mkdirs();
	    FileOutputStream out = null, out_thumb = null;
	    try {
	     out = new FileOutputStream(local_path+file_name);
	     // PNG ignores the quality value of 100.
	     mExRes = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
	     out.flush();
	     out.close();
	     
		 Bitmap thumb_bitmap=null;
	     if(bitmap!=null){	
    	 Matrix m = new Matrix();
    	  // A 1080x1300 render gives a 216x260 thumbnail; the true flag filters during scaling.
    	  m.setScale(.2f, .2f);
    	  thumb_bitmap = Bitmap.createBitmap(bitmap, 0, 0,bitmap.getWidth(), bitmap.getHeight(), m, true);}
	     out_thumb = new FileOutputStream(local_path+file_name_thumb);
	     // This overwrites the full-size result, so success reported to save reflects the
	     // thumbnail write.
	     mExRes = thumb_bitmap.compress(Bitmap.CompressFormat.PNG, 100, out_thumb);
	     out_thumb.flush();
	     out_thumb.close();
	    } catch (FileNotFoundException e) {
	     e.printStackTrace();
	     mExRes = false;
	    } catch (IOException e) {
	     e.printStackTrace();
	     mExRes = false;
	    }catch (Exception e) {
	     e.printStackTrace();
	     mExRes = false;
	    }finally {
	     // Closes whatever a failed write left open; closing a closed stream does nothing.
	     try {
	      if(out != null) out.close();
	      if(out_thumb != null) out_thumb.close();
	     } catch (IOException e) {
	      e.printStackTrace();
	     }
	    }
	}
	    else{
	    	Toast.makeText(this, "Please insert SD Card", Toast.LENGTH_LONG).show();
	    }
	    return mExRes;
	}
}
