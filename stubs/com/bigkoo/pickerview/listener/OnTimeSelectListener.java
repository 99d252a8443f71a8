/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview, not served): told the date the user
 * confirmed in a TimePickerView.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    /**
     * @param date the picked day, at midnight
     * @param v    the confirm button
     */
    void onTimeSelect(Date date, View v);
}
