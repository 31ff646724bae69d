/*
 * Shows the user's profile screen: an avatar, name and ID header, organisation controls, a
 * four-column grid menu and several tappable entries. View references are filled in onCreateView,
 * and onViewCreated then registers for user-info and organisation callbacks, wires click listeners
 * and starts the network requests. Those requests report back through MineActionHandler instances
 * tagged with distinct indexes. The menu is rebuilt from fields that network handlers may change
 * (userType, promoterEnabled, customerInfo). A one-shot flag lets onResume re-request user info.
 */
package app.mine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.mine.menu.MenuAdapter
import app.mine.model.MenuItem
import app.util.MenuItemFactory
import com.evvilor.common.base.BaseActivityManager
import com.evvilor.common.utils.GlideHelper
import com.evvilor.vlpwatchliveapp.R
import com.evvilor.vlpwatchliveapp.network.NetWorkPresenter
import com.evvilor.vlpwatchliveapp.network.rsp.CustomerConfigRsp
import com.evvilor.vlpwatchliveapp.network.rsp.ShopOrgListRsp
import com.evvilor.vlpwatchliveapp.network.rsp.UserPointInfoRsp
import com.evvilor.vlpwatchliveapp.ui.login.LoginDataProvider
import com.evvilor.vlpwatchliveapp.ui.login.UserInfoChangeListener

class MineFragment : Fragment(), UserInfoChangeListener {
    /**
     * View fields stay null until onCreateView runs, so every later access uses ?. and does
     * nothing before the view exists.
     */
    var menuRecyclerView: RecyclerView? = null
    var avatarView: ImageView? = null
    var nicknameText: TextView? = null
    var idText: TextView? = null
    var pointsEntry: View? = null
    var pointsText: TextView? = null
    var balanceText: TextView? = null
    var redeemablePointsText: TextView? = null
    var availableCashText: TextView? = null
    var promoterEntry: TextView? = null
    var orgSwitchView: View? = null
    var orgNameText: TextView? = null
    var badgeIcon: ImageView? = null
    var extraView: View? = null
    val menuAdapter = MenuAdapter()
    var rootView: View? = null
    /**
     * The defaults -1 and false keep the promoter menu item out until both values are set
     * elsewhere.
     */
    var userType: Int = -1
    var promoterEnabled: Boolean = false
    var userPointInfo: UserPointInfoRsp.VLCUserPointsInfoModel? = null
    var customerInfo: CustomerConfigRsp.CustomerInfo? = null
    /**
     * One-shot flag: onResume sends a single user-info request and clears it.
     */
    var needsUserRefresh: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.mine_fragment_mine_home, container, false)
        rootView = root
        avatarView = root.findViewById(R.id.iv_avatar)
        menuRecyclerView = root.findViewById(R.id.rv_menu)
        nicknameText = root.findViewById(R.id.tv_name)
        idText = root.findViewById(R.id.tv_user_id)
        pointsEntry = root.findViewById(R.id.cl_points)
        pointsText = root.findViewById(R.id.tv_point)
        balanceText = root.findViewById(R.id.tv_order)
        redeemablePointsText = root.findViewById(R.id.tv_ticket)
        availableCashText = root.findViewById(R.id.tv_feedback)
        promoterEntry = root.findViewById(R.id.tv_promoter)
        orgSwitchView = root.findViewById(R.id.iv_switch)
        orgNameText = root.findViewById(R.id.tv_org_name)
        badgeIcon = root.findViewById(R.id.iv_badge)
        extraView = root.findViewById(R.id.extra_view)
        return root
    }

    override fun onDestroyView() {
        // Paired with the registration in onViewCreated, so callbacks stop before the view fields
        // go stale.
        LoginDataProvider.getInstance().unRegisterUserInfoChangeListener(this)
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Clearing the flag right after the request means repeated resumes do not refetch until it
        // is set again.
        if (needsUserRefresh) {
            NetWorkPresenter.getUserInfo()
            needsUserRefresh = false
        }
    }

    override fun onUserInfoDidChange() {
        // A null userInfo still renders: the avatar falls back to the default image, and the
        // nickname is set to null.
        val userInfo = LoginDataProvider.getInstance().userInfo
        GlideHelper.showImageCircleRound(
            BaseActivityManager.getCurrenActivity(),
            userInfo?.avatar ?: "https://static.example/horizontal-default.png",
            avatarView,
            R.drawable.default_round_icon
        )
        nicknameText?.text = userInfo?.nickname
        idText?.text = "ID:" + userInfo?.customerObfsId
    }

    override fun onUserOrgIdDidChange(shopOrg: ShopOrgListRsp.ShopOrgData?, version: Int) {
        // Both parameters are ignored; organisation data is re-read from LoginDataProvider and all
        // requests are sent again, but the menu is not rebuilt here.
        refreshOrgViews()
        loadNetworkData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registering first and then calling onUserInfoDidChange fills the header with the current
        // data without waiting for a change event.
        LoginDataProvider.getInstance().registerUserInfoChangeListener(this)
        onUserInfoDidChange()
        // Four columns, so for example six menu items lay out as one row of four and one row of
        // two.
        menuRecyclerView?.layoutManager = GridLayoutManager(context, 4)
        menuRecyclerView?.setOnTouchListener(TouchBlocker())
        menuRecyclerView?.adapter = menuAdapter
        refreshOrgViews()
        // loadNetworkData clears customerInfo just before initMenu runs, so the customer-service
        // item appears only if initMenu is called again after customerInfo is set.
        loadNetworkData()
        initMenu()
        // Each entry gets a MineActionListener with its own code from 0 to 9, which is the only
        // thing that distinguishes the listeners.
        rootView?.findViewById<View>(R.id.cl_get_money)?.setOnClickListener(MineActionListener(this, 1))
        rootView?.findViewById<View>(R.id.tv_points_use)?.setOnClickListener(MineActionListener(this, 2))
        rootView?.findViewById<View>(R.id.tv_see_order)?.setOnClickListener(MineActionListener(this, 3))
        promoterEntry?.setOnClickListener(MineActionListener(this, 4))
        rootView?.findViewById<View>(R.id.tv_id_add)?.setOnClickListener(MineActionListener(this, 5))
        rootView?.findViewById<View>(R.id.ll_order_status0)?.setOnClickListener(MineActionListener(this, 6))
        rootView?.findViewById<View>(R.id.ll_order_status1)?.setOnClickListener(MineActionListener(this, 7))
        rootView?.findViewById<View>(R.id.ll_order_status2)?.setOnClickListener(MineActionListener(this, 8))
        rootView?.findViewById<View>(R.id.ll_order_status3)?.setOnClickListener(MineActionListener(this, 9))
        rootView?.findViewById<View>(R.id.ll_points_info)?.setOnClickListener(MineActionListener(this, 0))
    }

    /**
     * Builds the item list in display order, with each item's type code (1 to 8) telling the click
     * handler which entry was chosen. Example: with promoter disabled, rootOrgId "12" and
     * customerInfo null, the list holds types 1, 2, 3, 4, 6 and 7, which is six items.
     */
    fun initMenu() {
        val items = java.util.ArrayList<MenuItem>()
        if (promoterEnabled) {
            if (userType == 1) {
                items.add(MenuItem().apply {
                    icon = R.drawable.mine_icon_promote
                    title = "我的推广"
                    visibility = View.GONE
                    // Opens the promoter page (menu branch 8 of MineActionHandler).
                    type = 8
                })
            }
        }
        items.add(MenuItemFactory.create("收货信息", R.drawable.mine_icon_address, 1))
        val orgInfo = LoginDataProvider.getInstance().orgInfo
        // The three organisation items need a rootOrgId that is non-null and not "0".
        if (orgInfo?.rootOrgId != null) {
            if (LoginDataProvider.getInstance().orgInfo?.rootOrgId != "0") {
                items.add(MenuItemFactory.create("中奖记录", R.drawable.mine_icon_order, 2))
                items.add(MenuItemFactory.create("优惠券", R.drawable.mine_icon_ticket, 3))
                items.add(MenuItemFactory.create("投诉", R.drawable.mine_icon_feedback, 4))
            }
        }
        // The customer-service item (type 5) depends on customerInfo being non-null when this
        // runs.
        if (customerInfo != null) {
            items.add(MenuItemFactory.create("联系客服", R.drawable.mine_icon_service, 5))
        }
        items.add(MenuItemFactory.create("版本更新\n(V1.0.7)", R.drawable.mine_feedback, 6))
        items.add(MenuItemFactory.create("设置", R.drawable.mine_icon_set, 7))
        menuAdapter.items = items
        menuAdapter.notifyDataSetChanged()
        // Tagged 7, so it is set apart from the 0 to 6 indexes used by the network callbacks.
        menuAdapter.itemClickListener = MineActionHandler(this@MineFragment, 7)
    }

    fun refreshOrgViews() {
        // The switch control shows only when there is more than one organisation; with exactly one
        // it is hidden.
        val shouldShow = LoginDataProvider.getInstance().getOrgNum() > 1
        orgSwitchView?.visibility = if (shouldShow) View.VISIBLE else View.GONE
        val org = LoginDataProvider.getInstance().orgInfo
        orgNameText?.text = org?.name
        // The promoter entry is hidden when orgId() returns "0".
        promoterEntry?.visibility = if (LoginDataProvider.getInstance().orgId() != "0") View.VISIBLE else View.GONE
    }

    fun loadNetworkData() {
        val presenter = NetWorkPresenter.Companion
        // Each request gets its own MineActionHandler index (0 to 6) to tell its result apart.
        presenter.getAccountInfo(MineActionHandler(this, 0))
        // The points area is hidden before the points request is sent.
        pointsEntry?.visibility = View.GONE
        presenter.getUserPointInfo(MineActionHandler(this, 1))
        // Cleared before the config and customer requests, so stale customer info cannot keep the
        // service menu item.
        customerInfo = null
        presenter.getCunsumerConfig(MineActionHandler(this, 2))
        presenter.getCustomerInfo(MineActionHandler(this, 3))
        // first argument passed explicitly as null, second left at its default
        presenter.getShopOrgList(null)
        presenter.getOderStatusCount(MineActionHandler(this, 4))
        presenter.getOrgPromoterConfig(MineActionHandler(this, 5))
        presenter.getOrgPromoterDetail(MineActionHandler(this, 6))
    }
}
