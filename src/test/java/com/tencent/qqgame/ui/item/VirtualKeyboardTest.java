package com.tencent.qqgame.ui.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.MotionEvent;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import com.tencent.qqgame.client.scene.LoginGameScene;
import com.tencent.qqgame.client.scene.QQGameSystem;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** The virtual keyboard as a user meets it: a tap on a login field opens it. */
public class VirtualKeyboardTest extends KeyboardHost {

	@Test
	public void typingInTheLoginFields() throws Exception {
		LoginGameScene login = login();
		InputField qq = field(login, true);
		InputField pwd = field(login, false);

		open(qq); // numbers
		press(0, 10, 10, 10, 0, 9);
		waitClosed();
		assertEquals("10001", qq.getString());

		open(pwd); // small letters, capitals, symbols, backspace; BACK closes
		press(0, 19, 1, 36, 0, 1, 2, 28);
		key(4);
		waitClosed();
		assertEquals("qW12", QQGameSystem.currUinPwd.password);
		assertEquals("******", pwd.getString());

		open(pwd); // the password is shown again while editing; a touch above the keyboard closes it
		assertEquals("qW12", pwd.getString());
		tap(160, 60);
		waitClosed();
		assertEquals("10001", qq.getString());
		assertEquals(0, login.getY());
	}

	@Test
	public void keyboardModesAndTheLengthLimit() throws Exception {
		LoginGameScene login = login();
		InputField qq = field(login, true);
		InputField pwd = field(login, false);

		open(qq);
		press(11); // backspace on an empty field
		for (int i = 0; i < 12; i++) {
			press(i % 9);
		}
		assertEquals("12345678912", qq.getString()); // at most 11
		assertFalse(tipShown(0)); // the number pad shows no tip
		press(11, 9);
		waitClosed();
		assertEquals("1234567891", qq.getString());

		open(pwd);
		assertTrue(tipShown(0));
		press(19, 36, 0); // capitals -> symbols
		press(37, 0); // symbols -> small letters, not capitals
		press(19, 19, 1); // shift twice -> small again
		// a key is sent where the finger is lifted, not where it went down
		int[] e = keyCentre(2), r = keyCentre(3);
		touch(MotionEvent.ACTION_DOWN, e[0], e[1]);
		touch(MotionEvent.ACTION_MOVE, r[0], r[1]);
		touch(MotionEvent.ACTION_UP, r[0], r[1]);
		press(28);
		waitClosed();
		assertEquals("1qwr", QQGameSystem.currUinPwd.password);
	}

	@Test
	public void typedTextStaysOutOfTheLog() throws Exception {
		InputField pwd = field(login(), false);
		open(pwd);
		PrintStream out = System.out;
		ByteArrayOutputStream seen = new ByteArrayOutputStream();
		System.setOut(new PrintStream(seen, true));
		try {
			press(36, 22, 22, 29); // symbols: "~~", CLOSE
		} finally {
			System.setOut(out);
		}
		waitClosed();
		assertEquals("~~", QQGameSystem.currUinPwd.password);
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			seen.write((item.msg + "\n").getBytes());
		}
		assertFalse(seen.toString(), seen.toString().contains("~"));
	}

	/** Whether holding the key down draws something above it (the enlarged tip). */
	boolean tipShown(int slot) throws Exception {
		int[] p = keyCentre(slot);
		Bitmap up = paint().copy(Bitmap.Config.ARGB_8888, false);
		touch(MotionEvent.ACTION_DOWN, p[0], p[1]);
		Bitmap down = paint().copy(Bitmap.Config.ARGB_8888, false);
		touch(MotionEvent.ACTION_MOVE, p[0], 478); // off the keys: nothing is sent
		touch(MotionEvent.ACTION_UP, p[0], 478);
		int top = p[1] - 26 - 53; // the key's top, 53 px up
		for (int y = top + 10; y < top + 52; y++) {
			for (int x = p[0] - 12; x < p[0] + 12; x++) {
				if (up.getPixel(x, y) != down.getPixel(x, y)) {
					return true;
				}
			}
		}
		return false;
	}
}
