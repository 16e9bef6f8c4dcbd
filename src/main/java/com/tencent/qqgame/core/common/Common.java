package com.tencent.qqgame.core.common;

import com.tencent.qqgame.ui.util.ProjectProperty;

/**
 * 登录、重连与连接监视的状态
 */
public class Common {

	/** 已登录 */
	public static boolean isLogin = false;
	/** 登录标志，来自 ProjectProperty.net_flag ("00000001" = 1) */
	public static int flag = Integer.parseInt(ProjectProperty.net_flag, 2);
	/** 最近一次登录的 loginFlag (0 普通, 2 回到桌子) */
	public static short loginFlag = 0;
	/** 已主动注销 */
	public static boolean hasSendLogout = false;

	/** 重连中 */
	public static volatile boolean reConnectState = false;
	/** 已重连次数 */
	public static int sendCount = 0;

	/** 自上次收到数据以来的帧数 */
	public static volatile int testSpeed = 0;
	/** 帧数上限的一半：2*TEST_SPEED 帧无数据则回到登录 */
	public static int TEST_SPEED = 20 * 30;

	/** fps 帧每秒：TEST_SPEED = fps*30，即 60 秒无数据断开 */
	public static void setSpeedParam(int fps) {
		if (fps < 1)
			fps = 1;
		TEST_SPEED = fps * 30;
	}

	/** true 时 socket 出错不拆连接（主动注销或重连中） */
	public static boolean ifIgnoreError() {
		return hasSendLogout || reConnectState;
	}

	/** 用户类型，与 socket 头的 msgUserTypeID 0x88 相同 */
	public static int getUserTypeId() {
		return 0x88;
	}

	public static void initReConnectData() {
		reConnectState = false;
		sendCount = 0;
	}

	public static void initHelloData() {
		testSpeed = 0;
	}
}
