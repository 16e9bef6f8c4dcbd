/*
 * Dispatches socket and HTTP replies that no single window owns, and builds the matching requests.
 * execute() reads each packet from a BytesReader. Table commands go to the game window, or to the
 * window still being entered while a GaugeScene is the root. Login commands go to the login scene.
 * Quick-play, hello, start and login-key replies are handled here. Static state ties calls
 * together: stamp is loaded from preferences, updated by the start reply and sent in the next
 * start request; updateUrl holds a pending upgrade prompt until showUpdate consumes it;
 * enteringWindow is set by the worker thread in enterTable.
 */
package com.tencent.qqgame.client.scene;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.qqgame.client.game.GameWindow;
import com.tencent.qqgame.client.scene.model.GamePlayer;
import com.tencent.qqgame.core.common.Common;
import com.tencent.qqgame.core.communicator.HttpCommunicatorCenter;
import com.tencent.qqgame.core.communicator.SocketCommunicatorCenter;
import com.tencent.qqgame.core.jbrowser.net.HttpMsg;
import com.tencent.qqgame.ui.item.Component;
import com.tencent.qqgame.ui.item.SystemManager;
import com.tencent.qqgame.ui.util.BytesReader;
import com.tencent.qqgame.ui.util.BytesWriter;
import com.tencent.qqgame.ui.util.ProjectProperty;
import com.tencent.qqgame.ui.util.UtilTools;

import java.io.IOException;

/**
 * 不属于任何窗口的协议处理: 速配, 心跳应答, HTTP 启动请求与登录Key.
 */
public class MsgHandle
{
	/**
	 * Command codes. The first two travel on the socket; the 0x1000 range is sent over HTTP by
	 * sendHttpMsg.
	 */
	public static final short CMD_QUICK_PLAY = 104;
	public static final short CMD_HELLO = 0x01A0;
	public static final short CMD_HTTP_START = 0x1001;
	public static final short CMD_HTTP_LOGIN_KEY = 0x1002;

	/**
	 * Preferences file that holds the "UUID" key.
	 */
	private static final String RMS_UUID = "QQRMS_UUID";

	// 服务器列表的时间戳: 启动回复带来, 和列表一起保存, 启动请求带上
	private static int stamp;

	// 升级提示 (1 强制, 2 推荐), showUpdate() 显示一次
	private static int updateMode;
	/**
	 * A non-null value means an upgrade prompt is still waiting. showUpdate nulls it, so each
	 * prompt is shown once.
	 */
	private static String updateUrl;

	// 正在显示的新游戏窗口: 显示之前的桌子消息交给它
	private static volatile GameWindow enteringWindow;

	/**
	 * Returns true when the command was consumed, including after an IOException, which is logged
	 * and so counts as handled. Returns false for unlisted commands and when no target window
	 * accepts the packet.
	 */
	public static boolean execute(int cmd, Object data)
	{
		BytesReader r = (BytesReader) data;
		Component root = QQGameSystem.getRoot();
		try
		{
			switch (cmd)
			{
			case 100:
			case 415:
			{
				LoginGameScene scene = QQGameSystem.findLoginGameScene(root);
				// Returns false when no login scene is found or when the scene found is the root
				// itself.
				return scene != null && scene != root && scene.execute(cmd, data);
			}
			case 105:
			case 112:
			case 113:
			case 114:
			case 127:
			case 129:
			case 410:
			{
				GameWindow gw = QQGameSystem.findGameWindow(root);
				// 新窗口还没显示过 (isShowing 初值 true, 隐藏后 false)
				if (gw == null && root instanceof GaugeScene && enteringWindow != null && enteringWindow.isShowing())
				{
					gw = enteringWindow;
				}
				return gw != null && gw != root && gw.execute(cmd, data);
			}
			case CMD_QUICK_PLAY:
			{
				// The first short is read and discarded. The second is the result, and any nonzero
				// value returns to the zone list with a new list request (true) and shows a
				// failure dialog.
				r.readShort();
				short res = r.readShort();
				if (res != 0)
				{
					QQGameSystem.show(ZoneScene.createZoneListScene(true, null));
					UtilTools.showComfirmDialogCloseAuth("速配失败!");
					return true;
				}
				short zone = r.readShort();
				short roomSvr = r.readShort();
				short room = r.readShort();
				short table = r.readShort();
				short seat = r.readShort();
				// A negative count from the packet is clamped to zero, so no players are read.
				GamePlayer[] players = new GamePlayer[Math.max(0, r.readShort())];
				for (int i = 0; i < players.length; i++)
				{
					players[i] = GameMsgData.getPlayerInfo(r);
				}
				String zoneName = readUTF2(r);
				String roomName = readUTF2(r);
				enterTable(zone, roomSvr, room, table, seat, players, zoneName, roomName);
				return true;
			}
			case CMD_HELLO:
				// The server's sequence number is saved for the reply, which is sent with an empty
				// body under the same command.
				GameMsgData.speedTestMsgSeq = r.getCurrentMsgSeq();
				QQGameSystem.getQQGameInstance().sendSocketMsg(
						SocketCommunicatorCenter.getFixHeadWriter(CMD_HELLO, (short) 10).toSocketMsgByteArray());
				return true;
			case CMD_HTTP_START:
			{
				short mode = r.readShort();
				String url = readUTF2(r);
				String uuid = readUTF2(r);
				int newStamp = r.readInt();
				String[] servers = readUTF2List(r);
				String[] cdmaServers = readUTF2List(r);
				// An empty UUID keeps the current value and writes nothing.
				if (uuid.length() > 0)
				{
					HttpCommunicatorCenter.UUID = uuid;
					getPreferences(RMS_UUID).edit().putString("UUID", uuid).commit();
				}
				// The stamp is stored only when a non-empty server list arrives, so the saved
				// stamp always goes with a saved list. An empty CDMA list falls back to the
				// existing CDMA array.
				if (servers.length > 0)
				{
					SocketCommunicatorCenter.saveServerAdr(servers,
							cdmaServers.length > 0 ? cdmaServers : SocketCommunicatorCenter.servCdmaIpArray);
					stamp = newStamp;
					getPreferences(SocketCommunicatorCenter.RMS_ServerList).edit().putInt("Stamp", stamp).commit();
				}
				// A prompt is queued only for the force or recommend mode with a non-empty URL.
				// Any other mode is ignored.
				if ((mode == UpdateScene.UPDATE_MODE_FORCE || mode == UpdateScene.UPDATE_MODE_RECOMMEND)
						&& url.length() > 0)
				{
					updateMode = mode;
					updateUrl = url;
					showUpdate();
				}
				return true;
			}
			case CMD_HTTP_LOGIN_KEY:
				HttpCommunicatorCenter.KEY = readUTF2(r);
				return true;
			}
		}
		catch (IOException e)
		{
			UtilTools.error("MsgHandle", "cmd " + cmd, e);
			return true;
		}
		return false;
	}

	private static String readUTF2(BytesReader r) throws IOException
	{
		// The length is read as unsigned 16-bit; for example, a short of -1 means 65535 bytes, and
		// 0 gives "".
		return GameMsgData.getString(r, r.readShort() & 0xFFFF);
	}

	private static String[] readUTF2List(BytesReader r) throws IOException
	{
		// The count is signed and clamped at zero.
		String[] list = new String[Math.max(0, r.readShort())];
		for (int i = 0; i < list.length; i++)
		{
			list[i] = readUTF2(r);
		}
		return list;
	}

	private static SharedPreferences getPreferences(String name)
	{
		return SystemManager.getInstance().getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** 速配请求: type 0 从分区列表, 4 换桌/新游戏 */
	public static void sendQuickPlayMsg(short type, short zoneID)
	{
		// The body is three shorts: request type, zone ID and the game ID from ProjectProperty.
		BytesWriter dos = SocketCommunicatorCenter.getFixHeadWriter(CMD_QUICK_PLAY, (short) 10);
		dos.writeShort(type);
		dos.writeShort(zoneID);
		dos.writeShort(ProjectProperty.GAMEID);
		QQGameSystem.getQQGameInstance().sendSocketMsg(dos.toSocketMsgByteArray());
	}

	public static void sendMsg_getLoginKey(long uin, byte[] pwdMd5, String a, String b)
	{
		BytesWriter out = HttpCommunicatorCenter.getFixHeadWriter(CMD_HTTP_LOGIN_KEY);
		// The uin is written as a 32-bit int; higher bits of the long are cut off.
		out.writeInt((int) uin);
		out.write(pwdMd5);
		out.writeUTF2(a);
		out.writeUTF2(b);
		sendHttpMsg(out);
	}

	public static void sendMsg_StartReq_V5()
	{
		BytesWriter out = HttpCommunicatorCenter.getFixHeadWriter(CMD_HTTP_START);
		// The version string is followed by the stamp, which stays 0 until it is loaded from
		// preferences or received in a start reply.
		out.writeUTF2("1.0");
		out.writeInt(stamp);
		sendHttpMsg(out);
	}

	// toHttpMsgByteArray 加结束标记并回填包长; POST 到 FIRST_URL
	private static void sendHttpMsg(BytesWriter out)
	{
		QQGameSystem.getQQGameInstance().sendHttpMsg(
				new HttpMsg(HttpCommunicatorCenter.FIRST_URL, out.toHttpMsgByteArray(), null));
	}

	/** 登录时速配成功 (extFlag 1) */
	public static void executeQuickPlayMsg(short resEx, short zone, short roomSvr, short room, short table,
			short seat, GamePlayer[] players, String zoneName, String roomName)
	{
		// Sets the waiting flag before enterTable, which shows the window only while that flag
		// holds.
		QQGameSystem.waitGameStart();
		enterTable(zone, roomSvr, room, table, seat, players, zoneName, roomName);
	}

	/** 断线重玩: 回到原来的桌子 */
	public static void executeReplayHall(boolean ok, short zone, short roomSvr, short room, short table,
			short seat, GamePlayer[] players, String zoneName, String roomName)
	{
		if (ok)
		{
			QQGameSystem.waitGameStart();
			enterTable(zone, roomSvr, room, table, seat, players, zoneName, roomName);
		}
		else
		{
			QQGameSystem.show(new LoginGameScene(null));
			UtilTools.showComfirmDialogCloseAuth("断线重玩失败!");
		}
	}

	/** 登录回复 extFlag 2: 在登录界面时交给它, 否则是游戏中重连 */
	public static void executeLoginReplay(short res, String[] names, short[] ids, int[] counts, short extFlag,
			short substatus, short zone, short roomSvr, short room, short table, short seat, GamePlayer[] players,
			String zoneName, String roomName)
	{
		LoginGameScene scene = QQGameSystem.findLoginGameScene(QQGameSystem.getRoot());
		if (scene != null)
		{
			scene.executeLogin(res, names, ids, counts, extFlag, substatus, zone, roomSvr, room, table, seat,
					players, zoneName, roomName);
			return;
		}
		// No login scene is on screen, so this is a reconnect during play. Reconnect data is reset
		// before rejoining.
		Common.initReConnectData();
		// Rejoining counts as successful only when both res and substatus are 0.
		executeReplayHall(res == 0 && substatus == 0, zone, roomSvr, room, table, seat, players, zoneName,
				roomName);
	}

	/**
	 * 进入桌子. 已有游戏窗口 (换桌, 重连) 就地重置; 否则在工作线程建窗口, 像 MainMenuScene.playOffLine.
	 */
	private static void enterTable(final short zone, final short roomSvr, final short room, final short table,
			final short seat, final GamePlayer[] players, final String zoneName, final String roomName)
	{
		GameWindow gw = QQGameSystem.findGameWindow(QQGameSystem.getRoot());
		// An existing window (changing table or reconnecting) is re-initialised in place and shown
		// again only if the client is still waiting for the game to start.
		if (gw != null)
		{
			gw.initGameWindow(zone, zone, roomSvr, room, table, seat, players, zoneName, roomName);
			if (QQGameSystem.isWaitingGameStart())
			{
				QQGameSystem.show(gw);
			}
			return;
		}
		// The SystemManager lock is held until the worker thread ends. The finally block releases
		// it even if creating or loading the window throws.
		SystemManager.getInstance().lock();
		new Thread()
		{
			public void run()
			{
				try
				{
					GameWindow w = ProjectProperty.createGameWindow();
					w.loadLayout();
					w.initGameWindow(zone, zone, roomSvr, room, table, seat, players, zoneName, roomName);
					if (QQGameSystem.isWaitingGameStart())
					{
						// Set before the show is queued, so table commands that arrive before the
						// window appears are routed to it by execute().
						enteringWindow = w;
						SystemManager.invokedShowAfter(w);
					}
					else
					{
						// 用户已取消: 离开服务器分配的桌子, 停掉举手计时
						GameWindow.sendLeaveRoomMsg(roomSvr, room);
						w.clearHandUpClock();
						w.getProject().recycle();
					}
				}
				finally
				{
					SystemManager.getInstance().unlock();
				}
			}
		}.start();
	}

	/** 有未显示的升级提示时显示 UpdateScene, 返回 true */
	public static boolean showUpdate()
	{
		// Returns false when no prompt is pending.
		if (updateUrl == null)
		{
			return false;
		}
		UpdateScene scene = new UpdateScene(null, updateUrl, updateMode);
		scene.setBackUI(QQGameSystem.getRoot());
		// Cleared before show, so a second call returns false.
		updateUrl = null;
		QQGameSystem.show(scene);
		return true;
	}

	public static void loadUUIDFromRMS()
	{
		// The current UUID is the default, so it is kept when none was saved.
		HttpCommunicatorCenter.UUID = getPreferences(RMS_UUID).getString("UUID", HttpCommunicatorCenter.UUID);
	}

	public static void loadStampInfoFromRMS()
	{
		// Defaults to 0 when no stamp was saved.
		stamp = getPreferences(SocketCommunicatorCenter.RMS_ServerList).getInt("Stamp", 0);
	}
}
