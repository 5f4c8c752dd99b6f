/*
 * Turns a map of page data into a PageRecord and queues an upload task for it. savePageInfo reads
 * the package, class, start time, from-page and to-page entries under short string keys and stamps
 * the end time with the current time. It stores the result in pageRecord and hands this store to a
 * PageRecordUploadTask on the agent's executor. The task receives the store, whose pageRecord
 * field holds the latest record built.
 */
package com.lorvatec.monitor.report;

import android.content.Context;

import com.lorvatec.monitor.LorvatecMonitorAgent;
import com.lorvatec.monitor.util.TimeUtils;

import java.util.Map;

/**
 * PageRecordStore页面源数据存储
 */
public class PageRecordStore {

    /**
     * Singleton; a call with another context (a new Application) makes a new instance.
     */
    private static PageRecordStore instance = null;

    Context context = null;

    PageRecord pageRecord = null;

    public PageRecordStore(Context context) {
        super();
        this.context = context;
    }

    public static synchronized PageRecordStore getInstance(Context context) {

        if (instance == null || instance.context != context) {
            instance = new PageRecordStore(context);
        }
        return instance;
    }

    public void savePageInfo(Map activityMsg) {

        // An empty map is ignored: no record is built and nothing is queued.
        if (activityMsg.size() != 0) {
            pageRecord = new PageRecord();

            // Each value is cast to String, so a non-String value under these keys throws
            // ClassCastException. Absent keys give null, and null from/to pages become "null" in
            // PageRecord.
            String packageName = (String) activityMsg.get("PN");
            String className = (String) activityMsg.get("CT");
            String startTime = (String) activityMsg.get("PST");
            String fromPage = (String) activityMsg.get("FP");
            String toPage = (String) activityMsg.get("TP");
            // The end time is taken when the record is saved, not read from the map.
            String endTime = String.valueOf(TimeUtils.getCurrentTime());
            pageRecord.setPackageName(packageName);
            pageRecord.setClassName(className);
            pageRecord.setStartTime(startTime);
            pageRecord.setFromPage(fromPage);
            pageRecord.setToPage(toPage);
            pageRecord.setEndTime(endTime);

            // Each non-empty call replaces pageRecord and queues an upload task on the agent's thread.
            PageRecordUploadTask pageRecordUploadTask = new PageRecordUploadTask(this);
            LorvatecMonitorAgent.EXECUTOR.execute(pageRecordUploadTask);

        }

    }

}
