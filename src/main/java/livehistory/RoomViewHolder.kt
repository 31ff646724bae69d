/*
 * Looks up each view of one history row once, when the holder is created, so binds reuse them.
 * Every id must exist in the inflated layout, because the properties are non-null and a missing
 * view fails at construction.
 */
package livehistory

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout
import com.evvilor.vlpwatchliveapp.R

class RoomViewHolder(view: View):RecyclerView.ViewHolder(view) {

    val swipeLayout: EasySwipeMenuLayout = view.findViewById(R.id.swipe_layout)
    val contentView: View = view.findViewById(R.id.cl_root)
    val deleteButton:View=view.findViewById(R.id.btn_delete)
    val statusView:TextView=view.findViewById(R.id.tv_status)
    val coverView:ImageView=view.findViewById(R.id.iv_cover)
    val nameView:TextView=view.findViewById(R.id.tv_title)
    val watchTimeView:TextView=view.findViewById(R.id.tv_watch_time)
    val watchDurationView:TextView=view.findViewById(R.id.tv_duration)

}
