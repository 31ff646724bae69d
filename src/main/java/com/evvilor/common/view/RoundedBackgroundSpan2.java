package com.evvilor.common.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Like RoundedBackgroundSpan, but draws its text at its own textSize (pixels), centred in a
 * background as high as the text, so a small tag can sit inside a line of larger text.
 */
public class RoundedBackgroundSpan2 extends RoundedBackgroundSpan {
    private final float textSize;

    public RoundedBackgroundSpan2(int startIdx, int endIdx, int bgColor, int textColor, float radius,
                                  float textSize) {
        super(startIdx, endIdx, bgColor, textColor, radius);
        this.textSize = textSize;
    }

    private Paint tagPaint(Paint paint) {
        Paint tag = new Paint(paint);
        tag.setTextSize(textSize);
        return tag;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return super.getSize(tagPaint(paint), text, start, end, fm);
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
