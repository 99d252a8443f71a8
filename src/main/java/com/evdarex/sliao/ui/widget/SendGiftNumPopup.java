package com.evdarex.sliao.ui.widget;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.evdarex.sliao.R;
import com.evdarex.uikit.util.SizeUtils;

/**
 * The gift count picker: a list of the usual counts and an "other" row, shown beside the count
 * button. It draws no mask over the screen behind it.
 */
public class SendGiftNumPopup {
    /**
     * The counts offered, top to bottom.
     */
    static final int[] NUMS = {1314, 520, 188, 99, 66, 10, 1};

    private final PopupWindow popupWindow;
    private final View contentView;
    private int popupGravity = Gravity.BOTTOM;
    private int offsetX;
    private int offsetY;
    private GetGiftNumCallBack callBack;

    public SendGiftNumPopup(Fragment fragment) {
        contentView = LayoutInflater.from(fragment.requireContext()).inflate(R.layout.app_popup_send_gift_num, null);
        LinearLayout listLL = contentView.findViewById(R.id.ll_num_list);
        for (int num : NUMS) {
            addRow(listLL, String.valueOf(num), v -> {
                dismiss();
                if (callBack != null) {
                    callBack.getGiftNumListener(num);
                }
            });
        }
        addRow(listLL, fragment.getString(R.string.app_popup_send_gift_num_other), v -> {
            dismiss();
            if (callBack != null) {
                callBack.getGiftOtherListener();
            }
        });
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
    }

    private void addRow(LinearLayout listLL, String text, View.OnClickListener listener) {
        TextView row = new TextView(listLL.getContext());
        row.setText(text);
        row.setTextColor(ContextCompat.getColor(listLL.getContext(), R.color.app_send_gift_text));
        row.setTextSize(14);
        row.setPadding(SizeUtils.dp2px(16), SizeUtils.dp2px(6), SizeUtils.dp2px(16), SizeUtils.dp2px(6));
        row.setOnClickListener(listener);
        listLL.addView(row);
    }

    /**
     * Gravity.TOP shows the list above the anchor, otherwise it drops below it.
     */
    public SendGiftNumPopup setPopupGravity(int gravity) {
        popupGravity = gravity;
        return this;
    }

    public SendGiftNumPopup setOffsetX(int offsetX) {
        this.offsetX = offsetX;
        return this;
    }

    public SendGiftNumPopup setOffsetY(int offsetY) {
        this.offsetY = offsetY;
        return this;
    }

    /**
     * The popup has no background mask, so there is none to align; kept for the callers' set-up.
     */
    public SendGiftNumPopup setAlignBackground(boolean alignBackground) {
        return this;
    }

    /**
     * See {@link #setAlignBackground}: no mask, no mask gravity.
     */
    public SendGiftNumPopup setAlignBackgroundGravity(int gravity) {
        return this;
    }

    /**
     * See {@link #setAlignBackground}: nothing behind the popup is blurred.
     */
    public SendGiftNumPopup setBlurBackgroundEnable(boolean enable) {
        return this;
    }

    public void registerPopCallBack(GetGiftNumCallBack callBack) {
        this.callBack = callBack;
    }

    public void showPopupWindow(View anchor) {
        int y = offsetY;
        if (popupGravity == Gravity.TOP) {
            contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            y -= anchor.getHeight() + contentView.getMeasuredHeight();
        }
        popupWindow.showAsDropDown(anchor, offsetX, y);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    /**
     * What the user picked: a count, or "other" (the host asks for a count itself).
     */
    public interface GetGiftNumCallBack {
        void getGiftNumListener(int num);

        void getGiftOtherListener();
    }
}
