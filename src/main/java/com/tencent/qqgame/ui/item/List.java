/*
 * Vertical list of row components inside a ScrollPanel; layoutItems restacks the rows and resets
 * the scroll height after each change of rows. As a popup it remembers its host so that close can
 * detach it. A touch that starts outside its bounds is swallowed until the up, which then closes
 * the list. A tap counts only if the touch neither scrolled nor flung, and its y is shifted by the
 * viewport to find the row in content coordinates.
 */
package com.tencent.qqgame.ui.item;

import android.view.KeyEvent;

import com.tencent.qqgame.ui.util.ID_Style_Color;

/**
 * 竖排的行列表。点一行：getFocusIndex() 为该行，listener.itemAction(行, this)。
 * 用 show(host) 作为 host 的弹出组件显示；弹出时点在列表外或按 BACK 关闭。
 */
public class List extends ScrollPanel {
	private Component listener;
	private Component host;
	/**
	 * -1 means no row is chosen; setItems and removeListItem reset it because row indexes change.
	 */
	private int focusIndex = -1;
	private boolean outsideDown;
	private byte downMode;

	public List() {
		backColor = ID_Style_Color.ID_inputField_backColor;
		frameColor = ID_Style_Color.ID_historyList_itemFocusBoundColor;
	}

	/** 换成这些行 (null 跳过) */
	public void setItems(Component[] rows, Component listener) {
		this.listener = listener;
		removeAll();
		focusIndex = -1;
		for (int i = 0; rows != null && i < rows.length; i++)
			if (rows[i] != null)
				append(rows[i]);
		layoutItems();
	}

	/** 行从工作区顶端依次向下排 */
	public void layoutItems() {
		int y = workY;
		for (int i = 0; i < getComponentsCount(); i++) {
			Component c = getComponent(i);
			c.setPosition(workX, y);
			y += c.getHeight();
		}
		// The scroll height is the sum of the row heights, and the view returns to the top.
		setScrollBarTotalHeight(y - workY);
		setViewPort(0);
		addToFreshRect(0, 0, width, height);
	}

	/** 高度取内容高度，最多 maxH */
	public void fitHeight(int maxH) {
		// height - workHeight is the space around the work area; for example, rows of 200, height
		// 120 and work height 100 give 220, then capped at maxH.
		int h = getScrollBarTotalHeight() + height - workHeight;
		setSize(width, h > maxH ? maxH : h);
	}

	public int getFocusIndex() {
		return focusIndex;
	}

	public void setFocusIndex(int i) {
		focusIndex = i;
	}

	public void removeListItem(int i) {
		if (i < 0 || i >= getComponentsCount())
			return;
		remove(getComponent(i));
		focusIndex = -1;
		layoutItems();
	}

	public void show(Component host) {
		// Detaching from any earlier host first keeps the list a popup of one host at a time.
		close();
		this.host = host;
		if (host != null)
			host.addPopComponent(this);
	}

	public void close() {
		if (host != null)
			host.removePopComponent(this);
		host = null;
	}

	private boolean outside(int x, int y) {
		return x < 0 || y < 0 || x >= width || y >= height;
	}

	public boolean keyPressed(int k) {
		if (k == KeyEvent.KEYCODE_BACK && host != null) {
			close();
			return true;
		}
		return super.keyPressed(k);
	}

	public boolean touchEventDown(int x, int y) {
		outsideDown = host != null && outside(x, y);
		if (outsideDown)
			return true;
		// The mode at the down is kept so that the up can reject a touch that began by stopping a
		// fling.
		downMode = touchMode;
		return super.touchEventDown(x, y);
	}

	public boolean touchEventMoved(int x, int y) {
		if (outsideDown)
			return true;
		return super.touchEventMoved(x, y);
	}

	public boolean touchEventUp(int x, int y) {
		if (outsideDown) {
			outsideDown = false;
			close();
			return true;
		}
		// 滚动或抛动过就不算点击
		boolean tap = touchMode != TOUCH_MODE_SCROLL && touchMode != TOUCH_MODE_FLING && downMode != TOUCH_MODE_FLING;
		boolean r = super.touchEventUp(x, y);
		if (tap && !outside(x, y)) {
			// For example, with a viewport of 40 a tap at y = 10 hits the row spanning 30..60.
			int cy = y + getViewPort();
			// Searching from the last row means a later row wins where rows overlap.
			for (int i = getComponentsCount() - 1; i >= 0; i--) {
				Component c = getComponent(i);
				if (collidesWithRect(c.x, c.y, c.width, c.height, x, cy, 0, 0)) {
					focusIndex = i;
					if (listener != null)
						listener.itemAction(c, this);
					return true;
				}
			}
		}
		return r;
	}
}
