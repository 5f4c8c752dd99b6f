/*
 * Wraps the lorvatec_response preferences. saveResponse stores the raw upload reply, and also the
 * aid when the reply parses as JSON with a non-empty aid. getResponse and getAid read these back,
 * defaulting to an empty string.
 */
package com.lorvatec.monitor.report;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

/**
 * 保存最近一次上传的返回结果，以及返回结果中的aid
 */
public class ResponseCache {

    private final SharedPreferences prefs;

    private ResponseCache(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("lorvatec_response", Context.MODE_PRIVATE);
    }

    // 每次按当前Context取同一份偏好设置
    public static ResponseCache getInstance(Context context) {
        return new ResponseCache(context);
    }

    public void saveResponse(String response) {
        SharedPreferences.Editor editor = prefs.edit().putString("response", response);
        try {
            // optString gives an empty string when aid is missing, so a reply such as {"code":0}
            // leaves the stored aid unchanged.
            String aid = new JSONObject(response).optString("aid");
            if (aid.length() > 0) {
                editor.putString("aid", aid);
            }
        } catch (Exception e) {
            // 非JSON(空、timeout)时保留原aid
        }
        // commit writes synchronously, so a getResponse call right after this returns the new
        // reply.
        editor.commit();
    }

    String getResponse() {
        return prefs.getString("response", "");
    }

    public String getAid() {
        return prefs.getString("aid", "");
    }
}
