/*
 * Drives the main screen's channel tabs under Robolectric. channel switches the pager and waits
 * until a tab's list adapter has items, ids reduces a list to its article ids and skips other
 * rows, and drag replays a straight finger move as touch events. The tests cover pull to refresh
 * and loading more on the recommended tab, opening an article, the saved copy shown offline,
 * liking through a recycled row, and the standalone category screen.
 */
package com.minenex.minenex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lee.pullrefresh.ui.PullToRefreshListView;
import com.minenex.app.R;
import com.minenex.minenex.bean.ArticlesBean;
import com.minenex.minenex.bean.HomeRc;

/** The channel tabs after the home tab: recommendations on the first, a category's articles on the others. */
public class CategoryFragmentTest extends JobSupport {

    /** Swipes the main pager to the channel and waits for its rows. */
    private static ListView channel(MainActivity main, int tab) throws Exception {
        ((ViewPager) main.findViewById(R.id.viewpager_activity_main)).setCurrentItem(tab);
        // Assumes the fragment manager lists fragments in tab order, so index tab is that tab's
        // fragment.
        final ListView rows = (ListView) main.getSupportFragmentManager().getFragments().get(tab).getView()
                .findViewById(R.id.lv_activity_finditem_item);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rows.getAdapter().getCount() > 0;
            }
        });
        // Running the queued main-looper work lets the list lay out its rows before callers
        // inspect them.
        shadowOf(Looper.getMainLooper()).idle(); // laid out
        return rows;
    }

    private static List<String> ids(ListView rows) {
        List<String> ids = new ArrayList<String>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (rows.getItemAtPosition(i) instanceof ArticlesBean) {
                ids.add(((ArticlesBean) rows.getItemAtPosition(i)).id);
            }
        }
        return ids;
    }

    /** A finger moving straight over the view from y0 to y1. */
    private static void drag(View v, float y0, float y1) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
        // Ten moves, 16 ms apart, each a tenth of the way; from 50 to 700, each step is 65 pixels.
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, 100, y0 + (y1 - y0) * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, y1, 0));
    }

    @Test
    public void channelsListTheirArticlesAndOpenThem() throws Exception {
        MainActivity main = MainActivityTest.open(MainActivityTest.launcher());
        final ListView recommended = channel(main, 1);
        final List<String> first = ids(recommended);
        assertEquals(10, first.size());

        // pull to refresh: the articles not yet recommended come on top
        SwipeRefreshLayout pull = (SwipeRefreshLayout) ((View) recommended.getParent());
        // Starting near the top and moving 650 pixels down is expected to leave the layout
        // refreshing.
        drag(pull, 50, 700);
        assertTrue(pull.isRefreshing());
        // Robolectric draws no frames, so the end of the spinner's animation (which starts the refresh) is called here
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        // Only children with a running animation get the call.
        for (int i = 0; i < pull.getChildCount(); i++) {
            if (pull.getChildAt(i).getAnimation() != null) {
                end.invoke(pull.getChildAt(i));
            }
        }
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ids(recommended).size() > first.size();
            }
        });
        // The refresh puts two new articles first, so the earlier ten now sit at indexes 2 to 11.
        assertEquals(12, ids(recommended).size());
        assertEquals(first, ids(recommended).subList(2, 12));

        ListView life = channel(main, 2);
        assertEquals(6, ids(life).size());
        for (int i = 0; i < 6; i++) {
            // Every article in tab 2 must carry the category named in the check.
            assertTrue(((ArticlesBean) life.getItemAtPosition(i)).categories.contains("生活"));
        }
        // A null view is enough because the click is routed by position; position 1 is the second
        // article.
        life.performItemClick(null, 1, 1);
        Intent started = shadowOf(main).getNextStartedActivity();
        ArticlesBean opened = (ArticlesBean) started.getSerializableExtra("item");
        assertEquals(((ArticlesBean) life.getItemAtPosition(1)).id, opened.id);
        // The opened article's type is quiz, and the activity started for it must be QuizActivity.
        assertEquals("quiz", opened.type);
        assertEquals(QuizActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        MainActivity main = MainActivityTest.open(MainActivityTest.launcher());
        final ListView recommended = channel(main, 1);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The drag sits inside the condition, so each evaluation scrolls toward the end
                // again until a second page brings the count to 12.
                drag(recommended, 400, 20);
                return ids(recommended).size() == 12;
            }
        });
    }

    @Test
    public void withoutNetworkTheSavedCopyIsShown() throws Exception {
        // The online load runs first, so the offline launch has a saved copy to show.
        List<String> online = ids(channel(MainActivityTest.open(MainActivityTest.launcher()), 2));
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removes the active network before the second launch.
        shadowOf(cm).setActiveNetworkInfo(null);
        // Reset so the asserted toast can only come from the offline launch.
        ShadowToast.reset();
        MainActivity offline = MainActivityTest.open(MainActivityTest.launcher());
        assertEquals(online, ids(channel(offline, 2)));
        assertEquals("没有网络", ShadowToast.getTextOfLatestToast());
    }

    /** A row that the list hands on to another article likes that article when its heart is tapped. */
    @Test
    public void aReusedRowLikesItsOwnArticle() throws Exception {
        ListView life = channel(MainActivityTest.open(MainActivityTest.launcher()), 2);
        logIn();
        List<Integer> rows = new ArrayList<Integer>();
        for (int i = 0; i < life.getAdapter().getCount(); i++) {
            // Only articles with a non-zero flag are collected; at least two are needed.
            if (life.getItemAtPosition(i) instanceof ArticlesBean && ((ArticlesBean) life.getItemAtPosition(i)).flag != 0) {
                rows.add(i);
            }
        }
        View row = null;
        for (int i = 0; i < 2; i++) {
            // On the second pass, the first article's row is handed back as convertView, so that
            // pass exercises a reused row.
            row = life.getAdapter().getView(rows.get(i), row, life);
            row.findViewById(R.id.cb_adapter_category_item_like).performClick();
            final ArticlesBean article = (ArticlesBean) life.getItemAtPosition(rows.get(i));
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    // The heart must mark the article now bound to the row, not the first one.
                    return article.userIsLike;
                }
            });
        }
    }

    /** CategoryActivity, opened by Intent with a channel: that channel's articles, as the server lists them. */
    @Test
    public void categoryScreenListsItsChannel() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryActivity.class).putExtra("category", "生活");
        CategoryActivity screen = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
        // CategoryActivity wraps its list in a PullToRefreshListView, so the rows live in its
        // refreshable view.
        final ListView rows = ((PullToRefreshListView) screen.findViewById(R.id.lv_activity_finditem_item)).getRefreshableView();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rows.getAdapter().getCount() > 0;
            }
        });
        assertEquals("生活", ((TextView) screen.findViewById(R.id.tv_include_tab_title)).getText().toString());
        // The loading overlay must be hidden once rows have arrived.
        assertEquals(View.GONE, screen.findViewById(R.id.rlayout_pop_loading).getVisibility());
        // The channel name is URL-encoded because it is not ASCII.
        HomeRc served = new Gson().fromJson(ArticleSupport.get("http://api.news-app.example/v2/categories/"
                + URLEncoder.encode("生活", "UTF-8")), HomeRc.class);
        List<String> expected = new ArrayList<String>();
        for (ArticlesBean a : served.articles) {
            expected.add(a.id);
        }
        // The same ids, in the same order, as the server's list for the category.
        assertEquals(expected, ids(rows));
    }
}
