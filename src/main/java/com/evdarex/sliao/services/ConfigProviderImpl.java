/*
 * Supplies the settings fixed in this build through IConfigProvider. A lazily created singleton
 * hands out one shared LocalConfig holding the channel code and the third-party share switch. It
 * builds a new DefaultToneBean on each getDefaultTone() call. Every value comes from a constant
 * except the tone's display name, which is read from string resources at call time, so it follows
 * the current locale.
 */
package com.evdarex.sliao.services;

import com.blankj.utilcode.util.StringUtils;
import com.evdarex.centralhub.services.config.IConfigProvider;
import com.evdarex.sliao.R;

/**
 * The settings this build of the app brings along: its distribution channel, whether sharing to
 * other apps is offered, and the voice tone a user has before recording one (a downloadable
 * resource).
 */
public class ConfigProviderImpl implements IConfigProvider {
    private static final String CHANNEL_CODE = "official";
    private static final boolean ENABLE_THIRD_SHARE = true;
    private static final String DEFAULT_TONE_PATH = "tones/default_tone.wav";
    /**
     * Reported as the tone's duration as is; the file at DEFAULT_TONE_PATH is never measured.
     */
    private static final int DEFAULT_TONE_DURATION = 3;
    /**
     * volatile, so the double-checked lock in getInstance hands other threads only a fully built
     * instance.
     */
    private static volatile ConfigProviderImpl sInstance;

    public static ConfigProviderImpl getInstance() {
        if (sInstance == null) {
            synchronized (ConfigProviderImpl.class) {
                if (sInstance == null) {
                    sInstance = new ConfigProviderImpl();
                }
            }
        }
        return sInstance;
    }

    private ConfigProviderImpl() {
    }

    /**
     * Created once per instance and returned unchanged by getLocalConfig, so every caller shares
     * this one object.
     */
    private final LocalConfig mLocalConfig = new LocalConfig() {
        @Override
        public String getChannelCode() {
            return CHANNEL_CODE;
        }

        @Override
        public boolean getEnableThirdShare() {
            return ENABLE_THIRD_SHARE;
        }
    };

    @Override
    public LocalConfig getLocalConfig() {
        return mLocalConfig;
    }

    @Override
    public DefaultToneBean getDefaultTone() {
        // A new anonymous bean on every call; nothing is cached, so the name lookup runs again
        // each time.
        return new DefaultToneBean() {
            @Override
            public String getName() {
                return StringUtils.getString(R.string.app_default_tone_name);
            }

            @Override
            public int getDuration() {
                return DEFAULT_TONE_DURATION;
            }

            @Override
            public String getPath() {
                return DEFAULT_TONE_PATH;
            }
        };
    }
}
