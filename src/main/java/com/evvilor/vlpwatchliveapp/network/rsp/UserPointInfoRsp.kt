package com.evvilor.vlpwatchliveapp.network.rsp

import com.google.gson.annotations.SerializedName

class UserPointInfoRsp: BaseResponse() {
    var data: VLCUserPointsInfoModel? = null

    class VLCUserPointsInfoModel(
        //enabled	bool	活动是否开始
        var enabled: Boolean? = null,
        var levels: List<VLCUserPointsLevelsModel>? = null,
        var tasks: VLCUserPointsTasksModel? = null,
        //duration	int	有效期限，单位天，0表示永久有效
        var duration: Int? = null,
        //expire_in	int	多少天到期。仅当duration>0时有意义
        @SerializedName("expire_in")
        var expireInDays: Int? = null,
        //points_isForever	bool	如果永久有效，表示积分是否也永久有效。仅当duration=0时有意义
        var pointsIsForever: Boolean? = null,
        //points_daily_limit	int	每日最高可获取的积分
        var pointsDailyLimit: Int? = null,
        //current_level	int	用户当前等级
        var currentLevel: Int? = null,
        //current_experience	int	用户当前总经验值
        var currentExperience: Int? = null,
        //today_experience	int	用户今日已获取的经验值
        var todayExperience: Int? = null,
        //points_redeemable	int	用户当前可用积分
        var pointsRedeemable: Int? = null,
        //cash_ratio	int	多少积分等于1元
        var cashRatio: Int? = null,
        //display_name	string	别名（显示名）
        var displayName: String? = null,
    ){
        fun displayAvailableCash(): String{
            return if(pointsRedeemable != null && pointsRedeemable!! > 0 && cashRatio != null && cashRatio!! > 0) {
                String.format("%.2f", pointsRedeemable!! / cashRatio!!.toDouble())
            }else{
                "0.00"
            }
        }
    }

    class VLCUserPointsTasksModel(
        //check_in	VLCUserPointsTasksInfoModel
        var checkIn: VLCUserPointsTasksInfoModel? = null,
        //duration	VLCUserPointsTasksInfoModel
        var duration: VLCUserPointsTasksInfoModel? = null,
        //reward	VLCUserPointsTasksInfoModel
        var reward: VLCUserPointsTasksInfoModel? = null,
        //comment	VLCUserPointsTasksInfoModel
        var comment: VLCUserPointsTasksInfoModel? = null,
        //buy	VLCUserPointsTasksInfoModel
        var buy: VLCUserPointsTasksInfoModel? = null,
        //subscribe	VLCUserPointsTasksInfoModel
        var subscribe: VLCUserPointsTasksInfoModel? = null,
        //invite	VLCUserPointsTasksInfoModel
        var invite: VLCUserPointsTasksInfoModel? = null,
    )

    //enabled	bool	任务是否开始
    //stages	array	该任务的阶段
    //points	int	该阶段获取的积分
    //done	int	已完成次数或已获取的积分。仅在用户已登录并有效，否则为0。
    //times	int	每日最高可获取次数。仅当该任务不是`在线时长`时有意义。1表示被动任务，0表示不限，2+表示这么多次
    //sendMethod	int	任务显示和发积分的方式。1=满足条件全局发送，2=满足条件前端显示，由用户点击领取积分，3=系统显示前端任务,会显示"去xx",用户在第三方完成任务后,后台接口模拟该用户完成任务
    //showIndex	int	任务显示顺序，值越小，排序越靠前
    class VLCUserPointsTasksInfoModel(
        var enabled: Boolean? = null,
        var stages: List<VLCUserPointsTasksInfoStagesModel>? = null,
        var points: Int? = null,
        var done: Int? = null,
        var times: Int? = null,
        var sendMethod: Int? = null,
        var showIndex: Int? = null,
    )


    //name	string	等级名称
    //icon	string	等级标志(图片地址)
    //low	int	本等级低水准的经验值(大于当前等级,小于下一等级)
    //high	int	本等级高水准的经验值，-1表示无穷大（达到最高等级）
    class VLCUserPointsLevelsModel(
        var low: Int? = null,
        var high: Int? = null,
        var name: String? = null,
        var icon: String? = null,
    )

    //points	int	该阶段获取的积分
    //duration	int	时长
    //done	bool	是否做完次数。仅当duration大于0时有意义，表示当日是否看够该时长。
    class VLCUserPointsTasksInfoStagesModel(
        var points: Int? = null,
        var duration: Int? = null,
        var done: Boolean? = null,
    )
}
