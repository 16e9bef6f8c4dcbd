/*
 * Draws a region of a resource image onto a canvas, optionally with one of eight fixed mirror or
 * rotation transforms and an extra alpha factor. initImage picks the source region from a ResFile
 * and sets the drawn size. setTransform then builds a Matrix and a destination rectangle from that
 * size. paint(Canvas, x, y, Paint) shifts the canvas and scales the paint's alpha, then hands off
 * to paint(Canvas, Paint), which draws through the matrix. setTransform reads width and height,
 * and initImage resets dest, so setTransform must come after initImage to take effect.
 */
package com.tencent.qqgame.studio;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

public class ImageItem {
	protected int width;
	protected int height;

	public ImageItem() {
	}

	public ImageItem(ResFile image) {
		initImage(image);
	}

	public int getHeight() {
		// The quarter turns, mirrored or not, swap the axes here, matching the swap done in setSize.
		switch (tranFormAnchor) {
		case ROTATE_90:
		case ROTATE_270:
		case TRANS_MIRROR_ROT90:
		case TRANS_MIRROR_ROT270:
			return width;
		default:
			return height;
		}
	}

	/**
	 * Transform codes for setTransform; the values 0 to 7 each select one case there, and any
	 * other value leaves an identity matrix.
	 */
	public static final int TRANS_MIRROR_ROT270 = 4;
	public static final int TRANS_MIRROR_ROT90 = 7;

	public static final int FLIP_VERTICAL = 1;
	public static final int FLIP_HORIZONTAL = 2;
	public static final int ROTATE_180 = 3;
	public static final int ROTATE_270 = 5;
	public static final int ROTATE_90 = 6;
	public static final int NONE = 0;

	private int tranFormAnchor;

	public ResFile getImageFile() {
		return image_Obj;
	}

	public int getWidth() {
		// Mirror of getHeight: for the quarter turns the stored height is the on-screen width.
		switch (tranFormAnchor) {
		case ROTATE_90:
		case ROTATE_270:
		case TRANS_MIRROR_ROT90:
		case TRANS_MIRROR_ROT270:
			return height;
		default:
			return width;
		}
	}

	public final void initImage(ResFile image) {
		// Passing the same ResFile again does nothing, so a region set by the five-argument form
		// is kept; a null file gives a 0 by 0 region that paint then skips.
		if (image != image_Obj) {
			initImage(image, 0, 0,
					image == null ? 0 : image.getWidth(),
					image == null ? 0 : image.getHeight());
		}
	}
	public final void initImage(ResFile img_Obj, int x, int y, int width, int height) {
		image_Obj = img_Obj;
		this.width = width;
		this.height = height;
		// src is the bitmap region in pixels: x=10, y=20, width=30, height=40 gives the rectangle
		// from 10,20 to 40,60.
		src.set(x, y, x + width, y + height);
		// This overwrites any dest placed by setTransform, so setTransform has to be called again
		// afterwards.
		dest.set(0, 0, this.width, this.height);
	}

	/**
	 * 在指定坐标绘制图片.
	 * 
	 * @param g
	 *            画布
	 * @param x
	 *            横坐标
	 * @param y
	 *            纵坐标
	 * @param p
	 *            画笔
	 */
	public void paint(Canvas g, int x, int y, Paint p) {
		int savedAlpha = 0;
		// An alpha of -1 means no extra fading. Otherwise it multiplies the paint's own alpha, so
		// 255 and 128 give 128. The caller's value is put back after drawing.
		if (alpha != -1) {
			savedAlpha = p.getAlpha();
			p.setAlpha((savedAlpha * alpha) / 255);
		}
		g.translate(x, y);
		paint(g, p);
		g.translate(-x, -y);
		if (alpha != -1) {
			p.setAlpha(savedAlpha);
		}
	}

	private int alpha = -1;
	private Rect src = new Rect();
	private Rect dest = new Rect();

	/**
	 * 在当前原点绘制图片.
	 * 
	 * @param g
	 *            画布
	 * @param p
	 *            画笔
	 */
	public void paint(Canvas g, Paint p) {
		if (image_Obj == null || image_Obj.getImage() == null) {
			return;
		}
		Bitmap img = image_Obj.getImage();

		// Without a transform, dest is rebuilt from width and height on every draw, so setSize
		// changes show up here.
		if (tranFormAnchor == NONE) {
			dest.set(0, 0, width, height);
			g.drawBitmap(img, src, dest, p);
		} else {
			// save and restore keep the matrix from affecting later drawing on the same canvas.
			g.save();
			g.concat(matrix);
			g.drawBitmap(img, src, dest, p);
			g.restore();
		}
	}

	/**
	 * @param alpha
	 *            the alpha to set
	 */
	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	private Matrix matrix;

	/**
	 * 设置图片原始尺寸.
	 * 
	 * @param w
	 *            宽度
	 * @param h
	 *            高度
	 */
	public void setSize(int w, int h) {
		switch (tranFormAnchor) {
		case ROTATE_90:
		case ROTATE_270:
		case TRANS_MIRROR_ROT90:
		case TRANS_MIRROR_ROT270:
			width = h;
			height = w;
			break;
		default:
			width = w;
			height = h;
		}
	}

	/**
	 * 设置变换轴.
	 * 
	 * @param transform
	 *            变换对象
	 */
	public void setTransform(int transform) {
		tranFormAnchor = transform;
		if (tranFormAnchor == NONE) {
			return;
		}
		matrix = new Matrix();
		// Matrix that negates x only; setValues replaces the whole matrix, so it must be set
		// before postRotate adds the turn.
		float[] mirror = { -1, 0, 0, 0, 1, 0, 0, 0, 1 };
		// Each dest is placed so the transform brings it back to a rectangle starting at the
		// origin. For ROTATE_90, rotating by -90 maps (x, y) to (y, -x). This turns -width..0 by
		// 0..height into 0..height by 0..width.
		switch (transform) {
		case ROTATE_90:
			dest.set(-width, 0, 0, height);
			matrix.postRotate(-90);
			break;
		case ROTATE_270:
			dest.set(0, -height, width, 0);
			matrix.postRotate(-270);
			break;
		case TRANS_MIRROR_ROT270:
			dest.set(-width, -height, 0, 0);
			matrix.setValues(mirror);
			matrix.postRotate(-270);
			break;
		case FLIP_HORIZONTAL:
			dest.set(-width, 0, 0, height);
			matrix.setValues(mirror);
			break;
		case TRANS_MIRROR_ROT90:
			dest.set(0, 0, width, height);
			matrix.setValues(mirror);
			matrix.postRotate(-90);
			break;
		case FLIP_VERTICAL:
			dest.set(0, -height, width, 0);
			matrix.setValues(mirror);
			matrix.postRotate(-180);
			break;
		case ROTATE_180:
			dest.set(-width, -height, 0, 0);
			matrix.postRotate(-180);
			break;
		}
	}

	private ResFile image_Obj;
}
