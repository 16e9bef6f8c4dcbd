package com.tencent.qqgame.studio;

import java.io.DataInputStream;
import java.util.Vector;

/**
 * Record: s16 w,h; u16 maps; maps x Map; u16 slots; slots x {u16 spriteIdx; s16 x,y}.
 * w,h is the window size; slot positions are window coordinates.
 */
public class Scene extends Base {
	private Vector<Map> layoutManager = new Vector<Map>();
	int[] slotSprite = new int[0];
	int[] slotX = new int[0];
	int[] slotY = new int[0];

	public Vector<Map> getLayoutManager() {
		return layoutManager;
	}

	@Override
	public void inputStream(DataInputStream dis, int version) throws Exception {
		width = dis.readShort();
		height = dis.readShort();
		int maps = u16(dis);
		for (int i = 0; i < maps; i++) {
			Map m = new Map();
			m.inputStream(dis, version);
			layoutManager.addElement(m);
		}
		int n = u16(dis);
		slotSprite = new int[n];
		slotX = new int[n];
		slotY = new int[n];
		for (int i = 0; i < n; i++) {
			slotSprite[i] = u16(dis);
			slotX[i] = dis.readShort();
			slotY[i] = dis.readShort();
		}
	}
}
