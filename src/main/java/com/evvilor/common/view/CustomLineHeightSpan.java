/*
 * A LineHeightSpan that only enlarges the font metrics of the lines it covers.
 */
package com.evvilor.common.view;

import android.graphics.Paint;
import android.text.style.LineHeightSpan;

/**
 * Adds space pixels below every line the span covers.
 */
public class CustomLineHeightSpan implements LineHeightSpan {
    private final int space;

    public CustomLineHeightSpan(int space) {
        this.space = space;
    }

    @Override
    public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int lineHeight,
                             Paint.FontMetricsInt fm) {
        // Raising descent and bottom together keeps the baseline in place; space 10 on descent 8
        // gives 18 below it.
        fm.descent += space;
        fm.bottom += space;
    }
}
