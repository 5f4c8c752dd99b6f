// Stand-in for TalkingData's TCAgent: records the events it is handed; the real analytics service is not rebuilt here.
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TCAgent {
    public static boolean LOG_ON;
    /** Every event received, as "id|label|params", oldest first. */
    public static final List<String> events = new ArrayList<String>();

    /**
     * Does nothing in this stub, whereas TalkingData's init starts its SDK; here events are only
     * kept in the events list.
     */
    public static void init(Context context) {
    }

    public static void setReportUncaughtExceptions(boolean report) {
    }

    public static void onEvent(Context context, String id) {
        onEvent(context, id, null, null);
    }

    public static void onEvent(Context context, String id, String label) {
        onEvent(context, id, label, null);
    }

    public static void onEvent(Context context, String id, String label, Map<String, ?> params) {
        String event = id + "|" + label + "|" + params;
        events.add(event);
        if (LOG_ON) {
            Log.d("TCAgent", event);
        }
    }

    public static void onPageStart(Context context, String page) {
    }

    public static void onPageEnd(Context context, String page) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
