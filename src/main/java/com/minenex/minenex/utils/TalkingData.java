/*
 * Sends TalkingData custom events through TCAgent, either with only an event id and label or with
 * a map of share or comment details.
 */
package com.minenex.minenex.utils;

import android.content.Context;

import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;

/**
 * TalkingData 自定义事件统计
 */
public class TalkingData {

    public static void setTalking(Context context, String eventId, String label) {
        TCAgent.onEvent(context, eventId, label);
    }

    /**
     * 分享统计
     */
    public static void setTalkingShare(Context context, String eventId, String label, String user, String articleId,
                                       String title, String platform) {
        // A new map is built on every call, so attributes are never shared between events; each of
        // the four values is passed through as given.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("用户", user);
        map.put("文章id", articleId);
        map.put("标题", title);
        map.put("平台", platform);
        TCAgent.onEvent(context, eventId, label, map);
    }

    /**
     * 评论统计
     */
    public static void setTalkingComments(Context context, String eventId, String label, String uid, String articleId,
                                          String title, String content) {
        // Same layout as the share map, with the comment text in place of the platform.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("用户", uid);
        map.put("文章id", articleId);
        map.put("标题", title);
        map.put("评论内容", content);
        TCAgent.onEvent(context, eventId, label, map);
    }
}
