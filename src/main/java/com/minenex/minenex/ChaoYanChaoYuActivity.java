/*
 * Shows a saying and its author passed in by the caller, plus a full-screen popup grid of recent
 * dates whose cells are filled from the local xUtils database. onCreate builds the popup first,
 * which fills mListCalendar once: a month header and today's month counted back from today, then
 * the previous month counted back from its last day, capped at 30 entries. Each tap on the
 * calendar text re-reads stored CalendarBean rows and swaps them into the list by matching day
 * string before showing the popup. Done returns result code 200; back just finishes.
 */
package com.minenex.minenex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.minenex.app.R;
import com.minenex.minenex.adpter.CalendarAdapter;
import com.minenex.minenex.bean.CalendarBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.xutils.DbManager;
import org.xutils.x;

@SuppressLint("InflateParams")
public class ChaoYanChaoYuActivity extends Activity {
    private TextView tvCalendar, tvSaying, tvPerson, tvDone;

    private PopupWindow mPopCalendar;
    private View PopViewCalendar;
    private Context mContext;
    private GridView mGridView;
    private CalendarAdapter mAdapter;

    /**
     * Backing list shared with mAdapter; it is only appended to while building and later updated
     * in place, so its positions stay fixed after setPopView.
     */
    private List<CalendarBean> mListCalendar = new ArrayList<>();

    private SimpleDateFormat sd1, simpleDateFormat, sd2;
    private Calendar cal;
    /**
     * nowMon is the current month, 1 to 12; dayNumInMonth first holds the current month's length
     * and is then overwritten with the previous month's.
     */
    private int nowMon, dayNumInMonth;
    private Date date;
    /**
     * Year and two-digit day of today, as text; dd is reused when parsing the December date in
     * January.
     */
    private String yyyy, dd;

    private DbManager.DaoConfig mDaoConfig;
    private DbManager mDbManager;

    private View mParentView;

    private ImageView ivBack;

    private String strSaying, strPerson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mParentView = LayoutInflater.from(mContext).inflate(R.layout.activity_chaoyanchaoyu, null);

        mDaoConfig = BaseApplication.mDaoConfig;
        mDbManager = x.getDb(mDaoConfig);
        setContentView(mParentView);
        Intent intent = getIntent();
        strSaying = intent.getStringExtra("saying");
        strPerson = intent.getStringExtra("person");
        // setPopView must run before initEvents, because the calendar click listener uses
        // mPopCalendar and its list.
        setPopView();
        initViews();
        initEvents();
    }

    private void initViews() {
        tvCalendar = (TextView) findViewById(R.id.tv_activity_chaoyanchaoyu_calendar);
        tvSaying = (TextView) findViewById(R.id.tv_activity_chaoyanchaoyu_saying);
        tvPerson = (TextView) findViewById(R.id.tv_activity_chaoyanchaoyu_person);
        tvDone = (TextView) findViewById(R.id.tv_activity_chaoyanchaoyu_done);
        ivBack = (ImageView) findViewById(R.id.iv_activity_chaoyanchaoyu_back);

        tvSaying.setText(strSaying);
        tvPerson.setText(strPerson);
    }

    private void initEvents() {
        tvCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initPopDatas();
                // Reloading from the database on each tap lets rows saved since the last opening
                // show up; the popup is centred over the whole activity layout.
                mPopCalendar.showAtLocation(mParentView, Gravity.CENTER, 0, 0);
            }
        });

        tvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The empty intent carries no data, so the caller only gets the code 200. The back
                // arrow below finishes without setResult, so the caller gets the default cancelled
                // result.
                ChaoYanChaoYuActivity.this.setResult(200, intent);
                ChaoYanChaoYuActivity.this.finish();
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChaoYanChaoYuActivity.this.finish();
            }
        });
    }

    private void setPopView() {
        PopViewCalendar = LayoutInflater.from(mContext).inflate(R.layout.pop_done_calendar, null);
        // Full-size popup covering the activity; tapping anywhere on its root view dismisses it,
        // as set in initPopEvents.
        mPopCalendar = new PopupWindow(PopViewCalendar, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        mPopCalendar.setBackgroundDrawable(new BitmapDrawable());
        mPopCalendar.setOutsideTouchable(false);

        mDaoConfig = BaseApplication.mDaoConfig;
        mDbManager = x.getDb(mDaoConfig);

        sd1 = new SimpleDateFormat("yyyy", Locale.getDefault());
        sd2 = new SimpleDateFormat("dd", Locale.getDefault());
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        mGridView = (GridView) PopViewCalendar.findViewById(R.id.gv_pop_done_calendar);
        mAdapter = new CalendarAdapter(mListCalendar, mContext);
        mGridView.setAdapter(mAdapter);

        cal = Calendar.getInstance();
        dayNumInMonth = getDayNumInMonth(cal);
        date = new Date();
        // Date.getMonth is zero-based, so one is added; nowMon then agrees with cal's month plus
        // one.
        nowMon = date.getMonth() + 1;
        yyyy = sd1.format(date);
        dd = sd2.format(date);

        everyClickCalendar();
    }

    private void everyClickCalendar() {
        // Fills today's month first. For example, on the 5th of March this adds header "03" and
        // then "YYYY-03-05" down to "YYYY-03-01", six entries.
        setGvListData(dayNumInMonth, cal.get(Calendar.YEAR) + "-" + getMonth(cal.get(Calendar.MONTH) + 1), getMonth(cal.get(Calendar.MONTH) + 1));
        try {
            if (nowMon == 1) {
                // In January the previous month is December of the year before. Today's day is
                // reused because every day number fits December, and only the year and month of
                // cal are read afterwards.
                date = simpleDateFormat.parse(Integer.parseInt(yyyy) - 1 + "-12-" + dd);
                cal.setTime(date);
                dayNumInMonth = getDayNumInMonth(cal);
                setGvListData2(dayNumInMonth, cal.get(Calendar.YEAR) + "-" + getMonth(cal.get(Calendar.MONTH) + 1), getMonth(cal.get(Calendar.MONTH) + 1));
            } else if (nowMon - 1 >= 1) {
                // first day of the previous month, so a short month does not roll over
                if (nowMon - 1 < 10) {
                    // Continuing the 5 March example, cal moves to February: header "02" is added,
                    // and days count back from 28 until the list holds 30 entries, stopping at the
                    // 6th.
                    date = simpleDateFormat.parse(Integer.parseInt(yyyy) + "-0" + (nowMon - 1) + "-01");
                    cal.setTime(date);
                    dayNumInMonth = getDayNumInMonth(cal);
                    setGvListData2(dayNumInMonth, cal.get(Calendar.YEAR) + "-" + getMonth(cal.get(Calendar.MONTH) + 1), getMonth(cal.get(Calendar.MONTH) + 1));
                } else {
                    date = simpleDateFormat.parse(Integer.parseInt(yyyy) + "-" + (nowMon - 1) + "-01");
                    cal.setTime(date);
                    dayNumInMonth = getDayNumInMonth(cal);
                    setGvListData2(dayNumInMonth, cal.get(Calendar.YEAR) + "-" + getMonth(cal.get(Calendar.MONTH) + 1), getMonth(cal.get(Calendar.MONTH) + 1));
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Merges stored rows once at build time, then registers the dismiss handler.
        initPopDatas();
        initPopEvents();
    }

    private void initPopEvents() {
        PopViewCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopCalendar.dismiss();
            }
        });
    }

    private void initPopDatas() {
        try {
            List<CalendarBean> mListCalendar2 = new ArrayList<>();
            // Reads every stored CalendarBean row sorted on the id column; a failing query is
            // caught below and leaves the list as it was.
            mListCalendar2 = mDbManager.selector(CalendarBean.class)
                    .orderBy("id", true)
                    .findAll();

            if (mListCalendar2 != null) {
                for (int i = 0; i < mListCalendar2.size(); i++) {
                    for (int j = 0; j < mListCalendar.size(); j++) {
                        // Each stored row replaces the first list entry with the same day string.
                        // A later row with the same day matches the replaced entry again and
                        // overwrites it, so the last such row in query order wins. Rows with no
                        // matching day are ignored.
                        if (mListCalendar2.get(i).getDay().equals(mListCalendar.get(j).getDay())) {
                            mListCalendar.set(j, mListCalendar2.get(i));
                            break;
                        }
                    }
                }

                // Only the in-place replacements above change the list, so one refresh after the
                // loop is enough.
                mAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
       * 获取本月有多少天
       */
    private int getDayNumInMonth(Calendar cal) {
        // Uses the month cal currently points at, for example 29 for February in a leap year.
        int dayNumInMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        return dayNumInMonth;
    }

    /*
     * 给本月中的日期赋值
     */
    private void setGvListData(int dayNumInMonth, String YM, String M) {
        // Today's day of month; days after today are skipped, so the grid never shows future
        // dates.
        int aa = Integer.parseInt(dd);
        mListCalendar.add(new CalendarBean(M, false, false));
        for (int j = dayNumInMonth; j >= 1; j--) {
            // The header counts toward the 30 cap, so at most 29 days fit. On the 31st this stops
            // at the 3rd, and the previous month then adds nothing.
            if ((j <= aa && mListCalendar.size() < 30)) {
                if (j < 10) {
                    mListCalendar.add(new CalendarBean(YM + "-0" + String.valueOf(j), false, false));
                } else {
                    mListCalendar.add(new CalendarBean(YM + "-" + String.valueOf(j), false, false));
                }
            }
        }
    }

    /*
     * 给上个月中的日期赋值
     */
    private void setGvListData2(int dayNumInMonth, String YM, String M) {

        // The header is skipped when the current month has already filled the list, so no header
        // appears without days.
        if (mListCalendar.size() < 30) {
            mListCalendar.add(new CalendarBean(M, false, false));
        }

        for (int j = dayNumInMonth; j >= 1; j--) {
            // Days are added from the month's last day downward until the list reaches 30, so the
            // earlier days of the month are dropped.
            if (mListCalendar.size() < 30) {
                if (j < 10) {
                    mListCalendar.add(new CalendarBean(YM + "-0" + String.valueOf(j), false, false));
                } else {
                    mListCalendar.add(new CalendarBean(YM + "-" + String.valueOf(j), false, false));
                }
            }
        }
    }


    /**
     * Zero-pads to two digits, for example 3 gives "03" and 12 gives "12".
     */
    private String getMonth(int month) {
        String mon;
        if (month < 10) {
            mon = "0" + month;
        } else {
            mon = "" + month;
        }
        return mon;
    }

}
