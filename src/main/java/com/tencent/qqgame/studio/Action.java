package com.tencent.qqgame.studio;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.io.DataInputStream;

/**
 * A sequence of Frames (shared with the table). Record: u16 n; n x u16 frameIdx; byte loop. Each draw shows
 * the current frame and, with autoNextFrm, steps to the next one. Without circlePlay the last
 * frame is held and notifyEnd fires from the next handle().
 */
public class Action extends Base {
	public boolean circlePlay = true;
	public boolean autoNextFrm = true;
	private int frame;
	private boolean ended;
	private boolean endPending;
	private boolean startSent;

	@Override
	public void inputStream(DataInputStream dis, int version) throws Exception {
		Project p = Project.getLoadingProject();
		int n = u16(dis);
		actionList = new Base[n];
		for (int i = 0; i < n; i++) {
			Object o = p.getObject(Project.FRAME, u16(dis));
			Base f = o != null ? (Base) o : new Frame();
			actionList[i] = f;
			width = Math.max(width, f.width);
			height = Math.max(height, f.height);
		}
		circlePlay = dis.readByte() != 0;
	}

	/** Shares the frames; the copy has its own frame index, starting at 0. */
	@Override
	public void copyFrom(Base b) {
		super.copyFrom(b);
		if (b instanceof Action) {
			circlePlay = ((Action) b).circlePlay;
			autoNextFrm = ((Action) b).autoNextFrm;
		}
		frame = 0;
		ended = false;
		endPending = false;
	}

	@Override
	public void setSubIndex(int i) {
		if (actionList != null && i >= 0 && i < actionList.length) {
			frame = i;
			ended = false;
			endPending = false;
		}
	}

	@Override
	public int getSubIndex() {
		return frame;
	}

	public void nextFrame() {
		int n = actionList == null ? 0 : actionList.length;
		if (frame < n - 1) {
			frame++;
		} else if (circlePlay) {
			frame = 0;
		} else if (!ended) {
			ended = true;
			endPending = true;
		}
	}

	@Override
	public void paint(Canvas c) {
		paintAction(c, getPaint());
	}

	void paintAction(Canvas c, Paint p) {
		Base f = getBase(frame);
		if (f instanceof Frame) {
			((Frame) f).paintFrame(c, p);
		}
		if (autoNextFrm) {
			nextFrame();
		}
	}

	@Override
	boolean isAnimating() {
		int n = actionList == null ? 0 : actionList.length;
		return autoNextFrm && !ended && (n > 1 || !circlePlay);
	}

	@Override
	public void handle() {
		super.handle();
		if (isAnimating()) {
			addToFreshRect(0, 0, width, height);
		}
		checkState();
	}

	/** Fires the listener outside of drawing, so it may remove or append components. */
	void checkState() {
		OnStateChangeListener l = stateListener;
		if (l == null) {
			return;
		}
		if (!startSent) {
			startSent = true;
			l.notifyStart(this);
		}
		if (endPending) {
			endPending = false;
			l.notifyEnd(this);
		}
	}
}
