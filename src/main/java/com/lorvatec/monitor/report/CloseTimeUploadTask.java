/*
 * When run, stores the closing session record through DatabaseManager, which fills in the matching
 * open row or inserts a new one, and then asks ReportBuilder to report the collected data.
 */
package com.lorvatec.monitor.report;

import com.lorvatec.monitor.db.DatabaseManager;

/**
 * 补全会话结束时间，并上报已记录的数据
 */
class CloseTimeUploadTask implements Runnable {

    private final AppSessionTimer timer;
    private final ActivityTimeRecord record;

    CloseTimeUploadTask(AppSessionTimer timer, ActivityTimeRecord record) {
        this.timer = timer;
        this.record = record;
    }

    @Override
    public void run() {
        DatabaseManager.getInstance(timer.context).saveActivityTime(record);
        // Called after the save, so the end time is already in the table when reporting starts.
        ReportBuilder.getInstance(timer.context, "").reportData();
    }
}
