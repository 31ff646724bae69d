/*
 * MineActionHandler is one callback class whose constructor-fixed kind picks a branch of invoke.
 * Kinds 0, 1, 3 and 4 take response payloads and write them onto the fragment's views. Kinds 2, 5
 * and 6 store a value in fragment state and call initMenu to rebuild the menu. Any other kind
 * treats the argument as a clicked MenuItem and routes it by type to a web page, dialer, image
 * dialog, update check or settings screen. Each branch casts arg to the type it expects, so a
 * mismatched payload throws.
 */
package app.mine

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.mine.model.MenuItem
import com.evvilor.common.base.BaseActivityManager
import com.evvilor.common.net.RetrofitCApi
import com.evvilor.vlpwatchliveapp.R
import com.evvilor.vlpwatchliveapp.common.VLBUpdateUtil
import com.evvilor.vlpwatchliveapp.common.ext.dp
import com.evvilor.vlpwatchliveapp.network.rsp.AccounttInfoRsp
import com.evvilor.vlpwatchliveapp.network.rsp.CustomerConfigRsp
import com.evvilor.vlpwatchliveapp.network.rsp.MenberInfoRsp
import com.evvilor.vlpwatchliveapp.network.rsp.OrderStatusCountRsp
import com.evvilor.vlpwatchliveapp.network.rsp.UserPointInfoRsp
import com.evvilor.vlpwatchliveapp.ui.dialog.ShowImageDialogFragment
import com.evvilor.vlpwatchliveapp.ui.login.LoginDataProvider
import com.evvilor.vlpwatchliveapp.ui.mine.SettingActivity
import com.evvilor.vlpwatchliveapp.ui.webview.WebviewActivity

// Shared callback of the mine fragment; kind selects which result or menu click is handled.
class MineActionHandler(
    val fragment: MineFragment,
    val kind: Int
) : Function1<Any?, Unit> {

    /**
     * The argument is non-null in every branch except kind 2, because each other branch applies !!
     * before casting.
     */
    override fun invoke(arg: Any?) {
        when (kind) {
            0 -> {
                val it = arg!! as AccounttInfoRsp.AccountInfo
                // Amount is scaled by 0.01 and shown with two decimals, so an amount of 12345
                // displays as "123.45".
                fragment.balanceText?.text = String.format("%.2f", it.amount?.times(0.01))
                // The string template turns a null account id into the text "null" rather than
                // skipping the call.
                LoginDataProvider.getInstance().setCustomerAssetAcctId("${it.customerAssetAcctId}")
            }
            1 -> {
                val vlcUserPointsInfoModel = arg!! as UserPointInfoRsp.VLCUserPointsInfoModel
                // A default label is used when displayName is null; the same text view always gets
                // the trailing balance suffix.
                fragment.pointsText?.text = "${vlcUserPointsInfoModel.displayName ?: "积分"}余额："
                fragment.redeemablePointsText?.text = "${vlcUserPointsInfoModel.pointsRedeemable}"
                fragment.availableCashText?.text = vlcUserPointsInfoModel.displayAvailableCash()
                // The model is kept on the fragment so later code can read it after this callback
                // returns.
                fragment.userPointInfo = vlcUserPointsInfoModel
                // The points entry stays in whatever state the layout gives it until this data
                // arrives.
                fragment.pointsEntry?.visibility = View.VISIBLE
            }
            2 -> {
                // This is a nullable cast, so null is accepted here and clears customerInfo; menu
                // type 5 below later dereferences it with !!.
                fragment.customerInfo = arg as CustomerConfigRsp.CustomerInfo?
                fragment.initMenu()
            }
            3 -> {
                val rsp = arg!! as MenberInfoRsp.MenberInfoData
                // The badge shows only when interactive is 1 and status is 2; a null memberLevel
                // or level makes either comparison false and hides it.
                val showsLevel = rsp.memberLevel?.level?.interactive == 1 && rsp.memberLevel?.status == 2
                fragment.badgeIcon?.visibility = if (showsLevel) View.VISIBLE else View.GONE
                fragment.extraView?.visibility = if (showsLevel) View.VISIBLE else View.GONE
                if (showsLevel) {
                    fragment.view?.findViewById<ImageView>(R.id.badge_icon)?.let {
                        it.setImageResource(rsp.iconResource)
                        // The width and height from iconSize are converted to dp. Assigning
                        // layoutParams back makes the view lay itself out again with the new size.
                        val layoutParams = it.layoutParams?.apply {
                            width = rsp.iconSize.width.dp
                            height = rsp.iconSize.height.dp
                        }
                        it.layoutParams = layoutParams
                    }

                    fragment.view?.findViewById<FrameLayout>(R.id.badge_icon_bg)?.let {
                        it.setBackgroundResource(rsp.bgDrawable)
                        val layoutParams = it.layoutParams
                        // The start margin is set only when the parent gives margin-capable
                        // params. It is half the icon width, so an icon 40 wide gets a 20 dp
                        // margin.
                        if (layoutParams is ViewGroup.MarginLayoutParams) {
                            (layoutParams as ViewGroup.MarginLayoutParams).marginStart = (rsp.iconSize.width * 0.5).dp
                            it.layoutParams = layoutParams
                        }
                    }

                    fragment.view?.findViewById<ImageView>(R.id.level_bg)?.setImageResource(rsp.layerResource)
                    fragment.view?.findViewById<TextView>(R.id.level_text)?.let {
                        it.text = rsp.memberLevel?.level?.interactiveName
                        it.setTextColor(rsp.styleTextColor)
                    }
                }
            }
            4 -> {
                val orderStatusCountData = arg!! as OrderStatusCountRsp.OrderStatusCountData

                fragment.view?.findViewById<TextView>(R.id.spot_mall_review_number)?.let {
                    // A count of zero or less hides the marker. Otherwise the number is padded
                    // with spaces, so 3 shows as " 3 ".
                    it.visibility = if (orderStatusCountData.unpaidNum > 0) View.VISIBLE else View.GONE
                    it.text = " " + orderStatusCountData.unpaidNum + " "
                }

                fragment.view?.findViewById<TextView>(R.id.spot_mall_deliver)?.let {
                    it.visibility = if (orderStatusCountData.undeliveredNum > 0) View.VISIBLE else View.GONE
                    it.text = " " + orderStatusCountData.undeliveredNum + " "
                }

                fragment.view?.findViewById<TextView>(R.id.spot_mall_receive)?.let {
                    it.visibility = if (orderStatusCountData.deliveredNum > 0) View.VISIBLE else View.GONE
                    it.text = " " + orderStatusCountData.deliveredNum + " "
                }
            }
            5 -> {
                // This branch needs a non-null Boolean; the new flag takes effect through the menu
                // rebuild.
                fragment.promoterEnabled = arg!! as Boolean
                fragment.initMenu()
            }
            6 -> {
                fragment.userType = arg!! as Int
                fragment.initMenu()
            }
            else -> {
                // This branch handles every kind outside 0 to 6. A menu type with no matching case
                // does nothing.
                val menuEntity = arg!! as MenuItem
                when (menuEntity.type) {
                    1 -> {
                        // The URL is built as baseWebUrl + "org/" + orgId + a page suffix. Types
                        // 2, 3, 4 and 8 follow the same pattern.
                        val url = RetrofitCApi.getInstance().baseWebUrl + "org/" + LoginDataProvider.getInstance().orgId() + "/address"

                        WebviewActivity.startActivity(fragment.requireContext(), url, menuEntity.title)
                    }
                    2 -> {
                        val url = RetrofitCApi.getInstance().baseWebUrl + "org/" + LoginDataProvider.getInstance().orgId() + "/prizeRecord"
                        WebviewActivity.startActivity(fragment.requireContext(), url, menuEntity.title)
                    }
                    3 -> {
                        val url = RetrofitCApi.getInstance().baseWebUrl + "org/" + LoginDataProvider.getInstance().orgId() + "/coupon"
                        WebviewActivity.startActivity(fragment.requireContext(), url, menuEntity.title)
                    }
                    4 -> {
                        val url = RetrofitCApi.getInstance().baseWebUrl + "org/" + LoginDataProvider.getInstance().orgId() + "/complaints"

                        WebviewActivity.startActivity(fragment.requireContext(), url, menuEntity.title)
                    }
                    5 -> {
                        // This branch requires kind 2 to have stored a non-null customerInfo
                        // first. Contact type 1 dials, 2 shows an image, 3 opens a web page, and
                        // any other value does nothing.
                        when (fragment.customerInfo!!.contactType) {
                            1 -> {
                                val intent = Intent(Intent.ACTION_DIAL)
                                intent.data = Uri.parse("tel:${fragment.customerInfo?.contact!!}")
                                // NEW_TASK lets the dial intent start even if the context is not
                                // an activity.
                                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                fragment.requireContext().startActivity(intent)
                            }
                            2 -> {
                                val dialog: DialogFragment = ShowImageDialogFragment.newInstance(fragment.customerInfo?.contact!!)
                                // The dialog uses the current activity's fragment manager, not the
                                // fragment's own, and throws if there is no current activity.
                                val fm: FragmentManager = BaseActivityManager.getCurrenActivity()!!.supportFragmentManager
                                dialog.show(fm, "showImage")
                            }
                            3 -> {
                                WebviewActivity.startActivity(fragment.requireContext(), fragment.customerInfo?.contact!!, "联系客服")
                            }
                        }

                    }
                    6 -> {
                        // checkUpdate is called with true for a check started from the menu.
                        VLBUpdateUtil.checkUpdate(true)
                    }
                    7 -> {
                        SettingActivity.startActivity(fragment.requireContext())
                    }
                    8 -> {
                        val url = RetrofitCApi.getInstance().baseWebUrl + "org/" + LoginDataProvider.getInstance().orgId() + "/promoter"
                        // Unlike the other web entries, no title is passed for the promoter page.
                        WebviewActivity.startActivity(fragment.requireContext(), url)
                    }
                }
            }
        }
    }

}
