/*
 * Robolectric tests that drive MainActivity with a signed-in TestApp session. They cover the home
 * tab's shop page and switching shops, and the fourth tab's WebviewFragment with its back button,
 * full-screen video and file chooser. They also check that a hash-routed page survives recreation
 * of the activity. Answers that arrive asynchronously are awaited with TestApp.waitFor before
 * anything is asserted.
 */
package com.evvilor.vlpwatchliveapp.ui.home

import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.caltetor.customer.MainActivity
import com.caltetor.customer.R
import com.evvilor.vlpwatchliveapp.ui.login.LoginDataProvider
import com.evvilor.vlpwatchliveapp.ui.webview.WebviewFragment
import host.TestApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    @Before
    fun setUp() {
        // Each test starts TestApp and signs in before any activity is built, so screens load with
        // a session and a token.
        TestApp.start()
        TestApp.signIn()
    }

    @Test
    fun homeTabShowsShopPageAndChangeShopRebindsAndReloads() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The home page URL is built from the org id, so the test waits for org info before
        // opening the tab.
        TestApp.waitFor { LoginDataProvider.getInstance().orgInfo != null }
        main.findViewById<View>(R.id.tabThirdView).performClick()
        TestApp.waitFor { main.supportFragmentManager.findFragmentById(R.id.fragment_container_main) is HomeFragment }
        val home = main.supportFragmentManager.findFragmentById(R.id.fragment_container_main) as HomeFragment
        val before = LoginDataProvider.getInstance().orgId()
        val first = LoginDataProvider.getInstance().orgInfo!!
        // The loaded URL carries the current org id as "org/<id>/home".
        assertTrue(shadowOf(home.webview!!).lastLoadedUrl.contains("org/$before/home"))
        assertEquals(LoginDataProvider.getInstance().orgInfo?.name, home.storeNametextView!!.text.toString())
        assertEquals(View.VISIBLE, home.changeShopBtn!!.visibility)

        home.changeShopBtn!!.performClick()
        // Waits until a showing dialog's shop list has more than one row, so there is a different
        // shop to pick.
        TestApp.waitFor { ShadowDialog.getShownDialogs().any { it.isShowing && (it.findViewById<RecyclerView>(R.id.shop_list)?.childCount ?: 0) > 1 } }
        val list = ShadowDialog.getShownDialogs().last { it.isShowing }.findViewById<RecyclerView>(R.id.shop_list)
        // The current shop's row has bg_view selected, so the first row without a selected bg_view
        // is a different shop.
        val other = (0 until list.childCount).map { list.getChildAt(it) }.first { !it.findViewById<View>(R.id.bg_view).isSelected }
        other.performClick()
        TestApp.waitFor { LoginDataProvider.getInstance().orgId() != before }
        assertNotEquals(before, LoginDataProvider.getInstance().orgId())
        assertTrue(shadowOf(home.webview!!).lastLoadedUrl.contains("org/${LoginDataProvider.getInstance().orgId()}/home"))
        // History is cleared on a shop change, so back cannot return to the previous shop's page.
        assertTrue(shadowOf(home.webview!!).wasClearHistoryCalled())

        // Another tab shown, the home page no longer follows shop changes until it shows again.
        val shown = shadowOf(home.webview!!).lastLoadedUrl
        main.findViewById<View>(R.id.tabFirstView).performClick()
        // Waits until switching to the first tab has destroyed the home fragment's view.
        TestApp.waitFor { home.view == null }
        LoginDataProvider.getInstance().notifyUserOrgIdChange(first, 2)
        // With no view, the org change sent just before leaves the web view's last URL unchanged.
        assertEquals(shown, shadowOf(home.webview!!).lastLoadedUrl)
    }

    @Test
    fun promoterTabShowsItsPageAndBackButtonOnlyWhenPageCanGoBack() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.tabFourthView).performClick()
        TestApp.waitFor { main.supportFragmentManager.findFragmentById(R.id.fragment_container_main) is WebviewFragment }
        val page = main.supportFragmentManager.findFragmentById(R.id.fragment_container_main) as WebviewFragment
        // The promoter page is loaded with a token query parameter.
        assertTrue(shadowOf(page.webview!!).lastLoadedUrl.contains("token="))
        assertEquals(page.webTitle, page.view!!.findViewById<TextView>(R.id.title_textview).text.toString())
        val web = page.webview!!
        // Right after loading there is no history to go back to, so the back icon is hidden.
        assertEquals(View.GONE, page.backImageView!!.visibility)
        // Two history entries make canGoBack true. The back icon's visibility is recomputed when
        // onPageFinished is reported.
        shadowOf(web).pushEntryToHistory(shadowOf(web).lastLoadedUrl)
        shadowOf(web).pushEntryToHistory("https://web.example/next")
        shadowOf(web).webViewClient.onPageFinished(web, "https://web.example/next")
        assertEquals(View.VISIBLE, page.backImageView!!.visibility)
        page.backImageView!!.performClick()
        // After the back click the page can no longer go back, so the next onPageFinished hides
        // the icon again.
        shadowOf(web).webViewClient.onPageFinished(web, shadowOf(web).lastLoadedUrl)
        assertEquals(View.GONE, page.backImageView!!.visibility)
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.settings.mixedContentMode)

        // A video's full screen shows over the screen and leaves the page in place when it ends.
        val video = View(main)
        var hidden = false
        // The callback passed here records whether onHideCustomView ends the full-screen view
        // through it.
        shadowOf(web).webChromeClient.onShowCustomView(video) { hidden = true }
        // The full-screen view is attached to the window's decor view, not to the fragment's
        // layout.
        assertSame(main.window.decorView, video.parent)
        shadowOf(web).webChromeClient.onHideCustomView()
        assertTrue(hidden)
        assertNull(video.parent)
        assertSame(page, main.supportFragmentManager.findFragmentById(R.id.fragment_container_main))

        // Declining the camera explanation answers the page's file input with no picture.
        var answers = 0
        // The callback counts answers. Declining must answer exactly once, or the page's file
        // input would stay waiting.
        shadowOf(web).webChromeClient.onShowFileChooser(web, { answers++ }, null)
        // The first action sheet item leads to the explanation alert, which appears in the
        // fragment's child fragment manager under the tag "alertView".
        ShadowDialog.getShownDialogs().last { it.isShowing }.findViewById<ViewGroup>(R.id.action_sheet_items).getChildAt(0).performClick()
        TestApp.waitFor { page.childFragmentManager.findFragmentByTag("alertView") != null }
        (page.childFragmentManager.findFragmentByTag("alertView") as DialogFragment).dialog!!.findViewById<View>(R.id.cancel_button).performClick()
        assertEquals(1, answers)
    }

    @Test
    fun aHashRoutedPageKeepsItsRouteAndIsRestoredWhenTheScreenIsRecreated() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // The route and its query sit after '#', so the token must go into that route query rather
        // than before the hash.
        val page = WebviewFragment.newInstance(controller.get(), "https://web.example/#/order?id=7", "Orders")
        controller.get().supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        val loaded = shadowOf(page.webview!!).lastLoadedUrl
        assertTrue(loaded, loaded.startsWith("https://web.example/#/order?") && loaded.contains("id=7") && loaded.contains("token="))

        // recreate() destroys and rebuilds the activity, and the fragment comes back from saved
        // state with its title and route.
        controller.recreate()
        val restored = controller.get().supportFragmentManager.findFragmentById(android.R.id.content) as WebviewFragment
        assertEquals("Orders", restored.webTitle)
        assertTrue(shadowOf(restored.webview!!).lastLoadedUrl.startsWith("https://web.example/#/order?"))
    }
}
