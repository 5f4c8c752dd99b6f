/*
 * Checks the data center screen's statistics. Tests seed page views and a share over HTTP, open
 * DataCenterActivity, wait for its totals and line chart, and read the chart's drawn labels from a
 * shadow canvas. The second test goes through the SelectCalendar picker and checks the range
 * request the screen logs on resume. MyData's static start and end dates carry the picked range
 * between the two screens, so they are cleared before each test.
 */
package com.minenex.minenex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLog;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.minenex.app.R;
import com.minenex.minenex.utils.MyData;
import com.minenex.mycalendar.SelectCalendar;

public class DataCenterActivityTest extends JobSupport {
    @Before
    public void noRangePicked() {
        MyData.startData = null;
        MyData.endData = null;
    }

    /**
     * asUser adds the logged-in account's token. Any reply other than 200 fails the test at once.
     */
    static void post(String url, String body, boolean asUser) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        if (asUser) {
            c.setRequestProperty("X-Authorization", "MINENEX-TOKEN " + BaseApplication.account.access_token);
        }
        OutputStream out = c.getOutputStream();
        out.write(body.getBytes("UTF-8"));
        out.close();
        assertEquals(200, c.getResponseCode());
    }

    static String text(DataCenterActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The x labels the line chart draws ("HH:mm AM|PM"). */
    static List<String> xLabels(View chart) {
        // Draws the chart onto an offscreen bitmap of its laid-out size, which must be non-zero.
        // Only drawn text shaped like a time label, e.g. "03:45 PM", is kept.
        Canvas canvas = new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888));
        chart.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        List<String> l = new ArrayList<String>();
        for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
            if (drawn.getDrawnTextEvent(i).text.matches("\\d\\d:\\d\\d [AP]M")) {
                l.add(drawn.getDrawnTextEvent(i).text);
            }
        }
        return l;
    }

    /**
     * Reads hours and minutes from the first five characters and ignores the AM/PM suffix: "03:45
     * PM" gives 3*60+45 = 225.
     */
    static int minutes(String label) {
        return Integer.parseInt(label.substring(0, 2)) * 60 + Integer.parseInt(label.substring(3, 5));
    }

    @Test
    public void showsMyViewsOfTheLastQuarterHour() throws Exception {
        logIn();
        post("http://api.news-site.example/v3/pageviews", "{\"id\":\"201\"}", false);
        post("http://api.news-site.example/v3/pageviews", "{\"id\":\"202\"}", false);
        post("http://api.news-site.example/v3/pageviews", "{\"id\":\"101\"}", false); // not the user's
        // A share of article 201 made as the user.
        post("http://api.newsapp.example/v3/articles/201/shares", "{}", true);
        Thread.sleep(1100); // the screen asks up to its opening second
        final DataCenterActivity activity = Robolectric.buildActivity(DataCenterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DataCenterActivity.class)).setup().get();
        final View chart = activity.findViewById(R.id.spread_line_chart);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waits until the chart is laid out and the total reads "2", the views of 201 and
                // 202.
                return chart.isShown() && chart.getHeight() > 0 && "2".equals(text(activity, R.id.tv_activity_datacenter_totallook));
            }
        });
        assertEquals("小明", text(activity, R.id.tv_activity_datacenter_login));
        assertEquals("1", text(activity, R.id.tv_activity_datacenter_outlook));
        assertEquals("1", text(activity, R.id.tv_activity_datacenter_inlook));
        List<String> labels = xLabels(chart);
        // Six labels cover the quarter hour, so the first and last are five steps of 2.5 minutes
        // apart: 12.5 minutes, shown in whole minutes as 12 or 13.
        assertEquals(6, labels.size());
        // oldest bucket first: 15 minutes ago, then every 2.5 minutes
        int span = (minutes(labels.get(5)) - minutes(labels.get(0)) + 1440) % 1440;
        assertTrue(labels.toString(), span == 12 || span == 13);
    }

    @Test
    public void aRangePickedInTheCalendarIsAskedFor() throws Exception {
        logIn();
        ActivityController<DataCenterActivity> controller = Robolectric.buildActivity(DataCenterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DataCenterActivity.class)).setup();
        DataCenterActivity activity = controller.get();
        activity.findViewById(R.id.rlayout_activity_datacenter_calendar).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectCalendar.class.getName(), started.getComponent().getClassName());
        SelectCalendar calendar = Robolectric.buildActivity(SelectCalendar.class, started).setup().get();
        // Forty days is 3,456,000,000 ms, beyond Integer.MAX_VALUE of 2,147,483,647.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -40); // longer than an int of milliseconds holds
        ((DatePicker) calendar.findViewById(R.id.dp_select_calendar_start))
                .updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        calendar.findViewById(R.id.tv_select_calendar_ok).performClick();
        assertTrue(calendar.isFinishing());

        // Clears the log so that the first "123" entry read below is the request made on resume.
        ShadowLog.clear();
        // Pausing and resuming replays the return from the calendar, which makes the screen
        // request the picked range.
        controller.pause().resume(); // back from the calendar
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("GMT"));
        // Both ends are cut to local midnight by formatting and reparsing the day, then printed in
        // GMT. The interval is the span in ms over 6000, i.e. seconds over 6: forty days without a
        // clock change gives 3,456,000,000 / 6000 = 576000s.
        long from = day.parse(day.format(c.getTime())).getTime(), to = day.parse(day.format(new java.util.Date())).getTime();
        assertEquals("url=http://api.analytics.example/v2/xiaoming/overview?from=" + utc.format(from) + "&to=" + utc.format(to)
                + "&interval=" + (to - from) / 6000 + "s", ShadowLog.getLogsForTag("123").get(0).msg);
    }
}
