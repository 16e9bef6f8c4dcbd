package com.tencent.qqgame.client.game.findSame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.qqgame.Host;
import com.tencent.qqgame.client.game.GameWindow;
import com.tencent.qqgame.client.scene.GameChatWindow;
import com.tencent.qqgame.client.scene.MainMenuScene;
import com.tencent.qqgame.client.scene.QQGameSystem;
import com.tencent.qqgame.client.scene.ZoneScene;
import com.tencent.qqgame.client.scene.model.GamePlayer;
import com.tencent.qqgame.client.scene.model.UinPwdManager;
import com.tencent.qqgame.studio.Sprite;
import com.tencent.qqgame.studio.StudioWindow;
import com.tencent.qqgame.ui.item.Component;
import com.tencent.qqgame.ui.item.StringItem;
import com.tencent.qqgame.ui.item.SystemManager;
import com.tencent.qqgame.ui.item.TextItem;
import com.tencent.qqgame.ui.util.BytesReader;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;

/**
 * The online game at a table, as a user plays it from the zone screen against the stand-in's
 * opponent (account 10001, which may ask others to leave); then the rules it rests on, with the
 * server's game messages and room events given to the app as its socket hands them on.
 */
public class OnlineGameTest extends Host {

	FindSameLayout w;
	short me, other;

	// ---- the way a user gets there, and what the tests look at ----

	void waitFor(String what, BooleanSupplier c) throws Exception {
		if (!until(c, 8000)) {
			shot("target/" + getClass().getSimpleName() + "-failed.png");
		}
		assertTrue(what, c.getAsBoolean());
	}

	/** Each test is a fresh start of the app's process: no account kept from another. */
	@Before
	public void freshProcess() throws Exception {
		Field f = UinPwdManager.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
		QQGameSystem.currUinPwd.init();
	}

	/** Logs in as 10001 from the main menu and takes a seat in 新手场 by quick play. */
	void seat(int botSitMs, int botReadyMs) throws Exception {
		launchWithServer();
		server.botSitMs = botSitMs;
		server.botReadyMs = botReadyMs;
		server.botStepMs = 600000;
		waitFor("main menu", () -> SystemManager.getRoot() instanceof MainMenuScene);
		tap(160, 268); // ONLINE
		waitMs(500);
		int[] keys = { 170, 128, 54, 272, 160, 446, 160, 446, 160, 446, 54, 272, 54, 446, // QQ: 1 0 0 0 1
				250, 178, 296, 446, 16, 272, 48, 272, 80, 272, 112, 272, 144, 272, 176, 272, 24, 446 }; // ?123 1..6
		for (int i = 0; i < keys.length; i += 2) {
			tap(keys[i], keys[i + 1]);
			if (keys[i + 1] < 200) {
				waitMs(500); // the keyboard slides up
			}
		}
		waitMs(500); // the keyboard slides down
		tap(160, 292); // LOGIN
		waitFor("zone screen", () -> SystemManager.getRoot() instanceof ZoneScene);
		tap(60, 128); // EASY ROOM
		waitFor("seated", () -> SystemManager.getRoot() instanceof FindSameLayout);
		w = (FindSameLayout) SystemManager.getRoot();
		me = GameWindow.mySeatID;
		other = (short) (1 - me);
	}

	GamePlayer player(short seat) {
		return w.findGamePlayer(seat, -1);
	}

	Object field(String name) throws Exception {
		return FindSameOfflineTest.field(w, name);
	}

	int tiles() throws Exception {
		int n = 0;
		for (Sprite[] row : (Sprite[][]) field("block")) {
			for (Sprite s : row) {
				n += s != null ? 1 : 0;
			}
		}
		return n;
	}

	void cell(int x, int y) throws Exception {
		tap(7 + 38 * x + 19, 102 + 38 * y + 19);
	}

	/** The top pop of the table, as a studio window (dialogs, result, chat), or null. */
	StudioWindow pop() {
		Component p = w.getPopComponent();
		return p instanceof StudioWindow ? (StudioWindow) p : null;
	}

	int popScene() {
		return pop() != null && pop().getScene() != null ? pop().getScene().id : -1;
	}

	/** All the text shown under c (StringItem lines and TextItems), for finding a line. */
	static String text(Component c) {
		StringBuilder s = new StringBuilder();
		if (c instanceof TextItem) {
			s.append(((TextItem) c).getString()).append('\n');
		} else if (c instanceof StringItem && ((StringItem) c).getString() != null) {
			s.append(((StringItem) c).getString()).append('\n');
		}
		for (int i = 0; i < c.getComponentsCount(); i++) {
			s.append(text(c.getComponent(i)));
		}
		for (int i = 0; i < c.getPopComponentsCount(); i++) {
			s.append(text(c.getPopComponent(i)));
		}
		return s.toString();
	}

	boolean has(Class<?> k) {
		for (int i = 0; i < w.getComponentsCount(); i++) {
			if (k.isInstance(w.getComponent(i))) {
				return true;
			}
		}
		return false;
	}

	// ---- server messages, framed as the socket hands them to the app ----

	static class Msg extends ByteArrayOutputStream {
		Msg b(int v) {
			write(v);
			return this;
		}

		Msg s(int v) {
			return b(v >> 8).b(v);
		}

		Msg i(int v) {
			return s(v >> 16).s(v);
		}

		Msg li(int v) {
			return b(v).b(v >> 8).b(v >> 16).b(v >> 24);
		}

		Msg raw(byte[] u) {
			write(u, 0, u.length);
			return this;
		}

		Msg player(int uin, String nick, int status, int seat) {
			byte[] u = nick.getBytes(StandardCharsets.UTF_8);
			return i(uin).s(u.length).raw(u).b(status).s(seat).s(3).i(300).i(0).s(6).s(3).s(1).b(0);
		}
	}

	void receive(int cmd, Msg m) {
		QQGameSystem.getQQGameInstance().execute(cmd, new BytesReader(m.toByteArray()));
	}

	/** A find-same message (127): length, version, acting seat, message id (little-endian), payload. */
	void game(int seat, int id, Msg payload) {
		byte[] p = payload.toByteArray();
		receive(127, new Msg().s(8 + p.length).li(1).b(seat).b(seat >> 8).b(id).b(0).raw(p));
	}

	void start(int[] ids) {
		Msg m = new Msg().li(72).li(1);
		for (int id : ids) {
			m.b(id + 2);
		}
		game(-1, 2, m);
	}

	void item(int fromSeat, int target, int item) {
		game(fromSeat, 18, new Msg().li(target).li(item));
	}

	void gameOver(int winner, int overType) {
		Msg m = new Msg();
		for (int s = 0; s < 2; s++) {
			m.li(s).li(s == winner ? 10 : -5).li(s == winner ? 110 : 95);
		}
		game(-1, 8, m.b(winner).b(overType));
	}

	/** One room event (410) with the player block when given. */
	void event(int ev, int uin, int seat, Msg block, byte[] other) {
		Msg m = new Msg().s(1).b(ev).i(0).i(uin).s(GameWindow.myTableID).b(seat).b(block != null ? 1 : 0);
		if (block != null) {
			m.raw(block.toByteArray());
		}
		receive(410, m.s(other.length).raw(other));
	}

	/** A board of pairs side by side: 22 22 (smile) first, then ids 0..18 over and over. */
	static int[] board() {
		int[] ids = new int[64];
		for (int i = 0; i < 64; i += 2) {
			ids[i] = ids[i + 1] = i == 0 ? 22 : (i / 2) % 19;
		}
		return ids;
	}

	// ---- the jobs ----

	@Test
	public void roundAtTheTablePlayedToItsResultThenTheNextAndBackToTheZones() throws Exception {
		seat(100, 3000);
		server.botStepMs = 1500;
		waitFor("the opponent sits", () -> player(other) != null);
		assertNotNull(player(me));
		assertTrue("hand-up clock of 30 s", w.getHandupClockTimer() > 20);
		waitFor("the opponent is ready", () -> player(other).status == 3);
		assertTrue("the clock drops to 10 s", w.getHandupClockTimer() <= 10);

		tap(160, 253); // START: ready (113)
		assertEquals(3, player(me).status);
		waitFor("the round starts", () -> w.isGaming());
		assertEquals(64, tiles());
		waitMs(1200); // the board fades in
		Sprite[][] b = (Sprite[][]) field("block");
		int[] p = null;
		for (int i = 0; i < 64 && p == null; i++) {
			for (int j = i + 1; j < 64 && p == null; j++) {
				if (w.findPath(i % 8, i / 8, j % 8, j / 8) != null) {
					p = new int[] { i % 8, i / 8, j % 8, j / 8 };
				}
			}
		}
		cell(p[0], p[1]);
		cell(p[2], p[3]);
		waitMs(600);
		assertNull(b[p[1]][p[0]]);
		assertEquals(62, tiles());
		server.botStepMs = 20; // the opponent clears its board: game over
		waitFor("the result window", () -> w.isShowingGameOverUI());
		assertEquals(2, popScene());
		assertEquals(-5, player(me).lastGetScore);
		assertEquals(95, player(me).point);
		assertEquals(10, player(other).lastGetScore);
		assertTrue("the opponent's count came by SYNCH", ((int[]) field("score"))[1] <= 0);

		waitMs(500);
		tap(160, 300); // closes the result
		assertFalse(w.isShowingGameOverUI());
		assertTrue(w.getSpriteInInLayout(3).visible);
		tap(24, 11); // BACK between rounds: 换桌 / 返回分区 / 退出游戏
		assertEquals(4, popScene());
		tap(262, 171);
		assertNull(pop());
		server.botStepMs = 600000;
		tap(160, 253);
		waitFor("the next round", () -> w.isGaming());
		waitMs(1200);
		tap(24, 11); // BACK while playing, 返回分区, 是
		assertEquals(7, popScene());
		tap(100, 225);
		assertEquals(6, popScene());
		tap(100, 292);
		waitFor("back at the zones", () -> SystemManager.getRoot() instanceof ZoneScene);
	}

	@Test
	public void tableChatPlayerInfoAskingToLeaveAndTheHandUpTimeout() throws Exception {
		seat(100, 600000);
		waitFor("the opponent sits", () -> player(other) != null);
		tap(296, 34); // CHAT
		assertTrue("the chat window opens", w.getPopComponent() instanceof GameChatWindow);
		tap(60, 382); // FACE, the first face, SEND
		tap(36, 136);
		tap(264, 346);
		waitFor("the line comes back", () -> text(w.getPopComponent()).contains("小明:/wx"));
		tap(260, 382); // CLOSE
		assertNull(w.getPopComponent());
		assertTrue("a bubble by the head", text(w).contains("/wx"));

		tap(104, 44); // my head: zone badge, no kick
		assertEquals(3, popScene());
		String info = text(pop());
		assertTrue(info, info.contains("小明") && info.contains("10001") && info.contains("积分:100")
				&& info.contains("级别:摩羯座") && info.contains("胜率:0%"));
		assertTrue(pop().getSpriteInInLayout(0).visible);
		assertFalse(pop().getSpriteInInLayout(1).visible);
		key(4);
		tap(213, 44); // the opponent's head: 请他离开
		assertEquals(3, popScene());
		long kicked = player(other).UID;
		assertTrue(text(pop()).contains(String.valueOf(kicked)));
		assertEquals(0, pop().getSpriteInInLayout(1).getSubIndex());
		server.botReadyMs = 100; // then a new opponent sits and gets ready: 10 s to start
		tap(225, 335);
		waitFor("the opponent is asked to leave", () -> player(other) == null || player(other).UID != kicked);
		waitFor("the answer", () -> text(w).contains("已请该玩家离开桌子"));
		tap(160, 289);
		waitFor("a new opponent ready", () -> player(other) != null && player(other).status == 3);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		waitMs(200);
		assertTrue(text(pop()).contains("长时间没有开始"));
		tap(220, 290); // 退出
		waitFor("back at the zones", () -> SystemManager.getRoot() instanceof ZoneScene);
	}

	// ---- the rules ----

	@Test
	public void itemEffectsAndTheGameOverResult() throws Exception {
		seat(100, 600000); // the opponent never gets ready: the rounds come from here
		waitFor("the opponent sits", () -> player(other) != null);
		GamePlayer rival = player(other);
		tap(160, 253); // ready
		start(board());
		waitFor("the round", () -> w.isGaming());
		assertEquals(64, tiles());
		Sprite smile = w.getSpriteInInLayout(9);
		assertEquals("each item once at the start", 0, smile.getSubIndex());
		waitMs(1200);

		tap(118, 442); // throw the smile: used up
		assertEquals(1, smile.getSubIndex());
		assertFalse(smile.focusable);
		cell(0, 0); // a pair of smile tiles gives it back
		cell(1, 0);
		assertEquals(0, smile.getSubIndex());
		assertTrue(smile.focusable);
		waitMs(600);
		assertEquals(62, tiles());

		item(other, other, 21); // the other resets his own board: mine stays
		item(other, other, 22); // a smile at the other seat: nothing here
		waitMs(1500);
		assertEquals(62, tiles());
		assertFalse(has(FindSameLayout.Smile.class));
		item(other, me, 22); // a smile at me covers the board after its flight
		waitMs(1500);
		assertTrue(has(FindSameLayout.Smile.class));
		assertFalse((Boolean) field("enable"));
		item(other, me, 19); // the wood waits for the smile
		item(other, me, 23); // the bone adds up to three pairs: room for one here
		waitMs(1500);
		assertFalse(has(FindSameLayout.WoodPanel.class));
		assertEquals(64, tiles());

		gameOver(other, 2); // I ran out of time
		assertTrue(w.isShowingGameOverUI());
		assertEquals(2, popScene());
		assertEquals(4, pop().getSpriteInInLayout(4).getSubIndex()); // YOU_TIMED_OUT
		assertEquals(1, pop().getSpriteInInLayout(1).getSubIndex()); // LOSE
		assertEquals(-5, player(me).lastGetScore);
		assertEquals(95, player(me).point);
		assertEquals(110, rival.point);
		assertEquals(2, player(me).status);
		item(other, me, 22); // no effect between rounds
		waitMs(1500);
		assertFalse(has(FindSameLayout.Smile.class));
		tap(160, 300);
		assertFalse(w.isShowingGameOverUI());
		assertTrue("the hand-up clock again", w.getHandupClockTimer() >= 29);

		start(board()); // the other runs away: his score still shows
		waitFor("the round", () -> w.isGaming());
		event(2, (int) rival.UID, other, null, new byte[0]);
		assertNull(player(other));
		gameOver(me, 3);
		assertEquals(2, pop().getSpriteInInLayout(4).getSubIndex()); // RIVAL_FLED
		assertEquals(0, pop().getSpriteInInLayout(1).getSubIndex()); // WIN
		assertEquals(-5, rival.lastGetScore);
	}

	@Test
	public void roomEvents() throws Exception {
		seat(600000, 600000); // no opponent of the stand-in's: the events come from here
		assertNull(player(other));
		event(3, 90099, other, new Msg().player(90099, "来客", 2, other), new byte[0]);
		assertEquals("sits down", "来客", player(other).nickname);
		event(3, 90098, other, new Msg().player(90098, "旁观", 6, other), new byte[0]);
		assertEquals("a status-6 player is left out", 90099, player(other).UID);
		assertTrue(w.getHandupClockTimer() > 10);
		event(5, 90099, other, null, new byte[0]);
		assertEquals("gets ready", 3, player(other).status);
		assertTrue("the clock drops to 10 s", w.getHandupClockTimer() <= 10);
		tap(160, 253); // ready: no more clock
		assertEquals(-1, w.getHandupClockTimer());

		event(16, 12345, other, null, new byte[0]);
		assertEquals("offline: not this seat's player", 3, player(other).status);
		event(16, 90099, other, null, new byte[0]);
		assertEquals("offline", 5, player(other).status);
		event(17, 90099, other, null, new byte[0]);
		assertEquals("back online between rounds: unchanged", 5, player(other).status);
		start(board());
		waitFor("the round", () -> w.isGaming());
		event(16, 90099, other, null, new byte[0]);
		event(1, 90099, other, null, new byte[0]);
		assertEquals("back online in a round", 4, player(other).status);
		gameOver(me, 1);
		waitMs(500);
		tap(160, 300);

		event(2, 90099, other, null, new byte[0]);
		assertNull("leaves", player(other));
		Msg two = new Msg().s(2).b(3).i(0).i(90096).s(GameWindow.myTableID).b(other).b(1) // two records: each is handled
				.raw(new Msg().player(90096, "两条", 2, other).toByteArray()).s(0);
		receive(410, two.b(11).i(0).i(10001).s(GameWindow.myTableID).b(me).b(0).s(0));
		assertEquals("sits down", "两条", player(other).nickname);
		assertEquals("no player given: mine stays", "小明", player(me).nickname);
		w.isViewGame = true; // watching: someone not at the table is asked to leave, then one who is
		event(13, 90095, other, null, new byte[0]);
		assertEquals(90096, player(other).UID);
		event(13, 90096, other, null, new byte[0]);
		assertNull(player(other));
		w.isViewGame = false;
		event(3, 90097, other, new Msg().player(90097, "又来", 2, other), new byte[0]);
		event(13, 90097, other, null, new byte[0]);
		assertNull("someone else asked to leave", player(other));
		assertNull(pop());

		tap(296, 12); // SETTINGS: the kicked dialog goes in under them, and goes with its 退出
		event(13, 10001, me, null, new Msg().i(10003).toByteArray());
		key(4);
		assertEquals(2, popScene());
		assertTrue(text(pop()).contains("您被QQ号为10003的玩家踢出桌子!"));
		assertEquals("no clock left", -1, w.getHandupClockTimer());
		tap(220, 290); // 退出
		waitFor("back at the zones", () -> SystemManager.getRoot() instanceof ZoneScene);
		assertNull(pop());
	}
}
