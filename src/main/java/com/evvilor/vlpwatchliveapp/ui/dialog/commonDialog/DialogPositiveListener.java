/*
 * Single-method callback for the positive menu, handed the DialogInterface it came from.
 */
package com.evvilor.vlpwatchliveapp.ui.dialog.commonDialog;

import android.content.DialogInterface;

public interface DialogPositiveListener {

    void onPositiveMenuClick(DialogInterface dialog);

}
