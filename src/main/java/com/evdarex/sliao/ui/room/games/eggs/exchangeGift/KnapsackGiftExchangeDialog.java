/*
 * Shows a dialog where the user picks how many units of one backpack gift to exchange and hands
 * that choice back to the hosting activity. A fresh bean is filled from the one passed in the
 * arguments, and every control edits only that copy. The seek bar runs from 0 to the owned count.
 * The add, reduce and total buttons only move the seek bar, so its change listener is the single
 * place that writes exchangeNum and the exchange flag. Confirm passes the edited bean to the host,
 * which onAttach requires to implement the nested listener interface.
 */
package com.evdarex.sliao.ui.room.games.eggs.exchangeGift;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.evdarex.core.utils.I18nUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.room.games.eggs.model.KnapsackGiftExchangeBean;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import java.util.Objects;

public class KnapsackGiftExchangeDialog extends DialogFragment {

    /**
     * Bundle key under which newInstance stores the gift bean and onCreateDialog reads it back.
     */
    private static final String DATA = "data";
    /**
     * Working copy that the controls edit and confirm delivers; it is a new instance, not the
     * object put into the arguments.
     */
    private KnapsackGiftExchangeBean knapsackGiftExchangeBean;

    private ImageView giftIconIV;
    private TextView giftNameTV;
    private TextView giftNumTV;
    private TextView giftNumSelectTV;
    private ImageButton giftReduceIBTN;
    private ImageButton giftAddIBTN;
    private ImageButton giftTotalIBTN;
    private Button cancelBTN;
    private Button confirmBTN;
    private SeekBar progressSB;

    /**
     * Host callback, assigned in onAttach before onCreateDialog runs, so confirm can call it
     * without further checks.
     */
    private KnapsackGiftExchangeDialogListener mListener;




    /**
     * Passing the bean through the arguments Bundle instead of a field lets the fragment framework
     * restore it when the dialog is recreated.
     */
    public static KnapsackGiftExchangeDialog newInstance(KnapsackGiftExchangeBean knapsackGiftExchangeBean) {
        KnapsackGiftExchangeDialog dialog = new KnapsackGiftExchangeDialog();
        Bundle args = new Bundle();
        args.putParcelable(DATA, knapsackGiftExchangeBean);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        // Each property is copied onto a new bean, so moving the seek bar never changes the object
        // the caller passed to newInstance.
        final KnapsackGiftExchangeBean args = requireArguments().getParcelable(DATA);
        if (args != null) {
            knapsackGiftExchangeBean = new KnapsackGiftExchangeBean();
            knapsackGiftExchangeBean.setId(args.getId());
            knapsackGiftExchangeBean.setPrice(args.getPrice());
            knapsackGiftExchangeBean.setExchangeNum(args.getExchangeNum());
            knapsackGiftExchangeBean.setExchange(args.isExchange());
            knapsackGiftExchangeBean.setName(args.getName());
            knapsackGiftExchangeBean.setIcon(args.getIcon());
            knapsackGiftExchangeBean.setNum(args.getNum());
        }


        View contentView = View.inflate(getContext(), R.layout.app_dialog_knapsack_gift_exchange, null);
        giftIconIV = contentView.findViewById(R.id.iv_gift_icon);
        giftNameTV = contentView.findViewById(R.id.tv_gift_name);
        giftNumTV = contentView.findViewById(R.id.tv_gift_num);
        giftNumSelectTV = contentView.findViewById(R.id.tv_gift_num_select);
        giftReduceIBTN = contentView.findViewById(R.id.ibtn_gift_reduce);
        giftAddIBTN = contentView.findViewById(R.id.ibtn_gift_add);
        giftTotalIBTN = contentView.findViewById(R.id.ibtn_gift_total);
        cancelBTN = contentView.findViewById(R.id.btn_cancel);
        confirmBTN = contentView.findViewById(R.id.btn_confirm);
        progressSB = contentView.findViewById(R.id.sb_progress);
        ImageUtil.getInstance().loadImage(requireContext(), knapsackGiftExchangeBean.getIcon(), giftIconIV, 0, null);
        giftNameTV.setText(knapsackGiftExchangeBean.getName());
        giftNumTV.setText(I18nUtil.formatString("x%d", knapsackGiftExchangeBean.getNum()));
        giftNumSelectTV.setText(I18nUtil.formatString("%d/%d",knapsackGiftExchangeBean.getExchangeNum(), knapsackGiftExchangeBean.getNum()));
        // The seek bar's maximum is the owned count cast to int, and it starts at the current
        // exchangeNum. For example, with num 5 and exchangeNum 2 the label reads "2/5" and the
        // thumb sits at 2 of 5.
        progressSB.setMax((int) knapsackGiftExchangeBean.getNum());
        progressSB.setProgress(knapsackGiftExchangeBean.getExchangeNum());
        
        // This listener runs for user drags and for every setProgress call from the buttons below,
        // keeping the label and the bean in step with the thumb.
        progressSB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                giftNumSelectTV.setText(I18nUtil.formatString("%d/%d", progress, knapsackGiftExchangeBean.getNum()));
                // The exchange flag follows the amount: any positive amount marks the gift for
                // exchange, and 0 clears it.
                if (progress > 0) {
                    knapsackGiftExchangeBean.setExchange(true);
                } else {
                    knapsackGiftExchangeBean.setExchange(false);
                }

                knapsackGiftExchangeBean.setExchangeNum(progress);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        
        
        // Steps are taken from the stored exchangeNum. SeekBar clamps setProgress to its range, so
        // add at the maximum and reduce at 0 leave the value where it is.
        giftAddIBTN.setOnClickListener(v -> progressSB.setProgress(knapsackGiftExchangeBean.getExchangeNum() + 1));

        
        giftReduceIBTN.setOnClickListener(v -> progressSB.setProgress(knapsackGiftExchangeBean.getExchangeNum() - 1));

        
        // Jumps straight to exchanging everything owned, for example 5 of 5.
        giftTotalIBTN.setOnClickListener(v -> progressSB.setProgress((int) knapsackGiftExchangeBean.getNum()));

        cancelBTN.setOnClickListener((ThrottleClickListener) v -> dismiss());

        // The host receives the bean holding the last seek bar value, and only then is the dialog
        // closed. Throttling keeps a double tap from delivering it twice.
        confirmBTN.setOnClickListener((ThrottleClickListener) v -> {
                mListener.knapsackGiftExchange(knapsackGiftExchangeBean);
                KnapsackGiftExchangeDialog.this.dismiss();
            }
        );

        // The inflated layout becomes the AlertDialog's only content; window size, position and
        // background are set later in onStart.
        return new AlertDialog.Builder(requireActivity())
                .setView(contentView)
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window is sized in onStart because the dialog and its window exist by then. A
        // transparent background lets the layout's own background show, the width is fixed at
        // 340.67dp, the height wraps the content, the dialog is centred, and the backdrop is
        // dimmed to 0.3.
        final Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(com.dechuan.xc.R.style.uikit_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        final WindowManager.LayoutParams layoutParams = window.getAttributes();
        if (layoutParams != null) {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = SizeUtils.dp2px(340.67f);
            layoutParams.dimAmount = 0.3f;
            layoutParams.gravity = Gravity.CENTER;
            window.setAttributes(layoutParams);
        }

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // The attaching context must implement the listener, otherwise attaching fails with a
            // ClassCastException.
            mListener = (KnapsackGiftExchangeDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement KnapsackGiftExchangeDialogListener");
        }
    }

    /**
     * Receives the edited bean, with its exchangeNum and exchange flag, when the user confirms.
     */
    public interface KnapsackGiftExchangeDialogListener {
        void knapsackGiftExchange(KnapsackGiftExchangeBean knapsackGiftExchangeBean);


    }
}
