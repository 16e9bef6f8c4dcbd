package com.tencent.qqgame.client.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.view.MotionEvent;

import com.tencent.qqgame.Host;
import com.tencent.qqgame.client.scene.model.UinPwdManager;
import com.tencent.qqgame.client.game.GameWindow;
import com.tencent.qqgame.studio.Base;
import com.tencent.qqgame.studio.DataTable;
import com.tencent.qqgame.studio.Project;
import com.tencent.qqgame.ui.item.Component;
import com.tencent.qqgame.ui.item.Slider;
import com.tencent.qqgame.ui.item.StringItem;
import com.tencent.qqgame.ui.item.StudioDialog;
import com.tencent.qqgame.ui.item.SystemManager;
import com.tencent.qqgame.ui.item.TextItem;
import com.tencent.qqgame.ui.util.ProjectProperty;
import com.tencent.qqgame.ui.util.SoundPlayer;
import com.tencent.qqgame.ui.util.SysSetting;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Start-up, the main menu, help and settings, run as a user runs them from the start, then the
 * rules they rest on: settings kept across openings, the power-save restore, the help-text rewrite.
 */
public class MenuHelpSettingTest extends Host {

	/** Each test is a fresh start of the app's process: no settings or music left by another. */
	@Before
	public void freshProcess() throws Exception {
		Field f = SysSetting.class.getDeclaredField("sysSetting");
		f.setAccessible(true);
		f.set(null, null);
		SoundPlayer.releaseAll();
	}

	void waitFor(String what, BooleanSupplier c) throws Exception {
		assertTrue(what, until(c, 6000));
	}

	Component root() {
		return SystemManager.getRoot();
	}

	Component pop() {
		return root().getPopComponent();
	}

	AudioManager audio() {
		return (AudioManager) controller.get().getSystemService(Context.AUDIO_SERVICE);
	}

	int volume() {
		return audio().getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	/** The phone's music volume before the app starts, then the app up to its main menu. */
	void menu(int volume) throws Exception {
		launchWithServer();
		audio().setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
		waitFor("main menu", () -> root() instanceof MainMenuScene);
	}

	/** From the main menu: 在线游戏, then the login screen's settings sprite. */
	SettingScene openSettingsFromLogin() throws Exception {
		tap(160, 268);
		waitFor("login", () -> root() instanceof LoginGameScene);
		tap(40, 460);
		assertTrue(pop() instanceof SettingScene);
		return (SettingScene) pop();
	}

	Slider slider(Component window, int n) {
		for (int i = 0; i < window.getComponentsCount(); i++) {
			if (window.getComponent(i) instanceof Slider && n-- == 0) {
				return (Slider) window.getComponent(i);
			}
		}
		return null;
	}

	float screenBrightness() {
		return controller.get().getWindow().getAttributes().screenBrightness;
	}

	TextItem helpText() {
		Component help = pop();
		for (int i = help.getComponentsCount() - 1; i >= 0; i--) {
			if (help.getComponent(i) instanceof TextItem) {
				return (TextItem) help.getComponent(i);
			}
		}
		return null;
	}

	@Test
	public void startUpShowsLogoThenMenuWithMusic() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences(SysSetting.fileNormalSP, 0).edit()
				.putFloat("key_light", 0.5f).commit();
		launchWithServer();
		waitMs(300);
		assertTrue(root() instanceof LogoScene);
		assertFalse(SoundPlayer.isBackgroundSoundPlaying());
		// the saved brightness is applied while the logo shows: 0.2 + 0.5 * 0.8
		assertEquals(0.6f, screenBrightness(), 0.001f);
		waitFor("main menu", () -> root() instanceof MainMenuScene);
		// the stand-in answered the start request with a UUID, which the app keeps, and with its server
		// list and its stamp, kept together; a start request with that stamp gets no list again
		SharedPreferences uuid = RuntimeEnvironment.getApplication().getSharedPreferences("QQRMS_UUID", 0);
		SharedPreferences list = RuntimeEnvironment.getApplication().getSharedPreferences("QQRMS_ServerList", 0);
		waitFor("start reply", () -> uuid.contains("UUID") && list.contains("Stamp"));
		uuid.edit().clear().commit();
		list.edit().putString("serverList_0", "kept").commit();
		MsgHandle.sendMsg_StartReq_V5();
		waitFor("second start reply", () -> uuid.contains("UUID"));
		assertEquals("kept", list.getString("serverList_0", null));
		waitFor("bg.ogg", () -> SoundPlayer.isBackgroundSoundPlaying());
	}

	/** With the main menu turned off, the splash opens the login screen. */
	@Test
	public void withoutTheMainMenuTheSplashOpensLogin() throws Exception {
		ProjectProperty.showMainMenu = false;
		try {
			launchWithServer();
			waitFor("login", () -> root() instanceof LoginGameScene);
		} finally {
			ProjectProperty.showMainMenu = true;
		}
	}

	@Test
	public void mainMenuOpensEachJobAndQuits() throws Exception {
		menu(7);
		tap(160, 408);
		assertTrue(pop() instanceof StudioDialog);
		tap(100, 290);
		assertNull(pop());
		key(4);
		assertTrue(pop() instanceof StudioDialog);
		// BACK on the dialog acts as its 否
		key(4);
		assertNull(pop());
		tap(160, 338);
		assertTrue(pop() instanceof HelpScene);
		key(4);
		assertNull(pop());
		tap(160, 268);
		assertTrue(root() instanceof LoginGameScene);
		tap(280, 460);
		assertTrue(root() instanceof MainMenuScene);
		// the waiting screen shows in the frame that takes the tap, while the game is being built
		touch(MotionEvent.ACTION_DOWN, 160, 198);
		SystemManager.getInstance().getView().onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 160, 198, 0));
		waitMs(50);
		assertTrue(root() instanceof GaugeScene);
		waitFor("offline game", () -> root() instanceof GameWindow
				&& SystemManager.getInstance().getView().maskUserEvent == 0);
		tap(24, 12);
		waitFor("back to the menu", () -> root() instanceof MainMenuScene);
		tap(160, 408);
		tap(220, 290);
		assertTrue(controller.get().isFinishing());
	}

	@Test
	public void helpShowsTabsLinkAndCloses() throws Exception {
		menu(7);
		DataTable texts = (DataTable) ((MainMenuScene) root()).getCommUIProject().getObject(Project.TABLEDATA, 1);
		tap(160, 338);
		waitFor("help text", () -> helpText() != null);
		assertEquals(texts.getData(0, 0), helpText().getString());
		tap(160, 80);
		assertEquals(texts.getData(1, 0), helpText().getString());
		StringItem link = (StringItem) helpText().getComponent(helpText().getComponentsCount() - 1);
		assertEquals("解除防沉迷", link.getString());
		tap(50, 217);
		assertEquals(1, intents.size());
		assertEquals(Intent.ACTION_VIEW, intents.get(0).getAction());
		assertTrue(intents.get(0).getDataString().startsWith("http://portal.example/"));
		tap(264, 80);
		assertTrue(helpText().getString().contains("build0014(for Android)"));
		tap(280, 460);
		assertNull(pop());
		assertTrue(root() instanceof MainMenuScene);
	}

	/** A tab tapped while the loader thread still builds the first tab is ignored: only that tab shows. */
	@Test
	public void helpTabTappedWhileLoadingIsIgnored() throws Exception {
		menu(7);
		MainMenuScene menu = (MainMenuScene) root();
		DataTable texts = (DataTable) menu.getCommUIProject().getObject(Project.TABLEDATA, 1);
		CountDownLatch building = new CountDownLatch(1), go = new CountDownLatch(1);
		HelpScene help = new HelpScene(menu.getCommUIProject()) {
			public Base getBaseActionInInLayout(int layer, int index) {
				if (building.getCount() > 0) { // the loader thread, laying out the first tab's text
					building.countDown();
					try {
						go.await();
					} catch (InterruptedException e) {
					}
				}
				return super.getBaseActionInInLayout(layer, index);
			}
		};
		help.showAsDialog(menu);
		assertTrue(building.await(5, TimeUnit.SECONDS));
		tap(264, 80);
		go.countDown();
		waitFor("help loaded", () -> !help.getSpriteInInLayout(4).visible);
		assertEquals(texts.getData(0, 0), helpText().getString());
	}

	@Test
	public void aboutTextRewritesOnlyANearBuildMarker() throws Exception {
		menu(7);
		Object[] about = ((DataTable) ((MainMenuScene) root()).getCommUIProject().getObject(Project.TABLEDATA, 1))
				.getDataTable().get(2);
		for (String c : new String[] { "build12345678(for Android)", "(for Android) build01", "v build0001" }) {
			about[0] = c;
			tap(160, 338);
			waitFor("help text", () -> helpText() != null);
			tap(264, 80);
			assertEquals(c, helpText().getString());
			key(4);
		}
	}

	@Test
	public void settingsFromLoginKeptAndShownAgain() throws Exception {
		menu(3);
		SettingScene s = openSettingsFromLogin();
		assertEquals(15, slider(s, 0).getMax());
		tap(200, 154);
		assertEquals(7, volume());
		tap(200, 200);
		assertEquals(0.6f, screenBrightness(), 0.01f);
		tap(160, 255);
		assertFalse(SysSetting.getInstance().isVibrate());
		tap(160, 351);
		assertTrue(QQGameSystem.currUinPwd.autoSelectZone);
		assertNull(UinPwdManager.getInstance().getUinPwd(0)); // no account without a QQ number is saved
		key(24);
		assertEquals(8, volume());
		key(4);
		assertNull(pop());

		s = openSettingsFromLogin();
		assertEquals(8, volume());
		assertEquals(0.6f, screenBrightness(), 0.01f);
		assertTrue(s.getSpriteInInLayout(2).visible);
		assertFalse(s.getSpriteInInLayout(3).visible);
		assertTrue(s.getSpriteInInLayout(7).visible);
		tap(160, 351);
		assertFalse(QQGameSystem.currUinPwd.autoSelectZone);
		key(4);
		assertNull(pop());

		// kept in preferences: the next start of the app reads them back
		SysSetting next = new SysSetting();
		next.load();
		assertEquals(0.5f, next.getBright(), 0.001f);
		assertFalse(next.isVibrate());
		assertEquals(7, next.getPowerSaveVolumne());
	}

	@Test
	public void pauseAndResumeTheMusicAndPowerSaveVolume() throws Exception {
		menu(5);
		waitFor("bg.ogg", () -> SoundPlayer.isBackgroundSoundPlaying());
		controller.pause();
		waitFor("paused", () -> !SoundPlayer.isBackgroundSoundPlaying());
		controller.resume();
		waitFor("resumed", () -> SoundPlayer.isBackgroundSoundPlaying());
		assertEquals(5, volume());

		openSettingsFromLogin();
		tap(160, 303);
		assertEquals(0, volume());
		controller.pause();
		audio().setStreamVolume(AudioManager.STREAM_MUSIC, 9, 0);
		controller.resume();
		assertEquals(0, volume());
		waitFor("resumed", () -> SoundPlayer.isBackgroundSoundPlaying());
	}

	@Test
	public void powerSaveRestoresTheSettingsBeforeIt() throws Exception {
		menu(6);
		SettingScene s = openSettingsFromLogin();
		tap(200, 200);
		tap(160, 303);
		assertTrue(SysSetting.getInstance().isPowerSave());
		assertEquals(0, volume());
		assertEquals(0.2f, screenBrightness(), 0.01f);
		assertFalse(SysSetting.getInstance().isVibrate());
		SharedPreferences normal = RuntimeEnvironment.getApplication().getSharedPreferences(SysSetting.fileNormalSP, 0);
		assertEquals(0.5f, normal.getFloat("key_light", 0), 0.001f);

		// turning it off brings back the volume, brightness and vibrate from before it
		tap(160, 303);
		assertFalse(SysSetting.getInstance().isPowerSave());
		assertEquals(6, volume());
		assertEquals(0.6f, screenBrightness(), 0.01f);
		assertTrue(SysSetting.getInstance().isVibrate());

		// leaving it by a slider keeps its dim screen and no vibrate, as plain settings
		tap(160, 303);
		tap(200, 154);
		assertFalse(SysSetting.getInstance().isPowerSave());
		assertEquals(7, volume());
		assertEquals(0f, SysSetting.getInstance().getBright(), 0.001f);
		assertFalse(SysSetting.getInstance().isVibrate());
		assertTrue(s.getSpriteInInLayout(4).visible);
	}
}
