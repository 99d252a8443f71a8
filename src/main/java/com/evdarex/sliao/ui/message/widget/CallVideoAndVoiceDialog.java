package com.evdarex.sliao.ui.message.widget;

import static com.evdarex.core.utils.I18nUtil.formatString;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Objects;

import org.jsoup.internal.StringUtil;

/**
 * A bottom sheet that offers a voice or a video call to one user. It shows each price and, when
 * the server returns one, a coupon, VIP-free or discounted price. Arguments carry the user id,
 * lock flag and both prices into onCreate. onViewCreated binds the views, writes the prices and
 * starts the coupon request. A choice is passed to the hosting Activity through
 * CallVideoAndVoiceDialogListener, and then the dialog closes.
 */
public class CallVideoAndVoiceDialog extends DialogFragment {

    /**
     * This is set in onAttach from the host context, so the click handlers can call it without a
     * null check.
     */
    private CallVideoAndVoiceDialogListener mListener;

    private TextView voiceTV;
    private TextView videoTV;

    private LinearLayout voiceLL;
    private LinearLayout videoLL;

    private TextView cancelTV;

    private TextView voicePriceTV;
    private TextView videoPriceTV;

    private TextView tv_video_price_yh; //折扣之后的费用
    private TextView tv_voice_price_yh;
    private TextView tv_discount;
    private TextView tv_discount_tip;


    /**
     * The user being called. The coupon query is sent for this id.
     */
    private long userId;
    /**
     * A price in coins. A negative value hides its label, zero shows the free text and a positive
     * value shows the amount.
     */
    private int voicePrice;
    private int videoPrice;

    //优惠折扣显示
    private ConstraintLayout cl_discount;


    /**
     * When true, both call labels are drawn unselected.
     */
    private boolean isLock;

    private static final String ARG_IS_LOCK = "is_lock";
    private static final String ARG_VIDEO_PRICE = "video_price";
    private static final String ARG_VOICE_PRICE = "voice_price";
    private static final String CALL_USERID = "call_userId";


    /**
     * The dialog must be built through this factory, because onCreate calls requireArguments.
     */
    public static CallVideoAndVoiceDialog newInstance(long userId,boolean isLock, int videoCoin,int voiceCoin) {
        CallVideoAndVoiceDialog fragment = new CallVideoAndVoiceDialog();
        Bundle args = new Bundle();
        args.putBoolean(ARG_IS_LOCK, isLock);
        args.putLong(CALL_USERID, userId);
        args.putInt(ARG_VIDEO_PRICE, videoCoin);
        args.putInt(ARG_VOICE_PRICE, voiceCoin);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Writes the new prices both to the fields and to the arguments, so a recreated fragment reads
     * them in onCreate. Call it only after onViewCreated, because updatePrice uses the price
     * TextViews.
     */
    public void setPrice(int videoCoin,int voiceCoin){
        Bundle args = requireArguments();
        args.putInt(ARG_VIDEO_PRICE, videoCoin);
        args.putInt(ARG_VOICE_PRICE, voiceCoin);
        this.videoPrice = videoCoin;
        this.voicePrice = voiceCoin;
        updatePrice();

        setArguments(args);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = requireArguments();
        isLock = args.getBoolean(ARG_IS_LOCK);
        userId = args.getLong(CALL_USERID);
        videoPrice = args.getInt(ARG_VIDEO_PRICE);
        voicePrice = args.getInt(ARG_VOICE_PRICE);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_dialog_call_voice_and_video, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        voiceLL = view.findViewById(R.id.ll_voice);
        cl_discount = view.findViewById(R.id.cl_discount);

        videoLL = view.findViewById(R.id.ll_video);

        voiceTV = view.findViewById(R.id.tv_voice);
        videoTV = view.findViewById(R.id.tv_video);

        voicePriceTV = view.findViewById(R.id.tv_voice_price);
        videoPriceTV = view.findViewById(R.id.tv_video_price);
        tv_video_price_yh = view.findViewById(R.id.tv_video_price_yh);
        tv_voice_price_yh = view.findViewById(R.id.tv_voice_price_yh);
        tv_discount = view.findViewById(R.id.tv_discount);
        tv_discount_tip = view.findViewById(R.id.tv_discount_tip);

        cancelTV = view.findViewById(R.id.tv_cancel);

        // Selection state follows the lock flag, so a locked dialog shows both options unselected.
        voiceTV.setSelected(!isLock);
        videoTV.setSelected(!isLock);

        // The base prices are written before the coupon request starts, so the discount text is
        // added to a label that is already filled.
        updatePrice();
        initMyCoupon();

        // The listener runs first and the dialog closes after it, so the host acts before the
        // fragment goes away.
        voiceLL.setOnClickListener((ThrottleClickListener) v -> {
            mListener.callVoiceOnclickListener();
            dismiss();
        });


        videoLL.setOnClickListener((ThrottleClickListener) v -> {
            mListener.callVideoOnclickListener();
            dismiss();
        });

        cancelTV.setOnClickListener((ThrottleClickListener) v -> {
            dismiss();
        });

    }

    /**
     * 获得我的优惠券
     */
    private void initMyCoupon() {
        // The discount panel is hidden at once when the local user's gender is not 1. When the
        // local user is null, the request is still sent.
        TUser tUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (tUser != null && tUser.getGender() != 1) {
            cl_discount.setVisibility(View.GONE);
            return;
        }
        // AutoDispose disposes the subscription at the lifecycle event that matches the fragment's
        // state at this point, so a late reply does not touch destroyed views.
        SelfRepository.getInstance().getMyCoupon(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(res -> {
                    if (res != null) {
                        String txt = res.getTitle();
                        tv_discount.setText(txt);

                        // Only one offer is shown, in this order: a positive coupon count, then a
                        // positive VIP-free count, then a positive discount. When none applies,
                        // the base price is left without a strike-through.
                        if (res.getCoupon() != null && res.getCoupon()>0) {
                            addVoicePriceTV("(通话券优先抵扣)");
                            addVideoPriceTV("(通话券优先抵扣)");
                        } else {
                            if (res.getVipFree() != null && res.getVipFree() > 0) {
                                addVoicePriceTV(getString(R.string.app_vip_free_call_txt));
                                addVideoPriceTV(getString(R.string.app_vip_free_call_txt));
                            } else if (res.getDiscount() != null && res.getDiscount() > 0) {
                                //计算抵扣后的价格 结果为Double
                                Double voicePriceD = voicePrice * res.getDiscount();
                                // The discount multiplies the coin price, and intValue cuts off
                                // the fraction. For example, voicePrice 99 with discount 0.85
                                // gives 84.15, shown as 84.
                                Double videoPriceD = videoPrice * res.getDiscount();
                                //计算抵扣后的金额
                                addVoicePriceTV(formatString("(%s)", formatString(getString(R.string.app_activity_recharge_setting_show_input_voice), voicePriceD.intValue())));
                                addVideoPriceTV(formatString("(%s)", formatString(getString(R.string.app_activity_recharge_setting_show_input_voice), videoPriceD.intValue())));
                            }
                        }

                        // The tap on the panel that opens the VIP page is set only when the local
                        // user is known and not VIP.
                        if (tUser!=null && !tUser.isVip()) {
                            cl_discount.setOnClickListener((ThrottleClickListener) view -> {
                                RouterImpl.getInstance().toMyVipActivity(requireActivity());
                            });
                        }

                        // The tip line is shown only for tips that are not blank; otherwise it is
                        // hidden so it takes no space.
                        if (res.getTips() != null && !StringUtil.isBlank(res.getTips())) {
                            tv_discount_tip.setVisibility(View.VISIBLE);
                            tv_discount_tip.setText(res.getTips());
                        } else {
                            tv_discount_tip.setVisibility(View.GONE);
                        }

                        // The panel is made visible first, so that isNull has the last word and
                        // can hide it again.
                        cl_discount.setVisibility(View.VISIBLE);

                        if (res.isNull()) {
                            cl_discount.setVisibility(View.GONE);
                        }

                    } else {
                        cl_discount.setVisibility(View.GONE);
                    }
                }, throwable -> {
                    // An error only shows a toast; the panel keeps the visibility it had before.
                    CentralHub.getService(IToast.class).toastThrowable(throwable);
                });
    }

    //展示内容：添加删除线|展示折扣后的费用
    private void addVideoPriceTV(String message) {
        videoPriceTV.setText(videoPriceTV.getText());
        // The strike-through marks the base price as replaced by the message shown in the second
        // label.
        videoPriceTV.getPaint().setFlags(videoPriceTV.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //添加删除线
        tv_video_price_yh.setVisibility(View.VISIBLE);
        tv_video_price_yh.setText(message);
    }

    private void addVoicePriceTV(String message) {
        voicePriceTV.setText(voicePriceTV.getText());
        voicePriceTV.getPaint().setFlags(voicePriceTV.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //添加删除线
        voicePriceTV.setVisibility(View.VISIBLE);
        tv_voice_price_yh.setVisibility(View.VISIBLE);
        tv_voice_price_yh.setText(message);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        try {
            // The host Activity must implement the listener. Otherwise attaching throws
            // ClassCastException, so the dialog cannot be shown elsewhere.
            mListener = ((CallVideoAndVoiceDialogListener) context);
        } catch (ClassCastException castException) {
            throw new ClassCastException(context + " must implement CallVideoAndVoiceDialogListener");
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(com.dechuan.xc.R.style.uikit_dialog_animation);
        //去除背景padding
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        if (params == null) {
            return;
        }
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Unlike the family dialogs, this one fills the width and sits at the bottom, over a
        // heavier 0.8 dim.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        /* dimAmount在0.0f和1.0f之间，0.0f完全不暗，1.0f全暗。*/
        params.dimAmount =0.8f;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    public interface CallVideoAndVoiceDialogListener {
        void callVoiceOnclickListener();

        void callVideoOnclickListener();
    }

    /**
     * Video and voice use the same three cases. For example, videoPrice 30 makes the voice-price
     * format string produce the amount, and it is then put in parentheses.
     */
    private void updatePrice() {
        if(videoPrice<0){
            videoPriceTV.setVisibility(View.GONE);
        }else if(videoPrice==0){
            videoPriceTV.setVisibility(View.VISIBLE);
            videoPriceTV.setText(formatString("(%s)",
                    getString(R.string.app_activity_recharge_setting_show_input_price_null)));
        }else {
            videoPriceTV.setVisibility(View.VISIBLE);
            videoPriceTV.setText(formatString("(%s)",
                    formatString(getString(R.string.app_activity_recharge_setting_show_input_voice), videoPrice)));
        }

        if(voicePrice<0){
            voicePriceTV.setVisibility(View.GONE);
        }else if(voicePrice==0){
            voicePriceTV.setVisibility(View.VISIBLE);
            voicePriceTV.setText(formatString("(%s)",
                    getString(R.string.app_activity_recharge_setting_show_input_price_null)));
        }else {
            voicePriceTV.setVisibility(View.VISIBLE);
            voicePriceTV.setText(formatString("(%s)",
                    formatString(getString(R.string.app_activity_recharge_setting_show_input_voice), voicePrice)));
        }
    }

}
