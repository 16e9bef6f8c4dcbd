/*
 * Shows a chat dialog for the current table, built from scene 0 of a pak project. The history area
 * and the input line take their bounds from layout areas 0 and 1. The history is a static list
 * shared by every instance. addMessage appends to it and redraws whichever window was constructed
 * most recently, so a window opened later still shows earlier lines. Sprite 0 sends the input line
 * as command 128. Sprite 1 toggles a face picker over the history area, and picking a face appends
 * its flag to the input line. Sprite 2 closes the picker and disposes the dialog.
 */
package com.tencent.qqgame.client.scene;

import android.graphics.Rect;

import com.tencent.qqgame.client.scene.model.GamePlayer;
import com.tencent.qqgame.core.communicator.SocketCommunicatorCenter;
import com.tencent.qqgame.studio.Base;
import com.tencent.qqgame.studio.Sprite;
import com.tencent.qqgame.ui.item.Component;
import com.tencent.qqgame.ui.item.FaceFieldWindow;
import com.tencent.qqgame.ui.item.InputField;
import com.tencent.qqgame.ui.item.StudioDialog;
import com.tencent.qqgame.ui.item.Table;
import com.tencent.qqgame.ui.item.TextItem;
import com.tencent.qqgame.ui.util.BytesWriter;
import com.tencent.qqgame.ui.util.ResManager;

import java.util.Vector;

/**
 * 桌内聊天 (CommChat.pak 场景0): 区域0 聊天记录, 区域1 输入行; 精灵0 发送, 1 表情, 2 关闭.
 * 聊天记录是静态的, 换桌或离开时清空.
 */
public class GameChatWindow extends StudioDialog
{
	/**
	 * Command code written into the fixed packet head by send().
	 */
	public static final short CMD_CHAT = 128;

	/**
	 * Each entry has the form "nickname:text". Only removeHistoryList empties it, so closing the
	 * window keeps the lines.
	 */
	private static final Vector<String> history = new Vector<String>();
	/**
	 * Set by the constructor. addMessage redraws this window when it is non-null, and only stores
	 * the line when it is null.
	 */
	private static GameChatWindow current;

	private TextItem historyItem;
	private InputField input;
	private FaceFieldWindow faceWindow;

	public GameChatWindow()
	{
		loadPakProject("/CommChat.pak");
		loadMapScene(0);

		// Layout area 0 gives the history bounds. The face picker in showFaces reuses the same
		// area, so the picker covers the history.
		Base area = getBaseActionInInLayout(0, 0);
		historyItem = new TextItem();
		historyItem.initBound(area.getX(), area.getY(), area.getWidth(), area.getHeight());
		historyItem.frontColor = 0xff000000;
		append(historyItem);

		Base line = getBaseActionInInLayout(0, 1);
		input = new InputField("", 1, 30);
		input.setMotherWindow(this);
		input.setBorder(0, 0);
		input.setSize(line.getWidth(), line.getHeight());
		input.setPosition(line.getX(), line.getY());
		append(input);

		// Assigned before showHistory so that messages arriving from now on refresh this window.
		// showHistory then fills in lines received before it was opened.
		current = this;
		showHistory();
	}

	public static void addMessage(GamePlayer player, String text)
	{
		history.addElement(player.nickname + ":" + text);
		if (current != null)
		{
			current.showHistory();
		}
	}

	public static void removeHistoryList()
	{
		history.removeAllElements();
	}

	private void showHistory()
	{
		// Joins the entries with '\n' and adds no trailing newline; for example, entries "A:hi"
		// and "B:yo" become "A:hi\nB:yo". An empty history gives an empty string.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < history.size(); i++)
		{
			if (i > 0)
			{
				sb.append('\n');
			}
			sb.append(history.elementAt(i));
		}
		// The text is laid out here before the heights are read below. The viewport offset is the
		// total height minus the visible height, which scrolls to the bottom; for example, total
		// 300 and visible 120 give offset 180.
		historyItem.setBigString(sb.toString(), true);
		// 显示最新的一行
		historyItem.setViewPort(historyItem.getScrollBarTotalHeight() - historyItem.getScrollFieldHeight());
		// Marks the whole dialog for redraw, not only the history area.
		addToFreshRect(0, 0, width, height);
	}

	/** 发送聊天(128): i16 长度 + UTF-8 文字; 服务器向全桌广播 129 (包括自己) */
	private void send()
	{
		String text = input.getString();
		// A null or empty line sends nothing and leaves the field unchanged.
		if (text == null || text.length() == 0)
		{
			return;
		}
		try
		{
			// The length prefix counts UTF-8 bytes, not characters; for example, "你好" is 6 bytes,
			// so the short written is 6.
			byte[] b = text.getBytes("UTF-8");
			BytesWriter dos = SocketCommunicatorCenter.getFixHeadWriter(CMD_CHAT, (short) 10);
			dos.writeShort(b.length);
			dos.write(b);
			QQGameSystem.getQQGameInstance().sendSocketMsg(dos.toSocketMsgByteArray());
		}
		catch (java.io.UnsupportedEncodingException e)
		{
		}
		// Reached even after the empty catch, so the field is cleared whether or not the packet
		// was built.
		input.setString("");
	}

	private void showFaces(boolean show)
	{
		if (show)
		{
			Base area = getBaseActionInInLayout(0, 0);
			// Rect takes left, top, right and bottom, so the width and height are added to x and
			// y.
			faceWindow = new FaceFieldWindow(ResManager.getCommGameProject(), new Rect(area.getX(), area.getY(),
					area.getX() + area.getWidth(), area.getY() + area.getHeight()));
			faceWindow.backColor = 0xffffffff;
			// 点中一个表情格时通知本窗口
			Table table = faceWindow.getFaceTable();
			// Every face cell gets mapFireToAction and this window as its listener, which is how a
			// pick reaches itemAction.
			for (int i = 0; i < table.getComponentsCount(); i++)
			{
				table.getComponent(i).mapFireToAction = true;
				table.getComponent(i).setActionListener(this);
			}
			append(faceWindow);
		}
		else if (faceWindow != null)
		{
			// The reference is dropped, so the next showFaces(true) builds a fresh picker. The
			// toggle on sprite 1 uses faceWindow == null as its test.
			remove(faceWindow);
			faceWindow = null;
		}
		addToFreshRect(0, 0, width, height);
	}

	public boolean itemAction(Object item, Component from)
	{
		// The parent handler runs first. A face pick is recognised by comparing the item with the
		// face table's focus item, and that check is made before the sprite ids.
		if (super.itemAction(item, from))
		{
			return true;
		}
		// 选中表情: 把 "/代码" 加到输入行
		if (faceWindow != null && item == faceWindow.getFaceTable().getFocusItem())
		{
			// If the appended flag would push the text past input.maxNum, the flag is dropped. The
			// picker still closes.
			String text = input.getString() + faceWindow.getSelectedFaceFlag();
			if (text.length() <= input.maxNum)
			{
				input.setString(text);
			}
			showFaces(false);
			return true;
		}
		if (from == this && item instanceof Sprite)
		{
			switch (((Sprite) item).id)
			{
			case 0:
				send();
				return true;
			case 1:
				showFaces(faceWindow == null);
				return true;
			case 2:
				// The picker is removed before dispose so that faceWindow is null afterwards.
				showFaces(false);
				dispose();
				return true;
			}
		}
		return false;
	}
}
