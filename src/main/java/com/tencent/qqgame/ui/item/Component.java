package com.tencent.qqgame.ui.item;

import java.util.Vector;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.KeyEvent;

import com.tencent.qqgame.ui.util.ProjectProperty;

/**
 * Base of every UI item. x,y are relative to the parent; touch coordinates are local to the
 * receiver. Children are drawn and handled in order, the last appended on top. Pop components
 * lie above the children: the top pop takes every key first, and every touch if it is modal; a
 * non-modal pop takes only the touches in its box, and the others go on to what lies under it.
 */
public class Component {
	/** Size given to every new component: the screen. */
	public static int screenWidth = ProjectProperty.defaultWidth;
	public static int screenHeight = ProjectProperty.defaultHeight;

	public int x, y, width, height;
	/** Dirty rectangle as edges, in own coordinates; empty when left==right and top==bottom. */
	public int freshSX, freshSY, freshEX, freshEY;

	public boolean visible = true;
	public boolean focusable = true;
	public boolean touchIntercept = true;
	public boolean mapFireToAction;
	protected boolean enabled = true;

	public int frontColor = 0xff000000;
	public int backColor;
	public int frameColor;
	public int focusBackColor;
	public int focusFrontColor;
	public int unfoucsableColor = 0xff808080;
	public int popPriority;

	protected Paint paint = new Paint();
	protected Component actionListener;
	/** The container this one was appended to, or null. */
	protected Component parent;
	/** Child last touched (see haveFocus). */
	protected Component focusComponent;
	private Component pressedComponent;

	private final Vector<Component> components = new Vector<Component>();
	private final Vector<Component> pops = new Vector<Component>();

	protected short padL, padR, padT, padB;

	private int[] intValues;
	private long[] longValues;
	private Object[] objectValues;

	public Component() {
		width = screenWidth;
		height = screenHeight;
		paint.setAntiAlias(true);
	}

	// ---------- geometry ----------
	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
		addToFreshRect(0, 0, width, height);
	}

	public void setSize(int w, int h) {
		width = w;
		height = h;
		addToFreshRect(0, 0, w, h);
	}

	public void moveTo(int x, int y) {
		setPosition(x, y);
	}

	public void setPadding(short h, short v) {
		setPadding(h, h, v, v);
	}

	/** Enlarges (or with negative values shrinks) the touch box: left, right, top, bottom. */
	public void setPadding(short left, short right, short top, short bottom) {
		padL = left;
		padR = right;
		padT = top;
		padB = bottom;
	}

	public boolean collidesWithRect(int rx, int ry, int rw, int rh) {
		return collidesWithRect(x, y, width, height, rx, ry, rw, rh);
	}

	/** Inclusive overlap test; a 0x0 rectangle is a point. */
	public static boolean collidesWithRect(int x1, int y1, int w1, int h1, int x2, int y2,
			int w2, int h2) {
		return x1 <= x2 + w2 && x2 <= x1 + w1 && y1 <= y2 + h2 && y2 <= y1 + h1;
	}

	/** Whether the local point lies in the touch box (bounds plus padding). */
	public boolean inTouchBox(int lx, int ly) {
		return lx >= -padL && lx < width + padR && ly >= -padT && ly < height + padB;
	}

	public Paint getPaint() {
		return paint;
	}

	public void setEnable(boolean enable) {
		enabled = enable;
	}

	public void setActionListener(Component l) {
		actionListener = l;
	}

	// ---------- children ----------
	private Component[] kids() {
		return components.toArray(new Component[0]);
	}

	public void append(Component c) {
		if (c == null) {
			return;
		}
		components.removeElement(c);
		components.addElement(c);
		c.parent = this;
		addToFreshRect(c.x, c.y, c.width, c.height);
	}

	public void remove(Component c) {
		if (c == null || !components.removeElement(c)) {
			return;
		}
		if (c.parent == this) {
			c.parent = null;
		}
		if (focusComponent == c) {
			focusComponent = null;
		}
		if (pressedComponent == c) {
			pressedComponent = null;
		}
		addToFreshRect(c.x, c.y, c.width, c.height);
	}

	public void removeAll() {
		components.removeAllElements();
		focusComponent = null;
		pressedComponent = null;
		addToFreshRect(0, 0, width, height);
	}

	public Component getComponent(int i) {
		return components.elementAt(i);
	}

	public int getComponentsCount() {
		return components.size();
	}

	/** True when this is the child its container touched last. */
	public boolean haveFocus() {
		return parent != null && parent.focusComponent == this;
	}

	// ---------- pop components ----------
	public void addPopComponent(Component c) {
		if (c == null) {
			return;
		}
		pops.removeElement(c);
		pops.addElement(c);
		addToFreshRect(0, 0, width, height);
	}

	public void insertPopComponent(Component c, int index) {
		if (c == null) {
			return;
		}
		synchronized (pops) {
			pops.removeElement(c);
			if (index < 0) {
				index = 0;
			}
			if (index > pops.size()) {
				index = pops.size();
			}
			pops.insertElementAt(c, index);
		}
		if (c instanceof StudioDialog) {
			((StudioDialog) c).mother = this; // for its dispose()
		}
		addToFreshRect(0, 0, width, height);
	}

	public void removePopComponent(Component c) {
		if (c != null && pops.removeElement(c)) {
			addToFreshRect(0, 0, width, height);
		}
	}

	public void removeAllPopComponent() {
		pops.removeAllElements();
		addToFreshRect(0, 0, width, height);
	}

	/** The top pop, or null. */
	public Component getPopComponent() {
		synchronized (pops) {
			return pops.isEmpty() ? null : pops.lastElement();
		}
	}

	public Component getPopComponent(int i) {
		synchronized (pops) {
			return i >= 0 && i < pops.size() ? pops.elementAt(i) : null;
		}
	}

	public int getPopComponentsCount() {
		return pops.size();
	}

	public boolean hasPopComponent(Component c) {
		return c != null && pops.contains(c);
	}

	// ---------- frame protocol ----------
	/** Handles children and pops and folds their dirty rectangles into this one. */
	public void handle() {
		Component[] cs = kids();
		for (int i = 0; i < cs.length; i++) {
			cs[i].handle();
			mergerSubComponentFreshRect(cs[i]);
		}
		Component[] ps = pops.toArray(new Component[0]);
		for (int i = 0; i < ps.length; i++) {
			ps[i].handle();
			mergerSubComponentFreshRect(ps[i]);
		}
	}

	public void addToFreshRect(int fx, int fy, int fw, int fh) {
		if (fw <= 0 || fh <= 0) {
			return;
		}
		if (freshSX >= freshEX || freshSY >= freshEY) {
			freshSX = fx;
			freshSY = fy;
			freshEX = fx + fw;
			freshEY = fy + fh;
		} else {
			freshSX = Math.min(freshSX, fx);
			freshSY = Math.min(freshSY, fy);
			freshEX = Math.max(freshEX, fx + fw);
			freshEY = Math.max(freshEY, fy + fh);
		}
	}

	public void clearFreshRect() {
		freshSX = freshSY = freshEX = freshEY = 0;
	}

	public void mergerSubComponentFreshRect(Component sub) {
		if (sub == null) {
			return;
		}
		addToFreshRect(sub.x + sub.freshSX, sub.y + sub.freshSY, sub.freshEX - sub.freshSX,
				sub.freshEY - sub.freshSY);
		sub.clearFreshRect();
	}

	// ---------- drawing ----------
	public void draw(Canvas c) {
		if (!visible) {
			return;
		}
		c.save();
		c.translate(x, y);
		paintBackground(c);
		paint(c);
		paintComponents(c);
		paintPopComponents(c);
		c.restore();
	}

	/** Fills backColor (focusBackColor when focused) and strokes frameColor, if not transparent. */
	public void paintBackground(Canvas c) {
		int bc = (focusBackColor >>> 24) != 0 && haveFocus() ? focusBackColor : backColor;
		if ((bc >>> 24) != 0) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(bc);
			c.drawRect(0, 0, width, height, paint);
		}
		if ((frameColor >>> 24) != 0) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(frameColor);
			c.drawRect(0, 0, width - 1, height - 1, paint);
			paint.setStyle(Paint.Style.FILL);
		}
	}

	public void paint(Canvas c) {
	}

	public void paintComponents(Canvas c) {
		Component[] cs = kids();
		for (int i = 0; i < cs.length; i++) {
			cs[i].draw(c);
		}
	}

	public void paintPopComponents(Canvas c) {
		Component[] ps = pops.toArray(new Component[0]);
		for (int i = 0; i < ps.length; i++) {
			ps[i].draw(c);
		}
	}

	// ---------- input ----------
	public boolean keyPressed(int keyCode) {
		if (!enabled) {
			return false;
		}
		Component pop = getPopComponent();
		if (pop != null) {
			return pop.keyPressed(keyCode);
		}
		Component f = focusComponent;
		if (f != null && f.visible && components.contains(f) && f.keyPressed(keyCode)) {
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER && mapFireToAction && actionListener != null) {
			actionListener.itemAction(this, this);
			return true;
		}
		return false;
	}

	public boolean touchEventDown(int px, int py) {
		if (!enabled) {
			return false;
		}
		Component pop = touchPop(px, py);
		if (pop != null) {
			pop.touchEventDown(px - pop.x, py - pop.y);
			return true;
		}
		return touchEventDownComponents(px, py) || mapFireToAction;
	}

	public boolean touchEventMoved(int px, int py) {
		if (!enabled) {
			return false;
		}
		Component pop = touchPop(px, py);
		if (pop != null) {
			pop.touchEventMoved(px - pop.x, py - pop.y);
			return true;
		}
		return touchEventMoveComponents(px, py);
	}

	public boolean touchEventUp(int px, int py) {
		if (!enabled) {
			return false;
		}
		Component pop = touchPop(px, py);
		if (pop != null) {
			pop.touchEventUp(px - pop.x, py - pop.y);
			return true;
		}
		if (touchEventUpComponents(px, py)) {
			return true;
		}
		if (mapFireToAction && actionListener != null && inTouchBox(px, py)) {
			actionListener.itemAction(this, this);
			return true;
		}
		return false;
	}

	/** Whether this, as a pop, takes every touch, also those outside its box. */
	public boolean isModal() {
		return true;
	}

	/** The topmost pop that takes a touch at the point, or null. */
	private Component touchPop(int px, int py) {
		for (int i = getPopComponentsCount() - 1; i >= 0; i--) {
			Component p = getPopComponent(i);
			if (p != null && (p.isModal() || p.inTouchBox(px - p.x, py - p.y))) {
				return p;
			}
		}
		return null;
	}

	/**
	 * Topmost visible child whose touch box holds the point gets the event. The child that takes
	 * the down (consumes it, or has touchIntercept) gets the following moves and the up.
	 */
	public boolean touchEventDownComponents(int px, int py) {
		pressedComponent = null;
		return dispatch(0, px, py);
	}

	public boolean touchEventMoveComponents(int px, int py) {
		Component p = pressedComponent;
		if (p != null && components.contains(p)) {
			return p.touchEventMoved(px - p.x, py - p.y);
		}
		return dispatch(1, px, py);
	}

	public boolean touchEventUpComponents(int px, int py) {
		Component p = pressedComponent;
		pressedComponent = null;
		if (p != null && components.contains(p)) {
			return p.touchEventUp(px - p.x, py - p.y);
		}
		return dispatch(2, px, py);
	}

	private boolean dispatch(int type, int px, int py) {
		Component[] cs = kids();
		for (int i = cs.length - 1; i >= 0; i--) {
			Component c = cs[i];
			int lx = px - c.x, ly = py - c.y;
			if (!c.visible || !c.inTouchBox(lx, ly)) {
				continue;
			}
			boolean r = type == 0 ? c.touchEventDown(lx, ly) : type == 1 ? c.touchEventMoved(lx,
					ly) : c.touchEventUp(lx, ly);
			if (r || c.touchIntercept) {
				if (type == 0) {
					pressedComponent = c;
					if (c.focusable) {
						focusComponent = c;
					}
				}
				return r;
			}
		}
		return false;
	}

	// ---------- actions, messages, notifications ----------
	public boolean itemAction(Object item, Component source) {
		return false;
	}

	public boolean execute(int cmd, Object data) {
		return false;
	}

	public void showNotify() {
	}

	public void hideNotify() {
	}

	// ---------- value slots (unset slots read 0 / null) ----------
	public int getIntValue(int key) {
		return intValues != null && key >= 0 && key < intValues.length ? intValues[key] : 0;
	}

	public void setIntValue(int key, int value) {
		if (intValues == null || key >= intValues.length) {
			int[] n = new int[key + 4];
			if (intValues != null) {
				System.arraycopy(intValues, 0, n, 0, intValues.length);
			}
			intValues = n;
		}
		intValues[key] = value;
	}

	public long getLongValue(int key) {
		return longValues != null && key >= 0 && key < longValues.length ? longValues[key] : 0;
	}

	public void setLongValue(int key, long value) {
		if (longValues == null || key >= longValues.length) {
			long[] n = new long[key + 4];
			if (longValues != null) {
				System.arraycopy(longValues, 0, n, 0, longValues.length);
			}
			longValues = n;
		}
		longValues[key] = value;
	}

	public Object getObjectValue(int key) {
		return objectValues != null && key >= 0 && key < objectValues.length ? objectValues[key]
				: null;
	}

	public void setObjectValue(int key, Object value) {
		if (objectValues == null || key >= objectValues.length) {
			Object[] n = new Object[key + 4];
			if (objectValues != null) {
				System.arraycopy(objectValues, 0, n, 0, objectValues.length);
			}
			objectValues = n;
		}
		objectValues[key] = value;
	}
}
