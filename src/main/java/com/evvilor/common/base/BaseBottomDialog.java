/*
 * Base for dialogs that rise from the bottom of the screen with a transparent, dimmed window and a
 * hidden navigation bar. The lifecycle does the setup in order: onCreate applies the BottomDialog
 * style, onCreateView prepares the window, inflates getLayoutRes and calls initView, onViewCreated
 * hides the navigation bar, and onStart applies the dim, size and gravity that subclasses change
 * by overriding getDimAmount, getWidth, getHeight and getGravity. show() commits the fragment to
 * the activity bound through the constructor or bindActivity.
 */
package com.evvilor.common.base;

import app.callbacks.InsetsSurfaceListener;
import compat.InsetsHelper;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.evvilor.common.R;
import com.evvilor.common.utils.UiUtil;

import java.util.Objects;

public abstract class BaseBottomDialog extends DialogFragment {

    /**
     * Built from the runtime class, so each subclass gets its own name here and, through
     * getFragmentTag, its own fragment tag.
     */
    protected final String TAG = getClass().getSimpleName();

    private static final float DEFAULT_DIM = 0.2f;
    private BaseActivity activity;
    /**
     * Captured in onAttach for subclasses; it stays null until the fragment is attached.
     */
    protected Context attachContext;

    public BaseBottomDialog() {
    }

    /**
     * On Android 12 and up this hides the navigation bar through the insets controller and passes
     * the controller and window to InsetsHelper; below that it sets the legacy immersive
     * full-screen flags on the decor view. The dialog and its window must already exist, as they
     * do from onViewCreated.
     */
    private void hideSystemUI() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            final WindowInsetsController insetsController = getDialog().getWindow()
                    .getInsetsController();
            if (insetsController != null) {
                insetsController.hide(WindowInsets.Type.navigationBars());
                InsetsHelper.applyBehavior(insetsController);
                InsetsHelper.applyWindow(getDialog().getWindow());
            }
        } else {
            getDialog().getWindow().getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE);
        }
    }
    public BaseBottomDialog(BaseActivity activity) {
        this.activity = activity;
    }
    /**
     * Lets the default insets handling run first, then pads the view at the top by the system bar
     * height and zeroes the other sides; for example a 72 px status bar gives padding (0, 72, 0,
     * 0).
     */
    public static WindowInsetsCompat applyWindowInsets(View view, WindowInsetsCompat insets) {
        final WindowInsetsCompat result = ViewCompat.onApplyWindowInsets(view, insets);
        // 将系统栏顶部高度作为顶部内边距
        view.setPadding(0, result.getInsets(WindowInsetsCompat.Type.systemBars()).top, 0, 0);
        return result;
    }
    public int getRequestedOrientation() {
        // requireActivity throws if the fragment is not attached, so call this only while it is.
        return requireActivity().getRequestedOrientation();
    }

    private void setDialogShowFullScreen() {
        if (getDialog() == null) return;
        final Window window = getDialog().getWindow();
        if (window == null) return;

        // The window stays unfocusable while it appears; the flag is cleared in the show listener,
        // right before UiUtil's full-screen call is applied to the window.
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                UiUtil.INSTANCE.fullScreen(window);
            }
        });
    }
    /**
     * On Android 11 and up this shows the navigation and status bars; below that it keeps only the
     * layout flags, so the bars come back while content still lays out behind them.
     */
    private void showSystemUI() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            final WindowInsetsController insetsController = getDialog().getWindow().getInsetsController();
            if (insetsController != null) {
                insetsController.show(WindowInsets.Type.navigationBars());
                insetsController.show(WindowInsets.Type.statusBars());
            }
        } else {
            getDialog().getWindow().getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }
    public void bindActivity(BaseActivity activity) {
        this.activity = activity;
    }

    public abstract int getLayoutRes();

    public String getFragmentTag() {
        return TAG;
    }

    /**
     * Passed to setCanceledOnTouchOutside in onCreateView; override with false to keep the dialog
     * open on outside taps.
     */
    public boolean getCancelOutside() {
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attachContext = context;
    }

    /**
     * 在onCreate中定义style
     *
     * @param savedInstanceState bundle
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.BottomDialog);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // requestFeature must be called before the window gets content, so it comes first;
        // requireNonNull turns a missing window into an immediate NullPointerException.
        Objects.requireNonNull(getDialog().getWindow())
                .requestFeature(Window.FEATURE_NO_TITLE);
        setDialogShowFullScreen();
        getDialog().setCanceledOnTouchOutside(getCancelOutside());
        final Window window = getDialog().getWindow();

        // Translucent status is cleared and bar backgrounds are drawn by the window so that the
        // status bar colour set next takes effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        window.setStatusBarColor(getResources().getColor(R.color.color_00000000, null));

        final View view = inflater.inflate(getLayoutRes(), container, false);
        // Subclass hook, called with the freshly inflated view before the insets listener is
        // attached.
        initView(view);

        ViewCompat.setOnApplyWindowInsetsListener(view, new InsetsSurfaceListener(5));
        return view;
    }

    /**
     * Hides the whole window content without dismissing, so the fragment and its state remain;
     * onResumeDialog makes it visible again. Without a dialog both do nothing.
     */
    public void onPauseDialog() {
        if (getDialog()!=null){
            getDialog().getWindow().getDecorView().setVisibility(View.GONE);
        }
    }
    public void onResumeDialog() {
        if (getDialog()!=null){
            getDialog().getWindow().getDecorView().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        final Window window = getDialog().getWindow();
        final WindowManager.LayoutParams attrParams = window.getAttributes();
        attrParams.dimAmount = getDimAmount();
        attrParams.width = getWidth();
        final int height = getHeight();
        // A height of zero or less falls back to WRAP_CONTENT: the default -1 wraps, 600 gives a
        // 600 px window, and MATCH_PARENT, which is also -1, wraps as well.
        if (height > 0) {
            attrParams.height = height;
        } else {
            attrParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        attrParams.gravity = getGravity();
        window.setAttributes(attrParams);
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        hideSystemUI();
    }

    @Deprecated
    public void show(FragmentManager fragmentManager) {
        show(fragmentManager, getFragmentTag());
    }

    /**
     * 如果需要动态修改窗口高度
     */
    public void updateWindowHeight(final int height) {

        final Window window = getDialog().getWindow();
        final WindowManager.LayoutParams attrParams = window.getAttributes();
        attrParams.height = height;
        window.setAttributes(attrParams);
    }
    public float getDimAmount() {
        return DEFAULT_DIM;
    }

    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    /**
     * 默认-1，此时窗口高度自适应内容
     */
    public int getHeight() {
        return -1;
    }

    /**
     * 默认底部
     *
     * @return gravity
     */
    public int getGravity() {
        return Gravity.BOTTOM;
    }

    /**
     * show
     */
    public void show() {
        // Without a bound activity, the current one from BaseActivityManager is used and kept for
        // later calls.
        if (activity == null) {
            activity = BaseActivityManager.INSTANCE.getCurrenActivity();
        }
        // Commits only while the activity is alive and its state is not yet saved, since a commit
        // after onSaveInstanceState throws; otherwise the call does nothing.
        if ((!activity.isFinishing() && !activity.isDestroyed())&&(!activity.getSupportFragmentManager().isStateSaved())) {
            show(activity.getSupportFragmentManager(), getFragmentTag());
        }
    }

    public void initView(View view) {

    }

}
