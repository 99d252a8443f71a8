package com.evdarex.datacenter;

/**
 * The voice (RTC) SDK the app hands to DataCenter.
 */
public interface IVoiceSDK {
}
