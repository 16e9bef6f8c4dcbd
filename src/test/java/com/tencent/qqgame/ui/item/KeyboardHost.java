package com.tencent.qqgame.ui.item;

import static org.junit.Assert.assertTrue;

import com.tencent.qqgame.Host;
import com.tencent.qqgame.client.scene.LoginGameScene;
import com.tencent.qqgame.client.scene.MainMenuScene;
import com.tencent.qqgame.client.scene.QQGameSystem;
import com.tencent.qqgame.studio.Sprite;

import java.util.function.BooleanSupplier;

/**
 * Steps of the keyboard tests: reach the login screen, open a field's keyboard, press its keys.
 * Slot i of a layout is key i of the code's layout: letters q=0 w=1 e=2, SC_SWITCH 19, z=20,
 * BACKSPACE 27, CLOSE 28, NL_SWITCH 36; symbols 1=0, BACKSPACE 28, CLOSE 29, NL_SWITCH 37;
 * numbers 1=0, CLOSE 9, 0=10, BACKSPACE 11.
 */
public abstract class KeyboardHost extends Host {

	static VirtualKeyboard keyboard() {
		Component p = SystemManager.getInstance().getPopComponent();
		return p instanceof VirtualKeyboard ? (VirtualKeyboard) p : null;
	}

	static int[] keyCentre(int slot) {
		VirtualKeyboard kb = keyboard();
		Sprite s = kb.getSpriteInInLayout(slot);
		return new int[] { kb.x + s.x + s.width / 2, kb.y + s.y + s.height / 2 };
	}

	/** Taps the keys of the keyboard on screen. */
	void press(int... slots) throws Exception {
		for (int slot : slots) {
			int[] p = keyCentre(slot);
			tap(p[0], p[1]);
		}
	}

	void waitFor(String what, BooleanSupplier c) throws Exception {
		assertTrue(what, until(c, 10000));
	}

	/** A component's centre on screen (a dialog on the root is a pop of it, with no parent). */
	static int[] centre(Component c) {
		Component root = SystemManager.getRoot();
		int x = c.width / 2, y = c.height / 2;
		Component top = c;
		for (Component p = c; p != null; p = p.parent) {
			x += p.x;
			y += p.y;
			top = p;
		}
		if (top != root) {
			x += root.x;
			y += root.y;
		}
		return new int[] { x, y };
	}

	void tapOn(Component c) throws Exception {
		int[] p = centre(c);
		tap(p[0], p[1]);
	}

	/** Opens the keyboard with a tap on the field, and waits until it has slid up. */
	void open(InputField field) throws Exception {
		tapOn(field);
		waitFor("keyboard open", () -> keyboard() != null && keyboard().isOpen());
	}

	void waitClosed() throws Exception {
		waitFor("keyboard gone", () -> keyboard() == null);
	}

	LoginGameScene login() throws Exception {
		QQGameSystem.currUinPwd.password = null;
		launchWithServer();
		waitFor("main menu", () -> SystemManager.getRoot() instanceof MainMenuScene);
		tap(160, 268);
		waitFor("login screen", () -> SystemManager.getRoot() instanceof LoginGameScene);
		return (LoginGameScene) SystemManager.getRoot();
	}

	/** The login screen's QQ field (a SelectList) or its password field. */
	static InputField field(LoginGameScene login, boolean qq) {
		for (int i = 0; i < login.getComponentsCount(); i++) {
			Component c = login.getComponent(i);
			if (c instanceof InputField && (c instanceof SelectList) == qq) {
				return (InputField) c;
			}
		}
		return null;
	}
}
