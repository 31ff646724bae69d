/*
 * Shows short or long centered toasts whose text is written into a custom inflated layout. Each
 * show method builds a Toast through createToast when the shared field is empty, and createToast
 * also stores the layout's TextView in toastInfo; showMsg then writes the text into that view, the
 * Toast is shown, and both fields are cleared so the next call builds a new one. The fields are
 * plain statics shared by every caller.
 */
package com.evvilor.common;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class ToastUtil {

    /**
     * Set as a side effect of createToast, read by showMsg and cleared after each show, so it is
     * non-null only between those steps.
     */
    private static TextView toastInfo;

    /**
     * Stored by initContext and used to build toasts in the showShort overloads, so initContext
     * has to run before any showShort call.
     */
    private static Context appLicationContext;
    private static Toast toast;
    private static Toast createToast(Context context){
        // Inflated with a null parent, so layout parameters declared on the root view are not
        // applied before Toast.setView hosts it.
        View layout = LayoutInflater.from(context).inflate(ResourceIds.layout.toast, null);
        Toast toast = new Toast(context);
        toastInfo = (TextView)layout.findViewById(ResourceIds.id.toastInfo);
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        return toast;
    }

    public static void initContext(Context context){
        appLicationContext = context;
    }


    /**
     * Cancels only a Toast still held in the field; each show method clears that field right after
     * showing.
     */
    public static void hideToast(){
        if(toast != null){
            toast.cancel();
        }
    }

    public static void show(Context context, int text, int longShort){
        if(toast == null){
            toast = createToast(context);
            toast.setDuration(longShort);
        }
        showMsg(text);
        toast.show();
        // Clearing both fields makes the next call's null check build, configure and show a fresh
        // Toast.
        toastInfo = null;
        toast = null;
    }

    public static void showShort(Context context, int text){
        if(toast == null){
            toast = createToast(appLicationContext);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        showMsg(text);
        toast.show();
        toastInfo = null;
        toast = null;
    }

    public static void showLong(Context context, int text){
        if(toast == null){
            toast = createToast(context);
            toast.setDuration(Toast.LENGTH_LONG);
        }
        showMsg(text);
        toast.show();
        toastInfo = null;
        toast = null;
    }



    public static void show(Context context, CharSequence text, int longShort){
        if(toast == null){
            toast = createToast(context);
            toast.setDuration(longShort);
        }
        showMsg(text);
        toast.show();
        toastInfo = null;
        toast = null;
    }

    public static void showShort(Context context, CharSequence text){
        if(toast == null){
            toast = createToast(appLicationContext);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        showMsg(text);
        toast.show();
        toastInfo = null;
        toast = null;
    }

    public static void showShort(String text){
        if(toast == null){
            toast = createToast(appLicationContext);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        showMsg(text);
        toast.show();
        toastInfo = null;
        toast = null;
    }

    public static void showLong(Context context, CharSequence text){
        if(toast == null){
            toast = createToast(context);
            toast.setDuration(Toast.LENGTH_LONG);
        }
        showMsg(text);
        toast.show();
        toastInfo = null;
        toast = null;
    }



    private static void showMsg(int text){
        // Logs at error level on every call, toastInfo reference included; with a null toastInfo
        // the text is skipped and the toast shows the layout's own text.
        Log.e("Toast","toastInfo int:"+toastInfo);
        if (toastInfo != null){
            toastInfo.setText(text);
        }
    }

    private static void showMsg(CharSequence str){
        Log.e("Toast","toastInfo str:"+toastInfo);
        if (toastInfo != null){
            toastInfo.setText(str);
        }
    }
}
