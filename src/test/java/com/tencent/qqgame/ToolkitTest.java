package com.tencent.qqgame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.tencent.qqgame.ui.item.Component;
import com.tencent.qqgame.ui.item.ScrollPanel;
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

		public boolean itemAction(Object item, Component source) {
			log.add(name + ":item " + (item instanceof Timer ? ((Timer) item).getTimes() : item));
			return true;
		}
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

	/** A scrolling panel shows its content up to the work area's right and bottom edges. */
	@Test
	public void scrollPanelShowsTheWholeWorkArea() throws Exception {
		launch(null, null);
		ScrollPanel p = new ScrollPanel();
		p.setSize(100, 60); // work area x 5..94, y 2..57
		p.setScrollBarTotalHeight(200);
		Component content = new Component();
		content.backColor = Color.RED;
		content.setSize(100, 200);
		p.append(content);
		Bitmap b = Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888);
		p.draw(new Canvas(b));
		assertEquals(Color.RED, b.getPixel(50, 57));
		assertEquals(Color.RED, b.getPixel(94, 30));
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
