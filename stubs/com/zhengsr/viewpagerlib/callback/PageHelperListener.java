/*
 * Stand-in for viewpagerlib's PageHelperListener (com.zhengsr:viewpagerlib, not on Maven Central):
 * the listener that binds each banner page's view to its data and hears taps on a page.
 */
package com.zhengsr.viewpagerlib.callback;

import android.view.View;
import android.widget.TextView;

import java.util.List;

public abstract class PageHelperListener {
    private List datas;

    /** The data of the pages, one item a page. */
    public void setDatas(List datas) {
        this.datas = datas;
    }

    /** Sets the text of the TextView with id inside the page's view. */
    public void setText(View view, int id, String text) {
        ((TextView) view.findViewById(id)).setText(text);
    }

    /** Fills the view of the page at position with its data. */
    public abstract void bindView(View view, Object data, int position);

    /** A tap on the page at position. */
    public void onItemClick(View view, Object data, int position) {
    }
}
