/*
 * Runs the client's per-frame loop and owns its HTTP and socket communicator centers, which the
 * start methods create lazily and the close methods and exit tear down. Each unlocked handle tick
 * pumps pending HTTP and socket messages, gives a GameWindow found behind the root its own handle
 * call, and while logged in counts heartbeats through sendHello. When sendHello reports trouble,
 * reConnect takes over. reConnectTimerStart arms reconnection once, and reConnect then retries
 * every 20 seconds up to six times before falling back to the login scene; the state for this
 * lives in static Common fields plus startTime and loginFlag.
 */
package com.tencent.qqgame.client.scene;

import android.app.Activity;

import com.tencent.qqgame.client.game.GameWindow;
import com.tencent.qqgame.client.scene.model.Report;
import com.tencent.qqgame.client.scene.model.UinPwd;
import com.tencent.qqgame.core.common.Common;
import com.tencent.qqgame.core.communicator.HttpCommunicatorCenter;
import com.tencent.qqgame.core.communicator.SocketCommunicatorCenter;
import com.tencent.qqgame.core.jbrowser.net.HttpMsg;
import com.tencent.qqgame.ui.item.Component;
import com.tencent.qqgame.ui.item.SystemManager;
import com.tencent.qqgame.ui.item.Window;
import com.tencent.qqgame.ui.util.UtilTools;

public class QQGameSystem extends SystemManager
{
	/**
	 * Shared account record: reConnect resends its uin and pwdBytes, and SettingScene persists its
	 * autoSelectZone.
	 */
	public static final UinPwd currUinPwd = new UinPwd();// 当前使用的uin和密码
	
	private static final String TAG = "QQGameSystem";

	/**
	 * Captured by reConnectTimerStart and passed unchanged to every login resend.
	 */
	private short loginFlag = 0;	//重连时标志位 

	/**
	 * Time of the last reconnect attempt; reset to 0 so the first due reConnect call fires at
	 * once.
	 */
	private long startTime = 0;

	private long currTime = 0;

	public static boolean existGameWindow()
	{
		return findGameWindow(getRoot()) != null ? true : false;
	}

	/**
	 * Follows the back-UI chain from root for at most 20 steps and returns the first GameWindow
	 * found, or null.
	 */
	public static GameWindow findGameWindow(Component root)
	{
		Component component = root;
		for (int i = 0; i < 20 && component != null; i++)
		{
			if (component == null)
			{
				break;
			}
			else if (component instanceof GameWindow)
			{
				return (GameWindow) component;
			}
			else if (component instanceof Window)
			{
				component = ((Window) component).getBackUI();
			}
		}

		return null;
	}

	public static LoginGameScene findLoginGameScene(Component root)
	{
		Component component = root;
		for (int i = 0; i < 20 && component != null; i++)
		{
			if (component == null)
			{
				break;
			}
			else if (component instanceof LoginGameScene)
			{
				return (LoginGameScene) component;
			}
			else if (component instanceof Window)
			{
				component = ((Window) component).getBackUI();
			}
		}

		return null;
	}

	public static String getErrorString(int error)
	{
		return null;
	}

	public static final QQGameSystem getQQGameInstance()
	{
		return (QQGameSystem) getInstance();
	}

	/**
	 * Clears the reconnect and heartbeat data in Common and drops the socket before showing a
	 * fresh login scene, so no stale connection survives the return to login.
	 */
	private void initDataToLoginGameScene()
	{
		Common.initReConnectData();
		Common.initHelloData();
		getQQGameInstance().closeSocketCommunicatorCenter();
		LoginGameScene scene = new LoginGameScene(null);
		show(scene);
	}

	public static void openWapExplorerScene(String url)
	{

	}

	public static void platformRequest(String url, boolean confirm)
	{

	}

	private HttpCommunicatorCenter		httpCommunicatorCenter;

	private SocketCommunicatorCenter	socketCommunicatorCenter;

	public QQGameSystem(Activity context)
	{
		super(context);
	}

	public void closeHttpCommunicatorCenter()
	{
		if (httpCommunicatorCenter != null)
		{
			try
			{
				httpCommunicatorCenter.cancelAll();
				httpCommunicatorCenter.close();
			}
			catch (Exception e)
			{
			}
			httpCommunicatorCenter = null;
			UtilTools.debug(TAG, "closeHttpCommunicatorCenter()");
		}
	}

	public void closeSocketCommunicatorCenter()
	{
		if (socketCommunicatorCenter != null)
		{
			try
			{
				socketCommunicatorCenter.close();
			}
			catch (Exception e)
			{
			}

			socketCommunicatorCenter = null;
			UtilTools.debug(TAG, "closeSocketCommunicatorCenter()");
		}
	}

	@Override
	public boolean execute(int cmd, Object data)
	{
		if (data != null)
		{
			// Walks from the last pop index down so the topmost popup gets the first chance to
			// consume the command.
			for (int i = getPopComponentsCount() - 1; i >= 0; i--)
			{
				Component component = getPopComponent(i);
				if ((component != null) && component.execute(cmd, data))
				{
					System.out.println("execute at PopComponent:" + component);
					return true;
				}
			}

			if (getRoot().execute(cmd, data))
			{
				System.out.println("execute at getRoot:" + getRoot());
				return true;
			}

			// Reached only when no popup and not the root took the command.
			return MsgHandle.execute(cmd, data);
		}

		return false;
	}

	@Override
	public void exit()
	{
		// Communicators are closed after the base exit, and the report is saved last.
		super.exit();
		closeHttpCommunicatorCenter();
		closeSocketCommunicatorCenter();
		Report.saveReport();
	}

	@Override
	public void handle()
	{
		// While locked, messages and heartbeats wait, but the base handle still runs.
		if (!isLock())
		{
			if (httpCommunicatorCenter != null)
			{
				httpCommunicatorCenter.handleHttpMessage();
			}

			if (socketCommunicatorCenter != null)
			{
				socketCommunicatorCenter.handleSocketMessage();
			}

			Component root = getRoot();

			GameWindow gameWindow = QQGameSystem.findGameWindow(root);
			// A game window that is itself the root gets no extra call here; only one found deeper
			// in the chain does.
			if (gameWindow != null && root != gameWindow)
			{
				gameWindow.handle();
			}

			if (Common.isLogin)
			{
				if (!sendHello(gameWindow))
				{
					reConnect();	//重连
				}
			}
		}
		super.handle();
	}

	/**
	 * 1.重连次数不超过6次，时间间隔大于20秒 2.重连失败后回到登陆界面
	 */
	public void reConnect()
	{
		if (Common.reConnectState)
		{
			// Retries are made while sendCount is 0 through 5. Once it reaches 6, the next due
			// call drops back to the login scene.
			if (Common.sendCount < 6)
			{
				currTime = System.currentTimeMillis();
				// Starting from startTime 0, the first call fires immediately; a call at 12000 ms
				// after an attempt waits, and one at 20000 ms or later retries.
				if (currTime >= startTime + 20000L)
				{
					Common.sendCount++;
					startTime = currTime;
					System.out.println("QQGameSystem.reConnect(),uin="
							+ currUinPwd.uin + ",flag=" + loginFlag);
					getQQGameInstance().closeSocketCommunicatorCenter();
					/** 重新登陆 */
					LoginGameScene.sendLoginMsg(currUinPwd.uin,
							currUinPwd.pwdBytes, loginFlag);
				}
			}
			else	//重连达最大次数后，回到登陆界面
			{
				initDataToLoginGameScene();
				UtilTools
						.showComfirmDialogCloseAuth("由于您所在地当前的网络信号不好，重连多次未成功，请稍后尝试！");
			}
		}
	}

	/**
	 * 开始重连倒计时 
	 * 1.只有1次
	 * 2.清空重连计数，记录重连标志位
	 */
	public void reConnectTimerStart(short flag)
	{
		// Only the first call arms the timer; later calls made while already reconnecting keep the
		// current count and flag.
		if (!Common.reConnectState)
		{
			Common.reConnectState = true;
			Common.sendCount = 0;
			startTime = 0;
			loginFlag = flag;//记录重连标志位
		}
	}

	/**
	 * 心跳计数
	 * 1.计数达到上限则回到登陆界面
	 * @return false，正在重连或连接已断开
	 * 		   true，心跳计数正常
	 */
	public boolean sendHello(GameWindow gameWindow)
	{
		boolean isSendHello = true;

		if (Common.reConnectState)
		{
			isSendHello = false;
		}
		else
		{
			// Each tick that is not reconnecting adds one, and once the counter reaches twice
			// TEST_SPEED the connection is treated as lost.
			if (Common.testSpeed >= Common.TEST_SPEED * 2)
			{
				initDataToLoginGameScene();
				UtilTools.showComfirmDialogCloseAuth("网络连接已断开，请重新登录。");
				isSendHello = false;
			}
			else
			{
				Common.testSpeed++;
			}
		}

		return isSendHello;
	}

	public void sendHttpMsg(HttpMsg httpMsg)
	{
		// Messages sent before startHttpCommunicatorCenter are dropped; a preset processor is
		// kept, but the priority is always set to 5.
		if (httpCommunicatorCenter != null)
		{
			if (httpMsg.getProcessor() == null)
			{
				httpMsg.setProcessor(httpCommunicatorCenter);
			}
			httpMsg.setPriority(5);
			httpCommunicatorCenter.sendMsg(httpMsg);
		}
	}

	public void sendSocketMsg(byte[] msgData)
	{
		if (socketCommunicatorCenter != null)
		{
			socketCommunicatorCenter.sendMsg(msgData);
		}
	}

	@Override
	public void start()
	{
		super.start();
		// The logo scene is shown only when nothing is on screen yet.
		if (getRoot() == null)
		{
			show(new LogoScene());
		}
	}

	public void startHttpCommunicatorCenter()
	{
		// Repeated calls reuse the running center instead of starting a second one.
		if (httpCommunicatorCenter == null)
		{
			httpCommunicatorCenter = new HttpCommunicatorCenter(0, 80);
			httpCommunicatorCenter.setUserAgent("MQH2009(Java)_beta1",
					"40.00.00", HttpCommunicatorCenter.UA_deviceName);
			httpCommunicatorCenter.start();
		}
	}

	public void startSocketCommunicatorCenter()
	{
		if (socketCommunicatorCenter == null)
		{
			socketCommunicatorCenter = new SocketCommunicatorCenter();
			socketCommunicatorCenter.start();
		}
	}
}
