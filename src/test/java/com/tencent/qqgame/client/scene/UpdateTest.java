package com.tencent.qqgame.client.scene;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.tencent.qqgame.Host;
import com.tencent.qqgame.ui.item.Component;
import com.tencent.qqgame.ui.item.StringItem;
import com.tencent.qqgame.ui.item.SystemManager;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import standin.GameServer;

/** The version update that the start reply offers: UpdateScene, ResumeDownload, the installer. */
public class UpdateTest extends Host {

	static final String CANCEL = "是否取消游戏更新?";
	ServerSocket hold;

	/** Launches against the stand-in offering an update; returns in the frame that shows the update screen. */
	Component offer(int mode) throws Exception {
		server();
		server.updateMode = mode;
		launch("127.0.0.1:" + server.socketPort, "http://127.0.0.1:" + server.httpPort + "/");
		assertTrue(until(() -> SystemManager.getRoot() instanceof UpdateScene, 10000));
		return SystemManager.getRoot();
	}


	boolean quits() throws Exception {
		return until(() -> controller.get().isFinishing(), 3000);
	}

	boolean menu() throws Exception {
		return until(() -> SystemManager.getRoot() instanceof MainMenuScene, 3000);
	}

	boolean dialogUp() throws Exception {
		return until(() -> dialog() != null, 3000);
	}

	/** Stops the stand-in after its start reply; its HTTP port then takes connections (backlog) and never answers. */
	void holdDownload() throws Exception {
		server.stop();
		hold = new ServerSocket(server.httpPort, 50, InetAddress.getByName("127.0.0.1"));
	}

	@After
	public void release() throws Exception {
		if (hold != null) {
			hold.close();
		}
	}

	static File apk() {
		return new File(UpdateScene.getUpdateFile(), "findSame.apk");
	}

	/** The text of the dialog on top of the current screen, or null. */
	static String dialog() {
		Component d = SystemManager.getRoot().getPopComponent();
		for (int i = 0; d != null && i < d.getComponentsCount(); i++) {
			if (d.getComponent(i) instanceof StringItem) {
				return ((StringItem) d.getComponent(i)).getString();
			}
		}
		return null;
	}

	@Test
	public void forcedUpdateDownloadsStartsTheInstallerAndQuits() throws Exception {
		offer(UpdateScene.UPDATE_MODE_FORCE);
		assertTrue(quits());
		assertEquals(48 * 1024, apk().length());
		assertFalse(new File(apk() + ".info").exists());
		Intent i = intents.get(0);
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals(Uri.fromFile(apk()), i.getData());
		assertEquals("application/vnd.android.package-archive", i.getType());
	}

	/** Declined, the update is not offered again: the saved account then logs in by itself. */
	@Test
	public void cancelAsksAndARecommendedUpdateGoesBack() throws Exception {
		ConnectionTest.savedAccount();
		Component update = offer(UpdateScene.UPDATE_MODE_RECOMMEND);
		holdDownload();
		waitMs(300);
		tap(160, 440);
		assertEquals(CANCEL, dialog());
		tap(90, 290); // 否
		assertNull(dialog());
		assertEquals(update, SystemManager.getRoot());
		key(4);
		assertEquals(CANCEL, dialog());
		tap(210, 290); // 是
		assertTrue(menu()); // back to the splash, then the menu
		assertFalse(controller.get().isFinishing());
		assertTrue(intents.isEmpty());
		hold.close();
		hold = null;
		server = GameServer.start(server.socketPort, server.httpPort, 0);
		tap(160, 268); // 在线游戏
		assertTrue(until(() -> SystemManager.getRoot() instanceof ZoneScene, 8000));
	}

	@Test
	public void cancellingAForcedUpdateQuits() throws Exception {
		offer(UpdateScene.UPDATE_MODE_FORCE);
		holdDownload();
		waitMs(300);
		tap(160, 440);
		tap(210, 290); // 是
		assertTrue(quits());
		assertTrue(intents.isEmpty());
	}

	/** The connection breaks after 20 KB: "download error, retry?"; yes resumes from there with the stand-in back. */
	@Test
	public void aBrokenDownloadAsksToRetryAndResumes() throws Exception {
		offer(UpdateScene.UPDATE_MODE_RECOMMEND);
		holdDownload();
		final int part = 20 * 1024;
		new Thread() {
			public void run() {
				try (Socket s = hold.accept()) {
					s.getInputStream().read(new byte[4096]);
					OutputStream out = s.getOutputStream();
					out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + 48 * 1024 + "\r\n\r\n").getBytes());
					out.write(new byte[part]);
					out.flush();
				} catch (Exception e) {
				}
			}
		}.start();
		assertTrue(dialogUp());
		assertEquals("下载出错，是否重试?", dialog());
		assertEquals(part, apk().length());
		hold.close();
		hold = null;
		server = GameServer.start(server.socketPort, server.httpPort, 0);
		tap(210, 290); // 是
		assertTrue(quits());
		byte[] got = Files.readAllBytes(apk().toPath());
		assertEquals(48 * 1024, got.length);
		assertArrayEquals(new byte[part], Arrays.copyOf(got, part)); // kept, not fetched again
		assertTrue(got[part] != 0 && got[got.length - 1] != 0); // the stand-in's text from there on
		assertEquals(1, intents.size());
	}

	@Test
	public void noStorageShowsItsDialogAndARecommendedUpdateGoesBack() throws Exception {
		offer(UpdateScene.UPDATE_MODE_RECOMMEND);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertTrue(dialogUp());
		assertTrue(dialog().startsWith("由于您的手机未装有sd卡"));
		tap(160, 290); // 确定
		assertTrue(menu());
		assertFalse(controller.get().isFinishing());
	}

	@Test
	public void noConnectionShowsItsDialogAndAForcedUpdateQuits() throws Exception {
		offer(UpdateScene.UPDATE_MODE_FORCE);
		server.stop();
		assertTrue(dialogUp());
		assertEquals("网络异常，建议更换接入点?", dialog());
		assertFalse(controller.get().isFinishing());
		tap(160, 290); // 确定
		assertTrue(quits());
	}

	/** A download finished earlier (no .info left) is installed at once; here the installer is missing. */
	@Test
	public void aFailedInstallShowsItsDialog() throws Exception {
		apk().getParentFile().mkdirs();
		Files.write(apk().toPath(), new byte[100]);
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		offer(UpdateScene.UPDATE_MODE_FORCE);
		assertTrue(dialogUp());
		assertEquals("安装失败，请退出重试?", dialog());
		assertFalse(controller.get().isFinishing());
		key(4);
		assertTrue(quits());
	}
}
