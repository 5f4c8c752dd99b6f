/*
 * SQLite store for the monitor's four tables: session times, page records, page times and events.
 * Writers insert rows. Each get...List method reads a whole table in _id order through query,
 * which records that table's highest _id in readIds. deleteReported later removes rows up to those
 * ids, so rows added between the read and the delete survive. All public methods are synchronized
 * on the single instance, and getInstance replaces that instance when a different application
 * Context is passed.
 */
package com.lorvatec.monitor.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.lorvatec.monitor.report.ActivityTimeRecord;
import com.lorvatec.monitor.report.EventRecord;
import com.lorvatec.monitor.report.PageNameRecord;
import com.lorvatec.monitor.report.PageRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * 监测数据库：会话时间、页面记录、页面时间、事件
 */
public class DatabaseManager extends SQLiteOpenHelper {

    /**
     * The order matters: query and readIds use the array index, with 0 activity_time, 1
     * page_record, 2 page_time and 3 event.
     */
    private static final String[] TABLES = {"activity_time", "page_record", "page_time", "event"};

    private static DatabaseManager instance = null;

    private final Context context;

    // 每张表最近一次读出的最大_id，上报成功后删除到此为止
    private final long[] readIds = new long[TABLES.length];

    private DatabaseManager(Context context) {
        super(context, "lorvatec_monitor.db", null, 1);
        this.context = context;
    }

    /**
     * Compares by identity against the application Context, so callers may pass any Context of the
     * same app and get the same instance.
     */
    public static synchronized DatabaseManager getInstance(Context context) {
        // 应用(Application)变了就换新实例
        if (instance == null || instance.context != context.getApplicationContext()) {
            // Closes the old helper before replacing it, so its open database connection is
            // released.
            if (instance != null) {
                instance.close();
            }
            instance = new DatabaseManager(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Shared column prefix: every table gets an autoincrement _id, which query and
        // deleteReported use for ordering and as the cut-off.
        String id = " (_id INTEGER PRIMARY KEY AUTOINCREMENT, ";
        db.execSQL("CREATE TABLE activity_time" + id + "start_time TEXT, end_time TEXT)");
        db.execSQL("CREATE TABLE page_record" + id + "package_name TEXT, class_name TEXT, start_time TEXT,"
                + " end_time TEXT, from_page TEXT, to_page TEXT)");
        db.execSQL("CREATE TABLE page_time" + id + "class_name TEXT, page_time TEXT)");
        db.execSQL("CREATE TABLE event" + id + "event_code TEXT, happen_time TEXT, event_name TEXT, event_params TEXT)");
    }

    /**
     * The database version is 1, and nothing is done here on upgrade.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 开始记录直接插入；结束记录补全同一开始时间、尚未结束的记录，没有时插入
     */
    public synchronized void saveActivityTime(ActivityTimeRecord record) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("start_time", record.getStartTime());
        values.put("end_time", record.getEndTime());
        // A null or empty end time means a session start, and the record is inserted. Otherwise
        // the update fills the end time of a row with the same start time whose end_time equals
        // the empty string. If no row matches, for example because the start row was already
        // deleted after reporting, the close is inserted as a row of its own.
        if (TextUtils.isEmpty(record.getEndTime()) || db.update("activity_time", values,
                "start_time = ? AND end_time = ''", new String[]{record.getStartTime()}) == 0) {
            db.insert("activity_time", null, values);
        }
    }

    public synchronized void savePageRecord(PageRecord record) {
        ContentValues values = new ContentValues();
        values.put("package_name", record.getPackageName());
        values.put("class_name", record.getClassName());
        values.put("start_time", record.getStartTime());
        values.put("end_time", record.getEndTime());
        values.put("from_page", record.getFromPage());
        values.put("to_page", record.getToPage());
        getWritableDatabase().insert("page_record", null, values);
    }

    public synchronized List<ActivityTimeRecord> getActivityTimeList() {
        List<ActivityTimeRecord> list = new ArrayList<ActivityTimeRecord>();
        // Column 0 is _id, so the record fields are read from index 1 onward.
        Cursor c = query(0);
        while (c.moveToNext()) {
            ActivityTimeRecord record = new ActivityTimeRecord();
            record.setStartTime(c.getString(1));
            record.setEndTime(c.getString(2));
            list.add(record);
        }
        c.close();
        return list;
    }

    public synchronized List<PageRecord> getPageRecordList() {
        List<PageRecord> list = new ArrayList<PageRecord>();
        Cursor c = query(1);
        while (c.moveToNext()) {
            PageRecord record = new PageRecord();
            record.setPackageName(c.getString(1));
            record.setClassName(c.getString(2));
            record.setStartTime(c.getString(3));
            record.setEndTime(c.getString(4));
            record.setFromPage(c.getString(5));
            record.setToPage(c.getString(6));
            list.add(record);
        }
        c.close();
        return list;
    }

    public synchronized List<PageNameRecord> getPageTimeList() {
        List<PageNameRecord> list = new ArrayList<PageNameRecord>();
        Cursor c = query(2);
        while (c.moveToNext()) {
            // Columns 1 and 2 are class_name and page_time, in creation order.
            list.add(new PageNameRecord(c.getString(1), c.getString(2)));
        }
        c.close();
        return list;
    }

    public synchronized List<EventRecord> getEventList() {
        List<EventRecord> list = new ArrayList<EventRecord>();
        Cursor c = query(3);
        while (c.moveToNext()) {
            // Columns 1 to 4 are event_code, happen_time, event_name and event_params, matching
            // the constructor's argument order.
            list.add(new EventRecord(c.getString(1), c.getString(2), c.getString(3), c.getString(4)));
        }
        c.close();
        return list;
    }

    /**
     * 删除最近一次读出(已上报)的记录，之后新增的保留
     */
    public synchronized void deleteReported() {
        SQLiteDatabase db = getWritableDatabase();
        for (int i = 0; i < TABLES.length; i++) {
            // When a table was empty at its last read, readIds keeps its earlier value; at 0
            // nothing is deleted, because AUTOINCREMENT ids start at 1.
            db.delete(TABLES[i], "_id <= ?", new String[]{String.valueOf(readIds[i])});
        }
    }

    /**
     * Opens a cursor over the whole table ordered by _id and records the cut-off id for
     * deleteReported as a side effect.
     */
    private Cursor query(int table) {
        Cursor c = getReadableDatabase().query(TABLES[table], null, null, null, null, null, "_id");
        // Takes the last row's _id as the cut-off; for rows with ids 3, 4 and 7, readIds[table]
        // becomes 7.
        if (c.moveToLast()) {
            readIds[table] = c.getLong(0);
        }
        // Rewinds to before the first row, so the callers' moveToNext loops start with the first
        // record.
        c.moveToPosition(-1);
        return c;
    }
}
