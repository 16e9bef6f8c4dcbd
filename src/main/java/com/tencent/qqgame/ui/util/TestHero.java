/*
 * Integer constants used as index keys for image files, sprites, each sprite's actions, scenes and
 * the sprites placed in the main scene.
 */
package com.tencent.qqgame.ui.util;

public class TestHero {
	//文件ID
	public static final int IDX_FILE_background_jpg  	=0;
	public static final int IDX_FILE_action_hero_png    =1;
	public static final int IDX_FILE_btn1_png 			=2;
	public static final int IDX_FILE_btn2_png 			=3;

	//Sprite
	public static final int IDX_SPRITE_HERO 	= 0;
	public static final int IDX_SPRITE_BTN 		= 1;

	//Sprite Action
	public static final int IDX_SPRITE_HERO_ACTION_DOWN 	= 0;
	public static final int IDX_SPRITE_HERO_ACTION_LEFT 	= 1;
	public static final int IDX_SPRITE_HERO_ACTION_RIGHT	= 2;
	public static final int IDX_SPRITE_HERO_ACTION_UP 		= 3;
	
	/**
	 * Button action indices restart at 0, so an action number only identifies an action together
	 * with its sprite index.
	 */
	public static final int IDX_SPRITE_BTN_ACTION_RELEASED=0;
	public static final int IDX_SPRITE_BTN_ACTION_PRESSED=1;
	
	//Scene 
	
	public static final int IDX_Scene_main=0;
	public static final int IDX_Scene_v = 1;
	
	//Scene Sprite
	
	public static final int IDX_Scene_main_Sprite_HERO=0;
	/**
	 * These values equal IDX_SPRITE_HERO and IDX_SPRITE_BTN but form a separate numbering for the
	 * main scene's sprites.
	 */
	public static final int IDX_Scene_main_Sprite_BTN=1;
	
}
