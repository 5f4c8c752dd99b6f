/*
 * Entry point of the monitor. initLorvatec stores the key and channel in AgentConfig and keeps the
 * application Context on a lazily created singleton. After that, onResume and onPause pass session
 * open and close times to AppSessionTimer, and pageInfo passes page maps to PageRecordStore. Until
 * initLorvatec has run, context is null and onResume and onPause do nothing. EXECUTOR is one
 * shared single-thread queue, so tasks submitted to it run one at a time in submission order.
 */
package com.lorvatec.monitor;

import android.content.Context;

import com.lorvatec.monitor.report.AppSessionTimer;
import com.lorvatec.monitor.report.PageRecordStore;

import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 监测入口：会话开始/结束与页面记录
 */
public class LorvatecMonitorAgent {

    /**
     * 数据库读写与上传都在这一条后台线程上按顺序执行
     */
    public static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(1, 1, 0L,
            TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "lorvatec-monitor");
                    // A daemon thread, so a worker waiting on the queue does not hold up JVM
                    // shutdown.
                    thread.setDaemon(true);
                    return thread;
                }
            });

    private static LorvatecMonitorAgent instance = null;

    private Context context;

    public static synchronized LorvatecMonitorAgent getInstance() {
        if (instance == null) {
            instance = new LorvatecMonitorAgent();
        }
        return instance;
    }

    /**
     * 初始化：保存AppKey、渠道和应用Context
     */
    public static void initLorvatec(Context context, String appKey, String channel) {
        AgentConfig.AppKey = appKey;
        AgentConfig.Channel = channel;
        // Keeps the application Context rather than the caller's, so an Activity passed in here is
        // not retained by the singleton.
        getInstance().context = context.getApplicationContext();
    }

    public void onResume() {
        if (context != null) {
            AppSessionTimer.getInstance(context).recordOpenTime();
        }
    }

    public void onPause() {
        if (context != null) {
            AppSessionTimer.getInstance(context).recordCloseTime();
        }
    }

    /**
     * Uses the Context passed in, not the stored one, so this works even before initLorvatec; a
     * null context or map is ignored.
     */
    public void pageInfo(Context context, Map<String, String> pageInfo) {
        if (context != null && pageInfo != null) {
            PageRecordStore.getInstance(context.getApplicationContext()).savePageInfo(pageInfo);
        }
    }
}
