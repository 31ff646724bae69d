/*
 * Stand-in for SmartRefreshLayout (com.scwang.smartrefresh:SmartRefreshLayout, not on Maven
 * Central) around one content view. A pull down past the trigger distance while the content is at
 * its top starts a refresh, a pull up while it is at its bottom starts a load-more; each tells the
 * listener mOnMultiPurposeListener and lasts until finishRefresh or finishLoadMore ends it after
 * its delay. HistoryFragment and RoomLoadCallback use the fields mOnMultiPurposeListener and
 * mLastOpenTime (when the last refresh or load-more began). A load-more finished with no more data
 * allows no further load-more until a refresh finishes with more data.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    /** The refresh and load-more listener. */
    public SimpleMultiPurposeListener mOnMultiPurposeListener;
    /** When the last refresh or load-more began, in ms. */
    public long mLastOpenTime;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int touchSlop;
    private final float triggerDistance;
    private boolean refreshing;
    private boolean loading;
    private boolean noMoreData;
    private float downY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = 60 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY;
            return Math.abs(dy) > touchSlop && canStart(dy);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float dy = ev.getY() - downY;
                if (Math.abs(dy) >= triggerDistance && canStart(dy)) {
                    mLastOpenTime = System.currentTimeMillis();
                    if (dy > 0) {
                        refreshing = true;
                        if (mOnMultiPurposeListener != null) mOnMultiPurposeListener.onRefresh(this);
                    } else {
                        loading = true;
                        if (mOnMultiPurposeListener != null) mOnMultiPurposeListener.onLoadMore(this);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    /** A pull down needs the content at its top, a pull up at its bottom with more data to load. */
    private boolean canStart(float dy) {
        View content = getChildAt(0);
        if (refreshing || loading || content == null) {
            return false;
        }
        return dy > 0 ? !content.canScrollVertically(-1) : !noMoreData && !content.canScrollVertically(1);
    }

    /** The delay packed in delayed: the high 16 bits plus the low 16 bits, in ms. */
    private static int delayOf(int delayed) {
        return Math.max(0, (delayed >> 16) + (delayed << 16 >> 16));
    }

    /** Ends the refresh after the delay; a non-null noMoreData sets that state. */
    public RefreshLayout finishRefresh(int delayed, boolean success, Boolean noMoreData) {
        handler.postDelayed(() -> {
            refreshing = false;
            if (noMoreData != null) {
                this.noMoreData = noMoreData;
            }
        }, delayOf(delayed));
        return this;
    }

    /** Ends the load-more after the delay; noMoreData true stops further ones. */
    public RefreshLayout finishLoadMore(int delayed, boolean success, boolean noMoreData) {
        handler.postDelayed(() -> {
            loading = false;
            this.noMoreData = noMoreData;
        }, delayOf(delayed));
        return this;
    }
}
