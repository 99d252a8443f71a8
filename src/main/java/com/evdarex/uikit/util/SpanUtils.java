package com.evdarex.uikit.util;

import android.view.View;
import android.widget.TextView;

/**
 * Builds a styled text into a TextView piece by piece: each style call applies to the piece
 * appended last; create() sets the text.
 */
public final class SpanUtils {
    private final com.blankj.utilcode.util.SpanUtils span;

    private SpanUtils(TextView textView) {
        span = com.blankj.utilcode.util.SpanUtils.with(textView);
    }

    public static SpanUtils with(TextView textView) {
        return new SpanUtils(textView);
    }

    public SpanUtils append(CharSequence text) {
        span.append(text);
        return this;
    }

    public SpanUtils setForegroundColor(int color) {
        span.setForegroundColor(color);
        return this;
    }

    /**
     * Makes the last piece clickable, drawn in color, underlined or not.
     */
    public SpanUtils setClickSpan(int color, boolean underline, View.OnClickListener listener) {
        span.setClickSpan(color, underline, listener);
        return this;
    }

    public CharSequence create() {
        return span.create();
    }
}
