/*
 * Shows the signed-in user's header above a paged, pull-to-refresh list of watched live rooms.
 * onCreateView wires the views, listeners and adapter, then requests page 1. Each request carries
 * its page number to a RoomLoadCallback, which fills the shared rooms list, advances currentPage
 * and ends the refresh animation. RefreshLoadListener calls loadPage for both refresh and
 * load-more. The fragment stays registered for user info changes from onCreateView until
 * onDestroyView.
 */
package livehistory

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import app.listeners.ClickDispatcher
import app.scan.SwitchCallback

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.evvilor.common.utils.GlideHelper
import com.evvilor.vlpwatchliveapp.R
import com.evvilor.vlpwatchliveapp.network.NetWorkPresenter
import com.evvilor.vlpwatchliveapp.network.rsp.LiveRoomDataRsp
import com.evvilor.vlpwatchliveapp.network.rsp.ShopOrgListRsp
import com.evvilor.vlpwatchliveapp.ui.login.LoginDataProvider
import com.evvilor.vlpwatchliveapp.ui.login.UserInfoChangeListener

class HistoryFragment : Fragment(),UserInfoChangeListener{

    var recyclerView: RecyclerView? = null

    var actionView: View? = null

    var avatarView: ImageView? = null

    var nicknameView: TextView? = null

    var idView: TextView? = null

    var emptyView:View?=null

    var refreshLayout: SmartRefreshLayout? = null

    val adapter = RoomAdapter()

    /**
     * Last page that returned rooms. RoomLoadCallback updates it only for non-empty pages, and
     * load-more asks for currentPage + 1.
     */
    var currentPage=1
    /**
     * Accumulates every loaded page, and page 1 clears it first. RoomLoadCallback hands this same
     * instance to the adapter.
     */
    val rooms = ArrayList<LiveRoomDataRsp.RoomInfo>()

    /**
     * Each call makes a new callback that holds the requested page, so the response knows whether
     * to replace the list or append to it.
     */
    fun loadPage(page:Int){
        NetWorkPresenter.getLiveHistoryList(page, RoomLoadCallback(page, this))
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root=inflater.inflate(R.layout.fragment_history,container,false)
        val dataProvider = LoginDataProvider.getInstance();
        // Registered here and removed in onDestroyView, which ties the registration to the view's
        // lifetime.
        dataProvider.registerUserInfoChangeListener(this)

        avatarView=root.findViewById(R.id.iv_avatar)
        nicknameView=root.findViewById(R.id.tv_nick_name)
        idView=root.findViewById(R.id.tv_id)
        recyclerView=root.findViewById(R.id.recycler_view)
        actionView=root.findViewById(R.id.tv_go_watch)
        emptyView=root.findViewById(R.id.ll_empty_tip)
        recyclerView?.adapter=adapter
        refreshLayout=root.findViewById(R.id.smart_refresh_layout)

        actionView?.setOnClickListener(ClickDispatcher(3,this))
        adapter.itemClickListener= SwitchCallback(2,this)

        refreshLayout?.mOnMultiPurposeListener = RefreshLoadListener(this)

        loadPage(1)

        // Called once directly so the header is filled from any user info already present, not
        // only after a later change.
        onUserInfoDidChange()

        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        LoginDataProvider.getInstance().unRegisterUserInfoChangeListener(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

    }

    override fun onUserInfoDidChange() {
        // With no user info, the header views keep their layout defaults.
        if (LoginDataProvider.getInstance().userInfo != null) {
            nicknameView?.text=LoginDataProvider.getInstance().userInfo!!.nickname
            idView?.text = "ID:"+LoginDataProvider.getInstance().userInfo!!.customerObfsId
            GlideHelper.showImageCircleRound(context,LoginDataProvider.getInstance().userInfo!!.avatar,avatarView,R.drawable.im_icon_def_user_avatar);
        }
    }

    override fun onUserOrgIdDidChange(data: ShopOrgListRsp.ShopOrgData?, orgId: Int) {

    }


}
