/*
 * Stand-in for SmartRefreshLayout's SimpleMultiPurposeListener
 * (com.scwang.smartrefresh.layout.listener): a refresh and load-more listener whose callbacks do
 * nothing until overridden.
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class SimpleMultiPurposeListener {
    /** Called when a load-more starts. */
    public void onLoadMore(RefreshLayout refreshLayout) {
    }

    /** Called when a refresh starts. */
    public void onRefresh(RefreshLayout refreshLayout) {
    }
}
