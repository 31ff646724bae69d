/*
 * Exposes a postMessage method to page JavaScript; each message is logged, then parsed as JSON
 * into TypeBeanInfo. Only the bridge type "TBBAPPJSBridge" is acted on, and within it only message
 * type "2", which finishes the hosting Activity. Any other bridge type or message type does
 * nothing.
 */
package com.evvilor.vlpwatchliveapp.ui.webview;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * @desc: JS与Android交互
 * */

public class DirectToJS {

    /**
     * Cast to Activity when a close message arrives, so it must be an Activity for type "2" to
     * work.
     */
    private Context context;
    /**
     * Bridge type fixed at construction; every message is routed by it, not by anything in the
     * message itself.
     */
    private String type;
    private Gson gson = new Gson();
    private TypeBeanInfo typeBeanInfo;

    public DirectToJS(Context context, String type) {
        this.context = context;
        this.type = type;
    }

    private void handleJS(String type, String data) {
        switch (type) {
            case "TBBAPPJSBridge":
                if (!TextUtils.isEmpty(data)) {
                    try {
                        typeBeanInfo = gson.fromJson(data, TypeBeanInfo.class);
                    } catch (JsonParseException e) {
                        // Malformed JSON is treated like no message: the field is cleared so that
                        // a value from an earlier message cannot trigger an action.
                        typeBeanInfo = null;
                    }
                    // A parsed object with a null or empty type is ignored.
                    if (typeBeanInfo != null && !TextUtils.isEmpty(typeBeanInfo.getType())) {
                        switch (typeBeanInfo.getType()) {
                            case "2": // 关闭当前页面
                                ((Activity) context).finish();
                                break;

                        }
                    }
                }
                break;
        }
    }


    /**
     * @desc: handle类型 2：关闭当前页面
     *
     * */

    @JavascriptInterface
    public void postMessage(String str) {
        Log.d("ttsJJ", "data:" + str);
        handleJS(type, str);
    }

}
