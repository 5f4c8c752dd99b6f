/*
 * When run, stores the session start record through DatabaseManager. With an empty end time,
 * saveActivityTime inserts it as a new row, and no report is triggered.
 */
package com.lorvatec.monitor.report;

import com.lorvatec.monitor.db.DatabaseManager;

/**
 * 保存会话开始记录(结束时间为空)
 */
class OpenTimeUploadTask implements Runnable {

    private final AppSessionTimer timer;
    private final ActivityTimeRecord record;

    OpenTimeUploadTask(AppSessionTimer timer, ActivityTimeRecord record) {
        this.timer = timer;
        this.record = record;
    }

    @Override
    public void run() {
        DatabaseManager.getInstance(timer.context).saveActivityTime(record);
    }
}
