/*
 * Maps the refresh layout's gestures to fragment loads. Pull-down reloads page 1, which clears the
 * list. Load-more asks for the page after the last non-empty one.
 */
package livehistory

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener

class RefreshLoadListener(private val fragment:HistoryFragment) : SimpleMultiPurposeListener() {

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        super.onLoadMore(refreshLayout)
        fragment.loadPage(fragment.currentPage+1)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        super.onRefresh(refreshLayout)
        fragment.loadPage(1)
    }
}
