/*
 * Handles one page of the history response for the page it was built with. Page 1 replaces the
 * fragment's list and other pages append to it. Then the adapter is refreshed, the empty tip is
 * toggled, and the refresh layout's refresh and load-more states are closed.
 */
package livehistory

import android.view.View
import com.evvilor.vlpwatchliveapp.network.rsp.LiveRoomDataRsp
import java.util.ArrayList

class RoomLoadCallback(private val page:Int,
                       private val fragment:HistoryFragment) : (Any?) -> Unit {

    override fun invoke(roomList: Any?) {
        // The response is expected to be a list of RoomInfo.
        val data = roomList as List<LiveRoomDataRsp.RoomInfo>
        if (page==1){
            fragment.rooms.clear()
        }
        fragment.rooms.addAll(data)
        val rooms = fragment.rooms
        val adapter = fragment.adapter
        // The adapter shares the fragment's list, so a deleted row stays gone after the next page.
        adapter.rooms = rooms
        adapter.notifyDataSetChanged()
        if (rooms.isEmpty()) {
            fragment.emptyView?.visibility = View.VISIBLE
        } else {
            fragment.emptyView?.visibility = View.GONE
        }
        // An empty page leaves currentPage unchanged, so the next load-more requests the same page
        // number again.
        if (data.size > 0) {
            fragment.currentPage = page
        }
        // delay is 300 ms minus the time since the layout was last opened, kept within 0..300
        fragment.refreshLayout?.let {
            // Worked example: if the layout was opened 120 ms ago the delay is 180; if it was
            // opened 500 ms ago the delay is 0.
            it.finishRefresh(Math.min(Math.max(0, 300 - (System.currentTimeMillis() - it.mLastOpenTime).toInt()), 300) shl 16, true, false)
        }
        // The last finishLoadMore argument is true only when this page was empty, which tells the
        // footer there is no more data.
        if (data.size > 0) {
            fragment.refreshLayout?.let {
                it.finishLoadMore(Math.min(Math.max(0, 300 - (System.currentTimeMillis() - it.mLastOpenTime).toInt()), 300) shl 16, true, false)
            }
        } else {
            fragment.refreshLayout?.let {
                it.finishLoadMore(Math.min(Math.max(0, 300 - (System.currentTimeMillis() - it.mLastOpenTime).toInt()), 300) shl 16, true, true)
            }
        }
    }
}
