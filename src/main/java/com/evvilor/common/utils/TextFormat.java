/*
 * Turns an ordered list of text segments into one styled string for a TextView. Each setter joins
 * the segments and finds each segment's range by searching the joined text for its first
 * occurrence. It then attaches color, absolute-size, click or rounded-background spans over those
 * ranges. Background spans carry their own start and end indices and are not found by search.
 * Clickable passes a tapped range's list index back through ClickListener, and the movable flag
 * installs the movement method those taps need.
 */
package com.evvilor.common.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.evvilor.common.LogUtil;
import com.evvilor.common.view.CustomLineHeightSpan;
import com.evvilor.common.view.RoundedBackgroundSpan;
import com.evvilor.common.view.RoundedBackgroundSpan2;

import java.util.ArrayList;
import java.util.List;

public class TextFormat {

    /**
     * 设置可变文本段的颜色
     *
     * @param textView 目标textview
     * @param msgList  文字段落列表
     * @param colorIdx 颜色列表
     */
    public static void setText(Context context, TextView textView, ArrayList<String> msgList, ArrayList<Integer> colorIdx, float textSizeSp, boolean movable) {
        // Colors segment i with colorIdx entry i and gives every segment the same textSizeSp size.
        // colorIdx therefore needs at least as many entries as msgList, or list.get throws
        // IndexOutOfBoundsException.
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < msgList.size(); i++) {
            stringBuffer.append(msgList.get(i));
        }
        SpannableString ss = new SpannableString(stringBuffer.toString());
        List<ForegroundColorSpan> list = new ArrayList<>();
        for (int i = 0; i < colorIdx.size(); i++) {
            list.add(new ForegroundColorSpan(colorIdx.get(i)));
        }
        for (int i = 0; i < msgList.size(); i++) {
            // With segments "Hi " and "Tom" the joined text is "Hi Tom", so "Tom" gets start 3 and
            // end 6, with the end exclusive.
            int start = stringBuffer.toString().indexOf(msgList.get(i));
            int end = start + msgList.get(i).length();
            ss.setSpan(list.get(i), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        List<AbsoluteSizeSpan> list2 = new ArrayList<>();
        for (int i = 0; i < colorIdx.size(); i++) {
            // Each range gets its own span object, because setting a span object that is already
            // attached moves it instead of adding a second copy.
            list2.add(new AbsoluteSizeSpan(sp2px(context, textSizeSp)));
        }
        for (int i = 0; i < msgList.size(); i++) {
            int start = stringBuffer.toString().indexOf(msgList.get(i));
            int end = start + msgList.get(i).length();
            ss.setSpan(list2.get(i), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // LinkMovementMethod routes taps to ClickableSpans, and the transparent highlight keeps a
        // tapped range from showing a press color.
        if (movable) {
            textView.setHighlightColor(Color.TRANSPARENT);
            textView.setClickable(true);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        textView.setText(ss);
    }

    public static void setText2(TextView textView, ArrayList<String> msgList, ArrayList<RoundedBackgroundSpan2> bgSpans, int space,
                                ClickListener clickListener, boolean movable) {
        // Applies caller-built rounded backgrounds at their own indices, then per-segment click
        // spans when a listener is given, then one CustomLineHeightSpan with space over the whole
        // text.
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < msgList.size(); i++) {
            stringBuffer.append(msgList.get(i));
        }
        SpannableString ss = new SpannableString(stringBuffer.toString());

        if (bgSpans != null) {
            for (int i = 0; i < bgSpans.size(); i++) {
                RoundedBackgroundSpan2 color = bgSpans.get(i);
                ss.setSpan(color, color.getStartIdx(), color.getEndIdx(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

        }

        for (int i = 0; i < msgList.size(); i++) {
            String curStr = msgList.get(i);
            int start = stringBuffer.toString().indexOf(curStr);
            int end = start + msgList.get(i).length();
            // A segment with a space anywhere in it gets a clickable range one character shorter:
            // "Tag " at start 0 with length 4 ends at 3, so its last character is not clickable.
            if(curStr.contains(" ")) {
                end = start + msgList.get(i).length() - 1;
            }

            if (clickListener != null) {
                Clickable clickSpan = new Clickable(clickListener, i);
                ss.setSpan(clickSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        if (movable) {
            textView.setHighlightColor(Color.TRANSPARENT);
            textView.setClickable(true);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        ss.setSpan(new CustomLineHeightSpan(space), 0, stringBuffer.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(ss);
    }

    /**
     * sp与像素转换
     */
    public static int sp2px(Context context, float spValue) {
        // scaledDensity includes the user's font scale, and adding 0.5 before the int cast rounds
        // to the nearest pixel: 13sp at 2.75 gives 35.75 + 0.5 = 36.25, cast to 36.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * 设置可变文本段的颜色
     *
     * @param textView 目标textview
     * @param msgList  文字段落列表
     * @param colorIdx 颜色列表
     */
    public static void setText(Context context, TextView textView, ArrayList<String> msgList, ArrayList<Integer> colorIdx, ArrayList<Float> sizeList, ArrayList<RoundedBackgroundSpan2> bgSpans, ClickListener clickListener, boolean movable) {
        // Sets spans in this order: clicks, color i from colorIdx, size i from sizeList, then
        // backgrounds. Sizes are built once per colorIdx entry, so sizeList must cover colorIdx
        // and colorIdx must cover msgList.
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < msgList.size(); i++) {
            stringBuffer.append(msgList.get(i));
        }

        SpannableString ss = new SpannableString(stringBuffer.toString());

        //设置点击事件
        for (int i = 0; i < msgList.size(); i++) {
            int start = stringBuffer.toString().indexOf(msgList.get(i));
            int end = start + msgList.get(i).length();
            if (clickListener != null) {
                Clickable clickSpan = new Clickable(clickListener, i);
                // i is the segment's position in msgList, and ClickListener.click receives it on a
                // tap.
                ss.setSpan(clickSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        List<ForegroundColorSpan> list = new ArrayList<>();
        for (int i = 0; i < colorIdx.size(); i++) {
            list.add(new ForegroundColorSpan(colorIdx.get(i)));
        }
        for (int i = 0; i < msgList.size(); i++) {
            int start = stringBuffer.toString().indexOf(msgList.get(i));
            int end = start + msgList.get(i).length();
            ss.setSpan(list.get(i), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        List<AbsoluteSizeSpan> list2 = new ArrayList<>();
        for (int i = 0; i < colorIdx.size(); i++) {
            list2.add(new AbsoluteSizeSpan(sp2px(context, sizeList.get(i))));
        }
        for (int i = 0; i < msgList.size(); i++) {
            int start = stringBuffer.toString().indexOf(msgList.get(i));
            int end = start + msgList.get(i).length();
            ss.setSpan(list2.get(i), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (bgSpans != null) {
            for (int i = 0; i < bgSpans.size(); i++) {
                RoundedBackgroundSpan2 color = bgSpans.get(i);
                ss.setSpan(color, color.getStartIdx(), color.getEndIdx(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Logs each background's start index under the tag "RoundTrace".
                LogUtil.d("RoundTrace", "bg span:" + color.getStartIdx());
            }

        }
        if (movable) {
            textView.setHighlightColor(Color.TRANSPARENT);
            textView.setClickable(true);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        textView.setText(ss);
    }

    /**
     * 设置文本段的点击事件和圆角背景
     *
     * @param textView 目标textview
     * @param msgList  文字段落列表
     * @param bgSpans  背景span列表
     */
    public static void setText(TextView textView, ArrayList<String> msgList, ArrayList<RoundedBackgroundSpan> bgSpans, ClickListener clickListener, boolean movable) {
        // Sets only click spans and RoundedBackgroundSpan backgrounds, with no color or size
        // spans.
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < msgList.size(); i++) {
            stringBuffer.append(msgList.get(i));
        }
        SpannableString ss = new SpannableString(stringBuffer.toString());

        //设置点击事件
        for (int i = 0; i < msgList.size(); i++) {
            int start = stringBuffer.toString().indexOf(msgList.get(i));
            int end = start + msgList.get(i).length();
            if (clickListener != null) {
                Clickable clickSpan = new Clickable(clickListener, i);
                ss.setSpan(clickSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        if (bgSpans != null) {
            for (int i = 0; i < bgSpans.size(); i++) {
                RoundedBackgroundSpan color = bgSpans.get(i);
                ss.setSpan(color, color.getStartIdx(), color.getEndIdx(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                LogUtil.d("RoundTrace", "bg span:" + color.getStartIdx());
            }
        }
        if (movable) {
            textView.setHighlightColor(Color.TRANSPARENT);
            textView.setClickable(true);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        textView.setText(ss);
    }


    /**
     * A ClickableSpan that reports its segment index; the single onClick(View) method satisfies
     * both ClickableSpan and View.OnClickListener. The listener must be non-null because onClick
     * calls it directly, and the setters only create a Clickable when one is given.
     */
    public static class Clickable extends ClickableSpan implements View.OnClickListener {
        private final ClickListener clickListener;
        private int position = 0;

        public Clickable(ClickListener clickListeners, int position) {
            this.clickListener = clickListeners;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            clickListener.click(position);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // super applies the link color and underline first, and the next two lines override
            // both, so clickable text is drawn white with no underline.
            super.updateDrawState(ds);
            ds.setColor(Color.WHITE);//设置文本颜色
            ds.setUnderlineText(false);//去掉下划线
        }
    }

}
