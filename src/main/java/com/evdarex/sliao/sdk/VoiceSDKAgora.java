package com.evdarex.sliao.sdk;

import androidx.annotation.Nullable;

import com.evdarex.datacenter.IVoiceSDK;

import io.agora.rtc2.RtcEngine;

/**
 * The app's voice SDK over Agora RTC. The engine exists only during a call; the RTC stand-in
 * has none, so here it is always null.
 */
public class VoiceSDKAgora implements IVoiceSDK {
    private static volatile VoiceSDKAgora sInstance;

    @Nullable
    private RtcEngine mRtcEngine;

    public static VoiceSDKAgora getInstance() {
        if (sInstance == null) {
            synchronized (VoiceSDKAgora.class) {
                if (sInstance == null) {
                    sInstance = new VoiceSDKAgora();
                }
            }
        }
        return sInstance;
    }

    private VoiceSDKAgora() {
    }

    /**
     * The engine of the running call, null outside a call.
     */
    @Nullable
    public RtcEngine getRtcEngine() {
        return mRtcEngine;
    }
}
