package livehistory

import d3.h
import j3.f_2

class RefreshLoadListener(private val fragment:HistoryFragment) : f_2() {

    /**
     * Asks for the page after the last one that returned rooms.
     */
    override fun onLoadMore(refreshLayout: h) {
        super.onLoadMore(refreshLayout)
        fragment.loadPage(fragment.currentPage+1)
    }

    /**
     * Page 1 makes RoomLoadCallback clear the rooms before adding.
     */
    override fun onRefresh(refreshLayout: h) {
        super.onRefresh(refreshLayout)
        fragment.loadPage(1)
    }
}
