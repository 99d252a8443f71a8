/*
 * Shows a dialog for turning a coin balance into diamonds: the caller passes the balance in, the
 * user types a diamond count, and the host activity gets the choice back through
 * CoinExchangeDialogListener. The exchange item, which carries the unit price, is loaded from
 * VoiceRepository when the dialog is built. Until it arrives, confirm does nothing and the live
 * total stays at zero. onAttach must bind the listener before either button is tapped, and
 * onCreate must read the balance before the confirm check compares against it.
 */
package com.evdarex.sliao.ui.mine.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.core.utils.I18nUtil;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.datacenter.repository.beans.LiaoBi2DiamondExchangeItemBean;
import com.evdarex.sliao.R;
import com.evdarex.uikit.util.SizeUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Objects;

public class CoinExchangeDialog extends DialogFragment {

    /**
     * Bundle key under which newInstance stores the balance and onCreate reads it back.
     */
    private static final String ARG_COIN_NUM = "coin_num";

    /**
     * Balance read from the arguments. Confirm compares the cost against it, and the loaded item
     * divides it to fill mTvCoin.
     */
    private double coinNum;

    /**
     * Build the dialog through this factory, because onCreate calls requireArguments() and fails
     * if no argument Bundle was set.
     */
    public static CoinExchangeDialog newInstance(double coinNum) {
        CoinExchangeDialog fragment = new CoinExchangeDialog();
        Bundle args = new Bundle();
        args.putDouble(ARG_COIN_NUM, coinNum);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        coinNum = requireArguments().getDouble(ARG_COIN_NUM);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.app_dialog_coin_exchange, null);
        mTvCoin = view.findViewById(R.id.tv_coin);
        mEtExchangeNum = view.findViewById(R.id.et_exchange_num);
        mTvGetDiamond = view.findViewById(R.id.tv_get_diamond);
        mTvCoinIntroduce = view.findViewById(R.id.tv_coin_introduce);
        mBtnCancel = view.findViewById(R.id.btn_cancel);
        mBtnConfirm = view.findViewById(R.id.btn_confirm);

        // Starts the total at 0 so the label has a value before any input or item arrives.
        mTvGetDiamond.setText(I18nUtil.formatString(getResources().getString(R.string.app_mywallet_get_exchange_num), 0));
        mBtnCancel.setOnClickListener(v -> mListener.coinExchangeDialogCancel());
        mBtnConfirm.setOnClickListener(v -> {
            // The item loads asynchronously; a tap before it arrives is ignored without a toast.
            if (liaoBi2DiamondExchangeItemBean == null) {
                return;
            }
            int diamond;
            try {
                // Empty or non-numeric text, or a value outside int range, throws
                // NumberFormatException and is reported as missing input.
                diamond = Integer.parseInt(mEtExchangeNum.getText().toString().trim());
            } catch (NumberFormatException e) {
                CentralHub.getService(IToast.class).toastInfo(getString(R.string.app_mywallet_input_exchange_num));
                return;
            }
            if (diamond == 0) {
                CentralHub.getService(IToast.class).toastInfo(getString(R.string.app_mywallet_input_exchange_num));
                return;
            }
            // Cost is price times count. For example, price 10 and 5 diamonds cost 50; with a
            // balance of 40 the not-enough toast shows and the listener is not called.
            if (liaoBi2DiamondExchangeItemBean.getPrice() * diamond > coinNum) {
                CentralHub.getService(IToast.class).toastInfo(getString(R.string.app_mywallet_exchange_not_enough_liaobi));
                return;
            }
            // The dialog does not dismiss itself here; closing is left to the listener.
            mListener.coinExchangeDialogConfirm(liaoBi2DiamondExchangeItemBean, diamond);
        });
        mEtExchangeNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int diamond;
                try {
                    // Recomputes the total on every keystroke. Unparsable text resets it to 0.
                    diamond = Integer.parseInt(s.toString().trim());
                } catch (NumberFormatException e) {
                    mTvGetDiamond.setText(I18nUtil.formatString(getResources().getString(R.string.app_mywallet_get_exchange_num), 0));
                    return;
                }
                // Before the item loads, parsed input leaves the label unchanged.
                if (liaoBi2DiamondExchangeItemBean != null) {
                    mTvGetDiamond.setText(I18nUtil.formatString(getResources().getString(R.string.app_mywallet_get_exchange_num), diamond * liaoBi2DiamondExchangeItemBean.getPrice()));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // AutoDispose ties the subscription to this fragment's lifecycle, so a late emission is
        // dropped once the fragment is gone.
        VoiceRepository.getInstance().getLiaoBi2DiamondExchangeItem()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(bean -> {
                    // Stores the item so the confirm handler and the text watcher can use its
                    // price.
                    liaoBi2DiamondExchangeItemBean = bean;
                    mTvCoinIntroduce.setText(I18nUtil.formatString(getResources().getString(R.string.app_mywallet_exchange_intro), bean.getPrice()));
                    // The cast truncates coinNum before the division; a balance of 1050.7 with a
                    // price of 100 is treated as 1050 / 100.
                    mTvCoin.setText(String.valueOf((long) coinNum / bean.getPrice()));

                    int diamond;
                    try {
                        diamond = Integer.parseInt(mEtExchangeNum.getText().toString().trim());
                    } catch (NumberFormatException e) {
                        return;
                    }
                    // Refreshes the total for text typed before the item arrived, because the
                    // watcher skipped it then.
                    mTvGetDiamond.setText(I18nUtil.formatString(getResources().getString(R.string.app_mywallet_get_exchange_num), diamond * bean.getPrice()));

                }, CentralHub.getService(IToast.class)::toastThrowable);

        return new AlertDialog.Builder(requireActivity())
                .setView(view)
                .create();
    }

    private CoinExchangeDialogListener mListener;

    private TextView mTvCoin;
    private EditText mEtExchangeNum;
    private TextView mTvGetDiamond;
    private TextView mTvCoinIntroduce;
    private Button mBtnCancel;
    private Button mBtnConfirm;
    /**
     * Null until the repository emits. Every reader checks it or runs after it is set.
     */
    private LiaoBi2DiamondExchangeItemBean liaoBi2DiamondExchangeItemBean;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // The host context must implement the listener; otherwise attaching fails with a
            // ClassCastException that names the context.
            mListener = (CoinExchangeDialogListener) context;
        } catch (ClassCastException th) {
            throw new ClassCastException(context + " must implement CoinExchangeDialogListener");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog exists by now because onCreateDialog has run. Window size, dim and animation
        // are applied here, after the window is set up.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(com.dechuan.xc.R.style.uikit_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        if (layoutParams != null) {
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.width = SizeUtils.dp2px(340.67f);
            layoutParams.dimAmount = 0.3f;
            window.setAttributes(layoutParams);
        }
    }

    /**
     * Callbacks the host activity implements to receive cancel or confirm.
     */
    public interface CoinExchangeDialogListener {
        void coinExchangeDialogCancel();

        void coinExchangeDialogConfirm(LiaoBi2DiamondExchangeItemBean liaoBi2DiamondExchangeItemBean, int diamond);
    }
}
