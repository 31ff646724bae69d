/*
 * Stand-in for SmartRefreshLayout's SimpleMultiPurposeListener (here under its short name j3.f_2):
 * a refresh and load-more listener whose callbacks do nothing until overridden.
 */
package j3;

import d3.h;

public class f_2 {
    /** Called when a load-more starts. */
    public void onLoadMore(h refreshLayout) {
    }

    /** Called when a refresh starts. */
    public void onRefresh(h refreshLayout) {
    }
}
