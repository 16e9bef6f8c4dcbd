package com.tencent.qqgame.client.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tencent.qqgame.Host;
import com.tencent.qqgame.studio.Sprite;
import com.tencent.qqgame.ui.effect.Effect;
import com.tencent.qqgame.ui.effect.Effect.EffectType;
import com.tencent.qqgame.ui.item.Component;
import com.tencent.qqgame.ui.item.ImageText;
import com.tencent.qqgame.ui.item.SelectList;
import com.tencent.qqgame.ui.item.SystemManager;

import org.junit.Test;

/**
 * Parts that no screen opens, through their own public calls: the demo scene, the transitions and a
 * waiting screen built without a project.
 */
public class DemoSceneAndEffectsTest extends Host {

	void toMainMenu() throws Exception {
		launchWithServer();
		assertTrue(until(() -> SystemManager.getRoot() instanceof MainMenuScene, 10000));
	}

	/** Runs frames until the effect has handed the screen over. */
	void waitEnd(Component next) throws Exception {
		until(() -> SystemManager.getRoot() == next, 2000);
		assertSame(next, SystemManager.getRoot());
		assertFalse(SystemManager.getInstance().isLock());
	}

	@Test
	public void demoSceneOpensWhenShown() throws Exception {
		toMainMenu();
		ZZInputFieldScene demo = new ZZInputFieldScene();
		SystemManager.show(demo);
		waitMs(100);
		assertSame(demo, SystemManager.getRoot());
		Sprite hero = demo.getSpriteInInLayout(0);
		assertTrue(hero.visible);
		SelectList list = (SelectList) demo.getComponent(demo.getComponentsCount() - 1);
		assertFalse(list.visible);
		Sprite hide = demo.getSpriteInInLayout(1);
		tap(hide.x + hide.width / 2, hide.y + hide.height / 2);
		assertFalse(hero.visible);
	}

	/** A login waiting screen given no project loads its own, and its digit counter draws from it. */
	@Test
	public void loginWaitingScreenWithoutAProject() throws Exception {
		toMainMenu();
		GaugeScene gauge = new GaugeScene(null, "10001", null, GaugeScene.STATE_LOGIN, null);
		SystemManager.show(gauge);
		waitMs(100);
		assertSame(gauge, SystemManager.getRoot());
		assertTrue(gauge.getComponent(gauge.getComponentsCount() - 2) instanceof ImageText);
	}

	@Test
	public void aTransitionBetweenTwoScreens() throws Exception {
		toMainMenu();
		Component menu = SystemManager.getRoot();
		ZZInputFieldScene demo = new ZZInputFieldScene();
		Effect e = Effect.createEffect(EffectType.PUSH_LEFT);
		e.requestStart(menu, demo);
		assertSame(e, SystemManager.getRoot());
		assertTrue(SystemManager.getInstance().isLock());
		waitMs(250);
		assertTrue(menu.x < 0 && demo.x > 0 && demo.x < 320); // the new screen pushes the old one out
		waitEnd(demo);
		assertEquals(0, demo.x);
		assertEquals(0, menu.x);
	}

	/** A screen that counts its notifications and takes the messages sent to the root. */
	static class Screen extends Component {
		int shown, hidden;
		Object message;

		Screen() {
			backColor = 0xff3060a0;
		}

		public void showNotify() {
			shown++;
		}

		public void hideNotify() {
			hidden++;
		}

		public boolean execute(int cmd, Object data) {
			message = data;
			return true;
		}
	}

	@Test
	public void everyEffectEndsOnTheNextScreen() throws Exception {
		toMainMenu();
		assertNull(Effect.createEffect(EffectType.NONE));
		EffectType[] types = { EffectType.SHUTTER_COL, EffectType.CURTAIN, EffectType.ZOOM_IN, EffectType.ROTATE_IN };
		Screen prev = new Screen();
		SystemManager.show(prev);
		for (EffectType type : types) {
			Screen next = new Screen();
			Effect e = Effect.createEffect(type);
			e.requestStart(prev, next);
			assertTrue(e.execute(1, type)); // a message during the effect goes to the new screen
			assertSame(type, next.message);
			waitEnd(next);
			assertEquals(type + " positions", 0, next.x + next.y + prev.x + prev.y);
			assertEquals(1, next.shown);
			assertEquals(1, prev.hidden);
			prev = next;
		}
		// with no old screen there is nothing to show: the new one is in place at once
		Screen next = new Screen();
		Effect.createEffect(EffectType.CURTAIN).requestStart(null, next);
		assertSame(next, SystemManager.getRoot());
		assertFalse(SystemManager.getInstance().isLock());
		for (EffectType type : new EffectType[] { EffectType.PUSH_LEFT, EffectType.PUSH_BOTTOM }) {
			next = new Screen();
			Effect.createEffect(type).requestStart(null, next);
			assertSame(next, SystemManager.getRoot());
			assertEquals(type + " positions", 0, next.x + next.y);
		}
	}
}
