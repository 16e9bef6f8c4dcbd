/*
 * Holds the fixed settings of one game build: game id, server endpoints, protocol strings, a
 * default 320 by 480 screen, an orientation flag and the folder name. It also supplies the
 * factories through which shared code gets game-specific objects: createGameWindow returns a new
 * FindSameLayout on each call, and createZoneListScene builds a FixedZoneScene from its arguments.
 * showMainMenu is the only non-final field.
 */
package com.tencent.qqgame.ui.util;

import com.tencent.qqgame.client.game.GameWindow;
import com.tencent.qqgame.client.game.findSame.FindSameLayout;
import com.tencent.qqgame.client.scene.FixedZoneScene;
import com.tencent.qqgame.client.scene.ZoneScene;
import com.tencent.qqgame.studio.Project;

/**
 * 项目名，游戏名称，项目属性可在这里配置
 */
public class ProjectProperty {

	/** 游戏id */
	public static final short GAMEID = 182;
	/** 服务器地址 */
	public static final String net_serverAddress = "socket://203.0.113.34:6666";
	public static final String net_serverAddressTest = "socket://203.0.113.22:6668";
	/** 登录版本号 */
	public static final String net_Pversion = "1608";
	
	
	
	public static final String net_flag="00000001";

	/** 游戏屏幕默认宽度 */
	public static final int defaultWidth = 320;
	/** 游戏屏幕默认高度 */
	public static final int defaultHeight = 480;
	/** 游戏横竖屏设置 */
	public static final byte game_Orientation = 0;

	/** 项目名称 */
	public static final String game_name = "findSame";
	public static final String downLoadFolder = "findSame"; 
	
	public static boolean showMainMenu = true;
	public static final int game_playerNum = 2;
	
	/**
	 * 创建GameWindow，定制游戏主图需实现该函数
	 */
	public static GameWindow createGameWindow()
	{
	
		return new FindSameLayout();
	}
	
	public static ZoneScene createZoneListScene(boolean isOnLine, Project mainproject)
	{
		return new FixedZoneScene(isOnLine, mainproject);
	}

}
