/*
 * Stand-in for viewpagerlib's BannerViewPager (com.zhengsr:viewpagerlib, not on Maven Central): a
 * ViewPager of banner pages that can loop and turn its pages by itself, with its pager adapter
 * CusViewPagerAdapter. It keeps the library's field names, which DialogWindowView sets: isCycle
 * loops the pages, mLoopMaxCount is the page count from which they loop (-1: isCycle as set),
 * isAutoLoop turns them by itself every mLoopTime ms (message LOOP_MSG on mHandler), mDatas holds
 * the pages' data, mDataCount their count and mCurrentIndex the offset of the first page shown.
 */
package com.zhengsr.viewpagerlib.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zhengsr.viewpagerlib.callback.PageHelperListener;

import java.util.ArrayList;
import java.util.List;

public class BannerViewPager extends ViewPager {
    /** Message mHandler handles to turn to the next page. */
    private static final int LOOP_MSG = 4097;

    public boolean isAutoLoop = false;
    public boolean isCycle = false;
    public int mLoopMaxCount = -1;
    public int mLoopTime = 2000;
    public int mCurrentIndex = 0;
    public ArrayList mDatas = new ArrayList();
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == LOOP_MSG && isAutoLoop && mDataCount > 0) {
                setCurrentItem(getCurrentItem() + 1);
                sendEmptyMessageDelayed(LOOP_MSG, mLoopTime);
            }
        }
    };
    public int mDataCount = 0;

    public BannerViewPager(Context context) {
        super(context);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isAutoLoop) {
            mHandler.removeMessages(LOOP_MSG);
            mHandler.sendEmptyMessageDelayed(LOOP_MSG, mLoopTime);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeMessages(LOOP_MSG);
        super.onDetachedFromWindow();
    }

    /**
     * The banner's pager adapter. Page i shows layout i (of the layout list) bound by the listener
     * to data item i; a looping banner (isCycle) repeats the pages without end.
     */
    public static class CusViewPagerAdapter extends PagerAdapter {
        private final BannerViewPager pager;
        private final List datas;
        private final List<Integer> layoutIds;
        private final PageHelperListener listener;

        public CusViewPagerAdapter(BannerViewPager pager, List datas, List<Integer> layoutIds, PageHelperListener listener) {
            this.pager = pager;
            this.datas = datas;
            this.layoutIds = layoutIds;
            this.listener = listener;
        }

        @Override
        public int getCount() {
            if (datas.isEmpty()) {
                return 0;
            }
            return pager.isCycle ? Integer.MAX_VALUE : datas.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            int index = position % datas.size();
            View view = LayoutInflater.from(container.getContext())
                    .inflate(layoutIds.get(index % layoutIds.size()), container, false);
            Object data = datas.get(index);
            listener.bindView(view, data, index);
            view.setOnClickListener(v -> listener.onItemClick(v, data, index));
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
