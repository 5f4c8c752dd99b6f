// Stand-in for JPush's JPushInterface: keeps the push on/off state; no push service is rebuilt here.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    /** Sent when the user opens a push's notification; the push's extra JSON rides under EXTRA_EXTRA. */
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.api.NOTIFICATION_OPENED";
    public static final String EXTRA_EXTRA = "cn.jpush.android.api.EXTRA";
    public static boolean initialized;
    public static boolean stopped;

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
        initialized = true;
    }

    public static void stopPush(Context context) {
        stopped = true;
    }

    public static void resumePush(Context context) {
        stopped = false;
    }

    public static boolean isPushStopped(Context context) {
        return stopped;
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
