/*
 * Supplies the common window setup for dialog fragments. onCreateView prepares the dialog window
 * and asks the subclass for its view, onStart sizes the window, and onDismiss forwards the close
 * to an optional listener.
 */
package com.evvilor.vlpwatchliveapp.ui.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

/**
 * A centred dialog whose view comes from createDialogView and whose width from getDialogWidth.
 * The dismiss listener hears every way the dialog closes.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    private OnDismissListener mOnDismissListener;

    public abstract View createDialogView(LayoutInflater inflater, ViewGroup container);

    /**
     * The window width in pixels; wrap content unless a subclass says otherwise.
     */
    public int getDialogWidth() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    public BaseDialogFragment setOnDissMissListener(OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Window features must be requested before content is set, so this runs in
            // onCreateView, before the dialog receives its view.
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            // A transparent window background leaves only the background of the subclass's own
            // view visible.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return createDialogView(inflater, container);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Applied in onStart, once the dialog's window exists; the height always wraps its
            // content.
            getDialog().getWindow().setLayout(getDialogWidth(), WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The listener is optional; without one, only the default dismissal runs.
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss();
        }
    }

    public interface OnClickListener {
        void onConfirm();

        void onCancel();

        /**
         * Has an empty default, so two-button listeners need only onConfirm and onCancel.
         */
        default void onMiddle() {
        }
    }

    public interface OnDismissListener {
        void onDismiss();
    }
}
