package com.tencent.qqgame.ui.item;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.VelocityTracker;

import com.tencent.qqgame.ui.effect.Effect;
import com.tencent.qqgame.ui.util.ID_Style_Color;
import com.tencent.qqgame.ui.util.SysSetting;
import com.tencent.qqgame.ui.util.UtilTools;

/**
 * The screen: holds the current UI (root) and the screen-wide pops (e.g. the keyboard), owns the
 * MainView that runs the frame loop, and offers the activity services.
 */
public class SystemManager extends Component {
	private static SystemManager instance;
	private static volatile boolean waitingGameStart;

	private final Activity activity;
	private final MainView view;
	private volatile Component root;
	private volatile Component pendingShow;
	private int lockCount;
	private VelocityTracker velocityTracker;

	public SystemManager(Activity activity) {
		this.activity = activity;
		DisplayMetrics dm = getDisplayMetrics();
		if (dm != null && dm.widthPixels > 0 && dm.heightPixels > 0) {
			width = dm.widthPixels;
			height = dm.heightPixels;
		}
		backColor = 0xff000000;
		view = new MainView(activity);
		view.show(this);
		activity.setContentView(view);
	}

	public static void setInstance(SystemManager sm) {
		instance = sm;
	}

	public static SystemManager getInstance() {
		return instance;
	}

	public static Component getRoot() {
		SystemManager sm = instance;
		return sm == null ? null : sm.root;
	}

	/**
	 * Makes c the current UI: c.showNotify(), then the switch, then the old root's hideNotify().
	 * Showing the current root again only repaints. Call on the UI thread.
	 */
	public static void show(Component c) {
		SystemManager sm = instance;
		if (sm == null || c == null) {
			return;
		}
		Component old = sm.root;
		if (c == old) {
			sm.addToFreshRect(0, 0, sm.width, sm.height);
			return;
		}
		if (ID_Style_Color.ID_SystemManager_effect && old != null) {
			Effect e = Effect.createEffect(Effect.EffectType.RANDOM);
			if (e != null) {
				e.requestStart(old, c);
				return;
			}
		}
		c.showNotify();
		setUI(c);
		if (old != null) {
			old.hideNotify();
		}
	}

	/** Sets the root without notifications. */
	public static void setUI(Component c) {
		SystemManager sm = instance;
		if (sm != null) {
			sm.root = c;
			sm.addToFreshRect(0, 0, sm.width, sm.height);
		}
	}

	/** c is shown from handle() once the manager is unlocked (for worker threads). */
	public static void invokedShowAfter(Component c) {
		SystemManager sm = instance;
		if (sm != null) {
			sm.pendingShow = c;
		}
	}

	public static void waitGameStart() {
		waitingGameStart = true;
	}

	public static boolean isWaitingGameStart() {
		return waitingGameStart;
	}

	public static void clearWaitingGameStart() {
		waitingGameStart = false;
	}

	public synchronized void lock() {
		lockCount++;
	}

	public synchronized void unlock() {
		if (lockCount > 0) {
			lockCount--;
		}
	}

	public synchronized boolean isLock() {
		return lockCount > 0;
	}

	public MainView getView() {
		return view;
	}

	public Activity getActivity() {
		return activity;
	}

	public Context getContext() {
		return activity;
	}

	public Resources getResources() {
		return activity.getResources();
	}

	public DisplayMetrics getDisplayMetrics() {
		return activity.getResources().getDisplayMetrics();
	}

	public void start() {
		view.start();
	}

	public void exit() {
		view.exit();
	}

	public void vibrate(int ms) {
		try {
			if (SysSetting.getInstance().isVibrate()) {
				Vibrator v = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
				if (v != null) {
					v.vibrate(ms);
				}
			}
		} catch (Exception e) {
			UtilTools.error("SystemManager", "vibrate", e);
		}
	}

	public void cancelNotification() {
		try {
			NotificationManager nm = (NotificationManager) activity
					.getSystemService(Context.NOTIFICATION_SERVICE);
			if (nm != null) {
				nm.cancelAll();
			}
		} catch (Exception e) {
			UtilTools.error("SystemManager", "cancelNotification", e);
		}
	}

	// ---------- velocity tracking of the raw touch events ----------
	public void beginTrack(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			if (velocityTracker == null) {
				velocityTracker = VelocityTracker.obtain();
			} else {
				velocityTracker.clear();
			}
		}
		if (velocityTracker != null) {
			velocityTracker.addMovement(e);
		}
	}

	public void endTrack() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	public VelocityTracker getVelocityTracker() {
		return velocityTracker;
	}

	// ---------- frame ----------
	/**
	 * Shows a pending UI once unlocked, handles the root and the pops, and marks the whole screen
	 * dirty (raw field changes are not tracked).
	 */
	public void handle() {
		Component p = pendingShow;
		if (p != null && !isLock()) {
			pendingShow = null;
			show(p);
		}
		Component r = root;
		if (r != null) {
			r.handle();
			mergerSubComponentFreshRect(r);
		}
		super.handle();
		addToFreshRect(0, 0, width, height);
	}

	/** Draws the root; the pops follow in paintPopComponents. */
	public void paintComponents(Canvas c) {
		Component r = root;
		if (r != null) {
			r.draw(c);
		}
	}

	public boolean keyPressed(int keyCode) {
		if (getPopComponentsCount() > 0) {
			return super.keyPressed(keyCode);
		}
		Component r = root;
		return r != null && r.keyPressed(keyCode);
	}

	public boolean touchEventDownComponents(int px, int py) {
		Component r = root;
		return r != null && r.touchEventDown(px - r.x, py - r.y);
	}

	public boolean touchEventMoveComponents(int px, int py) {
		Component r = root;
		return r != null && r.touchEventMoved(px - r.x, py - r.y);
	}

	public boolean touchEventUpComponents(int px, int py) {
		Component r = root;
		return r != null && r.touchEventUp(px - r.x, py - r.y);
	}
}
