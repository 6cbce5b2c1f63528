/*
 * Extends SpannableStringBuilder into a chainable builder that appends text or an inline bitmap
 * and styles only the newly appended range according to a SpanType. Each styled append records the
 * length before appending and spans from there to the new end, so earlier text keeps its own
 * spans. The Context given to the constructor supplies the color and drawable resources for every
 * later call.
 */
package com.draronia.android.apps.aiguang.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;

import com.draronia.android.ablife.R;

public class SpannableBuilder extends SpannableStringBuilder {

    /**
     * Held for the builder's lifetime; every resource lookup goes through it.
     */
    private Context mContext;

    public static enum SpanType {
        TEXT_EMPHASIZED_FOREGROUND, TEXT_IMPORTANT_FOREGROUND, TEXT_LIST_INDEX_FOREGROUND, TEXT_COUNTDOWN
    }

    public SpannableBuilder(Context context) {
        mContext = context;
    }

    /**
     * Overridden to narrow the return type so calls can be chained on SpannableBuilder.
     */
    @Override
    public SpannableBuilder append(CharSequence text) {
        super.append(text);
        return this;
    }

    public SpannableBuilder appendBitmap(int bitmapId) {
        final int old_length = this.length();
        // A single space is the placeholder the ImageSpan draws over; when the drawable is not a
        // BitmapDrawable the space stays as plain text.
        super.append(" ");
        Drawable drawable = mContext.getResources().getDrawable(bitmapId);
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            this.setSpan(new ImageSpan(bitmap), old_length, this.length(),
                    SpannableBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    public SpannableBuilder append(CharSequence text, SpanType type) {
        // For example, on a builder holding "abc", appending "12" styles the range 3 to 5.
        final int old_length = this.length();
        append(text);
        // A null type makes this switch throw a NullPointerException; each of the four constants
        // has its own case, so default is never reached by them.
        switch (type) {
        case TEXT_IMPORTANT_FOREGROUND:
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text later inserted at either edge of the range from
            // taking the style.
            this.setSpan(new ForegroundColorSpan(
                    mContext.getResources().getColor(
                            R.color.text_important_forground)), old_length,
                    this.length(), SpannableBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
            break;
        case TEXT_EMPHASIZED_FOREGROUND:
            this.setSpan(new ForegroundColorSpan(
                    mContext.getResources().getColor(R.color.black)),
                    old_length, this.length(),
                    SpannableBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Emphasized text is black with the white shadow added by ShadowSpan.
            this.setSpan(new ShadowSpan(mContext), old_length, this.length(),
                    SpannableBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
            break;
        case TEXT_LIST_INDEX_FOREGROUND:
            this.setSpan(new ForegroundColorSpan(mContext.getResources()
                    .getColor(R.color.text_normal_forground)), old_length,
                    this.length(), SpannableBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
            this.setSpan(new StyleSpan(Typeface.BOLD), old_length,
                    this.length(), SpannableBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
            break;
        // Countdown text is bold white on black and uses fixed colors rather than resources.
        case TEXT_COUNTDOWN:
            this.setSpan(new ForegroundColorSpan(Color.WHITE), old_length,
                    this.length(), SpannableBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
            this.setSpan(new BackgroundColorSpan(Color.BLACK), old_length,
                    this.length(), SpannableBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
            this.setSpan(new StyleSpan(Typeface.BOLD), old_length,
                    this.length(), SpannableBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
            break;
        default:
            break;
        }
        return this;
    }

    /**
     * Passes appearance id 0 to TextAppearanceSpan and, on every draw, adds a white shadow of
     * radius 0.5 offset one pixel right and down.
     */
    class ShadowSpan extends TextAppearanceSpan {
        public ShadowSpan(Context context) {
            super(context, 0);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setShadowLayer(0.5f, 1, 1, Color.WHITE);
        }
    }
}
