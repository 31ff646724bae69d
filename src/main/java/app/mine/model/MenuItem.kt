package app.mine.model

import android.view.View

/**
 * One cell of the mine page's menu grid. type selects what a tap does in MineActionHandler.
 */
class MenuItem {
    var icon: Int = 0
    var title: String? = null
    var type: Int = 0
    var visibility: Int = View.VISIBLE
}
