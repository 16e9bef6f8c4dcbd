package com.tencent.qqgame.ui.util;

import java.util.Random;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;

import com.tencent.qqgame.studio.Base;
import com.tencent.qqgame.ui.item.Component;
import com.tencent.qqgame.ui.item.StringItem;
import com.tencent.qqgame.ui.item.StudioDialog;
import com.tencent.qqgame.ui.item.SystemManager;

/**
 * Logging, the Comm.pak dialogs and small helpers.
 */
public class UtilTools {
	/** Comm.pak dialog scenes: 2 change desk / leave, 3 no / yes, 4 OK. */
	private static final int SCENE_CHANGE_DESK = 2;
	private static final int SCENE_YES_NO = 3;
	private static final int SCENE_CONFIRM = 4;
	/** MapClip of layout 0 that holds a dialog's text. */
	private static final int TEXT_CLIP = 0;

	private static final Random random = new Random();
	private static Component closer;

	public static void debug(String tag, String msg) {
		System.out.println(tag + ": " + msg);
	}

	public static void debugFilter(String tag, String msg) {
		System.out.println(tag + ": " + msg);
	}

	public static void error(String tag, String msg, Throwable t) {
		System.err.println(tag + ": " + msg);
		if (t != null) {
			t.printStackTrace();
		}
	}

	/** Builds a Comm.pak dialog with the text in its text clip, centred on the screen. */
	private static StudioDialog createDialog(int scene, String text) {
		StudioDialog d = new StudioDialog(ResManager.getCommProject(), scene);
		Base b = d.getBaseActionInInLayout(0, TEXT_CLIP);
		Rect r = b != null ? new Rect(b.x, b.y, b.x + b.width, b.y + b.height) : new Rect(10, 10,
				d.width - 10, d.height / 2);
		if (text != null) {
			d.setTextDialog(text, r);
		}
		Component host = host();
		d.setPosition((host.getWidth() - d.getWidth()) / 2, (host.getHeight() - d.getHeight()) / 2);
		return d;
	}

	/** The window dialogs are shown on: the current root. */
	private static Component host() {
		Component root = SystemManager.getRoot();
		return root != null ? root : SystemManager.getInstance();
	}

	/** Shows an OK dialog on the current root; its button closes it. */
	public static void showComfirmDialogCloseAuth(String text) {
		StudioDialog d = createDialog(SCENE_CONFIRM, text);
		if (closer == null) {
			closer = new Component() {
				public boolean itemAction(Object item, Component source) {
					if (source instanceof StudioDialog) {
						((StudioDialog) source).dispose();
					}
					return true;
				}
			};
		}
		d.setActionListener(closer);
		d.showAsDialog(host());
	}

	/** Shows an OK dialog (sprite 0) on the current root; its clicks go to the root. */
	public static StudioDialog showComfirmDialog(String text) {
		StudioDialog d = createDialog(SCENE_CONFIRM, text);
		d.showAsDialog(host());
		return d;
	}

	/** Shows a no (sprite 0) / yes (sprite 1) dialog on the current root; clicks go to the root. */
	public static StudioDialog showYesAndNoDialog(String text) {
		StudioDialog d = createDialog(SCENE_YES_NO, text);
		d.showAsDialog(host());
		return d;
	}

	/** Builds (does not show) a change desk (sprite 0) / leave (sprite 1) dialog. */
	public static StudioDialog createChangeDeskAndLeaveDialog(String text) {
		return createDialog(SCENE_CHANGE_DESK, text);
	}

	public static boolean isNum(String s) {
		if (s == null || s.length() == 0) {
			return false;
		}
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c < '0' || c > '9') {
				return false;
			}
		}
		return true;
	}

	/** The number, or -1 if s is not one. */
	public static long strToLong(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (Exception e) {
			return -1L;
		}
	}

	/** A random int from min to max, both included. */
	public static int rand(int min, int max) {
		if (max <= min) {
			return min;
		}
		return min + random.nextInt(max - min + 1);
	}

	public static int stringWidth(String s, Paint p, boolean dealFace) {
		if (s != null && dealFace) {
			// 表情码 ("/wx") 按表情的宽度计
			StringItem item = new StringItem();
			item.getPaint().set(p);
			item.setString(s, 0, true);
			return item.getWidth();
		}
		return s == null ? 0 : (int) Math.ceil(p.measureText(s));
	}

	public static void fillRect(Canvas c, Paint p, int x, int y, int w, int h) {
		Paint.Style old = p.getStyle();
		p.setStyle(Paint.Style.FILL);
		c.drawRect(x, y, x + w, y + h, p);
		p.setStyle(old);
	}

	public static void openBrowser(String url) {
		try {
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			SystemManager.getInstance().getContext().startActivity(i);
		} catch (Exception e) {
			error("UtilTools", "openBrowser " + url, e);
		}
	}
}
