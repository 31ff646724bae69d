package com.caltetor.customer

import android.app.Dialog
import android.view.View

import com.evvilor.common.cache.putCache

/**
 * 首次启动的隐私政策弹窗。The two links open the user agreement and the privacy policy
 * (StartActivity.openAgreement); agreeing stores the consent StartActivity reads and signals true,
 * refusing signals false.
 */
class InitCoroutine(private val activity: StartActivity, private val condition: MyCondition) {
    fun showPrivacyPolicyDialog() {
        val dialog = Dialog(activity)
        dialog.setContentView(R.layout.dialog_privacy_policy)
        // Only the two buttons close it.
        dialog.setCancelable(false)
        dialog.findViewById<View>(R.id.privacy_user_agreement).setOnClickListener {
            StartActivity.openAgreement(activity, 1)
        }
        dialog.findViewById<View>(R.id.privacy_policy).setOnClickListener {
            StartActivity.openAgreement(activity, 2)
        }
        dialog.findViewById<View>(R.id.privacy_agree).setOnClickListener {
            "agreementCacheKey".putCache(true)
            dialog.dismiss()
            condition.signal(true)
        }
        dialog.findViewById<View>(R.id.privacy_refuse).setOnClickListener {
            dialog.dismiss()
            condition.signal(false)
        }
        dialog.show()
    }
}
