/*
 * Builds random strings of digits and letters using SecureRandom.
 */
package com.evvilor.common.utils

import java.security.SecureRandom

/**
 * 随机数据
 */
object RandomData {
    private const val CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"
    private val random = SecureRandom()

    /** 生成 length 位由数字和字母组成的随机串 */
    fun genRandomNum(length: Int): String {
        val sb = StringBuilder(length)
        repeat(length) {
            // Each character is one of the 62 in CHARS, picked uniformly; length 0 gives an empty
            // string.
            sb.append(CHARS[random.nextInt(CHARS.length)])
        }
        return sb.toString()
    }
}
