/*
 * Inflates its own layout into itself and wires the back text to finish the hosting activity.
 * Screens then set the title through setStyle, and optionally a menu text with its click handler.
 */
package com.evdarex.sliao.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdarex.sliao.R;

/**
 * The bar a screen draws at its top: back, title and an optional menu text. Back finishes the
 * activity unless a listener is set.
 */
public class CustomActionBar extends LinearLayout {
    private final TextView mBackText;
    private final TextView mTitleText;
    private final TextView mMenuText;

    /**
     * Only the attribute-set constructor exists, so the bar is built from XML layouts.
     */
    public CustomActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.app_custom_action_bar, this);
        mBackText = findViewById(R.id.tv_back);
        mTitleText = findViewById(R.id.tv_title);
        mMenuText = findViewById(R.id.tv_menu);
        mBackText.setOnClickListener(v -> {
            // When the view's context is not an Activity, back does nothing.
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        });
    }

    /**
     * Leaves the menu text as it was.
     */
    public void setStyle(String title) {
        mTitleText.setText(title);
    }

    public void setStyle(String title, String menu, View.OnClickListener menuListener) {
        mTitleText.setText(title);
        mMenuText.setText(menu);
        mMenuText.setOnClickListener(menuListener);
    }

    public TextView getHeaderMenuText() {
        return mMenuText;
    }

    /**
     * Replaces the default finish-on-back listener entirely.
     */
    public void setBackClickListener(View.OnClickListener listener) {
        mBackText.setOnClickListener(listener);
    }
}
