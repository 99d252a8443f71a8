/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview, not served): a dialog with a DatePicker,
 * confirm and cancel; confirm hands the picked day to the OnTimeSelectListener.
 */
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView {
    private final AlertDialog dialog;
    private final DatePicker datePicker;

    public TimePickerView(Context context, OnTimeSelectListener listener, Calendar startDate, Calendar endDate) {
        // A platform DatePicker picks the day here, unlike the library, which draws its own wheel
        // views.
        datePicker = new DatePicker(context);
        if (startDate != null) {
            datePicker.setMinDate(startDate.getTimeInMillis());
        }
        if (endDate != null) {
            datePicker.setMaxDate(endDate.getTimeInMillis());
        }
        dialog = new AlertDialog.Builder(context)
                .setView(datePicker)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (d, which) -> {
                    Calendar picked = Calendar.getInstance();
                    picked.clear();
                    picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                    listener.onTimeSelect(picked.getTime(), ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE));
                })
                .create();
    }

    /** The day shown when the picker opens; null keeps today. */
    public void setDate(Calendar date) {
        if (date != null) {
            datePicker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        }
    }

    public void show() {
        dialog.show();
    }
}
