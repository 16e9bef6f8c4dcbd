/*
 * Shows a tabbed help dialog whose layout is built on a background thread started by init, with
 * layout sprite 4 shown as a hint until the first tab is ready. Each of the three tab sprites has
 * a matching slot in tab, filled lazily by loadText with text from data table (6,1) the first time
 * that tab opens. setTabPage swaps which tab's text is appended and which sprite shows its
 * selected frame. itemAction routes taps on scene 6 to it, closes the dialog, or opens the
 * anti-addiction page from a link shown under one tab.
 */
package com.tencent.qqgame.client.scene;

import android.view.ViewConfiguration;

import com.tencent.qqgame.studio.Base;
import com.tencent.qqgame.studio.DataTable;
import com.tencent.qqgame.studio.Project;
import com.tencent.qqgame.studio.Sprite;
import com.tencent.qqgame.studio.StudioWindow;
import com.tencent.qqgame.ui.item.Component;
import com.tencent.qqgame.ui.item.StringItem;
import com.tencent.qqgame.ui.item.StudioDialog;
import com.tencent.qqgame.ui.item.TextItem;
import com.tencent.qqgame.ui.util.UtilTools;

public class HelpScene extends StudioDialog
{
	/**
	 * Holds the sprite id of the open tab, not its index in tab; -1 means no tab has opened yet.
	 */
	private int curTabPage = -1;

	private Sprite hintSprite;
	private StringItem antiAddictionLink;
	private TextItem tab[];
	private int[] tabSpriteIDs;
	/** Set by the loader thread once the first tab is built; tab taps before that are ignored. */
	private volatile boolean loaded;

	public HelpScene(String pak_path)
	{
		if (project == null)
			loadPakProject(pak_path);
		init();
	}
	public HelpScene(Project p)
	{
		project = p;
		init();
	}
	
	private void init()
	{
		// The layout loads on a separate thread, so tab and tabSpriteIDs stay null until run() has
		// assigned them; itemAction ignores tab taps until loaded is set.
		new Thread()
		{
			public void run()
			{
				loadMapScene(6);
				isModuleDialog = false;
				hintSprite = getSpriteInInLayout(4);
				hintSprite.visible = true;

				antiAddictionLink = new StringItem();
				antiAddictionLink.setUnderLine(true);
				antiAddictionLink.setPadding((short) (byte) (ViewConfiguration
						.getTouchSlop() >> 1), (short) (byte) (ViewConfiguration
						.getTouchSlop() >> 1));
				antiAddictionLink.setString("解除防沉迷");
				antiAddictionLink.focusFrontColor = 0xffff0000;
				antiAddictionLink.frontColor = 0xff0000ff;
				antiAddictionLink.mapFireToAction = true;
				antiAddictionLink.setActionListener(HelpScene.this);

				// Index i of tab holds the text for sprite tabSpriteIDs[i], so sprite 2 maps to
				// index 0 and sprite 0 to index 2.
				tabSpriteIDs = new int[]
				{ 2, 1, 0, };
				tab = new TextItem[tabSpriteIDs.length];

				// Opens the tab of sprite 2 first, which builds only that tab's text; the other
				// two are built when first tapped.
				setTabPage(2);
				hintSprite.visible = false;
				loaded = true;
			}
		}.start();
	}

	private boolean isCurrentTabPage(int id)
	{
		return curTabPage == id;
	}

	/**
	 * Builds the text for one tab only once; later calls with the same index do nothing.
	 */
	private void loadText(int index)
	{
		if (tab[index] == null)
		{
			tab[index] = new TextItem();

			Base base = getBaseActionInInLayout(0, 0);
			tab[index].initBound(base.x, base.y, base.width, base.height);
			tab[index].frontColor = 0xff000000;

			// 加载信息
			DataTable dataTable = (DataTable)project.getObject(6, 1);
			String buf = null;
			if (dataTable != null)
			{
				buf = (String) dataTable.getData(index, 0);
				// For the tab of sprite 0, the text from "build" up to "(for Android)" is replaced
				// with a fixed build tag, but only when the suffix follows "build" within 12
				// characters; with "build" at 10 and the suffix at 20, 20 <= 22 so the swap
				// happens.
				if (tabSpriteIDs[index] == 0)
				{
					int j = buf.indexOf("build");
					int k = buf.indexOf("(for Android)");
					if (j >= 0 && k > j && k <= j + 12)
					{
						buf = buf.substring(0, j) + "build0014"
								+ buf.substring(k);
					}
				}
			}

			tab[index].setBigString(buf, true);
			tab[index].setFocusChgAction(0, 0);

			updatePage(index);
			//防沉迷
			if (tabSpriteIDs[index] == 1)
			{
				tab[index]
						.setScrollBarTotalHeight(tab[index]
								.getScrollBarTotalHeight()
								+ antiAddictionLink.getHeight() + 6);
				antiAddictionLink.setPosition(tab[index].workX, tab[index]
						.getScrollBarTotalHeight()
						- antiAddictionLink.getHeight() - 3);
				tab[index].append(antiAddictionLink);
			}
		}
	}

	/**
	 * Does nothing for the tab already open or for a negative id; otherwise every other tab sprite
	 * returns to frame 0 with its click animation and has its text removed, while the chosen one
	 * is shown or built.
	 */
	private void setTabPage(int id)
	{
		if (curTabPage != id && id >= 0)
		{
			curTabPage = id;

			for (int i = 0; i < tabSpriteIDs.length; i++)
			{
				Sprite s = getSpriteInInLayout(tabSpriteIDs[i]);
				if (s != null)
				{
					if (tabSpriteIDs[i] != curTabPage)
					{
						s.setSubIndex(0);
						s.clickAni = true;
						if (tab[i] != null)
						{
							remove(tab[i]);
						}
					} else
					{
						if (tab[i] != null)	
							updatePage(i);
						else
							loadText(i);
					}
				}
			}
		}
	}

	/**
	 * Sprites with fewer than three actions are left untouched, and their text is not appended.
	 */
	private void updatePage(int index)
	{
		Sprite sp = getSpriteInInLayout(tabSpriteIDs[index]);
		if (sp != null && sp.actionList.length >= 3)
		{
			sp.setSubIndex(2);
			sp.clickAni = false;
			if (tab[index] != null)
			{
				append(tab[index]);
			}
		}
	}

	public boolean itemAction(Object obj, Component caller)
	{
		if (super.itemAction(obj, caller))
		{
			return true;
		}
		else if (obj instanceof Sprite && caller instanceof StudioWindow
				&& ((StudioWindow) caller).getScene() != null
				&& ((StudioWindow) caller).getScene().id == 6)
		{
			Sprite itemSprite = (Sprite) obj;
			switch (itemSprite.id)
			{
			case 0:
			case 1:
			case 2:
				if (!loaded)
				{
					return true;
				}
				// Tapping the open tab only restores its selected frame 2.
				if (isCurrentTabPage(itemSprite.id))
				{
					itemSprite.setSubIndex(2);
				} else
				{
					setTabPage(itemSprite.id);
				}
				// The whole dialog is redrawn because tab contents and sprite frames change
				// together.
				this.addToFreshRect(0, 0, this.width, this.height);
				return true;
			case 3:
				this.dispose();
				this.addToFreshRect(0, 0, this.width, this.height);
				return true;
			}
		} else if (obj == antiAddictionLink)
		{
			UtilTools
					.openBrowser("http://portal.example/i/226/@{MGHALLGID}");
			return true;
		}
		return false;
	}
}
