/*
 * Builds a configurable confirm or input dialog through chained setters; each setter stores a
 * private field and returns the same instance. Every setting must be made before the view exists,
 * because onViewCreated reads the fields once. From them it fills the title, the content, the
 * optional edit box, a one- or two-button menu and an extra menu row. It then hides the system
 * bars unless setHideSystem(false) was called. A click on the left or right button first runs
 * onMenuClick, which may dismiss the dialog, and then calls the matching listener.
 * createViewBinding builds CommonDialogBinding by hand from layout_dialog_common.
 */
package com.evvilor.vlpwatchliveapp.ui.dialog.commonDialog

import android.os.Build
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBindings
import com.evvilor.vlpwatchliveapp.R
import com.evvilor.vlpwatchliveapp.common.ext.applyHtml
import com.evvilor.vlpwatchliveapp.common.ext.applyVisible
import com.evvilor.vlpwatchliveapp.common.ext.getDp
import com.evvilor.vlpwatchliveapp.common.ext.screenMinSize
import com.evvilor.vlpwatchliveapp.common.ext.text
import databinding.CommonDialogBinding

class CommonDialog : AppDialogFragment<CommonDialogBinding>() {
    override fun defaultDialogWidth(): Int {
        // Same formula as the base width, but it subtracts getDp(50) instead of getDp(96).
        return appContext.screenMinSize() - getDp(50)
    }

    /**
     * 0 means no override, and onViewCreated keeps the layout's text color; a fully transparent
     * color (0) therefore can't be chosen here.
     */
    private var rightBtnColor: Int = 0

    private var title = ""
    private var content = ""
    private var isHtml = false // 此属性 更具content() xxx() html() 的调用顺序 而变化 因此总是写在前面
    private var contentEdInfo = "" // 内容编辑框
    private var contentGravity: Int = Gravity.CENTER // 内容居中
    private var isHideBottomSystem = true // 默认隐藏底部系统栏

    // 单一按钮 设置后 左按钮会消失
    private var singleMenu = ""

    // 双按钮 设置 singleMenu 后 该值失效
    private var leftMenu = "取消"
    private var rightMenu = "确定"

    /**
     * Only one of these is kept at a time, because menu() and singleMenu() each clear the other
     * through resetMenu.
     */
    private var singleMenuListener: SingleMenuListener? = null
    private var doubleMenuListener: DoubleMenuListener? = null

    // autoDismiss 为 按钮点击后 对话框是否自动关闭
    private var autoDismiss: Boolean = true

    private var inputType = InputType.TYPE_CLASS_TEXT
    /**
     * A value of 0 or less adds no length filter. inputText defaults to 200, inputPhone to 11 and
     * both number variants to 0.
     */
    private var maxLength = 0
    /**
     * When non-empty and an input listener is set, this replaces contentEdInfo as the edit-box
     * hint.
     */
    private var hint: String = ""
    private var defaultInputText: String = ""
    /**
     * A non-null listener is what makes onViewCreated show the edit box and apply the input
     * settings.
     */
    private var inputTextListener: InputTextListener? = null

    /**
     * menuLayout is shown only when menuInfo1 is non-empty; all four texts are assigned either
     * way.
     */
    private var menuInfoTip1 = ""
    private var menuInfoTip2 = ""
    private var menuInfo1 = ""
    private var menuInfo2 = ""

    private fun hideSystemUI() {
        // Android 12 (S) and later use the window's insets controller; older versions fall back to
        // systemUiVisibility flags with IMMERSIVE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            dialog!!.window!!.insetsController?.let {
                it.hide(WindowInsets.Type.navigationBars())
                it.hide(WindowInsets.Type.statusBars())
                // 设置沉浸式模式，滑动屏幕时临时显示系统栏
                it.systemBarsBehavior =
                    WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        } else {
            dialog!!.window!!.decorView.systemUiVisibility = (
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // 隐藏底部导航
                            or View.SYSTEM_UI_FLAG_FULLSCREEN // 隐藏状态
                            or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_IMMERSIVE)
        }
    }

    companion object {

        // 创建对话框
        @JvmStatic
        fun create(): CommonDialog {
            return CommonDialog()
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val bd = viewBinding
        if (bd != null) {
            //标题
            bd.titleText.apply {
                // An empty title hides titleText.
                text = title
                applyVisible(title.isNotEmpty())
            }
            //内容
            bd.contentText.apply {
                // 后传入的优先级高
                if (isHtml) {
                    applyHtml(content)
                } else {
                    text = content
                }
                gravity = contentGravity
                applyVisible(content.isNotEmpty())
            }
            //编辑框
            bd.contentEditText.apply {
                // contentEdInfo alone shows the box with that text as hint; a set
                // inputTextListener then also forces it visible and applies type, hint, length
                // limit and text.
                applyVisible(contentEdInfo.isNotEmpty())
                hint = contentEdInfo
                // An input kind shows the box with its type, hint, length limit and default text.
                if (inputTextListener != null) {
                    applyVisible(true)
                    // this@CommonDialog is needed because inside apply, inputType and hint resolve
                    // to the EditText's own properties.
                    inputType = this@CommonDialog.inputType
                    if (this@CommonDialog.hint.isNotEmpty()) hint = this@CommonDialog.hint
                    if (maxLength > 0) filters = arrayOf(InputFilter.LengthFilter(maxLength))
                    setText(defaultInputText)
                }
            }
            //菜单
            // 单按钮时左按钮消失
            val oneButton = singleMenu.isEmpty()
            // oneButton is true when no single menu is set, which is the two-button layout. For
            // example, after menu("Cancel", "OK") singleMenu is "", so the divider and left button
            // show and the right button reads "OK". After singleMenu("OK") it is false, and only
            // the right button shows, reading "OK".
            bd.dividerView.applyVisible(oneButton)
            bd.leftButton.apply {
                applyVisible(oneButton)
                text = leftMenu
                setOnClickListener {
                    // onMenuClick runs before the listener, so with autoDismiss the dismiss has
                    // already been requested when the listener sees the click.
                    onMenuClick()
                    doubleMenuListener?.onLeftMenuClick(this@CommonDialog, it, leftMenu)
                }
            }
            bd.rightButton.apply {
                text = if (oneButton) rightMenu else singleMenu
                setOnClickListener {
                    onMenuClick()
                    if (oneButton) {
                        // Both overloads of onRightMenuClick are called, the second with the edit
                        // box text trimmed.
                        doubleMenuListener?.onRightMenuClick(this@CommonDialog, it, rightMenu)
                        doubleMenuListener?.onRightMenuClick(
                            this@CommonDialog, it, rightMenu,
                            bd.contentEditText.text().trim().toString()
                        )
                    } else singleMenuListener?.onMenuClick(this@CommonDialog, it, singleMenu)
                    // Runs after either branch, so the input listener gets the text on every
                    // right-button click; the left button never triggers it.
                    dispatchTextChanged()
                }
                if (rightBtnColor != 0) setTextColor(rightBtnColor)
            }
            //菜单扩展信息
            bd.menu1Button.setOnClickListener { doubleMenuListener?.onMenu1Click() }
            bd.menu2Button.setOnClickListener { doubleMenuListener?.onMenu2Click() }
            bd.menuTip1Text.text = menuInfoTip1
            bd.menuTip2Text.text = menuInfoTip2
            bd.menu1Button.text = menuInfo1
            bd.menu2Button.text = menuInfo2
            bd.menuLayout.applyVisible(menuInfo1.isNotEmpty())
        }

        if (isHideBottomSystem) {
            // 隐藏虚拟按键，并且全屏
            hideSystemUI()
        }
    }

    /** 改变标题 */
    fun title(title: String): CommonDialog {
        this.title = title
        return this
    }

    fun rightBtnColor(rightBtnColor: Int): CommonDialog {
        this.rightBtnColor = rightBtnColor
        return this
    }

    /** 改变内容 */
    fun content(content: String): CommonDialog {
        // Plain content clears the HTML flag left by an earlier html() call.
        this.isHtml = false
        this.content = content
        return this
    }

    /**
     * A non-empty value shows the edit box with this text as hint, even without an input listener.
     */
    fun contentEdInfo(content: String): CommonDialog {
        this.contentEdInfo = content
        return this
    }

    fun content(content: String, contentGravity: Int): CommonDialog {
        // Gravity is stored before delegating, and it stays if content or html is called again
        // later.
        this.contentGravity = contentGravity
        return content(content)
    }

    /** 改变内容 */
    fun html(content: String): CommonDialog {
        this.isHtml = true
        this.content = content
        return this
    }

    /** 菜单更多提示信息 */
    fun inputMenuMore(tip1: String, menu1: String, tip2: String, menu2: String): CommonDialog {
        // Clicks on these buttons go to doubleMenuListener, so they act only after menu() has set
        // a listener.
        this.menuInfoTip1 = tip1
        this.menuInfoTip2 = tip2
        this.menuInfo1 = menu1
        this.menuInfo2 = menu2
        return this
    }

    /** 说明
     * @hint 输入框默认提示文字
     * @maxLength 输入框最大输入长度
     * @type 输入内容类型 见InputType
     */
    private fun input(
        hint: String,
        type: Int,
        maxLength: Int,
        listener: InputTextListener?,
        defaultInputText: String = ""
    ): CommonDialog {
        // Shared by every input* variant; the non-null listener is what turns on input mode in
        // onViewCreated.
        this.hint = hint
        this.inputType = type
        this.maxLength = maxLength
        this.inputTextListener = listener
        this.defaultInputText = defaultInputText
        return this
    }

    /** dialog text */
    fun inputText(
        hint: String,
        maxLength: Int = 200,
        listener: InputTextListener,
        defaultInputText: String = ""
    ): CommonDialog =
        input(hint, InputType.TYPE_CLASS_TEXT, maxLength, listener, defaultInputText)

    /** 多行文本输入框 */
    fun inputMultiLineText(
        hint: String,
        maxLength: Int = 200,
        listener: InputTextListener,
        defaultInputText: String = ""
    ): CommonDialog = input(
        hint,
        InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE,
        maxLength,
        listener,
        defaultInputText
    )

    /** dialog phone */
    fun inputPhone(
        hint: String,
        maxLength: Int = 11,
        listener: InputTextListener,
        defaultInputText: String = ""
    ): CommonDialog =
        input(hint, InputType.TYPE_CLASS_PHONE, maxLength, listener, defaultInputText)

    /** dialog number*/
    fun inputNumber(
        hint: String,
        maxLength: Int = 0,
        listener: InputTextListener,
        defaultInputText: String = ""
    ): CommonDialog =
        input(hint, InputType.TYPE_CLASS_NUMBER, maxLength, listener, defaultInputText)

    /** dialog number*/
    fun inputNumberDecimal(
        hint: String,
        maxLength: Int = 0,
        listener: InputTextListener,
        defaultInputText: String = ""
    ): CommonDialog =
        input(
            hint,
            InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL,
            maxLength,
            listener,
            defaultInputText
        )

    /** 单菜单
     * @singleMenu 为必须，菜单文字
     * 说明: 1. 单一按钮 设置后 左按钮会消失
     * 2. autoDismiss 决定点击后 对话框是否自动关闭
     */
    fun singleMenu(
        menu: String = "确定",
        singleMenuListener: SingleMenuListener? = null
    ): CommonDialog {
        // resetMenu first blanks leftMenu, rightMenu and doubleMenuListener, so the last of menu()
        // and singleMenu() decides the layout.
        resetMenu()
        this.singleMenu = menu
        this.singleMenuListener = singleMenuListener
        return this
    }

    /** 双菜单
     * leftMenu 左边菜单 监听为双菜单的 左菜单项
     * rightMenu 右边菜单 监听为双菜单的 右菜单项
     * 说明: autoDismiss 决定点击后 对话框是否自动关闭
     */
    fun menu(
        leftMenu: String = "取消",
        rightMenu: String = "确定",
        doubleMenuListener: DoubleMenuListener? = null
    ): CommonDialog {
        // Clearing singleMenu here restores the two-button layout; calling menu() with no
        // arguments also restores the default labels that resetMenu erased.
        resetMenu()
        this.leftMenu = leftMenu
        this.rightMenu = rightMenu
        this.doubleMenuListener = doubleMenuListener
        return this
    }

    private fun resetMenu() {
        // Leaves all three labels empty until the calling setter writes its own values.
        singleMenu = ""
        leftMenu = ""
        rightMenu = ""
        singleMenuListener = null
        doubleMenuListener = null
    }

    /** 说明: 点击后 对话框是否自动关闭;默认关闭 autoDismissIfMenuClick(false) 不关闭 */
    fun autoDismissIfMenuClick(autoDismiss: Boolean): CommonDialog {
        // Affects only the left and right buttons, through onMenuClick.
        this.autoDismiss = autoDismiss
        return this
    }

    fun cancelable(cancelable: Boolean): CommonDialog {
        applyCancelable(cancelable)
        return this
    }

    private fun dispatchTextChanged() {
        // The input listener gets the edit box text after a menu click.
        val bd = viewBinding ?: return
        inputTextListener?.onTextChanged(this, bd.contentEditText, bd.contentEditText.text().trim())
    }

    private fun onMenuClick() {
        // dismissDialog checks isAdded, so a repeated click after dismissal is ignored.
        if (autoDismiss) dismissDialog()
    }

    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?) {
        val view = inflater.inflate(R.layout.layout_dialog_common, container, false)
        // 逐个查找子视图，缺失时抛出带资源名的异常
        var id = R.id.common_dialog_divider
        run {
            // return@run leaves the block at the first null and falls through to the throw below.
            val dividerView = ViewBindings.findChildViewById<View>(view, id) ?: return@run
            id = R.id.common_dialog_content
            val contentText = ViewBindings.findChildViewById<TextView>(view, id) ?: return@run
            id = R.id.common_dialog_edit
            val contentEditText = ViewBindings.findChildViewById<EditText>(view, id) ?: return@run
            id = R.id.common_dialog_menu1
            val menu1Button = ViewBindings.findChildViewById<TextView>(view, id) ?: return@run
            id = R.id.common_dialog_menu2
            val menu2Button = ViewBindings.findChildViewById<TextView>(view, id) ?: return@run
            id = R.id.common_dialog_menu_tip1
            val menuTip1Text = ViewBindings.findChildViewById<TextView>(view, id) ?: return@run
            id = R.id.common_dialog_menu_tip2
            val menuTip2Text = ViewBindings.findChildViewById<TextView>(view, id) ?: return@run
            id = R.id.common_dialog_left
            val leftButton = ViewBindings.findChildViewById<TextView>(view, id) ?: return@run
            id = R.id.common_dialog_menu_layout
            val menuLayout = ViewBindings.findChildViewById<LinearLayout>(view, id) ?: return@run
            id = R.id.common_dialog_right
            val rightButton = ViewBindings.findChildViewById<TextView>(view, id) ?: return@run
            id = R.id.common_dialog_title
            val titleText = ViewBindings.findChildViewById<TextView>(view, id) ?: return@run
            // The root must be a LinearLayout; the cast throws otherwise.
            viewBinding = CommonDialogBinding(
                view as LinearLayout, dividerView, contentText, contentEditText,
                menu1Button, menu2Button, menuTip1Text, menuTip2Text, leftButton,
                menuLayout, rightButton, titleText
            )
            // Returns from createViewBinding, so the throw below runs only when a view is missing.
            return
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    fun setHideSystem(isHide: Boolean): CommonDialog {
        // false makes onViewCreated skip hideSystemUI.
        isHideBottomSystem = isHide
        return this
    }


}
