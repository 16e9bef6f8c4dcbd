/*
 * Runs a frame loop on a SurfaceView. start() posts a delayed message, RefreshHandler calls run(),
 * and run() calls handle() to pass buffered key and touch input to the shown Component and let it
 * update. run() then locks and paints only the dirty rectangle and schedules the next frame so
 * that each frame takes about FLUSHSCREEN_TIME ms. Input callbacks only store the latest key code
 * and touch coordinates in fields, and handle() consumes them at most one per frame. Nothing is
 * dispatched or drawn until show() supplies a Component, and exit() stops the rescheduling.
 */
package com.tencent.qqgame.ui.item;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.tencent.qqgame.core.common.Common;
import com.tencent.qqgame.ui.util.SoundPlayer;
import com.tencent.qqgame.ui.util.SysSetting;
import com.tencent.qqgame.ui.util.UtilTools;

public class MainView extends SurfaceView implements Runnable, SurfaceHolder.Callback {
	private static final String TAG = "MainView";
	private int surfaceWidth;
	private int surfaceHeight;
	private Component systemInstance;
	private boolean forground;
	private boolean exit;
	private SurfaceHolder surfaceHolder;
	private boolean requestUpdateUI;

	/**
	 * -1 means no pending event. Only the X fields are ever tested, so X and Y must be set and
	 * cleared together.
	 */
	private int pointerPressedEventX = -1;
	private int pointerPressedEventY = -1;
	private int pointerReleasedEventX = -1;
	private int pointerReleasedEventY = -1;
	private int pointerDraggedEventX = -1;
	private int pointerDraggedEventY = -1;
	private int keyCodeEvent;
	/**
	 * True when a press arrived before any pending release, so touchHandle delivers the down
	 * first; false makes the pending release go first.
	 */
	private boolean isDownEventPriority;

	private RefreshHandler mRedrawHandler;
	/**
	 * Frame period in ms. It is static, so setFreshFrequency changes it for every instance.
	 */
	private static long FLUSHSCREEN_TIME = 50;
	private long threadFreeTime;
	private long currentTime = System.currentTimeMillis();

	// 用于禁止用户操作事件的屏蔽帧数
	public int maskUserEvent = 0;

	// 本帧需要重画的区域
	private Rect freshRect;

	public MainView(Context context) {
		super(context);
		surfaceHolder = getHolder();
		surfaceHolder.addCallback(this);
		setFocusable(true);
	}

	public static long getFreshFrequency() {
		return FLUSHSCREEN_TIME;
	}

	/**
	 * Setting exit first makes an already queued run() do nothing. Removing what=0 messages and
	 * dropping the handler ends the chain, and start() builds a new handler.
	 */
	public void exit() {
		exit = true;
		if (mRedrawHandler != null) {
			mRedrawHandler.removeMessages(0);
			mRedrawHandler = null;
		}
	}

	public long getCurrentTime() {
		return currentTime;
	}

	public int getSurfaceHeight() {
		return surfaceHeight;
	}

	public int getSurfaceWidth() {
		return surfaceWidth;
	}

	public long getThreadFreeTime() {
		return threadFreeTime;
	}

	public void handle() {
		// The local copy keeps one frame on one component even if show() replaces the field
		// meanwhile.
		Component systemInstance = this.systemInstance;
		if (exit || systemInstance == null) {
			return;
		}

		// A masked frame only decrements the counter. Key and touch fields stored before masking
		// stay set and are dispatched once it reaches 0.
		if (maskUserEvent > 0) {
			// 预先屏蔽前面的按键操作
			maskUserEvent--;
		}else{
			keyHandle();
			touchHandle();
		}
		
		systemInstance.handle();

		// Clamps the dirty area to the component's bounds. For example, fresh (-10,5)-(500,300) on
		// a 480-wide, 800-high component gives Rect(0,5,480,300).
		freshRect = new Rect(systemInstance.freshSX < 0 ? 0
				: systemInstance.freshSX, systemInstance.freshSY < 0 ? 0
				: systemInstance.freshSY,
				systemInstance.freshEX > systemInstance.width ? systemInstance.width
						: systemInstance.freshEX,
				systemInstance.freshEY > systemInstance.height ? systemInstance.height
						: systemInstance.freshEY);
		// 取得刷新区域后清空
		systemInstance.clearFreshRect();
	}

	public void hideNotify() {

	}

	public boolean isForground() {
		return forground;
	}

	public void keyHandle() {
		Component systemInstance = this.systemInstance;
		// 0 means no pending key; only the last key pressed since the previous frame is delivered.
		if (keyCodeEvent != 0) {
			if (keyCodeEvent == KeyEvent.KEYCODE_VOLUME_DOWN
					|| keyCodeEvent == KeyEvent.KEYCODE_VOLUME_UP) {
				SysSetting.getInstance().cancelPowerSave();
			}
			if (systemInstance != null) {
				systemInstance.keyPressed(keyCodeEvent);
			}
			keyCodeEvent = 0;
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While masked, the key is neither recorded nor reported as handled here.
		if (maskUserEvent > 0) {
			return false;
		}
		keyCodeEvent = keyCode;
		return super.onKeyDown(keyCode, event);
	}

	public void onPause() {
		UtilTools.debug(TAG, "onPause()");
		forground = false;
		// 暂停音乐
		SoundPlayer.pauseBackgroundSound();
	}

	public void onResume() {
		UtilTools.debug(TAG, "onResume()");
		forground = true;
		// In power-save mode, the music stream is set to volume 0 before background sound resumes.
		if (SysSetting.getInstance().isPowerSave()) {
			SysSetting.getInstance().adjustVolumne(AudioManager.STREAM_MUSIC, 0);
		}
		SoundPlayer.resumeBackgroundSound();
		if (systemInstance != null) {
			// A one-shot message marks the whole component dirty, so the first frame after
			// resuming repaints everything.
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					systemInstance.addToFreshRect(0, 0, systemInstance.width,
							systemInstance.height);
					removeMessages(0);
				}
			}.sendEmptyMessage(0);
		}
	}

	public boolean onTouchEvent(MotionEvent event) {
		// TODO 还未实现多点触摸
		if (maskUserEvent > 0) {
			return false;
		}
		int x = (int) event.getX();
		int y = (int) event.getY();

		UtilTools.debug(TAG, "onTouchEvent x=" + x + " y=" + y);
		// Tracking sees every event, including those ignored below.
		SystemManager.getInstance().beginTrack(event);

		int action = event.getAction();

		// While a press and a release are both still undispatched, a new down is dropped and a new
		// up only clears the pending press. This keeps an undelivered tap from being overwritten.
		if (action == MotionEvent.ACTION_DOWN && pointerReleasedEventX != -1
				&& pointerPressedEventX != -1) {
			return true;
		} else if (action == MotionEvent.ACTION_UP && pointerReleasedEventX != -1
				&& pointerPressedEventX != -1) {
			pointerPressedEventX = -1;
			pointerPressedEventY = -1;
			return true;
		}

		// An up discards any pending move so it is not delivered after the release. Priority stays
		// with the down if one is still pending.
		if (action == MotionEvent.ACTION_UP) {
			pointerDraggedEventX = -1;
			pointerDraggedEventY = -1;
			pointerReleasedEventX = x;
			pointerReleasedEventY = y;
			if (pointerPressedEventX == -1) {
				isDownEventPriority = false;
			} else {
				isDownEventPriority = true;
			}
		} else if (action == MotionEvent.ACTION_DOWN) {
			pointerPressedEventX = x;
			pointerPressedEventY = y;
			if (pointerReleasedEventX == -1) {
				isDownEventPriority = true;
			} else {
				isDownEventPriority = false;
			}
		} else if (action == MotionEvent.ACTION_MOVE) {
			// Only the most recent move position is kept.
			pointerDraggedEventX = x;
			pointerDraggedEventY = y;
		}

		return true;
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		UtilTools.debug(TAG, "onWindowFocusChanged()" + " hasWindowFocus="
				+ hasWindowFocus);
	}

	protected void paint(Canvas canvas) {
		Component systemInstance = this.systemInstance;
		if (!exit && systemInstance != null) {
			systemInstance.draw(canvas);
		}
	}

	public void requestUpdateUI() {
		requestUpdateUI = true;
	}

	public void run() {
		if (!exit) {
			currentTime = System.currentTimeMillis();
			Canvas c = null;
			try {
				handle();
				// Draws only in the foreground, and only when the rectangle is not zero in both
				// width and height or an update was requested.
				if (forground && (freshRect != null )
						&& (freshRect.left != freshRect.right || freshRect.top != freshRect.bottom || requestUpdateUI)) {
					requestUpdateUI = false;
					// Locking just the dirty rectangle limits the redraw. A null canvas, when the
					// surface is unavailable, skips painting for this frame.
					c = surfaceHolder.lockCanvas(freshRect);
					if (c != null) {
						synchronized (surfaceHolder) {
							paint(c);
						}
					}
				}
			} catch (Throwable ex) {
				// Catching everything lets the loop still reach the rescheduling below.
				UtilTools.error(TAG, "Main loop Exception", ex);
			} finally {
				// Unlocking in finally posts the canvas even if paint throws.
				if (c != null) {
					surfaceHolder.unlockCanvasAndPost(c);
				}
			}

			// Remaining time in this frame. With a 50 ms period and 12 ms of work it is 38 ms; an
			// overrun frame gives a negative value, which is raised to 5 ms.
			threadFreeTime = currentTime + FLUSHSCREEN_TIME
					- System.currentTimeMillis();
			if (mRedrawHandler != null) {
				mRedrawHandler
						.requestRunAfter(threadFreeTime < 5 ? 5 : threadFreeTime);
			}
		}
	}

	public void setFreshFrequency(int freshFrequency) {
		System.out.println("setFreshFrequency:" + freshFrequency);

		// Takes frames per second. Values of 1 or less become 1, giving 1000 ms. Integer division
		// turns 30 into 33 ms and 20 into 50 ms.
		if (freshFrequency <= 1) {
			freshFrequency = 1;
		}
		FLUSHSCREEN_TIME = 1000 / freshFrequency;

		Common.setSpeedParam(freshFrequency);
	}

	public void setSurfaceHeight(int surfaceHeight) {
		this.surfaceHeight = surfaceHeight;
	}

	public void setSurfaceWidth(int surfaceWidth) {
		this.surfaceWidth = surfaceWidth;
	}

	public void show(Component systemInstance) {
		this.systemInstance = systemInstance;
	}

	protected void showNotify() {

	}

	/**
	 * 准备开始游戏
	 */
	public void start() {
		exit = false;
		// The null check keeps repeated start() calls from creating a second chain of frame
		// messages.
		if (mRedrawHandler == null) {
			mRedrawHandler = new RefreshHandler();
			mRedrawHandler.requestRunAfter(getFreshFrequency());
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		UtilTools.debug(TAG, "surfaceChanged() width=" + width + " height="
				+ height);
		// Keeps only the first reported size; later changes are ignored unless the setters reset a
		// dimension to 0.
		if(surfaceWidth==0||surfaceHeight==0){
			surfaceWidth = width;
			surfaceHeight = height;
		}
	}

	public void surfaceCreated(SurfaceHolder holder) {
		UtilTools.debug(TAG, "surfaceCreated()");

	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		UtilTools.debug(TAG, "surfaceDestroyed()");
	}

	public void touchHandle() {
		Component systemInstance = this.systemInstance;
		if (systemInstance != null) {
			int pressX = pointerPressedEventX;
			int pressY = pointerPressedEventY;
			int releaseX = pointerReleasedEventX;
			int releaseY = pointerReleasedEventY;
			int dragX = pointerDraggedEventX;
			int dragY = pointerDraggedEventY;
			// At most one touch event is dispatched per frame. Its field is cleared before the
			// call, and coordinates become component-local by subtracting getX()/getY().
			if (isDownEventPriority) {
				if (pointerPressedEventX != -1) {
					UtilTools.debug(TAG, "pointerPressedEventX="
							+ pointerPressedEventX + " pointerPressedEventY="
							+ pointerPressedEventY);
					pointerPressedEventX = pointerPressedEventY = -1;
					systemInstance.touchEventDown(pressX - systemInstance.getX(),
							pressY - systemInstance.getY());
				} else if (pointerDraggedEventX != -1) {
					UtilTools.debug(TAG, "pointerDraggedEventX="
							+ pointerDraggedEventX + " pointerDraggedEventY="
							+ pointerDraggedEventY);
					pointerDraggedEventX = pointerDraggedEventY = -1;
					systemInstance.touchEventMoved(dragX - systemInstance.getX(),
							dragY - systemInstance.getY());
				} else if (pointerReleasedEventX != -1) {
					UtilTools.debug(TAG, "pointerReleasedEventX="
							+ pointerReleasedEventX
							+ " pointerReleasedEventY="
							+ pointerReleasedEventY);
					pointerReleasedEventX = pointerReleasedEventY = -1;
					systemInstance.touchEventUp(releaseX - systemInstance.getX(),
							releaseY - systemInstance.getY());
					// endTrack follows each delivered release, pairing with beginTrack in
					// onTouchEvent.
					SystemManager.getInstance().endTrack();
				}
			} else {
				if (pointerReleasedEventX != -1) {
					UtilTools.debug(TAG, "pointerReleasedEventX="
							+ pointerReleasedEventX
							+ " pointerReleasedEventY="
							+ pointerReleasedEventY);
					pointerReleasedEventX = pointerReleasedEventY = -1;
					systemInstance.touchEventUp(releaseX - systemInstance.getX(),
							releaseY - systemInstance.getY());
					SystemManager.getInstance().endTrack();
				} else if (pointerDraggedEventX != -1) {
					UtilTools.debug(TAG, "pointerDraggedEventX="
							+ pointerDraggedEventX + " pointerDraggedEventY="
							+ pointerDraggedEventY);
					pointerDraggedEventX = pointerDraggedEventY = -1;
					systemInstance.touchEventMoved(dragX - systemInstance.getX(),
							dragY - systemInstance.getY());
				} else if (pointerPressedEventX != -1) {
					UtilTools.debug(TAG, "pointerPressedEventX="
							+ pointerPressedEventX + " pointerPressedEventY="
							+ pointerPressedEventY);
					pointerPressedEventX = pointerPressedEventY = -1;
					systemInstance.touchEventDown(pressX - systemInstance.getX(),
							pressY - systemInstance.getY());
				}
			}
		}
	}

	/**
	 * Each message runs one frame, and run() posts the next, so frames continue until exit() drops
	 * the handler.
	 */
	private class RefreshHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			run();
		}

		public void requestRunAfter(long delayMillis) {
			// Uses what=0, which is the message exit() removes.
			sendMessageDelayed(obtainMessage(0), delayMillis);
		}
	}
}
