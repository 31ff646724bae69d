/*
 * Stateless string checks, reached through the single INSTANCE.
 */
package com.evvilor.common.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CommonUtils {

    public static final CommonUtils INSTANCE = new CommonUtils();

    private CommonUtils() {
    }

    /**
     * 判断字符串中是否包含数字
     *
     * @param content 待校验字符串
     * @return 是否包含数字
     */
    public final boolean isContainNumber(String content) {
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        // find() succeeds on a digit anywhere, e.g. "ab3c" is true; null or empty returned false
        // earlier.
        Pattern p = Pattern.compile("[0-9]");
        Matcher m = p.matcher(content);
        return m.find();
    }

    /**
     * 判断是否是手机号的长度(目前指定11位)
     */
    public final boolean isPhoneLength(String phone) {
        // Only the length counts: null counts as 0, so any 11-character string passes, digits or
        // not.
        int length = phone != null ? phone.length() : 0;
        return 11 == length;
    }
}
