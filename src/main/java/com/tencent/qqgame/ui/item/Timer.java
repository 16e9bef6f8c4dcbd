package com.tencent.qqgame.ui.item;

import android.os.Handler;
import android.os.Looper;

import com.tencent.qqgame.ui.util.ID_Style_Color;
import com.tencent.qqgame.ui.util.SoundPlayer;

/**
 * Counts down a number of ticks on the UI thread; it need not be in the component tree. Each tick
 * calls listener.itemAction(timer, timer); getTimes() is the number of ticks left (0 on the last).
 * A timer shown on a parent (show) is appended to it and removes itself after the last tick.
 */
public class Timer extends Component {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private int period;
	private int times;
	private int warnAt = -1;
	private int elapsed;
	private boolean warned;
	private boolean running;
	private boolean preWarnVibrate;
	private Component host;

	private final Runnable tick = new Runnable() {
		public void run() {
			onTick();
		}
	};

	public Timer() {
		focusable = false;
		touchIntercept = false;
	}

	public void start(int periodMs, int times) {
		start(periodMs, times, -1);
	}

	/** Restarts the count; at warnAtMs elapsed the warning sound (and vibration) plays once. */
	public void start(int periodMs, int times, int warnAtMs) {
		handler.removeCallbacks(tick);
		period = periodMs;
		this.times = times;
		warnAt = warnAtMs;
		elapsed = 0;
		warned = false;
		running = true;
		handler.postDelayed(tick, periodMs);
	}

	public int getTimes() {
		return times;
	}

	public void setPreWarnVibarte(boolean vibrate) {
		preWarnVibrate = vibrate;
	}

	public void show(Component parent) {
		host = parent;
		if (parent != null) {
			parent.append(this);
		}
	}

	/** Stops the timer and detaches it from the parent it was shown on. */
	public void close() {
		running = false;
		handler.removeCallbacks(tick);
		if (host != null) {
			host.remove(this);
			host = null;
		}
	}

	private void onTick() {
		if (!running) {
			return;
		}
		elapsed += period;
		times--;
		if (warnAt >= 0 && !warned && elapsed >= warnAt) {
			warned = true;
			SoundPlayer.playSound(ID_Style_Color.ID_Time_WarnSound, false);
			if (preWarnVibrate && SystemManager.getInstance() != null) {
				SystemManager.getInstance().vibrate(300);
			}
		}
		if (times <= 0) {
			close();
		} else {
			handler.postDelayed(tick, period);
		}
		if (actionListener != null) {
			actionListener.itemAction(this, this);
		}
	}
}
