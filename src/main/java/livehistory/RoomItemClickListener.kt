/*
 * Handles a tap on a history row according to its mode. Mode 0 passes the room to the adapter's
 * item click listener, then scrolls any open swipe menu shut. Any other mode asks for confirmation
 * through a dialog shown on the current activity before deleting.
 */
package livehistory

import android.view.View
import android.widget.Scroller

import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout
import com.evvilor.common.base.BaseActivityManager
import com.evvilor.vlpwatchliveapp.ui.dialog.ConfirmDialogFragment
import com.guanaj.easyswipemenulibrary.State

class RoomItemClickListener(private val adapter: RoomAdapter,private val position:Int,private val holder:RoomViewHolder,private val mode:Int): View.OnClickListener {

    override fun onClick(view: View?) {
        when(mode){
            0->{
                // Uses the position captured at bind time. Rows after a removal are rebound, so it
                // still matches the list.
                adapter.itemClickListener?.invoke(adapter.rooms!![position])
                // scroll the currently opened swipe menu back to closed
                val swipeLayout: EasySwipeMenuLayout = holder.swipeLayout
                // mViewCache and mStateCache are static on EasySwipeMenuLayout, so they are shared by every row.
                val openedView = EasySwipeMenuLayout.mViewCache
                if (openedView != null) {
                    val state = EasySwipeMenuLayout.mStateCache
                    if (state != null && state != State.CLOSE) {
                        val scroller: Scroller? = openedView.mScroller
                        if (scroller != null) {
                            // Scrolls by minus the current offset so the row ends at scrollX 0;
                            // for example, from scrollX 240 it moves by -240. invalidate drives
                            // the animation, and clearing both caches records that no menu is
                            // open.
                            scroller.startScroll(openedView.scrollX, 0, -EasySwipeMenuLayout.mViewCache.scrollX, 0)
                            EasySwipeMenuLayout.mViewCache.invalidate()
                            EasySwipeMenuLayout.mViewCache = null
                            EasySwipeMenuLayout.mStateCache = null
                        }
                    }
                }
            }
            else->{
                // DeleteConfirmCallback receives the same adapter, position and holder as this
                // listener.
                val dialog =
                    ConfirmDialogFragment.newInstance(
                        "提示",
                        "是否删除该记录？",
                        "删除",
                        "取消",
                        DeleteConfirmCallback(adapter, position, holder)
                    )
                // getCurrenActivity must return an activity here. The dialog is attached to that
                // activity's support fragment manager under the tag "alert".
                dialog.show(
                    BaseActivityManager.getCurrenActivity()!!.supportFragmentManager,
                    "alert"
                )
            }
        }
    }
}
