/*
 * Popup menu that lays its items in equal-height slots inside a border and attaches itself to the
 * listener component as a popup. setMenu sizes the slots from the tallest item plus a gap, and
 * when the listener is a Window it places the menu at the listener's bottom-left above the command
 * bar. Touch down and move keep the pressed slot for highlighting. An up on a selectable slot
 * closes the menu and then reports the item, and an up outside closes it. Disabled items stay
 * visible but greyed and cannot be chosen.
 */
package com.tencent.qqgame.ui.item;

import java.util.Vector;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.KeyEvent;

import com.tencent.qqgame.ui.util.ID_Style_Color;

/**
 * A vertical menu popped up on its listener. Choosing an enabled, focusable item closes the menu
 * and calls listener.itemAction(item, menu); a tap outside or BACK closes it.
 */
public class PopMenu extends Component {
	private static final int BORDER = ID_Style_Color.ID_PopMenu_background_Borde;
	/**
	 * Extra height added to the tallest item so every slot has room around its item.
	 */
	private static final int GAP = 8;

	private Component[] items = new Component[0];
	/**
	 * Items turned off through setEnable; they are drawn in the unfocusable colour and cannot be
	 * chosen.
	 */
	private final Vector<Component> disabled = new Vector<Component>();
	private int itemHeight;
	private int pressed = -1;

	/** The title is not shown. */
	public PopMenu(String title, Component listener) {
		actionListener = listener;
		backColor = ID_Style_Color.ID_PopMenu_background_Alpa;
		frameColor = ID_Style_Color.ID_Window_default_CMDBarBGColor1;
	}

	/** Sets the items and sizes the menu; the default place is bottom-left, above the bar. */
	public void setMenu(Component[] menu) {
		items = menu == null ? new Component[0] : menu;
		int w = 0;
		itemHeight = 0;
		for (int i = 0; i < items.length; i++) {
			// Every entry must be non-null, since each is measured here.
			w = Math.max(w, items[i].getWidth());
			itemHeight = Math.max(itemHeight, items[i].getHeight());
		}
		itemHeight += GAP;
		// For example, items of 60x20 and 80x24 give 32-pixel slots and a size of 80+2*BORDER by
		// 64+2*BORDER.
		setSize(w + BORDER * 2, itemHeight * items.length + BORDER * 2);
		Component l = actionListener;
		if (l != null) {
			int bar = l instanceof Window ? ((Window) l).getCmdBarHeight() : 0;
			// For example, a listener 480 high with a 50-pixel bar and a 100-pixel menu gives y =
			// 330.
			setPosition(0, l.getHeight() - bar - height);
		}
	}

	public void setEnable(Component item, boolean enable) {
		// Removing first keeps each item in the vector at most once, so one enable undoes any
		// number of disables.
		disabled.removeElement(item);
		if (!enable) {
			disabled.addElement(item);
		}
	}

	private boolean selectable(Component item) {
		return item != null && item.focusable && !disabled.contains(item);
	}

	public void show() {
		if (actionListener != null) {
			actionListener.addPopComponent(this);
		}
	}

	public void close() {
		if (actionListener != null) {
			actionListener.removePopComponent(this);
		}
	}

	public void paint(Canvas c) {
		for (int i = 0; i < items.length; i++) {
			Component it = items[i];
			int top = BORDER + i * itemHeight;
			if (i == pressed && selectable(it)) {
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(ID_Style_Color.ID_List_itemFocusBackColor1);
				c.drawRect(BORDER / 2, top, width - BORDER / 2, top + itemHeight, paint);
			}
			// The colour is set again on every paint so that enable changes and the pressed slot
			// show on the next frame.
			it.frontColor = !selectable(it) ? unfoucsableColor
					: i == pressed ? ID_Style_Color.ID_PopMenu_item_focusFrontColor
							: ID_Style_Color.ID_PopMenu_item_frontColor;
			// Each item is centred vertically in its slot, and its position is set here during
			// paint.
			it.setPosition(BORDER, top + (itemHeight - it.getHeight()) / 2);
			it.draw(c);
		}
	}

	private int indexAt(int px, int py) {
		// Touches beside the menu, above the first slot, or before setMenu has set a slot height
		// hit no item.
		if (px < 0 || px >= width || py < BORDER || itemHeight <= 0) {
			return -1;
		}
		// For example, BORDER 4, slot 32 and py 70 give slot 2; a point below the last slot
		// returns -1.
		int i = (py - BORDER) / itemHeight;
		return i < items.length ? i : -1;
	}

	public boolean touchEventDown(int px, int py) {
		pressed = indexAt(px, py);
		return true;
	}

	public boolean touchEventMoved(int px, int py) {
		pressed = indexAt(px, py);
		return true;
	}

	public boolean touchEventUp(int px, int py) {
		int i = indexAt(px, py);
		pressed = -1;
		if (i < 0) {
			// A miss inside the menu, such as on the bottom border, leaves it open; only a release
			// outside closes it.
			if (px < 0 || px >= width || py < 0 || py >= height) {
				close();
			}
			return true;
		}
		Component item = items[i];
		if (selectable(item)) {
			// The menu is detached before the listener runs, so the listener already sees it
			// closed.
			close();
			if (actionListener != null) {
				actionListener.itemAction(item, this);
			}
		}
		return true;
	}

	public boolean keyPressed(int keyCode) {
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
			close();
		}
		// Every key is reported as handled, not only BACK and MENU.
		return true;
	}
}
