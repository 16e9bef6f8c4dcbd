package com.tencent.qqgame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.tencent.qqgame.ui.item.Component;
import com.tencent.qqgame.ui.item.StringItem;
import com.tencent.qqgame.ui.item.SystemManager;
import com.tencent.qqgame.ui.item.Timer;
import com.tencent.qqgame.ui.item.Window;

import java.util.Vector;

import org.junit.Test;

/** The UI toolkit. */
public class ToolkitTest extends Host {

	/** A component that logs what reaches it: "name:event". */
	static class Rec extends Window {
		final String name;
		final Vector<String> log;

		Rec(String name, Vector<String> log) {
			this.name = name;
			this.log = log;
		}

		public void showNotify() {
			log.add(name + ":show");
		}

		public void hideNotify() {
			log.add(name + ":hide");
		}

		public boolean touchEventDown(int x, int y) {
			log.add(name + ":down " + x + "," + y);
			return super.touchEventDown(x, y);
		}

		public boolean keyPressed(int k) {
			if (k == 4) {
				return super.keyPressed(k);
			}
			log.add(name + ":key " + k);
			return true;
		}

		public boolean itemAction(Object item, Component source) {
			log.add(name + ":item " + (item instanceof Timer ? ((Timer) item).getTimes() : item));
			return true;
		}
	}

	/** Dirty rectangles fold up to the root in its coordinates; the top pop takes input first; unhandled BACK is false. */
	@Test
	public void freshRectPopsAndBack() {
		Vector<String> log = new Vector<String>();
		Component root = new Component(), box = new Component(), leaf = new Component();
		box.setSize(100, 100);
		box.setPosition(30, 50);
		leaf.setSize(10, 10);
		leaf.setPosition(5, 6);
		box.append(leaf);
		root.append(box);
		root.handle();
		root.clearFreshRect();
		leaf.addToFreshRect(1, 1, 4, 4);
		root.handle();
		assertArrayEquals(new int[] { 36, 57, 40, 61 }, new int[] { root.freshSX, root.freshSY, root.freshEX,
				root.freshEY });
		assertEquals(box.freshSX, box.freshEX);

		Rec child = new Rec("child", log), pop = new Rec("pop", log);
		child.setSize(100, 100);
		pop.setSize(50, 50);
		pop.setPosition(200, 300);
		root.append(child);
		root.addPopComponent(pop);
		assertTrue(root.touchEventDown(20, 20));
		assertTrue(root.keyPressed(19));
		root.removePopComponent(pop);
		root.touchEventDown(20, 30);
		assertEquals("[pop:down -180,-280, pop:key 19, child:down 20,30]", log.toString());
		// BACK that nobody handles: false from the focused child, the window and the root
		assertFalse(root.keyPressed(4));
		assertFalse(new Window().keyPressed(4));
	}

	/** show: showNotify of the new root, then hideNotify of the old; invokedShowAfter waits for unlock. */
	@Test
	public void showAndInvokedShowAfter() throws Exception {
		launchWithServer();
		Vector<String> log = new Vector<String>();
		Rec a = new Rec("a", log), b = new Rec("b", log), c = new Rec("c", log);
		SystemManager.show(a);
		SystemManager.show(b);
		assertSame(b, SystemManager.getRoot());
		SystemManager.getInstance().lock();
		SystemManager.invokedShowAfter(c);
		waitMs(200);
		assertSame(b, SystemManager.getRoot());
		SystemManager.getInstance().unlock();
		waitMs(100);
		assertSame(c, SystemManager.getRoot());
		assertEquals("[a:show, b:show, a:hide, c:show, b:hide]", log.toString());
	}

	/** A Timer shown on a component ticks down on the UI thread, then leaves the component. */
	@Test
	public void timerTicksThenLeaves() throws Exception {
		launchWithServer();
		Vector<String> log = new Vector<String>();
		Rec root = new Rec("root", log);
		SystemManager.show(root);
		Timer t = new Timer();
		t.setActionListener(root);
		t.show(root);
		t.start(100, 3);
		waitMs(500);
		assertEquals("[root:show, root:item 2, root:item 1, root:item 0]", log.toString());
		assertEquals(0, root.getComponentsCount());
	}

	/** The markup: colour metas are no text, \n and the width break lines, each line a child item. */
	@Test
	public void stringItemMarkupLines() {
		StringItem s = new StringItem();
		s.setString("ab[meta fontColor=\"-65536\" /]cd\nef", 0, false);
		assertArrayEquals(new String[] { "abcd", "ef" }, s.getStringList());
		assertEquals(2, s.getComponentsCount());
		assertEquals(s.getComponent(0).getHeight() * 2, s.getHeight());
		Bitmap b = Bitmap.createBitmap(s.getWidth(), s.getHeight(), Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.WHITE);
		s.draw(new Canvas(b));
		boolean red = false;
		for (int x = 0; x < b.getWidth(); x++) {
			for (int y = 0; y < b.getHeight(); y++) {
				int p = b.getPixel(x, y);
				red |= Color.red(p) > 200 && Color.green(p) < 100 && Color.blue(p) < 100;
			}
		}
		assertTrue(red);
		String text = "找相同的玩法说明：棋盘上有8×8个方块，先后点选两个相同的方块";
		s.setString(text, 120, false);
		String joined = "";
		for (int i = 0; i < s.getComponentsCount(); i++) {
			assertTrue(s.getComponent(i).getWidth() <= 120);
			joined += s.getStringList()[i];
		}
		assertTrue(s.getComponentsCount() > 2);
		assertEquals(text, joined);
	}
}
