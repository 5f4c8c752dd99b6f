// Stand-in for Umeng's MobclickAgent: records the events it is handed; the real analytics service is not rebuilt here.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
    /** Every event received, as "id|params", oldest first. */
    public static final List<String> events = new ArrayList<String>();

    public static void setDebugMode(boolean debug) {
    }

    public static void openActivityDurationTrack(boolean track) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void onEvent(Context context, String id) {
        onEvent(context, id, null);
    }

    public static void onEvent(Context context, String id, Map<String, String> params) {
        events.add(id + "|" + params);
    }
}
