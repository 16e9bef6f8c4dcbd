package com.tencent.qqgame.client.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.tencent.qqgame.Host;
import com.tencent.qqgame.client.game.GameWindow;
import com.tencent.qqgame.client.scene.model.UinPwd;
import com.tencent.qqgame.client.scene.model.UinPwdManager;
import com.tencent.qqgame.core.communicator.MD5;
import com.tencent.qqgame.ui.item.Component;
import com.tencent.qqgame.ui.item.ImageItem;
import com.tencent.qqgame.ui.item.ImageText;
import com.tencent.qqgame.ui.item.InputField;
import com.tencent.qqgame.ui.item.SelectList;
import com.tencent.qqgame.ui.item.StringItem;
import com.tencent.qqgame.ui.item.SystemManager;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Login, the waiting screen, the verify code and the zone screen (CommHall scenes 1, 3, 2, 5) as a
 * user runs them against the stand-in, then the rules they rest on.
 */
public class LoginTest extends Host {

	/** A fresh start (the app's statics as a new process has them) up to the main menu. */
	private void toMenu(String server, String hall) throws Exception {
		QQGameSystem.currUinPwd.init();
		launch(server, hall);
		waitFor(MainMenuScene.class);
	}

	private void start() throws Exception {
		server();
		toMenu("127.0.0.1:" + server.socketPort, "http://127.0.0.1:" + server.httpPort + "/");
	}

	/** Saves an account as an earlier login would have (password 123456), then 在线游戏. */
	private void online(long uin, boolean savePwd, boolean autoLogin) throws Exception {
		if (uin > 0) {
			UinPwdManager.getInstance().addUinPwd(uin, savePwd, autoLogin, MD5.toMD5("123456"), 0, "", false, (short) -1, true);
		}
		tap(160, 268);
		waitMs(200);
	}

	private static Component root() {
		return SystemManager.getRoot();
	}

	private void waitFor(Class<?> c) throws Exception {
		until(() -> c.isInstance(root()), 6000);
		assertTrue(c.getSimpleName() + " expected, not " + root(), c.isInstance(root()));
	}

	/** The number pad of the QQ field ('<' is its DEL): opens it, types, closes it. */
	private void typeUin(String digits) throws Exception {
		tap(120, 128);
		waitMs(200);
		for (char c : digits.toCharArray()) {
			int d = c == '0' ? 10 : c - '1';
			if (c == '<') {
				tap(266, 446);
			} else {
				tap(c == '0' ? 160 : 54 + 106 * (d % 3), 272 + 58 * (d / 3));
			}
		}
		tap(54, 446);
		waitMs(300);
	}

	/** The keyboard of the text field at (x, y) (from its letters over to the symbols if asked): digits, close. */
	private void typeDigits(int x, int y, boolean letters, String digits) throws Exception {
		tap(x, y);
		waitMs(200);
		if (letters) {
			tap(296, 446);
		}
		for (char c : digits.toCharArray()) {
			tap(16 + 32 * (c == '0' ? 9 : c - '1'), 272);
		}
		tap(24, 446);
		waitMs(300);
	}

	private void typePwd(String digits) throws Exception {
		typeDigits(180, 178, true, digits);
	}

	/** The text of the dialog on top of the screen, or null. */
	private static String dialog() {
		Component r = root();
		if (r.getPopComponentsCount() == 0) {
			return null;
		}
		Component d = r.getPopComponent(r.getPopComponentsCount() - 1);
		for (int i = 0; i < d.getComponentsCount(); i++) {
			if (d.getComponent(i) instanceof StringItem) {
				return ((StringItem) d.getComponent(i)).getString();
			}
		}
		return "";
	}

	/** The OK of a confirm dialog, centred on the screen. */
	private void ok() throws Exception {
		tap(160, 292);
	}

	private static String fieldText(boolean uin) {
		return uin ? child(SelectList.class, 0).getString() : child(InputField.class, 1).getString();
	}

	private static <T> T child(Class<T> c, int n) {
		for (int i = 0; i < root().getComponentsCount(); i++) {
			if (c.isInstance(root().getComponent(i)) && n-- == 0) {
				return c.cast(root().getComponent(i));
			}
		}
		return null;
	}

	/**
	 * On the waiting screen, two minutes and more go by with no reply since the wait that the
	 * static gaugeShowTime of c stamped: back at the login screen, with the time-out dialog, which
	 * OK closes.
	 */
	private void waitingTimesOut(Class<?> c) throws Exception {
		assertTrue(root() instanceof GaugeScene);
		Field f = c.getDeclaredField("gaugeShowTime");
		f.setAccessible(true);
		f.setLong(null, System.currentTimeMillis() - 121000L);
		waitMs(100);
		assertTrue(root() instanceof LoginGameScene);
		assertEquals("网络连接超时，请尝试重新登录。", dialog());
		ok();
	}

	/** The app's own socket is closed before the stand-in stops, as when a phone leaves the hall. */
	@After
	public void closeSocket() {
		if (SystemManager.getInstance() != null) {
			QQGameSystem.getQQGameInstance().closeSocketCommunicatorCenter();
		}
	}

	@Test
	public void typedLoginReachesTheZones() throws Exception {
		start();
		online(0, false, false);
		typeUin("10001");
		typePwd("123456");
		assertEquals("******", fieldText(false));
		assertEquals("123456", QQGameSystem.currUinPwd.password);
		tap(160, 291);
		waitFor(FixedZoneScene.class);
		FixedZoneScene zones = (FixedZoneScene) root();
		assertEquals("120,60,20", zones.listPlayerNums[0] + "," + zones.listPlayerNums[1] + "," + zones.listPlayerNums[2]);
		assertEquals("120", child(ImageText.class, 0).getString());
		assertEquals("10001", UinPwdManager.getInstance().getAllUinFromList()[0]);
		// remember password off: the auto-select box, the zone entered and the table's nick save the account with no password
		tap(120, 376); // auto-select zone on
		assertNull(UinPwdManager.getInstance().getUinPwd(10001).pwdBytes);
		tap(120, 130);
		waitFor(GameWindow.class);
		UinPwd saved = UinPwdManager.getInstance().getUinPwd(10001);
		assertEquals("小明", saved.nickName);
		assertNull(saved.pwdBytes);
		assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("QQRMS_UinPwd", Context.MODE_PRIVATE).getString("pwd_0", ""));
	}

	@Test
	public void checksBeforeSendingSettingsAndBack() throws Exception {
		start();
		online(0, false, false);
		tap(160, 291);
		assertEquals("对不起，账户不能为空!", dialog());
		ok();
		typeUin("10000");
		tap(160, 291);
		assertEquals("QQ号不合法,请输入正确的QQ号!", dialog());
		ok();
		typeUin("<");
		tap(160, 291);
		assertEquals("QQ号不合法,请输入正确的QQ号!", dialog());
		ok();
		typeUin("1");
		assertEquals("10001", fieldText(true));
		tap(160, 291);
		assertEquals("对不起，密码不能为空!", dialog());
		ok();
		assertTrue(root() instanceof LoginGameScene);
		tap(40, 460);
		assertTrue(root().getPopComponent() instanceof SettingScene);
		key(4);
		assertNull(dialog());
		tap(280, 460);
		assertTrue(root() instanceof MainMenuScene);
		online(0, false, false);
		key(4);
		assertTrue(root() instanceof MainMenuScene);
	}

	private void assertBoxes(boolean savePwd, boolean autoLogin) {
		LoginGameScene s = (LoginGameScene) root();
		assertEquals(savePwd, s.getSpriteInInLayout(3).visible);
		assertEquals(!savePwd, s.getSpriteInInLayout(4).visible);
		assertEquals(autoLogin, s.getSpriteInInLayout(5).visible);
		assertEquals(!autoLogin, s.getSpriteInInLayout(6).visible);
		UinPwd saved = UinPwdManager.getInstance().getUinPwd(10001);
		assertEquals(savePwd, QQGameSystem.currUinPwd.savePwd);
		assertEquals(autoLogin, QQGameSystem.currUinPwd.autoLogin);
		assertEquals(savePwd, saved.savePwd);
		assertEquals(autoLogin, saved.autoLogin);
	}

	@Test
	public void checkBoxRules() throws Exception {
		start();
		online(10001, false, false);
		assertBoxes(false, false);
		tap(235, 232); // auto-login on: remember password on too
		assertBoxes(true, true);
		tap(85, 232); // remember password off: auto-login off too
		assertBoxes(false, false);
		tap(85, 232);
		assertBoxes(true, false);
		tap(235, 232);
		tap(235, 232); // auto-login off leaves remember password on
		assertBoxes(true, false);
	}

	private String historyRows() {
		Component list = root().getPopComponent();
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list.getComponentsCount(); i++) {
			rows.append(i > 0 ? "," : "").append(((StringItem) list.getComponent(i).getComponent(1)).getString());
		}
		return rows.toString();
	}

	@Test
	public void savedAccountsOrderPickAndRemoval() throws Exception {
		start();
		UinPwdManager.getInstance().addUinPwd(10001, true, false, MD5.toMD5("123456"), 0, "", false, (short) -1, true);
		online(10003, true, false);
		assertEquals("10003", fieldText(true));
		assertEquals("******", fieldText(false));
		tap(282, 128);
		assertEquals("10003,10001", historyRows());
		tap(120, 210); // pick 10001
		assertEquals("10001", fieldText(true));
		assertEquals("******", fieldText(false));
		tap(160, 291); // its saved password logs in, which puts it first
		waitFor(FixedZoneScene.class);
		tap(280, 460);
		assertEquals("10001", fieldText(true));
		tap(282, 128);
		assertEquals("10001,10003", historyRows());
		tap(272, 211); // delete 10003: no keeps it
		assertEquals("是否删除10003及其关联的密码信息？", dialog());
		tap(100, 292);
		assertEquals(2, UinPwdManager.getInstance().getUinPwdSize());
		tap(282, 128);
		tap(272, 211);
		tap(220, 292);
		assertEquals("10001", UinPwdManager.getInstance().getAllUinFromList()[0]);
		assertEquals(1, RuntimeEnvironment.getApplication().getSharedPreferences("QQRMS_UinPwd", Context.MODE_PRIVATE).getInt("Count", 0));
		tap(282, 128);
		tap(272, 173);
		tap(220, 292);
		assertEquals(0, UinPwdManager.getInstance().getUinPwdSize());
		assertEquals("", fieldText(true));
		tap(282, 128);
		assertEquals("没有账号历史记录", dialog());
	}

	@Test
	public void autoLoginNeedsTheSavedPassword() throws Exception {
		start();
		online(10001, false, true);
		waitMs(600);
		assertTrue(root() instanceof LoginGameScene);
		key(4);
		online(10001, true, true);
		waitFor(FixedZoneScene.class);
	}

	@Test
	public void screenQuestionAskedOnce() throws Exception {
		start();
		SystemManager.getInstance().getView().setSurfaceWidth(480);
		online(0, false, false);
		assertEquals("该游戏版本仅适合320*480分辨率手机，是否继续游戏？", dialog());
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("RMS_SCREEN_NOMATCH", Context.MODE_PRIVATE)
				.getBoolean("KEY_ASKSCREENNOMATCH", true));
		tap(220, 292); // yes: go on
		assertNull(dialog());
		key(4);
		online(0, false, false);
		assertNull(dialog());
	}

	@Test
	public void screenQuestionNoQuits() throws Exception {
		start();
		SystemManager.getInstance().getView().setSurfaceWidth(480);
		online(0, false, false);
		tap(100, 292);
		assertTrue(controller.get().isFinishing());
	}

	@Test
	public void serverResultsShowTheirDialogs() throws Exception {
		start();
		online(10001, true, false);
		String[] results = {
				"82", "您的软件版本有点旧,请及时更新!", "83", "您的软件版本太旧,无法登录,请下载最新版本!",
				"81", "游戏暂时不支持您的手机, 请留意我们的新版本发布!", "101", "该用户正在游戏,您现在无法登录!",
				"96", "您的QQ号码没有权限使用手机游戏业务,请尽快开通!", "102", "服务器拒绝该类用户访问,请咨询客服查询具体事项!",
				"99", "服务器拒绝该类用户访问,请咨询客服查询具体事项!", "7", "网络异常无法登录",
				"95", "QQ密码错误,请检查密码与QQ号是否输入正确!" };
		for (int i = 0; i < results.length; i += 2) {
			((LoginGameScene) root()).executeLogin(Short.parseShort(results[i]), null, null, null, (short) 0, (short) -1,
					(short) 0, (short) 0, (short) 0, (short) 0, (short) 0, null, null, null);
			assertEquals(results[i], results[i + 1], dialog());
			assertEquals(results[i].equals("95") ? "" : "******", fieldText(false)); // 95 also clears the password
			root().removeAllPopComponent();
		}
		typePwd("654321"); // the stand-in's answer to a wrong password: 4
		tap(160, 291);
		waitFor(LoginGameScene.class);
		waitMs(200);
		assertEquals("QQ密码错误,请检查密码与QQ号是否输入正确!", dialog());
	}

	@Test
	public void waitingScreenCancelAndTimeout() throws Exception {
		try (ServerSocket silent = new ServerSocket(0)) {
			toMenu("127.0.0.1:" + silent.getLocalPort(), "http://127.0.0.1:" + silent.getLocalPort() + "/");
			online(10001, true, false);
			tap(160, 291);
			assertTrue(root() instanceof GaugeScene);
			assertEquals("10001", child(ImageText.class, 0).getString());
			assertTrue(child(StringItem.class, 1).getString().startsWith("小提示"));
			tap(160, 440);
			assertTrue(root() instanceof LoginGameScene);
			tap(160, 291);
			key(4);
			assertTrue(root() instanceof LoginGameScene);
			tap(160, 291);
			waitingTimesOut(LoginGameScene.class);
			assertNull(dialog());
		}
	}

	/** The code in the image that the stand-in sent last, as the user reads it. */
	private String shownCode() throws Exception {
		Field f = server.getClass().getDeclaredField("conns");
		f.setAccessible(true);
		for (Object c : (Vector<?>) f.get(server)) {
			Field code = c.getClass().getDeclaredField("code");
			code.setAccessible(true);
			if (code.get(c) != null) {
				return (String) code.get(c);
			}
		}
		return null;
	}

	@Test
	public void verifyCode() throws Exception {
		start();
		online(10002, true, true);
		waitFor(VerifyCodeScene.class);
		assertEquals(72, child(ImageItem.class, 0).getWidth());
		String code = shownCode();
		typeDigits(160, 268, false, "12");
		tap(160, 330);
		assertEquals("验证码输入错误, 请重新输入", dialog());
		assertEquals(code, shownCode()); // too short: nothing sent
		ok();
		typeDigits(160, 268, false, code.equals("1211") ? "22" : "11");
		tap(160, 330);
		waitMs(300);
		assertEquals("验证码输入错误, 请重新输入", dialog());
		assertNotEquals(code, code = shownCode());
		ok();
		for (int i = 0; i < 4; i++) {
			tap(136, 164); // the image: a new one, for one of the six chances
			waitMs(300);
			assertTrue(root() instanceof VerifyCodeScene);
		}
		assertNotEquals(code, shownCode());
		tap(136, 164);
		waitFor(LoginGameScene.class);
		waitMs(200);
		assertEquals("验证码输入有误, 登录失败", dialog());
		ok();
		tap(160, 291);
		waitFor(VerifyCodeScene.class);
		key(4);
		assertTrue(root() instanceof LoginGameScene);
		tap(160, 291);
		waitFor(VerifyCodeScene.class);
		typeDigits(160, 268, false, "1234");
		QQGameSystem.getQQGameInstance().closeSocketCommunicatorCenter(); // the network goes quiet
		tap(160, 330);
		waitingTimesOut(VerifyCodeScene.class);
		tap(160, 291);
		waitFor(VerifyCodeScene.class);
		tap(280, 460);
		assertTrue(root() instanceof LoginGameScene);
		tap(160, 291);
		waitFor(VerifyCodeScene.class);
		typeDigits(160, 268, false, shownCode());
		tap(160, 330);
		waitFor(FixedZoneScene.class);
	}

	@Test
	public void zonesQuickPlayAndBack() throws Exception {
		start();
		online(10001, true, true);
		waitFor(FixedZoneScene.class);
		FixedZoneScene zones = (FixedZoneScene) root();
		assertFalse(zones.getSpriteInInLayout(7).visible); // 有消息1: no message
		tap(120, 130);
		assertTrue(root() instanceof GaugeScene);
		assertEquals(zones.listID[0], UinPwdManager.getInstance().getUinPwd(10001).recordZoneID);
		waitFor(GameWindow.class);
		GameWindow table = (GameWindow) root();
		key(4);
		tap(220, 225); // 返回分区
		waitFor(FixedZoneScene.class);
		assertEquals(-1, table.getHandupClockTimer()); // the left table's clock stops
		waitMs(300);
		int easy = ((FixedZoneScene) root()).listPlayerNums[0];
		assertTrue(easy > 120);
		assertEquals(String.valueOf(easy), child(ImageText.class, 0).getString());
		// the auto-select box is the settings' auto-select-zone switch, kept with the account
		assertFalse(((FixedZoneScene) root()).getSpriteInInLayout(5).visible);
		tap(120, 376);
		assertTrue(((FixedZoneScene) root()).getSpriteInInLayout(5).visible);
		assertTrue(UinPwdManager.getInstance().getUinPwd(10001).autoSelectZone);
		tap(40, 460);
		assertTrue(root().getPopComponent() instanceof SettingScene);
		tap(160, 351); // AUTO ROOM off there: the box follows
		key(4);
		assertFalse(((FixedZoneScene) root()).getSpriteInInLayout(5).visible);
		tap(120, 376);
		assertTrue(UinPwdManager.getInstance().getUinPwd(10001).autoSelectZone);
		key(4);
		assertTrue(root() instanceof LoginGameScene);
		// the next login shows the zones, then enters the recorded zone by itself
		tap(160, 291);
		waitFor(FixedZoneScene.class);
		waitFor(GameWindow.class);
	}
}
