package com.evdarex.common.services;

import android.text.TextUtils;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.config.IConfigProvider;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.event.PrivacyAgreedEvent;
import com.evdarex.datacenter.repository.CommonRepository;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The device headers every request carries (platform, app version, channel, device id). The
 * device id may be read only after the user agreed to the privacy policy, so the headers are put
 * into {@link DataCenter} then. Registers itself on {@link CommonRepository}'s bus.
 */
public class HttpHeaderImpl {
    private static volatile HttpHeaderImpl sInstance;

    public static HttpHeaderImpl getInstance() {
        if (sInstance == null) {
            synchronized (HttpHeaderImpl.class) {
                if (sInstance == null) {
                    sInstance = new HttpHeaderImpl();
                }
            }
        }
        return sInstance;
    }

    public static final String HEADER_PLATFORM = "platform";
    public static final String HEADER_VERSION = "version";
    public static final String HEADER_CHANNEL = "channel";
    public static final String HEADER_DEVICE_ID = "deviceId";

    private HttpHeaderImpl() {
        if (CommonRepository.getInstance().isPrivacyAgreed()) {
            putHeaders();
        } else {
            CommonRepository.getInstance().getEventBus().register(this);
        }
    }

    private void putHeaders() {
        putHeader(HEADER_PLATFORM, "android");
        putHeader(HEADER_VERSION, AppUtils.getAppVersionName());
        IConfigProvider configProvider = CentralHub.getService(IConfigProvider.class);
        if (configProvider != null) {
            putHeader(HEADER_CHANNEL, configProvider.getLocalConfig().getChannelCode());
        }
        putHeader(HEADER_DEVICE_ID, DeviceUtils.getUniqueDeviceId());
    }

    /**
     * A value that is not known (no version name, no channel) is left out.
     */
    private static void putHeader(String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            DataCenter.getInstance().putHttpHeader(key, value);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPrivacyAgreed(PrivacyAgreedEvent event) {
        putHeaders();
    }
}
