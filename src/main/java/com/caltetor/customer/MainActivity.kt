/*
 * Hosts the app's main screen: a bottom bar of four tabs, each tied to one fragment that fills a
 * shared container. initData looks up the tab views and opens the default tab. initListener routes
 * taps to selectTab, which recolors the labels, flips icon selection and swaps the fragment.
 * onCreate pads the root for system bars, starts app-wide setup if it has not run, and sets
 * AppInitManager.haveJumpMain, which StartActivity reads when handling links. The activity
 * registers itself with BaseActivityManager so StartActivity can check whether it is still alive.
 */
package com.caltetor.customer

import livehistory.HistoryFragment

import app.mine.MineFragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import com.evvilor.common.base.BaseActivity
import com.evvilor.common.base.BaseActivityManager
import com.evvilor.common.net.RetrofitCApi
import com.evvilor.common.utils.ThreadUtil
import com.evvilor.vlpwatchliveapp.AppInitManager
import com.evvilor.vlpwatchliveapp.common.VLBUpdateUtil
import com.evvilor.vlpwatchliveapp.network.NetWorkPresenter
import com.evvilor.vlpwatchliveapp.ui.home.HomeFragment
import com.evvilor.vlpwatchliveapp.ui.webview.WebviewFragment

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 主页面，有四个tab
 * */
class MainActivity : BaseActivity() {

    companion object {
        // 默认选中的tab
        const val defaultTab =0
    }

    /**
     * All four fragments are built once, together with the activity. The same instances are
     * swapped back in on every tab change, so their fields persist across switches. Index 0 shows
     * this one, 1 secondFragment, 2 homeFragment and 3 promoterFragment.
     */
    private val firstFragment = HistoryFragment()
    private val secondFragment = MineFragment()
    /**
     * The URL is built while the activity is constructed, before onCreate, so RetrofitCApi must
     * already be usable at that point. The page address is the web base URL plus a fixed relative
     * path.
     */
    private val promoterFragment = WebviewFragment.newInstance(
        this,
        RetrofitCApi.getInstance().baseWebUrl + "org/1904718436185939968/promoter/join",
        "推广"
    )
    private val homeFragment = HomeFragment(this)
    private var firstTabView: View? = null
    private var secondTabView: View? = null
    private var thirdTabView: View? = null
    private var fourthTabView: View? = null

    private var firstTabText: TextView? = null
    private var secondTabText: TextView? = null
    private var thirdTabText: TextView? = null
    private var fourthTabText: TextView? = null

    private var firstTabIcon: ImageView? = null
    private var secondTabIcon: ImageView? = null
    private var thirdTabIcon: ImageView? = null
    private var fourthTabIcon: ImageView? = null

    /**
     * Starts at -1, which matches no tab, so the first selectTab call with defaultTab always goes
     * through.
     */
    private var currentTab = -1

    override fun createViewResId(): Int {
        return R.layout.activity_main
    }

    override fun initData() {
        // rootView is nullable. When it is null, every field here stays null and the later safe
        // calls on these views do nothing.
        firstTabView = rootView?.findViewById(R.id.tabFirstView)
        secondTabView = rootView?.findViewById(R.id.tabSecondView)
        firstTabText = rootView?.findViewById(R.id.firstTextView)
        secondTabText = rootView?.findViewById(R.id.secondTextView)
        firstTabIcon = rootView?.findViewById(R.id.firstIconView)
        secondTabIcon = rootView?.findViewById(R.id.secondIconView)
        thirdTabView = rootView?.findViewById(R.id.tabThirdView)
        fourthTabView = rootView?.findViewById(R.id.tabFourthView)
        thirdTabText = rootView?.findViewById(R.id.thirdTextView)
        fourthTabText = rootView?.findViewById(R.id.fourthTextView)
        thirdTabIcon = rootView?.findViewById(R.id.thirdIconView)
        fourthTabIcon = rootView?.findViewById(R.id.fourthIconView)
        selectTab(defaultTab)
        // Lets StartActivity find this screen through BaseActivityManager.getMainActivity and
        // check whether it is finishing.
        BaseActivityManager.setMainActivity(this)
    }

    /**
     * 设置点击事件
     */
    override fun initListener() {
        // Relies on initData having filled the tab views; a view that is still null gets no
        // listener.
        firstTabView?.setOnClickListener {
            selectTab(0)
        }
        secondTabView?.setOnClickListener {
            selectTab(1)
        }
        thirdTabView?.setOnClickListener {
            selectTab(2)
        }
        fourthTabView?.setOnClickListener {
            selectTab(3)
        }
    }

    @Override
    override fun onBackPressed() {
        // Back sends the whole task to the background instead of finishing this activity, so the
        // main screen and its current fragment stay as they are.
        moveTaskToBack(true);

    }

    /**
     * 设置底部tab选中状态
     */
    private fun selectTab(index: Int) {
        // Tapping the tab that is already open does nothing, so its fragment is not replaced
        // again.
        if (index == currentTab) return
        // currentTab is set before the branches, so an index outside 0..3 is recorded but changes
        // no view.
        currentTab = index
        // Each branch gives the chosen tab color_4B87EB and a selected icon, and the other three
        // color_666666 and unselected icons. For example, moving from 0 to 2 turns the third label
        // to color_4B87EB, resets the first, and puts homeFragment in place of HistoryFragment.
        if(index == 0) {
            firstTabText?.setTextColor(resources.getColor(R.color.color_4B87EB, null))
            firstTabIcon?.isSelected = true

            secondTabText?.setTextColor(resources.getColor(R.color.color_666666, null))
            secondTabIcon?.isSelected = false
            thirdTabText?.setTextColor(resources.getColor(R.color.color_666666, null))
            thirdTabIcon?.isSelected = false
            fourthTabText?.setTextColor(resources.getColor(R.color.color_666666, null))
            fourthTabIcon?.isSelected = false

            // replace removes whatever fragment is in fragment_container_main and adds this one.
            // commit schedules the transaction on the main thread rather than running it at once.
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container_main, firstFragment)
                .commit()

            return
        }else if(index == 1) {
            secondTabText?.setTextColor(resources.getColor(R.color.color_4B87EB, null))
            secondTabIcon?.isSelected = true

            firstTabText?.setTextColor(resources.getColor(R.color.color_666666, null))
            firstTabIcon?.isSelected = false
            thirdTabText?.setTextColor(resources.getColor(R.color.color_666666, null))
            thirdTabIcon?.isSelected = false
            fourthTabText?.setTextColor(resources.getColor(R.color.color_666666, null))
            fourthTabIcon?.isSelected = false


            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container_main, secondFragment)
                .commit()
            return;
        }else if(index == 2){
            thirdTabText?.setTextColor(resources.getColor(R.color.color_4B87EB, null))
            thirdTabIcon?.isSelected = true

            firstTabText?.setTextColor(resources.getColor(R.color.color_666666, null))
            firstTabIcon?.isSelected = false
            secondTabText?.setTextColor(resources.getColor(R.color.color_666666, null))
            secondTabIcon?.isSelected = false
            fourthTabText?.setTextColor(resources.getColor(R.color.color_666666, null))
            fourthTabIcon?.isSelected = false

            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container_main, homeFragment)
                .commit()
            return;
        }
        else if(index == 3){
            fourthTabText?.setTextColor(resources.getColor(R.color.color_4B87EB, null))
            fourthTabIcon?.isSelected = true

            firstTabText?.setTextColor(resources.getColor(R.color.color_666666, null))
            firstTabIcon?.isSelected = false
            secondTabText?.setTextColor(resources.getColor(R.color.color_666666, null))
            secondTabIcon?.isSelected = false
            thirdTabText?.setTextColor(resources.getColor(R.color.color_666666, null))
            thirdTabIcon?.isSelected = false
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container_main, promoterFragment)
                .commit()
            return;
        }


    }
    @Override
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState);
        // Pads the root by the system bar insets so content stays clear of the status and
        // navigation bars. Returning the insets unchanged lets child views still receive them.
        rootView?.let {
            ViewCompat.setOnApplyWindowInsetsListener(it) { view, insets ->
                val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                view.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
                insets
            }
        }

        // StartActivity.navigateNext calls init without this check; here it runs only while isInit
        // is false.
        if (!AppInitManager.isInit) {
            AppInitManager.init(this)
        }
        GlobalScope.launch {
            delay(5000)
        }
        // The update check and the two network requests below pass empty callbacks, so this screen
        // does not react to their results.
        VLBUpdateUtil.checkUpdate(false) {
        }
        NetWorkPresenter.getUserInfo()
        // From here on StartActivity treats the main screen as opened. A new link opens the live
        // room directly instead of being stored in AppInitManager.intentData, and StartActivity
        // finishes itself after handling any intent.
        AppInitManager.haveJumpMain = true
        // Dismissing the splash ad is posted to the main thread through ThreadUtil.
        ThreadUtil.runOnMainThread {
            AppInitManager.dismissSplashAd()
        }
        NetWorkPresenter.getShopOrgList({})
    }

}
