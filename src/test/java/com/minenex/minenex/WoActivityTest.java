/*
 * Tests the Me screen, whose pager holds three fragments listing my articles, my comments and my
 * likes. The first test seeds a like with the seed user's token, logs in, reads each list, opens
 * one row of each and deletes a comment. Direct HTTP calls then check the server's side of the
 * delete. The second test starts logged out, logs in from the header and hands the login result
 * back to the paused screen. Rows are read and clicked through views built by the adapter, and the
 * started intent shows which article a row opens.
 */
package com.minenex.minenex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.minenex.app.R;
import com.minenex.minenex.bean.ArticlesBean;
import com.minenex.minenex.fragment.ArticleFragment;
import com.minenex.minenex.fragment.WoCommentFragment;
import com.minenex.minenex.fragment.WoLoveFragment;

public class WoActivityTest extends JobSupport {
    /**
     * Sent in the X-Authorization header by get and post, so those calls act as the seed user
     * without going through the app.
     */
    private static final String TOKEN = "5f2b9c1e7a4d4e0fb3c8a6d2e91f0a11"; // the seed user's

    private static ListView list(WoActivity wo, Class<? extends Fragment> page) {
        for (Fragment f : wo.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                // All three fragments use the same list id, so the list is looked up inside the
                // fragment of the wanted class. If no fragment of that class exists, the test
                // fails with the class in the message.
                return (ListView) f.getView().findViewById(R.id.lv_fragment_article);
            }
        }
        throw new AssertionError(page);
    }

    private static List<String> rows(ListView lv, int textId) {
        List<String> l = new ArrayList<String>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Each row view is built fresh with a null convert view, so rows that are not laid out
            // or are off screen are read too.
            l.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(textId)).getText().toString());
        }
        return l;
    }

    private static void waitForRows(final WoActivity wo) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The three lists load on their own, so the wait lasts until each one has at least
                // one row.
                return list(wo, ArticleFragment.class).getAdapter().getCount() > 0
                        && list(wo, WoCommentFragment.class).getAdapter().getCount() > 0
                        && list(wo, WoLoveFragment.class).getAdapter().getCount() > 0;
            }
        });
    }

    /** Opens a row as a person taps it; returns the article the started screen gets. */
    private static Intent tap(WoActivity wo, ListView lv, int position) {
        // The clicked view is built from the adapter, so the row does not need to be on screen.
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
        return shadowOf(wo).getNextStartedActivity();
    }

    private static String articleId(Intent intent) {
        // Reads the bean stored under the item extra. If that extra is missing, the id access
        // throws a NullPointerException.
        return ((ArticlesBean) intent.getSerializableExtra("item")).id;
    }

    /** Job 16: the Me page lists my articles, my comments and my likes, and each opens its article. */
    @Test
    public void meListsMyArticlesCommentsAndLikes() throws Exception {
        // Liking 104 as the seed user before logging in puts the video into the likes list checked
        // later.
        post("http://api.newsapp.example/v3/articles/104/likes", TOKEN);
        logIn();
        WoActivity wo = Robolectric.buildActivity(WoActivity.class).setup().get();
        waitForRows(wo);
        assertEquals("xiaoming", ((TextView) wo.findViewById(R.id.tv_fragment_wo_login)).getText().toString());

        ListView articles = list(wo, ArticleFragment.class);
        assertEquals(Arrays.asList("周末宅家还是出门？", "我的冬季书单"), rows(articles, R.id.tv_fragment_article_item_title));
        Intent open = tap(wo, articles, 1);
        assertEquals(ListActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("201", articleId(open));

        ViewPager pager = (ViewPager) wo.findViewById(R.id.noscviewPager_fragment_wo_buttom);
        // Clicking the comments radio button moves the pager to page 1, and the likes button later
        // moves it to page 2.
        wo.findViewById(R.id.rb_fragment_wo_comment).performClick();
        assertEquals(1, pager.getCurrentItem());
        ListView comments = list(wo, WoCommentFragment.class);
        assertEquals(Arrays.asList("当然是秋天。", "写得很实用，收藏了！"), rows(comments, R.id.tv_fragment_comment_item_lv_title));
        open = tap(wo, comments, 0);
        assertEquals(PollActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("106", articleId(open));
        // 删除: the comment leaves the list and the server
        final ListView shown = comments;
        // The delete button is clicked on a view built by the adapter, and the wait then watches
        // the list's own adapter shrink to 1 row.
        comments.getAdapter().getView(0, null, comments).findViewById(R.id.rlayout_fragment_comment_item_lv_delete).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shown.getAdapter().getCount() == 1;
            }
        });
        assertEquals(Arrays.asList("写得很实用，收藏了！"), rows(comments, R.id.tv_fragment_comment_item_lv_title));
        // Reads my comments straight from the server to check that the deleted text is gone there
        // too.
        assertFalse(get("http://api.newsapp.example/v3/my/comments", TOKEN).contains("当然是秋天。"));

        wo.findViewById(R.id.rb_fragment_wo_love).performClick();
        assertEquals(2, pager.getCurrentItem());
        ListView likes = list(wo, WoLoveFragment.class);
        assertEquals(Arrays.asList("三分钟学会番茄炒蛋"), rows(likes, R.id.tv_fragment_love_item_lv_title));
        open = tap(wo, likes, 0);
        assertEquals(VideoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("104", articleId(open));

        wo.findViewById(R.id.iv_fragment_wo_to_modify).performClick();
        assertEquals(ModityActivity.class.getName(), shadowOf(wo).getNextStartedActivity().getComponent().getClassName());
        wo.findViewById(R.id.tv_fragment_wo_setting).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(wo).getNextStartedActivity().getComponent().getClassName());
    }

    /** Logged out, the server gives the Me page nothing; logging in from its header fills it. */
    @Test
    public void loggedOutMeOffersLogIn() throws Exception {
        ActivityController<WoActivity> controller = Robolectric.buildActivity(WoActivity.class).setup();
        final WoActivity wo = controller.get();
        TextView header = (TextView) wo.findViewById(R.id.tv_fragment_wo_login);
        assertEquals("登 录", header.getText().toString());
        // Sleeping and then idling gives any load started at setup time a chance to reach the main
        // thread. That way the empty list is a real answer and not a load still in flight.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list(wo, ArticleFragment.class).getAdapter().getCount());

        header.performClick();
        Intent toLogin = shadowOf(wo).getNextStartedActivity();
        // Pausing matches leaving the screen for the login screen. The result is delivered while
        // paused, and the resume follows, as in a real return.
        controller.pause();
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        ((EditText) login.findViewById(R.id.et_activity_login_phone)).setText(PHONE);
        ((EditText) login.findViewById(R.id.et_activity_login_password)).setText(PASSWORD);
        login.findViewById(R.id.tv_activity_login_submit).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return login.isFinishing();
            }
        });
        shadowOf(wo).receiveResult(toLogin, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        controller.resume();
        assertEquals("xiaoming", header.getText().toString());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list(wo, ArticleFragment.class).getAdapter().getCount() == 2;
            }
        });
    }

    private static String get(String url, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestProperty("X-Authorization", "MINENEX-TOKEN " + token);
        // readAllBytes needs Java 9 or later, and a status of 400 or more makes getInputStream
        // throw.
        return new String(c.getInputStream().readAllBytes(), "UTF-8");
    }

    private static void post(String url, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("X-Authorization", "MINENEX-TOKEN " + token);
        OutputStream out = c.getOutputStream();
        // The body is an empty JSON object, and the response code must be 200 before the
        // connection is closed.
        out.write("{}".getBytes("UTF-8"));
        out.close();
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }
}
