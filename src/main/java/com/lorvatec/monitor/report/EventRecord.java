/*
 * Immutable event row holding code, happen time, name and parameter string.
 * DatabaseManager.getEventList builds it from columns 1 to 4 of the event table, in that order.
 */
package com.lorvatec.monitor.report;

/**
 * 事件记录
 */
public class EventRecord {
    private final String eventCode;
    private final String happenTime;
    private final String eventName;
    private final String eventParams;

    public EventRecord(String eventCode, String happenTime, String eventName, String eventParams) {
        this.eventCode = eventCode;
        this.happenTime = happenTime;
        this.eventName = eventName;
        this.eventParams = eventParams;
    }

    public String getEventCode() {
        return eventCode;
    }

    public String getHappenTime() {
        return happenTime;
    }

    public String getEventName() {
        return eventName;
    }

    public String getEventParams() {
        return eventParams;
    }
}
