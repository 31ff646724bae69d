/*
 * Fixed look of each badge style for MemberLevelView, looked up by style id in typeMap, which
 * holds entries for ids 1, 2 and 8 only; a missing id gives null. Each entry supplies two-stop
 * gradients for the bar and the stripe, text and shadow colours, and the icon's size and downward
 * offset. isSameRadius sets both the bar's shape and its sizing: true gives 2px corners, 24px text
 * padding and the icon's height, while false gives a round left end, 30px padding and a fixed 20px
 * height.
 */
package com.evvilor.vlpwatchliveapp.ui.mine.view

import android.graphics.Color
import android.graphics.PointF

data class MemberStyleTypeConfig(
    val bgColors : IntArray,
    val color : Int,
    val trapezoidBgColors : IntArray,
    val shadowColor : Int,
    val isSameRadius: Boolean,
    val imageSize: PointF,
    val imageOffset: Float,
) {
    companion object {
        val typeMap = mapOf( 1 to  MemberStyleTypeConfig(bgColors = intArrayOf(Color.parseColor("#c4ced8"), Color.parseColor("#dfe7f0")),
            color = Color.parseColor("#ffffff"),
            trapezoidBgColors = intArrayOf(Color.parseColor("#c2cbd5"), Color.parseColor("#c2cbd5")),
            shadowColor = Color.parseColor("#7e858e"),
            isSameRadius = true,
            imageSize = PointF( 23f, 20f),
            imageOffset = 1f
        ), 2 to  MemberStyleTypeConfig(bgColors = intArrayOf(Color.parseColor("#FE9934"), Color.parseColor("#FFA641")),
            color = Color.parseColor("#AD3A00"),
            trapezoidBgColors = intArrayOf(Color.parseColor("#F69125"), Color.parseColor("#F69125")),
            shadowColor = Color.parseColor("#ce650b"),
            isSameRadius = true,
            imageSize = PointF( 24f, 20f),
            imageOffset = 1f
        ), 8 to  MemberStyleTypeConfig(bgColors = intArrayOf(Color.parseColor("#11131F"), Color.parseColor("#1C1E32")),
            color = Color.parseColor("#FFF4D5"),
            trapezoidBgColors = intArrayOf(Color.parseColor("#0B0E16"), Color.parseColor("#0B0E16")),
            shadowColor = Color.parseColor("#272c7e"),
            isSameRadius = false,
            imageSize = PointF( 34f, 22f),
            imageOffset = 1f
        ))
    }
}
