/*
 * Shows the account's visit statistics for a chosen time window as three totals and a two-series
 * filled line chart. A preset radio button, or a date range left in MyData and read on every
 * onResume, sets the shared fields time, endTime, fromTime, toTime and timeDis before initNetDatas
 * is called, and the overview request is built from those fields. The JSON reply is parsed with
 * Gson into the bucket fields. A non-empty histogram posts message 0, so the handler runs
 * initDatas, which sums the counts into the text views and draws the chart through getLineData and
 * showChart. Each request takes a new sequence number, and callbacks from older requests are
 * dropped, so only the latest window reaches the views.
 */
package com.minenex.minenex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.ValueFormatter;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.minenex.app.R;
import com.minenex.mycalendar.SelectCalendar;
import com.minenex.minenex.bean.BucketsBean;
import com.minenex.minenex.bean.DataCenter;
import com.minenex.minenex.bean.TopReferersBean;
import com.minenex.minenex.utils.MyData;
import com.minenex.minenex.view.CircleImageView;
import com.tendcloud.tenddata.TCAgent;

import java.sql.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 数据中心页面
 */
@SuppressLint({"SimpleDateFormat", "HandlerLeak"})
public class DataCenterActivity extends Activity {

    private RadioGroup radioGroup;
    /*****
     * 数据视图变量
     ****/
    private TextView tvData;
    private PieChart mChart;
/*****
 * 图片视图变量
 ****/

    private TextView tvDataPic;
    private PieChart mChartTouTiao;
    private PieChart mChartWeChart;
    private PieChart mChartQQ;
    private LineChart mLineChart;
    private LinearLayout llayoutToutiao;
    private LinearLayout llayoutQQ;
    private LinearLayout llayoutWechart;
    /*****
     * 切换上级页面变量
     ****/
    private RelativeLayout rlayoutBack;
    private RelativeLayout rlayoutCalendar;
    /*****
     * 个人信息变量
     ****/
    private CircleImageView ivHeader;
    private TextView tvName;
    private TextView tvOutLook;
    private TextView tvInLook;
    private TextView tvTotalLook;
    private HttpUtils httpUtils;
    private BitmapUtils bitmapUtils;
    private DataCenter dataCenter;
    // Histogram buckets of the last accepted reply, one per interval; initDatas and getLineData
    // read doc_count and social.doc_count from each entry.
    private List<BucketsBean> listBucketsBeans = new ArrayList<>();
    // Referer classification buckets from the same reply; initNetDatas clears this list before
    // each request.
    private List<BucketsBean> listReferersBeans = new ArrayList<>();
    private TopReferersBean topReferersBean = new TopReferersBean();
    // Created as a field while the activity is constructed, so it is bound to that thread's
    // looper. Message 0 is the only case handled, and it redraws the totals and chart from
    // listBucketsBeans.
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    initDatas();
                    break;
            }
        }
    };
    /*****
     * 起始时间初始化
     ****/
    Calendar calendar = Calendar.getInstance();    //日历控件类
    // Shared by onResume and the preset listener to build the from/to query values; onCreate sets
    // it to GMT, so the literal 'Z' suffix matches the zone actually formatted.
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
    String currentTime;
    // Length of the current window in milliseconds, for example 900000 for the 15 minute preset;
    // getLineData spreads the axis labels over it.
    long time;
    // End of the current window in epoch milliseconds; getLineData counts the axis labels back
    // from here.
    long endTime;
    // Incremented once per request. Each callback compares the value it captured with this field,
    // so a reply that arrives after a newer request has started is ignored.
    private int requestSeq;
    String toTime;
    String fromTime;
    // Histogram interval in seconds, sent as "interval=<n>s". Every preset picks it as one sixth
    // of its window, for example 1800 s / 300 s = 6 intervals for 30 minutes.
    int timeDis;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_datacenter);
        httpUtils = BaseApplication.getHttpUtils();
        bitmapUtils = BaseApplication.getBitmapUtils(this);
        //数据记录
        TCAgent.LOG_ON = true;
        //初始化
        TCAgent.init(this);
        //捕获异常
        TCAgent.setReportUncaughtExceptions(true);
        // Page start for the TalkingData analytics agent; onDestroy records the matching page end.
        TCAgent.onPageStart(this, "DataCenter");
        /*****
         * 起始时间初始化
         ****/
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        // currentTime is taken when the activity is created and again whenever a preset is chosen.
        // Every preset uses it as toTime, while its fromTime is computed from the clock at click time.
        currentTime = formatter.format(calendar.getTime());
        initViews();
        // Listeners must be attached before the first radio button is checked on the next line,
        // because that check fires onCheckedChanged and issues the first preset request; swapping
        // the two steps would leave the screen without an initial load.
        initEvents();
        ((RadioButton) radioGroup.getChildAt(0)).setChecked(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 活动结束统计数据
        TCAgent.onPageEnd(this, "DataCenter");
    }

    @Override
    protected void onResume() {
        super.onResume();
        /*****
         * 获取参数，初始化网络数据
         ****/
        if (MyData.startData != null && !"".equals(MyData.startData)) {
            // Runs after onCreate and on every return to this screen. A stored date range replaces
            // the window chosen by the preset, and because it takes a newer sequence number, the
            // preset reply still in flight is discarded.
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                long t1 = sdf.parse(MyData.startData).getTime();
                long t2 = sdf.parse(MyData.endData).getTime();
                /*****
                 * 起始时间初始化
                 ****/
                time = t2 - t1;
                // Both dates are parsed as midnight in the device time zone, so the window runs
                // from the start of the first day to the start of the last day. Equal dates give a
                // time of 0.
                endTime = t2;
                // SimpleDateFormat.format accepts a Number as epoch milliseconds, so the parsed
                // dates are written in the same GMT form the presets use.
                toTime = formatter.format(Long.valueOf(t2));
                fromTime = formatter.format(Long.valueOf(t1));
                // time / 6000 equals one sixth of the window in seconds, the same six-interval
                // split the presets use. Example: a one-day range gives 86400000 / 6000 = 14400 s.
                // Equal dates give an interval of 0.
                timeDis = (int) (time / 6000);
                initNetDatas();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        /*****
         * 个人信息加载
         ****/
        BitmapDisplayConfig config = new BitmapDisplayConfig();
        // If the avatar URL fails to load, the bundled default header image is shown instead.
        config.setLoadFailedDrawable(getResources().getDrawable(R.drawable.f_header_big));
        bitmapUtils.display(ivHeader, BaseApplication.account.avatar, config);
        tvName.setText(BaseApplication.account.display_name);
    }

    /*****
     * 初始化控件
     ****/
    private void initViews() {
        rlayoutBack = (RelativeLayout) findViewById(R.id.rlayout_activity_datacenter_back);
        rlayoutCalendar = (RelativeLayout) findViewById(R.id.rlayout_activity_datacenter_calendar);
        radioGroup = (RadioGroup) findViewById(R.id.rg_activity_datacenter);
        /*****
         * 数据视图控件初始化
         ****/
        tvData = (TextView) findViewById(R.id.tv_activity_datacenter_data);
        /*****
         * 图片视图控件初始化
         ****/
        tvDataPic = (TextView) findViewById(R.id.tv_activity_datacenter_piedata);
        mLineChart = (LineChart) findViewById(R.id.spread_line_chart);
        mChart = (PieChart) findViewById(R.id.spread_pie_chart);
        mChartTouTiao = (PieChart) findViewById(R.id.spread_pie_chart_toutiao);
        mChartWeChart = (PieChart) findViewById(R.id.spread_pie_chart_wechart);
        mChartQQ = (PieChart) findViewById(R.id.spread_pie_chart_qq);
        llayoutToutiao = (LinearLayout) findViewById(R.id.llayout_activity_datacenter_toutiao);
        llayoutQQ = (LinearLayout) findViewById(R.id.llayout_activity_datacenter_qq);
        llayoutWechart = (LinearLayout) findViewById(R.id.llayout_activity_datacenter_wechart);
        /*****
         * 个人信息视图控件初始化
         ****/
        ivHeader = (CircleImageView) findViewById(R.id.iv_activity_datacenter_header);
        tvName = (TextView) findViewById(R.id.tv_activity_datacenter_login);
        tvOutLook = (TextView) findViewById(R.id.tv_activity_datacenter_outlook);
        tvInLook = (TextView) findViewById(R.id.tv_activity_datacenter_inlook);
        tvTotalLook = (TextView) findViewById(R.id.tv_activity_datacenter_totallook);
    }

    /*****
     * 初始化事件
     ****/
    private void initEvents() {
        radioGroup.setOnCheckedChangeListener(
                new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // The click time becomes the window's end, so each later axis label is
                        // measured back from the moment the preset was picked.
                        endTime = System.currentTimeMillis();
                        currentTime = formatter.format(new Date(endTime));
                        switch (checkedId) {
                            case R.id.rb_activity_datacenter_15min:
                                /*****
                                 * 起始时间初始化
                                 ****/
                                time = 15 * 60 * 1000;
                                // The preset windows below differ only in length and interval.
                                // Each pair keeps length / interval at 6, for example 24 h = 86400
                                // s and 86400 / 14400 = 6.
                                toTime = currentTime;
                                formatter.setTimeZone(TimeZone
                                        .getTimeZone("GMT"));
                                fromTime = formatter
                                        .format(new Date(System
                                                .currentTimeMillis()
                                                - 15 * 60 * 1000));
                                // 900 s / 150 s gives six buckets for the 15 minute window,
                                // matching the six steps getLineData assumes.
                                timeDis = 150;
                                initNetDatas();
                                break;
                            case R.id.rb_activity_datacenter_30min:
                                /*****
                                 * 起始时间初始化
                                 ****/
                                time = 30 * 60 * 1000;
                                toTime = currentTime;
                                formatter.setTimeZone(TimeZone
                                        .getTimeZone("GMT"));
                                fromTime = formatter
                                        .format(new Date(System
                                                .currentTimeMillis() - 30 * 60
                                                * 1000));
                                timeDis = 300;
                                initNetDatas();
                                break;
                            case R.id.rb_activity_datacenter_1hor:
                                /*****
                                 * 起始时间初始化
                                 ****/
                                time = 60 * 60 * 1000;
                                toTime = currentTime;
                                formatter.setTimeZone(TimeZone
                                        .getTimeZone("GMT"));
                                fromTime = formatter.format(new Date(System
                                        .currentTimeMillis() - 60 * 60 * 1000));
                                timeDis = 600;
                                initNetDatas();
                                break;
                            case R.id.rb_activity_datacenter_2hor:
                                /*****
                                 * 起始时间初始化
                                 ****/
                                time = 2 * 60 * 60 * 1000;
                                toTime = currentTime;
                                formatter.setTimeZone(TimeZone
                                        .getTimeZone("GMT"));
                                fromTime = formatter
                                        .format(new Date(System
                                                .currentTimeMillis() - 2 * 60
                                                * 60 * 1000));
                                timeDis = 1200;
                                initNetDatas();
                                break;
                            case R.id.rb_activity_datacenter_4hor:
                                /*****
                                 * 起始时间初始化
                                 ****/
                                time = 4 * 60 * 60 * 1000;
                                toTime = currentTime;
                                formatter.setTimeZone(TimeZone
                                        .getTimeZone("GMT"));
                                fromTime = formatter
                                        .format(new Date(System
                                                .currentTimeMillis() - 4 * 60
                                                * 60 * 1000));
                                timeDis = 2400;
                                initNetDatas();
                                break;
                            case R.id.rb_activity_datacenter_12hor:
                                /*****
                                 * 起始时间初始化
                                 ****/
                                time = 12 * 60 * 60 * 1000;
                                toTime = currentTime;
                                formatter.setTimeZone(TimeZone
                                        .getTimeZone("GMT"));
                                fromTime = formatter
                                        .format(new Date(System
                                                .currentTimeMillis() - 12 * 60
                                                * 60 * 1000));
                                timeDis = 7200;
                                initNetDatas();
                                break;
                            case R.id.rb_activity_datacenter_24hor:
                                /*****
                                 * 起始时间初始化
                                 ****/
                                time = 24 * 60 * 60 * 1000;
                                toTime = currentTime;
                                formatter.setTimeZone(TimeZone
                                        .getTimeZone("GMT"));
                                fromTime = formatter
                                        .format(new Date(System
                                                .currentTimeMillis() - 24 * 60
                                                * 60 * 1000));
                                timeDis = 14400;
                                initNetDatas();
                                break;

                            default:
                                break;
                        }
                    }
                });
        // Opens the date picker. The range it produces is read from MyData in onResume when this
        // activity comes back to the front.
        rlayoutCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DataCenterActivity.this, SelectCalendar.class);
                startActivity(intent);
            }
        });
        // Closing the activity also triggers onDestroy, which ends the analytics page record.
        rlayoutBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /*****
     * 初始化网络加载数据
     ****/
    private void initNetDatas() {
        // Captured as final so both callbacks can compare it with requestSeq when they run.
        final int seq = ++requestSeq;
        // The lists are reset before the request so that a reply missing the histogram or referer
        // sections does not reuse the previous window's data.
        listBucketsBeans.clear();
        listReferersBeans.clear();
        topReferersBean = new TopReferersBean();
        Log.i("123", "url=http://api.analytics.example/v2/" + BaseApplication.account.name
                + "/overview?from=" + fromTime + "&to=" + toTime
                + "&interval=" + timeDis + "s");
        // The URL is built from the account name and the fields set by the caller, so fromTime,
        // toTime and timeDis must be assigned before this method runs.
        httpUtils
                .send(HttpRequest.HttpMethod.GET,
                        "http://api.analytics.example/v2/" + BaseApplication.account.name
                                + "/overview?from=" + fromTime + "&to=" + toTime
                                + "&interval=" + timeDis + "s",
                        new RequestCallBack<String>() {

                            @Override
                            public void onFailure(HttpException arg0,
                                                  String arg1) {
                                // A failure of a superseded request does nothing. The current one
                                // swaps the chart for the placeholder text and shows a toast.
                                if (seq != requestSeq) return;
                                tvData.setVisibility(View.VISIBLE);
                                mLineChart.setVisibility(View.GONE);
                                Toast.makeText(DataCenterActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> arg0) {
                                if (seq != requestSeq) return;
                                // An empty body, or one without the word "overview", is not
                                // parsed, and the views keep whatever they showed before.
                                String data = arg0.result;
                                Log.i("123", "data=" + data);
                                if (!TextUtils.isEmpty(data)) {
                                    if (data.contains("overview")) {
                                        Gson gson = new Gson();
                                        dataCenter = gson.fromJson(data,
                                                DataCenter.class);
                                        // Each aggregation section may be absent. Every branch
                                        // checks the whole chain down to its bucket list and keeps
                                        // the cleared default when any link is null.
                                        if ((dataCenter.overview != null && (dataCenter.overview.aggregations != null && dataCenter.overview.aggregations.histogram != null) && dataCenter.overview.aggregations.histogram.buckets != null)) {
                                            listBucketsBeans = dataCenter.overview.aggregations.histogram.buckets;
                                        }
                                        if ((dataCenter.overview != null && (dataCenter.overview.aggregations != null && dataCenter.overview.aggregations.referers != null && dataCenter.overview.aggregations.referers.classify != null) && dataCenter.overview.aggregations.referers.classify.buckets != null)) {
                                            listReferersBeans = dataCenter.overview.aggregations.referers.classify.buckets;
                                        }
                                        if ((dataCenter.overview != null && (dataCenter.overview.aggregations != null && dataCenter.overview.aggregations.topReferers != null && dataCenter.overview.aggregations.topReferers.top != null) && dataCenter.overview.aggregations.topReferers.top.buckets != null)) {
                                            topReferersBean = dataCenter.overview.aggregations.topReferers;
                                        }
                                        // Drawing goes through the handler only when there is at
                                        // least one histogram bucket; otherwise the placeholder
                                        // text replaces the chart.
                                        if (listBucketsBeans.size() != 0) {
                                            handler.sendEmptyMessage(0);
                                        } else {
                                            tvData.setVisibility(View.VISIBLE);
                                            mLineChart.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            }
                        });
    }

    /*****
     * 初始化数据
     ****/
    private void initDatas() {

        /*****
         * 添加总体个人信息
         ****/
        int total = 0;
        // Reused as a scratch value for each parsed count in both loops. Integer.parseInt throws
        // on a non-numeric doc_count, which would stop the redraw.
        int totals = 0;

        for (int i = 0; i < listBucketsBeans.size(); i++) {

            totals = Integer.parseInt(listBucketsBeans.get(i).doc_count);
            total += totals;
        }
        // Every bucket must carry a social entry, because its doc_count is read here without a
        // null check.
        int totalSocial = 0;
        for (int i = 0; i < listBucketsBeans.size(); i++) {
            totals = Integer.parseInt(listBucketsBeans.get(i).social.doc_count);
            totalSocial += totals;
        }
        // The out figure is the social sum and the in figure is the remainder. Example: a total of
        // 120 with 45 social gives 75 in.
        tvTotalLook.setText(total + "");
        tvOutLook.setText(totalSocial + "");
        tvInLook.setText((total - totalSocial) + "");
        /*****
         * 初始化数据视图
         ****/
        LineData mLineData = getLineData(listBucketsBeans.size(),listBucketsBeans);
        // White background behind the chart; the legend text below is also white.
        showChart(mLineChart, mLineData, Color.rgb(255, 255, 255));

        tvData.setVisibility(View.GONE);
        mLineChart.setVisibility(View.VISIBLE);

    }

    // Applies fixed styling to the given chart, installs the data and calls invalidate so the new
    // data is drawn.
    private void showChart(LineChart lineChart, LineData lineData, int color) {

/**
 * 默认图标右下角的标识
 */
        lineChart.setDescription("");

/**
 * 设置当表中没有数据的说明文字
 */
        lineChart
                .setNoDataTextDescription("You need to provide data for the chart.");

        lineChart.setDrawGridBackground(false);

/**
 * 设置是否可触摸
 */
        lineChart.setTouchEnabled(false);

/**
 * 设置Y轴右侧是否显示
 */
        lineChart.getAxisRight().setEnabled(false);

/**
 * 设置X轴的显示位置
 */
        lineChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);

/**
 * 设置左侧Y轴的数字值显示为整数
 */
        lineChart.getAxisLeft().setValueFormatter(new ValueFormatter() {

            @Override
            public String getFormattedValue(float value) {
                // Casts each left-axis value to int, which drops the fraction: 2.5 becomes "2".
                return ((int) (value)) + "";
            }
        });

/**
 * 设置图表可以拖拽（左右拖，上下拖）
 */
        lineChart.setDragEnabled(true);

/**
 * 设置缩放
 */
        lineChart.setScaleEnabled(true);

        // setScaleEnabled above allows zooming, and turning pinch zoom off lets each axis scale on
        // its own instead of both together.
        lineChart.setPinchZoom(false);
/**
 * 设置图表的背景颜色
 */
        lineChart.setBackgroundColor(color);

        // The data is attached after styling so the single invalidate call at the end draws with
        // every setting in place.
        lineChart.setData(lineData);

/**
 * 获取图例
 */
        Legend mLegend = lineChart.getLegend();
/**
 * 设置图例的样式
 */
        mLegend.setForm(Legend.LegendForm.CIRCLE);
        mLegend.setFormSize(6f);
        mLegend.setTextColor(Color.WHITE);

        lineChart.invalidate();
    }

    // Builds one x label per bucket and two filled series: total doc_count and social doc_count.
    // count must not exceed the size of listbuckets.
    private LineData getLineData(int count,List<BucketsBean> listbuckets) {
        ArrayList<String> xValues = new ArrayList<String>();
        // This local formatter shadows the shared GMT one and uses the device time zone, so labels
        // show local clock time while the request used GMT.
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        formatter.setTimeZone(TimeZone.getDefault());
        SimpleDateFormat format = new SimpleDateFormat("HH");
        // Label i is endTime minus (6 - i) sixths of the window. For 15 minutes ending at 10:00, i
        // = 0 gives 09:45 and i = 1 gives 09:47:30, shown as "09:47". Multiplying before dividing
        // keeps the long arithmetic exact, and buckets past i = 6 get labels later than endTime.
        for (int i = 0; i < count; i++) {
            // 循环显示日期
            Date curDate = new Date(
                    (endTime) - time * (6 - i) / 6);
            String houre = formatter.format(curDate);
            int h = Integer.parseInt(format.format(curDate));

            // The suffix comes from the 24-hour value, and the label itself stays in 24-hour form,
            // so 14:30 becomes "14:30 PM".
            if (h >= 0 && h < 12) {
                xValues.add(houre + " AM");
            } else {
                xValues.add(houre + " PM");
            }

        }

        ArrayList<Entry> yValues = new ArrayList<Entry>();

        // Entry x-indexes match the label positions, so bucket i is plotted over label i.
        for (int i = 0; i < count; i++) {
            yValues.add(new Entry(Float.parseFloat(listbuckets.get(i).doc_count), i));
        }
        LineDataSet set1;
        set1 = new LineDataSet(yValues, "测试折线图");
        /***
         * 用y轴的集合来设置参数
         ****/
        set1.setLineWidth(1.75f); // 线宽
        set1.setCircleSize(3f);// 显示的圆形大小
        set1.setColor(Color.WHITE);// 折线显示颜色
        set1.setCircleColor(Color.WHITE);// 圆形折点的颜色
        set1.setHighLightColor(Color.WHITE); // 高亮的线的颜色
        set1.setDrawCircles(false);
        set1.setDrawFilled(true);
        set1.setFillAlpha(255);

        set1.setFillColor(Color.rgb(232, 55, 75));

        // The second series holds the social counts from the same buckets, with a different fill
        // color from the first.
        ArrayList<Entry> yValues2 = new ArrayList<Entry>();

        for (int i = 0; i < count; i++) {
            yValues2.add(new Entry(Float.parseFloat(listbuckets.get(i).social.doc_count), i));
        }
        LineDataSet set2;
        set2 = new LineDataSet(yValues2, "测试折线图");
        /***
         * 用y轴的集合来设置参数
         ****/
        set2.setLineWidth(1.75f); // 线宽
        set2.setCircleSize(3f);// 显示的圆形大小
        set2.setColor(Color.WHITE);// 折线显示颜色
        set2.setCircleColor(Color.WHITE);// 圆形折点的颜色
        set2.setHighLightColor(Color.WHITE); // 高亮的线的颜色
        set2.setDrawCircles(false);
        set2.setDrawFilled(true);
        set2.setFillAlpha(255);

        set2.setFillColor(Color.rgb(57, 183, 234));

        ArrayList<LineDataSet> lineDataSets = new ArrayList<LineDataSet>();

        lineDataSets.add(set1); // add the datasets
        lineDataSets.add(set2);
        // set1 is added before set2, so the total series comes first in the data and the social
        // series after it.
        LineData lineData = new LineData(xValues, lineDataSets);
        // Values drawn on the points are truncated to whole numbers, in the same way as the left
        // axis.
        lineData.setValueFormatter(new ValueFormatter() {

            @Override
            public String getFormattedValue(float value) {
                return ((int) (value)) + "";
            }
        });

        return lineData;
    }
}
