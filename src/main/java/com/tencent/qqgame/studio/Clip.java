package com.tencent.qqgame.studio;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.io.DataInputStream;

/**
 * One rectangle cut from a ResFile. Record: u16 fileIdx; s16 x,y,w,h; byte transform.
 * Copies share the ImageItem.
 */
public class Clip extends Base {
	private ImageItem imageItem;

	public ImageItem getImageItem() {
		return imageItem;
	}

	@Override
	public void inputStream(DataInputStream dis, int version) throws Exception {
		int file = u16(dis);
		int cx = dis.readShort();
		int cy = dis.readShort();
		int cw = dis.readShort();
		int ch = dis.readShort();
		int t = dis.readByte();
		ResFile rf = (ResFile) Project.getLoadingProject().getObject(Project.FILE, file);
		imageItem = new ImageItem();
		// initImage first: it resets dest, which setTransform then places
		imageItem.initImage(rf, cx, cy, cw, ch);
		imageItem.setTransform(t);
		width = imageItem.getWidth();
		height = imageItem.getHeight();
	}

	@Override
	public void copyFrom(Base b) {
		super.copyFrom(b);
		if (b instanceof Clip) {
			imageItem = ((Clip) b).imageItem;
		}
	}

	@Override
	public void paint(Canvas c) {
		paintAt(c, 0, 0, getPaint());
	}

	void paintAt(Canvas c, int px, int py, Paint p) {
		if (imageItem != null) {
			imageItem.paint(c, px, py, p);
		}
	}
}
