/*
 * Measures a string's drawn width using a new default Paint at the given pixel text size.
 */
package com.evvilor.common.utils;

import android.graphics.Paint;

public class TextWidthCalculator {

    /**
     * 计算文字的宽度
     */
    public static float calculateWidth(String text, float textSize) {
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        return paint.measureText(text);
    }

}
