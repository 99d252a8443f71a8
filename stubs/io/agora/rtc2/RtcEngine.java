/*
 * Stand-in for Agora's RTC engine (io.agora.rtc2; native, cannot run on a JVM): only the type, so
 * code can ask an engine of a running call for its call id. No engine exists here.
 */
package io.agora.rtc2;

public abstract class RtcEngine {
    /** Id of the current call. */
    public abstract String getCallId();
}
