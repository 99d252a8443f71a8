package com.evdarex.datacenter.repository;

import android.content.Context;
import android.media.AudioManager;

import androidx.annotation.Nullable;

import com.evdarex.core.Optional;
import com.blankj.utilcode.util.Utils;

import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.MQTTEvent;
import com.evdarex.datacenter.http.modules.business.voice.room.box.beans.CreateBean;
import com.evdarex.datacenter.http.modules.business.voice.room.box.beans.ListBean;
import com.evdarex.datacenter.http.modules.business.voice.room.box.beans.OpenLogsBean;
import com.evdarex.datacenter.http.modules.business.voice.room.egg.beans.BuyHammerBean;
import com.evdarex.datacenter.http.modules.business.voice.room.egg.beans.ExchangeBean;
import com.evdarex.datacenter.proxy.SelfInfoProxy;
import com.evdarex.datacenter.repository.beans.VoiceRoomBoxGiftListBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomEggAllLogsBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomEggConfigItemBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomEggHammerGoodsInfoBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomEggLogsBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomEggSmashBean;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.Single;

import java.util.List;

/**
 * The voice room the self user is in; the pushed notifications of that room are posted on this
 * bus.
 */
public class VoiceRoomRepository extends BaseRepository {
    private static volatile VoiceRoomRepository sInstance;

    public static VoiceRoomRepository getInstance() {
        if (sInstance == null) {
            synchronized (VoiceRoomRepository.class) {
                if (sInstance == null) {
                    sInstance = new VoiceRoomRepository();
                }
            }
        }
        return sInstance;
    }

    @Nullable
    private volatile String mRoomId;

    private VoiceRoomRepository() {
        VerifyRepository.getInstance().getEventBus().register(this);
    }

    /**
     * Plays the room's voices through the loudspeaker.
     */
    public Single<Boolean> enableSpeaker() {
        return setSpeakerphoneOn(true);
    }

    /**
     * Plays the room's voices through the earpiece.
     */
    public Single<Boolean> enableEarpiece() {
        return setSpeakerphoneOn(false);
    }

    /**
     * Fails when the device keeps the other route.
     */
    private Single<Boolean> setSpeakerphoneOn(boolean on) {
        return Single.fromCallable(() -> {
            AudioManager audioManager = (AudioManager) Utils.getApp().getSystemService(Context.AUDIO_SERVICE);
            audioManager.setSpeakerphoneOn(on);
            if (audioManager.isSpeakerphoneOn() != on) {
                throw new IllegalStateException(on ? "无法切换到扬声器" : "无法切换到听筒");
            }
            return true;
        });
    }

    @Subscribe
    public void onLogout(LogoutEvent event) {
        mRoomId = null;
    }

    /**
     * Room notifications only matter inside a room.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onMQTTTNotify(MQTTEvent event) {
        if (mRoomId != null) {
            getEventBus().post(event);
        }
    }

    /**
     * The prizes of the egg pool of a hammer type (0 golden, 1 silver, 2 copper).
     */
    public Single<List<VoiceRoomEggConfigItemBean>> getEggConfigs(int hammerType) {
        return com.evdarex.datacenter.http.modules.business.voice.room.egg.Api.configs(hammerType)
                .map(r -> r.getConfigs());
    }

    public Single<VoiceRoomEggHammerGoodsInfoBean> getEggHammerGoodsInfo(int hammerType) {
        return com.evdarex.datacenter.http.modules.business.voice.room.egg.Api.hammerGoods(hammerType);
    }

    /**
     * Buys num hammers with diamonds; the diamonds left become the self user's balance.
     */
    public Single<BuyHammerBean> buyEggHammer(int hammerType, long goodsId, int num) {
        return com.evdarex.datacenter.http.modules.business.voice.room.egg.Api.buyHammer(hammerType, goodsId, num)
                .map(r -> {
                    SelfInfoProxy.getInstance().setDiamond(r.getBalance());
                    return r;
                });
    }

    /**
     * How many hammers of the type the self user holds.
     */
    public Single<Integer> getEggHammerNum(int hammerType) {
        return com.evdarex.datacenter.http.modules.business.voice.room.egg.Api.hammerNum(hammerType)
                .map(r -> r.getNum());
    }

    /**
     * Smashes num eggs with hammers of the type; the prizes go into the bag.
     */
    public Single<VoiceRoomEggSmashBean> eggSmash(int hammerType, int num) {
        return com.evdarex.datacenter.http.modules.business.voice.room.egg.Api.smash(hammerType, num);
    }

    /**
     * A page of the self user's prizes of the hammer type.
     *
     * @param lastId id of the last log of the previous page, or null for the first page
     */
    public Single<VoiceRoomEggLogsBean> eggLogs(@Nullable Long lastId, int pageSize, int hammerType) {
        return com.evdarex.datacenter.http.modules.business.voice.room.egg.Api.logs(lastId, pageSize, hammerType);
    }

    /**
     * Today's prizes of every user for the hammer type, the most valuable first.
     */
    public Single<VoiceRoomEggAllLogsBean> eggAllLogs(int hammerType) {
        return com.evdarex.datacenter.http.modules.business.voice.room.egg.Api.allLogs(hammerType);
    }

    /**
     * Exchanges num of a bag gift for diamonds; the diamonds after it become the self user's
     * balance.
     */
    public Single<ExchangeBean> exchangeKnapsackGift(long giftId, int num) {
        return com.evdarex.datacenter.http.modules.business.voice.room.egg.Api.exchange(giftId, num)
                .map(r -> {
                    SelfInfoProxy.getInstance().setDiamond(r.getBalance());
                    return r;
                });
    }

    /**
     * The gifts a treasure box can be filled with.
     */
    public Single<VoiceRoomBoxGiftListBean> boxGiftList() {
        return com.evdarex.datacenter.http.modules.business.voice.room.box.Api.gifts();
    }

    /**
     * Creates a treasure box of ten of the gift, paid with ten times its price in diamonds.
     */
    public Single<Optional<CreateBean>> boxCreate(Long giftId) {
        return com.evdarex.datacenter.http.modules.business.voice.room.box.Api.create(giftId);
    }

    /**
     * The treasure boxes created, newest first.
     */
    public Single<ListBean> boxList() {
        return com.evdarex.datacenter.http.modules.business.voice.room.box.Api.list();
    }

    /**
     * Who opened the box and with what luck.
     */
    public Single<OpenLogsBean> boxOpenLogs(long boxId) {
        return com.evdarex.datacenter.http.modules.business.voice.room.box.Api.openLogs(boxId);
    }
}
