package com.evdarex.datacenter.repository;

/**
 * The shop: recharge, VIP and discount goods.
 */
public class ShopRepository extends BaseRepository {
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
}
