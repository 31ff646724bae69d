/*
 * Callback reporting the new text along with the CommonDialog and the view it came from.
 */
package com.evvilor.vlpwatchliveapp.ui.dialog.commonDialog;

import android.view.View;

public interface InputTextListener {

    void onTextChanged(CommonDialog dialog, View v, String text);

}
