package com.evdarex.sliao.sdk;

import com.evdarex.datacenter.IAudioIdentifySDK;

/**
 * The app's audio identification SDK. The data layer asks nothing of it: voice identification
 * is a screen of the larger app that this code does not hold.
 */
public class AudioIdentifySDKImpl implements IAudioIdentifySDK {
}
