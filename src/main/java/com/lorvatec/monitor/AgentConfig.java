/*
 * Holds process-wide monitor settings: the app key and channel filled in at initialisation, the
 * log tag, and the debug and release report endpoints.
 */
package com.lorvatec.monitor;

/**
 * 监测配置
 */
public class AgentConfig {

    public static String AppKey = "";

    public static String Channel = "";

    public static final String LOG_TAG = "LorvatecMonitor";

    public static final String DEBUG_URL = "http://api.analytics.example/monitor/debug";

    public static final String RELEASE_URL = "http://api.analytics.example/monitor/report";
}
