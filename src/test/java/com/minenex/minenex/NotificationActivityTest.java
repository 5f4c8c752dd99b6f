/*
 * Checks NotificationActivity's paged list: ten guest comments on article 201 fill the first page,
 * scrolling to the end loads a second page of two more, and tapping a row opens the article.
 * guestComment posts straight to the server as a guest device, so these notifications exist before
 * logIn and before the screen opens.
 */
package com.minenex.minenex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.lee.pullrefresh.ui.PullToRefreshListView;
import com.minenex.app.R;
import com.minenex.minenex.bean.ArticlesBean;

public class NotificationActivityTest extends JobSupport {
    /** Someone else (a guest) comments on the seed user's article 201. */
    static void guestComment(String text) throws Exception {
        // setDoOutput makes HttpURLConnection send a POST; the text goes into the JSON body
        // unescaped, so it must hold no quotes or backslashes.
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.newsapp.example/v3/articles/201/comments").openConnection();
        c.setDoOutput(true);
        OutputStream out = c.getOutputStream();
        out.write(("{\"text\":\"" + text + "\",\"deviceId\":\"guest\"}").getBytes("UTF-8"));
        out.close();
        assertEquals(200, c.getResponseCode());
    }

    @Test
    public void showsMyNotificationsPageByPageAndOpensTheArticle() throws Exception {
        for (int i = 1; i <= 10; i++) {
            guestComment("第" + i + "条评论");
        }
        logIn();
        final NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NotificationActivity.class)).setup().get();
        final PullToRefreshListView ptr = (PullToRefreshListView) activity.findViewById(R.id.pull_to_refresh_notification_activity);
        final ListView list = ptr.getRefreshableView();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getCount() > 0;
            }
        });
        // Exactly ten rows on first load, so a page holds ten.
        assertEquals(10, list.getCount()); // one page
        // scrolling to the end loads page 2: the seed's comment on 201 and the reply to the user's comment c1
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        ptr.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getCount() == 12;
            }
        });
        list.setSelection(11);
        shadowOf(Looper.getMainLooper()).idle();
        // getChildAt counts only visible children, so the position is offset by
        // getFirstVisiblePosition; if row 5 is first visible, position 11 is child 6.
        TextView kind = (TextView) list.getChildAt(11 - list.getFirstVisiblePosition()).findViewById(R.id.tv_activity_notification_item_fitness);
        assertEquals("评论了我的评论", kind.getText().toString());
        // Row 10, the first of page 2, shows the article's title.
        TextView article = (TextView) list.getChildAt(10 - list.getFirstVisiblePosition()).findViewById(R.id.tv_activity_notification_item_content);
        assertEquals("我的冬季书单", article.getText().toString());

        // Clicks the first visible row and expects it to open article 201.
        list.performItemClick(list.getChildAt(0), list.getFirstVisiblePosition(), 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ListListViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("201", ((ArticlesBean) started.getSerializableExtra("item")).id);
    }
}
