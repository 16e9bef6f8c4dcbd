package com.tencent.qqgame.client.game.findSame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.Vibrator;

import com.tencent.qqgame.Host;
import com.tencent.qqgame.client.scene.MainMenuScene;
import com.tencent.qqgame.client.scene.SettingScene;
import com.tencent.qqgame.studio.Sprite;
import com.tencent.qqgame.studio.StudioWindow;
import com.tencent.qqgame.ui.item.Component;
import com.tencent.qqgame.ui.item.SystemManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The offline find-same game (单机游戏) as a user plays it from the main menu, then its rules:
 * the path of at most three segments, the reshuffles, the step timer, the win, the opponent's items.
 */
public class FindSameOfflineTest extends Host {

	FindSameLayout game;

	/** The logo, the main menu, 单机游戏: the board has faded in and takes taps. */
	void startOffline() throws Exception {
		launchWithServer();
		until(() -> SystemManager.getRoot() instanceof MainMenuScene, 10000);
		tap(160, 198);
		until(() -> SystemManager.getRoot() instanceof FindSameLayout
				&& ((FindSameLayout) SystemManager.getRoot()).isGaming(), 10000);
		game = (FindSameLayout) SystemManager.getRoot();
		waitMs(1500);
	}

	Object get(String name) throws Exception {
		return field(game, name);
	}

	void put(String name, Object value) throws Exception {
		Field f = FindSameLayout.class.getDeclaredField(name);
		f.setAccessible(true);
		f.set(game, value);
	}

	Sprite[][] board() throws Exception {
		return (Sprite[][]) get("block");
	}

	int left() throws Exception {
		return ((int[]) get("score"))[0];
	}

	/** Ids row by row, -1 for an empty cell. */
	int[] ids() throws Exception {
		int[] r = new int[64];
		Sprite[][] b = board();
		for (int i = 0; i < 64; i++) {
			r[i] = b[i / 8][i % 8] == null ? -1 : b[i / 8][i % 8].getIntValue(1);
		}
		return r;
	}

	int[] sorted(int[] a) {
		int[] s = a.clone();
		Arrays.sort(s);
		return s;
	}

	/** Lays a board of the given tiles, each {x, y, id}; the rest is empty. */
	void lay(int[]... tiles) throws Exception {
		Sprite[][] b = new Sprite[8][8];
		for (int[] t : tiles) {
			b[t[1]][t[0]] = game.createBlock(t[2], t[1], t[0]);
		}
		put("block", b);
		((int[]) get("score"))[0] = tiles.length;
	}

	void tapCell(int x, int y) throws Exception {
		tap(7 + 38 * x + 19, 102 + 38 * y + 19);
	}

	/** Two equal tiles that a path joins, {x1, y1, x2, y2}. */
	int[] joinedPair() throws Exception {
		for (int i = 0; i < 64; i++) {
			for (int j = i + 1; j < 64; j++) {
				if (game.findPath(i % 8, i / 8, j % 8, j / 8) != null) {
					return new int[] {i % 8, i / 8, j % 8, j / 8};
				}
			}
		}
		return null;
	}

	Sprite resultSprite(int slot) {
		return ((StudioWindow) game.getPopComponent()).getSpriteInInLayout(slot);
	}

	void opponentThrows(int item) throws Exception {
		Method m = FindSameLayout.class.getDeclaredMethod("showUseItemflash", boolean.class, boolean.class, int.class);
		m.setAccessible(true);
		m.invoke(game, false, true, item);
		waitMs(100);
	}

	@Test
	public void offlineGameFromMainMenu() throws Exception {
		startOffline();
		int[] count = new int[24];
		for (int id : ids()) {
			count[id]++;
		}
		assertEquals(64, left());
		for (int id = 0; id < 24; id++) {
			assertEquals("tile " + id, 0, count[id] % 2);
			assertTrue("tile " + id, count[id] == 0 || id <= 18 || id == 20);
		}

		// a joined pair goes, an unequal pair stays
		int[] p = joinedPair();
		tapCell(p[0], p[1]);
		tapCell(p[2], p[3]);
		waitMs(600);
		assertNull(board()[p[1]][p[0]]);
		assertNull(board()[p[3]][p[2]]);
		assertEquals(62, left());
		int[] ids = ids();
		int a = 0;
		while (ids[a] < 0) {
			a++;
		}
		int b = a + 1;
		while (ids[b] < 0 || ids[b] == ids[a]) {
			b++;
		}
		tapCell(a % 8, a / 8);
		tapCell(b % 8, b / 8);
		waitMs(600);
		assertArrayEquals(ids, ids());
		assertEquals(62, left());

		// the settings sprite, closed by BACK; the back sprite returns to the main menu, also past
		// the settings, which are not modal
		tap(296, 12);
		waitMs(300);
		assertTrue(game.getPopComponent() instanceof SettingScene);
		key(4);
		assertNull(game.getPopComponent());
		tap(296, 12);
		waitMs(300);
		tap(24, 12);
		waitMs(500);
		assertTrue(SystemManager.getRoot() instanceof MainMenuScene);
	}

	static void assertArrayEquals(int[] a, int[] b) {
		assertEquals(Arrays.toString(a), Arrays.toString(b));
	}

	@Test
	public void pathOfAtMostThreeSegments() throws Exception {
		startOffline();
		// straight, one turn (L), two turns (Z, its corners taken), round the top edge
		lay(new int[] {1, 1, 5}, new int[] {4, 1, 5}, new int[] {6, 2, 6}, new int[] {7, 4, 6}, new int[] {1, 3, 7},
				new int[] {4, 5, 7}, new int[] {1, 5, 9}, new int[] {4, 3, 8});
		assertEquals(1, game.findPath(1, 1, 4, 1).length);
		assertEquals("[1, 1, 3, 4]", Arrays.toString(game.findPath(1, 1, 4, 1)[0]));
		assertEquals(2, game.findPath(6, 2, 7, 4).length);
		assertEquals(3, game.findPath(1, 3, 4, 5).length);
		assertNull(game.findPath(1, 1, 1, 3));
		lay(new int[] {1, 0, 5}, new int[] {4, 0, 5}, new int[] {2, 0, 6}, new int[] {1, 1, 7}, new int[] {4, 1, 8});
		byte[][] edge = game.findPath(1, 0, 4, 0);
		assertEquals(3, edge.length);
		assertEquals(-1, edge[1][1]);
		assertEquals(FindSameLayout.MV_RIGHT, edge[1][3]);

		// blocked: two crossed pairs close each other in; unequal neighbours do not match
		lay(new int[] {3, 3, 6}, new int[] {4, 4, 6}, new int[] {4, 3, 7}, new int[] {3, 4, 7}, new int[] {0, 7, 9},
				new int[] {1, 7, 9});
		assertNull(game.findPath(3, 3, 4, 4));
		assertNull(game.findPath(4, 3, 3, 4));
		assertNull(game.findPath(3, 3, 4, 3));
		assertFalse(game.findPath(0, 7, 1, 7) == null);
		tapCell(3, 3);
		tapCell(4, 4);
		waitMs(600);
		assertNotNull(board()[3][3]);
		assertNotNull(board()[4][4]);
		assertEquals(6, left());
	}

	@Test
	public void reshufflesKeepThePairs() throws Exception {
		startOffline();
		// the reset item, once
		int[] before = ids();
		tap(42, 442);
		waitMs(600);
		int[] after = ids();
		assertEquals(Arrays.toString(sorted(before)), Arrays.toString(sorted(after)));
		assertNotEquals(Arrays.toString(before), Arrays.toString(after));
		waitMs(600);
		tap(42, 442);
		waitMs(600);
		assertArrayEquals(after, ids());

		// no move left after a removal: the rest is reshuffled in the same cells until a pair is joined
		lay(new int[] {3, 3, 6}, new int[] {4, 4, 6}, new int[] {4, 3, 7}, new int[] {3, 4, 7}, new int[] {0, 7, 9},
				new int[] {1, 7, 9});
		tapCell(0, 7);
		tapCell(1, 7);
		waitMs(600);
		int[] rest = ids();
		assertEquals(4, left());
		assertEquals("[-1, -1, 6, 6, 7, 7]", Arrays.toString(Arrays.copyOfRange(sorted(rest), 58, 64)));
		for (int i : new int[] {27, 28, 35, 36}) {
			assertTrue(rest[i] >= 0);
		}
		assertTrue(game.existSolution());
	}

	@Test
	public void stepTimerWarnsThenLoses() throws Exception {
		startOffline();
		Sprite snail = (Sprite) get("snail");
		Vibrator vibrator = (Vibrator) controller.get().getSystemService(Context.VIBRATOR_SERVICE);
		put("lastDelTime", System.currentTimeMillis() - 25000);
		waitMs(500);
		assertEquals(1, snail.getSubIndex());
		assertEquals(200, shadowOf(vibrator).getMilliseconds());

		// a removal starts the step again
		int[] p = joinedPair();
		tapCell(p[0], p[1]);
		tapCell(p[2], p[3]);
		waitMs(600);
		assertEquals(0, snail.getSubIndex());
		assertTrue(game.isGaming());

		// 30 s without a removal: lost; BACK starts a new game
		put("lastDelTime", System.currentTimeMillis() - 30000);
		waitMs(500);
		assertFalse(game.isGaming());
		assertTrue(game.isShowingGameOverUI());
		assertEquals(1, resultSprite(1).getSubIndex());
		assertEquals(5, resultSprite(4).getSubIndex());
		waitMs(500);
		key(4);
		assertTrue(game.isGaming());
		assertFalse(game.isShowingGameOverUI());
		assertEquals(64, left());

		// lost again: the result goes by itself after 10 s
		put("lastDelTime", System.currentTimeMillis() - 30000);
		waitMs(500);
		assertTrue(game.isShowingGameOverUI());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9000));
		assertTrue(game.isShowingGameOverUI());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertFalse(game.isShowingGameOverUI());
		assertTrue(game.isGaming());
	}

	@Test
	public void emptyBoardWinsWithTheBestComboKept() throws Exception {
		startOffline();
		lay(new int[] {0, 0, 3}, new int[] {1, 0, 3}, new int[] {3, 0, 4}, new int[] {4, 0, 4}, new int[] {6, 0, 5},
				new int[] {7, 0, 5});
		for (int x = 0; x < 8; x += 3) {
			tapCell(x, 0);
			tapCell(x + 1, 0);
			waitMs(500);
			assertEquals(x == 6, !game.isGaming());
		}
		assertEquals(2, ((int[]) get("nMaxCombo"))[0]);
		assertEquals(2, RuntimeEnvironment.getApplication().getSharedPreferences("FINDSAME", Context.MODE_PRIVATE)
				.getInt("HISTORY_MAX_COMBO", 0));
		assertEquals(0, resultSprite(1).getSubIndex());
		assertEquals(6, resultSprite(4).getSubIndex());

		// a tap on the result starts a new game
		waitMs(500);
		tap(160, 240);
		assertTrue(game.isGaming());
		assertEquals(64, left());
	}

	@Test
	public void opponentItems() throws Exception {
		startOffline();
		lay(new int[] {0, 0, 3}, new int[] {1, 0, 3});

		// the smile locks the board until it is swiped away
		opponentThrows(22);
		assertFalse((Boolean) get("enable"));
		drag(70, 150, 300, 400);
		assertEquals(1, (byte) get("animation"));
		drag(250, 150, 20, 400);
		drag(70, 150, 300, 400);
		waitMs(100);
		assertEquals(0, (byte) get("animation"));
		assertTrue((Boolean) get("enable"));

		// the wood: each plank flicked its own way
		opponentThrows(19);
		Component panel = null;
		for (int i = 0; i < game.getComponentsCount(); i++) {
			if (game.getComponent(i) instanceof FindSameLayout.WoodPanel) {
				panel = game.getComponent(i);
			}
		}
		int[] dirs = ((int[][]) field(panel, "dir"))[(Integer) field(panel, "randNum")];
		Sprite[] wood = (Sprite[]) field(panel, "wood");
		for (int k = 3; k >= 0; k--) {
			int x = wood[k].getX() + wood[k].getWidth() / 2;
			int y = panel.getY() + wood[k].getY() + wood[k].getHeight() / 2;
			int d = dirs[k];
			drag(x, y, x + (d == 0 ? 60 : d == 2 ? -60 : 0), y + (d == 1 ? -60 : d == 3 ? 60 : 0));
			waitMs(400);
			assertEquals("plank " + k + " way " + d, k - 1, field(panel, "topWoodIndex"));
		}
		waitMs(100);
		assertEquals(0, (byte) get("animation"));
		assertTrue((Boolean) get("enable"));

		// the bone: three more pairs
		opponentThrows(23);
		int[] count = new int[24];
		int tiles = 0;
		for (int id : ids()) {
			if (id >= 0) {
				count[id]++;
				tiles++;
			}
		}
		assertEquals(8, tiles);
		assertEquals(8, left());
		for (int id = 0; id < 24; id++) {
			assertEquals(0, count[id] % 2);
		}
	}

	static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}
}
