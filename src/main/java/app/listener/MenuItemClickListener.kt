package app.listener

import android.view.View
import app.mine.menu.MenuAdapter
import app.mine.model.MenuItem

/**
 * Click on one menu cell; the adapter's handler runs the item's action.
 */
class MenuItemClickListener(
    val adapter: MenuAdapter,
    val item: MenuItem,
    val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        adapter.itemClickListener?.invoke(item)
    }
}
