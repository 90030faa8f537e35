/*
 * Holds a bitmap placed by its centre point, with a rotation in degrees and a uniform scale, and
 * draws it with those transforms. drawPhoto rotates and scales the canvas around (cx, cy) and
 * draws the bitmap centred there. isPointInsideRectangle undoes the rotation on a touch point and
 * tests it against the scaled bounds, so hit tests match the drawing. Callers move it with
 * displacePosition and turn it with setAngle, which adds to the current angle.
 */
package com.quadalin.callerid;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

public class CustomImage {
	private Paint paint;
	private Bitmap photo;
	private float scalefactor = 1.0f;
	private float width;
	private float height;
	private float angle;
	float cx;
	float cy;

	public CustomImage(Bitmap photo, float x, float y) {
		paint = new Paint();
		this.photo = photo;
		this.cx = x;
		this.cy = y;
		paint.setAntiAlias(true);
	}

	void drawPhoto(Canvas canvas) {
		
		if (photo == null) {
			Log.d("Collage", "photo null");
		} else {
			// save and restore keep this rotation and scale from affecting later drawing on the
			// same canvas.
			canvas.save();
			canvas.rotate(angle, cx, cy);
			canvas.scale(scalefactor, scalefactor, cx, cy);
			// Offsetting by half the size puts the bitmap's centre on (cx, cy): a 200x100 bitmap
			// at (300, 300) is drawn from (200, 250).
			canvas.drawBitmap(photo,
					(float) ((cx - photo.getWidth() * 0.5)),
					(float) (cy - (photo.getHeight() * 0.5)), paint);
			canvas.restore();
		}

	}

	boolean isTouched(float x, float y) {
		return isPointInsideRectangle((int) x, (int) y);
	}

	void displacePosition(float dx, float dy) {
		this.cx += dx;
		this.cy += dy;
	}

	public Bitmap getPhoto() {
		return photo;
	}

	public void setPhoto(Bitmap photo) {
		this.photo = photo;
	}

	public float getCx() {
		return cx;
	}

	public void setCx(float cx) {
		this.cx = cx;
	}

	public float getCy() {
		return cy;
	}

	public void setCy(float cy) {
		this.cy = cy;
	}

	public float getWidth() {
		return width;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public float getHeight() {
		return height;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	public float getScalefactor() {
		return scalefactor;
	}

	public void setScalefactor(float scaleFactor) {
		this.scalefactor = scaleFactor;
	}

	public float getAngle() {
		return angle;
	}

	/**
	 * Adds the step to the stored angle rather than replacing it, so 10 then -4 leaves the angle 6
	 * degrees larger.
	 */
	public void setAngle(float dangle) {
		// steps larger than 20 degrees are ignored
		if (!(Math.abs(dangle) > 20))
			this.angle += dangle;
	}

	public Paint getPaint() {
		return paint;
	}

	public void setPaint(Paint paint) {
		this.paint = paint;
	}

	boolean isPointInsideRectangle(int x, int y) {
		// The touch point is rotated by minus the angle about the centre. With angle 90, centre
		// (0, 0) and touch (10, 0), cos is 0 and sin is -1, giving (0, -10) in the unrotated
		// frame.
		double angleInRadians = -1 * this.angle * Math.PI / 180;
		double cosTheta = Math.cos(angleInRadians);
		double sinTheta = Math.sin(angleInRadians);
		double screenX = this.cx + (x - this.cx) * cosTheta
				- (y - this.cy) * sinTheta;
		double screenY = this.cy + (x - this.cx) * sinTheta
				+ (y - this.cy) * cosTheta;

		double worldX;
		double worldY;

		double left;
		double right;
		double top;
		double bottom;

		worldX = screenX;
		worldY = screenY;

		// The bounds are the scaled bitmap centred on (cx, cy): width 200 at scale 2 and cx 300
		// gives left 100 and right 500. The photo must be non-null here, since unlike drawPhoto
		// there is no check.
		left = this.cx - this.photo.getWidth() * this.scalefactor / 2;
		right = this.cx + this.photo.getWidth() * this.scalefactor / 2;
		top = this.cy - this.photo.getHeight() * this.scalefactor / 2;
		bottom = this.cy + this.photo.getHeight() * this.scalefactor / 2;

		return (left <= worldX && worldX <= right && top <= worldY && worldY <= bottom);
	}

}
