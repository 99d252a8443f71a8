package com.evdarex.centralhub.services.config;

public interface IConfigProvider {
    LocalConfig getLocalConfig();

    /**
     * The tone a user has before recording one, or null.
     */
    DefaultToneBean getDefaultTone();

    interface LocalConfig {
        String getChannelCode();

        boolean getEnableThirdShare();
    }

    interface DefaultToneBean {
        String getName();

        int getDuration();

        String getPath();
    }
}
