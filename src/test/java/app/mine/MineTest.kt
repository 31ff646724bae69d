/*
 * Robolectric tests of the tab that MineFragment fills inside MainActivity. Each test starts
 * signed in, opens the main screen, taps the second tab, and waits until the shop name, ticket
 * count and an eight-item menu have loaded, so every check runs against a filled-in fragment.
 * Helpers read texts and visibility by view id, lay out the menu grid so its cells exist, and take
 * the intent of the next activity the screen started. Several tests feed answers straight into
 * MineActionHandler, with 2 for customer config and 3 for member info, and then check the views it
 * redraws. Shop changes go through LoginDataProvider.notifyUserOrgIdChange, after which the tab is
 * expected to reload.
 */
package app.mine

import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.caltetor.customer.MainActivity
import com.caltetor.customer.R
import com.evvilor.common.ResourceIds
import com.evvilor.common.net.RetrofitCApi
import com.evvilor.vlpwatchliveapp.network.rsp.CustomerConfigRsp
import com.evvilor.vlpwatchliveapp.network.rsp.MenberInfoRsp
import com.evvilor.vlpwatchliveapp.network.rsp.ShopOrgListRsp
import com.evvilor.vlpwatchliveapp.ui.login.LoginDataProvider
import com.evvilor.vlpwatchliveapp.ui.mine.SettingActivity
import com.evvilor.vlpwatchliveapp.ui.webview.WebviewActivity
import com.google.gson.Gson
import host.TestApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream

@RunWith(RobolectricTestRunner::class)
class MineTest {
    /**
     * Kept as a controller, not only as the activity, so a test can pause and resume the screen.
     */
    private lateinit var screen: org.robolectric.android.controller.ActivityController<MainActivity>
    private lateinit var main: MainActivity
    /**
     * Looked up again on every use, so it is whatever fragment the container shows now; the cast
     * fails if another tab is showing.
     */
    private val mine get() = main.supportFragmentManager.findFragmentById(R.id.fragment_container_main) as MineFragment

    @Before
    fun setUp() {
        TestApp.startSignedIn()
        screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        main = screen.get()
        main.findViewById<View>(R.id.tabSecondView).performClick()
        // Waiting on all three values means the user, shop account and menu answers have all
        // arrived before any test body runs.
        TestApp.waitFor { text(R.id.tv_org_name) == "春风小店" && text(R.id.tv_ticket) == "1250" && menu().size == 8 }
    }

    /**
     * Gives "" for a missing view or null text, so comparisons never throw on an id absent from
     * the layout.
     */
    private fun text(id: Int) = main.findViewById<TextView>(id)?.text?.toString() ?: ""
    /**
     * Unlike text, this throws when the view is missing.
     */
    private fun shown(id: Int) = main.findViewById<View>(id).visibility == View.VISIBLE
    private fun grid() = main.findViewById<RecyclerView>(R.id.rv_menu)
    /**
     * Titles come from the adapter, not from the views, so items that are off screen are listed
     * too; the !! fails the test on an item without a title.
     */
    private fun menu() = mine.menuAdapter.items?.map { it.title!! } ?: emptyList()
    /**
     * RecyclerView creates no child cells until it is measured and laid out, here at 1080 by 2000
     * pixels.
     */
    private fun layoutGrid() = grid().apply {
        measure(0, 0)
        layout(0, 0, 1080, 2000)
    }
    /**
     * Only cells laid out within those 2000 pixels can be found; first throws when no cell carries
     * the title.
     */
    private fun tapMenu(title: String) {
        val grid = layoutGrid()
        val cell = (0 until grid.childCount).map { grid.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tv_item_name).text == title }
        cell.performClick()
    }
    /**
     * The !! fails the test when nothing was started.
     */
    private fun opened(): Intent = TestApp.nextStarted(main)!!
    /**
     * Builds response objects with Gson, so each test gives only the fields it needs.
     */
    private fun data(json: String, type: Class<*>): Any = Gson().fromJson(json, type)

    @Test
    fun headerShowsUserShopSwitchAndPromoterEntry() {
        assertEquals("小晴", text(R.id.tv_name))
        assertEquals("ID:c7f3a2001", text(R.id.tv_user_id))
        assertTrue(shown(R.id.iv_switch))
        assertTrue(shown(R.id.tv_promoter))
        val avatar = main.findViewById<ImageView>(R.id.iv_avatar)
        // The avatar loads asynchronously, so this waits until a drawable is set that did not come
        // from default_round_icon.
        assertTrue(TestApp.waitFor { avatar.drawable != null && shadowOf(avatar.drawable).createdFromResId != R.drawable.default_round_icon })

        // No avatar: the default image's URL, which here fails into the default avatar.
        LoginDataProvider.getInstance().userInfo!!.avatar = null
        // Redraws the header from the user info changed on the line above.
        mine.onUserInfoDidChange()
        assertTrue(TestApp.waitFor { avatar.drawable != null && shadowOf(avatar.drawable).createdFromResId == ResourceIds.drawable.default_avatar })

        // One shop, and the shop "0": no switch, no promoter entry.
        LoginDataProvider.getInstance().notifyUserOrgIdChange(data("""{"rootOrgId":"0","name":"平台"}""", ShopOrgListRsp.ShopOrgData::class.java) as ShopOrgListRsp.ShopOrgData, 1)
        // Both views hide together, and the shop name follows the new shop right away.
        assertFalse(shown(R.id.iv_switch))
        assertFalse(shown(R.id.tv_promoter))
        assertEquals("平台", text(R.id.tv_org_name))
    }

    @Test
    fun balancePointsAndOrderBadgesShowTheShopsAccount() {
        // Balance and order badge texts come from the shop account loaded in setUp.
        assertEquals("1.29", text(R.id.tv_order))
        assertEquals("春风积分余额：", text(R.id.tv_point))
        assertEquals("12.50", text(R.id.tv_feedback))
        assertTrue(shown(R.id.cl_points))
        // Order counts are shown with a space on each side, so " 2 " is compared, not "2".
        assertEquals(" 2 ", text(R.id.spot_mall_review_number))
        assertEquals(" 3 ", text(R.id.spot_mall_deliver))
        assertEquals(" 1 ", text(R.id.spot_mall_receive))
        // The level is not interactive-and-active (status 1), so no badge.
        assertFalse(shown(R.id.iv_badge))
        // extra_view hides along with the badge.
        assertFalse(shown(R.id.extra_view))
    }

    @Test
    fun memberBadgeShowsOnlyForAnInteractiveActiveLevel() {
        // Status 2 together with interactive 1 is the case that shows the badge; the style and
        // interactiveName set the icon and the label.
        val level = """{"memberLevel":{"status":2,"level":{"style":3,"interactive":1,"interactiveName":"专属客服"}}}"""
        // Calls the handler directly, as the member info answer would.
        MineActionHandler(mine, 3).invoke(data(level, MenberInfoRsp.MenberInfoData::class.java))
        assertTrue(shown(R.id.iv_badge) && shown(R.id.extra_view))
        val icon = main.findViewById<ImageView>(R.id.badge_icon)
        // These drawable checks compare createdFromResId with literal integers, so they depend on
        // the generated resource ids.
        assertEquals(2131623963, shadowOf(icon.drawable).createdFromResId)
        val density = main.resources.displayMetrics.density
        // The icon width is 24 dp turned into pixels and truncated; at density 2.0 that is 48.
        assertEquals((24 * density).toInt(), icon.layoutParams.width)
        assertEquals(2131165311, shadowOf(main.findViewById<View>(R.id.badge_icon_bg).background).createdFromResId)
        assertEquals(2131623980, shadowOf(main.findViewById<ImageView>(R.id.level_bg).drawable).createdFromResId)
        assertEquals("专属客服", text(R.id.level_text))
        // toInt turns the unsigned ARGB literal into the signed Int that currentTextColor returns.
        assertEquals(4279265116L.toInt(), main.findViewById<TextView>(R.id.level_text).currentTextColor)

        // Only status changes, from 2 to 1, yet both views hide.
        MineActionHandler(mine, 3).invoke(data(level.replace("\"status\":2", "\"status\":1"), MenberInfoRsp.MenberInfoData::class.java))
        assertFalse(shown(R.id.iv_badge) || shown(R.id.extra_view))
    }

    @Test
    fun menuGridItemsOpenTheirPages() {
        // Four columns, so the eight items fill two rows.
        assertEquals(4, (grid().layoutManager as GridLayoutManager).spanCount)
        // The version item's title holds a line break, and tapMenu must match it exactly.
        assertEquals(listOf("我的推广", "收货信息", "中奖记录", "优惠券", "投诉", "联系客服", "版本更新\n(V1.0.7)", "设置"), menu())
        val pages = mapOf("收货信息" to "address", "中奖记录" to "prizeRecord", "优惠券" to "coupon", "投诉" to "complaints")
        for ((title, page) in pages) {
            tapMenu(title)
            val intent = opened()
            // Every web page opens as base web URL plus "org/3101/" plus the page, with the item's
            // title passed as WebTitle.
            assertEquals(RetrofitCApi.getInstance().baseWebUrl + "org/3101/" + page, intent.getStringExtra("WebUrl"))
            assertEquals(title, intent.getStringExtra("WebTitle"))
        }
        tapMenu("我的推广")
        assertTrue(opened().getStringExtra("WebUrl")!!.endsWith("org/3101/promoter"))
        tapMenu("设置")
        assertEquals(SettingActivity::class.java.name, opened().component!!.className)

        // The platform's service is an image: shown in a sheet whose save button keeps it in the gallery.
        tapMenu("联系客服")
        // The sheet is shown asynchronously; it is recognised by its save button, tv_stop_live.
        TestApp.waitFor { ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<View>(R.id.tv_stop_live) != null } }
        val sheet = ShadowDialog.getShownDialogs().last { it.isShowing && it.findViewById<View>(R.id.tv_stop_live) != null }
        // The gallery is the device's: the next picture it takes is written here.
        val media = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        // Inserting an empty row returns the latest id, and the saved picture is expected to take
        // the next one, hence the + 1.
        val next = ContentUris.parseId(main.contentResolver.insert(media, ContentValues())!!) + 1
        val saved = ByteArrayOutputStream()
        // Bytes written to that uri land in saved, so the test can see the image was written.
        shadowOf(main.contentResolver).registerOutputStream(ContentUris.withAppendedId(media, next), saved)
        sheet.findViewById<View>(R.id.tv_stop_live).performClick()
        // The toast uses a custom view, so its text is read from toastInfo.
        assertEquals("已保存到相册", ShadowToast.getLatestToast().view!!.findViewById<TextView>(ResourceIds.id.toastInfo).text)
        assertTrue(saved.size() > 0)
    }

    @Test
    fun contactServiceDialsOrOpensItsPageAndVersionChecksForUpdates() {
        // contactType 1 makes the contact a phone number, which opens the dialer with a tel: uri.
        MineActionHandler(mine, 2).invoke(data("""{"contact":"400-800-3102","contactType":1}""", CustomerConfigRsp.CustomerInfo::class.java))
        tapMenu("联系客服")
        val dial = opened()
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:400-800-3102", dial.dataString)

        // contactType 3 makes the contact a web address, opened in the web page with the item's
        // title.
        MineActionHandler(mine, 2).invoke(data("""{"contact":"https://service.example/chat","contactType":3}""", CustomerConfigRsp.CustomerInfo::class.java))
        tapMenu("联系客服")
        val page = opened()
        assertEquals("https://service.example/chat", page.getStringExtra("WebUrl"))
        assertEquals("联系客服", page.getStringExtra("WebTitle"))

        // No service config: no service item.
        MineActionHandler(mine, 2).invoke(null)
        // Without a config the menu loses the service item.
        assertFalse(menu().contains("联系客服"))

        // Dismissing every earlier dialog lets the wait below see only the update dialog.
        ShadowDialog.getShownDialogs().forEach { it.dismiss() }
        tapMenu("版本更新\n(V1.0.7)")
        assertTrue(TestApp.waitFor { ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<TextView>(R.id.updateTitle) != null } })
    }

    @Test
    fun entriesOpenTheirPagesAndTheGridKeepsItsTouches() {
        // Each entry opens this base plus its own page; the withdraw page also carries the asset
        // account id.
        val base = RetrofitCApi.getInstance().baseWebUrl + "org/3101/"
        val entries = listOf(R.id.ll_points_info to "points", R.id.cl_get_money to "withdraw?customerAssetAcctId=acct-2001-3101",
            R.id.tv_points_use to "pointsUse", R.id.tv_see_order to "order", R.id.tv_promoter to "promoter",
            R.id.tv_id_add to "userInfo", R.id.ll_order_status0 to "order?status=0", R.id.ll_order_status3 to "order?status=3")
        for ((id, page) in entries) {
            main.findViewById<View>(id).performClick()
            assertEquals(base + page, opened().getStringExtra("WebUrl"))
        }
        // The points title is checked apart from the loop, which compares URLs only.
        main.findViewById<View>(R.id.ll_points_info).performClick()
        assertEquals("春风积分", opened().getStringExtra("WebTitle"))

        // A drag on the grid is kept by its touch handler; a tap on a cell still reaches the cell.
        val grid = layoutGrid()
        // A 500-pixel upward drag from near the grid's bottom; an idle scroll state afterwards
        // shows the grid did not scroll.
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500f, 1900f, 0))
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 500f, 1400f, 0))
        assertEquals(RecyclerView.SCROLL_STATE_IDLE, grid.scrollState)
        // Child 7 is the eighth cell, "设置" in the menu order, so a tap at its centre must open
        // SettingActivity.
        val cell = grid.getChildAt(7)
        val x = cell.left + cell.width / 2f
        val y = cell.top + cell.height / 2f
        grid.dispatchTouchEvent(MotionEvent.obtain(20, 20, MotionEvent.ACTION_DOWN, x, y, 0))
        grid.dispatchTouchEvent(MotionEvent.obtain(20, 30, MotionEvent.ACTION_UP, x, y, 0))
        // The click is handled after the touch events, so this waits for the start before reading
        // it.
        TestApp.waitFor { shadowOf(main).peekNextStartedActivity() != null }
        assertEquals(SettingActivity::class.java.name, opened().component!!.className)
    }

    @Test
    fun userInfoRefreshesOnceAfterTheIdPageAndAShopChangeReloads() {
        main.findViewById<View>(R.id.tv_id_add).performClick()
        // Opening the ID page sets the flag that asks for a reload of the user info.
        assertTrue(mine.needsUserRefresh)
        // The local nickname is changed, so "小晴" coming back after pause and resume shows the user
        // info was reloaded and the flag cleared.
        LoginDataProvider.getInstance().userInfo!!.nickname = "旧名"
        mine.onUserInfoDidChange()
        screen.pause().resume()
        assertFalse(mine.needsUserRefresh)
        assertTrue(TestApp.waitFor { text(R.id.tv_name) == "小晴" })

        val other = data("""{"rootOrgId":"3102","name":"山海优选"}""", ShopOrgListRsp.ShopOrgData::class.java) as ShopOrgListRsp.ShopOrgData
        // The wait covers balance, tickets, menu and order counts together, since they arrive in
        // separate answers.
        LoginDataProvider.getInstance().notifyUserOrgIdChange(other, 2)
        assertTrue(TestApp.waitFor { text(R.id.tv_order) == "0.00" && text(R.id.tv_ticket) == "30" && !menu().contains("我的推广") && text(R.id.spot_mall_receive) == " 4 " })
        // Switching shops drops 我的推广 from the menu and zeroes the balance.
        assertEquals("山海优选", text(R.id.tv_org_name))
        // Zero counts hide their badges (the order counts arrive in their own answer).
        assertFalse(shown(R.id.spot_mall_review_number))
        assertFalse(shown(R.id.spot_mall_deliver))
        assertEquals(" 4 ", text(R.id.spot_mall_receive))
    }
}
