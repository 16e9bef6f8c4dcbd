package com.tencent.qqgame.studio;

import java.io.DataInputStream;
import java.util.Vector;

/**
 * One layer of a scene. Record (inline in SCENE): u16 n; n x {byte kind; u16 idx; s16 x,y,w,h};
 * kind 0 = Clip copy, 1 = Action copy (both drawn), 2 = bare rectangle (not drawn).
 * Chip x,y are window coordinates; w,h is the chip's rectangle.
 */
public class Map extends Base {
	private Vector<Base> chipList = new Vector<Base>();

	public Vector<Base> getChipList() {
		return chipList;
	}

	@Override
	public void inputStream(DataInputStream dis, int version) throws Exception {
		Project p = Project.getLoadingProject();
		int n = u16(dis);
		for (int i = 0; i < n; i++) {
			int kind = dis.readByte();
			int idx = u16(dis);
			Base b;
			if (kind == 0) {
				b = new Clip();
			} else if (kind == 1) {
				b = new Action();
			} else {
				b = new Base();
			}
			Object o = kind == 0 ? p.getObject(Project.CLIP, idx)
					: kind == 1 ? p.getObject(Project.ACTION, idx) : null;
			if (o != null) {
				b.copyFrom((Base) o);
			}
			b.x = dis.readShort();
			b.y = dis.readShort();
			b.width = dis.readShort();
			b.height = dis.readShort();
			chipList.addElement(b);
		}
	}
}
