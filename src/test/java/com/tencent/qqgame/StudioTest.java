package com.tencent.qqgame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.tencent.qqgame.studio.Action;
import com.tencent.qqgame.studio.Base;
import com.tencent.qqgame.studio.DataTable;
import com.tencent.qqgame.studio.Project;
import com.tencent.qqgame.studio.ResFile;
import com.tencent.qqgame.studio.Sprite;
import com.tencent.qqgame.studio.StudioWindow;
import com.tencent.qqgame.ui.item.Component;
import com.tencent.qqgame.ui.item.SystemManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Vector;

import org.junit.Test;

/** The studio engine and the pak data that it reads. */
public class StudioTest extends Host {

	/** Scene 1 of CommHall (login) as the code reads it: slots, map chips, size; tables 0 and 1. */
	@Test
	public void sceneSlotsMapChipsAndTables() throws Exception {
		launch(null, null);
		Project p = Project.loadProject("/CommHall.pak");
		StudioWindow w = new StudioWindow();
		w.setProject(p);
		w.loadMapScene(1);
		assertSame("/CommHall.pak", w.getPath());
		assertEquals(320, w.getWidth());
		assertEquals(480, w.getHeight());
		assertEquals(12, w.getComponentsCount());
		Sprite login = w.getSpriteInInLayout(9);
		assertSame(login, w.getComponent(9));
		assertEquals(9, login.id);
		assertEquals(60, login.getX());
		assertEquals(270, login.getY());
		assertEquals(200, login.getWidth());
		assertNull(w.getSpriteInInLayout(12));
		assertNull(w.getSpriteInInLayout(-1));
		// the chipset template is a copy of its own, not the appended sprite
		Sprite template = w.getSpriteInChipSet(1);
		assertTrue(template != w.getSpriteInInLayout(1));
		assertEquals(-400, template.getX());
		Base qq = w.getBaseActionInInLayout(0, 1), pwd = w.getBaseActionInInLayout(0, 2);
		assertArrayEquals(new int[] { 84, 110, 180, 36, 84, 160, 216, 36 }, new int[] { qq.x, qq.y, qq.width,
				qq.height, pwd.x, pwd.y, pwd.width, pwd.height });
		assertNull(w.getBaseActionInInLayout(1, 0));
		// the next scene replaces the slots
		w.loadMapScene(6);
		assertEquals(5, w.getComponentsCount());
		assertEquals(6, w.getScene().id);
		assertEquals(214, w.getSpriteInInLayout(0).getX());
		assertEquals(3, ((Sprite) p.getObject(Project.SPRITE, 0)).actionList.length);
		assertEquals(12, ((Sprite) p.getObject(Project.SPRITE, 36)).actionList.length);
		DataTable help = (DataTable) p.getObject(Project.TABLEDATA, 1);
		assertEquals(3, help.getDataTable().size());
		assertTrue(((String) help.getData(2, 0)).contains("(for Android)"));
		assertTrue(((DataTable) p.getObject(Project.TABLEDATA, 0)).getData(0, 0) instanceof String);
	}

	/** Files freed by recycle are read again from the pak (getDataFromLib) when a scene needs them. */
	@Test
	public void recycledFilesComeBackFromThePak() throws Exception {
		launch(null, null);
		Project p = Project.loadProject("/CommMainMenu.pak");
		Vector<Object> files = p.getObjectList(Project.FILE);
		byte[][] before = new byte[files.size()][];
		for (int i = 0; i < before.length; i++) {
			before[i] = ((ResFile) files.elementAt(i)).getData();
			assertNotNull(before[i]);
		}
		p.recycle();
		for (int i = 0; i < before.length; i++) {
			assertNull(((ResFile) files.elementAt(i)).getData());
		}
		StudioWindow w = new StudioWindow();
		w.setProject(p);
		w.loadMapScene(0);
		int back = 0;
		for (int i = 0; i < before.length; i++) {
			ResFile f = (ResFile) files.elementAt(i);
			if (f.getData() != null) {
				back++;
				assertArrayEquals(before[i], f.getData());
				assertNotNull(f.getImage());
			}
		}
		assertTrue(back > 0);
		assertNotNull(w.getSpriteInInLayout(0).getBase(0));
	}

	/**
	 * Through the frame loop: a tapped layout sprite shows action 1 while pressed and reaches
	 * itemAction with its slot id, on the window or on its action listener, also from under a
	 * picture; an action that plays once ends with notifyEnd (once), a looping one never does.
	 */
	@Test
	public void tapsAndActionsInTheFrameLoop() throws Exception {
		launchWithServer();
		final Vector<Object> got = new Vector<Object>();
		StudioWindow w = new StudioWindow() {
			public boolean itemAction(Object item, Component source) {
				got.add(item);
				got.add(source);
				return true;
			}
		};
		w.loadPakProject("/CommMainMenu.pak");
		w.loadMapScene(0);
		SystemManager.show(w);
		Sprite help = w.getSpriteInInLayout(2);
		touch(MotionEvent.ACTION_DOWN, 160, 338);
		assertEquals(1, help.getSubIndex());
		touch(MotionEvent.ACTION_UP, 160, 338);
		assertEquals(0, help.getSubIndex());
		assertEquals(2, got.size());
		assertSame(help, got.get(0));
		assertEquals(2, help.id);
		assertSame(w, got.get(1));
		got.clear();
		final Vector<Object> heard = new Vector<Object>();
		w.setActionListener(new Component() {
			public boolean itemAction(Object item, Component source) {
				heard.add(item);
				return true;
			}
		});
		// a picture (a non-focusable AniItem, like the game's top bar) over a button lets taps through
		Component picture = w.getSpriteInChipSet(4).toAniItem();
		picture.setPosition(60, 170);
		w.append(picture);
		tap(160, 198);
		assertTrue(got.isEmpty());
		assertEquals(0, ((Sprite) heard.get(0)).id);

		Project game = Project.loadProject("/FindSameScene.pak");
		final int[] start = new int[2], end = new int[2];
		for (int k = 0; k < 2; k++) {
			final int i = k;
			Action a = new Action();
			// ItemFly plays once (12 draws); the removal animation loops
			a.copyFrom(((Sprite) game.getObject(Project.SPRITE, k == 0 ? 59 : 56)).getBase(0));
			a.setOnStateChangeListener(new Base.OnStateChangeListener() {
				public void notifyStart(Base b) {
					start[i]++;
				}

				public void notifyEnd(Base b) {
					end[i]++;
				}
			});
			w.append(a);
		}
		waitMs(1500);
		assertArrayEquals(new int[] { 1, 1 }, start);
		assertArrayEquals(new int[] { 1, 0 }, end);
	}

	/**
	 * Every pak that the code loads reads without an exception, with at least the scenes
	 * and the sprite actions that the code indexes: {pak, scenes, sprite, actions, ...}.
	 */
	@Test
	public void everyPakLoads() throws Exception {
		launch(null, null);
		int[][] need = { { 5, 0, 2 }, { 1 }, { 0, 4, 54 }, { 7, 0, 3, 36, 12, 37, 10, 38, 10 }, { 6 }, { 1 },
				{ 8, 23, 3, 25, 10, 28, 11, 39, 2, 50, 4, 67, 7, 71, 4 }, { 1 } };
		String[] paks = { "/Comm.pak", "/CommChat.pak", "/CommGame.pak", "/CommHall.pak", "/CommKeyboard.pak",
				"/CommMainMenu.pak", "/FindSameScene.pak", "/testHero.pak" };
		PrintStream err = System.err;
		ByteArrayOutputStream errors = new ByteArrayOutputStream();
		System.setErr(new PrintStream(errors, true));
		try {
			for (int i = 0; i < paks.length; i++) {
				Project p = Project.loadProject(paks[i]);
				assertTrue(paks[i], p.getSize(Project.SCENE) >= need[i][0]);
				for (int k = 1; k < need[i].length; k += 2) {
					Sprite s = (Sprite) p.getObject(Project.SPRITE, need[i][k]);
					assertTrue(paks[i] + " sprite " + need[i][k], s.actionList.length >= need[i][k + 1]);
				}
			}
		} finally {
			System.setErr(err);
		}
		assertEquals("", errors.toString());
	}
}
