package com.evdarex.sliao.ui.mine.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evdarex.sliao.R;

/**
 * A small bubble with a VIP privilege's description, shown below an anchor view and closed by a
 * tap outside it. The setters chain.
 */
public class MyVipPrivilegeDescPopupWindow extends PopupWindow {
    private final TextView mContentTV;
    private int mGravity = Gravity.START;
    private int mOffsetX;
    private int mOffsetY;

    public MyVipPrivilegeDescPopupWindow(Activity activity) {
        super(LayoutInflater.from(activity).inflate(R.layout.app_popup_my_vip_privilege_desc, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mContentTV = (TextView) getContentView();
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public MyVipPrivilegeDescPopupWindow setContent(String content) {
        mContentTV.setText(content);
        return this;
    }

    /**
     * Horizontal alignment to the anchor (START or END); the bubble always goes below it.
     */
    public MyVipPrivilegeDescPopupWindow setPopupGravity(int gravity) {
        mGravity = gravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK;
        return this;
    }

    public MyVipPrivilegeDescPopupWindow setOffsetX(int offsetX) {
        mOffsetX = offsetX;
        return this;
    }

    public MyVipPrivilegeDescPopupWindow setOffsetY(int offsetY) {
        mOffsetY = offsetY;
        return this;
    }

    public void showPopupWindow(View anchor) {
        showAsDropDown(anchor, mOffsetX, mOffsetY, mGravity);
    }
}
