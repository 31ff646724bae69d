/*
 * Binds a nullable list of MenuItem to the grid using one view type, MenuViewHolder, whose rows
 * each get a MenuItemClickListener built from the adapter and the item. The fragment sets items
 * and itemClickListener from outside.
 */
package app.mine.menu

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.listener.MenuItemClickListener
import app.mine.MineActionHandler
import app.mine.model.MenuItem
import com.evvilor.vlpwatchliveapp.R

class MenuAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var items: ArrayList<MenuItem>? = null
    var itemClickListener: MineActionHandler? = null

    /**
     * A null list counts as zero rows, so onBindViewHolder's !! is reached only when items is set.
     */
    override fun getItemCount(): Int = items?.size ?: 0

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever returns MenuViewHolder.
        val viewHolder = holder as MenuViewHolder
        val item = items!![position]
        viewHolder.icon.setImageResource(item.icon)
        viewHolder.title.text = item.title
        viewHolder.itemView.setOnClickListener(MenuItemClickListener(this, item, 1))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.mine_item_menu, parent, false)
        return MenuViewHolder(view)
    }
}
