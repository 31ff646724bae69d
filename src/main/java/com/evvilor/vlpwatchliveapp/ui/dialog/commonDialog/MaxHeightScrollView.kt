/*
 * A ScrollView whose height is capped at maxHeight. The cap comes from a layout attribute or
 * defaults to 120.dp. Every constructor runs init to load it, and onMeasure applies it.
 */
package com.evvilor.vlpwatchliveapp.ui.dialog.commonDialog

import resources.Styleable

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View.MeasureSpec
import android.widget.ScrollView

import com.evvilor.vlpwatchliveapp.common.ext.dp

open class MaxHeightScrollView : ScrollView {

    private val defaultHeight = 120.dp

    open var maxHeight = defaultHeight

    constructor(context: Context) : super(context) {
        init(context, null, 0)
    }

    private fun init(context: Context, attrs: AttributeSet?, defStyle: Int) {
        val a: TypedArray = context.obtainStyledAttributes(attrs, Styleable.maxHeightScrollView)
        try {
            // Index 0 is the only attribute read; with null attrs or no value set, maxHeight stays
            // at defaultHeight.
            maxHeight = a.getDimensionPixelSize(0, defaultHeight)
        } finally {
            a.recycle()
        }
    }
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The parent's height spec is replaced, not combined: content shorter than maxHeight
        // wraps, and taller content stops at maxHeight and scrolls.
        super.onMeasure(
            widthMeasureSpec,
            MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST)
        )
    }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs, 0)
    }
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init(context, attrs, defStyle)
    }
}
