/*
 * Zone list scene built from scene 5 of the hall pak project. Subclasses override the empty hooks
 * to draw the list. The zone names, counts and IDs from the login reply sit in static arrays
 * shared by every instance. The constructor copies those references, and a 400 reply updates the
 * player counts by matching zone names. handle() counts frames toward an automatic entry into the
 * recorded zone. enterZone shows the waiting gauge, sends quick play (type 0) and records the
 * zone. The Back key returns to the login scene.
 */
package com.tencent.qqgame.client.scene;

import android.view.KeyEvent;

import com.tencent.qqgame.client.scene.protocol.ZoneListImp;
import com.tencent.qqgame.studio.Project;
import com.tencent.qqgame.studio.Sprite;
import com.tencent.qqgame.ui.item.Component;
import com.tencent.qqgame.ui.util.ProjectProperty;

/**
 * 分区列表 (CommHall 场景5). 子类 (FixedZoneScene) 负责显示.
 */
public class ZoneScene extends ZoneListImp
{
	/** 自动选区计数, 登录成功时清零; 每帧加一, 到 AUTO_ZONE_COUNT (约3秒) 时进入记录的分区 */
	public static int autoZoneCounter = 0;
	/**
	 * Frames before the automatic entry fires; see handle().
	 */
	private static final int AUTO_ZONE_COUNT = 60;

	// 登录回复带来的分区列表, 各个分区场景共用
	private static String[] zoneNames;
	/**
	 * Shared across instances. Only setZonelistContent sets zoneIDs, while executeZoneList may
	 * replace the names and counts.
	 */
	private static int[] zoneCounts;
	private static short[] zoneIDs;

	/** 构造后是否发分区列表请求(400) */
	public boolean sendZoneList;
	public String[] listContent;
	public int[] listPlayerNums;
	public short[] listID;
	public Component msgInfoItem;

	public ZoneScene(boolean shouldDoMsg, Project p)
	{
		// A project passed in is reused; the pak file is loaded only when none is given.
		project = p;
		if (p == null)
		{
			loadPakProject("/CommHall.pak");
		}
		loadMapScene(5);
		// 勾选自动 (4 未选 / 5 选中): 显示当前设置
		showAutoSelectZone();
		// 有消息1: 只在有消息时显示, 本客户端没有消息
		getSpriteInInLayout(7).visible = false;
		sendZoneList = shouldDoMsg;
		// The instance fields point to the same arrays as the statics, so count updates made in
		// executeZoneList also change the shared lists.
		listContent = zoneNames;
		listPlayerNums = zoneCounts;
		listID = zoneIDs;
		// Runs after every field is set, because init reads sendZoneList and subclasses override
		// it.
		init();
	}

	public static ZoneScene createZoneListScene(boolean shouldDoMsg, Project p)
	{
		// The factory in ProjectProperty decides which subclass is built.
		return ProjectProperty.createZoneListScene(shouldDoMsg, p);
	}

	public static void setZonelistContent(String[] names, int[] counts, short[] ids)
	{
		zoneNames = names;
		zoneCounts = counts;
		zoneIDs = ids;
	}

	protected void init()
	{
		initData(sendZoneList);
	}

	public void initZoneList()
	{
	}

	public void initData(boolean showWait)
	{
		if (showWait)
		{
			sendZoneListMsg();
		}
	}

	public void updateZoneListSelectFocus(int sel)
	{
	}

	/** 400 回复: 按名字更新人数, 分区ID不变 */
	public void executeZoneList(String[] names, short[] maxOnline, int[] userNum, short result)
	{
		// Failed or incomplete replies leave the list unchanged.
		if (result != 0 || names == null || userNum == null)
		{
			return;
		}
		if (listContent == null || listPlayerNums == null)
		{
			// When no list exists yet, the reply becomes both the instance list and the shared
			// list. zoneIDs is left as it was.
			listContent = zoneNames = names;
			listPlayerNums = zoneCounts = userNum;
		}
		else
		{
			// Counts are matched by name, and reply names not in the list are ignored; for
			// example, list ["A","B"] with reply names ["B"] and counts [7] sets only B's count to
			// 7.
			for (int i = 0; i < listContent.length && i < listPlayerNums.length; i++)
			{
				for (int j = 0; j < names.length; j++)
				{
					if (names[j] != null && names[j].equals(listContent[i]))
					{
						listPlayerNums[i] = userNum[j];
					}
				}
			}
		}
		initZoneList();
	}

	private void showAutoSelectZone()
	{
		// Sprite 4 is the unchecked box and 5 the checked one; the swap direction follows the
		// current setting.
		if (QQGameSystem.currUinPwd.autoSelectZone)
		{
			replaceSpriteInInLayout(4, 5);
		}
		else
		{
			replaceSpriteInInLayout(5, 4);
		}
	}

	/** 勾选自动选区, 与设置界面的开关是同一设置 */
	public boolean itemAction(Object item, Component c)
	{
		if (super.itemAction(item, c))
		{
			return true;
		}
		// Clicking either box flips the setting, redraws the box and saves the setting.
		if (c == this && item instanceof Sprite && (((Sprite) item).id == 4 || ((Sprite) item).id == 5))
		{
			QQGameSystem.currUinPwd.autoSelectZone = !QQGameSystem.currUinPwd.autoSelectZone;
			showAutoSelectZone();
			SettingScene.saveAutoSelectZone();
			return true;
		}
		return false;
	}

	/** 登录后勾选了自动选区且记录过分区: 计数到时自动进入; 勾选框随设置 (也可在设置界面改) */
	public void handle()
	{
		super.handle();
		// The counter moves only while below 60 and fires only on the frame it reaches 60; for
		// example, 59 becomes 60 and enters the zone if auto-select is on and a zone is recorded.
		// Because it then stays at 60, the entry happens once, and enterZone also sets it to 60 so
		// a manual entry stops the automatic one.
		if (autoZoneCounter < AUTO_ZONE_COUNT && ++autoZoneCounter == AUTO_ZONE_COUNT
				&& QQGameSystem.currUinPwd.autoSelectZone && QQGameSystem.currUinPwd.recordZoneID != -1)
		{
			enterZone(QQGameSystem.currUinPwd.recordZoneID);
		}
		// Keeps the box in step with a setting that may have been changed on the settings screen.
		if (getSpriteInInLayout(5).visible != QQGameSystem.currUinPwd.autoSelectZone)
		{
			showAutoSelectZone();
		}
	}

	/** 返回键同底栏的 BACK: 回到登录界面 */
	public boolean keyPressed(int keyCode)
	{
		if (super.keyPressed(keyCode))
		{
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			msgInfoItem = null;
			gotoLoginGameScene();
			return true;
		}
		return false;
	}

	/** 快速游戏进入分区, 并记录该分区 (自动选区用) */
	public void enterZone(short zoneID)
	{
		// The gauge is shown, which also sets the waiting flag, before the request goes out. That
		// flag decides whether MsgHandle.enterTable shows the table.
		showEnterGame();
		MsgHandle.sendQuickPlayMsg((short) 0, zoneID);
		// This is cleared only after a quick-play message has been sent.
		QQGameSystem.currUinPwd.firstTimeLogin = false;
		LoginGameScene.setZoneConfigAndID(QQGameSystem.currUinPwd.autoSelectZone, zoneID);
		// Prevents handle() from firing the automatic entry after this.
		autoZoneCounter = AUTO_ZONE_COUNT;
	}

	/** 等待进入游戏 */
	public void showEnterGame()
	{
		GaugeScene gauge = new GaugeScene(null, null, null, GaugeScene.STATE_ENTER_GAME, project);
		gauge.setBackUI(this);
		// The waiting flag is set before the gauge becomes the root, which MsgHandle relies on to
		// route early table messages.
		QQGameSystem.waitGameStart();
		QQGameSystem.show(gauge);
	}

	public void gotoLoginGameScene()
	{
		QQGameSystem.show(new LoginGameScene(project));
	}

	public void showGameSetting(boolean closeOnMenu)
	{
		SettingScene setting = new SettingScene();
		setting.setBackUI(this);
		setting.setCloseDialogKeyEventMenu(closeOnMenu);
		// Centres the dialog; for example, width 480 and dialog width 300 give x = 90.
		setting.setPosition((width - setting.getWidth()) >> 1, (height - setting.getHeight()) >> 1);
		setting.showAsDialog(this);
	}
}
