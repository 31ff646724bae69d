/*
 * Holds a menu cell's icon and title views, looked up once when the holder is created so that
 * binding reuses them.
 */
package app.mine.menu

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evvilor.vlpwatchliveapp.R

class MenuViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val icon: ImageView
    val title: TextView

    init {
        icon = view.findViewById(R.id.iv_item_icon)
        title = view.findViewById(R.id.tv_item_name)
    }
}
