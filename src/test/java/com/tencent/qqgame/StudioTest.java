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
import com.tencent.qqgame.studio.ImageItem;
import com.tencent.qqgame.studio.Project;
import com.tencent.qqgame.studio.ResFile;
import com.tencent.qqgame.studio.Sprite;
import com.tencent.qqgame.studio.StudioWindow;
import com.tencent.qqgame.ui.item.Component;
import com.tencent.qqgame.ui.item.SystemManager;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Vector;

import org.junit.Test;

/** The studio engine. */
public class StudioTest extends Host {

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

	/** A byte array is read whole from a stream that gives a few bytes at a time. */
	@Test
	public void byteArrayFromAChunkedStream() throws Exception {
		DataInputStream dis = new DataInputStream(new ByteArrayInputStream(new byte[] { 0, 5, 1, 2, 3, 4, 5, 9 }) {
			public synchronized int read(byte[] b, int off, int len) {
				return super.read(b, off, Math.min(len, 2));
			}
		});
		assertArrayEquals(new byte[] { 1, 2, 3, 4, 5 }, (byte[]) Project.readArray(dis, 0, Project.TYPE_BYTE));
		assertEquals(9, dis.read());
	}

	/** A mirrored quarter turn swaps an image's width and height, as a plain quarter turn does. */
	@Test
	public void mirroredQuarterTurnSwapsTheAxes() {
		ImageItem item = new ImageItem();
		item.initImage(null, 0, 0, 10, 20);
		item.setTransform(ImageItem.TRANS_MIRROR_ROT90);
		assertEquals(20, item.getWidth());
		assertEquals(10, item.getHeight());
	}
}
