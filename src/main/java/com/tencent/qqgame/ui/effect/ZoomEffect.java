/*
 * Animates a screen transition by scaling a bitmap snapshot, kept centred, over a live screen.
 * Zoom in grows the next screen over the previous one, and zoom out shrinks the previous one over
 * the next. handle updates the shared matrix and offset for the current frame, and paint draws
 * with them.
 */
package com.tencent.qqgame.ui.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

public class ZoomEffect extends Effect {
	private Bitmap bitmap;

	private float dx;
	private float dy;

	private Matrix m = new Matrix();

	private boolean zoomIn;

	public ZoomEffect() {
		// Chooses zoom in or zoom out at roughly even odds from the inherited random source.
		this(Math.abs(rand.nextInt()) % 20 < 10);
	}

	public ZoomEffect(boolean isZoomIn) {
		this.zoomIn = isZoomIn;
	}

	private void zoomIn(Canvas c) {
		preScreen.draw(c);
		if (bitmap == null) {
			// The snapshot is rendered only on the first paint and reused for every later frame.
			Bitmap b = Bitmap.createBitmap(width, height,
					Bitmap.Config.ARGB_8888);
			Canvas bc = new Canvas(b);
			nextScreen.draw(bc);
			bitmap = b;
		}
	}

	private void zoomOut(Canvas c) {
		nextScreen.draw(c);
		if (bitmap == null) {
			Bitmap b = Bitmap.createBitmap(width, height,
					Bitmap.Config.ARGB_8888); // 创建一个空bitmap
			Canvas bc = new Canvas(b);
			preScreen.draw(bc);
			bitmap = b;
		}
	}

	@Override
	public void handle() {
		super.handle();
		if (zoomIn) {
			m
					.setScale(frameIndex * 1.0f / frameCount, frameIndex * 1.0f
							/ frameCount);
			// With width 480, frameCount 10 and frameIndex 5, the scale is 0.5 and dx is 120, so
			// the 240-pixel image spans 120 to 360 and stays centred.
			dx = width * 0.5f * (frameCount - frameIndex) / frameCount;
			dy = height * 0.5f * (frameCount - frameIndex) / frameCount;
		} else {
			m
					.setScale(1.0f - frameIndex * 1.0f / frameCount, 1.0f
							- frameIndex * 1.0f / frameCount);
			dx = width * 0.5f * frameIndex / frameCount;
			dy = height * 0.5f * frameIndex / frameCount;
		}

	}

	@Override
	public void paint(Canvas c) {
		super.paint(c);
		if (zoomIn) {
			zoomIn(c);
		} else {
			zoomOut(c);
		}
		c.save();
		c.translate(dx, dy);
		c.drawBitmap(bitmap, m, null);
		c.restore();
	}
}
