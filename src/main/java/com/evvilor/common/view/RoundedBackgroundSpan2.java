package com.evvilor.common.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * Like RoundedBackgroundSpan, but draws its text at its own textSize (pixels), centred in a
 * background as high as the text, so a small tag can sit inside a line of larger text.
 */
public class RoundedBackgroundSpan2 extends ReplacementSpan {
    private final int startIdx;
    private final int endIdx;
    private final int bgColor;
    private final int textColor;
    private final float radius;
    private final float textSize;

    public RoundedBackgroundSpan2(int startIdx, int endIdx, int bgColor, int textColor, float radius,
                                  float textSize) {
        this.startIdx = startIdx;
        this.endIdx = endIdx;
        this.bgColor = bgColor;
        this.textColor = textColor;
        this.radius = radius;
        this.textSize = textSize;
    }

    public int getStartIdx() {
        return startIdx;
    }

    public int getEndIdx() {
        return endIdx;
    }

    private Paint tagPaint(Paint paint) {
        Paint tag = new Paint(paint);
        tag.setTextSize(textSize);
        return tag;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return Math.round(tagPaint(paint).measureText(text, start, end) + 2 * radius);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, Paint paint) {
        Paint tag = tagPaint(paint);
        Paint.FontMetrics fm = tag.getFontMetrics();
        float centerY = (top + bottom) / 2f;
        float halfHeight = (fm.descent - fm.ascent) / 2f;
        RectF rect = new RectF(x, centerY - halfHeight, x + getSize(paint, text, start, end, null),
                centerY + halfHeight);
        tag.setColor(bgColor);
        canvas.drawRoundRect(rect, radius, radius, tag);
        tag.setColor(textColor);
        canvas.drawText(text, start, end, x + radius, centerY - (fm.ascent + fm.descent) / 2f, tag);
    }
}
