/*
 * Implements a vertically scrolling panel: child components are laid out in content coordinates,
 * and a single offset (viewPortOffset) shifts painting, touch hit-testing and dirty rectangles
 * between screen and content space. Touch input runs a small state machine in touchMode: a down
 * arms a delayed tap check, moves past the slop switch to dragging, and a fast release starts a
 * Scroller fling. handle() is polled to apply the pending delta in speedY through handleDragged,
 * which clamps to the content range. Keys and taps on the scroll bar or arrow area move the offset
 * in fixed steps.
 */
package com.tencent.qqgame.ui.item;

import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.VelocityTracker;
import android.widget.Scroller;

import com.tencent.qqgame.ui.util.ScrollBar;
import com.tencent.qqgame.ui.util.UtilTools;

public class ScrollPanel extends Window {

	public static final int PIXERL_PER_SECOND = 1000;
	public static final int MINIMUM_FLING_VELOCITY = 50;
	public static final int TOUCH_SLOP = 20;

	/**
	 * 滚动条的位置与高度和总高度
	 */
	private int scrollBarSX, scrollBarSY, scrollBarHeight, scrollBarTotalHeight;
	/**
	 * 滚动条的宽度
	 *  设置为零的时候不绘制滚动条中间的滚动的bar，只绘制上下按钮
	 */
	private int scrollBarWidth = WIDTH_SCROLLBAR;
	/**
	 * Default bar width, read when each instance's scrollBarWidth is initialised; changing it
	 * later only affects panels created afterwards.
	 */
	static public int WIDTH_SCROLLBAR = 10;
	/**
	 * 滚动步长
	 */
	private int scrollStep = 20;
	
	/**
	 * 是否显示工作区域边框
	 */
	public boolean showWorkBorder = true;
	/**
	 * 是否支持热键滚动
	 */
	public boolean supportHotKeyScroll = true;
	/**
	 * 是否隐藏滚动条
	 */
	public boolean hideScrollBar;
	/**
	 * 当前视区相对于面板的偏移量
	 */
	private int viewPortOffset;
	
	protected int touchSlop = TOUCH_SLOP;

	//--------- 手势滚动支持 -------
    private int lastDraggedX;
	private int lastDraggedY;
	/**
	 * Created lazily on the first down and reused, so removeCallbacks can cancel the exact
	 * runnable posted earlier.
	 */
	private CheckForTap pendingCheckForTap;
    /**
     * Written both from touch callbacks and from the tap check posted on the main looper's
     * handler.
     */
    public volatile byte touchMode;
    public static final byte TOUCH_MODE_REST = -1;
    public static final byte TOUCH_MODE_DOWN = 0;
    public static final byte TOUCH_MODE_TAP = 1;
    public static final byte TOUCH_MODE_DONE_WAITING = 2;
    public static final byte TOUCH_MODE_SCROLL = 3;
    public static final byte TOUCH_MODE_FLING = 4;
    private int pixelPerSecond = PIXERL_PER_SECOND;
    private int minimunFilingVelocity = MINIMUM_FLING_VELOCITY;
    private static final int TAP_TIMEOUT = 100;	
    /** 速度的y值*/
    private int speedY;
	/** 用于fling的scrollerX/Y*/
	private Scroller scroller;
	/**
	 * Last Scroller Y seen during a fling; handle() subtracts it from the current Y to get the
	 * per-frame step.
	 */
	private int lastFling;
	private Handler handler;
	
	/**
	 * Static, so one renderer is shared by every panel; when null, bars wider than zero are simply
	 * not drawn.
	 */
	private static ScrollBar scrollBar;
	public ScrollPanel() {
		borderV = 2;
		borderH = 5;
		setCmdSize(0, 0);
		// Re-applies the inherited size so the scroll bar geometry is computed from the border and
		// command sizes set just above.
		setSize(width, height);
		
		if(handler==null)
			handler = new Handler(Looper.getMainLooper());
		
		scroller = new Scroller(SystemManager.getInstance().getContext());
	}
	
	public static ScrollBar getScrollBar() {
		return scrollBar;
	}

	public static void setScrollBar(ScrollBar _scrollBar) {
		scrollBar = _scrollBar;
	}
	
	/**
	 * Runs TAP_TIMEOUT ms after a down: a finger still resting in DOWN becomes TAP, any non-drag
	 * state becomes DONE_WAITING, and dragging or flinging is left untouched.
	 */
	private final class CheckForTap implements Runnable {
        public void run() {
            if (touchMode == TOUCH_MODE_FLING || touchMode == TOUCH_MODE_SCROLL)
                return;
            if (touchMode == TOUCH_MODE_DOWN) {
                touchMode = TOUCH_MODE_TAP;
            } else {
                touchMode = TOUCH_MODE_DONE_WAITING;
            }
            UtilTools.debug(TAG, "CheckForTap touchMode:" + touchMode);
        }
    }
	
	/**
	 * Called only before dragging starts, where distance is measured from the down point, so the
	 * slop applies to the total travel, not to a single move event.
	 */
	private boolean startScrollIfNeeded(int distance) {
        if (Math.abs(distance) > touchSlop) {
            touchMode = TOUCH_MODE_SCROLL;
            /** 让speedY从0开始重新计算*/
            speedY = 0;
            UtilTools.debug("Chris", "startScrollIfNeeded");
            return true;
        }
        return false;
    }
	
	/**
	 * 指示是否还能向下滚动
	 *
	 * @return true：可向下滚动
	 */
	public boolean canScrollDown() {
		return viewPortOffset + scrollBarHeight < scrollBarTotalHeight;
	}

	public boolean canScrollUp() {
		return viewPortOffset > 0;
	}

	/**
	 * 绘制滚动条
	 *
	 * @param g
	 *            画布对象
	 */
	protected void drawScrollBar(Canvas g) {
		if (!isShowScrolBar() || hideScrollBar)
			return;
		if (scrollBarWidth > 0) {
			if (ScrollPanel.getScrollBar() != null)
				ScrollPanel.getScrollBar().draw(g, paint, scrollBarSX, scrollBarSY, scrollBarWidth, scrollBarHeight, viewPortOffset, scrollBarTotalHeight);
		} else {
			// With zero width, no bar is drawn; instead two small triangles of six lines appear
			// centred at the top and bottom edges, each only while that direction can still
			// scroll.
			int cx = width / 2;
			paint.setColor(0xff02b0fd);
			for (int i = 0; i < 6; i++) {
				if (canScrollUp())
					g.drawLine(cx - i, i + 2, cx + i, i + 2,paint);
				if (canScrollDown())
					g.drawLine(cx - i, height - i - 3, cx + i, height - i - 3,paint);
			}
		}
	}

	public int getScrollActualBarWidth() {

		return isShowScrolBar() && !hideScrollBar ? scrollBarWidth : 0;
	}

	public int getScrollBarTotalHeight() {
		return scrollBarTotalHeight;
	}

	public int getScrollBarWidth() {
		return scrollBarWidth;
	}

	/**
	 * 获取工作区的高度
	 *
	 * @return 高度
	 */
	public int getScrollFieldHeight() {
		return workHeight;
	}

	/**
	 * 获取工作区的宽度
	 *
	 * @return 宽度
	 */
	public int getScrollFieldWidth() {
		return workWidth - getScrollActualBarWidth();
	}

	/**
	 * 获取X
	 *
	 * @return 取工作区的x坐标
	 */
	public int getScrollFieldX() {
		return workX;
	}

	/**
	 * 获取Y
	 *
	 * @return 取工作区的y坐标
	 */
	public int getScrollFieldY() {
		return workY;
	}

	public int getScrollStep() {
		return scrollStep;
	}

	/**
	 * 获取当前视区相对于面板的偏移量
	 *
	 * @return 偏移量
	 */
	public int getViewPort() {
		return viewPortOffset;
	}
	
	/**
	 * 手势处理
	 *
	 */
	@Override
    public void handle() {
    	super.handle();
        if (touchMode == TOUCH_MODE_SCROLL) {
            // speedY holds the finger delta of the latest move; zeroing it after applying stops
            // the same delta being reapplied on every later frame while the finger rests.
            handleDragged(touchMode);
            speedY = 0;
        } else if (touchMode == TOUCH_MODE_FLING) {  
	        boolean scrollerStillGoing = scroller.computeScrollOffset();
	        int currY = scroller.getCurrY();
        	speedY = currY - lastFling; 
        	// Caps each fling frame at just under one panel height so a fast fling cannot skip
        	// more than a screen per step.
        	if(speedY > 0) speedY = Math.min(height-1, speedY);
        	else speedY = Math.max(-(height-1), speedY);
        	
        	handleDragged(touchMode);
            if (scrollerStillGoing) {
            	lastFling = currY;
            }  else {
                touchMode = TOUCH_MODE_REST;
            }
            
            UtilTools.debug("Chris", "handle() speedY:" + speedY);
        }	
    }
	
	/**
	 * Adds speedY to the offset but clamps to 0 and to total minus field height; hitting either
	 * edge also ends a fling. Example: total 800, field 200, offset 550, speedY 80 gives 630 >
	 * 600, so the offset becomes 600.
	 */
	public void handleDragged(int touchMode) {
        int top = speedY;
        if (getViewPort() + top < 0) {
        	setViewPort(0);
        	if (touchMode == TOUCH_MODE_FLING) {
        		this.touchMode = TOUCH_MODE_REST;
        	}
        }
        else if ((getScrollBarTotalHeight() - getScrollFieldHeight()) < (getViewPort() + top)) {
        	setViewPort(getScrollBarTotalHeight() - getScrollFieldHeight());
        	if (touchMode == TOUCH_MODE_FLING) {
        		this.touchMode = TOUCH_MODE_REST;
        	}
        } else {
        	setViewPort(getViewPort() + top);
        }
    }
	
	public boolean isShowScrolBar() {
		// A bar is needed when content is scrolled or taller than the bar area; scrollBarHeight
		// equals workHeight after setSize.
		return viewPortOffset > 0 || scrollBarHeight < scrollBarTotalHeight;
	}

	@Override
	public boolean keyPressed(int keyCode) {
		boolean ret = super.keyPressed(keyCode);
		if (ret)
			return ret;
		// 23：确认键
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER && !mapFireToAction)
			return true;
		return scrollAction(keyCode);
	}

	@Override
	public final void mergerSubComponentFreshRect(Component subCom) {
		if (subCom == null)
			return;
		// Sub-component dirty areas are in content coordinates; subtracting the offset turns them
		// into screen coordinates before merging.
		addToFreshRect(subCom.x + subCom.freshSX, subCom.y + subCom.freshSY - getViewPort(), subCom.freshEX - subCom.freshSX, subCom.freshEY - subCom.freshSY);
		subCom.clearFreshRect();
	}

	@Override
	public void paint(Canvas g) {
		super.paint(g);
		boolean isShowScrolBar = isShowScrolBar();
		int panelViewPortOffset = viewPortOffset;
		if (isShowScrolBar) {
			
			// Clip and translation are applied only while scrolling is possible; the restore
			// happens before drawScrollBar, so the bar is drawn in untranslated screen space.
			g.save(Canvas.CLIP_SAVE_FLAG);
			g.clipRect(getScrollFieldX(), getScrollFieldY(), getScrollFieldX() + workWidth, getScrollFieldY() + getScrollFieldHeight());
			g.translate(0, -panelViewPortOffset);
		}
		paintPanel(g);
		if (isShowScrolBar) {
			g.translate(0, panelViewPortOffset);
			g.restore();
		}
		drawScrollBar(g);
	}

	@Override
	public final void paintComponents(Canvas g) {
	}

	public void paintItem(Canvas g, Component item) {
		item.draw(g);
	}

	public void paintPanel(Canvas g) {
		for (int i = 0; i < getComponentsCount(); i++) {
			paintItem(g, getComponent(i));
		}
	}

	/**
	 * 滚动
	 *
	 * @param isUp
	 *            true：向上，false：向下
	 */
	public void scroll(boolean isUp) {
		int closeStep = 30;
		int offset = getViewPort() + (isUp ? -closeStep : closeStep);
		if (offset > scrollBarTotalHeight - scrollBarHeight)
			offset = scrollBarTotalHeight - scrollBarHeight;
		setViewPort(offset < 0 ? 0 : offset);
	}

	/**
	 * 处理滚动Action
	 *
	 * @param keyCode
	 *            所用到的按键
	 * @return true，自己处理的按键 false，没有处理的按键
	 */
	public boolean scrollAction(int keyCode) {
		System.out.println("scrollAction keyCode:"+keyCode+"\tviewPortOffset:"+viewPortOffset+"\tthis:"+this);
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP: // 上
			if (isShowScrolBar()&&viewPortOffset > 0) {
				int offset = viewPortOffset - scrollStep;
				setViewPort(offset < 0 ? 0 : offset);
				return true;
			}
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN: // 下
			if (isShowScrolBar()&&(viewPortOffset + getScrollFieldHeight()) < scrollBarTotalHeight) {
				int offset = viewPortOffset + scrollStep;
				// Clamps so the viewport bottom never passes the content end: total 500, field
				// 200, offset 290, step 20 gives 510 > 500, so the offset becomes 300.
				setViewPort((offset + getScrollFieldHeight()) > scrollBarTotalHeight ? scrollBarTotalHeight - getScrollFieldHeight() : offset);
				return true;
			}
			break;
		}
		return false;
	}
	
	public void setMinimunFilingVelocity(int minimunFilingVelocity) {
		this.minimunFilingVelocity = minimunFilingVelocity;
	}
	
	public void setPixelPerSecond(int pixelPerSecond) {
		this.pixelPerSecond = pixelPerSecond;
	}

	public void setScrollBarTotalHeight(int scrollBarTotalHeight) {
		this.scrollBarTotalHeight = scrollBarTotalHeight;
	}

	public void setScrollBarWidth(int scrollBarWidth) {
		this.scrollBarWidth = scrollBarWidth;
	}

	public void setScrollStep(int scrollStep) {
		this.scrollStep = scrollStep;
	}

	@Override
	public void setSize(int _width, int _height) {
		super.setSize(_width, _height);
		// Bar position is fixed from the current scrollBarWidth, so setScrollBarWidth only moves
		// the bar after the next setSize.
		scrollBarSX = _width - scrollBarWidth;
		scrollBarSY = workY;
		scrollBarHeight = workHeight;
	}
	
	public void setTouchSlop(int touchSlop) {
		this.touchSlop = touchSlop;
	}

	/**
	 * 设置视区
	 *
	 * @param offset
	 *            视区相对于面板的偏移量
	 */
	public void setViewPort(int offset) {
		if (offset < 0)
			offset = 0;
		// Only a real change marks the whole panel dirty, but updateView is called every time,
		// even for an unchanged offset.
		if (viewPortOffset != offset)
			addToFreshRect(0, 0, width, height);
		viewPortOffset = offset;
		updateView();
	}
	
	public void startFling(int initialVelocity) {
        // Starting at 0 for positive velocity or at Integer.MAX_VALUE for negative leaves the
        // Scroller room to travel inside its 0 to MAX bounds in either direction.
        int initialY = initialVelocity < 0? Integer.MAX_VALUE: 0;
        lastFling = initialY;
        scroller.fling(0, initialY, 0, initialVelocity, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE);
        this.touchMode = TOUCH_MODE_FLING;
        UtilTools.debug(TAG, "start fling initial:" + initialY +" initialVelocity:" + initialVelocity);
	}

	@Override
	public boolean touchEventDown(int x, int y) {  
		//手势相关
		if (touchMode == TOUCH_MODE_FLING) {
			// A touch during a fling halts it and goes straight to dragging, without needing to
			// pass the slop again.
			touchMode = TOUCH_MODE_SCROLL;
			speedY = 0;
        } else {
	        touchMode = TOUCH_MODE_DOWN;
        
			if (pendingCheckForTap == null) {
				pendingCheckForTap = new CheckForTap();
        	}
        
			handler.removeCallbacks(pendingCheckForTap);
			handler.postDelayed(pendingCheckForTap, TAP_TIMEOUT);
		}
	        
        this.lastDraggedX = x;
        this.lastDraggedY = y;
		//手势相关end
        
        return super.touchEventDown(x, y);
	}	

	@Override
	public final boolean touchEventDownComponents(int x, int y) {
		// Adds the offset so children, laid out in content coordinates, are hit-tested against the
		// scrolled position; the ScrolPanel hook gets the same coordinates.
		return super.touchEventDownComponents(x, y + viewPortOffset) || touchEventDownScrolPanel(x, y + viewPortOffset);
	}

	public boolean touchEventDownScrolPanel(int x, int y) {
		return false;
	}

	@Override
	public final boolean touchEventMoveComponents(int x, int y) {
		return super.touchEventMoveComponents(x, y + viewPortOffset) || touchEventMoveScrolPanel(x, y + viewPortOffset);
	}

	public boolean touchEventMoveScrolPanel(int x, int y) {
		return false;
	}	
	
	@Override
	public boolean touchEventMoved(int x, int y) {
		 // Before dragging, lastDraggedY is still the down point, so this is the total travel;
		 // once scrolling it is updated each move, making this a per-event delta.
		 speedY = lastDraggedY - y;
		UtilTools.debug(TAG, "touchEventMoved: x,y =" + x + "," + y);
         UtilTools.debug("Chris", "speedY:" + speedY);
		
		switch (touchMode) {
        case TOUCH_MODE_DOWN:
        case TOUCH_MODE_TAP:
        case TOUCH_MODE_DONE_WAITING:
            startScrollIfNeeded(speedY);
            break;
        case TOUCH_MODE_SCROLL:
            lastDraggedX = x;
            lastDraggedY = y;
            break;
        default:
                break;
        }
        
		return super.touchEventMoved(x, y);
	}

	@Override
    public boolean touchEventUp(int x, int y) {
		switch(touchMode){
		case TOUCH_MODE_DOWN:
		case TOUCH_MODE_TAP:
		case TOUCH_MODE_DONE_WAITING:
			if(touchMode == TOUCH_MODE_DOWN || touchMode == TOUCH_MODE_TAP){
            	touchMode = TOUCH_MODE_REST;
			}
			
			if(pendingCheckForTap != null){
				handler.removeCallbacks(pendingCheckForTap);
			}
			break;
			
		case TOUCH_MODE_SCROLL:
			
			VelocityTracker vt = SystemManager.getInstance().getVelocityTracker();
			if(vt!=null){
				vt.computeCurrentVelocity(pixelPerSecond);
				// With units of 1000 the tracker gives pixels per second; the sign is flipped for
				// startFling because an upward finger swipe (negative Y velocity) must increase
				// the offset.
				int initialVelocity = (int) vt.getYVelocity();
				UtilTools.debug("ScrollPanel", "initialVelocity:" + initialVelocity);
				
				if (Math.abs(initialVelocity) > minimunFilingVelocity) {
					startFling(-initialVelocity);
				} else {
					// A slow release ends the drag; with no velocity tracker available the mode is
					// left as SCROLL.
					touchMode = TOUCH_MODE_REST;
				}
			}

            UtilTools.debug("Chris", "begin fling speedY:" + speedY);
			if(pendingCheckForTap != null)
				handler.removeCallbacks(pendingCheckForTap);
			break;

        default:
            break;
		}
			

		// Scroll bar taps are only honoured when no popup is open; the hit area extends 8 pixels
		// left of the bar and 14 pixels wider in total.
		if (getPopComponentsCount() == 0 && isShowScrolBar()) {
			if (scrollBarWidth > 0) {
				if (collidesWithRect(scrollBarSX - 8, scrollBarSY, scrollBarWidth + 7 * 2, scrollBarHeight, x, y, 0, 0)) {
					// Thumb height is the ceiling of viewport/total times the bar height: bar 200,
					// total 800 gives (40000+799)/800 = 50.
					int barH = (scrollBarHeight * scrollBarHeight + scrollBarTotalHeight - 1) / scrollBarTotalHeight;
					// Maps the tap so the thumb centres on it: a tap 125 pixels down gives
					// (125-25)*800/200 = 400, within the maximum of 600.
					int offset = (y - scrollBarSY - barH / 2) * scrollBarTotalHeight / scrollBarHeight;
					if (offset > scrollBarTotalHeight - scrollBarHeight)
						offset = scrollBarTotalHeight - scrollBarHeight;
					setViewPort(offset < 0 ? 0 : offset);
					return true;
				}
			} else {
				int cx = width / 2;
				int bw = 28;
				int bh = 16;

				// Arrow hit boxes are 28 by 16 pixels, centred horizontally at the top and bottom
				// edges, matching where the triangles are drawn.
				if (canScrollUp() && collidesWithRect(cx - bw / 2, 0, bw, bh, x, y, 0, 0))
					scroll(true);
				if (canScrollDown() && collidesWithRect(cx - bw / 2, height - bh, bw, bh, x, y, 0, 0))
					scroll(false);
			}
		}
		return super.touchEventUp(x, y);
	}

	@Override
	public final boolean touchEventUpComponents(int x, int y) {
		return super.touchEventUpComponents(x, y + viewPortOffset) || touchEventUpScrolPanel(x, y + viewPortOffset);
	}

	public boolean touchEventUpScrolPanel(int x, int y) {
		return false;
	}

	/**
	 * Empty hook called after every setViewPort so subclasses can react to the new offset.
	 */
	public void updateView() {
	}
	
	private static final String TAG = "ScrollPanel";
}
