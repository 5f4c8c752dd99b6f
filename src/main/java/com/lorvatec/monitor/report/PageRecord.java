/*
 * Holds one page visit: package and class name, start and end times as strings, and the pages
 * moved from and to. The setters for the from and to pages turn null or empty input into the
 * literal text "null". Once set, those two fields are therefore never null, while the other fields
 * keep whatever they are given.
 */
package com.lorvatec.monitor.report;

import android.text.TextUtils;

/**
 * PageRecord页面数据组合
 */

public class PageRecord {
    private String packageName;
    private String className;
    private String startTime;
    private String fromPage;
    private String toPage;
    private String endTime;

	public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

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

    public String getFromPage() {
        return fromPage;
    }

    public void setFromPage(String fromPage) {
        // TextUtils.isEmpty is true for both null and "", so either becomes the four-letter string
        // "null", which later goes into the report unchanged.
        if (TextUtils.isEmpty(fromPage)) {

            this.fromPage = "null";
        } else {
            this.fromPage = fromPage;
        }
        
    }

    public String getToPage() {
        return toPage;
    }

    public void setToPage(String toPage) {
        // Same rule as setFromPage.
        if (TextUtils.isEmpty(toPage)) {
            
            this.toPage = "null";
        } else {
            this.toPage = toPage;
        }
        
    }

}
