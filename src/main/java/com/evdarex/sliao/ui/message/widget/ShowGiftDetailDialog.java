/*
 * Shows a centered dialog for one gift: its icon, its name with the count, its diamond price with
 * the intimacy it yields, and a confirm button whose label and action depend on isChat and isSelf.
 * newInstance packs the inputs into the fragment arguments, and onViewCreated reads them back,
 * binds the views, wires the button and calls updateUI. The button sends a purchase through
 * giftShop, sends a heartbeat gift, or just closes the dialog. Both requests show a loading
 * indicator that is hidden however the request ends, dismiss the dialog on success and toast any
 * error.
 */
package com.evdarex.sliao.ui.message.widget;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ILoading;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.core.utils.I18nUtil;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.beans.GiftParams;
import com.evdarex.datacenter.repository.beans.GiftShopItemBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.manager.effect.EffectHelper;
import com.evdarex.sliao.sdk.VoiceSDKAgora;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SpanUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.agora.rtc2.RtcEngine;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Objects;

/**
 * 礼物详细信息弹框
 */
public class ShowGiftDetailDialog extends DialogFragment {
    /**
     * Argument keys shared by newInstance, which writes them, and onViewCreated, which reads them,
     * so both sides must use the same constant.
     */
    private static final String GIFT_TYPE = "gift_type";
    private static final String GIFT = "gift";
    private static final String USER_ID = "user_id";
    private static final String GIFT_NUM = "gift_num";
    private static final String IS_SELF = "is_self";
    private static final String IS_CHAT = "is_chat";

    private ImageView giftIconIV;
    private TextView giftNameNumTV;
    private TextView giftPriceTV;
    private LinearLayout confirmLL;
    private TextView confirmTV;
    private TextView confirmTipTV;
    private DiscountView discountDV;

    /**
     * Filled from the arguments in onViewCreated; the click handlers and updateUI rely on these
     * being set before they run.
     */
    private int giftType;
    private GiftShopItemBean gift;
    private long userId;
    private int giftNum;
    private boolean isSelf;
    private boolean isChat;

    /**
     * The values travel in the argument Bundle rather than in fields so that they are restored
     * when the system recreates the fragment; the gift must be Parcelable for putParcelable.
     */
    public static ShowGiftDetailDialog newInstance(int giftType,
                                                   int giftNum,
                                                   @NonNull GiftShopItemBean gift,
                                                   long userId,
                                                   boolean isSelf,
                                                   boolean isChat) {
        ShowGiftDetailDialog fragment = new ShowGiftDetailDialog();
        Bundle args = new Bundle();
        args.putInt(GIFT_TYPE, giftType);
        args.putInt(GIFT_NUM, giftNum);
        args.putParcelable(GIFT, gift);
        args.putLong(USER_ID, userId);
        args.putBoolean(IS_SELF, isSelf);
        args.putBoolean(IS_CHAT, isChat);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them; all
     * inputs come through newInstance.
     */
    public ShowGiftDetailDialog() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_dialog_show_gift_detail, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // requireArguments throws IllegalStateException if the dialog was built without
        // newInstance.
        Bundle args = requireArguments();
        giftType = args.getInt(GIFT_TYPE);
        gift = args.getParcelable(GIFT);
        userId = args.getLong(USER_ID);
        giftNum = args.getInt(GIFT_NUM);
        isSelf = args.getBoolean(IS_SELF);
        isChat = args.getBoolean(IS_CHAT);
        giftIconIV = view.findViewById(R.id.iv_gift_icon);
        giftNameNumTV = view.findViewById(R.id.tv_gift_name_num);
        giftPriceTV = view.findViewById(R.id.tv_gift_price);
        confirmLL = view.findViewById(R.id.ll_confirm);
        confirmTV = view.findViewById(R.id.tv_confirm);
        confirmTipTV = view.findViewById(R.id.tv_confirm_tip);
        discountDV = view.findViewById(R.id.dv_discount);
        // Four button labels: in chat, self gets the continue text and others get the send-back
        // text; outside chat, self gets the confirm text and others get the send text.
        if (isChat)
            confirmTV.setText(getString(isSelf ? R.string.app_group_gift_send_continue : R.string.app_common_send_back));
        else
            confirmTV.setText(getString(isSelf ? R.string.app_common_confirm : R.string.app_group_gift_send_send));
        confirmLL.setOnClickListener((ThrottleClickListener) v -> {
            if (isChat) {
                // 0 is a normal gift, anything else a heartbeat gift
                if (giftType == 0) {
                    sendNormalGift();
                } else {
                    heartbeatGift();
                }
            } else {
                // Outside chat, viewing one's own gift only closes the dialog, and any other user
                // is sent a normal gift.
                if (!isSelf) {
                    sendNormalGift();
                } else {
                    dismiss();
                }
            }
        });
        updateUI(gift);
    }

    /**
     * Picks the displayed price and fills the icon, the name with count (for example "Rose" and 3
     * give "RoseX3") and the price line.
     */
    private void updateUI(GiftShopItemBean gift) {
        ImageUtil.getInstance().loadImage(requireContext(), gift.getGift().getIcon(), giftIconIV, 0, null);
        giftNameNumTV.setText(I18nUtil.formatString("%sX%d", gift.getGift().getName(), giftNum));
        ConfigBean configBean = MoLiaoRepository.getInstance().getConfigFromLocal();
        TUser user = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        boolean isCanFemaleDiscount = false;
        // The discount branch needs a certified, real-person local user; a null user never gets
        // it.
        if (user != null && user.getIsCertified() && user.getIsRealPerson()) {
            isCanFemaleDiscount = true;
        }
        double price;
        // All must hold: gender 0, a configured female discount below 1 and a non-null original
        // price. The headline then shows the original price, the tip shows gift.getPrice() and the
        // badge shows the discount factor; otherwise the badge is hidden and the headline is
        // gift.getPrice().
        if (user != null && isCanFemaleDiscount && user.getGender() == 0 && configBean.getGiftFemaleDiscount() < 1 && gift.getOriginalPrice() != null) {
            price = gift.getOriginalPrice();
            confirmTipTV.setText(I18nUtil.formatString(getString(R.string.app_dialog_show_gift_detail_confirm_tip), gift.getPrice()));
            discountDV.setDiscount(configBean.getGiftFemaleDiscount());
            discountDV.setVisibility(View.VISIBLE);
        } else {
            price = gift.getPrice();
            discountDV.setVisibility(View.GONE);
        }
        // Intimacy is the chosen price times the configured ratio; for example, a price of 100
        // with a ratio of 0.5 gives 50.
        double intimacy = price * CommonRepository.getInstance().getApiConfigFromLocal().getIntimacyRatio();
        // Two spans are appended to the same TextView, each with its own foreground color, and
        // create() applies them.
        SpanUtils.with(giftPriceTV)
                .append(I18nUtil.formatString(getString(R.string.app_dialog_show_gift_detail_price_diamond), price)).setForegroundColor(Color.parseColor("#A474FB"))
                .append(I18nUtil.formatString(getString(R.string.app_dialog_show_gift_detail_price_intimacy), intimacy)).setForegroundColor(Color.parseColor("#ACAEBF"))
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window settings are applied in onStart, once the dialog exists: a transparent
        // background, wrap-content size, half dimming and centered gravity.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(com.dechuan.xc.R.style.uikit_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        if (layoutParams != null) {
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.dimAmount = 0.5f;
            layoutParams.gravity = Gravity.CENTER;
            window.setAttributes(layoutParams);
        }
    }

    private void sendNormalGift() {
        CentralHub.getService(ILoading.class).showLoading();
        // The RTC engine's call id is attached when an engine exists; otherwise null is passed as
        // the first GiftParams value.
        RtcEngine rtcEngine = VoiceSDKAgora.getInstance().getRtcEngine();
        String giftCallId = null;
        if (rtcEngine != null) {
            giftCallId = rtcEngine.getCallId();
        }
        GiftParams params = new GiftParams(giftCallId, 0, 1, gift.getGift().getGiftId(), userId);
        // Results are handled on the main thread so that the toast and dismiss touch the UI
        // safely. doFinally hides the loading indicator on success, error or disposal, and
        // AutoDispose drops the subscription at ON_DESTROY.
        MoLiaoRepository.getInstance()
                .giftShop(params)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> CentralHub.getService(ILoading.class).hideLoading())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(giftShopBean -> {
                    CentralHub.getService(IToast.class).toastInfo(R.string.app_room_send_gift_success);
                    dismiss();
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * Sends a heartbeat gift to userId. On success it closes the dialog and then starts the
     * heartbeat effect for the same gift id through EffectHelper; errors are toasted.
     */
    private void heartbeatGift() {
        CentralHub.getService(ILoading.class).showLoading();
        MoLiaoRepository.getInstance()
                .heartbeatGift(userId, gift.getGift().getGiftId())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> CentralHub.getService(ILoading.class).hideLoading())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(optional -> {
                    dismiss();
                    EffectHelper.getInstance().playHeartbeatEffect(gift.getGift().getGiftId(), null);
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }
}
