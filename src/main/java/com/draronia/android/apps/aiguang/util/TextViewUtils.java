/*
 * Formats group-deal prices given in fen, hundredths of a yuan, for TextViews, with or without a
 * leading "￥ ", the old-price variants struck through by a LineThroughSpan over the whole text.
 * Two helpers build spannables with a LineThroughSpan or a foreground color over a chosen range.
 */
package com.draronia.android.apps.aiguang.util;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.draronia.android.apps.aiguang.widget.LineThroughSpan;

public final class TextViewUtils {

    private TextViewUtils(){
    }

    public static void setTuanPrice(TextView tv, int price_fen){
        // Whole-yuan prices print as integers, so 1200 gives "￥ 12"; otherwise the double quotient
        // is printed, so 1250 gives "￥ 12.5" and 1999 gives "￥ 19.99".
        if( price_fen % 100 == 0 ){
            tv.setText("￥ " + price_fen / 100);
        }else{
            tv.setText("￥ " + String.valueOf(price_fen  * 1.0 / 100));
        }
    }

    public static void setTuanOldPrice(Context ctx, TextView tv, int price_fen){
        String text;
        if( price_fen % 100 == 0 ){
            text = "￥ " + price_fen / 100;
        }else{
            text = "￥ " + String.valueOf(price_fen  * 1.0 / 100);
        }
        // The range 0 to text.length() covers the entire price string.
        SpannableStringBuilder ssb = getSpanableOfString(ctx, text, 0, text.length());
        tv.setText(ssb);
    }

    public static void setTuanRawPrice(TextView tv, int price_fen){
        if( price_fen % 100 == 0 ){
            tv.setText("" + price_fen / 100);
        }else{
            tv.setText("" + String.valueOf(price_fen  * 1.0 / 100));
        }
    }

    public static void setTuanRawOldPrice(Context ctx, TextView tv, int price_fen){
        String text;
        if( price_fen % 100 == 0 ){
            text = "" + price_fen / 100;
        }else{
            text = "" + String.valueOf(price_fen  * 1.0 / 100);
        }
        SpannableStringBuilder ssb = getSpanableOfString(ctx, text, 0, text.length());
        tv.setText(ssb);
    }

    /**
     * 创建一个SpanableOfString
     * @param text 原文本
     * @param startIndex 起始下标
     * @param endIndex 结束下标
     */
    public static SpannableStringBuilder getSpanableOfString(Context ctx, String text, int startIndex, int endIndex) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(text);
        // The span is added only when startIndex is not negative and endIndex lies within the
        // text; otherwise the text comes back unstyled.
        if( startIndex >= 0 && endIndex <= text.length()) {
            ssb.setSpan(new LineThroughSpan(ctx),
                    startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ssb;
    }

    public static SpannableStringBuilder getColorSpannableString(String valueString,int start , int end,int red, int green, int blue){
        SpannableStringBuilder style=new SpannableStringBuilder(valueString);
        // Color.rgb expects each component in 0 to 255.
        ForegroundColorSpan foregroundColorSpan=new ForegroundColorSpan(Color.rgb(red, green, blue));
        // SPAN_EXCLUSIVE_INCLUSIVE makes text later inserted at the end take the color too; start
        // and end must lie within valueString or setSpan throws.
        style.setSpan(foregroundColorSpan,
                start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return style;
    }
}
