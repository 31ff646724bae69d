/*
 * Applies the result of deleting one history row. On success it removes the room at the captured
 * position from the adapter's list and animates the removal. Otherwise it shows a short toast on
 * the row's context.
 */
package livehistory

import androidx.recyclerview.widget.RecyclerView

import com.evvilor.common.ToastUtil

class DeleteResultCallback(private val adapter: RoomAdapter,private val position:Int,private val holder: RecyclerView.ViewHolder?):(Any?) -> Unit{

    override fun invoke(result: Any?) {
        if (result as Boolean) {
            // The position was fixed when the row was bound, so it is checked against the current
            // list. With 5 rooms and position 2, rows 2 and 3 are then rebound.
            if (position>=0 && position<adapter.rooms!!.size) {
                adapter.rooms!!.removeAt(position)
                adapter.notifyItemRemoved(position)
                // rebind the following items so their listeners get the shifted positions
                adapter.notifyItemRangeChanged(position, adapter.rooms!!.size - position)
            }
        } else {
            holder?.let {
                ToastUtil.show(
                    it.itemView.context,
                    "删除失败！",
                    2000
                )
            }
        }
    }
}
