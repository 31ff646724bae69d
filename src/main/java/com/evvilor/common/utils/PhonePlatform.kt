/*
 * Identifies the handset from android.os.Build fields. Each isXDevice check tests
 * Build.MANUFACTURER for equality with one fixed vendor name, ignoring case. The last method logs
 * the manufacturer, model and fingerprint before running its own check.
 */
package com.evvilor.common.utils

import android.os.Build
import android.util.Log

object PhonePlatform {
    fun isHonorDevice():Boolean=Build.MANUFACTURER.equals("HONOR", ignoreCase = true)
    fun isHuaweiDevice():Boolean=Build.MANUFACTURER.equals("HUAWEI", ignoreCase = true)
    fun isXiaomiDevice():Boolean=Build.MANUFACTURER.equals("Xiaomi", ignoreCase = true)
    fun isOppoDevice():Boolean=Build.MANUFACTURER.equals("OPPO", ignoreCase = true)
    fun isVivoDevice():Boolean=Build.MANUFACTURER.equals("vivo", ignoreCase = true)
    fun isRealmeDevice():Boolean=Build.MANUFACTURER.equals("realme", ignoreCase = true)
    fun isOnePlusDevice():Boolean=Build.MANUFACTURER.equals("OnePlus", ignoreCase = true)

    fun isHuaweiMate60():Boolean{
        val vendor = Build.MANUFACTURER
        val model = Build.MODEL
        Log.d("DeviceInfo_vlb","manufacturer:"+vendor+" ; model:"+model+" ;fingerprint:"+ Build.FINGERPRINT)
        // Unlike the checks above, this is a case-sensitive substring test: true only when the
        // manufacturer contains the fixed vendor text and the model contains the fixed model text.
        return if(vendor!!.contains("HUAWEI")){
            if (model!!.contains("ALN-AL80")){
                true
            }else{
                false
            }
        }else{
            false
        }

    }

}
