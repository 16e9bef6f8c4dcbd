/*
 * Collects the UI's fixed colours as 32-bit ARGB ints grouped by window, basic widget, scene, game
 * window and browser, with a few non-colour settings mixed in: two plain integers named as
 * borders, two booleans, a sound path and the number 30 in ID_Time_Sited. Most colours have alpha
 * byte 0xFF and draw fully opaque; the exceptions are noted where they appear. Many values repeat
 * as literals instead of references, so editing one constant does not update its twins. Only the
 * two settings colours derived from ID_SettingScene_backColor follow it automatically. All are
 * compile-time constants inlined into reading classes.
 */
package com.tencent.qqgame.ui.util;

/**
 *<p><b>Description:</b><br></br>
 * UI颜色定义
 */
public class ID_Style_Color {
	/**
	 *<summary>
	 * 窗口组件定义相关颜色
	 *</summary>
	 */
	public static final int ID_Window_backColorShade_Default0=0xFF010B1E;
	public static final int ID_Window_backColorShade_Default1=0xFF154058;
	//timeStateBar
	public static final int ID_Window_timeStateBar_frontColor=0xFFA4D2FF;
	
	//默认commandBar颜色
	public static final int ID_Window_default_CMDBarBGColor0=0xFF115F8D;
	/**
	 * The command bar uses six colours, 0 to 5, and topBarBackColor0 to 3 repeat CMDBarBGColor2 to
	 * 5 exactly, so the two bars match only by value and must be edited together to keep matching.
	 */
	public static final int ID_Window_default_CMDBarBGColor1=0xFF46ACE3;
	public static final int ID_Window_default_CMDBarBGColor2=0xFF1B7EB7;
	public static final int ID_Window_default_CMDBarBGColor3=0xFF0C5783;
	public static final int ID_Window_default_CMDBarBGColor4=0xFF0C5884;
	public static final int ID_Window_default_CMDBarBGColor5=0xFF003D61;
	
	public static final int ID_Window_topBarBackColor0=0xFF1B7EB7;
	public static final int ID_Window_topBarBackColor1=0xFF0C5783;
	public static final int ID_Window_topBarBackColor2=0xFF0C5884;
	public static final int ID_Window_topBarBackColor3=0xFF003D61;
	
	/**
	 * Equal to ID_Window_default_CMDBarBGColor0, written as its own literal.
	 */
	public static final int ID_Window_topBarBottomLineColor=0xFF115F8D;
	
	public static final int ID_Window_titleLabel_frontColor=0xFFA2D4FF;
	//Command
	public static final int ID_Window_defaultCMD_frontColor=0xFF70F0FF;
	/**
	 * The alpha byte here is 0x00, so read as ARGB this colour is fully transparent whatever its
	 * RGB part; ID_FaceFieldWindow_face_focusBackColor holds the same value.
	 */
	public static final int ID_faceFieldWindow_backColor=0x005180AA;
	/**
	 * 0xFFA15237 recurs as a literal in eight constants: dialog text, the select chat list,
	 * TextItem text, StringItem, zone list items, the verify code, the help hint and the gauge
	 * info2 item.
	 */
	public static final int ID_Dialog_text_color=0xFFA15237;
	//emoBar
	public static final int ID_emoBar_focusBackColor=0xFFFFD428;
	/**
	 * The history bar shares the emo bar's focus colour by value, not by reference.
	 */
	public static final int ID_historyBar_focusBackColor=0xFFFFD428;
	//selectGroup
	public static final int ID_selectChatList_listFrontColor=0xFFA15237;
	//用户资料页面
	public static final int ID_PlayerInfoTab_frontColor=0xFF7AC2FC;
	
	public static final int ID_emoStr_frontColor=0xFF7BBFFE;
	//historyList
	public static final int ID_historyList_focusBackColor0=0xFF29518B;
	/**
	 * All three history list focus colours are the same value, so the numbered slots currently
	 * give no variation.
	 */
	public static final int ID_historyList_focusBackColor1=0xFF29518B;
	public static final int ID_historyList_focusBackColor2=0xFF29518B;
	public static final int ID_historyList_myselfQQColor=0xFF56C9FF;
	public static final int ID_historyList_superQQColor=0xffffff00;
	public static final int ID_historyList_QQColor=0xFF9FE624;
	public static final int ID_historyList_textColor=0xFFAFD9FF;
	public static final int ID_historyList_itemFocusBoundColor=0xFF5D86C5;
	public static final int ID_historyList_backColor=0xFF153465;
	//faceBar
	public static final int ID_chat_face_focusBackColor=0xFF7B4542;
	///////////////////////////////////////////////////////////
	/**
	 *<summary>
	 * 基本组件相关颜色
	 *</summary>
	 */
	//TextItem
	public static final int ID_TextItem_textColor=       0xFFA15237;
	public static final int ID_TextItem_lightColor=      0xFF4B8676;
	public static final int ID_TextItem_lightFrameColor= 0xFF5CC3C4;
	//StringItem
	public static final int ID_StringItem_unfoucsableColor=0xFFA15237;
	
	//InputField
	public static final int ID_inputField_backColor=0xFFEEEEEE;
	/**
	 * The frame and focus-bound colours of the input field are equal, so the focus bound looks no
	 * different from the frame.
	 */
	public static final int ID_inputField_frameColor=0xFFFFFFFF;
	public static final int ID_inputField_focusBoundColor=0xFFFFFFFF;
	public static final int ID_inputField_frontColor=0xFF000000;
	/**
	 * A boolean, not a colour; the class's other boolean, ID_SystemManager_effect, is false.
	 */
	public static final boolean ID_inputField_showLightFrame=true;
	
	//MsgReplyWindow textColor
	public static final int ID_MSGINFO_CMD_color=   0xFFF8EECA;
	
	/**
	 * The scroll bar's triangle and rectangle colours are the same value; only the back colour
	 * differs.
	 */
	public static final int ID_ScrollBar_SanjiaoColor=0xFF17B5FF;
	public static final int ID_ScrollBar_RectColor=   0xFF17B5FF;
	public static final int ID_ScrollBar_BackColor=   0xFF1B5FAC;
	//Tab
	public static final int ID_Tab_Border=12;
	////////////////////////////////////////////////////////////
	/**
	 *<summary>
	 * Tips窗口
	 *</summary>
	 */
	public static final int ID_tip_frontColor=0xFF7BBFFE;
	////////////////////////////////////////////////////////////////
	/**
	 *<summary>
	 * tipLabel窗口
	 *</summary>
	 */
	public static final int ID_tipLable_backColor=0xFF153465;
	
	//////////////////////////////////////////////////////////////////
	/**
	 *<summary>
	 * 列表组件组件
	 *</summary>
	 */
	public static final int ID_List_listFrontColor=0xFF000000;
	public static final int ID_List_focusFrontColor=0xFF000000;
	
	/**
	 * The three list focus back colours are distinct values, unlike the history list's numbered
	 * focus colours.
	 */
	public static final int ID_List_itemFocusBackColor0=0xFFFFF8E8;
	public static final int ID_List_itemFocusBackColor1=0xFFFDCD01;
	public static final int ID_List_itemFocusBackColor2=0xFFFFED81;
	
	/**
	 * 0xFFF2C200 is the common focus-bound value, repeated in six constants: both list bound
	 * colours, the login password field and account list focus bounds, the settings scene and the
	 * help item bound.
	 */
	public static final int ID_List_itemFocusBoundColor_default=0xFFF2C200;
	public static final int ID_List_itemFocusBoundColor_ex=0xFFF2C200;
	////////////////////////////////////////////////////////////////////////////
	/**
	 *<summary>
	 * 场景定义相关颜色
	 *</summary>
	 */
	//UpdateScene
	public static final int ID_UpdateScene_fontColor0=0xFF7B4542;
	/**
	 * Both update-scene font colours are equal, and so are the progress frame and back colours.
	 */
	public static final int ID_UpdateScene_fontColor1=0xFF7B4542;
	public static final int ID_UpdateScene_progress_frameColor=0xFFFFBD49;
	public static final int ID_UpdateScene_progress_backColor=0xFFFFBD49;
	//Login
	public static final int ID_LoginGameScene_pwdInputField_frameColor=0xFF276C8B;
	/**
	 * The password field and the account select list use four identical values for frame, back,
	 * focus bound and focus back, so changing one set without the other makes the two inputs look
	 * different.
	 */
	public static final int ID_LoginGameScene_pwdInputField_backColor=0xFFC0E6F9;
	public static final int ID_LoginGameScene_pwdInputField_focusBoundColor=0xFFF2C200;
	public static final int ID_LoginGameScene_pwdInputField_focusBackColor=0xFFFFFFFF;
	
	public static final int ID_LoginGameScene_uinInputSelectList_frameColor=0xFF276C8B;
	public static final int ID_LoginGameScene_uinInputSelectList_backColor=0xFFC0E6F9;
	public static final int ID_LoginGameScene_uinInputSelectList_focusBoundColor=0xFFF2C200;
	public static final int ID_LoginGameScene_uinInputSelectList_focusBackColor=0xFFFFFFFF;
	
	public static final int ID_LoginGameScene_uinInputSelectList_selectFlagBackColor1=0xFF2CEAFF;
	public static final int ID_LoginGameScene_uinInputSelectList_selectFlagBackColor2=0xFF1EAEEA;
	public static final int ID_LoginGameScene_uinInputSelectList_selectFlagColor=0xFF256B8C;
	
	public static final int ID_LoginGameScene_list_frontColor=0xFF012A49;
	/**
	 * The login and menu command colours share one value, and the auto-login, save-password and
	 * sound-off commands share the list's front colour 0xFF012A49.
	 */
	public static final int ID_LoginGameScene_CMD_login_frontColor=0xFFFFFF00;
	public static final int ID_LoginGameScene_CMD_loginAuto_frontColor=0xFF012A49;
	public static final int ID_LoginGameScene_CMD_savePwd_frontColor=0xFF012A49;
	public static final int ID_LoginGameScene_CMD_soundOff_frontColor=0xFF012A49;
	public static final int ID_LoginGameScene_CMD_menu_frontColor=0xFFFFFF00;
	
	public static final int ID_LoginGameScene_account_history_list_frameColor=0xFF785028;
	public static final int ID_LoginGameScene_account_history_list_backColor=0xFFFFE6BE;
	/**
	 * The same value as ID_ZoneListScene_item_focusFrontColor, written in lower-case hex, which
	 * Java reads the same way.
	 */
	public static final int ID_LoginGameScene_account_history_list_item_focusBackColor=0xff0000ff;
	
	//zoneScene
	public static final int ID_ZoneListScene_item_frontColor=0xFFA15237;
	public static final int ID_ZoneListScene_item_focusFrontColor=0xff0000ff;
	
	public static final int ID_ZoneListScene_sitem_unfoucsableColor=0xFF0F3468;
	public static final int ID_ZoneListScene_sitem_focusFrontColor=0xFFFEE04D;
	
	public static final int ID_ZoneListScene_infoItem_frontColor=0xFFB7DDE8;
	public static final int ID_ZoneListScene_infoItem_focusBackColor=0xffffff00;
	
	public static final int ID_ZoneListScene_SysMsgTxtItem_backColor=0xFF1E385E;
	public static final int ID_ZoneListScene_SysMsgTxtItem_txtColor=0xFFA1D4EF;
	public static final int ID_ZoneListScene_nick_frontColor=0xff000000;
	//VerifyScene
	public static final int ID_VerifyScene_verifyCode_frontColor=0xFFA15237;
	public static final int ID_VerifyScene_verifyCode_CursorColor=0xFF4444FF;
	
	//SettingScene
	public static final int ID_SettingScene_backColor=0xFF153465;
	/**
	 * Defined by reference, so it always equals ID_SettingScene_backColor;
	 * ID_SettingEditChat_backColor is tied to it in the same way.
	 */
	public static final int ID_SettingScene_focusBackColor=ID_SettingScene_backColor;
	public static final int ID_SettingScene_frontColor=0xFF7BBFFE;
	/**
	 * The capital 0X prefix is the same Java hex literal as 0x.
	 */
	public static final int ID_SettingScene_focusFrontColor=0XFFB6D3FF;
	public static final int ID_SettingScene_focusBoundColor=0xFFF2C200;
	public static final int ID_SettingScene_soundSetting_unfoucsableColor=0xFF7BBFFE;
	//SettingEditChat
	public static final int ID_SettingEditChat_backColor=ID_SettingScene_backColor;
	public static final int ID_SettingEditChat_listfocusFrontColor=0xff000000;
	public static final int ID_SettingEditChat_listFrontColor=0xFFAFD9FF;
	
	/**
	 * These two line colours have the same values as ID_HelpScene_itemLineColor0 and 1, but they
	 * are separate literals.
	 */
	public static final int ID_SettingScene_itemLineColor0=0xFF001434;
	public static final int ID_SettingScene_itemLineColor1=0xFF254C88;
	public static final int ID_SettingScene_soundRect_backColor0=0xFFE5BF02;
	public static final int ID_SettingScene_soundRect_backColor1=0xFF5D98B8;
	
	public static final int ID_SettingScene_soundRect_frameColor=0xFFFFFFFF;
	
	
	
	//HelpScene
	public static final int ID_HelpScene_backColor=0xFF0C2C5D;
	public static final int ID_HelpScene_itemLineColor0=0xFF001434;
	public static final int ID_HelpScene_itemLineColor1=0xFF254C88;
	
	public static final int ID_HelpScene_itemBackColor0=0xFF607FAD;
	public static final int ID_HelpScene_itemBackColor1=0xFF3F68A8;
	public static final int ID_HelpScene_itemBackColor2=0xFF3168B8;
	
	public static final int ID_HelpScene_itemBoundColor=0xFFF2C200;
	
	/**
	 * The help list item colours equal ID_SettingScene_frontColor and
	 * ID_SettingScene_focusFrontColor by value.
	 */
	public static final int ID_HelpScene_listitem_frontColor=0xFF7BBFFE;
	public static final int ID_HelpScene_listitem_focusFrontColor=0XFFB6D3FF;
	public static final int ID_HelpScene_hintColor=0xFFA15237;
	
	//GaugeScene
	public static final int ID_GaugeScene_hintItem_frontColor=0xFF000000;
	public static final int ID_GaugeScene_info1Item_frontColor=0XFF000000;
	public static final int ID_GaugeScene_info2Item_frontColor=0XFFA15237;
	
	////////////////////////////////////////////////////////////////////////////
	/**
	 *<summary>
	 * 游戏窗口
	 *</summary>
	 */
	public static final int ID_GameWindow_fontColor0=0xFFAEDFF0;
	/**
	 * The three game-window font colours are all distinct, and 0X is read the same as 0x.
	 */
	public static final int ID_GameWindow_fontColor1=0XFF7BC1FF;
	public static final int ID_GameWindow_fontColor2=0xFFFDD100;
	
	//FaceFieldWindow
	public static final int ID_FaceFieldWindow_face_focusBackColor=0X005180AA;
	public static final int ID_FaceFieldWindow_face_focusBoundColor=0xFF85BEEC;
	public static final int ID_FaceFieldWindow_splitLineColor=0xFF133C5B;
	
	public static final int ID_FaceFieldWindow_faceHint_frameColor=0xFF7FD2ED;
	/**
	 * The face hint frame and unfocusable colours are the same value.
	 */
	public static final int ID_FaceFieldWindow_faceHint_unfoucsableColor=0xFF7FD2ED;
	public static final int ID_FaceFieldWindow_faceHint_backColor=0xFF152F44;
	
	//EmoWindow
	public static final int ID_EmoWindow_backColor=0xFF153465;
	//MyPageWindow
	public static final int ID_CMD_openHis_frontColor=0XFF7BBFFE;
	public static final int ID_CMD_closeHis_frontColor=0XFF7BBFFE;
	
	//PopMenu
	public static final int ID_PopMenu_item_frontColor=0xFF89AEDB;
	public static final int ID_PopMenu_item_focusFrontColor=0xFF000000;
	/**
	 * Read as ARGB, alpha 0x88 over zero RGB is black at 136 of 255, about 53% opacity.
	 */
	public static final int ID_PopMenu_background_Alpa=0X88000000;
	/**
	 * The parentheses change nothing and the value is the plain integer 9; like ID_Tab_Border, it
	 * is not a colour.
	 */
	public static final int ID_PopMenu_background_Borde=(9);
	
	//ID_TBrowser_BaseWindow
	public static final int ID_TBrowser_bgColor=0xFFFFFFFF;
	public static final int ID_TBrowser_fontColor=0xFF000000;
	public static final int ID_TBrowser_focusColor=0xFF0000FF;
	public static final int ID_TBrowser_focusFontColor=0xFFFFFFFF;
	public static final int ID_TBrowser_linkColor=0xFF0000FF;
	public static final int ID_TBrowser_linkedColor=0xFF800000;
	public static final int ID_TBrowser_scrollColor=0xFF4CB6F2;
	public static final int ID_TBrowser_scrollFrameColor=0xFFCCCCCC;
	
	/**
	 *<summary>
	 * 系统管理定义
	 *</summary>
	 */
    public static final boolean ID_SystemManager_effect=false;
	
	
	
	
	//warnSound
	public static final String ID_Time_WarnSound="/du.mid";
	/**
	 * A bare number with no unit given here; like ID_Time_WarnSound, it sits among the colours but
	 * is not one.
	 */
	public static final int ID_Time_Sited=30;
	
	
}
