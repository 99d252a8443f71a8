/*
 * A text view badge that turns a float price factor into a tenths number and shows it through the
 * app's discount text resource.
 */
package com.evdarex.sliao.ui.message.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.evdarex.sliao.R;

import java.math.BigDecimal;

/**
 * A badge showing a price factor the Chinese way, in tenths: 0.8 shows "8折", 0.85 "8.5折".
 */
public class DiscountView extends AppCompatTextView {

    public DiscountView(Context context) {
        super(context);
    }

    public DiscountView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDiscount(float discount) {
        // Going through Float.toString keeps the short decimal form: 0.85f becomes "0.85", then
        // "8.5" after the point moves; 0.8f becomes "8.0", then "8"; toPlainString keeps 1.0 as
        // "10" rather than "1E+1".
        String tenths = new BigDecimal(Float.toString(discount)).movePointRight(1).stripTrailingZeros().toPlainString();
        setText(getContext().getString(R.string.app_discount_view_text, tenths));
    }
}
