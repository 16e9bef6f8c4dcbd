/*
 * Single-line text field that keeps the real value apart from what it shows: showValue masks the
 * value in password mode and pushes it into either the inherited stringItem or a sprite-glyph
 * ImageText. A down while enabled followed by an up while enabled and visible opens a new
 * VirtualKeyboard unless one is already on screen. The keyboard edits through getString and
 * setString, and every setString also reports the new text to the input listener. Paint places the
 * shown item inside the work area and, while editing, draws a cursor just after it.
 */
package com.tencent.qqgame.ui.item;

import android.graphics.Canvas;

import com.tencent.qqgame.studio.Base;
import com.tencent.qqgame.studio.Sprite;

/**
 * 单行输入框。点一下打开 new VirtualKeyboard(this, inputMethod)，键盘通过 getString/setString/maxNum 编辑文字。
 * mode: 0 数字, 1 文字 (表情码画成表情), 2 密码 (显示为 '*')。每次 setString 通知 inputListener.itemAction(文字, this)。
 */
public class InputField extends TextItem {
	protected int mode;
	protected int inputMethod;
	private String value = "";
	protected Component motherWindow;
	private Component inputListener;
	private VirtualKeyboard.OnStateListener stateListener;
	private VirtualKeyboard keyboard;
	private ImageText imageText;
	private Base cursor;

	public InputField(String text, int mode, int maxNum) {
		this.mode = mode;
		this.maxNum = maxNum;
		// Mode 0 starts with the number keyboard and any other mode with small letters;
		// setInputMethod changes the choice for the next open.
		inputMethod = mode == 0 ? VirtualKeyboard.INPUT_METHOD_NUMBER : VirtualKeyboard.INPUT_METHOD_SMALL_LETTER;
		hideScrollBar = true;
		// The input listener is still null at this point, so the initial text is not reported.
		setString(text);
	}

	public String getString() {
		return value;
	}

	public void setString(String s) {
		if (s == null)
			s = "";
		value = s;
		showValue();
		if (inputListener != null)
			inputListener.itemAction(s, this);
	}

	private void showValue() {
		String shown = value;
		if (mode == 2) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < value.length(); i++)
				sb.append('*');
			shown = sb.toString();
		}
		if (imageText != null) {
			imageText.setString(shown);
		} else {
			syncPaint();
			stringItem.setString(shown, 0, true);
		}
		addToFreshRect(0, 0, width, height);
	}

	/** 显示用的项：图片文字或文字 */
	private Component shownItem() {
		return imageText != null ? imageText : stringItem;
	}

	public void setImageText(String charset, Sprite sprite, int[] frames) {
		// Whichever item currently shows the value is removed first, so calling this again
		// replaces the earlier ImageText instead of adding a second one.
		remove(shownItem());
		imageText = new ImageText(charset, sprite, frames);
		append(imageText);
		showValue();
	}

	public void setCursorAction(Base b) {
		cursor = b;
	}

	public void setInputMethod(int m) {
		inputMethod = m;
	}

	public void setFontSize(int size) {
		paint.setTextSize(size);
		showValue();
	}

	public void setMotherWindow(Component c) {
		motherWindow = c;
	}

	public void setInputListener(Component c) {
		inputListener = c;
	}

	public void setStateListener(VirtualKeyboard.OnStateListener l) {
		stateListener = l;
	}

	public VirtualKeyboard getVirtualKeyboard() {
		return keyboard;
	}

	/** 键盘在屏幕上 (打开中、打开或关闭中) */
	protected boolean isEditing() {
		return keyboard != null && SystemManager.getInstance() != null
				&& SystemManager.getInstance().hasPopComponent(keyboard);
	}

	public void openVirtualKeyboard() {
		// Each open builds a new keyboard, and getVirtualKeyboard returns the newest one.
		keyboard = new VirtualKeyboard(this, inputMethod);
		keyboard.setStateListener(stateListener);
		keyboard.show();
	}

	public void closeVirtualKeyboard() {
		if (keyboard != null && keyboard.isOpen())
			keyboard.close();
	}

	/** 按下由输入框接住，抬起时才能打开键盘 */
	public boolean touchEventDown(int x, int y) {
		// Returning true while enabled claims the down even when the base class ignored it, so the
		// matching up reaches this field.
		return super.touchEventDown(x, y) || enabled;
	}

	public boolean touchEventUp(int x, int y) {
		boolean r = super.touchEventUp(x, y);
		// A tap while the keyboard is still on screen does not open a second keyboard.
		if (enabled && visible && !isEditing()) {
			openVirtualKeyboard();
			return true;
		}
		return r;
	}

	public void paint(Canvas g) {
		// 文字在工作区内左对齐、垂直居中
		Component c = shownItem();
		c.x = workX;
		// For example, a work height of 30 and an item height of 20 give y = workY + 5.
		c.y = workY + (workHeight - c.height) / 2;
		super.paint(g);
		if (isEditing()) {
			// The cursor sits one pixel right of the shown text; a cursor Base is centred in the
			// work-area height, otherwise a line in the text colour spans the text height.
			int cx = c.x + c.width + 1;
			if (cursor != null) {
				g.save();
				g.translate(cx - cursor.x, workY + (workHeight - cursor.getHeight()) / 2 - cursor.y);
				cursor.draw(g);
				g.restore();
			} else {
				paint.setColor(stringItem.frontColor);
				g.drawLine(cx, c.y, cx, c.y + c.height, paint);
			}
		}
	}
}
