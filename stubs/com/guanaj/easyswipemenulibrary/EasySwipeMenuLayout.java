/*
 * Stand-in for EasySwipeMenuLayout (com.guanaj:easyswipemenulibrary, not on Maven Central): a row
 * whose first child is the content and whose second child is a menu laid out past its right edge.
 * A swipe to the left opens the menu when it shows more than half of it; anything less, or a swipe
 * back, closes it. Touching another row closes the open one. It keeps the library's names of the
 * fields RoomItemClickListener uses: the statics mViewCache (the open layout) and mStateCache (its
 * State) and the scroller mScroller.
 */
package com.guanaj.easyswipemenulibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;


public class EasySwipeMenuLayout extends FrameLayout {
    /** The layout whose menu is open, if any. */
    public static EasySwipeMenuLayout mViewCache;
    /** The state of mViewCache. */
    public static State mStateCache;

    /** Scrolls the content to open or close the menu. */
    public Scroller mScroller;

    private final int touchSlop;
    private float downX;
    private float downY;
    private float lastX;

    public EasySwipeMenuLayout(Context context) {
        this(context, null);
    }

    public EasySwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getChildCount() > 1) {
            View menu = getChildAt(1);
            menu.layout(getWidth(), 0, getWidth() + menu.getMeasuredWidth(), getHeight());
        }
    }

    private int menuWidth() {
        return getChildCount() > 1 ? getChildAt(1).getMeasuredWidth() : 0;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && mViewCache != null && mViewCache != this) {
            mViewCache.scrollMenu(State.CLOSE);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = lastX = ev.getX();
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop
                && Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                int x = Math.round(getScrollX() + lastX - ev.getX());
                scrollTo(Math.max(0, Math.min(menuWidth(), x)), 0);
                lastX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                scrollMenu(getScrollX() > menuWidth() / 2 ? State.RIGHTOPEN : State.CLOSE);
                break;
        }
        return true;
    }

    /** Scrolls the menu open or closed and records this layout as the open one, or clears it. */
    private void scrollMenu(State state) {
        int target = state == State.RIGHTOPEN ? menuWidth() : 0;
        mScroller.startScroll(getScrollX(), 0, target - getScrollX(), 0);
        if (state == State.RIGHTOPEN) {
            mViewCache = this;
            mStateCache = state;
        } else if (mViewCache == this) {
            mViewCache = null;
            mStateCache = null;
        }
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            invalidate();
        }
    }
}
