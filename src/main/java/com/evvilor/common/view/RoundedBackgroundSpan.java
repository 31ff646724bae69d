/*
 * A ReplacementSpan that measures its text plus padding in getSize and paints the background and
 * text itself in draw. The drawn background is as wide as getSize reports.
 */
package com.evvilor.common.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * Draws the text from startIdx to endIdx in textColor on a rounded bgColor background, padded by
 * radius on the left and right.
 */
public class RoundedBackgroundSpan extends ReplacementSpan {
    /**
     * Only stored and returned by the getters; draw and getSize use the start and end that the
     * layout passes in.
     */
    private final int startIdx;
    private final int endIdx;
    protected final int bgColor;
    protected final int textColor;
    protected final float radius;

    public RoundedBackgroundSpan(int startIdx, int endIdx, int bgColor, int textColor, float radius) {
        this.startIdx = startIdx;
        this.endIdx = endIdx;
        this.bgColor = bgColor;
        this.textColor = textColor;
        this.radius = radius;
    }

    public int getStartIdx() {
        return startIdx;
    }

    public int getEndIdx() {
        return endIdx;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // For example, text measuring 40.3px with radius 6 gives round(52.3) = 52.
        return Math.round(paint.measureText(text, start, end) + 2 * radius);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, Paint paint) {
        // The paint is shared with the surrounding text, so its colour is put back at the end.
        int oldColor = paint.getColor();
        // The rectangle fills the line from its top to its bottom.
        RectF rect = new RectF(x, top, x + getSize(paint, text, start, end, null), bottom);
        paint.setColor(bgColor);
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setColor(textColor);
        canvas.drawText(text, start, end, x + radius, y, paint);
        paint.setColor(oldColor);
    }
}
