/*
 * Horizontal slider that maps a touch x to progress 0..max along a track lying between half a
 * thumb width from each edge. A down starts tracking and jumps to the touched value, moves report
 * each change, and an up ends tracking. The tracking flag both selects the highlight frame and
 * gates move and up events. With no thumb frame nothing is drawn, but touches still map across the
 * full width.
 */
package com.tencent.qqgame.ui.item;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.tencent.qqgame.studio.Action;
import com.tencent.qqgame.studio.Frame;

/**
 * 水平滑块：0..max，在滑轨上拖动滑块帧 (按住时用高亮帧)。
 */
public class Slider extends Component {
	public interface OnSliderChangeListener {
		void onProgressChanged(Slider slider, int progress);

		void onStartTrackingTouch(Slider slider, int progress);

		void onStopTrackingTouch(Slider slider);
	}

	public static final int TRACK_COLOR = 0xffc8b89a;
	private int max = 100;
	private int progress;
	private Frame thumbNormal, thumbHighlight;
	private boolean tracking;
	private OnSliderChangeListener listener;

	public void setMax(int m) {
		max = m < 0 ? 0 : m;
		// Clamps the current progress into the new range.
		setProgress(progress);
	}

	public int getMax() {
		return max;
	}

	public void setProgress(int p) {
		progress = p < 0 ? 0 : (p > max ? max : p);
		addToFreshRect(0, 0, width, height);
	}

	/** 第二、三个参数没有用到 */
	public void setThumbComponentNormal(Frame f, int i, Action a) {
		thumbNormal = f;
	}

	public void setThumbComponentHighlight(Frame f, int i, Action a) {
		thumbHighlight = f;
	}

	/** 左右两边加大点击范围 */
	public void setPaddingH(short p) {
		setPadding(p, p, (short) 0, (short) 0);
	}

	public void setOnSliderChangeListener(OnSliderChangeListener l) {
		listener = l;
	}

	private Frame thumb() {
		return tracking && thumbHighlight != null ? thumbHighlight : thumbNormal;
	}

	private int thumbWidth() {
		return thumb() == null ? 0 : thumb().getWidth();
	}

	private int toProgress(int x) {
		int track = width - thumbWidth();
		if (track <= 0)
			return 0;
		// x is taken as the thumb centre; for example, width 220, thumb 20, max 100 and x 110 give
		// 100*100/200 = 50.
		int p = (x - thumbWidth() / 2) * max / track;
		return p < 0 ? 0 : (p > max ? max : p);
	}

	public void paint(Canvas g) {
		super.paint(g);
		Frame t = thumb();
		if (t == null)
			return;
		int tw = t.getWidth();
		// 滑轨
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(TRACK_COLOR);
		g.drawRect(tw / 2, height / 2 - 2, width - tw / 2, height / 2 + 2, paint);
		// The thumb's left edge: progress 50 of 100 with width 220 and thumb 20 gives 100.
		int tx = max > 0 ? progress * (width - tw) / max : 0;
		g.save();
		g.translate(tx - t.x, (height - t.getHeight()) / 2 - t.y);
		t.draw(g);
		g.restore();
	}

	public boolean touchEventDown(int x, int y) {
		tracking = true;
		int p = toProgress(x);
		if (listener != null)
			listener.onStartTrackingTouch(this, p);
		// 按下处为准 (监听者在开始时可能重设进度)
		progress = p;
		// The jump at the down is reported only through onStartTrackingTouch, not
		// onProgressChanged.
		addToFreshRect(0, 0, width, height);
		return true;
	}

	public boolean touchEventMoved(int x, int y) {
		// A move with no down on this slider first is left unhandled.
		if (!tracking)
			return false;
		int p = toProgress(x);
		// Only a change of the whole-number progress fires onProgressChanged; smaller moves are
		// ignored.
		if (p != progress) {
			progress = p;
			addToFreshRect(0, 0, width, height);
			if (listener != null)
				listener.onProgressChanged(this, p);
		}
		return true;
	}

	public boolean touchEventUp(int x, int y) {
		if (!tracking)
			return false;
		tracking = false;
		addToFreshRect(0, 0, width, height);
		if (listener != null)
			listener.onStopTrackingTouch(this);
		return true;
	}
}
