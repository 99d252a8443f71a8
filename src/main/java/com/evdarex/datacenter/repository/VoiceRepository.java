package com.evdarex.datacenter.repository;

import com.evdarex.datacenter.event.AdventureConfigChangedEvent;
import com.evdarex.datacenter.event.VoiceConfigChangedEvent;
import com.evdarex.datacenter.event.VoiceRoomConfigChangedEvent;

import com.evdarex.datacenter.http.modules.base.user.voice.Api;
import com.evdarex.datacenter.http.modules.base.user.voice.beans.InfoBean;
import androidx.annotation.Nullable;

import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans.GoodsInfoBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.OwnBean;
import com.evdarex.datacenter.repository.beans.GiftShopItemBean;

import io.reactivex.Single;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Voice-side configs, gifts and recharge; config changes are posted on this bus.
 */
public class VoiceRepository extends BaseRepository {
    private static volatile VoiceRepository sInstance;

    public static VoiceRepository getInstance() {
        if (sInstance == null) {
            synchronized (VoiceRepository.class) {
                if (sInstance == null) {
                    sInstance = new VoiceRepository();
                }
            }
        }
        return sInstance;
    }

    private volatile ConfigBean mConfig;

    private VoiceRepository() {
    }

    /**
     * The voice config fetched before, else fetched now.
     */
    public Single<ConfigBean> getConfigPreferLocal() {
        ConfigBean config = mConfig;
        if (config != null) {
            return Single.just(config);
        }
        return com.evdarex.datacenter.http.modules.business.voice.hall.common.Api.getConfig()
                .map(r -> {
                    mConfig = r;
                    return r;
                });
    }

    /**
     * The voice rooms the user owns or manages.
     */
    public Single<OwnBean> getUserManageRoomList(long userId) {
        return com.evdarex.datacenter.http.modules.business.voice.room.common.Api.own(userId);
    }

    /**
     * The gift shop's main tab: the gifts the shop sells other than the permanent and
     * limited-time ones, priced for the self user. userId is the receiver when one is chosen;
     * the prices do not depend on it.
     */
    public Single<List<GiftShopItemBean>> getGiftShopItems(@Nullable Long userId) {
        return getConfigPreferLocal()
                .flatMap(config -> {
                    List<Long> giftIds = new ArrayList<>();
                    for (ConfigBean.GiftBean gift : config.getGifts()) {
                        if (!orEmpty(config.getPermanentGiftIds()).contains(gift.getGiftId())
                                && !orEmpty(config.getInterestingGiftIds()).contains(gift.getGiftId())) {
                            giftIds.add(gift.getGiftId());
                        }
                    }
                    return getGiftShopItems(config, giftIds);
                });
    }

    /**
     * The gift shop's permanent gifts.
     */
    public Single<List<GiftShopItemBean>> getPermanentGiftShopItems() {
        return getConfigPreferLocal()
                .flatMap(config -> getGiftShopItems(config, orEmpty(config.getPermanentGiftIds())));
    }

    /**
     * The gift shop's limited-time gifts.
     */
    public Single<List<GiftShopItemBean>> getInterestingGiftShopItems() {
        return getConfigPreferLocal()
                .flatMap(config -> getGiftShopItems(config, orEmpty(config.getInterestingGiftIds())));
    }

    private static List<Long> orEmpty(@Nullable List<Long> giftIds) {
        return giftIds != null ? giftIds : Collections.emptyList();
    }

    /**
     * The goods of those of giftIds the shop sells, each with its gift from the config.
     */
    private Single<List<GiftShopItemBean>> getGiftShopItems(ConfigBean config, List<Long> giftIds) {
        if (giftIds.isEmpty()) {
            return Single.just(new ArrayList<>());
        }
        return com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.Api
                .giftGoodsWithDiscount(giftIds)
                .map(r -> {
                    List<GiftShopItemBean> items = new ArrayList<>();
                    for (GoodsInfoBean goods : r.getGoods()) {
                        ConfigBean.GiftBean gift = config.getGiftById(goods.getItems()[0].getId());
                        if (gift == null) {
                            continue;
                        }
                        GiftShopItemBean item = new GiftShopItemBean();
                        item.setGift(gift);
                        item.setPrice(goods.getPrice());
                        item.setOriginalPrice(goods.getOriginalPrice());
                        item.setFemaleDiscount(goods.getFemaleDiscount());
                        item.setDisplayGiftFemaleDiscount(goods.getDisplayGiftFemaleDiscount());
                        items.add(item);
                    }
                    return items;
                });
    }

    @Subscribe
    public void onVoiceConfigChanged(VoiceConfigChangedEvent event) {
        getEventBus().post(event);
    }

    @Subscribe
    public void onVoiceRoomConfigChanged(VoiceRoomConfigChangedEvent event) {
        getEventBus().post(event);
    }

    @Subscribe
    public void onAdventureConfigChanged(AdventureConfigChangedEvent event) {
        getEventBus().post(event);
    }

    /**
     * The voice identifications of the users, in their order (an empty url for a user without one).
     */
    public Single<InfoBean> getVoiceIdentifyInfo(List<Long> userIds) {
        return Api.info(userIds);
    }
}
