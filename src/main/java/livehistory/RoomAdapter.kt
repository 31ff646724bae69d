/*
 * Binds watched-room entries to swipeable rows from item_history_layout. The list is assigned from
 * outside. Every bind attaches fresh RoomItemClickListeners that carry the row's position, with
 * mode 0 for the content tap and mode 1 for the delete button.
 */
package livehistory

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import app.scan.SwitchCallback

import com.evvilor.common.utils.GlideHelper
import com.evvilor.vlpwatchliveapp.R
import com.evvilor.vlpwatchliveapp.network.rsp.LiveRoomDataRsp

import text.TextHelper

class RoomAdapter:RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Null until the first page arrives. Until then getItemCount reports 0, so no bind reads it.
     */
    var rooms: ArrayList<LiveRoomDataRsp.RoomInfo>? = null
    var itemClickListener: SwitchCallback?=null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return RoomViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_history_layout, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only creates RoomViewHolder.
        val viewHolder = holder as RoomViewHolder
        val room = rooms!![position]
        viewHolder.nameView.text=room.name
        viewHolder.watchTimeView.text=room.watchTime
        viewHolder.watchDurationView.text=TextHelper.join(
            "观看时长：",
            room.watchTimeString())
        viewHolder.statusView.text=room.liveStatus
        GlideHelper.showImage(viewHolder.itemView.context, room.cover, viewHolder.coverView, R.drawable.default_icon_liveless);
        // Listeners are replaced on every bind, so a rebound row gets its current position.
        viewHolder.contentView.setOnClickListener(RoomItemClickListener(this,position, viewHolder,0))
        viewHolder.deleteButton.setOnClickListener(RoomItemClickListener(this,position, viewHolder,1))
    }

    override fun getItemCount(): Int {
        return if (rooms!=null){
            rooms!!.size
        }else{
            0
        }
    }
}
