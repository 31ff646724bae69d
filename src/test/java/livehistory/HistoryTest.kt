package livehistory

import android.Manifest
import android.app.Dialog
import android.view.View
import android.widget.TextView
import com.caltetor.customer.MainActivity
import com.caltetor.customer.R
import com.caltetor.customer.ui.ScanCode.ScanCodeActivity
import com.evvilor.vlpwatchliveapp.ui.live.LiveRoomActivity
import com.evvilor.vlpwatchliveapp.ui.login.LoginDataProvider
import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout
import host.TestApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import com.guanaj.easyswipemenulibrary.State

@RunWith(RobolectricTestRunner::class)
class HistoryTest {
    private lateinit var main: MainActivity
    private lateinit var fragment: HistoryFragment

    /** Signs in and opens the main screen, whose first tab is the history, with page 1 loaded. */
    @Before
    fun setUp() {
        TestApp.start()
        // These static caches outlive a test; clearing them keeps an open menu from an earlier
        // test from closing rows here.
        EasySwipeMenuLayout.mViewCache = null
        EasySwipeMenuLayout.mStateCache = null
        TestApp.signIn()
        // The header reads userInfo, so the screen opens only after sign-in has filled it.
        TestApp.waitFor { LoginDataProvider.getInstance().userInfo != null }
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        TestApp.waitFor { main.supportFragmentManager.findFragmentById(R.id.fragment_container_main) is HistoryFragment }
        fragment = main.supportFragmentManager.findFragmentById(R.id.fragment_container_main) as HistoryFragment
        TestApp.waitFor { fragment.adapter.itemCount > 0 }
        // A tall exact size lays out every row of a page at once; without it
        // findViewHolderForAdapterPosition returns null and row() fails.
        fragment.recyclerView!!.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        fragment.recyclerView!!.layout(0, 0, 1080, 20000)
    }

    /**
     * Works only for positions laid out by setUp's measure and layout.
     */
    private fun row(position: Int) = fragment.recyclerView!!.findViewHolderForAdapterPosition(position) as RoomViewHolder
    /** The open confirm dialog (the update check may show its own dialog too). */
    private fun shownDialog(): Dialog? = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(R.id.ok_button) != null }

    @Test
    fun headerShowsTheUserAndFollowsChanges() {
        val user = LoginDataProvider.getInstance().userInfo!!
        assertEquals("小晴", fragment.nicknameView!!.text.toString())
        assertEquals("ID:c7f3a2001", fragment.idView!!.text.toString())
        assertNotNull(fragment.avatarView!!.drawable)
        user.nickname = "晴天"
        // The header must follow this notification without a reload, so no waitFor comes before
        // the check.
        LoginDataProvider.getInstance().notifyUserInfoChange(user)
        assertEquals("晴天", fragment.nicknameView!!.text.toString())
    }

    @Test
    fun listShowsPageOneRefreshesAndLoadsMore() {
        // Page 1 holds 10 rooms.
        assertEquals(10, fragment.adapter.itemCount)
        val first = fragment.adapter.rooms!![0]
        assertEquals(first.name, row(0).nameView.text.toString())
        assertEquals(first.watchTime, row(0).watchTimeView.text.toString())
        assertTrue(row(0).watchDurationView.text.endsWith(first.watchTimeString()))
        assertEquals(first.liveStatus, row(0).statusView.text.toString())
        assertEquals(View.GONE, fragment.emptyView!!.visibility)

        val layout = fragment.refreshLayout!!
        // Calls the refresh layout's listener directly instead of simulating a swipe.
        layout.mOnMultiPurposeListener.onLoadMore(layout)
        TestApp.waitFor { fragment.adapter.itemCount > 10 }
        val all = fragment.adapter.itemCount
        assertTrue(all > 10)
        assertEquals(2, fragment.currentPage)
        // Page 3 is empty: the rooms and the current page stay.
        layout.mOnMultiPurposeListener.onLoadMore(layout)
        // Runs the looper for the full 10 s, so any answer for page 3 has arrived before the
        // counts are checked.
        TestApp.waitFor { false }
        assertEquals(all, fragment.adapter.itemCount)
        assertEquals(2, fragment.currentPage)
        layout.mOnMultiPurposeListener.onRefresh(layout)
        // Refresh reloads page 1 and replaces the list, so the count drops back to 10.
        TestApp.waitFor { fragment.adapter.itemCount == 10 }
        assertEquals(10, fragment.adapter.itemCount)
    }

    @Test
    fun emptyPageOneShowsTheEmptyView() {
        // Feeds page 1 an empty result directly, as if the backend had returned no rooms.
        RoomLoadCallback(1, fragment).invoke(emptyList<Any>())
        assertEquals(0, fragment.adapter.itemCount)
        assertEquals(View.VISIBLE, fragment.emptyView!!.visibility)
    }

    @Test
    fun tapOpensTheRoomAndClosesTheMenuOpenOnAnotherRow() {
        val open = row(1).swipeLayout
        // Scrolling row 1 and setting the static cache together mimic a menu swiped open on that
        // row.
        open.scrollTo(120, 0)
        EasySwipeMenuLayout.mViewCache = open
        EasySwipeMenuLayout.mStateCache = State.RIGHTOPEN
        row(0).contentView.performClick()
        val intent = TestApp.nextStarted(main)
        assertEquals(LiveRoomActivity::class.java.name, intent.component!!.className)
        assertEquals(fragment.adapter.rooms!![0].liveId, intent.getStringExtra("liveId"))
        assertNull(EasySwipeMenuLayout.mViewCache)
        // computeScroll steps the swipe layout's scroller; the looper alone does not move it back
        // to 0.
        TestApp.waitFor { open.computeScroll(); open.scrollX == 0 }
        assertEquals(0, open.scrollX)
    }

    @Test
    fun deleteAsksAndConfirmingRemovesTheRow() {
        val id = fragment.adapter.rooms!![0].liveId
        row(0).deleteButton.performClick()
        TestApp.waitFor { shownDialog() != null }
        // Cancel must leave the first row unchanged.
        shownDialog()!!.findViewById<View>(R.id.cancel_button).performClick()
        TestApp.waitFor { shownDialog() == null }
        assertEquals(id, fragment.adapter.rooms!![0].liveId)

        row(0).deleteButton.performClick()
        TestApp.waitFor { shownDialog() != null }
        shownDialog()!!.findViewById<View>(R.id.ok_button).performClick()
        // The first row's liveId changes once the confirmed delete has removed it.
        TestApp.waitFor { fragment.adapter.rooms!![0].liveId != id }
        assertFalse(fragment.adapter.rooms!!.any { it.liveId == id })
        assertEquals(9, fragment.adapter.itemCount)

        // A failed delete keeps the row and shows its toast.
        DeleteResultCallback(fragment.adapter, 0, row(0)).invoke(false)
        assertEquals(9, fragment.adapter.itemCount)
        assertTrue(ShadowToast.shownToastCount() > 0)

        // The next page does not bring the deleted row back.
        fragment.refreshLayout!!.mOnMultiPurposeListener.onLoadMore(fragment.refreshLayout!!)
        // After one deletion the list holds 9 rooms, so more than 9 means the next page has
        // arrived.
        TestApp.waitFor { fragment.adapter.itemCount > 9 }
        assertFalse(fragment.adapter.rooms!!.any { it.liveId == id })
    }

    @Test
    fun goWatchScansWithCameraOrAsksForIt() {
        val go = main.findViewById<TextView>(R.id.tv_go_watch)
        // With the camera denied, the click shows an explanation dialog first and starts nothing
        // until it is confirmed.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA)
        go.performClick()
        TestApp.waitFor { shownDialog() != null }
        assertNull(shadowOf(main).peekNextStartedActivity())
        shownDialog()!!.findViewById<View>(R.id.ok_button).performClick()
        // Confirming starts the system permission request, which TestApp.phone lets resolve to the
        // permission controller.
        val ask = TestApp.nextStarted(main)
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", ask.action)
        assertTrue(ask.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")!!.contains(Manifest.permission.CAMERA))

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        // With the camera granted, the click opens the scanner at once, without a dialog.
        go.performClick()
        val intent = TestApp.nextStarted(main)
        assertEquals(ScanCodeActivity::class.java.name, intent.component!!.className)
        // The default 0 makes the check fail if the extra is missing.
        assertEquals(1, intent.getIntExtra("scanType", 0))
    }
}
