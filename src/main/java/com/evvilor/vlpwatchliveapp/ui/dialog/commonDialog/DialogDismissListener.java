/*
 * Single no-argument callback; implementers are not told which dialog closed.
 */
package com.evvilor.vlpwatchliveapp.ui.dialog.commonDialog;

/**
 * 弹窗消失的监听器
 */
public interface DialogDismissListener {

    void onDialogDismiss();
}
