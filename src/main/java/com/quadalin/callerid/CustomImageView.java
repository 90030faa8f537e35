/*
 * A view that shows one sticker bitmap and lets the user drag it with one finger, turn it with two
 * and pinch to scale it. setSticker wraps the bitmap in a CustomImage, which onDraw paints. Each
 * touch event goes to the scale and gesture detectors first. onTouchEvent then moves or rotates
 * the sticker by the change since the previous event. The pinch scale is kept in the view and
 * copied to the sticker on every scale step.
 */
package com.quadalin.callerid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

public class CustomImageView extends View {

	public Drawable themeDrawable;

	Bitmap frame;

	ScaleGestureDetector mScaleDetector;
	GestureDetector myGestureDetector;
	GestureDetector.SimpleOnGestureListener myGestureListener;
	boolean erase;
	float initX;
	float initY;
	float preAngle;
	public static boolean edited = false;
	Context ctx;
	int selectedSticker = -1;
	public CustomImage selectedPhoto;
	public static int image_touched = -1;
	
	public CustomImageView(Context context) {

		super(context);
		init(context);

	}

	float scaleValue = 1.f;

	void init(Context context) {
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureListener());
		myGestureListener = new GestureDetector.SimpleOnGestureListener(){
			
			@Override
			public void onLongPress(MotionEvent e) {
				super.onLongPress(e);
			}
			
		};
		myGestureDetector = new GestureDetector(context,
				myGestureListener);
		
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (selectedPhoto != null) {
			selectedPhoto.drawPhoto(canvas);
		}
	}

	public void setSticker(Bitmap mySticker)
	{
		// Centring at half the bitmap's own size puts its top-left corner at the view origin: a
		// 200x100 sticker is centred at (100, 50).
		CustomImage customSticker = new CustomImage(mySticker, mySticker.getWidth() / 2, mySticker.getHeight() / 2);
		selectedPhoto = customSticker;
		invalidate();
	}
	
	public void setFrame(Bitmap myframe) {
		// Scales to the view's current size. getWidth and getHeight are 0 before layout, which
		// createScaledBitmap rejects, so this must be called after the view is laid out.
		frame = Bitmap.createScaledBitmap(myframe, getWidth(), getHeight(),
				true);
		invalidate();
	}

	
	public Drawable getThemeDrawable() {
		return themeDrawable;
	}



	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		myGestureDetector.onTouchEvent(event);
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			
			// Records the start point for the first drag step. Returning true keeps the following
			// move and up events coming to this view.
			initX = event.getX();
			initY = event.getY();
			invalidate();
			return true;

		case MotionEvent.ACTION_UP:
			invalidate();
			break;

		case MotionEvent.ACTION_MOVE:
			
			// One finger drags by the distance since the last event; two or more rotate by the
			// change in angle between the first two pointers. Without a sticker nothing moves.
			if(selectedPhoto == null)
				break;
			if(event.getPointerCount() < 2)
			{
				// Moves by the distance from the previous event: last at (100, 100) and now at
				// (110, 95) shifts the sticker by (10, -5).
				selectedPhoto.displacePosition(event.getX() - initX, event.getY() - initY);
			}
			else
			{
				float newAngle = rotationAngle(event);
				// preAngle changes only during two-finger moves, so the first step of a new
				// two-finger gesture can be large. setAngle drops it if it exceeds 20 degrees.
				selectedPhoto.setAngle(newAngle - preAngle);
				preAngle = newAngle;
			}
		
			invalidate();
			// Reset after every move, including rotations, so the next one-finger step measures
			// from pointer 0's latest spot.
			initX = event.getX();
			initY = event.getY();
			
			break;

		}

		return super.onTouchEvent(event);
	}

	private float rotationAngle(MotionEvent e) {
		double delta_x = (e.getX(0) - e.getX(1));
		double delta_y = (e.getY(0) - e.getY(1));
		// atan2 gives -180 to 180 degrees, so crossing that edge yields a step near 360 (179 to
		// -179 gives -358), which setAngle ignores.
		double radians = Math.atan2(delta_y, delta_x);
		return (float) Math.toDegrees(radians);
	}

	private class ScaleGestureListener extends
			ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			
			// The detector's factor is relative to the previous event, so multiplying builds the
			// total scale. For example, 4.0 times 1.5 is 6, which the clamp cuts to 5.
			scaleValue *= detector.getScaleFactor();

			// Don't let the object get too small or too large.
			scaleValue = Math.max(0.5f, Math.min(scaleValue, 5.0f));
			if(selectedPhoto!=null)
				selectedPhoto.setScalefactor(scaleValue);
			invalidate();
			return true;
		}
	}

	
}
