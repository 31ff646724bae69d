/*
 * Wraps the app's backend requests as companion functions that build a call on RetrofitCApi or
 * RetrofitService, enqueue it, and pass the parsed data to a caller's callback. Most requests send
 * the current rootOrgId from LoginDataProvider and send "0" when none is set, so getShopOrgList,
 * which can change that org, decides which org later calls target. loginWX and refreshToken store
 * the token both in the "login_token" cache and in RetrofitCApi.accessToken, and checkTokenInvalid
 * clears both and returns to LoginActivity. refreshToken only runs on RetrofitCApi's reload hook
 * after register has been called.
 */
package com.evvilor.vlpwatchliveapp.network

import android.content.Intent
import com.google.gson.Gson
import com.evvilor.common.LogUtil
import com.evvilor.common.base.BaseActivityManager
import com.evvilor.common.cache.putCache
import com.evvilor.common.net.RetrofitCApi
import com.evvilor.common.net.RetrofitService
import com.evvilor.common.net.TokenBody
import com.evvilor.vlpwatchliveapp.common.TXOnlineLogUtils
import com.evvilor.vlpwatchliveapp.common.VLBUpdateUtil
import com.evvilor.vlpwatchliveapp.network.req.GetByLiveIdReq
import com.evvilor.vlpwatchliveapp.network.req.LoginReqBody
import com.evvilor.vlpwatchliveapp.network.req.ResolveReq
import com.evvilor.vlpwatchliveapp.network.req.SignOutBody
import com.evvilor.vlpwatchliveapp.network.rsp.AccounttInfoRsp
import com.evvilor.vlpwatchliveapp.network.rsp.AnyRsp
import com.evvilor.vlpwatchliveapp.network.rsp.AppVisionRsp
import com.evvilor.vlpwatchliveapp.network.rsp.BaseResponse
import com.evvilor.vlpwatchliveapp.network.rsp.CreateSharePassdWordRsp
import com.evvilor.vlpwatchliveapp.network.rsp.CustomerConfigRsp
import com.evvilor.vlpwatchliveapp.network.rsp.InviteSharePosterRsp
import com.evvilor.vlpwatchliveapp.network.rsp.LiveDetailsBean
import com.evvilor.vlpwatchliveapp.network.rsp.LiveDetailsResponce
import com.evvilor.vlpwatchliveapp.network.rsp.LiveRoomDataRsp
import com.evvilor.vlpwatchliveapp.network.rsp.LiveShareSettingRsp
import com.evvilor.vlpwatchliveapp.network.rsp.MenberInfoRsp
import com.evvilor.vlpwatchliveapp.network.rsp.OrderStatusCountRsp
import com.evvilor.vlpwatchliveapp.network.rsp.OrgPromoterConfigRsp
import com.evvilor.vlpwatchliveapp.network.rsp.OrgPromoterDetailRsp
import com.evvilor.vlpwatchliveapp.network.rsp.ResolvePasswordRsp
import com.evvilor.vlpwatchliveapp.network.rsp.ResolveRoomData
import com.evvilor.vlpwatchliveapp.network.rsp.ShopOrgListRsp
import com.evvilor.vlpwatchliveapp.network.rsp.UserInfoRsp
import com.evvilor.vlpwatchliveapp.network.rsp.UserPointInfoRsp
import com.evvilor.vlpwatchliveapp.network.rsp.WxLoginResp
import com.evvilor.vlpwatchliveapp.ui.login.LoginDataProvider
import com.caltetor.customer.ui.login.LoginActivity
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds no instance state: every function sits in the companion object, so callers use
 * NetWorkPresenter.getUserInfo() and the like without creating an instance.
 */
class NetWorkPresenter {
    companion object {
        /**
         * 获取店铺列表
         */
        fun getShopOrgList(complet:((List<ShopOrgListRsp.ShopOrgData>?)->Unit)?,selectOrdid:String = "0") {
            // Picks the org whose rootOrgId equals selectOrdid, or otherwise keeps or replaces the
            // stored org, and then reports the list. The callback is optional and runs only when
            // the response holds a non-empty list, so an empty list, a missing body or a failed
            // call leaves LoginDataProvider unchanged and never calls back.
            RetrofitCApi.getInstance().optionApi(ApiBiz::class.java)
                .getOrgList()
                .enqueue(object : Callback<ShopOrgListRsp> {
                    override fun onFailure(call: Call<ShopOrgListRsp>, t: Throwable) {

                    }

                    override fun onResponse(
                        call: Call<ShopOrgListRsp>,
                        response: Response<ShopOrgListRsp>
                    ) {
                        // Retrofit gives a null body for non-2xx responses, so those stop here
                        // along with a missing list.
                        if (response.body()?.data?.list != null) {
                            if (response.body()?.data?.list?.size?:0 > 0) {

                                    // Linear scan that stops at the first match, so if several
                                    // entries share the requested rootOrgId the earliest one in
                                    // the list wins.
                                    var rootOrg: ShopOrgListRsp.ShopOrgData? = null
                                    for (item in response.body()!!.data!!.list!!) {
                                        if (item.rootOrgId == selectOrdid) {
                                            rootOrg = item
                                            break
                                        }
                                    }

                                // Example: selectOrdid "7" with list [A(rootOrgId "3"),
                                // B(rootOrgId "7")] sets B and a count of 2. With the default "0"
                                // and no entry whose id is "0", the else branch runs.
                                if (rootOrg != null) {
                                    LoginDataProvider.getInstance()
                                        .notifyUserOrgIdChange(
                                            rootOrg!!,
                                            response.body()!!.data!!.list!!.size
                                        )/// 绑定  orgId 变化通知
                                } else {
                                    // Without a match, an org already stored with a real id (not
                                    // null, not "0") is kept and only the org count is updated.
                                    // Example: stored "3", list of 4 calls setOrgNum(4). Stored
                                    // null or "0" adopts the first entry with a count of 4.
                                    val firstOrgInfo = response.body()!!.data!!.list!!.get(0)
                                    if (LoginDataProvider.getInstance().getOrgInfo()?.rootOrgId != null && LoginDataProvider.getInstance().getOrgInfo()?.rootOrgId != "0") {
                                        LoginDataProvider.getInstance()
                                            .setOrgNum(response.body()!!.data!!.list!!.size)
                                    } else {
                                        LoginDataProvider.getInstance()
                                            .notifyUserOrgIdChange(
                                                firstOrgInfo,
                                                response.body()!!.data!!.list!!.size
                                            )/// 绑定  orgId 变化通知
                                    }

                                }
                                // Runs after LoginDataProvider has been updated, so the callback
                                // already sees the newly chosen org.
                                if (complet != null) {
                                    complet(response.body()!!.data!!.list!!)
                                }
                            }
                        }
                    }
                })
        }

        /**
         * 检测app 更新
         */
        fun checkAppUpdate(complet:((AppVisionRsp.AppData)->Unit)) {
            // Goes through RetrofitService, not RetrofitCApi, and sends two fixed literals as the
            // platform key and version. The callback runs only when the body has data. A failed
            // call or an empty body gives no callback.
            RetrofitService.getInstance().optionApi(ApiBiz::class.java)
                .getAppVersion("android_customer", "1.0.7")
                .enqueue(object : Callback<AppVisionRsp> {
                    override fun onFailure(call: Call<AppVisionRsp>, t: Throwable) {

                    }

                    override fun onResponse(call: Call<AppVisionRsp>, response: Response<AppVisionRsp>) {

                        response.body()?.data?.let {
                            complet(it)
                        }
                    }
                })
        }

        /**
         * 检测token是否失效
         */
        fun checkTokenInvalid(body: ResponseBody?, code:Int?) {
            // Codes 1001 and 1003 from the parsed body force a logout straight away. Any other
            // code, including a null one, falls through to the text check on the error body.
            if ((code != null && code ==1001) || (code != null && code ==1003) ) {
                // Order of the logout: close every tracked activity, then clear both the cached
                // and the in-memory token, so later requests through RetrofitCApi go out without
                // the old token.
                BaseActivityManager.removeAllActivity()
                putCache("login_token","")
                RetrofitCApi.getInstance().accessToken = null

                // The main activity serves as the context that starts LoginActivity. It is then
                // finished and unregistered so the manager keeps no reference to it. If no main
                // activity is registered, this step starts no login screen.
                val mainActivity = BaseActivityManager.getMainActivity()
                if (null != mainActivity) {
                    mainActivity.apply {
                        startActivity(Intent(this, LoginActivity::class.java))
                        finish()
                    }
                    BaseActivityManager.setMainActivity(null)
                }
                TXOnlineLogUtils.uploadTXLog("login", "退出登录，token失效")
            } else {
                // 响应体只能读取一次
                val content = body?.string()
                // The message is matched anywhere in the raw text, the codes 1001 and 1003 only as
                // the code field. A null body gives a null content
                // and no logout.
                if (content?.contains("登录信息失效") == true || content?.let { Regex("\"code\"\\s*:\\s*\"?100[13]\\b").containsMatchIn(it) } == true) {
                    // Same logout steps as the code-based branch above, started here by the error
                    // body's content instead of the parsed code.
                    BaseActivityManager.removeAllActivity()
                    putCache("login_token","")
                    RetrofitCApi.getInstance().accessToken = null

                    val mainActivity = BaseActivityManager.getMainActivity()
                    if (null != mainActivity) {
                        mainActivity.apply {
                            startActivity(Intent(this, LoginActivity::class.java))
                            finish()
                        }
                        BaseActivityManager.setMainActivity(null)
                    }
                    TXOnlineLogUtils.uploadTXLog("login", "退出登录，token失效")
                }
            }
        }

        /**
         * 请求创建直播间口令
         */
        fun createSharePassword(liveId:String,complet: (String) -> Unit) {
            // Calls back only when the response carries a non-null password. A failed call or a
            // null body gives no callback.
            RetrofitCApi.getInstance().optionApi(ApiBiz::class.java)
                .createSharePassword(GetByLiveIdReq().apply {
                    setLiveId(liveId)
                })
                .enqueue(object :Callback<CreateSharePassdWordRsp> {override fun onFailure(
                    call: Call<CreateSharePassdWordRsp>,
                    t: Throwable
                ) {
                }

                    override fun onResponse(call: Call<CreateSharePassdWordRsp>,response:Response<CreateSharePassdWordRsp>) {
                        if (response.body()?.data?.password != null) {
                            TXOnlineLogUtils.uploadTXLog("Live", "请求直播间口令成功", "password:" + response.body()?.data?.password)
                            complet.invoke(response.body()!!.data!!.password!!)
                        }
                    }
                })
        }

        /**
         * 删除直播历史
         */
        fun deleteLiveHistory(liveId:String,complet: (Boolean) -> Unit) {
            // Always calls back exactly once. It reports true only for a body whose code is 200,
            // and false for a failed call, another code, or a non-2xx response whose body is null.
            RetrofitCApi.getInstance().optionApi(ApiBiz::class.java)
                .deleteLiveHistory(GetByLiveIdReq().apply { setLiveId(liveId) })
                .enqueue(object : Callback<AnyRsp> {
                    override fun onFailure(call: Call<AnyRsp>, t: Throwable) {
                        complet.invoke(false)
                    }

                    override fun onResponse(call: Call<AnyRsp>, response: Response<AnyRsp>) {
                        if (response.body()?.code == 200) {
                            complet.invoke(true)
                        } else {
                            complet.invoke(false)
                        }
                        LogUtil.d("hswtest", "删除完成 $response")
                    }
                })


        }

        /**
         * 获取账户信息信息
         */
        fun getAccountInfo(complet: (AccounttInfoRsp.AccountInfo) -> Unit) {
            // Asks for the account of the current rootOrgId, or "0" when none is set. The callback
            // runs only when data is present.
            RetrofitCApi.getInstance().optionApi(ApiBiz::class.java)
                .getAccountInfo(LoginDataProvider.getInstance().getOrgInfo()?.rootOrgId ?: "0")
                .enqueue(object : Callback<AccounttInfoRsp> {
                    override fun onFailure(call: Call<AccounttInfoRsp>, t: Throwable) {
                    }

                    override fun onResponse(
                        call: Call<AccounttInfoRsp>,
                        response: Response<AccounttInfoRsp>
                    ) {
                        if (response.body()?.data != null) {
                            complet.invoke(response.body()!!.data!!)
                        }
                    }
                })
        }

        /**
         * 获取默认客服配置
         */
        fun getCunsumerConfig(complet: (CustomerConfigRsp.CustomerInfo?) -> Unit) {
            // The org id sent stays "0" unless isStoreRequest is on and no real org is selected,
            // in which case a fixed org id literal is sent. Example: isStoreRequest false with org
            // "3" selected still sends "0", because the selected org is never passed here.
            var orgId = "0"
            if (VLBUpdateUtil.isStoreRequest) {
                if (LoginDataProvider.getInstance().getOrgInfo()?.rootOrgId == null ||  LoginDataProvider.getInstance().getOrgInfo()?.rootOrgId == "0") {
                    orgId = "1904718436185939968"
                }
            }
            RetrofitCApi.getInstance().optionApi(ApiBiz::class.java)
                .getDefaultCustomerService(orgId)
                .enqueue(object : Callback<CustomerConfigRsp> {
                    override fun onFailure(call: Call<CustomerConfigRsp>, t: Throwable) {
                    }

                    override fun onResponse(
                        call: Call<CustomerConfigRsp>,
                        response: Response<CustomerConfigRsp>
                    ) {
                        // Calls back on every HTTP response, with null when the body or its data
                        // is missing. A failed call gives no callback.
                        complet.invoke(response.body()?.data)
                    }
                })
        }

        /**
         * 获取个人信息
         */
        fun getCustomerInfo(complet: (MenberInfoRsp.MenberInfoData) -> Unit) {
            // Both the let and the inner check test the same data, so the callback runs only when
            // the customer data is non-null.
            RetrofitCApi.getInstance().optionApi(ApiBiz::class.java)
                .getCustomerInfoByOrg(LoginDataProvider.getInstance().getOrgInfo()?.rootOrgId ?: "0")
                .enqueue(object : Callback<MenberInfoRsp> {
                    override fun onFailure(call: Call<MenberInfoRsp>, t: Throwable) {

                    }

                    override fun onResponse(
                        call: Call<MenberInfoRsp>,
                        response: Response<MenberInfoRsp>
                    ) {
                        response.body()?.data?.let {
                            if (response.body()?.data != null) {
                                complet.invoke(response.body()!!.data!!)
                            }
                        }
                    }

                })
        }

        /**
         * 获取观看历史列表
         */
        fun getLiveHistoryList(
            pageNum: Int,
            complet: (List<LiveRoomDataRsp.RoomInfo>) -> Unit,
        ) {
            // Always calls back with a list, empty on a failed call or a missing list, so callers
            // never get null. pageNum is passed to the API unchanged.
            RetrofitCApi.getInstance().optionApi(ApiBiz::class.java)
                .getLiveHostoryList(pageNum)
                .enqueue(object : Callback<LiveRoomDataRsp> {
                    override fun onFailure(call: Call<LiveRoomDataRsp>, t: Throwable) {
                        complet.invoke(listOf())
                    }

                    override fun onResponse(
                        call: Call<LiveRoomDataRsp>,
                        response: Response<LiveRoomDataRsp>
                    ) {
                        LogUtil.d("hswtest", "观看历史 -- ${response.body().toString()}")
                        if (response.body()?.data?.list != null) {
                            complet.invoke(response.body()!!.data!!.list!!)
                        } else {
                            complet.invoke(listOf())
                        }
                    }
                })

        }

        /**
         * 获取直播间详情
         */
        fun getLiveInfo(
            liveId: String,
            complet: (LiveDetailsBean) -> Unit,
        ) {
            // The callback gets only non-null details. A failed call or a null body or data gives
            // no callback, and each of these cases only uploads a log entry.
            RetrofitCApi.getInstance().optionApi(ApiBiz::class.java)
                .getLiveInfo(liveId)
                .enqueue(object : Callback<LiveDetailsResponce> {
                    override fun onFailure(call: Call<LiveDetailsResponce>, t: Throwable) {

                        TXOnlineLogUtils.uploadTXLog("Live", "请求直播间信息失败", t.localizedMessage.toString())
                    }

                    override fun onResponse(
                        call: Call<LiveDetailsResponce>,
                        response: Response<LiveDetailsResponce>
                    ) {
                        LogUtil.d("hswtest", "直播间详情 -- ${response.body().toString()}")
                        if (response.body() != null) {
                            if (response.body()!!.data != null) {
                                TXOnlineLogUtils.uploadTXLog("Live", "请求直播间信息成功", Gson().toJson(response.body()!!.data))
                                complet.invoke((response.body()!!.data!!))
                                // Returning here keeps the success path from also uploading the
                                // "null" log line below.
                                return
                            }
                        }
                        TXOnlineLogUtils.uploadTXLog("Live", "请求直播间信息为null")
                    }
                })
        }

        /**
         * 获取直播间分享配置
         */
        fun getLiveSetting(liveId: String, complet: (LiveShareSettingRsp.Setting) -> Unit) {
            // Reports only the first setting whose type is "wxShare". Without such an entry, or
            // with a null body or a failed call, there is no callback.
            RetrofitCApi.getInstance().optionApi(ApiBiz::class.java)
                .getLiveSetting(liveId)
                .enqueue(object : Callback<LiveShareSettingRsp> {
                    override fun onFailure(call: Call<LiveShareSettingRsp>, t: Throwable) {
                        TXOnlineLogUtils.uploadTXLog("Live", "获取直播间分享配置失败", t.localizedMessage.toString())
                    }

                    override fun onResponse(
                        call: Call<LiveShareSettingRsp>,
                        response: Response<LiveShareSettingRsp>
                    ) {
                        LogUtil.d("hswtest", "直播间设置 -- ${response.body().toString()}")
                        // Logged as success on every response, including a null body, because it
                        // runs before the body is checked.
                        TXOnlineLogUtils.uploadTXLog("Live", "获取直播间分享配置成功","data:"+response.body().toString())
                        if (response.body() != null) {
                            if (response.body()!!.data?.setting != null) {
                                response.body()!!.data!!.setting!!.forEachIndexed { index, setting ->
                                    if (setting.type == "wxShare") {
                                        complet.invoke((setting))
                                        // forEachIndexed is inline, so this return leaves
                                        // onResponse itself, which stops the scan after the first
                                        // match and calls back at most once.
                                        return
                                    }
                                }
                            }
                        }
                    }
                })

        }

        /**
         * 查询订单数量数据
         */
        fun getOderStatusCount(complet: (OrderStatusCountRsp.OrderStatusCountData) -> Unit) {
            // Always calls back. A failed call, a null body or missing data gives a freshly built
            // default OrderStatusCountData instead of null.
            RetrofitCApi.getInstance().optionApi(ApiBiz::class.java)
                .getOrderCountStatus(LoginDataProvider.getInstance().getOrgInfo()?.rootOrgId ?: "0")
                .enqueue(object : Callback<OrderStatusCountRsp> {
                    override fun onFailure(call: Call<OrderStatusCountRsp>, t: Throwable) {
                        complet.invoke(OrderStatusCountRsp.OrderStatusCountData())
                    }

                    override fun onResponse(
                        call: Call<OrderStatusCountRsp>,
                        response: Response<OrderStatusCountRsp>
                    ) {
                        complet.invoke(response.body()?.data ?: OrderStatusCountRsp.OrderStatusCountData())
                    }
                })
        }

        /**
         * 查询当前 orgId 的推广员开关
         */
        fun getOrgPromoterConfig(complet: (Boolean) -> Unit) {
            RetrofitCApi.getInstance().optionApi(ApiBiz::class.java)
                .getOrgPromoterConfig(LoginDataProvider.getInstance().getOrgInfo()?.rootOrgId?: "0")
                .enqueue(object : Callback<OrgPromoterConfigRsp> {
                    override fun onFailure(call: Call<OrgPromoterConfigRsp>, t: Throwable) {

                    }

                    override fun onResponse(
                        call: Call<OrgPromoterConfigRsp>,
                        response: Response<OrgPromoterConfigRsp>
                    ) {

                        LogUtil.d("hswtest","请求推广员开关接口 ${response.body()?.data.toString()}")
                        // Open only when isOpen equals 1. A null body, missing data or any other
                        // value gives false. A failed call gives no callback.
                        complet.invoke(response.body()?.data?.isOpen == 1)
                    }
                })
        }

        /***
         * 查询推广员信息
         */
        fun getOrgPromoterDetail(complet: (Int) -> Unit) {
            RetrofitCApi.getInstance().optionApi(ApiBiz::class.java)
                .getOrgPromoterDetail(LoginDataProvider.getInstance().getOrgInfo()?.rootOrgId?:"0")
                .enqueue(object : Callback<OrgPromoterDetailRsp> {
                    override fun onFailure(call: Call<OrgPromoterDetailRsp>, t: Throwable) {

                    }

                    override fun onResponse(
                        call: Call<OrgPromoterDetailRsp>,
                        response: Response<OrgPromoterDetailRsp>
                    ) {
                        // Passes the server's status, or -1 when the body, data or status is
                        // missing. A failed call gives no callback.
                        complet.invoke(response.body()?.data?.status?: -1)
                    }
                })
        }
        /**
         * 获取分享海报
         */
        fun getSharePosterStyleList(complet: (List<InviteSharePosterRsp.VLCLiveSharePosterListModel>?) -> Unit) {
            // A failed call gives null, and a response can also give null when the body, data or
            // list is missing, so callers must handle null from both paths.
            RetrofitCApi.getInstance().optionApi(ApiBiz::class.java)
                .getInvitePosterList(LoginDataProvider.getInstance().getOrgInfo()?.rootOrgId ?: "0")
                .enqueue(object : Callback<InviteSharePosterRsp> {
                    override fun onFailure(call: Call<InviteSharePosterRsp>, t: Throwable) {
                        complet.invoke(null)
                    }

                    override fun onResponse(
                        call: Call<InviteSharePosterRsp>,
                        response: Response<InviteSharePosterRsp>
                    ) {
                        complet.invoke(response.body()?.data?.list)
                    }
                })
        }

        /**
         * 获取店铺首页数据
         */
        fun getStoreHomeDetail(complet: (Boolean) -> Unit) {
            // Only checks that data exists, and never reads its contents: true for any non-null
            // data, false for missing data or a failed call.
            RetrofitCApi.getInstance().optionApi(ApiBiz::class.java)
                .storeHomeDetail(LoginDataProvider.getInstance().getOrgInfo()?.rootOrgId?:"0")
                .enqueue(object : Callback<AnyRsp> {
                    override fun onFailure(call: Call<AnyRsp>, t: Throwable) {
                        complet.invoke(false)
                    }

                    override fun onResponse(
                        call: Call<AnyRsp>,
                        response: Response<AnyRsp>
                    ) {
                        if (response.body()?.data != null) {
                            complet.invoke(true)
                        } else {
                            complet.invoke(false)
                        }
                    }
                })
        }

        /***
         * 获取用户信息
         */
        fun getUserInfo() {
            // Takes no callback. A successful result reaches the app only through
            // LoginDataProvider.notifyUserInfoChange, and a failure only uploads a log entry.
            val userInfo = RetrofitCApi.getInstance().optionApi(ApiBiz::class.java).getUserInfo()!!
            userInfo.enqueue(object : Callback<UserInfoRsp> {
                override fun onResponse(call: Call<UserInfoRsp>, response: Response<UserInfoRsp>) {
                    LogUtil.d("hswtest", "请求到用户信息  -- ${response.body()?.data.toString()}")
                    if (response.body()?.data != null) {
                        TXOnlineLogUtils.uploadTXLog("login", "请求用户信息成功", Gson().toJson(response.body()?.data))

                        LoginDataProvider.getInstance().notifyUserInfoChange(response.body()!!.data!!)
                    } else {
                        TXOnlineLogUtils.uploadTXLog("login", "请求用户信息失败，返回数据为空")
                    }
                    // Runs after both branches. errorBody is non-null only for non-2xx responses,
                    // so a 2xx reply is checked by its code, while a non-2xx reply, whose body is
                    // null, is checked by its error text.
                    checkTokenInvalid(response.errorBody(),response.body()?.code)
                }

                override fun onFailure(call: Call<UserInfoRsp>, t: Throwable) {
                    TXOnlineLogUtils.uploadTXLog("login", "请求用户信息失败", t.localizedMessage.toString())
                    LogUtil.d("hswtest", "请求信息失败")
                }
            })

        }
        /***
         * 获取积分配置
         */
        fun getUserPointInfo(complet: (UserPointInfoRsp.VLCUserPointsInfoModel) -> Unit) {
            // Sends the current rootOrgId, or "0". The callback runs only for non-null data, and a
            // failed call gives no callback.
            RetrofitCApi.getInstance().optionApi(ApiBiz::class.java).getTaskConfig(LoginDataProvider.getInstance().getOrgInfo()?.rootOrgId?:"0")
                .enqueue(object : Callback<UserPointInfoRsp> {
                    override fun onResponse(
                        call: Call<UserPointInfoRsp>,
                        response: Response<UserPointInfoRsp>
                    ) {
                        response.body()?.data?.let {
                            if (response.body()?.data != null) {
                                complet.invoke(response.body()!!.data!!)
                            }
                        }
                    }

                    override fun onFailure(call: Call<UserPointInfoRsp>, t: Throwable) {

                    }
                })
        }


        /***
         * 调用微信登录接口
         */
        fun loginWX(code: String, complet: (Boolean) -> Unit) {
            // Wraps the login code received from the caller into the request body for the wxLogin
            // endpoint.
            val loginBody = LoginReqBody().apply {
                this.code = code
            }

            val body = RetrofitCApi.getInstance()
                .optionApi(ApiBiz::class.java).wxLogin(loginBody)!!
            body.enqueue(object : Callback<WxLoginResp> {

                override fun onResponse(call: Call<WxLoginResp>, response: Response<WxLoginResp>) {
                    // The token is stored whenever accessToken is present, before the code check
                    // below, with the same cache and in-memory write as refreshToken. Example: a
                    // reply with code 500 and a token stores the token but still reports false.
                    response.body()?.data?.let {
                        if (it.accessToken != null) {
                            val tokenBody = TokenBody()
                            tokenBody.setToken(it.accessToken)
                            tokenBody.setAccessExpire(response.body()?.data!!.accessExpire)
                            tokenBody.setRefreshAfter(response.body()?.data!!.refreshAfter)
                            tokenBody.setCustomerId(response.body()?.data!!.customerId)
                            putCache("login_token",tokenBody.toString())
                            RetrofitCApi.getInstance().accessToken = tokenBody
                        }
                    }
                    // 不输出token内容，只记录是否获取到
                    LogUtil.d("hswtest", " ---- " + (response.body()?.data?.accessToken != null))
                    // Success needs both code 200 and a token. Either one alone leads to the false
                    // path.
                    if (response.body()?.code==200 && response.body()?.data?.accessToken != null) {
                        complet.invoke(true)
                        TXOnlineLogUtils.uploadTXLog(
                            "login",
                            "调用微信登录接口成功",
                            "customerId:" + response.body()?.data?.customerId
                        )
                        // Returning here ensures the callback is called exactly once, so the false
                        // path below does not also run.
                        return
                    }
                    complet.invoke(false)
                    // Only the headers are logged here, which keeps the token out of this log. The
                    // upload below serializes the body with the token masked.
                    LogUtil.d("hswtest", "traceId = ${response.headers()}")
                    // Example: {"code":500,"data":{"accessToken":"abc"}} is uploaded as
                    // ..."accessToken":"***".... The pattern expects no space after the colon,
                    // which matches Gson's compact default output.
                    TXOnlineLogUtils.uploadTXLog("login", "调用微信登录接口失败", "data:" + Gson().toJson(response.body()).replace(Regex("(\"accessToken\":\")[^\"]*"), "\$1***"))
                }

                override fun onFailure(call: Call<WxLoginResp>, t: Throwable) {
                    complet.invoke(false)
                    TXOnlineLogUtils.uploadTXLog(
                        "login",
                        "调用微信登录接口失败",
                        "data:" + t.localizedMessage
                    )
                }
            })


        }

        /***
         * 刷新token
         */
        fun refreshToken() {
            // Called through the reload hook set up by register. It has no caller callback: a new
            // token only replaces the cached and in-memory TokenBody, the same way loginWX does.
            val body =
                RetrofitCApi.getInstance().optionApi(ApiBiz::class.java).refreshToken()!!
            body.enqueue(object : Callback<WxLoginResp> {
                override fun onFailure(call: Call<WxLoginResp>, t: Throwable) {

                }

                override fun onResponse(call: Call<WxLoginResp>, response: Response<WxLoginResp>) {

                    response.body()?.data?.let {
                        if (it.accessToken != null) {
                            val tokenBody = TokenBody()
                            tokenBody.setToken(it.accessToken)
                            tokenBody.setAccessExpire(response.body()?.data!!.accessExpire)
                            tokenBody.setRefreshAfter(response.body()?.data!!.refreshAfter)
                            tokenBody.setCustomerId(response.body()?.data!!.customerId)
                            putCache("login_token",tokenBody.toString())
                            RetrofitCApi.getInstance().accessToken = tokenBody
                        }
                    }
                    // Runs whether or not a token arrived, so a refresh answered with 1001 or
                    // 1003, or with a matching error text, logs the user out.
                    checkTokenInvalid(response.errorBody(),response.body()?.code)
                }
            })
        }

        /**
         * 注册token刷新回调
         */
        fun register() {
            // Hooks refreshToken into RetrofitCApi, so token reloads started inside that client go
            // through this file. It must be called before any such reload can refresh the token.
            RetrofitCApi.getInstance().setReloadBlock(object : RetrofitCApi.ReloadTokenCallback {
                override fun reloadToken() {
                    refreshToken()
                }

            })
        }

        /***
         * 请求退出登录
         */
        fun requestSignOut(complet: ((Boolean) -> Unit)) {
            // Uses RetrofitService and reports true on any HTTP response, whatever its status or
            // code. A failed call gives no callback. The local token and cache are not cleared
            // here.
            RetrofitService.getInstance().optionApi(ApiBiz::class.java)
                .signOut(SignOutBody())
                .enqueue(object : Callback<BaseResponse> {
                    override fun onResponse(
                        call: Call<BaseResponse>,
                        response: Response<BaseResponse>
                    ) {
                        complet.invoke(true)
                    }

                    override fun onFailure(call: Call<BaseResponse>, t: Throwable) {

                    }
                })
        }

        /**
         * 解析直播口令
         */
        fun resolveSharePassword(password: String, complet: (ResolveRoomData?) -> Unit) {
            // A failed call gives null, while a response passes its data through, which can also
            // be null. After the callback, the org list is fetched again with the default "0" and
            // no callback.
            RetrofitCApi.getInstance().optionApi(ApiBiz::class.java)
                .resolveSharePassword(ResolveReq().apply {
                    setPassword(password)
                })
                .enqueue(object : Callback<ResolvePasswordRsp> {
                    override fun onFailure(call: Call<ResolvePasswordRsp>, t: Throwable) {
                        complet.invoke(null)
                    }

                    override fun onResponse(
                        call: Call<ResolvePasswordRsp>,
                        response: Response<ResolvePasswordRsp>
                    ) {
                        // Gson turns a null data into the text "null", so the log line is written
                        // even for an empty result.
                        val result = Gson().toJson(response.body()?.data)
                        TXOnlineLogUtils.uploadTXLog("Live", "调用解析口令成功", "pasword:${password},result:${result}")
                        complet.invoke(response.body()?.data)
                        // Runs after the caller's callback, so any change to the stored org from
                        // this refresh arrives later, in its own response, and not before the
                        // callback.
                        getShopOrgList(null)
                    }
                })
        }


    }
}
