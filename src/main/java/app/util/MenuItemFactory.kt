package app.util

import app.mine.model.MenuItem

object MenuItemFactory {
    /**
     * A visible menu item with the given title, icon and action type.
     */
    fun create(title: String, icon: Int, type: Int): MenuItem {
        return MenuItem().apply {
            this.title = title
            this.icon = icon
            this.type = type
        }
    }
}
