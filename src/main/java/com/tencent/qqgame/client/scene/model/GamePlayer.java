/*
 * One player at the table, used both as a data record and as a Component that draws the avatar.
 * The field constructor fills the record from a protocol block and derives the win percentage.
 * copyFrom copies the record, including winP and IDentity, without touching the component's
 * position. paint draws a rounded block coloured by iconID, an optional frame, and the first
 * character of the nickname.
 */
package com.tencent.qqgame.client.scene.model;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.tencent.qqgame.ui.item.Component;

/**
 * 桌上的一个玩家，同时是他的头像
 */
public class GamePlayer extends Component {

	public static final int HEAD_SIZE = 40;
	/**
	 * paint picks the block colour from this palette using iconID modulo its length.
	 */
	private static final int[] HEAD_COLORS = { 0xff4a90d9, 0xffd9534f, 0xff5cb85c,
			0xfff0ad4e, 0xff9b59b6, 0xff1abc9c };

	public long UID;
	public String nickname = "";
	/** 1/2 坐下未准备, 3 已准备, 4 游戏中, 5 掉线, 6 忽略 */
	public int status;
	public short seatID;
	public int iconID;
	/** 总积分 */
	public int point;
	/** 上局得分 */
	public int lastGetScore;
	public long money;
	public short win, lose, draw;
	/** 胜率 % */
	public int winP;
	/** 0x80 = 特殊身份 */
	public int IDentity;

	private final Paint headPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public GamePlayer() {
		width = HEAD_SIZE;
		height = HEAD_SIZE;
		// The frame is stroked only when this colour's alpha byte is nonzero.
		frameColor = 0xff7b4542;
	}

	public GamePlayer(long uid, String nick, byte status, short seat, short icon,
			int point, int lastGetScore, long money, short win, short lose, short draw) {
		this();
		UID = uid;
		nickname = nick != null ? nick : "";
		this.status = status;
		seatID = seat;
		iconID = icon;
		this.point = point;
		this.lastGetScore = lastGetScore;
		this.money = money;
		this.win = win;
		this.lose = lose;
		this.draw = draw;
		// An integer percentage that truncates; for example, 3 wins, 1 loss and 0 draws give 300 /
		// 4 = 75. With no games, winP is 0.
		int games = win + lose + draw;
		winP = games > 0 ? win * 100 / games : 0;
	}

	/** 复制资料，位置不变 */
	public void copyFrom(GamePlayer p) {
		UID = p.UID;
		nickname = p.nickname;
		status = p.status;
		seatID = p.seatID;
		iconID = p.iconID;
		point = p.point;
		lastGetScore = p.lastGetScore;
		money = p.money;
		win = p.win;
		lose = p.lose;
		draw = p.draw;
		winP = p.winP;
		IDentity = p.IDentity;
	}

	/** 头像：圆角色块（颜色随 iconID）加昵称首字 */
	public void paint(Canvas c) {
		Paint p = headPaint;
		RectF r = new RectF(0, 0, width, height);
		p.setStyle(Paint.Style.FILL);
		// Masking the sign bit keeps the index non-negative; for example, iconID 7 gives 7 % 6 =
		// 1.
		p.setColor(HEAD_COLORS[(iconID & 0x7fffffff) % HEAD_COLORS.length]);
		c.drawRoundRect(r, 6, 6, p);
		if ((frameColor >>> 24) != 0) {
			p.setStyle(Paint.Style.STROKE);
			p.setColor(frameColor);
			c.drawRoundRect(r, 6, 6, p);
			p.setStyle(Paint.Style.FILL);
		}
		if (nickname != null && nickname.length() > 0) {
			String s = nickname.substring(0, 1);
			p.setColor(0xffffffff);
			p.setTextSize(height / 2);
			p.setTextAlign(Paint.Align.CENTER);
			Paint.FontMetrics fm = p.getFontMetrics();
			// Ascent is negative, so this baseline centres the glyph; for example, height 40,
			// ascent -15 and descent 4 give (40 + 15 - 4) / 2 = 25.5.
			c.drawText(s, width / 2f, (height - fm.ascent - fm.descent) / 2f, p);
		}
	}

	public String toString() {
		return "GamePlayer[uin=" + UID + ", nick=" + nickname + ", seat=" + seatID
				+ ", status=" + status + ", icon=" + iconID + ", point=" + point
				+ ", last=" + lastGetScore + ", winP=" + winP + ", id=" + IDentity + "]";
	}
}
