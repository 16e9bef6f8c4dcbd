/*
 * Holds only int constants that number the resources of one game. They cover sprite indexes
 * (IDX_SPRITE_*), action indexes inside a sprite (*_ACTION_*), scene indexes (IDX_Scene_*), slot
 * indexes of sprites and map clips inside a scene, and file indexes (IDX_FILE_*). The class has no
 * state and no methods, so every use is a plain read of a value. Each field is a compile-time
 * constant, which Java copies into every class that reads it. After renumbering, those readers
 * must be recompiled or they keep the old value.
 */
package com.tencent.qqgame.client.game.findSame;

public class FindSameScene {

	/**
	 * Taken across the whole class, the sprite indexes cover 0 to 86 with each value used exactly
	 * once, so the next free value is 87. This first group is not sorted by value and lies within
	 * 24 to 58.
	 */
	public static final int IDX_SPRITE_蜗牛 = 58;
	public static final int IDX_SPRITE_蓝钻 = 26;
	public static final int IDX_SPRITE_消失 = 56;
	public static final int IDX_SPRITE_聊天泡泡 = 25;
	public static final int IDX_SPRITE_红色数字 = 31;
	public static final int IDX_SPRITE_连线竖 = 37;
	public static final int IDX_SPRITE_连击文字 = 38;
	public static final int IDX_SPRITE_对对家使用道具 = 50;
	/**
	 * Action indexes count from 0 within their own sprite. The same value, here 0 to 3, recurs
	 * under many sprites and only means something when paired with its sprite index.
	 */
	public static final int IDX_SPRITE_对对家使用道具_ACTION_重置 = 0;
	public static final int IDX_SPRITE_对对家使用道具_ACTION_笑脸 = 1;
	public static final int IDX_SPRITE_对对家使用道具_ACTION_挡板 = 2;
	public static final int IDX_SPRITE_对对家使用道具_ACTION_鱼骨 = 3;
	public static final int IDX_SPRITE_上方图片 = 39;
	public static final int IDX_SPRITE_OK左 = 40;
	public static final int IDX_SPRITE_OK右 = 41;
	public static final int IDX_SPRITE_木块 = 48;
	public static final int IDX_SPRITE_木块大1 = 52;
	public static final int IDX_SPRITE_木块大2 = 53;
	public static final int IDX_SPRITE_木块大3 = 54;
	public static final int IDX_SPRITE_木块大4 = 55;
	public static final int IDX_SPRITE_问号头像 = 24;
	public static final int IDX_SPRITE_连线 = 36;
	public static final int IDX_SPRITE_超Q = 27;
	public static final int IDX_SPRITE_连击数字 = 28;
	public static final int IDX_SPRITE_请他离开 = 33;
	public static final int IDX_SPRITE_请他离开_ACTION_可以用 = 0;
	public static final int IDX_SPRITE_请他离开_ACTION_点击状态 = 1;
	public static final int IDX_SPRITE_请他离开_ACTION_禁用 = 2;
	public static final int IDX_SPRITE_场次 = 32;
	public static final int IDX_SPRITE_数字 = 45;
	public static final int IDX_SPRITE_时间条 = 57;
	public static final int IDX_SPRITE_笑脸 = 47;
	public static final int IDX_SPRITE_笑脸大 = 51;
	public static final int IDX_SPRITE_喇叭 = 42;
	public static final int IDX_SPRITE_鱼骨 = 49;
	public static final int IDX_SPRITE_排序 = 46;
	public static final int IDX_SPRITE_toolbar_menu = 43;
	public static final int IDX_SPRITE_toolbar_back = 44;
	public static final int IDX_SPRITE_最大连击次数 = 29;

	/**
	 * Sprites 00 to 19 each carry two actions, with big always 0 and small always 1. Choosing
	 * between the two sizes is the same pair of numbers for all twenty.
	 */
	public static final int IDX_SPRITE_00 = 0;
	public static final int IDX_SPRITE_00_ACTION_small = 1;
	public static final int IDX_SPRITE_00_ACTION_big = 0;
	public static final int IDX_SPRITE_01 = 1;
	public static final int IDX_SPRITE_01_ACTION_small = 1;
	public static final int IDX_SPRITE_01_ACTION_big = 0;
	public static final int IDX_SPRITE_02 = 2;
	public static final int IDX_SPRITE_02_ACTION_small = 1;
	public static final int IDX_SPRITE_02_ACTION_big = 0;
	public static final int IDX_SPRITE_03 = 3;
	public static final int IDX_SPRITE_03_ACTION_small = 1;
	public static final int IDX_SPRITE_03_ACTION_big = 0;
	public static final int IDX_SPRITE_04 = 4;
	public static final int IDX_SPRITE_04_ACTION_small = 1;
	public static final int IDX_SPRITE_04_ACTION_big = 0;
	public static final int IDX_SPRITE_05 = 5;
	public static final int IDX_SPRITE_05_ACTION_small = 1;
	public static final int IDX_SPRITE_05_ACTION_big = 0;
	public static final int IDX_SPRITE_06 = 6;
	public static final int IDX_SPRITE_06_ACTION_small = 1;
	public static final int IDX_SPRITE_06_ACTION_big = 0;
	public static final int IDX_SPRITE_07 = 7;
	public static final int IDX_SPRITE_07_ACTION_small = 1;
	public static final int IDX_SPRITE_07_ACTION_big = 0;
	public static final int IDX_SPRITE_08 = 8;
	public static final int IDX_SPRITE_08_ACTION_small = 1;
	public static final int IDX_SPRITE_08_ACTION_big = 0;
	public static final int IDX_SPRITE_09 = 9;
	public static final int IDX_SPRITE_09_ACTION_small = 1;
	public static final int IDX_SPRITE_09_ACTION_big = 0;
	public static final int IDX_SPRITE_10 = 10;
	public static final int IDX_SPRITE_10_ACTION_small = 1;
	public static final int IDX_SPRITE_10_ACTION_big = 0;
	public static final int IDX_SPRITE_11 = 11;
	public static final int IDX_SPRITE_11_ACTION_small = 1;
	public static final int IDX_SPRITE_11_ACTION_big = 0;
	public static final int IDX_SPRITE_12 = 12;
	public static final int IDX_SPRITE_12_ACTION_small = 1;
	public static final int IDX_SPRITE_12_ACTION_big = 0;
	public static final int IDX_SPRITE_13 = 13;
	public static final int IDX_SPRITE_13_ACTION_small = 1;
	public static final int IDX_SPRITE_13_ACTION_big = 0;
	public static final int IDX_SPRITE_14 = 14;
	public static final int IDX_SPRITE_14_ACTION_small = 1;
	public static final int IDX_SPRITE_14_ACTION_big = 0;
	public static final int IDX_SPRITE_15 = 15;
	public static final int IDX_SPRITE_15_ACTION_small = 1;
	public static final int IDX_SPRITE_15_ACTION_big = 0;
	public static final int IDX_SPRITE_16 = 16;
	public static final int IDX_SPRITE_16_ACTION_small = 1;
	public static final int IDX_SPRITE_16_ACTION_big = 0;
	public static final int IDX_SPRITE_17 = 17;
	public static final int IDX_SPRITE_17_ACTION_small = 1;
	public static final int IDX_SPRITE_17_ACTION_big = 0;
	public static final int IDX_SPRITE_18 = 18;
	public static final int IDX_SPRITE_18_ACTION_small = 1;
	public static final int IDX_SPRITE_18_ACTION_big = 0;
	/**
	 * From here the digits in a name stop matching the value: 19 is 20, 20 is 23, 21 is 19, 22 is
	 * 21, 23 is 22, 24 is 34 and 25 is 35. Look the value up rather than reading it from the name.
	 */
	public static final int IDX_SPRITE_19 = 20;
	public static final int IDX_SPRITE_19_ACTION_small = 1;
	public static final int IDX_SPRITE_19_ACTION_big = 0;
	public static final int IDX_SPRITE_20 = 23;
	public static final int IDX_SPRITE_21 = 19;
	public static final int IDX_SPRITE_22 = 21;
	public static final int IDX_SPRITE_23 = 22;
	public static final int IDX_SPRITE_24 = 34;
	public static final int IDX_SPRITE_25 = 35;
	/**
	 * Digit actions 0 to 9 equal the digit they are named for, so a digit d, for example 7,
	 * selects action 7 directly. Star and line follow as 10 and 11.
	 */
	public static final int IDX_SPRITE_QQ号码 = 30;
	public static final int IDX_SPRITE_QQ号码_ACTION_0 = 0;
	public static final int IDX_SPRITE_QQ号码_ACTION_1 = 1;
	public static final int IDX_SPRITE_QQ号码_ACTION_2 = 2;
	public static final int IDX_SPRITE_QQ号码_ACTION_3 = 3;
	public static final int IDX_SPRITE_QQ号码_ACTION_4 = 4;
	public static final int IDX_SPRITE_QQ号码_ACTION_5 = 5;
	public static final int IDX_SPRITE_QQ号码_ACTION_6 = 6;
	public static final int IDX_SPRITE_QQ号码_ACTION_7 = 7;
	public static final int IDX_SPRITE_QQ号码_ACTION_8 = 8;
	public static final int IDX_SPRITE_QQ号码_ACTION_9 = 9;
	public static final int IDX_SPRITE_QQ号码_ACTION_star = 10;
	public static final int IDX_SPRITE_QQ号码_ACTION_line = 11;
	/**
	 * Scene indexes use 0 to 7 once each but are listed out of order: 玩家信息 is 3 ahead of 连机结算窗口 at
	 * 2, and 返回退出 is 7 ahead of 返回的是否 at 6. Names of the form IDX_Scene_X_Sprite_Y or
	 * IDX_Scene_X_MapClip_Y number slots inside scene X, counted from 0 per scene and per kind.
	 */
	public static final int IDX_Scene_游戏界面 = 0;
	/**
	 * The eleven sprite slots of 游戏界面 run from 0 to 10 with no gaps.
	 */
	public static final int IDX_Scene_游戏界面_Sprite_蜗牛 = 0;
	public static final int IDX_Scene_游戏界面_Sprite_上方图片 = 1;
	public static final int IDX_Scene_游戏界面_Sprite_25 = 2;
	public static final int IDX_Scene_游戏界面_Sprite_start = 3;
	public static final int IDX_Scene_游戏界面_Sprite_toolbar_back = 4;
	public static final int IDX_Scene_游戏界面_Sprite_toolbar_menu = 5;
	public static final int IDX_Scene_游戏界面_Sprite_鱼骨 = 6;
	public static final int IDX_Scene_游戏界面_Sprite_木块 = 7;
	public static final int IDX_Scene_游戏界面_Sprite_喇叭 = 8;
	public static final int IDX_Scene_游戏界面_Sprite_笑脸 = 9;
	public static final int IDX_Scene_游戏界面_Sprite_排序 = 10;
	/**
	 * 单击结算窗口 and 连机结算窗口 use the same slot numbers 0 to 6 for matching sprites, except that slot 5
	 * holds 结算下单机 here and 结算下联机 there. Only the 连机 scene has a slot 7, holding 正负.
	 */
	public static final int IDX_Scene_单击结算窗口 = 1;
	public static final int IDX_Scene_单击结算窗口_Sprite_结算背景 = 0;
	public static final int IDX_Scene_单击结算窗口_Sprite_结算图 = 1;
	public static final int IDX_Scene_单击结算窗口_Sprite_数字 = 2;
	public static final int IDX_Scene_单击结算窗口_Sprite_结算 = 3;
	public static final int IDX_Scene_单击结算窗口_Sprite_结算第一排 = 4;
	public static final int IDX_Scene_单击结算窗口_Sprite_结算下单机 = 5;
	public static final int IDX_Scene_单击结算窗口_Sprite_蓝色数字 = 6;
	public static final int IDX_Scene_玩家信息 = 3;
	public static final int IDX_Scene_玩家信息_Sprite_场次 = 0;
	public static final int IDX_Scene_玩家信息_Sprite_请他离开 = 1;
	/**
	 * Map clip and sprite slots are counted apart, so MapClip_aa = 1 and Sprite_请他离开 = 1 are
	 * different slots. The map clip values of this scene skip 0 and 2.
	 */
	public static final int IDX_Scene_玩家信息_MapClip_aa = 1;
	public static final int IDX_Scene_玩家信息_MapClip_玩家昵称 = 3;
	public static final int IDX_Scene_玩家信息_MapClip_胜率 = 4;
	public static final int IDX_Scene_玩家信息_MapClip_等级 = 5;
	public static final int IDX_Scene_玩家信息_MapClip_积分 = 6;
	public static final int IDX_Scene_玩家信息_MapClip_qq号码 = 7;
	public static final int IDX_Scene_玩家信息_MapClip_玩家信息 = 8;
	public static final int IDX_Scene_连机结算窗口 = 2;
	public static final int IDX_Scene_连机结算窗口_Sprite_结算背景 = 0;
	public static final int IDX_Scene_连机结算窗口_Sprite_结算图 = 1;
	public static final int IDX_Scene_连机结算窗口_Sprite_数字 = 2;
	public static final int IDX_Scene_连机结算窗口_Sprite_结算 = 3;
	public static final int IDX_Scene_连机结算窗口_Sprite_结算第一排 = 4;
	public static final int IDX_Scene_连机结算窗口_Sprite_结算下联机 = 5;
	public static final int IDX_Scene_连机结算窗口_Sprite_蓝色数字 = 6;
	public static final int IDX_Scene_连机结算窗口_Sprite_正负 = 7;
	public static final int IDX_Scene_换桌 = 4;
	public static final int IDX_Scene_换桌_Sprite_换桌 = 0;
	public static final int IDX_Scene_换桌_Sprite_toolbar_back = 1;
	public static final int IDX_Scene_换桌_Sprite_退出游戏 = 2;
	public static final int IDX_Scene_换桌_Sprite_返回分区 = 3;
	public static final int IDX_Scene_换桌_MapClip_aa = 0;
	public static final int IDX_Scene_退出的确认取消 = 5;
	/**
	 * The two confirmation scenes order their map clips oppositely: here 文字提示 is 0 and aa is 1,
	 * while 返回的是否 has aa at 0 and 文字提示 at 1. The same clip name therefore gives a different index
	 * in each scene.
	 */
	public static final int IDX_Scene_退出的确认取消_MapClip_aa = 1;
	public static final int IDX_Scene_退出的确认取消_MapClip_文字提示 = 0;
	public static final int IDX_Scene_退出的确认取消_Sprite_是 = 0;
	public static final int IDX_Scene_退出的确认取消_Sprite_否 = 1;
	/**
	 * toolbar_back and 退出游戏 keep slots 1 and 2 as in 换桌. 返回分区, however, moves from 3 to 0, the
	 * slot that 换桌 gives to its own 换桌 sprite.
	 */
	public static final int IDX_Scene_返回退出 = 7;
	public static final int IDX_Scene_返回退出_MapClip_aa = 0;
	public static final int IDX_Scene_返回退出_Sprite_返回分区 = 0;
	public static final int IDX_Scene_返回退出_Sprite_toolbar_back = 1;
	public static final int IDX_Scene_返回退出_Sprite_退出游戏 = 2;
	public static final int IDX_Scene_返回的是否 = 6;
	public static final int IDX_Scene_返回的是否_MapClip_aa = 0;
	public static final int IDX_Scene_返回的是否_MapClip_文字提示 = 1;
	public static final int IDX_Scene_返回的是否_Sprite_是 = 0;
	public static final int IDX_Scene_返回的是否_Sprite_否 = 1;

	/**
	 * File indexes run from 0 to 36 with gaps at 13, 16, 18, 19, 23, 26 and 27, so 30 files are
	 * named here. Nothing in this class assigns the missing values.
	 */
	public static final int IDX_FILE_game02_png = 0;
	public static final int IDX_FILE_游戏菜单1_png = 1;
	public static final int IDX_FILE_胜利失败_png = 2;
	public static final int IDX_FILE_queding_png = 3;
	public static final int IDX_FILE_q3_png = 4;
	public static final int IDX_FILE_q2_png = 5;
	public static final int IDX_FILE_q1_png = 6;
	public static final int IDX_FILE_聊天_png = 7;
	public static final int IDX_FILE_0_png = 8;
	public static final int IDX_FILE_1_png = 9;
	public static final int IDX_FILE_chang_png = 10;
	public static final int IDX_FILE_DisplayPhotoBorder_png = 11;
	public static final int IDX_FILE_two14_png = 12;
	public static final int IDX_FILE_连击_png = 14;
	public static final int IDX_FILE_连线_png = 15;
	public static final int IDX_FILE_Chat_png = 17;
	public static final int IDX_FILE_all_png = 20;
	public static final int IDX_FILE_defen_png = 21;
	public static final int IDX_FILE_game01_png = 22;
	public static final int IDX_FILE_back_png = 24;
	public static final int IDX_FILE_game08_png = 25;
	public static final int IDX_FILE_game09_png = 28;
	public static final int IDX_FILE_game07_png = 29;
	public static final int IDX_FILE_RoomRes_PaperBig_png = 30;
	public static final int IDX_FILE_numbers001_png = 31;
	public static final int IDX_FILE_PaperSmall_png = 32;
	public static final int IDX_FILE_liaotian_png = 33;
	public static final int IDX_FILE_game005_png = 34;
	public static final int IDX_FILE_是否_png = 35;
	public static final int IDX_FILE_HeadMirror_png = 36;
	/**
	 * Sprite indexes continue above the first groups. Values 59 to 65 appear out of order here,
	 * then 66 to 86 follow in sequence, filling 0 to 86 without repeats.
	 */
	public static final int IDX_SPRITE_EnemyEffect = 62;
	public static final int IDX_SPRITE_EnemyEffect2 = 63;
	public static final int IDX_SPRITE_ItemFly = 59;
	public static final int IDX_SPRITE_ItemFly2 = 60;
	public static final int IDX_SPRITE_MyEffect = 61;
	public static final int IDX_SPRITE_start = 65;
	public static final int IDX_SPRITE_HeadMirror = 64;
	public static final int IDX_SPRITE_结算图 = 66;
	public static final int IDX_SPRITE_结算第一排 = 67;
	/**
	 * 结算第一排 has seven actions, numbered 0 to 6 in the order listed.
	 */
	public static final int IDX_SPRITE_结算第一排_ACTION_本家先消除 = 0;
	public static final int IDX_SPRITE_结算第一排_ACTION_对家先消除 = 1;
	public static final int IDX_SPRITE_结算第一排_ACTION_对家逃跑 = 2;
	public static final int IDX_SPRITE_结算第一排_ACTION_对家超时 = 3;
	public static final int IDX_SPRITE_结算第一排_ACTION_本家超时 = 4;
	public static final int IDX_SPRITE_结算第一排_ACTION_单机超时 = 5;
	public static final int IDX_SPRITE_结算第一排_ACTION_单机消除 = 6;
	public static final int IDX_SPRITE_结算下单机 = 68;
	public static final int IDX_SPRITE_结算下单机_ACTION_单机 = 0;
	public static final int IDX_SPRITE_结算下联机 = 69;
	public static final int IDX_SPRITE_结算下联机_ACTION_联机 = 0;
	public static final int IDX_SPRITE_结算背景 = 70;
	public static final int IDX_SPRITE_结算 = 71;
	/**
	 * The four actions of 结算 are not grouped by variant: 动胜利 is 0 before 胜利 at 1, but 动失败 is 3
	 * after 失败 at 2. The 动 form therefore comes first for one result and last for the other.
	 */
	public static final int IDX_SPRITE_结算_ACTION_动胜利 = 0;
	public static final int IDX_SPRITE_结算_ACTION_胜利 = 1;
	public static final int IDX_SPRITE_结算_ACTION_失败 = 2;
	public static final int IDX_SPRITE_结算_ACTION_动失败 = 3;
	public static final int IDX_SPRITE_正负 = 72;
	public static final int IDX_SPRITE_正负_ACTION_正 = 0;
	public static final int IDX_SPRITE_正负_ACTION_负 = 1;
	public static final int IDX_SPRITE_蓝色数字 = 73;
	public static final int IDX_SPRITE_点击我开始文字 = 74;
	public static final int IDX_SPRITE_Chat_Send = 75;
	public static final int IDX_SPRITE_Chat_Record = 76;
	public static final int IDX_SPRITE_Chat_Face = 77;
	public static final int IDX_SPRITE_Chat_Common_Language = 78;
	public static final int IDX_SPRITE_换桌 = 79;
	public static final int IDX_SPRITE_确认 = 80;
	public static final int IDX_SPRITE_取消 = 81;
	public static final int IDX_SPRITE_退出游戏 = 82;
	public static final int IDX_SPRITE_返回分区 = 83;
	public static final int IDX_SPRITE_出鱼时背景 = 84;
	public static final int IDX_SPRITE_是 = 85;
	public static final int IDX_SPRITE_否 = 86;
}
