/*
 * Opens the home digest's articles as pages of DetailActivity and checks each kind of page: list,
 * video, poll, test and quiz. page seeds the digest JSON into the HomeFragment1 cache entry,
 * starts the activity at a position, and waits until a visible fragment shows the expected title.
 * ArticleSupport's helpers (get, find, row, texts, tap, article, pageviews) then read and drive
 * that page.
 */
package com.minenex.minenex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.minenex.app.R;
import com.minenex.minenex.cache.ACache;

/** The digest's articles as pages of DetailActivity (the detail fragments). */
public class DetailActivityTest extends ArticleSupport {
    /**
     * The activity opened last, kept so tests can inspect the Intents it starts.
     */
    private DetailActivity detail;

    /** Opens the digest at one article, as HomeFragment does: the journal in its cache, the position in the Intent. */
    private View page(int position, final String title) throws Exception {
        // Fetches the journal on each call, so every page opens on the server's current data.
        return page(get("http://api.newsapp.example/v3/journals"), position, title);
    }

    private View page(String journal, int position, final String title) throws Exception {
        // The entry is written before the activity is built, so it is in place when the activity
        // starts.
        ACache.get(RuntimeEnvironment.getApplication(), "minenex_cache").put("HomeFragment1", journal);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class);
        intent.putExtra("position", position);
        detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        // A one-slot array lets the anonymous Callable hand the found view out. Hidden fragments,
        // or those without a view or the title, are skipped until the wait succeeds.
        final View[] shown = new View[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
                    if (f.getUserVisibleHint() && f.getView() != null && find(f.getView(), title) != null) {
                        shown[0] = f.getView();
                    }
                }
                return shown[0] != null;
            }
        });
        return shown[0];
    }

    @Test
    public void readsTheListAndTheVideoPages() throws Exception {
        // Position 8 is the video article. Its page loads the player URL, and the page views of
        // 104 read back as 881.
        View page = page(8, "三分钟学会番茄炒蛋");
        assertEquals("http://v.qq.com/iframe/player.html?vid=x0012abcdef&tiny=0&auto=0",
                shadowOf((WebView) page.findViewById(R.id.wv_activity_video)).getLastLoadedUrl());
        assertEquals(881, pageviews("104"));

        page = page(0, "周末去哪儿玩");
        // The list article's HTML goes through loadDataWithBaseURL, so its data is searched for a
        // known paragraph.
        assertTrue(shadowOf((WebView) page.findViewById(R.id.wv_activity_list)).getLastLoadDataWithBaseURL().data.contains("<p>二、古镇小吃。</p>"));
        tap(page.findViewById(R.id.tv_include_detail_buttom2_source));
        // Tapping the source link starts an activity with the source URL under "articleSource".
        assertEquals("http://www.news.example/source/112", shadowOf(detail).getNextStartedActivity().getStringExtra("articleSource"));

        page = page(9, "整理房间的七个步骤");
        // row finds the row holding "保持", and its parent's texts give the step number, heading and
        // body in order.
        assertEquals(Arrays.asList("7", "保持", "每天五分钟。"), texts((View) row(page, "保持").getParent()));
    }

    @Test
    public void readsADigestOfFewerThanTenArticles() throws Exception {
        // Cuts the journal down to its first three articles to check that a short digest still
        // opens at position 0.
        JsonObject journal = new JsonParser().parse(get("http://api.newsapp.example/v3/journals")).getAsJsonObject();
        JsonArray three = new JsonArray();
        for (int i = 0; i < 3; i++) {
            three.add(journal.getAsJsonArray("articles").get(i));
        }
        journal.add("articles", three);
        assertNotNull(page(journal.toString(), 0, "周末去哪儿玩"));
    }

    @Test
    public void votesInThePollPage() throws Exception {
        final View page = page(6, "你最喜欢哪个季节？");
        // Voting for "冬" raises its count to 10, and the wait ends when the refreshed list shows
        // it.
        tap(row(page, "冬").findViewById(R.id.cb_activity_poll_item_selector_noimg_btn));
        final View poll = page.findViewById(R.id.listview_activity_poll);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return texts(poll).contains("10(票)");
            }
        });
        // The votes total 49: 12/49 = 24.49% shows as 24% and 20/49 = 40.8% as 40%, so percentages
        // are truncated, not rounded.
        assertEquals(Arrays.asList("你最喜欢哪个季节？", "春", "24%", "12(票)", "夏", "14%", "7(票)", "秋", "40%", "20(票)", "冬", "20%", "10(票)"),
                texts(poll));
        // The fourth option (index 3) stores the new count on the server.
        assertEquals("10", article("106").sections.get(0).options.get(3).votes);
    }

    @Test
    public void takesTheTestAndTheQuizPages() throws Exception {
        final View test = page(4, "测测你是哪种性格");
        // Answers are tapped in question order, and the wait then watches for the result title to
        // become visible.
        for (String answer : new String[]{"一个人去旅行", "先试试再说", "红色"}) {
            tap(row(test, answer));
        }
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return test.findViewById(R.id.tv_activity_text_result_title).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("冒险型", text(test, R.id.tv_activity_text_result_title));

        // The quiz page is a new page call, so detail now refers to the second activity.
        final View quiz = page(2, "生活常识小测验");
        for (String answer : new String[]{"100", "四个", "猕猴桃"}) {
            tap(row(quiz, answer));
        }
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return quiz.findViewById(R.id.tv_activity_text_result_title).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("常识达人", text(quiz, R.id.tv_activity_text_result_title));
    }
}
