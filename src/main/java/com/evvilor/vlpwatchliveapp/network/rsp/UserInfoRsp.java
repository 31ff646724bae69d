/*
 * Wraps a UserAccountModel from the login package as the data payload of a BaseResponse.
 */
package com.evvilor.vlpwatchliveapp.network.rsp;

import com.evvilor.vlpwatchliveapp.ui.login.UserAccountModel;

public final class UserInfoRsp extends BaseResponse {
    private UserAccountModel data;

    public final UserAccountModel getData() {
        return this.data;
    }
}
