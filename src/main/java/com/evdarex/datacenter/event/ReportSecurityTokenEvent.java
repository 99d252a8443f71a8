package com.evdarex.datacenter.event;

/**
 * A response carried a bizId header that the security SDK reports.
 */
public class ReportSecurityTokenEvent {
    private final String bizId;

    public ReportSecurityTokenEvent(String bizId) {
        this.bizId = bizId;
    }

    public String getBizId() {
        return bizId;
    }
}
