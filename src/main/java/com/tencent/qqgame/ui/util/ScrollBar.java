/*
 * Draws a vertical scroll thumb whose top and length follow the viewport offset and the
 * viewport-to-content ratio, built from the sprite's top cap, repeated middle and bottom cap
 * actions, all clipped to the thumb's bounds.
 */
package com.tencent.qqgame.ui.util;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.tencent.qqgame.studio.Base;
import com.tencent.qqgame.studio.Sprite;

/**
 * Scroll thumb drawn from a sprite: action 0 = top cap, 1 = middle (repeated), 2 = bottom cap.
 */
public class ScrollBar {
	private Sprite sprite;

	public ScrollBar(Sprite s) {
		sprite = s;
	}

	public int getWidth() {
		int w = 0;
		// Missing actions count as width 0, so the result is the widest of the three present ones.
		for (int i = 0; i < 3; i++) {
			Base a = sprite.getBase(i);
			if (a != null && a.width > w) {
				w = a.width;
			}
		}
		return w;
	}

	/** Thumb top y + offset*h/total, height ceil(h*h/total), as ScrollPanel's hit test. */
	public void draw(Canvas c, Paint p, int x, int y, int w, int h, int viewPortOffset, int totalHeight) {
		if (totalHeight <= 0 || h <= 0) {
			return;
		}
		int ty = y + viewPortOffset * h / totalHeight;
		// Ceiling division: h=50, totalHeight=200 gives (2500+199)/200 = 13, so the thumb is 12.5
		// rounded up.
		int th = (h * h + totalHeight - 1) / totalHeight;
		Base top = sprite.getBase(0);
		Base mid = sprite.getBase(1);
		Base bottom = sprite.getBase(2);
		int topH = top == null ? 0 : top.height;
		int bottomH = bottom == null ? 0 : bottom.height;
		c.save();
		// The clip cuts off the last middle tile where it overruns the thumb, and cuts the caps if
		// the thumb is shorter than they are.
		c.clipRect(x, ty, x + w, ty + th);
		if (mid != null && mid.height > 0) {
			for (int yy = ty + topH; yy < ty + th - bottomH; yy += mid.height) {
				drawAt(c, mid, x, yy);
			}
		}
		// The caps are drawn after the middle tiles so they cover the tiles' edges.
		if (top != null) {
			drawAt(c, top, x, ty);
		}
		if (bottom != null) {
			drawAt(c, bottom, x, ty + th - bottomH);
		}
		c.restore();
	}

	private void drawAt(Canvas c, Base a, int x, int y) {
		c.save();
		c.translate(x, y);
		a.paint(c);
		c.restore();
	}
}
