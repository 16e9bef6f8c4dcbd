/*
 * Runs the table screen of a multi-seat game. It keeps the seated players in a seat-indexed array
 * and the current zone, room, table and seat in static fields shared by every instance, and it
 * sends leave, stand-up, raise-hand and kick requests to the server. Server messages arrive
 * through execute, which parses chat, kick and room-event payloads and routes each room event to a
 * roomEven handler that updates the player array and then rebuilds the soft keys. A one-second
 * hand-up countdown runs while the local player waits to start; if it reaches zero outside a game,
 * the window shows a leave dialog and sends a leave request. notifyGameStart and notifyGameOver
 * flip the gaming flag, which gates most menu and drawing choices.
 */
package com.tencent.qqgame.client.game;

import android.app.NotificationManager;
import android.graphics.Canvas;

import com.tencent.qqgame.client.QQGameActivity;
import com.tencent.qqgame.client.scene.GameChatWindow;
import com.tencent.qqgame.client.scene.GameMsgData;
import com.tencent.qqgame.client.scene.GaugeScene;
import com.tencent.qqgame.client.scene.HelpScene;
import com.tencent.qqgame.client.scene.LoginGameScene;
import com.tencent.qqgame.client.scene.MsgHandle;
import com.tencent.qqgame.client.scene.QQGameSystem;
import com.tencent.qqgame.client.scene.SettingScene;
import com.tencent.qqgame.client.scene.ZoneScene;
import com.tencent.qqgame.client.scene.model.GamePlayer;
import com.tencent.qqgame.client.scene.model.Report;
import com.tencent.qqgame.core.communicator.SocketCommunicatorCenter;
import com.tencent.qqgame.studio.Sprite;
import com.tencent.qqgame.studio.StudioWindow;
import com.tencent.qqgame.ui.item.Component;
import com.tencent.qqgame.ui.item.MenuBack;
import com.tencent.qqgame.ui.item.PopMenu;
import com.tencent.qqgame.ui.item.StringItem;
import com.tencent.qqgame.ui.item.StudioDialog;
import com.tencent.qqgame.ui.item.SystemManager;
import com.tencent.qqgame.ui.item.Timer;
import com.tencent.qqgame.ui.item.Window;
import com.tencent.qqgame.ui.util.BytesReader;
import com.tencent.qqgame.ui.util.BytesWriter;
import com.tencent.qqgame.ui.util.ProjectProperty;
import com.tencent.qqgame.ui.util.ResManager;
import com.tencent.qqgame.ui.util.SoundPlayer;
import com.tencent.qqgame.ui.util.UtilTools;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class GameWindow extends StudioWindow{
	/**
	 * Current location of the local player, shared statically by every GameWindow, with -1 meaning
	 * not assigned yet. initGameWindow2 sets all five, and sendLeaveRoomMsg sends nothing while
	 * myRoomSvrID is still negative.
	 */
	public static short myZoneID = -1;
	public static short myRoomSvrID = -1;
	public static short myRoomID = -1;
	public static short myTableID = -1;
	public static short mySeatID = -1;

	/**
	 * Names kept alongside the IDs; showLocationZoneInfo uses myZoneName as the text of the zone
	 * tip.
	 */
	public static String myZoneName = null;
	public static String myRoomName = null;

	/**
	 * Passed as the seat argument to findGamePlayer when the lookup should go by UID only, since a
	 * negative seat never selects an array slot.
	 */
	public final static short AllZoneID = -1;

	/**
	 * Reason codes read from the last two bytes of a six-byte kick payload in roomEvenKicked, each
	 * mapped to its own message prefix; any other code is shown with its number.
	 */
	public final static short KICK_upgrade = 0;
	public final static short KICK_multilogin = 1;
	public final static short KICK_dull = 2;
	public final static short KICK_clear = 3;
	public final static short KICK_offline = 1000;
	public final static short KICK_nomoney = 1001;

	public final static byte TRUST_SYSTEM = 0; // 强制托管
	public final static byte TRUST_HAND = 1; // 自由托管
	public final static byte TRUST_NO = -1; // 不托管 

	/**
	 * Parallel static tables used by getLevelIndex and getLevelName: levelPoint holds ascending
	 * score thresholds and levelName the name for each index, so both must hold the same number of
	 * entries. The constructor calls initLevel to fill them, and in this class initLevel does
	 * nothing.
	 */
	protected static String[] levelName;
	protected static int[] levelPoint;

	public NotificationManager notificationManager;
	/**
	 * Soft-key items that itemAction compares by reference: CMD_menu opens the pop menu and
	 * CMD_handup raises the hand.
	 */
	protected Component CMD_menu=new StringItem("菜单");
	protected Component CMD_SwitchTable=new StringItem("换桌");
	protected Component CMD_handup=new StringItem("举手");
	
	private StudioDialog askExitDialog;
	/**
	 * Pop-menu entries. showPopMenu lists them in this order, and getIndexByComp reports each
	 * one's position to Report.clicMenu.
	 */
	protected Component item_Chat=new StringItem("聊天(0键)");
	protected Component item_PlayerInfo=new StringItem("信息(*键)");
	protected Component item_SwitchTable=new StringItem("换桌");
	protected Component item_Auto=new StringItem("托管");
	protected Component item_CancelAuto=new StringItem("取消托管");
	protected Component item_Setting=new StringItem("游戏设置");
	protected Component item_Help=new StringItem("帮助");
	protected Component item_LeaveGame=new StringItem("返回");
	protected Component item_exitGame=new StringItem("退出");

	protected Component CMD_leave=new StringItem("退出");
	protected Component CMD_continue=new StringItem("继续");
	
	/**
	 * When true, a stand-up event during a game ends the game locally through notifyGameOver
	 * before the player is removed.
	 */
	protected boolean forceGameOverWhenStandup=true;
	
	
	/**
	 * Objects compared by identity in itemAction, each leading into a leave or exit path.
	 */
	protected Object CMD_quit_confirm=new StringItem("知道了");
	protected Object CMD_exit_confirm=new StringItem("知道了");
	protected Object CMD_kick_confirm=new Object();

	/**
	 * userInfo holds the three-second arrival notice built in showUserGetInInfo. gameOverTimer is
	 * the ten-second one-shot started with the game-over UI; its expiry and CMD_continue go
	 * through the same branch of itemAction.
	 */
	public Timer userInfo;
	private Timer gameOverTimer;

	/**
	 * Decremented once per paintPopComponents call while ready_go is shown, and the component is
	 * removed at zero or below. Nothing in this class assigns it, so the count in effect is
	 * whatever value was last stored.
	 */
	public int ready_goFrame;
	public Component locationZoneInfo;//玩家刚进入房子时显示

	private Component tipInfo;

	private Component ready_go;

	/**
	 * Built on the first showPopMenu and used only to turn a menu item into an index;
	 * getIndexByComp returns -1 until then.
	 */
	private Component[] menuRecord=null;
	
	/**
	 * True between notifyGameStart and notifyGameOver. While it is set, quitting asks for
	 * confirmation, soft keys are not rebuilt, raise-hand markers are neither drawn nor set, and a
	 * zero countdown is ignored.
	 */
	private boolean gaming;
	/**
	 * notifyGameOver resets this to TRUST_NO, and the cancel-trust menu item refuses to clear
	 * TRUST_SYSTEM.
	 */
	public byte TrustType = TRUST_NO;
	/**
	 * When true, a kick event naming the local player cancels viewing instead of showing the kick
	 * dialog.
	 */
	public boolean isViewGame = false;

	private StudioDialog roomEvenKickedDialog;
	private StudioDialog handUpTimeoutDialog;
	protected StudioDialog askLeaveComfirmAndCancelDialog;
	public StudioDialog askLeaveComfirmDialog;

	/**
	 * The single hand-up countdown. startHandUpClock creates it and clearHandUpClock closes it and
	 * sets it to null, so null means no countdown is running.
	 */
	private Timer handupClock;

	/**
	 * Tracks visibility between showNotify and hideNotify.
	 */
	private boolean showing = true;
	
	private String gamePakFile;

	
	
	/**
	 * Indexed by seat ID. addGamePlayer stores a player only when its seatID is inside the array
	 * and its status is not 6.
	 */
	protected final GamePlayer[] gamePlayerList;// 保存各座位用户资料
	protected Component[] chatPoPoList;
	protected Component state_handup;
	
	
	/**
	 * Non-null exactly while the game-over pop component is shown, which is what
	 * isShowingGameOverUI tests.
	 */
	private Window gameOverUI;
	
	/**
	 * playerNumber fixes the number of seats for the life of the window: both seat arrays are
	 * sized by it, and the all-raised checks compare against playerNumber - 1. recycle, called
	 * from hideNotify, releases the project resources.
	 */
	public GameWindow(int playerNumber){
		autoFreeResource=false;
		state_handup=new StringItem("举手");
		gamePlayerList=new GamePlayer[playerNumber];
		chatPoPoList=new Component[playerNumber];
		CMD_handup.frontColor=16765443;
		initLevel();
	}
	
	private void freshInfoTab(){
		
	}
	
	/**
	 * Sends message 114 with the target's UID narrowed to an int.
	 */
	public static void sendKickPlayerMsg(long UID){
		BytesWriter writer=SocketCommunicatorCenter.getFixHeadWriter((short)114, (short)10);
		writer.writeInt((int)UID);
		byte[] msg=writer.toSocketMsgByteArray();
		QQGameSystem.getQQGameInstance().sendSocketMsg(msg);
		System.out.println("sendKickPlayerMsg:"+UID);
	}
	
	// 发退桌请求
	public static void sendLeaveRoomMsg(short serverID,short roomID){
		// Does nothing while no room server is assigned. The payload is the server ID, the room ID
		// and the game ID, in that order.
		if(myRoomSvrID>=0){
			BytesWriter writer=SocketCommunicatorCenter.getFixHeadWriter((short)105, (short)10);
			writer.writeShort(serverID);
			writer.writeShort(roomID);
			writer.writeShort(ProjectProperty.GAMEID);
			byte[] msg=writer.toSocketMsgByteArray();
			QQGameSystem.getQQGameInstance().sendSocketMsg(msg);
			System.out.println("sendLeaveRoomMsg serverID:"+serverID+", roomID:"+roomID);
		}
	}
	
	public static void sendStandUpMsg(){
		byte[] msg=SocketCommunicatorCenter.getFixHeadWriter((short)112, (short)10).toSocketMsgByteArray();
		QQGameSystem.getQQGameInstance().sendSocketMsg(msg);
		System.out.println("sendStandUpMsg");
	}
	
	/**
	 * Rejects null players, status 6 and out-of-range seats, then stores the player by seat,
	 * replacing any earlier entry. If the player is the logged-in user and the icon or nickname
	 * differs, the login data is updated. checkHandTimer then runs, because a new arrival may
	 * complete the all-raised condition.
	 */
	public void addGamePlayer(GamePlayer player){
		if(player!=null&&player.status!=6
				&&player.seatID>=0&&player.seatID<gamePlayerList.length){
			gamePlayerList[player.seatID]=player;
			System.out.println("addGamePlayer player:"+player);
			// 自己的头像或昵称有变化时同步到登录信息
			if(player.UID==QQGameSystem.currUinPwd.uin&&(player.iconID!=QQGameSystem.currUinPwd.headID
					||player.nickname!=QQGameSystem.currUinPwd.nickName)){
				LoginGameScene.setHeadIDAndNick(player.iconID, player.nickname);
			}
			freshInfoTab();
			checkHandTimer();
		}
		else
			System.out.println("skip GamePlayer player:"+player);
	}
	
	protected void appendChatPoPo(GamePlayer player,String text){
		
	}
	
	public void cancelViewGame(boolean flag){
		System.out.println("cancelViewGame flag:"+flag);
	}
	
	public boolean cannotQuit() {
		return gaming;
	}
	/**
	 * Shortens the countdown to ten ticks when the local player is waiting (status 1 or 2) and
	 * every other seat holds a player with a raised hand. Example: with four seats and the three
	 * others at status 3, number is 3 == 4 - 1, so startHandUpClock(10) runs; one empty seat keeps
	 * number below 3. Nothing happens while the game-over UI is up.
	 */
	public void checkHandTimer(){
		GamePlayer player=findGamePlayer(mySeatID, -1);
		if(player!=null&& (player.status==1||player.status==2)){
			int number = 0;
			for (int a = 0; a < gamePlayerList.length; a++) {
				if (gamePlayerList[a] != null && gamePlayerList[a].status==3
						&& gamePlayerList[a].seatID != mySeatID) {
					// 统计其他已举手的玩家
					number++;
				}
			}
			if (number == gamePlayerList.length - 1 && !isShowingGameOverUI()) {
				startHandUpClock(10);
			}
		}
	}
	/**
	 * Removing the game-over UI restarts the countdown, because notifyGameOver starts a countdown
	 * only when it created no game-over UI.
	 */
	public void clearGameOverUI() {
		System.out.print("clearGameOverUI");
		if(gameOverUI!=null){
			removePopComponent(gameOverUI);
			gameOverUI=null;
		}
		initHandUpClock();
	}

	public void clearHandUpClock(){
		if(handupClock!=null){
			handupClock.close();
			handupClock=null;
		}
	}
	
	
	/**
	 * Removes the component but keeps the field set, so roomEvenSitDown's non-null check still
	 * passes afterwards.
	 */
	public void clearLocationZoneInfo(){
		System.out.println("clearLocationZoneInfo locationZoneInfo:"+locationZoneInfo);
		if(locationZoneInfo!=null){
			remove(locationZoneInfo);
		}
	}

	public void clearTipInfo(){
		System.out.println("clearTipInfo tipInfo:"+tipInfo);
		if(tipInfo!=null){
			remove(tipInfo);
		}
	}
	public void clearUserGetInInfo() {
		if (userInfo != null) {
			remove(userInfo);
			userInfo = null;
		}
	}

	/**
	 * These create methods return null in this class, and notifyGameOver and notifyGameStart add
	 * no pop component when they get null.
	 */
	public Window createGameOverUI(){
		return null;
	}
	public Component createReadyGo(){
		return null;
	}

	public Component createTipInfo(String text){
		return null;
	}
	// 玩家进入，给出提示信息
	public Component createUserGetInInfo(GamePlayer player) {
		StringItem userInfo = new StringItem();
		userInfo.setString("[meta fontColor=\"-5316624\" /]提示信息[meta fontColor=\"-8666625\" /]\n玩家 [meta fontColor=\"-143104\" /] "
						+ player.nickname + " [meta fontColor=\"-8666625\" /]进入游戏\n级别："+getLevelName(player.point)+"\n积分："+player.point+"\n胜率："+player.winP+"%", locationZoneInfo.getWidth()-24, true);
		userInfo.setPosition(12, 14);
		StringItem name=(StringItem)userInfo.getComponent(0);
		name.setMultiAlign(4);
		name.setPosition(name.getX(), name.getY()-2);

		MenuBack back=new MenuBack();
		back.append(userInfo);
		back.setSize(locationZoneInfo.getWidth(),Math.max(120,userInfo.getHeight()+24));
		back.setLine(userInfo.getY()+name.getY()+name.getHeight()-1, back.getHeight());
		back.setPosition((this.width-back.getWidth())/2,locationZoneInfo.getY()+locationZoneInfo.getHeight()+7);
		return back;
	}

	/**
	 * Places the marker 6 px to the right of the head, bottom-aligned with it, and flips it to the
	 * left when it would come within 6 px of the right edge. Example: width 480, head at x 400
	 * with width 60 and marker width 40 gives 466; 466 + 40 + 6 = 512 >= 480, so x becomes 400 - 6
	 * - 40 = 354.
	 */
	public void drawHandUp(Canvas g,GamePlayer player,Component cpn){
		int x=player.getX()+player.getWidth()+6;
		if(x+cpn.getWidth()+6>=(width)){
			x=player.getX()-6-cpn.getWidth();
		}
		cpn.setPosition(x, 
				player.getY()+player.getHeight()-cpn.getHeight());
		cpn.draw(g);
	}
	public void drawHead(Canvas g,GamePlayer player) {
		player.draw(g);
	}
	
	@Override
	public boolean execute(int cmd,Object data){
		System.out.println("GameWindow execute CMD:"+cmd);
		switch(cmd){
		case 105:
			System.out.println("execute MSG_ID_LEAVE_ROOM");
			return true;
		case 112:
			System.out.println("execute MSG_ID_STANDUP");
			return true;
		case 113:
			System.out.println("execute MSG_ID_RAISE_HAND");
			return true;
		case 114:
			System.out.println("execute Msg_ID_KICKPLARYER");
			parseKickMsg(data);
			return true;
		case 127:
			try {
				return executeGameMsg(data);
			} catch (Exception e) {
				e.printStackTrace();
				return true;
			}
		case 129:
			System.out.println("execute MSG_ID_NOTIFY_TABLE_TALK");
			parseChatMsg(data);
			return true;
		case 410:
			System.out.println("execute MSG_ID_NOTIFY_ROOM_EVEN");
			parseRoomEvent(data);
			return true;
		default:
			return super.execute(cmd, data);
		}
	}
	
	/**
	 * Returns false in this class, so execute reports message 127 as not handled.
	 */
	public boolean executeGameMsg(Object data) throws IOException  {
		return false;
	}

	/**
	 * A reason shorter than four characters is replaced by a generic failure text before the
	 * dialog is shown.
	 */
	public void executeKick(String reason) {
		System.out.println("executeKick "+reason);
		if(reason.length()<4)
			reason="踢人失败!";

		UtilTools.showComfirmDialogCloseAuth(reason);
	}

	/**
	 * Handles one decoded room event and ignores players with status 6. If a stored player
	 * matches, the fresh data is copied into that object so the stored instance keeps its slot;
	 * otherwise the decoded player is used as is, which is null when the record had no player
	 * block. The soft keys are rebuilt after every event.
	 */
	public void executeRoomEven(byte eventID, GamePlayer player,
			int actPlayerID, short tableID, byte seatID, byte flag,
			byte[] otherInfo) {
		System.out.println("executeRoomEven eventId:"+eventID+",actPlayerId:"+actPlayerID
				+",tableId:"+tableID+",seatId:"+seatID+",flag:"+flag
				+",player:"+player);
		if(player!=null&&player.status==6)
			return;
		
		GamePlayer curPlayer=null;
		GamePlayer temp=null;
		// A non-negative actPlayerID makes this a UID lookup, and the seat is then ignored.
		temp = findGamePlayer((short) seatID, actPlayerID);
		if(temp!=null&&player!=null){
			temp.copyFrom(player);
		}
		curPlayer=temp!=null?temp:player;
			
		// Event IDs 1 and 17 share the reconnect path, 15 is only logged, and unknown IDs go
		// straight to the soft-key rebuild.
		switch(eventID)
		{
			case 1:
			case 17:
				roomEvenReline(actPlayerID);
				break;
			case 2:
				roomEvenLeave(seatID, actPlayerID);
				break;
			case 3:
				roomEvenSitDown(curPlayer);
				break;
			case 4: 
				roomEvenStandUp(curPlayer, seatID, actPlayerID);
				break;
			case 5:
				roomEvenHand(seatID, actPlayerID,curPlayer);
				break;
			// Game open: vibrate for 200 ms and bring this window to the front.
			case 9:
				System.out.println("--EV_GAMEOPEN--");
				QQGameSystem.getInstance().vibrate(200);
				QQGameSystem.show(this);
				break;
			case 10:
				roomEventGameClose(curPlayer, seatID, actPlayerID);
				break;
			case 11:
				roomEvenPointUpdate(curPlayer);
				break;
			// The number of extra bytes selects the kick message: four bytes carry the kicker's
			// number and six bytes carry a reason code.
			case 13:
				roomEvenKicked(actPlayerID, otherInfo==null?0:(short)otherInfo.length , otherInfo,curPlayer);
				break;
			case 15:
				System.out.println("roomEvenReline EV_BECANCELD");
				break;
			case 16:
				roomEvenOffLine(seatID,actPlayerID);
				break;
			default:
				break;
		}
		initSoftCMD();
	}

	
	
	/**
	 * Drops everything up to and including the first colon, so "Tom:hi" becomes "hi", and text
	 * without a colon is kept whole. The message sound plays when the sender is seated with a
	 * status other than 6. The text goes to the first seat whose UID matches, so a sender who is
	 * not seated gets no bubble and no history entry.
	 */
	public void executeChat(String content,long actPlayerID) {
		System.out.println("executeChat chatInfo:"+content+" uin:"+actPlayerID);
		if(content==null)
			return;
		int b=content.indexOf(":");
		String text=null;
		if(b!=-1){
			text=content.substring(b+1);
		}
		else
			text=content;
		GamePlayer player=findGamePlayer(AllZoneID, actPlayerID);
		if(player!=null&&player.status!=6)
			SoundPlayer.playSound("/msg.mid", false);
		for(int a=0;a<(gamePlayerList!=null? gamePlayerList.length:0);a++){
			if(gamePlayerList[a]!=null&&gamePlayerList[a].UID==actPlayerID){
				appendChatPoPo(gamePlayerList[a], text);
				GameChatWindow.addMessage(gamePlayerList[a], text);

				return;
			}
		}
		return ;
	}

	/**
	 * The UID takes priority: a UID of 0 or more searches every seat and returns null if none
	 * matches, even when seatID is valid. Only a negative UID falls back to the seat index, and an
	 * out-of-range seat gives null.
	 */
	public GamePlayer findGamePlayer(short seatID,long UID){
		if(gamePlayerList==null)
			return null;
		if(UID>=0){
			for (int i = 0; i < gamePlayerList.length; i++) {
				if (gamePlayerList[i] != null&& gamePlayerList[i].UID==UID) {

					return  gamePlayerList[i];
				}
			}
			return null;
		}
		else if(seatID>=0&&seatID<gamePlayerList.length)
			return gamePlayerList[seatID];
		

		return null;
	}
	/**
	 * cmd false is the leave-table path; it returns null when not gaming, and the caller then
	 * leaves at once. cmd true is the exit path; it returns the plain exit question outside a game
	 * and the forced-quit text during one.
	 */
	public String getAskQuitContent(boolean cmd){
		if (!cmd) {
			if (cannotQuit()) {
				return getForceLeaveTipStr();
			} else {
				return null;
			}
		} else {
			if (cannotQuit()) {
				return getForceQuitTipStr();
			} else {
				return "是否退出游戏？";
			}
		}
	}
	public Component getChatPoPoBack(int seatID){
		return null;
	}

	protected String getForceLeaveTipStr() {
		return null;
	}
	protected String getForceQuitTipStr() {
		return null;
	}
	
	public Timer getHandupClock() {
		return handupClock;
	}
	/**
	 * Returns -1 when no countdown is running.
	 */
	public int getHandupClockTimer() {
		return handupClock!=null? handupClock.getTimes():-1;
	}
	// 返回menu子项的索引
	protected int getIndexByComp(Component cpn){
		for(int a=0;a<(menuRecord!=null? menuRecord.length:0);a++){
			if(menuRecord[a]==cpn){
				return a;
			}
		}
		return -1;
	}

	/**
	 * Finds the first threshold above the score and returns the index just before it, never below
	 * 0. With levelPoint {0, 100, 500}: score 250 stops at index 2 and returns 1, 600 runs off the
	 * end at 3 and returns 2, and -5 stops at 0 and is clamped to 0.
	 */
	public static int getLevelIndex(int score){
		int a=0;
		for(;a<levelPoint.length;a++){
			if(score<levelPoint[a]){
				break;
			}
		}
		a-=1;
		return a<0? 0:a;
	}
	
	public static String getLevelName(int score){
		return levelName[getLevelIndex(score)];
	}
	
	@Override
	public void hideNotify() {
		super.hideNotify();
		showing=false;
		if(!QQGameSystem.existGameWindow()){
			GameChatWindow.removeHistoryList();
			clearHandUpClock();//离开桌子后停止举手计时
			recycle();
		}
	}
	/**
	 * Stores the seat state and the players through initGameWindow2. It then either ends a game
	 * still marked as running or shows the zone tip, and finally asks for a 30-tick countdown,
	 * which leaves a running clock with 30 or fewer ticks unchanged.
	 */
	public void initGameWindow(short zoneSvrID,short myZoneID,short myRoomSvrID,short myRoomID,short myTableID
			,short mySeatID,GamePlayer[] playerList,String myZoneName,String myRoomName){
		initGameWindow2(zoneSvrID, myZoneID, myRoomSvrID, myRoomID, myTableID, mySeatID, playerList, myZoneName, myRoomName);
		if(gaming)
		{
			notifyGameOverForSwitchTable();
			notifyGameOver();
		}
		else{
			showLocationZoneInfo();
		}
		System.out.println("initGameWindow");
		startHandUpClock(30);//加入桌子后要启动计时
	}
	public void initGameWindow2(short zoneSvrID,short myZoneID,short myRoomSvrID,short myRoomID,short myTableID
			,short mySeatID,GamePlayer[] playerList,String myZoneName,String myRoomName){
		GameWindow.myZoneID=myZoneID;
		GameWindow.myRoomSvrID=myRoomSvrID;
		GameWindow.myRoomID=myRoomID;
		GameWindow.myTableID=myTableID;
		GameWindow.mySeatID=mySeatID;
		
		GameWindow.myZoneName=myZoneName;
		GameWindow.myRoomName=myRoomName;
		System.out.println("initGameWindow2 myZoneID="+GameWindow.myZoneID                             
				+",myRoomSvrID="+GameWindow.myRoomSvrID                           
				+",myRoomID="+GameWindow.myRoomID
				+",myTableID="+GameWindow.myTableID
				+",mySeatID="+GameWindow.mySeatID
				+",myZoneName="+GameWindow.myZoneName
				+",myRoomName="+GameWindow.myRoomName
				+" playerList:"+(playerList==null? 0:playerList.length));
		// Every seat is emptied before the new list is added, so players from an earlier table
		// never remain.
		for(int a=0;a<gamePlayerList.length;a++){
			gamePlayerList[a]=null;
		}
		if(playerList!=null)
		for(int a=0;a<playerList.length;a++){
			addGamePlayer(playerList[a]);
		}
		// Removes the zone tip left from an earlier table; initGameWindow shows a new one
		// afterwards when no game is running.
		initSoftCMD();
		this.clearLocationZoneInfo();
	}

	/**
	 * Counts the same way as checkHandTimer, but it always starts a countdown for a waiting
	 * player: ten ticks when every other seat has raised and thirty otherwise. It reads the array
	 * at mySeatID directly, so a valid seat must already be assigned.
	 */
	protected void initHandUpClock() {
			GamePlayer player=gamePlayerList[mySeatID];
			if(player!=null&& (player.status==1||player.status==2)){
				int number = 0;
				for (int a = 0; a < gamePlayerList.length; a++) {
					if (gamePlayerList[a] != null && gamePlayerList[a].status==3
							&& gamePlayerList[a].seatID != mySeatID) {
						// 统计其他已举手的玩家
						number++;
					}
				}
				if (number == gamePlayerList.length - 1) {
					startHandUpClock(10);
				} else{
					startHandUpClock(30);
				}
			}
	}
	
	public void initLevel(){
		
	}
	
	/**
	 * Soft keys are rebuilt only outside a game. The second key is the raise-hand item, unless the
	 * local player has already raised (status 3), in which case it is left empty.
	 */
	public void initSoftCMD(){
		if (!gaming) {
			this
					.setCmdBarBgColor(default_CMDBarBGColor);
			this.setCmdSize(100, 40);
			GamePlayer player=this.findGamePlayer(mySeatID, -1);
			if(player!=null)
				this.setSoftCMD(CMD_menu, player.status==3?null:CMD_handup);
		}
	}

	public boolean isGaming() {
		return gaming;
	}

	public boolean isShowing() {
		return showing;
	}

	public boolean isShowingGameOverUI(){
		return this.gameOverUI!=null;
	}
	public boolean isShowingReadygo(){
		return this.ready_go!=null;
	}
	@Override
	public boolean itemAction(Object item,Component cm) {
		if(super.itemAction(item,cm)){
			return true;
		}
		// Handles dialog results from the common resource pack. Scene 4 is the leave confirmation.
		// Scene 2 is the switch-or-leave dialog used for kicks and hand-up timeouts, where sprite
		// 0 switches and sprite 1 leaves. Scene 3 is the yes/no dialog, where sprite 0 closes it
		// and sprite 1 carries out the action.
		if(cm!=null&&cm instanceof StudioWindow&&((StudioWindow)cm).getScene()!=null){
			int id=((StudioWindow)cm).getScene().id;
			if(item instanceof Sprite)
			if(((StudioWindow)cm).getPath()=="/Comm.pak"){
				if(id==4){
					switch(((Sprite)item).id){
					case 0:{
						if(cm==askLeaveComfirmDialog){
							sendLeaveRoomMsg(GameWindow.myRoomSvrID, GameWindow.myRoomID);	//发退桌请求
							QQGameSystem.show(ZoneScene.createZoneListScene(true,null));
							return true;
						}
					}break;
					}
				}
				else if(id==2){//0　换桌　1　退出
					switch(((Sprite)item).id){
					case 0:{
						if(cm==roomEvenKickedDialog
								||cm==handUpTimeoutDialog){
							GameChatWindow.removeHistoryList();
							// Switching tables clears chat, stops the countdown, shows the waiting
							// screen and asks the server for a quick seat in the same zone.
							notifySwitchTable();
							this.showChangeDesk();
							MsgHandle.sendQuickPlayMsg((short)4,myZoneID);
							((StudioDialog)cm).dispose();
						}	
						return true;
					}
					case 1:
					{
						if(cm==roomEvenKickedDialog
								||cm==handUpTimeoutDialog){
							QQGameSystem.show(ZoneScene.createZoneListScene(true,null));
							sendLeaveRoomMsg(GameWindow.myRoomSvrID, GameWindow.myRoomID);//发退桌请求
							((StudioDialog)cm).dispose();
						}
						return true;
					}
					}
				}else if(id==3){
					switch(((Sprite)item).id){
					case 0:{
						if(cm==askExitDialog){
							askExitDialog.dispose();
						}
						else if(cm==askLeaveComfirmAndCancelDialog){
							askLeaveComfirmAndCancelDialog.dispose();
						}
						return true;
					}
					case 1:{
						// Exiting the game sends a leave request, pauses 100 ms, then quits the
						// app.
						if(cm==askExitDialog){
							sendLeaveRoomMsg(GameWindow.myRoomSvrID, GameWindow.myRoomID);
							try {
								Thread.sleep(100);
							} catch (Exception e) {
							}
							((QQGameActivity)QQGameSystem.getInstance().getActivity()).quitApp();
						}
						else if(cm==askLeaveComfirmAndCancelDialog){
							sendLeaveRoomMsg(GameWindow.myRoomSvrID, GameWindow.myRoomID);
							QQGameSystem.show(ZoneScene.createZoneListScene(true,null));
						}
						return true;
					}
					}
				}
			}
		}
		if (item == this.CMD_menu) {
			this.showPopMenu();
			initSoftCMD();
			return true;
		}
		// The countdown reports to this listener, and only a call where the remaining count is
		// zero outside a game acts. The timeout dialog goes just under the top pop component when
		// that is a settings or help window or the kick dialog; otherwise all pops are cleared and
		// it is shown directly. A leave request is sent in both cases.
		if (item == handupClock) {
			if(!isGaming()&&handupClock.getTimes()==0)
			{
				handUpTimeoutDialog=UtilTools.createChangeDeskAndLeaveDialog("对不起，由于您长时间没有开始，服务器请您离开座位！");
				handUpTimeoutDialog.setCloseDialogKeyEventBack(false);
				handUpTimeoutDialog.setActionListener(this);
				handUpTimeoutDialog.setActionSprite(handUpTimeoutDialog.getSpriteInInLayout(1));
				if(getPopComponentsCount()>0&&(
						this.getPopComponent() instanceof SettingScene||
						this.getPopComponent() instanceof HelpScene||
						this.hasPopComponent(this.roomEvenKickedDialog))){
					this.insertPopComponent(handUpTimeoutDialog,
							this.getPopComponentsCount()-1);
				}
				else{
					removeAllPopComponent();
					handUpTimeoutDialog.showAsDialog(this);
				}
				handUpTimeoutDialog.setPosition((width-handUpTimeoutDialog.getWidth())/2, 
						(height-handUpTimeoutDialog.getHeight())/2);

				sendLeaveRoomMsg(GameWindow.myRoomSvrID, GameWindow.myRoomID);
			}
			
			return true;
		}

		// Outside a game there is no question and the player leaves the table at once. During a
		// game a confirmation is shown, and the scene 3 branch above handles the answer.
		if(item==this.item_LeaveGame){
			Report.clicMenu(105, this.getIndexByComp(item_LeaveGame), -1);
			String b=this.getAskQuitContent(false);
			if(b!=null){
				this.askLeaveComfirmAndCancelDialog=UtilTools.showYesAndNoDialog(b);
				askLeaveComfirmAndCancelDialog.setActionListener(this);
				askLeaveComfirmAndCancelDialog.setCloseDialogKeyEventBack(false);
				askLeaveComfirmAndCancelDialog.setActionSprite(askLeaveComfirmAndCancelDialog.getSpriteInInLayout(0));
			}
			else{
				sendLeaveRoomMsg(GameWindow.myRoomSvrID, GameWindow.myRoomID);
				QQGameSystem.show(ZoneScene.createZoneListScene(true,null));
			}
			return true;
		}
		
		if(item==this.CMD_quit_confirm){
			sendLeaveRoomMsg(GameWindow.myRoomSvrID, GameWindow.myRoomID);
			QQGameSystem.show(ZoneScene.createZoneListScene(true,null));
			return true;
		}
		// Closes any game-over UI and restores the zone tip before asking for the exit
		// confirmation.
		if(item==this.item_exitGame||item==CMD_leave){
			if(isShowingGameOverUI()){
				clearGameOverUI();
				this.showLocationZoneInfo();
				gameOverTimer=null;
			}
			if(item==item_exitGame)
				Report.clicMenu(105, this.getIndexByComp(item_exitGame), -1);
			askExitDialog=UtilTools.showYesAndNoDialog(
					getAskQuitContent(true));
			askExitDialog.setActionListener(this);
			askExitDialog.setCloseDialogKeyEventBack(false);
			askExitDialog.setActionSprite(askExitDialog.getSpriteInInLayout(0));
			return true;
		}
		if(item==this.CMD_exit_confirm){
			sendLeaveRoomMsg(GameWindow.myRoomSvrID, GameWindow.myRoomID);
			QQGameSystem.getQQGameInstance().getView().exit();
			try {
				Thread.sleep(100);
			} catch (Exception e) {
			}
			((QQGameActivity)QQGameSystem.getInstance().getActivity()).quitApp();
			return true;
		}

		// The order of steps matters. The local status becomes 3 before initSoftCMD, so the
		// raise-hand key disappears, and before notifyHandUp, so that method sees a non-waiting
		// status and stops the countdown. The server is told in between.
		if(item==this.CMD_handup){
			Report.itemCountAdd(17);
			findGamePlayer(mySeatID, -1).status=3;
			this.addToFreshRect(0, 0, width, height);
			this.initSoftCMD();
			this.sendRaiseHandMsg();
			this.notifyHandUp();
			return true;
		}

		if(item==this.item_Chat){
			Report.clicMenu(105, this.getIndexByComp(item_Chat), -1);
			showChatScene();
			return true;
		}
		if(item==this.item_PlayerInfo){
			return true;
		}
		
		// Switching tables from the menu or the soft key also drops a pending game-over timer and
		// its UI.
		if(item==this.item_SwitchTable||item==this.CMD_SwitchTable){
			GameChatWindow.removeHistoryList();
			if(item==item_SwitchTable)
			Report.clicMenu(105, getIndexByComp(item_SwitchTable), -1);
			if(this.gameOverTimer!=null){
				clearGameOverUI();
				this.showLocationZoneInfo();
				gameOverTimer=null;
				
			}
			notifySwitchTable();
			this.showChangeDesk();
			MsgHandle.sendQuickPlayMsg((short)4,myZoneID);
			return true;
		}
		if(item==this.item_Setting){
			Report.clicMenu(105, getIndexByComp(item_Setting), -1);
			this.showSettingScene(false);
			return true;
		}
		if(item==this.item_Help){
			Report.clicMenu(105, getIndexByComp(item_Help), -1);
			this.showHelp();
			return true;
		}
		// Expiry of the game-over timer and the continue key both close the game-over UI, restore
		// the zone tip and reset game data; clearing the UI also restarts the countdown.
		if(item==this.gameOverTimer
				||item==CMD_continue){
			if(item==CMD_continue)
				Report.itemCountAdd( 17);
			if(this.isShowingGameOverUI()){
				clearGameOverUI();
				this.showLocationZoneInfo();
			}
			resetGameData();
			gameOverTimer=null;
			return true;
		}
		
		if(item==this.item_Auto){
			this.TrustType=TRUST_HAND;
			updateAutoStatus();
			return true;
		}
		// A trust imposed by the system cannot be cancelled, so the player gets a tip instead.
		if(item==this.item_CancelAuto){
			if(TrustType!=TRUST_SYSTEM){
				this.TrustType=TRUST_NO;
				updateAutoStatus();
			}
			else
				this.setTipInfo("你已经超时两次，将被系统托管至游戏结束。");
			return true;
		}
		if(item==this.CMD_kick_confirm){
			QQGameSystem.show(ZoneScene.createZoneListScene(true,null));
			sendLeaveRoomMsg(GameWindow.myRoomSvrID, GameWindow.myRoomID);//发退桌请求
			return true;
		}
		return false;
	}
	@Override
	public boolean keyPressed(int keyCode) {
		if(super.keyPressed(keyCode)){
			return true;
		}
		return false;
	}
	
	public void loadLayout(){
		ResManager.getCommGameProject();
		addToFreshRect(0, 0, width, height);
	}
	/**
	 * Ends the game locally: it clears trust, returns the local player to status 2 unless already
	 * raised, and closes every pop component. With a game-over UI, the command bar is hidden and a
	 * single ten-second timer starts, and the countdown waits until that UI is cleared; without
	 * one, the countdown starts now. The local seat must hold a player.
	 */
	public void notifyGameOver(){
		System.out.println("notifyGameOver gaming:"+gaming);
		QQGameSystem.getInstance().getView().maskUserEvent=8;
		
		this.gaming=false;
		
		TrustType=TRUST_NO;

		if(this.gamePlayerList[mySeatID].status!=3)
			this.gamePlayerList[mySeatID].status=2;

		if(this.getPopComponent()!=null){
			this.getPopComponent().hideNotify();
			removeAllPopComponent();
		}
		gameOverUI=createGameOverUI();

		if(gameOverUI!=null){
			this.setCmdSize(-1, 0);
			this.addPopComponent(gameOverUI);
			gameOverTimer=new Timer();
			gameOverTimer.setActionListener(this);
			gameOverTimer.start(10000, 1);
		}
		else{//如果有游戏结束UI的话就不需要举手计时器，由继续键来清除。
			initHandUpClock();//游戏结束重计
		}
		this.initSoftCMD();
	}
	public void notifyGameOverForSwitchTable(){}
	/**
	 * Shows the ready-go component if one is created, marks every seated player as status 4,
	 * removes the arrival and zone notices, and sets gaming last.
	 */
	public void notifyGameStart(){
		System.out.print("notifyGameStart");
		ready_go=createReadyGo();
		if(this.getPopComponent()!=null){
			this.getPopComponent().hideNotify();
			removeAllPopComponent();
		}
		if(ready_go!=null){
			this.addPopComponent(ready_go);	
		}
		for(int a=0;a<this.gamePlayerList.length;a++){
			if(gamePlayerList[a]!=null)
				gamePlayerList[a].status=4;
		}
		this.clearUserGetInInfo();
		this.clearLocationZoneInfo();
		gaming=true;

	}
	/**
	 * Closing the game-over UI here restarts the countdown, and the check that follows stops it
	 * again once the local player is no longer at status 1 or 2.
	 */
	public void notifyHandUp() {
		System.out.print("notifyHandUp");
		if(isShowingGameOverUI()){
			clearGameOverUI();
			showLocationZoneInfo();
		}
		GamePlayer player=this.findGamePlayer(mySeatID, -1);
		if(player!=null&& (
				(player.status!=1)&&(player.status!=2))){
			clearHandUpClock();
		}
	}
	public void notifyReadyGoShowOver(){
		System.out.println("notifyReadyGoShowOver");
	}
	
	public void notifySwitchTable() {
		System.out.println("notifySwitchTable");
		clearUserGetInInfo();
		clearHandUpClock();
	}

	@Override
	public void paint(Canvas canvas) {
		super.paint(canvas);
		if(gamePlayerList!=null)
			for(int a=0;a<gamePlayerList.length;a++){
				GamePlayer player=gamePlayerList[a];
				if(player!=null){
					this.drawHead(canvas, player);
					if(!gaming){
						if(player.status==3)
							this.drawHandUp(canvas, player, state_handup);
					}
				}
			}
	}
	@Override
	public void paintPopComponents(Canvas canvas){
		super.paintPopComponents(canvas);
		if(ready_go!=null){
			ready_goFrame--;
			if(ready_goFrame<=0){
				removePopComponent(ready_go);
				ready_go=null;
				notifyReadyGoShowOver();
			}
		}
	}
	public void parseChatMsg(Object data) {
		
		BytesReader r=(BytesReader)data;
		String content = null;	//对话内容
		int actPlayerID=0;		//说话的人
		try {
			// An empty or negative length ends here without dispatching. If a read fails later,
			// content stays null and executeChat returns at once.
			short len = r.readShort();
			if(len < 1 )
				return;
			content = GameMsgData.getString(r, len);
			actPlayerID=r.readInt();
		} catch (IOException e) {
		}
		executeChat(content,actPlayerID);
	}

	/**
	 * Skips six bytes, then reads a length-prefixed reason. A read failure leaves the reason
	 * empty, which executeKick replaces with its default text.
	 */
	public void parseKickMsg(Object data) {
		BytesReader r=(BytesReader)data;
		System.out.println("parseKickMsg");
		String reason = "";
		try {
			r.skip(6);
			reason = GameMsgData.getString(r, r.readShort());
		} catch (IOException e) {
			e.printStackTrace();
		}
		executeKick(reason);
	}

	// 房间事件分发
	public void parseRoomEvent(Object data) {
		// A failed count read leaves num at 0, so no record is processed.
		BytesReader r=(BytesReader)data;
		byte eventID = 0;
		short num = 0;

		try {
			num=r.readShort();// 事件数量
		} catch (IOException e) {
		}
		
		byte[] otherInfo=null;
		byte flag = 0;
		byte seatID = 0;
		short tableID = 0;
		int actPlayerID = 0;
		GamePlayer player=null;
		// Each record is: byte event, int (skipped), int actor, short table, byte seat, byte flag,
		// the player block only when flag is 1, then a short length and that many bytes.
		// executeRoomEven runs for each record as it is read, with that record's own player.
		for(int a=0;a<num;a++){
			try{
				eventID=r.readByte();
				r.readInt();
				actPlayerID = r.readInt();
				tableID=r.readShort();
				seatID = r.readByte();
				flag = r.readByte();
				
				player=null;
				if(flag==1){// 带有玩家信息
					player=GameMsgData.getPlayerInfo(r);
				}
				
				short length = r.readShort();
				if (length < 0)
					throw new IOException("invalid otherInfo length:" + length);
				otherInfo = new byte[length];
				for (int i = 0; i < length; i++) {
					otherInfo[i] = r.readByte();
				}
				executeRoomEven(eventID, player, actPlayerID, tableID, seatID, flag, otherInfo);
			}catch(IOException e){
				// A failed record is printed, and the loop carries on with the next record from
				// wherever the reader stopped.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Releases the loaded project, if any, and stops background sound.
	 */
	public void recycle() {
		if(this.getProject()!=null)
			this.getProject().recycle();
		SoundPlayer.stopBackgroundSound();
	}
	/**
	 * Uses the same rule as findGamePlayer: a UID of 0 or more matches by UID only. A negative UID
	 * clears whatever the seat holds, including an empty slot, and still returns true.
	 */
	public boolean removeGamePlayer(short seatID,long UID) {
		if(gamePlayerList==null)
			return false;
		if(UID>=0){
			for (int i = 0; i < gamePlayerList.length; i++) {
				if (gamePlayerList[i] != null&& gamePlayerList[i].UID==UID) {
					this.remove(this.gamePlayerList[i]);
					gamePlayerList[i] = null;
					this.freshInfoTab();
					return true;
				}
			}
			
		}
		else if(seatID>=0&&seatID<gamePlayerList.length){
			this.remove(this.gamePlayerList[seatID]);
			gamePlayerList[seatID] = null;
			this.freshInfoTab();
			return true;
		}
		return false;
	}

	
	public void resetGameData() {
		
	}
	
	/**
	 * A raise-hand event marks the player only outside a game, while the all-raised check runs in
	 * both cases.
	 */
	public void roomEvenHand(byte cSeatID,int sActPlayerID,GamePlayer player){
		System.out.println("roomEvenHand cSeatID:"+cSeatID
				+",sActPlayerID:"+sActPlayerID+",player:"+player);
		if(player!=null&&!isGaming())
		{
			player.status=3;
			this.addToFreshRect(0, 0, width, height);
		}
		checkHandTimer();
	}
	
	/**
	 * For the local player who is not viewing, the extra bytes choose the message: four bytes are
	 * read as the kicker's number, six bytes give a reason code from bytes 5 and 6, and any other
	 * length shows the generic text. Example: bytes 00 00 00 00 00 01 give code 1, the
	 * repeated-login text. The countdown stops, and no dialog is shown while the root is the
	 * waiting screen. Other players' kicks remove them from their seats.
	 */
	public void roomEvenKicked(long sActPlayerID,short sOtherInfoLength, byte[] otherInfo,GamePlayer player) {
		System.out.println("roomEvenKicked sActPlayerID:"+sActPlayerID+",sOtherInfoLength:"+sOtherInfoLength
			+",otherInfo:"+otherInfo);
		String msg = null;
		if(!isViewGame&&sActPlayerID==QQGameSystem.currUinPwd.uin){
			
			if(sOtherInfoLength==4)// 被其他玩家踢出，附带对方的QQ号
			{
				ByteArrayInputStream inputStream =new ByteArrayInputStream(otherInfo);
				DataInputStream din = new DataInputStream(inputStream);
				int kickerUin  = 0;
				try {
					kickerUin = din.readInt();
				} catch (IOException e) {
				}
				msg="您被QQ号为"+kickerUin+"的玩家踢出桌子!";
			}
			else if(sOtherInfoLength==6)// 被系统请离，第5、6字节为原因
			{
				byte[] reasonBytes={otherInfo[4],otherInfo[5]};
				ByteArrayInputStream inputStream =new ByteArrayInputStream(reasonBytes);
				DataInputStream din = new DataInputStream(inputStream);
				short reasonId = -1;
				try {
					reasonId = din.readShort();
				} catch (IOException e) {
				}
				String reason;
				if(reasonId==KICK_upgrade)
					reason="由于系统升级,";
				else if(reasonId==KICK_multilogin)
					reason="由于重复登陆,";
				else if(reasonId==KICK_dull)
					reason="由于游戏长时间未开始,";
				else if(reasonId==KICK_clear)
					reason="竞技活动专用,";
				else if(reasonId==KICK_offline)
					reason="由于掉线,";
				else if(reasonId==KICK_nomoney)
					reason="由于财富值不够,";
				else
					reason="未知原因(ID:"+reasonId+")";
				msg=reason+"系统请您离开!";
			}
			else
				msg="系统请您离开!";
			clearHandUpClock();
			
			if(!(SystemManager.getRoot() instanceof GaugeScene))
			{
				roomEvenKickedDialog=UtilTools.createChangeDeskAndLeaveDialog(msg);
				roomEvenKickedDialog.setCloseDialogKeyEventBack(false);
				roomEvenKickedDialog.setActionListener(this);
				roomEvenKickedDialog.setActionSprite(roomEvenKickedDialog.getSpriteInInLayout(1));
				
				// The kick dialog goes under the top pop component when that component is a
				// settings or help window or has a higher pop priority; otherwise it replaces all
				// pops.
				if(getPopComponentsCount()>0&&(
						this.getPopComponent() instanceof SettingScene||
						this.getPopComponent() instanceof HelpScene||
						this.hasPopComponent(this.roomEvenKickedDialog)
						||
						this.getPopComponent().popPriority>this.roomEvenKickedDialog.popPriority)){
					this.insertPopComponent(roomEvenKickedDialog,
							this.getPopComponentsCount()-1);
				}
				else{
					removeAllPopComponent();
					roomEvenKickedDialog.showAsDialog(this);
				}
				roomEvenKickedDialog.setPosition((width-roomEvenKickedDialog.getWidth())/2, 
						(height-roomEvenKickedDialog.getHeight())/2);
			}
		}
		else if(!isViewGame&&sActPlayerID!=QQGameSystem.currUinPwd.uin
				){//别人被踢的通知
			System.out.println("--OtherMan_beKicked--" + sActPlayerID);
			removeGamePlayer((short)-1, sActPlayerID);
		}
		else if(isViewGame){
			if(sActPlayerID==QQGameSystem.currUinPwd.uin)
				cancelViewGame(true);
			else
				removeGamePlayer((short)-1, sActPlayerID);
		}
	}

	/**
	 * The lookup result is discarded; removal follows the same UID-first rule.
	 */
	public void roomEvenLeave(byte cSeatID,long actPlayerID) {
		System.out.println("roomEvenLeave cSeatID:"+cSeatID
				+",actPlayerId:"+actPlayerID);
		findGamePlayer(cSeatID, actPlayerID);
		removeGamePlayer(cSeatID, actPlayerID);

	}

	/**
	 * Looks up the seat only, and sets status 5 when the UID in that seat matches.
	 */
	public void roomEvenOffLine(byte cSeatID,long sActPlayerID) {
		System.out.println("roomEvenOffLine cSeatID:"+cSeatID
				+",sActPlayerID:"+sActPlayerID);
		GamePlayer player=findGamePlayer(cSeatID, -1);
		if(player!=null){
			if(sActPlayerID==player.UID){
				player.status=5;
			}
		}
	}

	public void roomEvenPointUpdate(GamePlayer player) {
		System.out.println("roomEvenPointUpdate player:"+player);
		
	}

	/**
	 * A reconnect restores status 4 to the matching player, but only during a game.
	 */
	public void roomEvenReline(int cUID) {
		System.out.println("roomEvenReline cUID:"+cUID);
		
		if (isGaming()) {
			for (int i = 0; i < gamePlayerList.length; i++) {
				GamePlayer player=gamePlayerList[i];
				if (player != null&&player.UID==cUID) {
					player.status=4;
					return;
				}
			}
		}
	}

	/**
	 * The arrival notice is shown only while the zone tip exists, outside a game, and for users
	 * other than the local one. Any failure while building it is printed and ignored.
	 */
	public void roomEvenSitDown(GamePlayer player) {
		System.out.println("roomEvenSitDown player:"+player);
		
		this.addGamePlayer(player);
		
		if(this.locationZoneInfo!=null
				&&!gaming
				&&player.UID!=QQGameSystem.currUinPwd.uin
				){
			try {
				showUserGetInInfo(player);
	    	}catch (Exception e2) {
	    		e2.printStackTrace();
			}
		}
	}

	/**
	 * Ignored for null or status-6 players. During a game with forceGameOverWhenStandup set, the
	 * game ends before the seat is cleared.
	 */
	public void roomEvenStandUp(GamePlayer player,byte cSeatID, long actPlayerID) {
		System.out.println("roomEvenStandUp cSeatID:"+cSeatID
				+",sActPlayerID:"+actPlayerID);
		if(player==null || player.status == 6)
			return;
		if(gaming&&forceGameOverWhenStandup){
			notifyGameOver();
		}
		removeGamePlayer(cSeatID, actPlayerID);
		this.addToFreshRect(0, 0, width, height);
	}

	public void roomEventGameClose(GamePlayer player,byte cSeatID,int SActPlayerID) {
		System.out.println("roomEventGameClose");
		
		QQGameSystem.show(this);
	}

	// 向服务器发送举手消息
	public void sendRaiseHandMsg() {

		byte[] msg = SocketCommunicatorCenter.getFixHeadWriter((short)113, (short)10).toSocketMsgByteArray();

		QQGameSystem.getQQGameInstance().sendSocketMsg(msg);
		System.out.println("sendRaiseHandMsg");
	}

	public void setChatPoPoPosition(GamePlayer player,Component cpn){
		
	}
	
	public void setChatWinPos(Component cpn){
		cpn.setPosition((width-cpn.getWidth())/2, (height-cpn.getHeight())/2);
	}

	protected void setHandupClockPreWarnSound(){

	}


	protected void setHandupClockPreWarnVibarte() {
		
	}
	/**
	 * Replaces the previous tip component with a new one from createTipInfo.
	 */
	public void setTipInfo(String info){
		if(tipInfo!=null){
		remove(tipInfo);
		}
		tipInfo=createTipInfo(info);
		append(tipInfo);
	}
	
	/**
	 * Clears all pops, shows a waiting screen whose back target is this window, and tells the
	 * system that a game start is expected.
	 */
	protected void showChangeDesk() {
		
		this.removeAllPopComponent();
		
		GaugeScene scene=new GaugeScene(null,null,null,3, null);
		scene.setBackUI(this);
		QQGameSystem.waitGameStart();

	QQGameSystem.show(scene);	
	}
	public boolean showGamePlayerInfo(int x,int y){
		return false;
	}
	public boolean showGamePlayerInfo(GamePlayer player){
		return false;
	}
	protected void showHelp() {
		HelpScene d=new HelpScene("/CommHall.pak");
		d.setPosition((width-d.getWidth())>>1, 
				(height-d.getHeight())>>1);
		d.showAsDialog(this);
		
	}

	public void showLocationZoneInfo(){
		locationZoneInfo=this.createTipInfo(GameWindow.myZoneName);
		append(locationZoneInfo);
	}
	
	public final void showNoticationInfo(String info){
	}
	private void showChatScene(){
		GameChatWindow msg=new GameChatWindow();	
		msg.setBackUI(this);
		msg.setPosition((this.width-msg.getWidth())>>1,(this.height-msg.getHeight())>>1);
		msg.showAsDialog(this);
	}
	
	@Override
	public void showNotify()
	{
		super.showNotify();
		showing=true;
	}
	
	/**
	 * The switch-table item is unfocusable during a game. The menu order must match menuRecord,
	 * which is built only once.
	 */
	public void showPopMenu(){
		PopMenu menu=new PopMenu(null,this);
		this.item_SwitchTable.focusable=!isGaming();
		menu.setMenu(
				new Component[]{
				this.item_Chat,
				this.item_PlayerInfo,
				this.item_SwitchTable,
				this.item_Setting,
				this.item_Help,
				this.item_LeaveGame,
				this.item_exitGame
		});
		if(menuRecord==null){
			menuRecord=new Component[]{
					this.item_Chat,
					this.item_PlayerInfo,
					this.item_SwitchTable,
					this.item_Setting,
					this.item_Help,
					this.item_LeaveGame,
					this.item_exitGame
			};
		}
		menu.show();
	}
	/**
	 * closeOnMenu sets whether the menu key closes the settings dialog.
	 */
	public void showSettingScene(boolean closeOnMenu)
	{
		SettingScene window=new SettingScene();
		window.setBackUI(this);
		window.setCloseDialogKeyEventMenu(closeOnMenu);
		window.setPosition((this.width-window.getWidth())>>1,(this.height-window.getHeight())>>1);
		window.showAsDialog(this);
	}

	/**
	 * Wraps the notice in a three-second, one-shot, zero-size timer and replaces the previous
	 * notice.
	 */
	public void showUserGetInInfo(GamePlayer player) {
		System.out.println("showUserGetInInfo player:"+player);
		Timer timer = new Timer();
		timer.visible=true;
		timer.append(createUserGetInInfo(player));
		timer.setSize(0, 0);
		timer.setActionListener(this);
		timer.start(3000, 1);
		this.remove(userInfo);
		userInfo=timer;
	}
	
	public void startGameOffLine(){
	}
	
	/**
	 * Ticks once per second for the given count and passes times*1000-5000 as the third value,
	 * 5000 ms less than the full run: 25000 for 30 ticks and 5000 for 10. A running clock is
	 * restarted only when more ticks remain than requested, so the countdown can shrink but never
	 * grow; for example, 12 left and a request for 30 keeps 12.
	 */
	protected void startHandUpClock(int times){
		System.out.println("startHandUpClock frequencyTime:1000,times:"+times);
		if(handupClock==null){
			handupClock=new Timer();
			handupClock.setActionListener(this);
			handupClock.start(1000, times, times*1000-5000);
		}
		else if(handupClock.getTimes()>times){
			handupClock.start(1000, times, times*1000-5000);
		}
		setHandupClockPreWarnSound();
		setHandupClockPreWarnVibarte();
	}
	
	@Override
	public boolean touchEventUp(int x, int y) {
		if(super.touchEventUp(x,y))
			return true;

		if(gamePlayerList!=null){
			if(showGamePlayerInfo(x, y))
			{
				return true;
			}
			else{
				for(int a=0;a<gamePlayerList.length;a++){
					if(gamePlayerList[a]!=null
							&&gamePlayerList[a].collidesWithRect(x, y, 0, 0)){
						return showGamePlayerInfo(gamePlayerList[a]);
					}
				}
			}
		}
		return false;
	}
	
	public void updateAutoStatus(){
	}
	
}
