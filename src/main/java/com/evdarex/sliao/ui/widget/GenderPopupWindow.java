package com.evdarex.sliao.ui.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.evdarex.sliao.R;

/**
 * A sheet at the bottom of the screen with male, female and cancel rows; each row's click goes to
 * the item click listener, which decides what it does (dismissing included).
 */
public class GenderPopupWindow extends PopupWindow {
    private final Activity activity;
    private final View[] items;

    public GenderPopupWindow(Activity activity) {
        super(View.inflate(activity, R.layout.app_popup_gender, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.activity = activity;
        View view = getContentView();
        items = new View[]{view.findViewById(R.id.ll_male), view.findViewById(R.id.ll_female),
                view.findViewById(R.id.ll_cancel)};
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        for (View item : items) {
            item.setOnClickListener(listener);
        }
    }

    public void showPopupWindow() {
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }
}
