/*
 * Adds a negative-button callback to the positive one inherited from DialogPositiveListener; both
 * receive the dialog.
 */
package com.evvilor.vlpwatchliveapp.ui.dialog.commonDialog;

import android.content.DialogInterface;

public interface DialogInterfaceListener extends DialogPositiveListener {

    void onNegativeMenuClick(DialogInterface dialog);

}
