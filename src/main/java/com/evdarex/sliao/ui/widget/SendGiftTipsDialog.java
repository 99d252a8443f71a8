/*
 * Asks before a gift is sent. Cancel only closes the dialog. Confirm may store the next midnight
 * in shared preferences, then closes the dialog and calls the listener to send.
 */
package com.evdarex.sliao.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evdarex.sliao.R;
import com.evdarex.uikit.dialog.BaseDialog;

import java.util.Calendar;

/**
 * Asks before a costly gift is sent. Confirming with "not again today" ticked keeps the question
 * away until midnight (the time MoLiaoSendGiftDialog.needTips reads).
 */
public class SendGiftTipsDialog extends BaseDialog {
    private TipsDialogListener mListener;

    public SendGiftTipsDialog(@NonNull Activity activity) {
        super(activity);
    }

    public void setTipsDialogListener(TipsDialogListener listener) {
        mListener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_dialog_send_gift_tips;
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        CheckBox todayCB = findViewById(R.id.cb_today_not_tips);
        findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.btn_confirm).setOnClickListener(v -> {
            if (todayCB.isChecked()) {
                // Zeroing the time fields and adding one day gives the next local midnight: at
                // 15:30 today it yields 00:00 tomorrow, and Calendar.add rolls over month and year
                // ends.
                Calendar midnight = Calendar.getInstance();
                midnight.set(Calendar.HOUR_OF_DAY, 0);
                midnight.set(Calendar.MINUTE, 0);
                midnight.set(Calendar.SECOND, 0);
                midnight.set(Calendar.MILLISECOND, 0);
                midnight.add(Calendar.DAY_OF_MONTH, 1);
                // The value is stored as epoch milliseconds, in a private preferences file and
                // under a key that share the same name. An unticked box writes nothing, so any
                // earlier stored time stays.
                mActivity.getSharedPreferences("giftTodayNotTips", Context.MODE_PRIVATE)
                        .edit()
                        .putLong("giftTodayNotTips", midnight.getTimeInMillis())
                        .apply();
            }
            // The dialog is dismissed before the listener runs, so the send starts with the dialog
            // already closed.
            dismiss();
            if (mListener != null) {
                mListener.onConfirm();
            }
        });
    }

    /**
     * The user confirmed: send the gift.
     */
    public interface TipsDialogListener {
        void onConfirm();
    }
}
