/*
 * Shows a waiting screen with a status line and, depending on the state passed in, either a digit
 * counter or a progress animation, over a layout loaded from the CommHall pak. The constructor
 * builds everything once. handle() then runs the back screen underneath and, ten seconds after
 * construction, reveals layout sprite 5 as a way out. Tapping that sprite clears the pending game
 * start and returns to the back screen. The back key does the same only while that sprite is
 * visible.
 */
package com.tencent.qqgame.client.scene;

import android.view.KeyEvent;

import com.tencent.qqgame.studio.Action;
import com.tencent.qqgame.studio.Base;
import com.tencent.qqgame.studio.DataTable;
import com.tencent.qqgame.studio.Project;
import com.tencent.qqgame.studio.Sprite;
import com.tencent.qqgame.studio.StudioWindow;
import com.tencent.qqgame.ui.item.Component;
import com.tencent.qqgame.ui.item.ImageText;
import com.tencent.qqgame.ui.item.StringItem;
import com.tencent.qqgame.ui.item.SystemManager;
import com.tencent.qqgame.ui.util.UtilTools;

public class GaugeScene extends StudioWindow
{
	private static final String TAG = "GaugeScene";
	public static final int STATE_LOGIN = 0;
	public static final int STATE_VERIFY = 1;
	public static final int STATE_CHANGE_DESK = 3;
	public static final int STATE_ENTER_GAME = 2;
	/**
	 * Set at the end of the constructor and reset to -1 once the ten-second timeout fires, so the
	 * timeout runs only once.
	 */
	private long startTime = -1;
	private int state = -1;
	public GaugeScene(Component ownerTitle, String msg, String status,int type,Project p)
	{
		// A null project falls back to loading the CommHall pak, so callers without a loaded
		// project still get the layout.
		project = p;
		if (project == null)
		{
			loadPakProject("/CommHall.pak");
		}
		loadMapScene(3);
		if (ownerTitle != null)
		{
			this.setTitle(ownerTitle);
		}
		setCmdSize(0, -1);
		state = type;
		// The digit counter is drawn only for the login and verify states and only when msg has
		// text; each character of msg picks a frame of sprite (4,38) by its position in
		// "0123456789".
		if ((type == STATE_LOGIN || STATE_VERIFY == type) && msg != null && msg.length() > 0)
		{
			Base baseMsgNum = this.getBaseActionInInLayout(0, 2);
			// 加载数字滚动图片
			Sprite sprite = (Sprite)project.getObject(4, 38);
			ImageText msgNum = new ImageText("0123456789",sprite, new int[]
			{ 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 });
			msgNum.setPosition(baseMsgNum.getX(), baseMsgNum.getY());
			msgNum.setString(msg);
			this.append(msgNum);
		}
		Base baseStatus = this.getBaseActionInInLayout(0, 1);
		StringItem status_StringItem = new StringItem();
		status_StringItem.setPosition(baseStatus.getX(), baseStatus.getY());
		status_StringItem.setSize(baseStatus.getWidth(), status_StringItem.getHeight());
		status_StringItem.frontColor = 0xffa15237;
		// With no status given, a random tip from the project's data table is shown; getTips can
		// still return null when that table is absent.
		status_StringItem.setString(
				status == null ? getTips() : status,
				baseStatus.getWidth(), false);
		// Text that fits on one line gets alignment 4; wrapped text keeps the item's default
		// alignment.
		if (status_StringItem.getStringList() != null && status_StringItem.getStringList().length == 1)
		{
			status_StringItem.setAlign(4);
		}
		this.append(status_StringItem);
		this.getSpriteInInLayout(5).visible = false;
		startTime = System.currentTimeMillis();
		
		if (type == STATE_ENTER_GAME)
		{
			this.getSpriteInInLayout(1).visible = false;
			Base gaugeBase = new Action();
			gaugeBase
					.copyFrom(this.getSpriteInChipSet(3).getBase(0));
			// Centres the gauge horizontally and takes the y of the hidden layout sprite 1; for a
			// 480-wide window and a 200-wide gauge, x = 280 >> 1 = 140.
			gaugeBase.setPosition(
					(this.width - gaugeBase.width) >> 1, this
							.getSpriteInInLayout(1).getY());
			append(gaugeBase);
		}
		else if (type == STATE_CHANGE_DESK)
		{
			this.getSpriteInInLayout(1).visible = false;
			Base gaugeBase = new Action();
			gaugeBase
					.copyFrom(this.getSpriteInChipSet(2).getBase(0));
			gaugeBase.setPosition(
					(this.width - gaugeBase.width) >> 1, this
							.getSpriteInInLayout(1).getY());
			append(gaugeBase);
		}
		else
			{
				// Login and verify keep layout sprite 1 and show sprite 5 at once, instead of
				// after the timeout.
				this.getSpriteInInLayout(1).visible = true;
				this.getSpriteInInLayout(5).visible = true;
			}
	}

	/**
	 * Copies column 0 of every row of data table (6,0) into a String array, then returns the row
	 * chosen by UtilTools.rand between 0 and length - 1; the arraycopy throws ArrayStoreException
	 * if a cell is not a String.
	 */
	private String getTips()
	{
			DataTable dataTable = (DataTable)project.getObject(6, 0);
		String[] tipTexts = null;
		if (dataTable != null)
		{
			Object[] tips = new Object[dataTable.getDataTable().size()];
			for (int i = 0; i < tips.length; i++)
			{
				tips[i] = dataTable.getData(i, 0);
			}
			tipTexts = new String[tips.length];
			System.arraycopy(tips, 0, tipTexts, 0, tips.length);
		}
		if (tipTexts != null)
		{
			return tipTexts[UtilTools.rand(0, tipTexts.length - 1)];
		}
		return null;
	}

	public void handle()
	{
		super.handle();
		if (getBackUI() != null)
		{
			getBackUI().handle();
		}
		// Ten seconds after construction, sprite 5 becomes visible and only its rectangle is
		// queued for redraw.
		if (startTime >= 0 && System.currentTimeMillis() - startTime > 10000)
		{
			startTime = -1;
			Sprite interrupt = this.getSpriteInInLayout(5);
			interrupt.visible = true;
			addToFreshRect(interrupt.getX(), interrupt.getY(), interrupt.getWidth(), interrupt.getHeight());
		}
	}
	public boolean itemAction(Object obj, Component caller)
	{
		UtilTools.debug(TAG, "itemAction: item=" + obj + ", container=" + caller);
		if (super.itemAction(obj, caller))
		{
			return true;
		}
		else if (obj instanceof Sprite)
		{
			Sprite itemSprite = (Sprite) obj;
			switch (itemSprite.id)
			{
			// Sprite 5 is the cancel control: clearing the waiting flag lets a loader that checks
			// QQGameSystem.isWaitingGameStart drop its result.
			case 5:
				SystemManager.clearWaitingGameStart();
				showBackUI();
				break;
			}
		}
		return false;
	}

	public boolean keyPressed(int keycode)
	{
		UtilTools.debug(TAG, "keyPressed: keyCode=" + keycode);
		if (super.keyPressed(keycode))
		{
			return true;
		}
		// back key
		if (KeyEvent.KEYCODE_BACK == keycode)
		{
			// The back key is always consumed here, but it only leaves when a back screen exists
			// and sprite 5 is shown.
			Sprite itemSprite = this.getSpriteInInLayout(5);
			if (getBackUI() != null && itemSprite.visible)
			{
				this.showBackUI();
			}
			return true;
		}
		return false;
	}
}
