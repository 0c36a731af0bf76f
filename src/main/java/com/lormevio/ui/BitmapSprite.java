/*
 * Animates one bitmap as a pop effect: update advances a timer and grows then shrinks the scale,
 * and draw paints the bitmap through a matrix built from that scale and position.
 */
package com.lormevio.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * 基于Bitmap的Sprite
 */
public class BitmapSprite {
	public float x, y;
	private float startX, startY;
	public float scale = 1.5f;
	private int pivotX, pivotY;
	public int alpha = 0xFF;
	public float rotation = 0;
	public float wobble = 0;
	public float fallSpeed = 0;
	public float gravity = 0;
	private long duration;

	int state = 0;
	private long elapsed = 0;
	// Resources
	private Matrix matrix = new Matrix();
	private Paint paint = new Paint();

	protected Bitmap bitmap;

	protected BitmapSprite() {
	}

	public BitmapSprite(Bitmap bitmap) {
		this();
		this.bitmap = bitmap;
	}

	public boolean isFinished() {
		return elapsed >= duration;
	}

	/**
	 * 推进一帧: state 为 0 时回到起点, 缩放先放大后缩小
	 */
	public boolean update(int state, long delta_t) {
		y -= 2 * gravity;
		if (state == 0) {
			x = startX;
			y = startY;
			elapsed = 0;
			scale = 0.2f;
		}

		if (elapsed < 50) {
			scale = 0.2f;
		} else {
			if (elapsed < duration / 3) {
				scale *= 1.3f;
			} else {
				scale *= 0.9f;
			}
		}

		elapsed += delta_t;
		return true;
	}

	public void draw(Canvas canvas) {
		matrix.reset();
		matrix.postScale(scale, scale, pivotX, pivotY);
		matrix.postTranslate(x, y);

		canvas.drawBitmap(bitmap, matrix, paint);
	}
}
