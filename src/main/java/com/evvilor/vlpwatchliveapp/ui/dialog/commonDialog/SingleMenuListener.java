/*
 * Callback for a menu click, passing the CommonDialog, the view and an action name string.
 */
package com.evvilor.vlpwatchliveapp.ui.dialog.commonDialog;

import android.view.View;

public interface SingleMenuListener {

    void onMenuClick(CommonDialog dialog, View view, String actionName);

}
