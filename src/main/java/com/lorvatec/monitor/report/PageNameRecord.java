/*
 * Immutable pair of a page class name and a time string, read by DatabaseManager.getPageTimeList
 * from the page_time table.
 */
package com.lorvatec.monitor.report;

/**
 * 页面停留时间记录
 */
public class PageNameRecord {
    private final String className;
    private final String pageTime;

    public PageNameRecord(String className, String pageTime) {
        this.className = className;
        this.pageTime = pageTime;
    }

    public String getClassName() {
        return className;
    }

    public String getPageTime() {
        return pageTime;
    }
}
