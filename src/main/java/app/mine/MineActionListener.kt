package app.mine

import android.view.View
import com.evvilor.common.net.RetrofitCApi
import com.evvilor.vlpwatchliveapp.ui.login.LoginDataProvider
import com.evvilor.vlpwatchliveapp.ui.webview.WebviewActivity

/**
 * Clicks on the mine page's entries; kind selects the entry: 0 points info, 1 withdraw, 2 points
 * use, 3 orders, 4 promoter, 5 ID, 6 to 9 the four order states.
 */
class MineActionListener(
    val fragment: MineFragment,
    val kind: Int
) : View.OnClickListener {

    /**
     * Web pages of the current org follow baseWebUrl + "org/" + orgId + "/<page>".
     */
    private fun pageUrl(page: String): String {
        return RetrofitCApi.getInstance().baseWebUrl + "org/" + LoginDataProvider.getInstance().orgId() + "/" + page
    }

    override fun onClick(v: View) {
        val context = fragment.requireContext()
        // The points pages take the points' display name as their title, as the points label does.
        val pointsTitle = fragment.userPointInfo?.displayName ?: "积分"
        when (kind) {
            0 -> WebviewActivity.startActivity(context, pageUrl("points"), pointsTitle)
            1 -> WebviewActivity.startActivity(context, pageUrl("withdraw?customerAssetAcctId=" + LoginDataProvider.getInstance().customerAssetAcctId))
            2 -> WebviewActivity.startActivity(context, pageUrl("pointsUse"), pointsTitle)
            3 -> WebviewActivity.startActivity(context, pageUrl("order"))
            4 -> WebviewActivity.startActivity(context, pageUrl("promoter"))
            5 -> {
                // The user's own page can change the user info, so it is fetched again on the
                // next resume.
                fragment.needsUserRefresh = true
                WebviewActivity.startActivity(context, pageUrl("userInfo"))
            }
            // The order states 0 to 3, in the order of their badges: unpaid, undelivered, delivered
            // and the last one.
            else -> WebviewActivity.startActivity(context, pageUrl("order?status=" + (kind - 6)))
        }
    }
}
