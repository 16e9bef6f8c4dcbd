package com.tencent.qqgame.client.scene;

import com.tencent.qqgame.client.scene.model.GamePlayer;
import com.tencent.qqgame.ui.util.BytesReader;

import java.io.IOException;

/**
 * socket 消息的序号与公用读取
 */
public class GameMsgData {

	/** 上一个请求的序号；登录时置 20100 */
	public static int iLastMsgSeqNo = 20100;
	/** 服务器 0x01A0 (hello) 的序号，回应时原样带回 */
	public static int speedTestMsgSeq = 0;

	public static synchronized int getNextILastMsgSeqNo() {
		return ++iLastMsgSeqNo;
	}

	/** 读 len 个字节，按 UTF-8 解码；len <= 0 为空串 */
	public static String getString(BytesReader r, int len) throws IOException {
		if (len <= 0)
			return "";
		byte[] b = new byte[len];
		r.readFully(b);
		return new String(b, "UTF-8");
	}

	/**
	 * 玩家块: i32 uin; i16 len + nick; i8 status; i16 seat; i16 icon; i32 point;
	 * i32 lastGetScore; i16 win; i16 lose; i16 draw; i8 identity
	 */
	public static GamePlayer getPlayerInfo(BytesReader r) throws IOException {
		long uin = r.readInt();
		String nick = getString(r, r.readShort());
		byte status = r.readByte();
		short seat = r.readShort();
		short icon = r.readShort();
		int point = r.readInt();
		int lastGetScore = r.readInt();
		short win = r.readShort();
		short lose = r.readShort();
		short draw = r.readShort();
		GamePlayer p = new GamePlayer(uin, nick, status, seat, icon, point, lastGetScore, 0L, win, lose, draw);
		p.IDentity = r.readByte() & 0xFF;
		return p;
	}
}
