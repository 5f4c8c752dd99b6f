/*
 * Tests the channel screen FindItemActivity: it opens on channel index 1, and its list must settle
 * on a header row plus five article rows with the empty-channel panel gone. Tapping the first
 * article must start ListActivity showing that title. The second test replays a downward drag
 * through dispatchTouchEvent. It checks that the pull bar shows the refreshing text, then returns
 * to its idle text, and that the list ends at six rows again. shows searches the visible view tree
 * for an exact text.
 */
package com.minenex.minenex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.minenex.app.R;

public class FindItemActivityTest extends JobSupport {
    /** Whether some shown TextView under v reads text. */
    private static boolean shows(View v, String text) {
        // Any state but VISIBLE, including INVISIBLE, hides the view and its whole subtree from
        // the search.
        if (v.getVisibility() != View.VISIBLE) {
            return false;
        }
        // contentEquals compares against any CharSequence, so styled text with the same characters
        // still matches.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Opens channel 娱乐 ("index" 1, as FindFragment starts it) and waits for its header and 5 articles. */
    private static FindItemActivity openChannel() throws Exception {
        // The "index" extra picks the channel the screen loads.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), FindItemActivity.class).putExtra("index", 1);
        FindItemActivity screen = Robolectric.buildActivity(FindItemActivity.class, start).setup().get();
        waitForRows(screen);
        return screen;
    }

    private static void waitForRows(final FindItemActivity screen) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                ListView lv = (ListView) screen.findViewById(R.id.lv_activity_finditem_item);
                // Six is one header row plus five articles. A child count above 1 means rows are
                // laid out, and the no-content panel must be GONE.
                return lv.getAdapter().getCount() == 6 && lv.getChildCount() > 1
                        && screen.findViewById(R.id.rl_activity_finditem_no_content).getVisibility() == View.GONE;
            }
        });
    }

    @Test
    public void channelListsItsArticlesAndOpensOne() throws Exception {
        FindItemActivity screen = openChannel();
        ListView lv = (ListView) screen.findViewById(R.id.lv_activity_finditem_item);
        assertTrue(shows(lv.getChildAt(0), "娱乐"));
        assertTrue(shows(lv.getChildAt(1), "周末去哪儿玩"));
        // Position 1 is the first article, below the header at position 0.
        lv.performItemClick(lv.getChildAt(1), 1, 1);
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(ListActivity.class.getName(), open.getComponent().getClassName());
        ListActivity article = Robolectric.buildActivity(ListActivity.class, open).setup().get();
        assertTrue(shows(article.getWindow().getDecorView(), "周末去哪儿玩"));
    }

    @Test
    public void pullingDownReloadsTheChannelWithoutDoublingIt() throws Exception {
        final FindItemActivity screen = openChannel();
        ViewGroup pull = (ViewGroup) screen.findViewById(R.id.pull_activity_finditem_refresh);
        final TextView bar = (TextView) pull.getChildAt(0);
        // a finger drags the list down by 390 px and lets go
        float[] ys = {10, 60, 400, 400};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            // Events are 50 ms apart at x = 100, with y going 10, 60, 400, 400: a 390 px drag from
            // first touch to release.
            screen.dispatchTouchEvent(MotionEvent.obtain(0, i * 50, actions[i], 100, ys[i], 0));
        }
        // The bar shows the refreshing text immediately after release, before any reply arrives.
        assertEquals("正在刷新...", bar.getText().toString());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return bar.getText().toString().equals("下拉刷新");
            }
        });
        // After the bar returns to its idle text, the list must again hold exactly six rows. A
        // reload that appended instead of replacing would leave eleven, and the wait would time
        // out.
        waitForRows(screen);
    }
}
