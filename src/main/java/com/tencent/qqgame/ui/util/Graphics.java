/*
 * Font height as descent minus ascent, ascent being negative.
 */
package com.tencent.qqgame.ui.util;

import android.graphics.Paint;

public class Graphics {
	public static int getFontHeight(Paint p) {
		Paint.FontMetricsInt m = p.getFontMetricsInt();
		return m.descent - m.ascent;
	}
}
