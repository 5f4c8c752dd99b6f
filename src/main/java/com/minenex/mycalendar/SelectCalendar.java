/*
 * Shows two date pickers capped at the current time and preset to the last seven days. On confirm,
 * both dates are formatted as zero-padded year-month-day strings, and the end must sort after the
 * start. Only then are they stored in MyData's static fields and the screen closed.
 */
package com.minenex.mycalendar;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.Toast;

import com.minenex.app.R;
import com.minenex.minenex.utils.MyData;

import java.util.Calendar;
import java.util.Locale;

/**
 * 数据中心的日期区间选择：选好起止日期后写入MyData.startData/endData（yyyy-MM-dd），
 * DataCenterActivity在onResume里读取。
 */
public class SelectCalendar extends Activity {
    private DatePicker dpStart, dpEnd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_calendar);
        dpStart = (DatePicker) findViewById(R.id.dp_select_calendar_start);
        dpEnd = (DatePicker) findViewById(R.id.dp_select_calendar_end);
        // 不能选今天以后的日期
        long now = System.currentTimeMillis();
        dpStart.setMaxDate(now);
        dpEnd.setMaxDate(now);
        // 默认最近一周
        Calendar c = Calendar.getInstance();
        dpEnd.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // Calendar.add rolls the month and year back as needed.
        c.add(Calendar.DAY_OF_MONTH, -7);
        dpStart.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        findViewById(R.id.tv_select_calendar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back leaves the stored range unchanged.
                finish();
            }
        });
        findViewById(R.id.tv_select_calendar_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String start = format(dpStart), end = format(dpEnd);
                // 同一天的区间长度为0，无法分段统计
                if (end.compareTo(start) <= 0) {
                    Toast.makeText(SelectCalendar.this, "结束日期要晚于开始日期", Toast.LENGTH_SHORT).show();
                    return;
                }
                MyData.startData = start;
                MyData.endData = end;
                finish();
            }
        });
    }

    private static String format(DatePicker dp) {
        // getMonth is zero-based, hence the +1; Locale.US keeps the digits ASCII whatever the
        // device locale.
        return String.format(Locale.US, "%04d-%02d-%02d", dp.getYear(), dp.getMonth() + 1, dp.getDayOfMonth());
    }
}
