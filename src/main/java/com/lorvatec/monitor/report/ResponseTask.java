/*
 * When run, tells DatabaseManager to delete the rows up to the ids remembered at the last read,
 * leaving rows saved since then.
 */
package com.lorvatec.monitor.report;

import com.lorvatec.monitor.db.DatabaseManager;

/**
 * 上报成功后删除已上报的记录
 */
class ResponseTask implements Runnable {

    private final ReportBuilder builder;

    ResponseTask(ReportBuilder builder) {
        this.builder = builder;
    }

    @Override
    public void run() {
        DatabaseManager.getInstance(builder.context).deleteReported();
    }
}
