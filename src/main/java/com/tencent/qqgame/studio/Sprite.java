package com.tencent.qqgame.studio;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.tencent.qqgame.ui.util.SoundPlayer;

import java.io.DataInputStream;

/**
 * A set of Actions, one shown at a time. Record: u16 n; n x u16 actionIdx (each Sprite holds its
 * own Action copies, sharing Frames and Clips). A layout sprite (owner set by
 * StudioWindow.loadMapScene) shows action 1 while pressed and reports a tap to its window.
 */
public class Sprite extends Base {
	public boolean clickAction = true;
	public boolean clickAni = true;
	public boolean touchSound = true;
	private int subIndex;
	private int alpha = 255;
	/** The window whose layout holds this sprite; null for any other sprite. */
	StudioWindow owner;
	private static Sprite pressed;

	@Override
	public void inputStream(DataInputStream dis, int version) throws Exception {
		Project p = Project.getLoadingProject();
		int n = u16(dis);
		actionList = new Base[n];
		for (int i = 0; i < n; i++) {
			Object o = p.getObject(Project.ACTION, u16(dis));
			Action a = new Action();
			if (o != null) {
				a.copyFrom((Base) o);
			}
			actionList[i] = a;
		}
		setSubIndex(0);
	}

	/** Independent copy: own Actions (own frame state), shared Frames and Clips. */
	@Override
	public void copyFrom(Base b) {
		super.copyFrom(b);
		Base[] src = b.actionList;
		if (src != null) {
			actionList = new Base[src.length];
			for (int i = 0; i < src.length; i++) {
				Action a = new Action();
				a.copyFrom(src[i]);
				actionList[i] = a;
			}
		}
		if (b instanceof Sprite) {
			Sprite s = (Sprite) b;
			clickAction = s.clickAction;
			clickAni = s.clickAni;
			touchSound = s.touchSound;
			alpha = s.alpha;
			subIndex = s.subIndex;
		}
	}

	/** Selects an action and takes its size. Out of range is ignored. */
	@Override
	public void setSubIndex(int i) {
		Base a = getBase(i);
		if (a == null) {
			return;
		}
		addToFreshRect(0, 0, width, height);
		subIndex = i;
		width = a.width;
		height = a.height;
		addToFreshRect(0, 0, width, height);
	}

	@Override
	public int getSubIndex() {
		return subIndex;
	}

	public void setAlpha(int a) {
		alpha = a;
	}

	public int getAlpha() {
		return alpha;
	}

	@Override
	public void paint(Canvas c) {
		Base a = getBase(subIndex);
		if (a instanceof Action) {
			Paint p = getPaint();
			int old = p.getAlpha();
			p.setAlpha(alpha);
			((Action) a).paintAction(c, p);
			p.setAlpha(old);
		}
	}

	@Override
	boolean isAnimating() {
		Base a = getBase(subIndex);
		return a != null && a.isAnimating();
	}

	@Override
	public void handle() {
		super.handle();
		Base a = getBase(subIndex);
		if (a instanceof Action) {
			if (a.isAnimating()) {
				addToFreshRect(0, 0, width, height);
			}
			((Action) a).checkState();
		}
	}

	private boolean clickable() {
		return owner != null && visible && focusable && clickAction;
	}

	@Override
	public boolean touchEventDown(int x, int y) {
		boolean r = super.touchEventDown(x, y);
		if (!clickable()) {
			return r;
		}
		releasePressed();
		pressed = this;
		if (clickAni && getBase(1) != null) {
			setSubIndex(1);
		}
		if (touchSound) {
			SoundPlayer.playSound("/press.ogg", false);
		}
		return true;
	}

	@Override
	public boolean touchEventUp(int x, int y) {
		boolean r = super.touchEventUp(x, y);
		if (pressed != this) {
			return r;
		}
		// restore first, then report the tap if released on the sprite
		releasePressed();
		if (clickable() && inTouchBox(x, y)) {
			owner.spriteAction(this);
		}
		return true;
	}

	/** Puts a pressed sprite back to action 0 (touch released or moved away). */
	static void releasePressed() {
		Sprite s = pressed;
		pressed = null;
		if (s != null && s.clickAni && s.getBase(1) != null) {
			s.setSubIndex(0);
		}
	}
}
