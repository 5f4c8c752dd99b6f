/*
 * Takes PageRecordStore's context and its current page record at construction, and inserts that
 * record into page_record when run on the executor.
 */
package com.lorvatec.monitor.report;

import android.content.Context;

import com.lorvatec.monitor.db.DatabaseManager;

/**
 * 保存页面记录
 */
class PageRecordUploadTask implements Runnable {

    private final Context context;
    // 创建时取下当前记录，之后的savePageInfo不会覆盖它
    private final PageRecord record;

    PageRecordUploadTask(PageRecordStore store) {
        this.context = store.context;
        this.record = store.pageRecord;
    }

    @Override
    public void run() {
        DatabaseManager.getInstance(context).savePageRecord(record);
    }
}
