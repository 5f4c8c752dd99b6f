/*
 * Drives the search screen, where a search is a query typed into the box plus the keyboard's
 * search action. Results land in the inner ListView of a pull-to-refresh list. One test enters
 * from the main screen and grows the list from 10 to 13 rows by scrolling to the end. The other
 * gets a one-row match, then sends an empty and an unknown query, and checks that each one clears
 * the rows and shows the no-result toast.
 */
package com.minenex.minenex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lee.pullrefresh.ui.PullToRefreshListView;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.minenex.app.R;

public class SearchResultTest extends JobSupport {
    /**
     * Asserts that the main screen's search button really starts SearchResult, then builds that
     * screen from the very intent it sent.
     */
    private SearchResult openFromMainScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.civ_activity_main_search).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchResult.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SearchResult.class, intent).setup().get();
    }

    private static ListView search(SearchResult screen, String query) {
        EditText et = (EditText) screen.findViewById(R.id.et_activity_search_result_search);
        et.setText(query);
        // Firing the editor action directly runs the search as the keyboard's search key would.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return ((PullToRefreshListView) screen.findViewById(R.id.lv_activity_search_result_item)).getRefreshableView();
    }

    private static void waitForRows(final ListView lv, final int rows) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Both checks are needed: the adapter count changes when the data arrives, but the
                // child views exist only after a layout pass.
                return lv.getAdapter().getCount() == rows && lv.getChildCount() > 0;
            }
        });
    }

    private static String title(ListView lv, int child) {
        return ((TextView) lv.getChildAt(child).findViewById(R.id.tv_adapter_category_item_title)).getText().toString();
    }

    @Test
    public void searchFromMainScreenListsResultsAndMoreOnScrolling() throws Exception {
        SearchResult screen = openFromMainScreen();
        // all seed articles but one have "。" in their description: 13 matches, 10 a page
        ListView lv = search(screen, "。");
        waitForRows(lv, 10);
        assertEquals("周末去哪儿玩", title(lv, 0));
        assertEquals(View.GONE, lv.getChildAt(0).findViewById(R.id.tv_adapter_home_all_fragment_2_type_img).getVisibility());
        // Selects row 9, the last of the first page, and lets the main looper lay the list out at
        // its end. The idle scroll state is then reported by hand, and the test expects that to
        // load the remaining 3 matches.
        lv.setSelection(9);
        shadowOf(Looper.getMainLooper()).idle();
        ((PullToRefreshListView) screen.findViewById(R.id.lv_activity_search_result_item)).onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitForRows(lv, 13);
    }

    @Test
    public void emptyOrUnknownQueryClearsTheRowsWithTheNoResultToast() throws Exception {
        SearchResult screen = Robolectric.buildActivity(SearchResult.class).setup().get();
        ListView lv = search(screen, "热水");
        waitForRows(lv, 1);
        assertEquals("冬天喝热水的五个误区", title(lv, 0));
        // the row's picture arrives (Glide fades it in, or has it at hand already) before the next search, as for a person
        final ImageView picture = (ImageView) lv.getChildAt(0).findViewById(R.id.iv_adapter_category_item_img);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return picture.getDrawable() instanceof TransitionDrawable || picture.getDrawable() instanceof GlideDrawable;
            }
        });
        for (String query : new String[]{"", "没有这种文章"}) {
            // Resetting first stops a toast from an earlier search from ending the wait at once.
            // After each query the 热水 row must be gone.
            ShadowToast.reset();
            search(screen, query);
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return ShadowToast.getTextOfLatestToast() != null;
                }
            });
            assertEquals("没有你想要搜索的结果", ShadowToast.getTextOfLatestToast());
            assertEquals(0, lv.getChildCount());
        }
    }
}
