/*
 * Holds index constants for the image files and the loading sprite, with its single action, in a
 * loading resource set.
 */
package com.tencent.qqgame.client.scene;

public class LocalAni
{
	/***********************************************************************************************
	 * *文件存放类型*
	 * ********************************************************************
	 */
	public static final int IDX_FILE_jingdutiao_png = 0;
	public static final int IDX_FILE_paopao_png = 1;
	public static final int IDX_FILE_qianshuiting_png = 2;

	/***********************************************************************************************
	 * *SPRITE*
	 * **************************************************************************** 
	 */
	public static final int IDX_SPRITE_loading = 0;
	/**
	 * Action index within the loading sprite, not a sprite index.
	 */
	public static final int IDX_SPRITE_loading_ACTION_loading = 0;

}
