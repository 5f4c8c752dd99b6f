/*
 * Fetches today's edition from the journals endpoint with Gson, then drives MainActivity and
 * DetailActivity to check how reading updates the home footer and the calendar popup. Each trip to
 * DetailActivity ends with a back press that sets result 200 and the read marks. The test then
 * hands that result to MainActivity through receiveResult, because the two activities are built
 * separately. The home list's titles, the "n / 10" counter, the white dots and today's morning or
 * evening flag are all compared against the fetched edition.
 */
package com.minenex.minenex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStreamReader;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.minenex.app.R;
import com.minenex.minenex.bean.ArticlesBean;
import com.minenex.minenex.bean.CalendarBean;
import com.minenex.minenex.bean.HomeRc;

/** Today's digest on the home tab: its ten articles, read one after another in DetailActivity. */
public class DigestTest extends JobSupport {

    /**
     * Fetched fresh on each call and parsed straight into HomeRc, so both tests compare against
     * the same feed the server serves. A network or parse failure throws out of the test rather
     * than skipping it.
     */
    private static HomeRc journal() throws Exception {
        return new Gson().fromJson(new InputStreamReader(
                new URL("http://api.newsapp.example/v3/journals").openStream(), "UTF-8"), HomeRc.class);
    }

    /** Every text shown under the view. */
    static String texts(View v) {
        // The recursion stops at a hidden view, so a hidden view and all its children add nothing,
        // even if they hold text.
        if (!v.isShown()) {
            return "";
        }
        // Each TextView's text ends with a newline so adjacent texts cannot run together. A
        // ViewGroup that is also a TextView would contribute its own text and then its children's.
        String s = v instanceof TextView ? ((TextView) v).getText() + "\n" : "";
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                s += texts(((ViewGroup) v).getChildAt(i));
            }
        }
        return s;
    }

    /** The ring of ten numbered dots under the digest, one for each article. */
    private static ViewGroup dots(MainActivity main) {
        // Relies on the dot row being child index 2 of the footer layout. Reordering that layout
        // makes the cast fail or picks the wrong row.
        return (ViewGroup) ((ViewGroup) main.findViewById(R.id.llayout_home_fragment_footview)).getChildAt(2);
    }

    /** Reads in DetailActivity, started as the home tab started it: swipes to each later page, then goes back. */
    private static void read(MainActivity main, Intent request, int... swipes) {
        // The request intent carries the start position, so the pager opens on the article that
        // was tapped.
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, request).setup().get();
        ViewPager pages = (ViewPager) detail.findViewById(R.id.viewpager_activity_detail);
        for (int page : swipes) {
            pages.setCurrentItem(page);
            // Idling after each page change lets the work posted for that page run before the next
            // swipe, so every visited page is marked.
            shadowOf(Looper.getMainLooper()).idle();
        }
        detail.onBackPressed();
        // The back press must leave result code 200. Otherwise MainActivity would get a result it
        // does not count.
        assertEquals(200, shadowOf(detail).getResultCode());
        // Delivers the marks to MainActivity as if DetailActivity had returned on its own. The
        // following idle lets the footer redraw before callers read it.
        shadowOf(main).receiveResult(request, 200, shadowOf(detail).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void openedArticlesCountAsRead() throws Exception {
        HomeRc journal = journal();
        MainActivity main = MainActivityTest.open(MainActivityTest.launcher());
        ListView home = (ListView) main.findViewById(R.id.pulltozoomscrollview_fragment_home);
        // Position 0 of the list is not an article, so article i sits at list position i + 1.
        for (int i = 0; i < 10; i++) {
            assertEquals(journal.getArticles().get(i).title, ((ArticlesBean) home.getItemAtPosition(i + 1)).title);
        }
        TextView progress = (TextView) main.findViewById(R.id.tv_home_fragment_footerview_num);
        assertEquals("0 / 10", progress.getText().toString());

        // Tapping list position 3 is article index 2 after that one-row shift, which is why the
        // intent's "position" extra must be 2.
        home.performItemClick(null, 3, 3);
        Intent request = shadowOf(main).getNextStartedActivity();
        assertEquals(2, request.getIntExtra("position", -1));
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, request).setup().get();
        ViewPager pages = (ViewPager) detail.findViewById(R.id.viewpager_activity_detail);
        assertEquals(2, pages.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(pages).contains(journal.getArticles().get(2).title));
        // Moving to page 3 before going back means two pages were shown, 2 and 3.
        pages.setCurrentItem(3);
        detail.onBackPressed();
        Intent marks = shadowOf(detail).getResultIntent();
        assertEquals(200, shadowOf(detail).getResultCode());
        for (int i = 0; i < 10; i++) {
            // The marks are boolean extras "item0" to "item9": only item2 and item3 may be true,
            // and an absent key counts as false.
            assertEquals("item" + i, i == 2 || i == 3, marks.getBooleanExtra("item" + i, false));
        }

        shadowOf(main).receiveResult(request, 200, marks);
        shadowOf(Looper.getMainLooper()).idle();
        // Two marked articles give "2 / 10".
        assertEquals("2 / 10", progress.getText().toString());
        ViewGroup dots = dots(main);
        for (int i = 0; i < 10; i++) {
            int colour = ((TextView) dots.getChildAt(i)).getCurrentTextColor();
            // Read articles' dots turn white. Any other colour counts as unread, so dots 3 and 4
            // must be white and the other eight must not.
            assertEquals("dot " + (i + 1), i == 2 || i == 3, colour == Color.WHITE);
        }
    }

    @Test
    public void readingAllTenMarksTodayInTheCalendar() throws Exception {
        String edition = journal().getDate();
        // Formatted in the device's default time zone, to match the "yyyy-MM-dd" strings that
        // CalendarBean.getDay returns.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        MainActivity main = MainActivityTest.open(MainActivityTest.launcher());
        View calendarLink = main.findViewById(R.id.tv_home_fragment_footview_calendar);
        calendarLink.performClick();
        GridView days = (GridView) MainActivityTest.latestPopup().getContentView().findViewById(R.id.gv_pop_done_calendar);
        CalendarBean todayCell = null;
        for (int i = 0; i < days.getAdapter().getCount(); i++) {
            CalendarBean day = (CalendarBean) days.getAdapter().getItem(i);
            assertFalse(day.isMorning() || day.isEvening()); // a fresh start: nothing read yet
            if (day.getDay().equals(today)) {
                todayCell = day;
            }
        }
        // Today must be one of the popup's cells, or the later morning and evening check would
        // have nothing to look at.
        assertNotNull(todayCell);
        main.onBackPressed();

        dots(main).getChildAt(0).performClick();
        // The first dot opens article 0, and swiping to pages 1 to 9 shows every other article, so
        // all ten get marked.
        read(main, shadowOf(main).getNextStartedActivity(), 1, 2, 3, 4, 5, 6, 7, 8, 9);
        assertEquals("10 / 10", ((TextView) main.findViewById(R.id.tv_home_fragment_footerview_num)).getText().toString());
        calendarLink.performClick();
        // Reads through the same GridView reference taken from the first popup.
        for (int i = 0; i < days.getAdapter().getCount(); i++) {
            CalendarBean day = (CalendarBean) days.getAdapter().getItem(i);
            if (day.getDay().equals(today)) {
                // An edition date containing "PM" must set only isEvening, and any other date only
                // isMorning. A date ending in "PM" therefore expects isEvening true and isMorning
                // false.
                assertEquals(!edition.contains("PM"), day.isMorning());
                assertEquals(edition.contains("PM"), day.isEvening());
                todayCell = null;
            }
        }
        // todayCell is nulled only when today's cell turns up again, so this proves the second
        // scan found it.
        assertNull(todayCell);
    }
}
