/*
 * Callbacks through which a CommonDialog reports menu clicks; implementers must supply only the
 * left click and the three-argument right click.
 */
package com.evvilor.vlpwatchliveapp.ui.dialog.commonDialog

import android.view.View

interface DoubleMenuListener {
    fun onLeftMenuClick(mDialog: CommonDialog, view: View, menuText: String)

    fun onRightMenuClick(dialog: CommonDialog, view: View, menu: String, inputStr: String){

    }

    fun onRightMenuClick(mDialog: CommonDialog, view: View, menuText: String)

    fun onMenu1Click() {

    }
    fun onMenu2Click() {

    }
}
