/*
 * Callback that delivers an integer error code together with an untyped result object.
 */
package com.evvilor.vlpwatchliveapp.ui.login;

public interface IWxRspCallback {
    void onResult(int errorCode, Object data);
}
