/*
 * Serves voice-side data as RxJava Singles, mostly passing requests straight through to HTTP APIs.
 * The voice config is cached after its first successful fetch. Each of the three gift shop queries
 * starts from that config, picks a set of gift ids from it, and turns the discounted goods for
 * those ids into shop items. Recharge chains order submission into payment. Config change events
 * received here are reposted on this repository's own bus so its subscribers get them.
 */
package com.evdarex.datacenter.repository;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.event.AdventureConfigChangedEvent;
import com.evdarex.datacenter.event.VoiceConfigChangedEvent;
import com.evdarex.datacenter.event.VoiceRoomConfigChangedEvent;
import com.evdarex.datacenter.http.modules.base.paywithdraw.pay.beans.ChannelsBean;
import com.evdarex.datacenter.http.modules.base.paywithdraw.pay.beans.OrderStateBean;
import com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.beans.PayOrderBean;
import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans.GetGoodsParam;
import com.evdarex.datacenter.repository.beans.LiaoBi2DiamondExchangeItemBean;
import com.evdarex.datacenter.repository.beans.RechargeChannelBean;
import com.evdarex.datacenter.repository.beans.RechargeShopItemBean;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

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
    /**
     * Volatile so that a thread reading a non-null instance outside the lock sees it fully
     * constructed. The second null check inside the lock stops two threads that both passed the
     * first check from building two instances.
     */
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

    /**
     * Null until the first successful config fetch; a failed fetch leaves it null, so the next
     * call tries the network again.
     */
    private volatile ConfigBean mConfig;

    private VoiceRepository() {
    }

    /**
     * The voice config fetched before, else fetched now.
     */
    public Single<ConfigBean> getConfigPreferLocal() {
        // Read into a local once so the null check and the returned value refer to the same
        // config.
        ConfigBean config = mConfig;
        if (config != null) {
            return Single.just(config);
        }
        return com.evdarex.datacenter.http.modules.business.voice.hall.common.Api.getConfig()
                .map(r -> {
                    // Caching happens inside map, so it takes place only when a subscriber runs
                    // the request and the request succeeds.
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
                    // Example: gifts 1, 2, 3, 4 with permanent ids [2] and limited-time ids [4]
                    // give [1, 3], in the config's gift order. A null id list counts as empty, so
                    // with both lists null every gift is kept.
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
        // A null permanent id list yields an empty shop list without any goods request.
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

    /**
     * Lets a missing id list behave like an empty one instead of failing with a
     * NullPointerException.
     */
    private static List<Long> orEmpty(@Nullable List<Long> giftIds) {
        return giftIds != null ? giftIds : Collections.emptyList();
    }

    /**
     * The goods of those of giftIds the shop sells, each with its gift from the config.
     */
    private Single<List<GiftShopItemBean>> getGiftShopItems(ConfigBean config, List<Long> giftIds) {
        // No ids means nothing to price, so an empty list is returned without a request.
        if (giftIds.isEmpty()) {
            return Single.just(new ArrayList<>());
        }
        return com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.Api
                .giftGoodsWithDiscount(giftIds)
                .map(r -> {
                    List<GiftShopItemBean> items = new ArrayList<>();
                    // Items follow the order of the goods in the response, not the order of
                    // giftIds.
                    for (GoodsInfoBean goods : r.getGoods()) {
                        // Each goods entry is matched to its gift through the id of its first
                        // item; goods whose gift is not in the config are skipped.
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
        // Reposts the event unchanged on the bus returned by getEventBus(), so subscribers of this
        // repository receive it.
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

    /**
     * 充值项
     */
    public Single<List<RechargeShopItemBean>> getRechargeShopItems() {
        // Requests goods for the single shop ShopRepository.SHOP_RECHARGE and converts them with
        // ShopRepository.toRechargeShopItems.
        return com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.Api
                .getGoods(new GetGoodsParam(Collections.singletonList(ShopRepository.SHOP_RECHARGE), null))
                .map(ShopRepository::toRechargeShopItems);
    }

    /**
     * 充值渠道；type 即渠道的 channelType
     */
    public Single<List<RechargeChannelBean>> getRechargeChannels() {
        return com.evdarex.datacenter.http.modules.base.paywithdraw.pay.Api.channels().map(bean -> {
            List<RechargeChannelBean> channels = new ArrayList<>();
            // A response without a channel list gives an empty list rather than an error.
            if (bean.getChannels() != null) {
                for (ChannelsBean.ChannelBean channel : bean.getChannels()) {
                    // channelType arrives as text and is parsed to the int type. A value that is
                    // not a number makes Integer.parseInt throw, which fails the whole Single.
                    channels.add(new RechargeChannelBean(channel.getId(), Integer.parseInt(channel.getChannelType()),
                            channel.getChannelName(), channel.getAccountName(), channel.getGzhQrCode()));
                }
            }
            return channels;
        });
    }

    /**
     * 充值：为 userId（null 为自己）下一个 itemId 的订单，再用渠道 channelId 支付它
     */
    public Single<PayOrderBean> recharge(String packageName, long itemId, int channelId, String channelType, Long userId) {
        // Orders a quantity of one. The payment request is made only after the order succeeds, and
        // it uses the order id the order returns, so a failed order means no payment is attempted.
        // userId is passed through as given, including null.
        return com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.Api.submitOrder(itemId, 1, channelType, userId)
                .flatMap(order -> com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.Api
                        .payOrder(packageName, order.getOrderId(), channelId, null));
    }

    /**
     * 上报支付结果：1 成功，0 取消，2 失败
     */
    public Single<Optional<Object>> rechargeNotify(long orderId, int state) {
        return com.evdarex.datacenter.http.modules.base.paywithdraw.pay.Api.notify(orderId, state);
    }

    /**
     * 订单的支付状态
     */
    public Single<OrderStateBean> orderState(long orderId) {
        return com.evdarex.datacenter.http.modules.base.paywithdraw.pay.Api.orderState(orderId);
    }

    /**
     * 聊币兑换钻石的兑换项
     */
    public Single<LiaoBi2DiamondExchangeItemBean> getLiaoBi2DiamondExchangeItem() {
        return com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.recharge.Api.liaoBi2DiamondItem();
    }

    /**
     * 用兑换项 itemId 把聊币兑换成 diamond 个钻石
     */
    public Single<Optional<Object>> exchangeLiaoBi2Diamond(long itemId, int diamond) {
        return com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.recharge.Api.liaoBi2DiamondExchange(itemId, diamond);
    }
}
