/*
 * Holds fixed integer indices for a resource set: image files, sprites with per-sprite action
 * numbers, scenes with the sprites and map clips placed in each, and tables. Each group has its
 * own numbering that starts at 0, so a value means nothing without its group; 1 is at once
 * IDX_FILE_正在换桌_png, IDX_SPRITE_进度条, IDX_Scene_Login and IDX_TABLE_help. Scene-level constants
 * give positions inside one scene, not global sprite numbers. All members are compile-time
 * constants, so Java inlines them into the classes that read them, and those classes must be
 * recompiled after any value changes.
 */
package com.tencent.qqgame.ui.util;

/**
 * 定义常量，由程序自己生成。（保存固定信息的话，可以做在存储文件里）
 */
public class CommHall {
	// FILE[FILE逻辑实体名称]
	public static final int IDX_FILE_back_png = 0;
	/**
	 * File indices run from 0 to 18 with no gaps and no repeats, in declaration order.
	 */
	public static final int IDX_FILE_正在换桌_png = 1;
	public static final int IDX_FILE_升级_png = 2;
	public static final int IDX_FILE_帮助_png = 3;
	public static final int IDX_FILE_帮助0_png = 4;
	public static final int IDX_FILE_多号码_png = 5;
	public static final int IDX_FILE_消息_png = 6;
	public static final int IDX_FILE_EnterRoom_Waiting_png = 7;
	public static final int IDX_FILE_Loading_Title_png = 8;
	public static final int IDX_FILE_numbers1_png = 9;
	public static final int IDX_FILE_chang_png = 10;
	public static final int IDX_FILE_game04_png = 11;
	public static final int IDX_FILE_game04b_png = 12;
	public static final int IDX_FILE_game05_png = 13;
	public static final int IDX_FILE_back00_png = 14;
	public static final int IDX_FILE_PaperSmall_png = 15;
	public static final int IDX_FILE_numbers_png = 16;
	public static final int IDX_FILE_Num_Norma_png = 17;
	public static final int IDX_FILE_滑动条_png = 18;
	// Sprite[Sprite逻辑实体名称]
	public static final int IDX_SPRITE_滑动条 = 0;
	// 表示Sprite"滑动条"下面包含的动作。
	public static final int IDX_SPRITE_滑动条_ACTION_滑动条上 = 0;
	/**
	 * Action numbers restart at 0 for each sprite, so 滑动条上, 滑动条中 and 滑动条下 are 0, 1 and 2 only
	 * within IDX_SPRITE_滑动条.
	 */
	public static final int IDX_SPRITE_滑动条_ACTION_滑动条中 = 1;
	public static final int IDX_SPRITE_滑动条_ACTION_滑动条下 = 2;
	/**
	 * Global sprite numbers 0 to 41 each appear once, but not in declaration order: 帮助按钮 2, 帮助消除沉迷
	 * 3, 关于按钮 4 and jiantou 5 are declared after 进度条 in a mixed order, so scan the whole list
	 * before choosing a new number.
	 */
	public static final int IDX_SPRITE_进度条 = 1;
	public static final int IDX_SPRITE_jiantou = 5;
	public static final int IDX_SPRITE_关于按钮 = 4;
	public static final int IDX_SPRITE_帮助按钮 = 2;
	public static final int IDX_SPRITE_帮助消除沉迷 = 3;
	public static final int IDX_SPRITE_删除 = 6;
	public static final int IDX_SPRITE_Logo_Back = 7;
	public static final int IDX_SPRITE_Logo_Back1 = 8;
	public static final int IDX_SPRITE_Login_Button = 9;
	public static final int IDX_SPRITE_Login_Count = 10;
	public static final int IDX_SPRITE_Login_Pwd = 11;
	public static final int IDX_SPRITE_Login_Acout = 12;
	public static final int IDX_SPRITE_Login_Acout_check = 13;
	public static final int IDX_SPRITE_Login_Re = 14;
	public static final int IDX_SPRITE_Login_Re_check = 15;
	public static final int IDX_SPRITE_toolbar_menu = 16;
	public static final int IDX_SPRITE_toolbar_back = 17;
	// 表示Sprite"toolbar_back"下面包含的动作。
	public static final int IDX_SPRITE_toolbar_back_ACTION_平时 = 0;
	public static final int IDX_SPRITE_toolbar_back_ACTION_点击 = 1;
	/**
	 * 帮助返回 has the same two-action layout as toolbar_back, with 平时 at 0 and 点击 at 1, but its
	 * numbering is separate.
	 */
	public static final int IDX_SPRITE_帮助返回 = 18;
	// 表示Sprite"帮助返回"下面包含的动作。
	public static final int IDX_SPRITE_帮助返回_ACTION_平时 = 0;
	public static final int IDX_SPRITE_帮助返回_ACTION_点击 = 1;
	public static final int IDX_SPRITE_验证码 = 19;
	public static final int IDX_SPRITE_确定 = 20;
	public static final int IDX_SPRITE_取消 = 21;
	public static final int IDX_SPRITE_下载取消 = 22;
	public static final int IDX_SPRITE_正在登陆 = 23;
	public static final int IDX_SPRITE_正在进入 = 24;
	public static final int IDX_SPRITE_正在加载 = 25;
	public static final int IDX_SPRITE_正在换桌 = 26;
	public static final int IDX_SPRITE_个人信息场 = 27;
	public static final int IDX_SPRITE_新手场 = 28;
	public static final int IDX_SPRITE_普通场 = 29;
	public static final int IDX_SPRITE_高手场 = 30;
	public static final int IDX_SPRITE_勾选自动 = 31;
	public static final int IDX_SPRITE_勾选自动_check = 32;
	public static final int IDX_SPRITE_离开 = 33;
	public static final int IDX_SPRITE_换桌 = 34;
	public static final int IDX_SPRITE_登陆loading动画 = 35;
	public static final int IDX_SPRITE_QQ号码 = 36;
	// 表示Sprite"QQ号码"下面包含的动作。
	public static final int IDX_SPRITE_QQ号码_ACTION_0 = 0;
	/**
	 * A digit's action index equals the digit itself, so showing 7 uses ACTION_7 = 7; the two
	 * non-digit frames follow at 10 (star) and 11 (line), giving twelve actions.
	 */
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
	 * 人数 and 号码 define only the ten digit actions 0 to 9, without the star and line frames that
	 * IDX_SPRITE_QQ号码 has.
	 */
	public static final int IDX_SPRITE_人数 = 37;
	// 表示Sprite"人数"下面包含的动作。
	// 数字是图片资源文件中的数字，对应实际界面上的数字0-9
	public static final int IDX_SPRITE_人数_ACTION_0 = 0;
	public static final int IDX_SPRITE_人数_ACTION_1 = 1;
	public static final int IDX_SPRITE_人数_ACTION_2 = 2;
	public static final int IDX_SPRITE_人数_ACTION_3 = 3;
	public static final int IDX_SPRITE_人数_ACTION_4 = 4;
	public static final int IDX_SPRITE_人数_ACTION_5 = 5;
	public static final int IDX_SPRITE_人数_ACTION_6 = 6;
	public static final int IDX_SPRITE_人数_ACTION_7 = 7;
	public static final int IDX_SPRITE_人数_ACTION_8 = 8;
	public static final int IDX_SPRITE_人数_ACTION_9 = 9;
	public static final int IDX_SPRITE_号码 = 38;
	// 表示Sprite"号码"下面包含的动作。
	// 数字是图片资源文件中的数字，对应实际界面上的数字0-9
	public static final int IDX_SPRITE_号码_ACTION_0 = 0;
	public static final int IDX_SPRITE_号码_ACTION_1 = 1;
	public static final int IDX_SPRITE_号码_ACTION_2 = 2;
	public static final int IDX_SPRITE_号码_ACTION_3 = 3;
	public static final int IDX_SPRITE_号码_ACTION_4 = 4;
	public static final int IDX_SPRITE_号码_ACTION_5 = 5;
	public static final int IDX_SPRITE_号码_ACTION_6 = 6;
	public static final int IDX_SPRITE_号码_ACTION_7 = 7;
	public static final int IDX_SPRITE_号码_ACTION_8 = 8;
	public static final int IDX_SPRITE_号码_ACTION_9 = 9;
	public static final int IDX_SPRITE_消息 = 39;
	// 表示Sprite"消息"下面包含的动作。
	public static final int IDX_SPRITE_消息_ACTION_没有信息 = 0;
	/**
	 * 消息, 有消息1 and 点击消息 are three separate sprites, 39, 40 and 41, each numbering its own actions
	 * from 0.
	 */
	public static final int IDX_SPRITE_有消息1 = 40;
	// 表示Sprite"有消息1"下面包含的动作。
	public static final int IDX_SPRITE_有消息1_ACTION_有信息1 = 0;
	public static final int IDX_SPRITE_点击消息 = 41;
	// 表示Sprite"点击消息"下面包含的动作。
	public static final int IDX_SPRITE_点击消息_ACTION_有信息2 = 0;
	public static final int IDX_SPRITE_点击消息_ACTION_点击信息 = 1;

	// Scene[Scene逻辑实体名称]
	public static final int IDX_Scene_Logo = 0;
	/**
	 * IDX_Scene_Login_* values are positions inside the Login scene, not global sprite numbers:
	 * Logo_Back is 0 here but IDX_SPRITE_Logo_Back is 7, and toolbar_back is 11 here but 17
	 * globally.
	 */
	public static final int IDX_Scene_Login = 1;
	public static final int IDX_Scene_Login_Sprite_Logo_Back = 0;
	// 场景Login中的编辑对象：QQ输入框
	public static final int IDX_Scene_Login_MapClip_QQ输入框 = 1;
	// 场景Login中的编辑对象：密码输入框
	public static final int IDX_Scene_Login_MapClip_密码输入框 = 2;
	public static final int IDX_Scene_Login_Sprite_Login_Re_check = 3;
	public static final int IDX_Scene_Login_Sprite_Login_Re = 4;
	public static final int IDX_Scene_Login_Sprite_Login_Acout_check = 5;
	public static final int IDX_Scene_Login_Sprite_Login_Acout = 6;
	public static final int IDX_Scene_Login_Sprite_Login_Pwd = 7;
	public static final int IDX_Scene_Login_Sprite_Login_Count = 8;
	public static final int IDX_Scene_Login_Sprite_Login_Button = 9;
	public static final int IDX_Scene_Login_Sprite_toolbar_menu = 10;
	public static final int IDX_Scene_Login_Sprite_toolbar_back = 11;
	/**
	 * 删除 and jiantou fill sprite positions 1 and 2, so Login's sprites cover 0 to 11 with no gaps;
	 * the map clips QQ输入框 and 密码输入框 also use 1 and 2 because sprite and map-clip positions are
	 * counted separately within a scene.
	 */
	public static final int IDX_Scene_Login_Sprite_删除 = 1;
	public static final int IDX_Scene_Login_Sprite_jiantou = 2;
	public static final int IDX_Scene_Verify = 2;
	public static final int IDX_Scene_Verify_Sprite_Logo_Back = 0;
	// 场景Verify中的编辑对象：验证码输入框
	public static final int IDX_Scene_Verify_MapClip_验证码输入框 = 1;
	public static final int IDX_Scene_Verify_MapClip_图片显示 = 2;
	/**
	 * Verify follows the same split: its sprites take 0 to 3 and its map clips 1 and 2, so index 1
	 * names both the 验证码 sprite and the 验证码输入框 map clip.
	 */
	public static final int IDX_Scene_Verify_Sprite_验证码 = 1;
	public static final int IDX_Scene_Verify_Sprite_toolbar_back = 2;
	public static final int IDX_Scene_Verify_Sprite_确定 = 3;
	public static final int IDX_Scene_Gauge = 3;
	// 场景Gauge中的编辑对象：文字提示
	public static final int IDX_Scene_Gauge_MapClip_文字提示 = 1;
	// 场景Gauge中的编辑对象：QQ输入框
	public static final int IDX_Scene_Gauge_MapClip_QQ输入框 = 2;
	/**
	 * Gauge sprites occupy positions 0 to 5, and its map clips take only 1 and 2.
	 */
	public static final int IDX_Scene_Gauge_Sprite_Logo_Back = 0;
	public static final int IDX_Scene_Gauge_Sprite_正在登陆 = 1;
	public static final int IDX_Scene_Gauge_Sprite_正在换桌 = 2;
	public static final int IDX_Scene_Gauge_Sprite_正在进入 = 3;
	public static final int IDX_Scene_Gauge_Sprite_登陆loading动画 = 4;
	public static final int IDX_Scene_Gauge_Sprite_取消 = 5;
	public static final int IDX_Scene_版本升级 = 4;
	public static final int IDX_Scene_版本升级_Sprite_Logo_Back = 0;
	// 场景版本升级中的编辑对象：下载说明2
	public static final int IDX_Scene_版本升级_MapClip_下载说明2 = 0;
	// 场景版本升级中的编辑对象：下载说明1
	public static final int IDX_Scene_版本升级_MapClip_下载说明1 = 1;
	/**
	 * 版本升级 map-clip positions are 0, 1 and 3, with none at 2, while its sprites fill 0 to 3; 进度条
	 * is sprite 1 and also map clip 3 in this scene.
	 */
	public static final int IDX_Scene_版本升级_Sprite_进度条 = 1;
	public static final int IDX_Scene_版本升级_Sprite_登陆loading动画 = 2;
	// 场景版本升级中的编辑对象：进度条
	public static final int IDX_Scene_版本升级_MapClip_进度条 = 3;
	public static final int IDX_Scene_版本升级_Sprite_下载取消 = 3;
	public static final int IDX_Scene_Zone = 5;
	/**
	 * Zone sprites take positions 0 to 9 in an order unrelated to their global numbers, for
	 * example 新手场 is 9 here but 28 globally.
	 */
	public static final int IDX_Scene_Zone_Sprite_toolbar_menu = 0;
	public static final int IDX_Scene_Zone_Sprite_消息 = 1;
	public static final int IDX_Scene_Zone_Sprite_toolbar_back = 2;
	public static final int IDX_Scene_Zone_Sprite_Logo_Back1 = 3;
	public static final int IDX_Scene_Zone_Sprite_勾选自动 = 4;
	public static final int IDX_Scene_Zone_Sprite_勾选自动_check = 5;
	public static final int IDX_Scene_Zone_Sprite_高手场 = 6;
	public static final int IDX_Scene_Zone_Sprite_有消息1 = 7;
	public static final int IDX_Scene_Zone_Sprite_普通场 = 8;
	public static final int IDX_Scene_Zone_Sprite_新手场 = 9;
	// 场景Zone中的编辑对象：分区
	public static final int IDX_Scene_Zone_MapClip_分区 = 1;
	// 场景Zone中的编辑对象：场内人数1
	public static final int IDX_Scene_Zone_MapClip_场内人数1 = 2;
	// 场景Zone中的编辑对象：场内人数2
	public static final int IDX_Scene_Zone_MapClip_场内人数2 = 3;
	// 场景Zone中的编辑对象：场内人数3
	public static final int IDX_Scene_Zone_MapClip_场内人数3 = 4;
	/**
	 * In Help the single map clip is at 0 and the five sprites at 0 to 4, so position 0 again
	 * names one item of each kind.
	 */
	public static final int IDX_Scene_Help = 6;
	// 场景Help中的编辑对象：帮助内容区域
	public static final int IDX_Scene_Help_MapClip_帮助内容区域 = 0;
	public static final int IDX_Scene_Help_Sprite_关于按钮 = 0;
	public static final int IDX_Scene_Help_Sprite_帮助消除沉迷 = 1;
	public static final int IDX_Scene_Help_Sprite_帮助按钮 = 2;
	public static final int IDX_Scene_Help_Sprite_帮助返回 = 3;
	public static final int IDX_Scene_Help_Sprite_正在加载 = 4;
	/**
	 * The leave scene places only two sprites, 离开 at 0 and 换桌 at 1, and no map clips.
	 */
	public static final int IDX_Scene_leave = 7;
	public static final int IDX_Scene_leave_Sprite_离开 = 0;
	public static final int IDX_Scene_leave_Sprite_换桌 = 1;

	// TABLE[TABLE逻辑实体名称]
	public static final int IDX_TABLE_login_tips = 0;
	/**
	 * Table indices form their own sequence from 0, independent of files, sprites and scenes.
	 */
	public static final int IDX_TABLE_help = 1;
}
