package com.tencent.qqgame.client.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.qqgame.Host;
import com.tencent.qqgame.core.common.Common;
import com.tencent.qqgame.ui.item.SystemManager;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The connection watch (QQGameSystem.sendHello: frames counted while logged in, reset by each
 * frame received) and socket errors. The watch counts frames, so frames() runs them on the
 * app's clock (Robolectric's) without waiting the real 50 ms each.
 */
public class ConnectionTest extends Host {

	static final String LOST = "网络连接已断开，请重新登录。";

	/** A saved account (10001/123456) that logs in by itself, as UinPwdManager keeps it. */
	static void savedAccount() {
		RuntimeEnvironment.getApplication().getSharedPreferences("QQRMS_UinPwd", 0).edit().putInt("Count", 1)
				.putLong("uin_0", 10001).putBoolean("savePwd_0", true).putBoolean("autoLogin_0", true)
				.putString("pwd_0", "e10adc3949ba59abbe56e057f20f883e").commit();
	}

	/** Launches with the saved account and waits for the main menu. */
	void menu() throws Exception {
		savedAccount();
		launchWithServer();
		assertTrue(until(() -> SystemManager.getRoot() instanceof MainMenuScene, 8000));
	}

	/** 在线游戏: the login screen logs the saved account in; returns on the zone screen. */
	void logIn() throws Exception {
		tap(160, 268);
		assertTrue(until(() -> SystemManager.getRoot() instanceof ZoneScene, 8000));
	}


	void frames(int n) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50L * n));
	}

	String dialog() {
		return UpdateTest.dialog();
	}

	@Test
	public void theServersFramesKeepTheClientLoggedIn() throws Exception {
		menu();
		logIn();
		frames(900);
		waitMs(5500); // the stand-in's 416 comes every 5 s
		frames(1000);
		assertTrue(SystemManager.getRoot() instanceof ZoneScene);
	}

	@Test
	public void theWatchCountsTwiceTestSpeedFramesWhileLoggedIn() throws Exception {
		menu();
		frames(2000);
		assertEquals(0, Common.testSpeed); // not logged in: no count
		logIn();
		server.stop();
		waitMs(200);
		int limit = 2 * Common.TEST_SPEED;
		frames(limit - Common.testSpeed);
		assertEquals(limit, Common.testSpeed);
		assertTrue(SystemManager.getRoot() instanceof ZoneScene);
		frames(1);
		assertTrue(SystemManager.getRoot() instanceof LoginGameScene);
		assertEquals(LOST, dialog());
		assertFalse(Common.isLogin);
		assertFalse(Common.reConnectState); // nothing arms the reconnect timer
		frames(2000);
		assertEquals(0, Common.testSpeed);
	}

	@Test
	public void aSocketErrorShowsTheLoginScreenWithItsMessage() throws Exception {
		menu();
		server.stop();
		tap(160, 268);
		assertTrue(until(() -> dialog() != null, 5000));
		assertTrue(SystemManager.getRoot() instanceof LoginGameScene);
		assertEquals("网络异常，请尝试重新登录！", dialog());
	}
}
