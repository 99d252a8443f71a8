package com.evdarex.sliao.util;

import android.content.Context;

import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;

/**
 * Opens customer service: the help page named by the server config.
 */
public class CustomerServiceHelper {
    private static volatile CustomerServiceHelper sInstance;

    public static CustomerServiceHelper getInstance() {
        if (sInstance == null) {
            synchronized (CustomerServiceHelper.class) {
                if (sInstance == null) {
                    sInstance = new CustomerServiceHelper();
                }
            }
        }
        return sInstance;
    }

    private CustomerServiceHelper() {
    }

    /**
     * title is the page's title; null gives the customer-service one.
     */
    public void toService(Context context, String title) {
        RouterImpl.getInstance().toWeb(context,
                CommonRepository.getInstance().getServerConfigFromLocal().getData().getHelpUrl(),
                title != null ? title : context.getString(R.string.app_mine_customer));
    }
}
