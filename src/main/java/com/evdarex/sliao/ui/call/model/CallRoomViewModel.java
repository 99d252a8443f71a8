package com.evdarex.sliao.ui.call.model;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.GiftBagBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.GiftShopBean;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.beans.GiftParams;
import com.evdarex.sliao.sdk.VoiceSDKAgora;

import io.agora.rtc2.RtcEngine;
import io.reactivex.Single;

/**
 * A voice or video call room: the user the call is with comes from the call screen's extra
 * {@link #KEY_USER_ID}. Gifts sent in the call go to that user, with the call's id when an RTC
 * engine runs.
 */
public class CallRoomViewModel extends ViewModel {
    public static final String KEY_USER_ID = "userId";

    private final long userId;

    public CallRoomViewModel(SavedStateHandle state) {
        Long id = state.get(KEY_USER_ID);
        userId = id != null ? id : -1;
    }

    public long getUserId() {
        return userId;
    }

    /**
     * Buys num gifts with diamonds for the other user. price is the unit price the gift panel
     * showed; the server charges its own.
     */
    public Single<GiftShopBean> sendGiftByShop(long giftId, int num, double price) {
        return MoLiaoRepository.getInstance().giftShop(new GiftParams(callId(), 0, num, giftId, userId));
    }

    /**
     * Sends num gifts from the bag to the other user.
     */
    public Single<GiftBagBean> sendGiftByBag(long giftId, int num) {
        return MoLiaoRepository.getInstance().giftBag(userId, giftId, num, 0);
    }

    private static String callId() {
        RtcEngine rtcEngine = VoiceSDKAgora.getInstance().getRtcEngine();
        return rtcEngine != null ? rtcEngine.getCallId() : null;
    }
}
