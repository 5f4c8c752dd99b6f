/*
 * Mutable holder for one session's start and end time strings, passed to
 * DatabaseManager.saveActivityTime and filled in by getActivityTimeList.
 */
package com.lorvatec.monitor.report;

/**
 * 一次会话的开始、结束时间
 */
public class ActivityTimeRecord {
    private String startTime;
    private String endTime;

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
