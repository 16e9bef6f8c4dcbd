package com.tencent.qqgame.studio;

import com.tencent.qqgame.ui.item.Component;

import java.io.DataInputStream;

/**
 * Root of every pak object. actionList holds the children: Sprite -> Actions, Action -> Frames,
 * Frame -> Clips. Sizes start at 0x0 (not the screen size of a plain Component).
 */
public class Base extends Component {
	/** Table index; layout sprites carry their slot instead. */
	public int id;
	public Base[] actionList;
	protected OnStateChangeListener stateListener;

	public interface OnStateChangeListener {
		void notifyStart(Base base);
		void notifyEnd(Base base);
	}

	public Base() {
		super();
		width = 0;
		height = 0;
	}

	public Base getBase(int i) {
		if (actionList == null || i < 0 || i >= actionList.length) {
			return null;
		}
		return actionList[i];
	}

	/** Reads one pak record; Base itself stores nothing. */
	public void inputStream(DataInputStream dis, int version) throws Exception {
	}

	/** Copies geometry, flags and the child list (shared). */
	public void copyFrom(Base b) {
		id = b.id;
		x = b.x;
		y = b.y;
		width = b.width;
		height = b.height;
		visible = b.visible;
		focusable = b.focusable;
		actionList = b.actionList;
	}

	public int getActWidth() {
		return width;
	}

	public AniItem toAniItem() {
		return toAniItem(false);
	}

	public AniItem toAniItem(boolean focusable) {
		return new AniItem(this, focusable);
	}

	public void setSubIndex(int i) {
	}

	public int getSubIndex() {
		return 0;
	}

	public void setOnStateChangeListener(OnStateChangeListener l) {
		stateListener = l;
	}

	/** True while drawing changes from frame to frame (used to mark dirty). */
	boolean isAnimating() {
		return false;
	}

	static int u16(DataInputStream dis) throws Exception {
		return dis.readUnsignedShort();
	}
}
