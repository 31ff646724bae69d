/*
 * Builds a full-width dialog anchored to the bottom from common_action_sheet, then fills its item
 * container with one row per ActionSheetItem. Row clicks and the cancel paths all report to the
 * single listener field. That field is read at click time, so it may be set before or after
 * initWithItems.
 */
package com.evvilor.liveapp.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvilor.vlpwatchliveapp.R;

import java.util.ArrayList;
import java.util.List;

import app.listeners.ClickDispatcher;

/**
 * A sheet of choices at the bottom of the screen with a cancel button under them. Choosing an
 * item tells the listener its index; cancel, back or a tap outside tell it cancelAction.
 */
public class CommonActionSheet extends Dialog {
    private final List<ActionSheetItem> items = new ArrayList<>();
    /**
     * May stay null; then any choice only closes the sheet.
     */
    private ActionSheetListiener listener;

    public CommonActionSheet(Context context) {
        super(context, R.style.BottomDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutInflater.from(context).inflate(R.layout.common_action_sheet, null));
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        setCanceledOnTouchOutside(true);
        // Fires for back and for taps outside the sheet. A plain dismiss() does not fire it, so
        // rows and onCancelClicked, which call dismiss(), are not also reported as cancels.
        setOnCancelListener(dialog -> {
            if (listener != null) {
                listener.cancelAction();
            }
        });
        findViewById(R.id.action_sheet_cancel).setOnClickListener(new ClickDispatcher(0, this));
    }

    /**
     * Shows items in their order, top to bottom.
     */
    public CommonActionSheet initWithItems(List<ActionSheetItem> items) {
        // The caller's items are copied after clearing, so a later call replaces the list rather
        // than appending to it.
        this.items.clear();
        this.items.addAll(items);
        LinearLayout container = findViewById(R.id.action_sheet_items);
        // Removing the old rows keeps repeated calls from stacking them.
        container.removeAllViews();
        for (int i = 0; i < this.items.size(); i++) {
            // Each row keeps its own index; the third row reports 2.
            final int index = i;
            TextView itemView = (TextView) LayoutInflater.from(getContext())
                    .inflate(R.layout.common_action_sheet_item, container, false);
            itemView.setText(this.items.get(i).title);
            itemView.setOnClickListener(v -> {
                // The sheet closes before the listener runs, and the choice is reported only as
                // itemDidAction, never as a cancel.
                dismiss();
                if (listener != null) {
                    listener.itemDidAction(index);
                }
            });
            container.addView(itemView);
        }
        return this;
    }

    public CommonActionSheet setClickListiener(ActionSheetListiener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * The cancel button: closes the sheet and tells the listener.
     */
    public static void onCancelClicked(CommonActionSheet sheet, View view) {
        sheet.dismiss();
        if (sheet.listener != null) {
            sheet.listener.cancelAction();
        }
    }

    /**
     * Only a title is shown for each row.
     */
    public static class ActionSheetItem {
        public String title;

        public static ActionSheetItem create(String title) {
            ActionSheetItem item = new ActionSheetItem();
            item.title = title;
            return item;
        }
    }

    public interface ActionSheetListiener {
        void itemDidAction(int index);

        void cancelAction();
    }
}
