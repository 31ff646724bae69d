/*
 * Sends a click on the settings screen to one of five static handlers on SettingActivity, picked
 * by the index given at construction: 0 back, 1 agreement, 2 privacy, 3 logout.
 */
package com.evvilor.vlpwatchliveapp.ui.mine;

import android.view.View;

public final class SettingClickListener implements View.OnClickListener {
    public final int index;
    public final SettingActivity activity;

    public SettingClickListener(SettingActivity settingActivity, int index) {
        this.index = index;
        this.activity = settingActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.index) {
            case 0:
                SettingActivity.onBackClick(this.activity, view);
                return;
            case 1:
                SettingActivity.onAgreementClick(this.activity, view);
                return;
            case 2:
                SettingActivity.onPrivacyClick(this.activity, view);
                return;
            case 3:
                SettingActivity.onLogoutClick(this.activity, view);
                return;
            // Sign-out is the fallback, so an out-of-range index such as 7 or -1 also triggers it.
            default:
                SettingActivity.onSignOutClick(this.activity, view);
                return;
        }
    }
}
