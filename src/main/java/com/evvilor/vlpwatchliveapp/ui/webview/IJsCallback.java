/*
 * Hook for a JavaScript-to-native call, given a method name, its arguments and a dsbridge
 * CompletionHandler; it returns a string.
 */
package com.evvilor.vlpwatchliveapp.ui.webview;

public interface IJsCallback {

  String jsCallNative(String methodName, Object args, wendu.dsbridge.CompletionHandler handler);
}
