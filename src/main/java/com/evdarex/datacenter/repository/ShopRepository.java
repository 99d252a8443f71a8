/*
 * Loads virtual mall goods and shapes them for the shop. Each method issues one request and maps
 * its GoodsBean into item beans. goods() turns a possibly null goods array into a list, so an
 * absent array yields an empty item list rather than an error. The maximum charge amount comes
 * from the separate recharge Api, which is why that class is written with its full package.
 */
package com.evdarex.datacenter.repository;

import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.recharge.beans.MaxChargeAmountBean;
import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.Api;
import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans.GetGoodsParam;
import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans.GoodsBean;
import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans.GoodsInfoBean;
import com.evdarex.datacenter.repository.beans.DiscountRechargeShopItemBean;
import com.evdarex.datacenter.repository.beans.RechargeShopItemBean;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The shop: recharge, VIP and discount goods.
 */
public class ShopRepository extends BaseRepository {
    /**
     * The shops of the virtual mall: recharge packages, VIP goods, and the discounted recharges
     * offered to users who have recharged before.
     */
    static final int SHOP_RECHARGE = 1;
    static final int SHOP_VIP = 2;
    static final int SHOP_DISCOUNT_RECHARGE = 5;

    private static volatile ShopRepository sInstance;

    public static ShopRepository getInstance() {
        if (sInstance == null) {
            synchronized (ShopRepository.class) {
                if (sInstance == null) {
                    sInstance = new ShopRepository();
                }
            }
        }
        return sInstance;
    }

    private ShopRepository() {
    }

    /**
     * 优惠充值所能替代的最大充值金额
     */
    public Single<MaxChargeAmountBean> getMaxChargeAmount() {
        return com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.recharge.Api.maxChargeAmount();
    }

    /**
     * 优惠充值项（只对充值过的用户）
     */
    public Single<List<DiscountRechargeShopItemBean>> getDiscountRechargeShopItems() {
        return Api.goodsPurchasedOnly(SHOP_DISCOUNT_RECHARGE).map(bean -> {
            List<DiscountRechargeShopItemBean> items = new ArrayList<>();
            for (GoodsInfoBean goods : goods(bean)) {
                // A missing original price falls back to the current price. For example, price 30
                // with no original price gives originPrice 30, so both prices are equal.
                double originPrice = goods.getOriginalPrice() != null ? goods.getOriginalPrice() : goods.getPrice();
                items.add(new DiscountRechargeShopItemBean(goods.getId(), goods.getName(), goods.getPrice(), originPrice));
            }
            return items;
        });
    }

    /**
     * 首充优惠充值项（只对未充值过的用户）
     */
    public Single<List<RechargeShopItemBean>> getFirstRechargeDiscountRechargeShopItems() {
        // Queries the un-purchased goods of the plain recharge shop and maps them through the
        // shared converter.
        return Api.goodsUnPurchaseOnly(SHOP_RECHARGE).map(ShopRepository::toRechargeShopItems);
    }

    /**
     * VIP商品
     */
    public Single<GoodsBean> getVIPShopItems() {
        // Filters by the single shop id SHOP_VIP; the second parameter is left null, and the raw
        // GoodsBean is returned without conversion.
        return Api.getGoods(new GetGoodsParam(Collections.singletonList(SHOP_VIP), null));
    }

    /**
     * Visible within the package. Unlike the discount mapping, a null original price is passed
     * through as it is.
     */
    static List<RechargeShopItemBean> toRechargeShopItems(GoodsBean bean) {
        List<RechargeShopItemBean> items = new ArrayList<>();
        for (GoodsInfoBean goods : goods(bean)) {
            items.add(new RechargeShopItemBean(goods.getId(), goods.getName(), goods.getPrice(),
                    goods.getOriginalPrice(), goods.getLabel(), goods.getDesc()));
        }
        return items;
    }

    /**
     * Copies the goods array into a new list; a null array yields an empty list.
     */
    private static List<GoodsInfoBean> goods(GoodsBean bean) {
        List<GoodsInfoBean> goods = new ArrayList<>();
        if (bean.getGoods() != null) {
            Collections.addAll(goods, bean.getGoods());
        }
        return goods;
    }
}
