package com.tencent.qqgame.studio;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.io.DataInputStream;

/**
 * Clips at offsets. Record: u16 n; n x {u16 clipIdx; s16 dx,dy}. Each child is a Clip copy placed
 * at its offset; the size is the extent of the children from the origin.
 */
public class Frame extends Base {
	@Override
	public void inputStream(DataInputStream dis, int version) throws Exception {
		Project p = Project.getLoadingProject();
		int n = u16(dis);
		actionList = new Base[n];
		for (int i = 0; i < n; i++) {
			Object o = p.getObject(Project.CLIP, u16(dis));
			Clip c = new Clip();
			if (o != null) {
				c.copyFrom((Base) o);
			}
			c.x = dis.readShort();
			c.y = dis.readShort();
			actionList[i] = c;
			width = Math.max(width, c.x + c.width);
			height = Math.max(height, c.y + c.height);
		}
	}

	@Override
	public void paint(Canvas c) {
		paintFrame(c, getPaint());
	}

	void paintFrame(Canvas c, Paint p) {
		Base[] l = actionList;
		if (l == null) {
			return;
		}
		for (int i = 0; i < l.length; i++) {
			((Clip) l[i]).paintAt(c, l[i].x, l[i].y, p);
		}
	}
}
