/*
 * Stand-in for viewpagerlib's BannerViewPager (com.zhengsr:viewpagerlib, not on Maven Central): a
 * ViewPager of banner pages that can loop and turn its pages by itself. It keeps the short field
 * names DialogWindowView sets: P0 loops the pages, Q0 is the page count from which they loop (-1:
 * P0 as set), O0 turns them by itself every R0 ms (message 4097 on W0), V0 holds the pages' data,
 * X0 their count and S0 the offset of the first page shown.
 */
package com.zhengsr.viewpagerlib.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

public class BannerViewPager extends ViewPager {
    /** Message W0 handles to turn to the next page. */
    private static final int MSG_NEXT = 4097;

    public boolean O0 = false;
    public boolean P0 = false;
    public int Q0 = -1;
    public int R0 = 2000;
    public int S0 = 0;
    public ArrayList V0 = new ArrayList();
    public Handler W0 = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_NEXT && O0 && X0 > 0) {
                setCurrentItem(getCurrentItem() + 1);
                sendEmptyMessageDelayed(MSG_NEXT, R0);
            }
        }
    };
    public int X0 = 0;

    public BannerViewPager(Context context) {
        super(context);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (O0) {
            W0.removeMessages(MSG_NEXT);
            W0.sendEmptyMessageDelayed(MSG_NEXT, R0);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        W0.removeMessages(MSG_NEXT);
        super.onDetachedFromWindow();
    }
}
