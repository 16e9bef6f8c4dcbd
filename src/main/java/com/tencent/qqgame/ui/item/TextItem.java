/*
 * Shows wrapped text in one StringItem child inside a scroll panel. setString copies this
 * component's font and colour into it, wraps it, places it at the work area's origin and sizes the
 * scroll range to its height. handle can page down one screen per period and then call
 * autoScrollFinished once nothing is left.
 */
package com.tencent.qqgame.ui.item;

import com.tencent.qqgame.ui.util.ID_Style_Color;

/**
 * 可滚动的多行文本：文字折行到工作区宽度，放在一个 StringItem 里 (getStringItem)。
 */
public class TextItem extends ScrollPanel {
	/** 最多字符数 (VirtualKeyboard 读它) */
	public int maxNum = Integer.MAX_VALUE;
	protected StringItem stringItem = new StringItem();
	protected boolean dealFace;
	private boolean autoScroll;
	private int autoScrollTime;
	private long autoScrollStart;

	public TextItem() {
		paint.setAntiAlias(true);
		paint.setTextSize(StringItem.DEFAULT_FONT_SIZE);
		frontColor = ID_Style_Color.ID_TextItem_textColor;
		append(stringItem);
	}

	public String getString() {
		return stringItem.getString();
	}

	public StringItem getStringItem() {
		return stringItem;
	}

	public void setString(String s) {
		setString(s, dealFace);
	}

	/** 折行到工作区宽度；过高时为滚动条让出宽度 */
	public void setString(String s, boolean dealFace) {
		this.dealFace = dealFace;
		syncPaint();
		stringItem.setString(s, workWidth, dealFace);
		// Wrapping is redone narrower only when the first pass overflows the work height, so short
		// text keeps the full width.
		if (!hideScrollBar && getScrollBarWidth() > 0 && stringItem.getHeight() > workHeight)
			stringItem.setString(s, workWidth - getScrollBarWidth(), dealFace);
		stringItem.setPosition(workX, workY);
		setScrollBarTotalHeight(stringItem.getHeight());
		setViewPort(0);
		addToFreshRect(0, 0, width, height);
	}

	public void setBigString(String s, boolean dealFace) {
		setString(s, dealFace);
	}

	/** 文字用本组件的字体和颜色 */
	protected void syncPaint() {
		stringItem.getPaint().setTextSize(paint.getTextSize());
		stringItem.getPaint().setTypeface(paint.getTypeface());
		stringItem.frontColor = frontColor;
	}

	public void setTxtColor(int c) {
		frontColor = c;
		stringItem.frontColor = c;
		addToFreshRect(0, 0, width, height);
	}

	public void initBound(int x, int y, int w, int h) {
		setPosition(x, y);
		setSize(w, h);
	}

	/** 每 ms 毫秒向下滚一屏，到底后再等 ms 毫秒调用 autoScrollFinished */
	public void setAutoScroll(boolean b, int ms) {
		autoScroll = b;
		autoScrollTime = ms;
		autoScrollStart = System.currentTimeMillis();
	}

	public void autoScrollFinished() {
	}

	public void handle() {
		super.handle();
		if (autoScroll && System.currentTimeMillis() - autoScrollStart >= autoScrollTime) {
			autoScrollStart = System.currentTimeMillis();
			if (canScrollDown()) {
				// Pages by the visible height, at least 1, clamped to the last page; e.g. total
				// 500, field 200 and viewport 200 move to 300, not 400.
				int off = getViewPort() + Math.max(1, getScrollFieldHeight());
				int end = getScrollBarTotalHeight() - getScrollFieldHeight();
				setViewPort(off > end ? end : off);
			} else {
				// Clearing the flag makes autoScrollFinished run once, one period after the last
				// page was shown.
				autoScroll = false;
				autoScrollFinished();
			}
		}
	}
}
