/*
 * Shows one bitmap at its own size from the item's origin; a null bitmap gives a zero-sized item
 * that paints only what Component paints.
 */
package com.tencent.qqgame.ui.item;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * 以图片原大小显示一张 Bitmap。mapFireToAction 时点一下由 Component 调用 actionListener.itemAction(this, this)。
 */
public class ImageItem extends Component {
	private Bitmap bitmap;

	public ImageItem(Bitmap b) {
		bitmap = b;
		setSize(b == null ? 0 : b.getWidth(), b == null ? 0 : b.getHeight());
	}

	public void paint(Canvas g) {
		super.paint(g);
		if (bitmap != null)
			g.drawBitmap(bitmap, 0, 0, null);
	}
}
