/*
 * Shows a full-screen, non-focusable panel over an activity that pages through invite poster
 * styles and can save the current poster as a screenshot. One shared instance is used, and
 * setWindowInfo must be called before showWindow, because inflating reads the style list, title,
 * time, link and image from that WindowInfo. showWindow first tears down any previous window
 * through hideWindow. It then holds the activity only weakly, adds the inflated view through the
 * activity's WindowManager, and keeps the layout params that the touch listener shifts to drag the
 * window. Each bound page is remembered by adapter position so that a save request, from the
 * button or a long press, can find a page view. hideWindow removes the view and drops the map, the
 * window manager and the activity reference.
 */
package com.evvilor.vlpwatchliveapp.common;

import com.zhengsr.viewpagerlib.callback.PageHelperListener;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvilor.common.LogUtil;
import com.evvilor.common.utils.AppAnalyze;
import com.evvilor.common.utils.GlideHelper;
import com.evvilor.common.utils.ScreenshotUtil;
import com.evvilor.liveapp.widget.window.WindowInfo;
import com.evvilor.vlpwatchliveapp.R;
import com.evvilor.vlpwatchliveapp.network.rsp.InviteSharePosterRsp;
import com.evvilor.vlpwatchliveapp.ui.login.LoginDataProvider;
import com.evvilor.vlpwatchliveapp.ui.login.UserAccountModel;
import com.caltetor.customer.common.VlbImageView;
import com.zhengsr.viewpagerlib.view.BannerViewPager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DialogWindowView {
    private final String TAG = "DialogWindowView";

    private BannerViewPager bannerViewPager;
    /**
     * Created in showWindow and changed in place by the drag listener, which reapplies it to the
     * view.
     */
    private WindowManager.LayoutParams lp;

    /**
     * Held weakly so the shared instance does not keep the activity alive; hideWindow clears and
     * nulls it, so it is usable only while a window is shown.
     */
    private WeakReference<Activity> mContextRf;
    /**
     * One PageBean per style, rebuilt on every inflate; its size is the page count used for the
     * modulo in savePosterToLocal.
     */
    private List<PageBean> mDatas;
    private WindowInfo mWindowInfo;
    private TextView savePosterTv;
    /**
     * Non-null only while a window is shown, and hideWindow tears down only when both this and
     * windowManager are set.
     */
    private View view;
    private WindowManager windowManager = null;
    /**
     * Page views keyed by the position passed to bindView; only the first view bound at a position
     * is kept, and hideWindow empties the map.
     */
    private HashMap<Integer, View> bannerMap = new HashMap<>();

    /**
     * Last raw touch point in screen pixels, updated on every down and move event so each move
     * applies only the step since the previous event.
     */
    private int x;
    private int y;

    private DialogWindowView() {
    }

    /**
     * Inflates the layout with no parent, attaches the drag listener to its root and wires the
     * pages and clicks; mWindowInfo must already be set.
     */
    private View getGroupView(Context context) {
        View viewInflate = LayoutInflater.from(context).inflate(R.layout.full_screen_view, null);
        viewInflate.setOnTouchListener(myTouchListener);
        // Initialize window view
        initView(viewInflate);
        return viewInflate;
    }

    /**
     * The holder class is initialised on first access, which the JVM does once, so every caller
     * gets the same instance.
     */
    public static DialogWindowView getInstance() {
        return SingleHolder.INSTANCE;
    }

    /**
     * The window is translucent, fully opaque and not focusable, and carries the activity's
     * package name, so the weak reference must still hold the activity.
     */
    private final WindowManager.LayoutParams getLayoutParams(int width, int height, int gravity, int level) {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(width,
                height, level, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        layoutParams.alpha = 1.0f;
        layoutParams.gravity = gravity;
        layoutParams.packageName = mContextRf.get().getPackageName();
        return layoutParams;
    }

    private void initView(View viewInflate) {
        // Each page gets its index as idx; a null style list throws here.
        mDatas = new ArrayList<>();
        for (int i = 0; i < mWindowInfo.getStyleList().size(); i++) {
            PageBean pageBean = new PageBean();
            pageBean.idx = i;
            mDatas.add(pageBean);
        }
        FrameLayout bgContainer = viewInflate.findViewById(R.id.full_screen_bg);
        savePosterTv = viewInflate.findViewById(R.id.tv_save_poster_dialog);
        bannerViewPager = viewInflate.findViewById(R.id.banner_view_pager);
        showBanner(bannerViewPager);
        // Tapping the background outside the poster area closes the window.
        bgContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideWindow();
            }
        });
        // The empty handler makes the inner container consume taps, so taps on the poster itself
        // do not reach the background listener and close the window.
        bgContainer.findViewById(R.id.full_screen_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        savePosterTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                savePosterToLocal();
            }
        });
    }

    /**
     * Only idx is assigned in this class; each page takes its content from the style at the same
     * position.
     */
    public class PageBean {
        public int idx;
        public int resId;
        public int resIdBg;

        private PageBean() {
        }

        @Override
        public String toString() {
            return "PageBean{" +
                    "resIdBg=" + resIdBg +
                    "resId=" + resId +
                    '}';
        }
    }

    /**
     * Saves the poster area of the page the pager is showing, using the view remembered in
     * bannerMap.
     */
    private void savePosterToLocal() {
        // Returning on an empty list also keeps the modulo below from dividing by zero.
        if (mDatas.isEmpty()) {
            return;
        }
        int currentItem = bannerViewPager.getCurrentItem();
        // Example: item 2503 with 3 pages gives key 1.
        currentItem = currentItem % mDatas.size();
        View view = bannerMap.get(currentItem);

        if (view != null) {
            LogUtil.d(TAG, "currentItem:" + currentItem);
            View viewById = view.findViewById(R.id.ll_save_poster);
            // Nothing is saved unless the page layout contains the poster region.
            if (viewById != null) {
                ScreenshotUtil.saveScreenshotFromView(viewById, mContextRf.get());
            }
        }
    }

    /**
     * Returns false, so the touch events are not marked consumed.
     */
    public View.OnTouchListener myTouchListener = new View.OnTouchListener() {


        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            switch (action) {


                case MotionEvent.ACTION_DOWN:
                    x = (int) event.getRawX();
                    y = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int nowX = (int) event.getRawX();
                    int nowY = (int) event.getRawY();
                    // Example: from (100, 200) to (110, 195) moves the window by +10 and -5, and
                    // the new point becomes the reference for the next move.
                    int movedX = nowX - x;
                    int movedY = nowY - y;
                    x = nowX;
                    y = nowY;
                    lp.x = lp.x + movedX;
                    lp.y = lp.y + movedY;

                    // 更新悬浮窗控件布局
                    windowManager.updateViewLayout(v, lp);
                    break;

            }
            return false;
        }
    };

    /**
     * Collects one layout id per style, binds each page from its style and the WindowInfo,
     * installs the adapter and picks the start item.
     */
    private void showBanner(BannerViewPager bannerViewPager) {
        ArrayList<Integer> layoutList = new ArrayList<>();
        for (int i = 0; i < mWindowInfo.getStyleList().size(); i++) {
            // Each position's page layout comes from its style, so styles can use different
            // templates.
            layoutList.add(mWindowInfo.getStyleList().get(i).getShowLayoutId());
        }
        List<PageBean> pageBeans = mDatas;
        PageHelperListener pageListener = new PageHelperListener() {

            @Override
            public void bindView(View view, Object o, int position) {
                // Later binds at the same position do not replace the stored view.
                if (!bannerMap.containsKey(position)) {
                    bannerMap.put(position, view);
                }
                InviteSharePosterRsp.VLCLiveSharePosterListModel style = mWindowInfo.getStyleList().get(position);

                ImageView avatarIv = view.findViewById(R.id.iv_avatar);
                ImageView posterIv = view.findViewById(R.id.iv_poster_bg);
                GlideHelper.showImage(mContextRf.get(), style.getUrl(), posterIv, R.mipmap.live_seat_default);
                LinearLayout llContainer = view.findViewById(R.id.ll_container);

                // A null inviter switch counts as 0, and only 1 shows the inviter row.
                int showInviter = style.getInviterSwitch() == null ? 0 : style.getInviterSwitch();
                if (showInviter == 1) {
                    llContainer.setVisibility(View.VISIBLE);
                } else {
                    llContainer.setVisibility(View.GONE);
                }

                // Inviter name and avatar are filled only when a logged-in user model exists; an
                // empty avatar falls back to a fixed image URL.
                UserAccountModel userAccountModel = LoginDataProvider.getInstance().getUserInfo();
                if (userAccountModel != null) {
                    setText(view, R.id.tv_invite_name, userAccountModel.getNickname());
                    if (TextUtils.isEmpty(userAccountModel.getAvatar())) {
                        GlideHelper.showImageCircleRound(mContextRf.get(), "https://cdn.example/2428bcce639079f937ee.png", avatarIv, R.mipmap.default_usr);
                    } else {
                        GlideHelper.showImageCircleRound(mContextRf.get(), userAccountModel.getAvatar(), avatarIv, R.mipmap.default_usr);
                    }
                }
                setText(view, R.id.tv_live_name, mWindowInfo.getTitle());
                setText(view, R.id.tv_live_time, mWindowInfo.getTime());

                // The user name is followed by a line break and the invitation phrase; a null name
                // prints as the text null.
                setText(view, R.id.tv_invite_content, mWindowInfo.getUserName() + "\n邀请您观看");
                VlbImageView qrIv = view.findViewById(R.id.iv_invite_qr);

                // 设置邀请二维码
                qrIv.setQrCode(mWindowInfo.getLinkUrl());

                // 当模板设置背景替换
                ImageView ivPosterBgReplace = view.findViewById(R.id.iv_poster_bg_replace);
                // Templates opt into the replacement background by leaving this image visible in
                // their layout.
                if (ivPosterBgReplace.getVisibility() == View.VISIBLE) {
                    GlideHelper.showImage(mContextRf.get(), mWindowInfo.getImgUrl(), ivPosterBgReplace, R.mipmap.skin_default_poster);
                }
                // Returning false leaves the long press unconsumed.
                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        savePosterToLocal();
                        return false;
                    }
                });

            }

            @Override
            public void onItemClick(View view, Object t, int position) {
                LogUtil.d(TAG, "onItemClick:" + position);
            }
        };
        // Stop any pending auto-scroll before setting new pages
        if (bannerViewPager.isAutoLoop) {
            bannerViewPager.mHandler.removeMessages(4097);
        }
        // With no pages the adapter and current item are left as they were.
        if (pageBeans != null && !pageBeans.isEmpty()) {
            // The chained assignment stores the page count on the pager and keeps it locally.
            int pageCount = bannerViewPager.mDataCount = pageBeans.size();
            int threshold = bannerViewPager.mLoopMaxCount;
            // A mLoopMaxCount of -1 leaves isCycle as it was; otherwise isCycle is set only when the page count reaches
            // mLoopMaxCount.
            if (threshold != -1) {
                if (pageCount >= threshold) {
                    bannerViewPager.isCycle = true;
                } else {
                    bannerViewPager.isCycle = false;
                }
            }
            // The pager's own data list is refilled with the page beans, and that same list is
            // handed to the listener.
            ArrayList datas = bannerViewPager.mDatas;
            datas.clear();
            datas.addAll(pageBeans);
            pageListener.setDatas(datas);
            bannerViewPager.setAdapter(new BannerViewPager.CusViewPagerAdapter(bannerViewPager, pageBeans, layoutList, pageListener));
            // Start from a middle position that is a multiple of the page count when looping
            int startItem = 0;
            int count = bannerViewPager.mDataCount;
            // Example: with 3 pages, 2500 is stepped up to 2502, the next multiple of 3, so the
            // start position maps to page 0 under modulo.
            if (count != 0 && bannerViewPager.isCycle) {
                startItem = 2500;
                while (startItem % count != 0) {
                    startItem++;
                }
            }
            // Adds the pager's current index to the start; without cycling the start is 0.
            int currentItem = startItem + bannerViewPager.mCurrentIndex;
            // Keeps up to three pages on each side of the current one.
            bannerViewPager.setOffscreenPageLimit(3);
            bannerViewPager.setCurrentItem(currentItem);
        }
    }

    /**
     * Does nothing unless both windowManager and view are set. The view is removed only while it
     * still has a window token, and the references are dropped either way.
     */
    public void hideWindow() {
        if (windowManager != null && view != null) {
            if (view.getWindowToken() != null) {
                windowManager.removeViewImmediate(view);
            }
            view = null;
            bannerMap.clear();
            windowManager = null;
            mContextRf.clear();
            mContextRf = null;
        }
    }

    /**
     * Read when the view is inflated and whenever a page is bound, and not cleared by hideWindow.
     */
    public void setWindowInfo(WindowInfo windowInfo) {
        this.mWindowInfo = windowInfo;
    }

    /**
     * Does nothing for a finishing activity; otherwise replaces any open window with a centred,
     * screen-sized panel.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void showWindow(Activity activity, int orientation) {
        if (activity.isFinishing()) {
            LogUtil.e(TAG, "activity is finish");
            return;
        }
        hideWindow();
        // Set before inflating because getLayoutParams and the page binding reach the activity
        // through it.
        mContextRf = new WeakReference(activity);
        view = getGroupView(mContextRf.get());

        // windowManager and lp are assigned after inflation; the drag listener reads them only on
        // later touch events.
        windowManager = (WindowManager) mContextRf.get().getSystemService(Context.WINDOW_SERVICE);
        lp = getLayoutParams(AppAnalyze.INSTANCE.getScreenWidth(activity), AppAnalyze.INSTANCE.getScreenHeight(activity), Gravity.CENTER, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        windowManager.addView(view, lp);
    }

    public static class SingleHolder {
        public static final DialogWindowView INSTANCE = new DialogWindowView();

        private SingleHolder() {
        }
    }
}
