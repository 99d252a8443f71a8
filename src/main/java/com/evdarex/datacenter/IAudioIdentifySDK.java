package com.evdarex.datacenter;

/**
 * The audio identification SDK the app hands to DataCenter.
 */
public interface IAudioIdentifySDK {
}
