package com.tencent.qqgame.ui.item;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.KeyEvent;

import com.tencent.qqgame.ui.util.ID_Style_Color;

/**
 * A container with borders, an optional title bar, a command bar at the bottom with a left and a
 * right soft command, focus, back navigation and a message listener.
 */
public class Window extends Component {
	public static final int[] default_CMDBarBGColor = { ID_Style_Color.ID_Window_default_CMDBarBGColor0,
			ID_Style_Color.ID_Window_default_CMDBarBGColor1, ID_Style_Color.ID_Window_default_CMDBarBGColor2,
			ID_Style_Color.ID_Window_default_CMDBarBGColor3, ID_Style_Color.ID_Window_default_CMDBarBGColor4,
			ID_Style_Color.ID_Window_default_CMDBarBGColor5 };

	/** Clock text; long slot 0 holds the minute of its last update. */
	public static StringItem timeStateBar = new StringItem();
	static {
		timeStateBar.frontColor = ID_Style_Color.ID_Window_timeStateBar_frontColor;
	}

	public int borderH, borderV;
	public int workX, workY, workWidth, workHeight;

	/** Width of each soft command's tap area (0: half the bar) and paddings of the labels. */
	public int cmdWidth;
	public int cmdPadX, cmdPadY;
	protected int cmdBarHeight;
	protected int[] cmdBarBgColor = default_CMDBarBGColor;
	protected Component softCMD_Left, softCMD_Right;
	public Component centerSoftKeyCMD;
	/** DPAD_CENTER fires the left soft command. */
	public boolean mapFireEventToLeftKeyEvent = true;

	public Component titleLabel;
	public boolean showTime = true;
	public boolean needPaintFullScreen;
	public boolean autoFreeResource = true;
	public boolean circleFocus;
	protected int focusChgX, focusChgY;

	private Component backUI;
	private Component msgListener;

	public Window() {
		updateWorkArea();
	}

	protected void updateWorkArea() {
		int top = titleLabel != null ? titleLabel.getHeight() : 0;
		workX = borderH;
		workY = borderV + top;
		workWidth = width - borderH * 2;
		workHeight = height - borderV * 2 - top - getCmdBarHeight();
	}

	public void setSize(int w, int h) {
		super.setSize(w, h);
		updateWorkArea();
	}

	public void setBorder(int borderH, int borderV) {
		this.borderH = borderH;
		this.borderV = borderV;
		updateWorkArea();
	}

	public void setTitle(Component title) {
		titleLabel = title;
		updateWorkArea();
	}

	// ---------- command bar ----------
	/** A negative width keeps the current one; a negative height means no bar. */
	public void setCmdSize(int cmdWidth, int barHeight) {
		if (cmdWidth >= 0) {
			this.cmdWidth = cmdWidth;
		}
		cmdBarHeight = barHeight < 0 ? 0 : barHeight;
		updateWorkArea();
		addToFreshRect(0, 0, width, height);
	}

	public int getCmdBarHeight() {
		return cmdBarHeight;
	}

	public void setCmdBarBgColor(int[] colors) {
		cmdBarBgColor = colors;
	}

	public void setSoftCMD(Component left, Component right) {
		softCMD_Left = left;
		softCMD_Right = right;
		addToFreshRect(0, height - cmdBarHeight, width, cmdBarHeight);
	}

	private boolean hasCmdBar() {
		return cmdBarHeight > 0 && (softCMD_Left != null || softCMD_Right != null);
	}

	/** The soft command whose tap area holds the local point, or null. */
	private Component cmdAt(int px, int py) {
		if (!hasCmdBar() || py < height - cmdBarHeight || py >= height) {
			return null;
		}
		int w = cmdWidth > 0 ? cmdWidth : width / 2;
		if (px >= 0 && px < w) {
			return softCMD_Left;
		}
		if (px >= width - w && px < width) {
			return softCMD_Right;
		}
		return null;
	}

	// ---------- drawing ----------
	public void paint(Canvas c) {
		super.paint(c);
		if (titleLabel != null) {
			int h = titleLabel.getHeight();
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(ID_Style_Color.ID_Window_topBarBackColor1);
			c.drawRect(0, 0, width, h, paint);
			titleLabel.frontColor = ID_Style_Color.ID_Window_titleLabel_frontColor;
			titleLabel.setPosition(borderH, 0);
			titleLabel.draw(c);
			if (showTime) {
				timeStateBar.setPosition(width - timeStateBar.getWidth() - borderH, 0);
				timeStateBar.draw(c);
			}
		}
	}

	/** Children, then the command bar on top of them. */
	public void paintComponents(Canvas c) {
		super.paintComponents(c);
		if (!hasCmdBar()) {
			return;
		}
		int top = height - cmdBarHeight;
		paint.setStyle(Paint.Style.FILL);
		if (cmdBarBgColor != null && cmdBarBgColor.length > 0) {
			paint.setColor(cmdBarBgColor[cmdBarBgColor.length > 2 ? 2 : 0]);
			c.drawRect(0, top, width, height, paint);
			paint.setColor(cmdBarBgColor[0]);
			c.drawLine(0, top, width, top, paint);
		}
		Component l = softCMD_Left, r = softCMD_Right;
		if (l != null) {
			l.setPosition(cmdPadX + 8, top + (cmdBarHeight - l.getHeight()) / 2 + cmdPadY);
			l.draw(c);
		}
		if (r != null) {
			r.setPosition(width - r.getWidth() - cmdPadX - 8, top + (cmdBarHeight - r.getHeight()) / 2
					+ cmdPadY);
			r.draw(c);
		}
	}

	public void handle() {
		super.handle();
		if (needPaintFullScreen) {
			needPaintFullScreen = false;
			addToFreshRect(0, 0, width, height);
		}
	}

	// ---------- input ----------
	public boolean keyPressed(int keyCode) {
		if (super.keyPressed(keyCode)) {
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER && mapFireEventToLeftKeyEvent && softCMD_Left != null
				&& getPopComponentsCount() == 0) {
			itemAction(softCMD_Left, this);
			return true;
		}
		return false;
	}

	public boolean touchEventDown(int px, int py) {
		if (getPopComponentsCount() == 0 && cmdAt(px, py) != null) {
			return true;
		}
		return super.touchEventDown(px, py);
	}

	/** A tap on a soft command calls itemAction(cmd, this). */
	public boolean touchEventUp(int px, int py) {
		Component cmd = getPopComponentsCount() == 0 ? cmdAt(px, py) : null;
		if (cmd != null) {
			itemAction(cmd, this);
			return true;
		}
		return super.touchEventUp(px, py);
	}

	// ---------- focus ----------
	public void setFocusItem(Component c) {
		focusComponent = c;
		addToFreshRect(0, 0, width, height);
	}

	public Component getFocusItem() {
		return focusComponent;
	}

	/** Focus to the first visible, focusable child. */
	public void resetFocus() {
		focusComponent = null;
		for (int i = 0; i < getComponentsCount(); i++) {
			Component c = getComponent(i);
			if (c.focusable && c.visible) {
				focusComponent = c;
				break;
			}
		}
	}

	public void setFocusChgAction(int x, int y) {
		focusChgX = x;
		focusChgY = y;
	}

	// ---------- navigation and messages ----------
	public Component getBackUI() {
		return backUI;
	}

	public void setBackUI(Component c) {
		backUI = c;
	}

	public void showBackUI() {
		if (backUI != null) {
			SystemManager.show(backUI);
		}
	}

	/** execute() offers each message to this listener first. */
	public void setMsgListener(Component c) {
		msgListener = c;
	}

	public boolean execute(int cmd, Object data) {
		if (msgListener != null && msgListener != this && msgListener.execute(cmd, data)) {
			return true;
		}
		return super.execute(cmd, data);
	}
}
