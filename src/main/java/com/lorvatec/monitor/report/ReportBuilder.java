/*
 * Assembles the report payload and reacts to the server's reply. buildParams turns the device and
 * app header map from ReportParamsBuilder into a JSONObject. Four builders read the page-time,
 * activity-time, page-record and event lists from DatabaseManager and turn each row, in list
 * order, into a JSONObject with short keys. reportData queues a ReportTask, and handleResponse
 * queues a ResponseTask when the reply's code is "200"; both tasks get this builder and run on the
 * agent's executor. userId is fixed at construction and goes into every header map.
 */
package com.lorvatec.monitor.report;

import android.content.Context;

import com.lorvatec.monitor.LorvatecMonitorAgent;
import com.lorvatec.monitor.db.DatabaseManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 组合上传数据并处理上传结果
 *
 */
public class ReportBuilder {

    private static ReportBuilder instance = null;

    Context context;

    private String userId;

    public ReportBuilder(Context context,String userId) {
        super();
        this.context = context;
        this.userId = userId;
    }

    /**
     * Singleton per context (a new Application makes a new instance); the userId from the first
     * call is kept, and later userIds are ignored.
     */
    public static synchronized ReportBuilder getInstance(Context context,String userId) {

        if (instance == null || instance.context != context) {
            instance = new ReportBuilder(context,userId);
        }
        return instance;
    }

    final void handleResponse(String response) {

        try {
            // Null or empty replies are skipped. Unparseable replies, or ones without a "code"
            // key, make JSONObject or get throw, and the empty catch drops them silently.
            if (response != null && !response.equals("")) {
                JSONObject jo = new JSONObject(response);
                // toString lets a numeric 200 and a string "200" match alike.
                String code = jo.get("code").toString();
                if(code!=null&&code.equals("200")){

                    ResponseTask responseTask = new ResponseTask(this);
                    LorvatecMonitorAgent.EXECUTOR.execute(responseTask);
                }

            }
        } catch (Exception e) {
        }
    }

    // 组合请求参数json
    final JSONObject buildParams() {

        Map paramMap = ReportParamsBuilder.getInstance().buildRequestParams(context,userId);
        return new JSONObject(paramMap);

    }

    // 组合请求参数中的PageTime部分
    final JSONArray buildPageTimeArray() {

        List<PageNameRecord> listPageTime = DatabaseManager.getInstance(context).getPageTimeList();
        JSONArray jArray = new JSONArray();
        // Each row becomes {"CT": class name, "NT": page time}; an empty list gives an empty
        // array.
        for (int i = 0; i < listPageTime.size(); i++) {
            Map map = new HashMap();
            map.put("CT", listPageTime.get(i).getClassName());
            map.put("NT", listPageTime.get(i).getPageTime());
            JSONObject jsonObject = new JSONObject(map);
            jArray.put(jsonObject);
        }
        return jArray;
    }

    // 组合请求参数中的ActivityTime部分
    final JSONArray buildActivityTimeArray() {
        
        List<ActivityTimeRecord> listActivityTime = DatabaseManager.getInstance(context).getActivityTimeList();

        JSONArray jArray = new JSONArray();
        for (int i = 0; i < listActivityTime.size(); i++) {
            Map map = new HashMap();
            // Activity rows map start to AST and end to AET, so an open record from recordOpenTime
            // appears with AET "".
            map.put("AST", listActivityTime.get(i).getStartTime());
            map.put("AET", listActivityTime.get(i).getEndTime());
            JSONObject jsonObject = new JSONObject(map);
            jArray.put(jsonObject);
        }
        return jArray;
    }

    // 组合请求参数中的PageInfoTime部分
    final JSONArray buildPageRecordArray() {
                
        List<PageRecord> listPageRecord = DatabaseManager.getInstance(context).getPageRecordList();
        JSONArray jArray = new JSONArray();
        for (int i = 0; i < listPageRecord.size(); i++) {
            Map map = new HashMap();
            // Uses the same short keys PageRecordStore reads from its input map, plus PET for the
            // end time it stamps.
            map.put("CT", listPageRecord.get(i).getClassName());
            map.put("FP", listPageRecord.get(i).getFromPage());
            map.put("PET", listPageRecord.get(i).getEndTime());
            map.put("PN", listPageRecord.get(i).getPackageName());
            map.put("PST", listPageRecord.get(i).getStartTime());
            map.put("TP", listPageRecord.get(i).getToPage());
            JSONObject jsonObject = new JSONObject(map);
            jArray.put(jsonObject);
        }
        return jArray;
    }

    // 组合请求参数中的Event部分
    final JSONArray buildEventArray() {

        // Events map code, happen time, name and params to EC, EHT, EN and EOP.
        List<EventRecord> listEventTime = DatabaseManager.getInstance(context).getEventList();

        JSONArray jArray = new JSONArray();
        for (int i = 0; i < listEventTime.size(); i++) {
            Map map = new HashMap();
            map.put("EC", listEventTime.get(i).getEventCode());
            map.put("EHT", listEventTime.get(i).getHappenTime());
            map.put("EN", listEventTime.get(i).getEventName());
            map.put("EOP", listEventTime.get(i).getEventParams());
            JSONObject jsonObject = new JSONObject(map);
            jArray.put(jsonObject);
        }
        return jArray;
    }

    /**
     * Each call queues a task on the agent's single thread, so calls run one at a time.
     */
    public void reportData() {

        ReportTask reportTask = new ReportTask(this);
        LorvatecMonitorAgent.EXECUTOR.execute(reportTask);
    }
}
