/*
 * Builds a confirm dialog whose title, optional content and button labels are stored in the
 * fragment's argument Bundle, where createDialogView reads them back. A static factory fills the
 * Bundle and stores the listener on the instance. createDialogView inflates the layout, applies
 * the labels, and wires all three buttons to one handler. That handler dismisses the dialog first
 * and then reports which button was pressed.
 */
package com.evvilor.vlpwatchliveapp.ui.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvilor.vlpwatchliveapp.R;

public class ConfirmDialogFragment extends BaseDialogFragment {

    /**
     * Bundle keys shared by the factories and createDialogView; a key the chosen factory never
     * sets reads back as null.
     */
    private static final String TITLE = "title";
    private static final String CONTENT = "content";
    private static final String CONFIRM = "confirm";
    private static final String CANCEL = "cancel";
    private static final String MIDDLE = "middle";

    /**
     * Held on the instance only, not in the Bundle; when null, every button click just dismisses
     * the dialog.
     */
    private OnClickListener mOnClickListener;

    public static ConfirmDialogFragment newInstance(String title, String content, OnClickListener onClickListener) {
        ConfirmDialogFragment fragment = new ConfirmDialogFragment();
        fragment.setOnClickListener(onClickListener);
        Bundle bundle = new Bundle();
        bundle.putString(TITLE, title);
        // Content is stored only when non-null; otherwise createDialogView finds null and hides
        // the content view.
        if (content != null) {
            bundle.putString(CONTENT, content);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    public static ConfirmDialogFragment newInstance(String title, String content, String confirm, String cancel, OnClickListener onClickListener) {
        ConfirmDialogFragment fragment = new ConfirmDialogFragment();
        fragment.setOnClickListener(onClickListener);
        Bundle bundle = new Bundle();
        bundle.putString(TITLE, title);
        bundle.putString(CONFIRM, confirm);
        bundle.putString(CANCEL, cancel);
        if (content != null) {
            bundle.putString(CONTENT, content);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Adds the middle-button label. The middle button is wired in every variant, so with the other
     * factories it keeps its layout text.
     */
    public static ConfirmDialogFragment newInstance(String title, String content, String confirm, String middle, String cancel, OnClickListener onClickListener) {
        ConfirmDialogFragment fragment = new ConfirmDialogFragment();
        fragment.setOnClickListener(onClickListener);
        Bundle bundle = new Bundle();
        bundle.putString(TITLE, title);
        bundle.putString(CONFIRM, confirm);
        bundle.putString(CANCEL, cancel);
        bundle.putString(MIDDLE, middle);
        if (content != null) {
            bundle.putString(CONTENT, content);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    @Override
    public View createDialogView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.layout_confirm_dialog, container, false);
        View.OnClickListener onClickListener = v -> {
            // Dismissal comes before the callback, so the dialog closes on any of the three
            // buttons even with no listener set.
            dismiss();
            // One handler serves all three buttons and tells them apart by view id; an id matching
            // none of them only dismisses.
            int viewId = v.getId();
            if (viewId == R.id.ok_button) {
                if (mOnClickListener != null) {
                    mOnClickListener.onConfirm();
                }
                return;
            }
            if (viewId == R.id.cancel_button) {
                if (mOnClickListener != null) {
                    mOnClickListener.onCancel();
                }
                return;
            }
            if (viewId == R.id.middle_button) {
                if (mOnClickListener != null) {
                    mOnClickListener.onMiddle();
                }
            }
        };

        String confirm = getArguments().getString(CONFIRM);
        TextView confirmButton = view.findViewById(R.id.ok_button);
        // TextUtils.isEmpty is true for both null and "", so the first factory, which sets no
        // labels, keeps the layout's default text.
        if (!TextUtils.isEmpty(confirm)) {
            confirmButton.setText(confirm);
        }

        String cancel = getArguments().getString(CANCEL);
        TextView cancelButton = view.findViewById(R.id.cancel_button);
        if (!TextUtils.isEmpty(cancel)) {
            cancelButton.setText(cancel);
        }

        String middle = getArguments().getString(MIDDLE);
        TextView middleButton = view.findViewById(R.id.middle_button);
        if (!TextUtils.isEmpty(middle)) {
            middleButton.setText(middle);
        }

        confirmButton.setOnClickListener(onClickListener);
        cancelButton.setOnClickListener(onClickListener);
        middleButton.setOnClickListener(onClickListener);

        String title = getArguments().getString(TITLE);
        String content = getArguments().getString(CONTENT);

        TextView titleTextView = view.findViewById(R.id.title_textView);
        titleTextView.setText(title);

        TextView contentTextView = view.findViewById(R.id.content_textView);
        contentTextView.setText(content);
        // Null or empty content is set to GONE so it takes no space; for example,
        // newInstance("Title", null, l) shows only the title.
        contentTextView.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);

        return view;
    }

    @Override
    public int getDialogWidth() {
        return getResources().getDimensionPixelSize(R.dimen.custom_dialog_width);
    }

    /**
     * Static accessor that returns whatever listener is currently stored on the given fragment.
     */
    public static OnClickListener getListener(ConfirmDialogFragment fragment) {
        return fragment.mOnClickListener;
    }

}
