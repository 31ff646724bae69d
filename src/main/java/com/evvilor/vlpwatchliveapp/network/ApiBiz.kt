/*
 * Declares the HTTP endpoints the app calls through Retrofit for customer login and profile, store
 * data, promoter and points settings, live room details and share passwords, watch history and app
 * version checks. Retrofit generates the implementation. Each method only builds a Call, and no
 * request is sent until the caller runs execute() or enqueue() on it. Each Call instance runs
 * once. Store-scoped endpoints take an id as a query parameter. Login, share-password, history
 * deletion and signOut instead send a request object as the body, encoded by the converter the
 * Retrofit instance was built with.
 */
package com.evvilor.vlpwatchliveapp.network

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
import com.evvilor.vlpwatchliveapp.network.rsp.LiveDetailsResponce
import com.evvilor.vlpwatchliveapp.network.rsp.LiveRoomDataRsp
import com.evvilor.vlpwatchliveapp.network.rsp.LiveShareSettingRsp
import com.evvilor.vlpwatchliveapp.network.rsp.MenberInfoRsp
import com.evvilor.vlpwatchliveapp.network.rsp.OrderStatusCountRsp
import com.evvilor.vlpwatchliveapp.network.rsp.OrgPromoterConfigRsp
import com.evvilor.vlpwatchliveapp.network.rsp.OrgPromoterDetailRsp
import com.evvilor.vlpwatchliveapp.network.rsp.ResolvePasswordRsp
import com.evvilor.vlpwatchliveapp.network.rsp.ShopOrgListRsp
import com.evvilor.vlpwatchliveapp.network.rsp.UserInfoRsp
import com.evvilor.vlpwatchliveapp.network.rsp.UserPointInfoRsp
import com.evvilor.vlpwatchliveapp.network.rsp.WxLoginResp
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ApiBiz {

    @GET("/customer/get-info")
    fun getUserInfo(): Call<UserInfoRsp>

    /**
     * Shares WxLoginResp with wxLogin, so a token refresh and a login yield results of the same
     * shape.
     */
    @GET("/customer/refresh-token")
    fun refreshToken(): Call<WxLoginResp>

    @POST("/customer/wechat-auth-login")
    fun wxLogin(
        @Body mRequestBody: LoginReqBody,
    ): Call<WxLoginResp>

    /**
     * The id is sent under the key rootOrgId, while getAccountInfo, getDefaultCustomerService and
     * getOrderCountStatus send orgId, so the two ids must not be swapped between these calls.
     */
    @GET("/customer/info/by/org")
    fun getCustomerInfoByOrg(@Query("rootOrgId") rootOrgId: String): Call<MenberInfoRsp>

    @GET("/asset/account-info")
    fun getAccountInfo(@Query("orgId") orgId: String): Call<AccounttInfoRsp>

    @GET("/org/default-customer-service")
    fun getDefaultCustomerService(
        @Query("orgId") orgId: String
    ): Call<CustomerConfigRsp>

    @GET("/order/count-status")
    fun getOrderCountStatus(@Query("orgId") orgId: String): Call<OrderStatusCountRsp>

    /**
     * The Kotlin parameter is named orgId, but the query key is rootOrgId, so callers must pass
     * the value that key expects.
     */
    @GET("/promoter/detail")
    fun getOrgPromoterDetail(@Query("rootOrgId") orgId: String): Call<OrgPromoterDetailRsp>

    @GET("/promote/recruit/detail")
    fun getOrgPromoterConfig(@Query("rootOrgId") orgId: String): Call<OrgPromoterConfigRsp>

    @GET("/customer-points/task-config")
    fun getTaskConfig(@Query("rootOrgId") orgId: String): Call<UserPointInfoRsp>

    @GET("/org/portal/page/home")
    fun storeHomeDetail(@Query("rootOrgId") orgId: String): Call<AnyRsp>

    @GET("/live/get")
    fun getLiveInfo(
        @Query("liveId") liveId: String
    ): Call<LiveDetailsResponce>

    @GET("/live/get-setting")
    fun getLiveSetting(
        @Query("liveId") liveId: String
    ): Call<LiveShareSettingRsp>

    @POST("/live/resolve-share-password")
    fun resolveSharePassword(
        @Body mRequestBody: ResolveReq,
    ): Call<ResolvePasswordRsp>

    @POST("/live/share-password")
    fun createSharePassword(
        @Body mRequestBody: GetByLiveIdReq,
    ): Call<CreateSharePassdWordRsp>

    /**
     * Pages through the history list. If pageSize is omitted, 10 items are requested, e.g.
     * getLiveHostoryList(2) sends page=2&pageSize=10.
     */
    @GET("/customer/app/list-live")
    fun getLiveHostoryList(
        @Query("page") page: Int,
        @Query("pageSize") pageSize: Int = 10,
    ): Call<LiveRoomDataRsp>

    @GET("/customer/app/list-org")
    fun getOrgList(): Call<ShopOrgListRsp>

    /**
     * Without a leading slash, Retrofit resolves this path relative to the base URL's path,
     * whereas the slash-prefixed paths above resolve from the host root.
     */
    @GET("live/invite/poster/list")
    fun getInvitePosterList(
        @Query("rootOrgId") orgId: String
    ): Call<InviteSharePosterRsp>

    @POST("/customer/app/del-live")
    fun deleteLiveHistory(
        @Body mRequestBody: GetByLiveIdReq,
    ): Call<AnyRsp>

    /**
     * version follows a defaulted parameter, so omitting systemType needs a named argument, e.g.
     * getAppVersion(version = v) sends systemType=android_customer.
     */
    @GET("app/version/last")
    fun getAppVersion(
        @Query("systemType") systemType: String = "android_customer",
        @Query("version") version:String
    ): Call<AppVisionRsp>

    /**
     * Posts a SignOutBody to suggestion/create and returns only the generic BaseResponse.
     */
    @POST("suggestion/create")
    fun signOut(
        @Body mRequestBody: SignOutBody,
    ): Call<BaseResponse>
}
