/*
 * Holds one live room's details as parsed from JSON: type, status and switch flags, start and end
 * times, store ids, stream and viewing URLs, cover, heat settings and the nested rootOrgInfo. Gson
 * builds the object with the no-argument constructor and then fills the fields by reflection,
 * using the @field:SerializedName keys placed on the backing fields. Any key absent from the JSON
 * keeps its declared default. Because the values are set reflectively, even the read-only val
 * properties receive parsed values. It implements Parcelable and reports through describeContents
 * that it carries no file descriptors.
 */
package com.evvilor.vlpwatchliveapp.network.rsp

import com.google.gson.annotations.SerializedName
import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

/**
 * The empty primary constructor runs the field initializers before Gson fills anything. hotValue
 * is a non-null Int, backed by a primitive field, so it stays 0 when its key is missing or null.
 */
@SuppressLint("ParcelCreator")
class LiveDetailsBean() : Parcelable {
    /**
     * 直播类型
     */
    @field:SerializedName("type")
    var type: Int? = null

    /**
     * 画面类型
     */
    @field:SerializedName("screenType")
    val screenType: Int? = null

    /**
     * 直播间标题
     */
    @field:SerializedName("name")
    val name: String? = null

    /**
     * 直播开始时间
     */
    @field:SerializedName("startTime")
    val startTime: String? = null

    /**
     * 直播结束时间
     */
    @field:SerializedName("endTime")
    val endTime: String? = null

    /**
     * 商家Id
     */
    @field:SerializedName("orgId")
    val orgId: String? = null

    /**
     * 商店id
     */
    @field:SerializedName("rootOrgId")
    val rootOrgId: String? = null

    /**
     * 直播间id
     */
    @field:SerializedName("liveId")
    val liveId: String ?= null

    /**
     * Typed as String?. Gson's string adapter also accepts a JSON number here and keeps its digits
     * as text, e.g. 42 becomes "42".
     */
    @field:SerializedName("userId")
    val userId: String? = null

    /**
     * 服务器地址
     */
    @field:SerializedName("fmsUrl")
    val fmsUrl: String? = null

    /**
     * 流名称
     */
    @field:SerializedName("streamCode")
    val streamCode: String? = null

    /**
     * 直播状态
     */
    @field:SerializedName("status")
    val status: Int? = null

    /**
     * 观看地址
     */
    @field:SerializedName("viewUrl")
    val viewUrl: String? = null

    /**
     * 直播持续时长
     */
    @field:SerializedName("liveBroadcastTime")
    val liveBroadcastTime: Int? = null

    /**
     * 直播封面
     */
    @field:SerializedName("cover")
    val cover: String? = null

    /**
     * Stays null when the key is missing or null. A fractional JSON number such as 1.5 makes Gson
     * fail the whole parse, because the field is an Int.
     */
    @field:SerializedName("remainTime")
    val remainTime: Int? = null

    /**
     * 小店信息
     */
    @field:SerializedName("rootOrgInfo")
    val rootOrgInfo: RootOrgInfo? = null

    /**
     * 商品开关
     */
    @field:SerializedName("goodsSwitch")
    val goodsSwitch: Int? = null

    /**
     * 是否有回放
     */
    @field:SerializedName("playbackStatus")
    val playbackStatus: Int? = null

    /**
     * 直播间热度值
     */
    @field:SerializedName("hotValue")
    val hotValue: Int = 0

    /**
     * 是否走热度直播
     */
    @field:SerializedName("heatStatus")
    val heatStatus: Int? = null

    /**
     * 直播模式
     */
    @field:SerializedName("mode")
    val mode: Int? = null

    /**
     * Like the other Int? fields, this stays null when the key is absent, so code reading it must
     * handle null rather than assume 0.
     */
    @field:SerializedName("starNums")
    val starNums: Int? = null

    @field:SerializedName("minor")
    val minor: Int? = null

    /**
     * 是否开启邀请参与
     */
    @field:SerializedName("switchInvitation")
    val switchInvitation: Int? = null

    /**
     * 直播分组开关
     */
    @field:SerializedName("groupSwitch")
    val groupSwitch: Int? = null

    /**
     * 是否自定义拉流地址
     */
    @field:SerializedName("customizePullStream")
    val customizePullStream: Int? = null

    /**
     * 是否为自定义小窗口链接播放直播
     */
    @field:SerializedName("customizeIframe")
    val customizeIframe: Int? = null

    /**
     * 自定义拉流地址
     */
    @field:SerializedName("customizePullUrl")
    val customizePullUrl: String? = null

    /**
     * 直播间权限
     */
    @field:SerializedName("limitStatus")
    val limitStatus: Int? = null

    /**
     * 视频流时长
     */
    @field:SerializedName("videoDuration")
    val videoDuration: Double? = null

    /**
     * Typed as Double, like videoDuration, so both integral and fractional JSON numbers parse,
     * e.g. 12 and 12.5.
     */
    @field:SerializedName("nowTime")
    val nowTime: Double? = null

    /**
     * 直播间样式类型
     */
    @field:SerializedName("broadcastMode")
    val broadcastMode: Int? = null

    /**
     * 分享直播间链接
     */
    @field:SerializedName("broadcastUrl")
    val broadcastUrl: String? = null

    /**
     * Builds a one-line summary of the parsed values. rootOrgInfo appears through its own
     * toString.
     */
    override fun toString(): String {
        return "LiveDetailsBean(type=$type, screenType=$screenType, name=$name, startTime=$startTime, endTime=$endTime, orgId=$orgId, rootOrgId=$rootOrgId, liveId=$liveId, userId=$userId, fmsUrl=$fmsUrl, streamCode=$streamCode, status=$status, viewUrl=$viewUrl, liveBroadcastTime=$liveBroadcastTime, cover=$cover, starNums=$starNums, remainTime=$remainTime, rootOrgInfo=$rootOrgInfo, goodsSwitch=$goodsSwitch, minor=$minor, switchInvitation=$switchInvitation, groupSwitch=$groupSwitch, customizePullStream=$customizePullStream, customizeIframe=$customizeIframe, customizePullUrl=$customizePullUrl, limitStatus=$limitStatus, playbackStatus=$playbackStatus, hotValue=$hotValue, heatStatus=$heatStatus, mode=$mode)"
    }

    /**
     * Returning 0 declares that the parceled content holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {

    }
}
