/*
 * Records the start and end times of an app session and hands each as an ActivityTimeRecord to an
 * upload task on the agent's executor. recordOpenTime saves the current time through SettingsStore
 * and then queues an open record whose end time is empty. recordCloseTime reads that saved value
 * back and queues a close record with the current time as its end. Because the start time is read
 * back from storage, a close is paired with the most recently saved open even when the timer
 * instance has been replaced. Both tasks receive this instance along with the record.
 */
package com.lorvatec.monitor.report;

import android.content.Context;

import com.lorvatec.monitor.LorvatecMonitorAgent;
import com.lorvatec.monitor.util.SettingsStore;
import com.lorvatec.monitor.util.TimeUtils;

/**
 * AppSessionTimer应用启动时间
 * 应用会话开始时间，结束时间的计算
 */
public class AppSessionTimer {
    /**
     * Singleton; a call with another context (a new Application) makes a new instance.
     */
    private static AppSessionTimer instance = null;

    /**
     * getInstance compares this by reference to decide whether the shared instance must be
     * rebuilt.
     */
    Context context = null;

    PageRecord pageRecord = null;

    /**
     * 启动页面或应用开始时间
     */
    private long openTime = 0;
    /**
     * 启动页面或应用结束时间
     */
    private long closeTime = 0;

    /**
     * 启动页面或应用开始时间,存放到持久化数据中的key
     */
    final String openTimeKey = "applicationOpenTime";

    private int maxCount = 100;

    public AppSessionTimer(Context context) {
        super();
        this.context = context;
    }

    public static synchronized AppSessionTimer getInstance(Context context) {

        // Any different Context object, even for the same app, replaces the shared instance and
        // drops its fields.
        if (instance == null || instance.context != context) {
            instance = new AppSessionTimer(context);
        }
        return instance;
    }

    /**
     * 上传开始时间
     */
    private void uploadOpenTime(ActivityTimeRecord activityTimeRecord) {
        OpenTimeUploadTask openTimeUploadTask = new OpenTimeUploadTask(this,activityTimeRecord);
        LorvatecMonitorAgent.EXECUTOR.execute(openTimeUploadTask);
    }
    /**
     * 上传结束时间
     */
    private void uploadCloseTime(ActivityTimeRecord activityTimeRecord) {
        CloseTimeUploadTask closeTimeUploadTask = new CloseTimeUploadTask(this,activityTimeRecord);
        LorvatecMonitorAgent.EXECUTOR.execute(closeTimeUploadTask);
    }

    /**
     * 记录开始时间并上传
     */
    public void recordOpenTime() {
        long currentTime = TimeUtils.getCurrentTime();
        /*
         * 开始时间同时持久化保存,供记录结束时间时读取
         */
        SettingsStore.saveOpenTime(context,currentTime);
        ActivityTimeRecord activityTimeRecord = new ActivityTimeRecord();
        // The open record carries an empty end time; only the close record supplies both times.
        String endTime = "";
        // The long is sent as its decimal text, e.g. 1700000000000 becomes "1700000000000".
        activityTimeRecord.setStartTime(currentTime+"");
        activityTimeRecord.setEndTime(endTime);
        // Each call queues its task on the agent's single thread, so open and close uploads run in
        // call order.
        uploadOpenTime(activityTimeRecord);
    }
    /**
     * 读取保存的开始时间,记录结束时间并上传
     */
    public void recordCloseTime() {
        // Reads the start time saved by recordOpenTime, so the pairing survives a new instance
        // created for another context.
        openTime = SettingsStore.getOpenTime(context);
        ActivityTimeRecord activityTimeRecord = new ActivityTimeRecord();

        activityTimeRecord.setStartTime(openTime+"");
        activityTimeRecord.setEndTime(System.currentTimeMillis()+"");
        uploadCloseTime(activityTimeRecord);
    }
}
