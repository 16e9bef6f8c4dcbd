package com.tencent.qqgame;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.tencent.qqgame.client.QQGameActivity;
import com.tencent.qqgame.core.communicator.HttpCommunicatorCenter;
import com.tencent.qqgame.ui.item.SystemManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import standin.GameServer;

/**
 * The host's part, as a device would do it for QQGameActivity, with Robolectric in its place:
 * build the activity, report the 320x480 surface to MainView, run frames and paint each one,
 * deliver taps and keys, and point the app at the game server stand-in through its own settings
 * (the QQRMS_ServerList preferences and the hall URL). The start and the tests run on it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class Host {

	public ActivityController<QQGameActivity> controller;
	public GameServer server;

	/** The surface that the device would show: each frame is painted on it, as MainView paints its own. */
	public final Bitmap surface = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);

	/** The Intents that the app has started, in order (see reportIntents). */
	public final List<Intent> intents = new ArrayList<Intent>();

	/**
	 * The host's part before the app starts: sound data, a mounted SD card as on a phone
	 * (-Dstorage=removed gives a phone without one), the preferences kept from an earlier run
	 * (-Dphone=DIR), a surface of another size (-Dsurface=WxH) and, if asked, the server settings.
	 */
	public QQGameActivity launch(String server, String hall) {
		if (System.getProperty("phone") != null) {
			copyPrefs(new File(System.getProperty("phone")), prefsDir());
		}
		// Each clip lasts an hour: Robolectric's player doubles its pending events at each end of a
		// looping clip, so the looping bg.ogg of 1 s flooded the main looper within a minute.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
		ShadowEnvironment.setExternalStorageState(System.getProperty("storage", Environment.MEDIA_MOUNTED));
		if (server != null) {
			RuntimeEnvironment.getApplication().getSharedPreferences("QQRMS_ServerList", Context.MODE_PRIVATE).edit()
					.putInt("Count", 1).putString("serverList_0", server + ";1023")
					.putInt("Count_cdma", 1).putString("serverList_cdma0", server + ";1023").commit();
		}
		if (hall != null) {
			HttpCommunicatorCenter.FIRST_URL = hall;
			HttpCommunicatorCenter.GAME_HALL_URL = hall;
		}
		controller = Robolectric.buildActivity(QQGameActivity.class).setup();
		String[] size = System.getProperty("surface", "320x480").split("x");
		SystemManager.getInstance().getView().surfaceChanged(null, 0, Integer.parseInt(size[0]), Integer.parseInt(size[1]));
		return controller.get();
	}

	/** With -Dphone=DIR, the app's preferences stay in DIR from one run to the next, as a phone keeps them between launches. */
	@After
	public void keepPhone() {
		if (System.getProperty("phone") != null) {
			copyPrefs(prefsDir(), new File(System.getProperty("phone")));
		}
	}

	private static File prefsDir() {
		return RuntimeEnvironment.getApplication().getSharedPreferencesPath("x").getParentFile();
	}

	private static void copyPrefs(File from, File to) {
		File[] files = from.listFiles();
		to.mkdirs();
		try {
			for (int i = 0; files != null && i < files.length; i++) {
				Files.copy(files[i].toPath(), new File(to, files[i].getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Runs frames until done, at most ms; tells whether it is done. */
	public boolean until(BooleanSupplier done, int ms) throws Exception {
		for (int t = 0; t < ms && !done.getAsBoolean(); t += 50) {
			waitMs(50);
		}
		return done.getAsBoolean();
	}

	/** Runs the frame loop for ms, in step with real time, which worker threads and the app's clock use. */
	public void waitMs(long ms) throws Exception {
		long start = System.nanoTime() / 1000000;
		for (long t = 50; t <= ms; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (SystemManager.getInstance().getView().isForground()) {
				paint();
			}
			reportIntents();
			long late = start + t - System.nanoTime() / 1000000;
			if (late > 0) {
				Thread.sleep(late);
			}
		}
	}

	public void tap(int x, int y) throws Exception {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/** A finger pressed at x1,y1, moved to x2,y2 in five even steps, and lifted there. */
	public void drag(int x1, int y1, int x2, int y2) throws Exception {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		for (int i = 1; i <= 5; i++) {
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5);
		}
		touch(MotionEvent.ACTION_UP, x2, y2);
	}

	public void touch(int action, int x, int y) throws Exception {
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		SystemManager.getInstance().getView().onTouchEvent(e);
		e.recycle();
		waitMs(100);
	}

	public void key(int code) throws Exception {
		boolean used = controller.get().onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
		if (!used && (code == KeyEvent.KEYCODE_VOLUME_UP || code == KeyEvent.KEYCODE_VOLUME_DOWN)) {
			// The phone's part: a volume key that the app leaves moves the music volume one step.
			((AudioManager) controller.get().getSystemService(Context.AUDIO_SERVICE)).adjustStreamVolume(
					AudioManager.STREAM_MUSIC, code == KeyEvent.KEYCODE_VOLUME_UP ? AudioManager.ADJUST_RAISE
							: AudioManager.ADJUST_LOWER, 0);
		}
		waitMs(100);
	}

	/** Paints the whole screen, root and pop components, as MainView would on the device. */
	public Bitmap paint() {
		surface.eraseColor(0xff000000);
		SystemManager.getInstance().draw(new Canvas(surface));
		return surface;
	}

	public void shot(String file) throws Exception {
		File f = new File(file);
		if (f.getParentFile() != null) {
			f.getParentFile().mkdirs();
		}
		try (FileOutputStream out = new FileOutputStream(f)) {
			surface.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("[start] screenshot " + f.getAbsolutePath());
	}

	/** Prints each Intent that the app starts (browser, installer) and keeps it in intents. */
	public void reportIntents() {
		Intent i;
		while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			intents.add(i);
			System.out.println("[start] intent " + i.getAction() + " " + i.getData() + " " + i.getType());
		}
	}

	/** Starts the game server stand-in on free ports and points the app at it (call before launch). */
	public GameServer server() throws Exception {
		server = GameServer.start(0, 0);
		return server;
	}

	public QQGameActivity launchWithServer() throws Exception {
		server();
		return launch("127.0.0.1:" + server.socketPort, "http://127.0.0.1:" + server.httpPort + "/");
	}

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	public void step(String line) throws Exception {
		String[] w = line.trim().split("\\s+");
		if (w[0].length() == 0 || w[0].startsWith("#")) {
			return;
		}
		System.out.println("[start] " + line.trim());
		if (w[0].equals("wait")) {
			waitMs(Long.parseLong(w[1]));
		} else if (w[0].equals("tap")) {
			tap(Integer.parseInt(w[1]), Integer.parseInt(w[2]));
		} else if (w[0].equals("drag")) {
			drag(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4]));
		} else if (w[0].equals("key")) {
			key(Integer.parseInt(w[1]));
		} else if (w[0].equals("shot")) {
			shot(w[1]);
		} else if (w[0].equals("pause")) {
			controller.pause();
		} else if (w[0].equals("resume")) {
			controller.resume();
		} else {
			throw new IllegalArgumentException("unknown step: " + line);
		}
		if (controller.get().isFinishing()) {
			System.out.println("[start] the activity has finished");
		}
	}
}
