/*
 * Stand-in for DSBridge's DWebView (wendu.dsbridge, not on Maven Central): a WebView whose pages
 * call the methods of the objects added with addJavascriptObject. A page calls
 * "namespace.method" through the "_dsbridge" interface with the argument as {"data": ...}, plus
 * "_dscbstub" (the name of its callback) for an asynchronous method, which is a method taking
 * (Object, CompletionHandler). Only methods marked @JavascriptInterface are called.
 */
package wendu.dsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class DWebView extends WebView {
    private final Map<String, Object> javaScriptNamespaceInterfaces = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int callID = 0;
    private String lastMethod;

    public DWebView(Context context) {
        super(context);
        init();
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        super.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public String call(String methodName, String argStr) {
                return DWebView.this.call(methodName, argStr);
            }
        }, "_dsbridge");
    }

    /** Adds object's bridge methods under namespace ("" for methods called without one). */
    public void addJavascriptObject(Object object, String namespace) {
        if (namespace == null) {
            namespace = "";
        }
        if (object != null) {
            javaScriptNamespaceInterfaces.put(namespace, object);
        }
    }

    /**
     * Calls the bridge method methodName ("namespace.method" or "method") with argStr, a JSON
     * object whose "data" is the argument. Returns {"code": 0, "data": result} for a synchronous
     * method, {"code": 0} for an asynchronous one (its result goes to the page's "_dscbstub"
     * callback), and code -1 when there is no such method.
     */
    public String call(String methodName, String argStr) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("code", -1);
            String namespace = "";
            int dot = methodName.lastIndexOf('.');
            if (dot != -1) {
                namespace = methodName.substring(0, dot);
                methodName = methodName.substring(dot + 1);
            }
            lastMethod = methodName;
            Object jsb = javaScriptNamespaceInterfaces.get(namespace);
            if (jsb == null) {
                return ret.toString();
            }
            Object arg = null;
            String callback = null;
            if (argStr != null && !argStr.isEmpty()) {
                JSONObject args = new JSONObject(argStr);
                if (args.has("_dscbstub")) {
                    callback = args.getString("_dscbstub");
                }
                if (args.has("data")) {
                    arg = args.get("data");
                }
            }
            Method method = null;
            boolean async = false;
            for (Method m : jsb.getClass().getMethods()) {
                if (!m.getName().equals(methodName) || !m.isAnnotationPresent(JavascriptInterface.class)) {
                    continue;
                }
                Class<?>[] types = m.getParameterTypes();
                if (types.length == 2 && types[1] == CompletionHandler.class) {
                    method = m;
                    async = true;
                } else if (types.length == 1 && method == null) {
                    method = m;
                }
            }
            if (method == null) {
                return ret.toString();
            }
            if (async) {
                method.invoke(jsb, arg, new PageCompletionHandler(callback));
                ret.put("code", 0);
            } else {
                Object result = method.invoke(jsb, arg);
                ret.put("code", 0);
                ret.put("data", result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret.toString();
    }

    /** Calls the page's handler method with args; the page answers nothing back here. */
    public void callHandler(String method, Object[] args) {
        try {
            JSONObject info = new JSONObject();
            info.put("method", method);
            info.put("callbackId", ++callID);
            info.put("data", new JSONArray(args == null ? new Object[0] : args).toString());
            evaluate("window._handleMessageFromNative(" + info + ")");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Hands args to the page's handler named like the bridge method the page called last. */
    public void callHandler(Object[] args) {
        callHandler(lastMethod, args);
    }

    private void evaluate(String script) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(script, null);
        } else {
            mainHandler.post(() -> evaluateJavascript(script, null));
        }
    }

    /** Sends an asynchronous method's results to the page's callback named by "_dscbstub". */
    private class PageCompletionHandler implements CompletionHandler<Object> {
        private final String callback;

        PageCompletionHandler(String callback) {
            this.callback = callback;
        }

        @Override
        public void complete(Object retValue) {
            send(retValue, true);
        }

        @Override
        public void complete() {
            send(null, true);
        }

        @Override
        public void setProgressData(Object value) {
            send(value, false);
        }

        private void send(Object value, boolean complete) {
            if (callback == null) {
                return;
            }
            try {
                JSONObject ret = new JSONObject();
                ret.put("code", 0);
                ret.put("data", value);
                String script = callback + "(" + ret + ".data);";
                if (complete) {
                    script += "delete window." + callback;
                }
                evaluate(script);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
