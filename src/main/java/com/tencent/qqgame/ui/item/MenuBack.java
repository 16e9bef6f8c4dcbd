package com.tencent.qqgame.ui.item;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.tencent.qqgame.ui.util.ID_Style_Color;

/**
 * A framed panel: a header band above a divider line, the body below it.
 */
public class MenuBack extends Component {
	private int lineY = -1;
	private int lineBottom;	// kept; the body is drawn to the panel's own height

	public MenuBack() {
		backColor = ID_Style_Color.ID_Window_backColorShade_Default1;
		frameColor = ID_Style_Color.ID_Window_topBarBottomLineColor;
		focusable = false;
	}

	/** The divider at y; the body below it reaches down to h. */
	public void setLine(int y, int h) {
		lineY = y;
		lineBottom = h;
		addToFreshRect(0, 0, width, height);
	}

	public void paintBackground(Canvas c) {
		super.paintBackground(c);
		if (lineY >= 0) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(ID_Style_Color.ID_Window_backColorShade_Default0);
			c.drawRect(1, 1, width - 1, lineY, paint);
			paint.setColor(ID_Style_Color.ID_Window_topBarBottomLineColor);
			c.drawLine(0, lineY, width, lineY, paint);
		}
	}
}
