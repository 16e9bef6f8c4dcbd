/*
 * Builds and sends the login request for command 100 and decodes its reply, which reaches
 * parseLogin through execute. sendLoginMsg first stores the account and login flag in shared
 * static state, resets the dialog ID to -1 and starts the socket center, then sends the packet.
 * parseLogin reads the result code, then the zone list on success, then the player's location,
 * then an extension block chosen by extFlag. Most branches pass the parsed values to executeLogin,
 * which has an empty body here and can be overridden; extFlag 2 reports through
 * MsgHandle.executeLoginReplay instead, and command 415 goes to showVerifyPage, which is also
 * empty.
 */
package com.tencent.qqgame.client.scene.protocol;

import com.tencent.qqgame.client.game.GameWindow;
import com.tencent.qqgame.client.scene.GameMsgData;
import com.tencent.qqgame.client.scene.MsgHandle;
import com.tencent.qqgame.client.scene.QQGameSystem;
import com.tencent.qqgame.client.scene.model.GamePlayer;
import com.tencent.qqgame.core.common.Common;
import com.tencent.qqgame.core.communicator.MD5;
import com.tencent.qqgame.core.communicator.SocketCommunicatorCenter;
import com.tencent.qqgame.studio.StudioWindow;
import com.tencent.qqgame.ui.util.BytesReader;
import com.tencent.qqgame.ui.util.BytesWriter;
import com.tencent.qqgame.ui.util.ProjectProperty;

import java.io.IOException;

public class LoginGameImp extends StudioWindow
{
   /**
    * Result codes for the login reply's first short; this class only checks EMP_Succeed.
    */
   public static final short EMP_Succeed = 0;
   public static final short EMP_Err_InvalidUin = 4;
   public static final short EMP_Err_RoomID = 8;
   public static final short EMP_Err_RoomFull = 31;
   public static final short EMP_Err_VerifyFail = 95;
   public static final short EMP_Err_InvalidPlayer = 96;
   public static final short EMP_Err_Invalid_Param = 99;
   public static final short EMP_Err_Mutil_Login = 101;
   public static final short EMP_Err_Refused = 102;
   public static final short EMP_ERR_NOPLATFORM = 81;
   public static final short EMP_Err_SoftVision1	= 82;
   public static final short EMP_Err_SoftVision2	= 83;
   public static final short EMP_Err_MoneyTooLow = 84;

   @Override
   public final boolean execute(int cmd, Object obj)
	{
		boolean ret = true;
		switch (cmd)
		{
		// 100 is the same command ID that sendLoginMsg puts in its request header, so the reply
		// arrives here as a BytesReader.
		case 100:
			parseLogin(obj);// 登陆
			break;
		case 415: // 转入输入验证码的界面
			showVerifyPage(obj);
			break;
		default:
			// Unhandled commands go to StudioWindow, and its result becomes this method's result.
			ret = super.execute(cmd, obj);
			break;
		}
		return ret;
	}

	// 重登陆时附带的游戏数据参数
	static private void addGameDataParam(BytesWriter dos)
	{
		// Writes 5 bytes (two shorts and a byte), which brings the relogin tail to the same 17
		// bytes that the other branch writes as zeros.
		dos.writeShort(3);
		dos.writeShort(3);
		dos.writeByte(1);
	}

	static public void sendLoginMsg(long uin, byte[] pwd, short loginFlag)
	{
		System.out.println("sendLoginMsg uid:" + uin + "...logFlag:" + loginFlag);
		// Stores the account in shared state so that later headers, such as
		// HttpCommunicatorCenter.getFixHeadWriter, carry the same uin.
		QQGameSystem.currUinPwd.uin = uin;
		
		Common.loginFlag = loginFlag;
		
		// Clears the dialog ID before connecting; a successful reply sets it again from the packet
		// in parseLogin.
		SocketCommunicatorCenter.setIDialogID((short) -1);
		Common.hasSendLogout = false;
		// The socket center is started before the message is built and sent.
		QQGameSystem.getQQGameInstance().startSocketCommunicatorCenter();
		BytesWriter dos = SocketCommunicatorCenter.getFixHeadWriter((short) 100, (short) 10);
		dos.write(MD5.toMD5(pwd));
		dos.writeInt(10000);
		dos.writeShort(ProjectProperty.GAMEID);
		dos.writeInt(Common.flag);
		dos.writeInt(10000);
		
		dos.writeShort(loginFlag); // loginFlag
		// Both branches write exactly 17 bytes: either six shorts (12 bytes) plus
		// addGameDataParam's 5, or 17 zero bytes, so the packet length is the same for any
		// loginFlag.
		if (loginFlag == 2)
		{
		   //重登陆时;填充真实的数据(zoneid roomSvrID roomID tableId seatID)
		   dos.writeShort(ProjectProperty.GAMEID);
		   dos.writeShort(GameWindow.myZoneID);
		   dos.writeShort(GameWindow.myRoomSvrID);
		   dos.writeShort(GameWindow.myRoomID);
		   dos.writeShort(GameWindow.myTableID);
		   dos.writeShort(GameWindow.mySeatID);
		   addGameDataParam(dos);
		   
		}
		else{
		//非重登陆时，都写0
		for (int i = 17; i > 0; i--)
		{
			dos.writeByte(0);// 登录附加数据
		}
		}
		System.out.println("dos=" + dos.size());
		QQGameSystem.getQQGameInstance().sendSocketMsg(dos.toSocketMsgByteArray());
	}

	/**
	 * 解析登录回复
	 * 
	 * @param obj
	 */
	public final void parseLogin(Object obj)
	{

			// obj must be a BytesReader positioned at the reply body; any other type throws a
			// ClassCastException, which is not caught here.
			BytesReader reader = (BytesReader) obj;
			try
			{
				String[] zoneNameList = null;
				short[] zoneIDList = null;
				int[] playNumInZoneList = null;

				// Fields must be read in wire order, since each read advances the reader and a
				// skipped field would shift every later one.
				short loginResult = reader.readShort();
				// 1.判断成功与否

				if (loginResult == EMP_Succeed)// 成功
				{
					// The zone block exists only on success; on failure the three arrays stay null
					// and reading goes straight to the location fields.
					SocketCommunicatorCenter.setIDialogID(reader.readShort());
					short zoneCount = reader.readShort();
					if(zoneCount>0){
						zoneNameList = new String[zoneCount];
						zoneIDList = new short[zoneCount];
						playNumInZoneList = new int[zoneCount];
					// Each zone entry is a length-prefixed name, a short ID and an int player
					// count; when zoneCount is 2, the loop reads that triple twice.
					for (int i = 0; i < zoneCount; i++)
					{
						zoneNameList[i] = GameMsgData.getString(reader, reader.readShort());
						zoneIDList[i] = reader.readShort();
						playNumInZoneList[i] = reader.readInt();
					}
					}
				}
				// These location fields are read for every result code.
				short zoneID = reader.readShort();
				short roomSvrID = reader.readShort();
				short roomID = reader.readShort();
				short tableID = reader.readShort();
				short SeatID = reader.readShort();

				short status = reader.readShort();
				short extFlag = reader.readShort();
				
				System.out.println("ZoneIdEx="+zoneID+",ServerIdEx="+roomSvrID+",RoomIdEx="+roomID+",TableIdEx="+tableID+",SeatIdEx="+SeatID+",status="+status+",extFlag="+extFlag);

				if (extFlag == 1)
				{
				 // exlogErr is read only to move past it; qExlogErr decides whether the rest of
				 // the block follows.
				 short exlogErr=reader.readShort();// 登陆错误号
				 short qExlogErr=reader.readShort();// 游戏登录错误的错误码
				 if(qExlogErr==0)
				{
					 	// Replaces the location read above with the one carried in this block.
					 	zoneID = reader.readShort();// 原桌子的
	                	roomSvrID = reader.readShort();
	                	roomID = reader.readShort();
	                	tableID = reader.readShort();
		                SeatID = reader.readShort();
		                
					    short playerCnt=reader.readShort();
					    GamePlayer[] userInfoList = null;
					    if(playerCnt>0){
				 		userInfoList = new GamePlayer[playerCnt];
						for (int i = 0; i < userInfoList.length; i++)
						{
							userInfoList[i] = GameMsgData.getPlayerInfo(reader);
						}
					    }
					 String zonename=GameMsgData.getString(reader, reader.readShort());
					 String roomname=GameMsgData.getString(reader, reader.readShort()); 
					 // userInfoList stays null when playerCnt is 0 or negative.
					 executeLogin(loginResult, zoneNameList, zoneIDList, playNumInZoneList, extFlag, qExlogErr, zoneID,roomSvrID, roomID, tableID, SeatID,userInfoList, zonename, roomname);
					   
				}else{
					//qExlogErr不为0时，不带玩家列表和名称
					executeLogin(loginResult, zoneNameList, zoneIDList, playNumInZoneList, extFlag, qExlogErr, zoneID,roomSvrID, roomID, tableID, SeatID,null, null, null);
				}
			}
				else if(extFlag == 2)
				{
					// sub is read only to move past it; a substatus of 0 means a location and a
					// player list follow.
					short sub = reader.readShort();
					short substatus = reader.readShort(); 
					GamePlayer[] userInfoList = null;
					if (0 == substatus)// 登陆成功
					{
        					zoneID = reader.readShort();// 原桌子的
                                        roomSvrID = reader.readShort();
                                        roomID = reader.readShort();
                                        tableID = reader.readShort();
        	                                SeatID = reader.readShort();
					        int usercount = reader.readShort();
						if (usercount > 0)
					        {
							userInfoList = new GamePlayer[usercount];
							for (int i = 0; i < userInfoList.length; i++)
							{
								userInfoList[i] = GameMsgData.getPlayerInfo(reader);
							}
						}
						// These two shorts are consumed so the reader ends after the block; their
						// values are not passed on.
						int tableNumHostType = reader.readShort();
					        int tableNumHidRoomID = reader.readShort();
				}						

					// Unlike the other branches, this one reports through MsgHandle and takes the
					// zone and room names from GameWindow rather than the packet. When substatus
					// is nonzero, it passes the location read before the extension unchanged, with
					// a null player list.
					MsgHandle.executeLoginReplay(loginResult, zoneNameList, zoneIDList, playNumInZoneList, extFlag, substatus, zoneID, roomSvrID, roomID, tableID, SeatID, userInfoList, GameWindow.myZoneName, GameWindow.myRoomName);
					
					
				}
				else// extFlag = 0;
				{
					// With no extension data, submsg is passed as -1, and there is no player list
					// and no names.
					executeLogin(loginResult, zoneNameList, zoneIDList, playNumInZoneList, extFlag, (short)-1, zoneID, roomSvrID, roomID, tableID, SeatID, null, null, null);
				}
			}catch (IOException e)
			{
			e.printStackTrace();
			// A failed read is reported as loginResult -1 with every other field zero or null,
			// even when part of the reply was already parsed.
			executeLogin((short) -1, null, null, null, (short) 0, (short) -1, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0, null, null, null);
		  }

	}
	
	/**
	 * Empty body here; a subclass can override it to act on the parsed login reply.
	 */
	public void executeLogin(short loginResult, String[] zoneNameList, short[] zoneIDList, int[] playNumInZoneList,short extFlag, short submsg, short zoneID, short roomSvrID, short roomID, short tableID, short SeatID, GamePlayer[] p, String zoneName, String roomName)
	{
		
	}

	/**
	 * Receives the command-415 payload; the body is empty, so nothing happens unless a subclass
	 * overrides it.
	 */
	public void showVerifyPage(Object obj)
	{

	}
}
