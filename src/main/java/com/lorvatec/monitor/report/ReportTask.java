/*
 * Builds the report JSON from ReportBuilder's parameters plus the four record arrays. It gzips and
 * Base64-encodes the JSON into SettingsStore, runs an UploadTask and waits for it to finish, then
 * passes the cached server reply to builder.handleResponse.
 */
package com.lorvatec.monitor.report;

import android.content.Context;

import com.lorvatec.monitor.AgentConfig;
import com.lorvatec.monitor.codec.ParamUtils;
import com.lorvatec.monitor.upload.UploadTask;
import com.lorvatec.monitor.util.Logger2;
import com.lorvatec.monitor.util.SettingsStore;

import org.json.JSONObject;

/**
 * 组合上报数据，gzip后上传，并处理返回结果
 */
class ReportTask implements Runnable {

    private final ReportBuilder builder;

    ReportTask(ReportBuilder builder) {
        this.builder = builder;
    }

    @Override
    public void run() {
        Context context = builder.context;
        try {
            JSONObject report = builder.buildParams();
            report.put("PageTime", builder.buildPageTimeArray());
            report.put("ActivityTime", builder.buildActivityTimeArray());
            report.put("PageInfoTime", builder.buildPageRecordArray());
            report.put("Event", builder.buildEventArray());
            // The payload is stored in preferences under gzipData; the UploadTask below receives
            // only the context.
            SettingsStore.getInstance(context).saveGzipData(ParamUtils.gzip(report.toString()));
            // 等待上传完成，返回结果由UploadTask存入ResponseCache
            new UploadTask(context).execute().get();
            // Reads the reply back from ResponseCache instead of taking it from the task's result.
            builder.handleResponse(ResponseCache.getInstance(context).getResponse());
        } catch (Exception e) {
            // Any failure is only logged, including JSON building, gzip, upload or an interrupted
            // wait, and handleResponse is then skipped for this run.
            Logger2.log(AgentConfig.LOG_TAG, "上报失败: " + e);
        }
    }
}
