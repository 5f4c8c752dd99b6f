/*
 * Tests writing, replying, liking and deleting comments on article screens, and holds the helpers
 * that CommentDetailTest imports statically. The helpers talk HTTP straight to the feed and
 * comment endpoints to seed and verify data (call, item, comments, held). They open screens the
 * way the app's feeds do (open, homePage) and fill the write popup (send).
 * BaseApplication.mLastCurrentTimeMillis is shared static state that tests reset to get past the
 * minimum interval between comments.
 */
package com.minenex.minenex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.minenex.app.R;
import com.minenex.minenex.bean.ArticlesBean;
import com.minenex.minenex.bean.CommentsBean;
import com.minenex.minenex.bean.CommentsResultBean;
import com.minenex.minenex.bean.HomeRc;
import com.minenex.minenex.fragment.BaseFragment;
import com.minenex.minenex.utils.UrlUtils;

/** Job 6: comments on an article screen (BaseActivity's lists and write popup). */
public class CommentsTest extends JobSupport {
    /** A request to the stand-in server as the app makes it; token may be null. */
    static String call(String method, String url, String json, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        // The token goes in the X-Authorization header after the MINENEX-TOKEN prefix, and is left
        // out entirely when null.
        if (token != null) {
            c.setRequestProperty("X-Authorization", "MINENEX-TOKEN " + token);
        }
        // Output is enabled and a UTF-8 body written only when json is given, so plain reads send
        // no body.
        if (json != null) {
            c.setDoOutput(true);
            OutputStream out = c.getOutputStream();
            out.write(json.getBytes("UTF-8"));
            out.close();
        }
        // getInputStream throws for an error status, so a failed request fails the calling test.
        InputStream in = c.getInputStream();
        // With the \A delimiter, next() returns the whole stream as one token; an empty body would
        // throw NoSuchElementException.
        String s = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        return s;
    }

    /** The article as the channel feeds (CategoryFragment) hand it on. */
    static ArticlesBean item(String id) throws Exception {
        // Searches the first page of each of four channel feeds. If the id is on none of them the
        // result is null, which open would then put under "item".
        for (String c : new String[] {"生活", "娱乐", "测试", "视频"}) {
            String feed = call("GET", UrlUtils.home_discovery + URLEncoder.encode(c, "UTF-8") + "?page[number]=1", null, null);
            for (ArticlesBean a : new Gson().fromJson(feed, HomeRc.class).articles) {
                if (a.id.equals(id)) {
                    return a;
                }
            }
        }
        return null;
    }

    /** Opens a detail screen as CategoryFragment does: the article under "item". */
    static <T extends Activity> T open(Class<T> screen, String id) throws Exception {
        Bundle b = new Bundle();
        b.putSerializable("item", item(id));
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen).putExtras(b)).setup().get();
    }

    /**
     * Reads the article's comments without a token and returns them as an array, in the server's
     * order.
     */
    static CommentsBean[] comments(String article) throws Exception {
        return new Gson().fromJson(call("GET", UrlUtils.all_url + article + "/comments", null, null), CommentsResultBean.class)
                .comments.toArray(new CommentsBean[0]);
    }

    /**
     * Polls through waitFor until the adapter holds exactly n items, so a list that goes past n
     * keeps waiting.
     */
    static void waitCount(final ListView list, final int n) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == n;
            }
        });
    }

    /** Types into the write-comment popup and taps 发送. */
    static void send(String text) {
        // Uses the most recently shown popup, so a call must follow the click that opens the write
        // box.
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((TextView) pop.findViewById(R.id.et_pop_comment_detail_write_comment)).setText(text);
        pop.findViewById(R.id.tv_pop_comment_detail_write_comment_send).performClick();
    }

    static CommentsBean row(ListView list, int i) {
        return (CommentsBean) list.getAdapter().getItem(i);
    }

    /** The rows showing this text, as the person reads them. */
    static int shown(ListView list, String text) {
        int n = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            n += text.equals(((TextView) list.getChildAt(i).findViewById(R.id.tv_activity_list_commnet_content)).getText().toString()) ? 1 : 0;
        }
        return n;
    }

    /** The text of the coin toast (toast_jb) shown last, or null. */
    static String coins() {
        // Returns null when there is no toast or it has no view; otherwise reads the coin text
        // inside its custom layout.
        View v = ShadowToast.getLatestToast() == null ? null : ShadowToast.getLatestToast().getView();
        return v == null ? null : ((TextView) v.findViewById(R.id.tv_toast_jb_num)).getText().toString();
    }

    /**
     * Returns the first stored comment with exactly this text, or null. Tests write distinct
     * texts, so the first match is the one they wrote.
     */
    static CommentsBean held(String article, String text) throws Exception {
        for (CommentsBean c : comments(article)) {
            if (c.text.equals(text)) {
                return c;
            }
        }
        return null;
    }

    /** Opens the article from today's home list (HomeFragment) into DetailActivity's pager and returns its page. */
    static View homePage(String id) throws Exception {
        // Waits for more than ten home rows, then scans from index 1 for the article, so row 0 is
        // never matched.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView home = (ListView) main.findViewById(R.id.pulltozoomscrollview_fragment_home);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return home.getAdapter().getCount() > 10;
            }
        });
        int i = 1;
        while (!id.equals(((ArticlesBean) home.getAdapter().getItem(i)).id)) {
            i++;
        }
        home.performItemClick(home.getChildAt(i), i, i);
        // The click only records an Intent, so the detail activity is built from it by hand. Among
        // its fragments, the last visible BaseFragment's view is returned as the page.
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        View page = null;
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            page = f instanceof BaseFragment && f.getUserVisibleHint() ? f.getView() : page;
        }
        return page;
    }

    @Test
    public void writtenCommentIsListedOnceWithCoins() throws Exception {
        logIn();
        BaseApplication.mLastCurrentTimeMillis = 0;
        ListActivity a = open(ListActivity.class, "101");
        ListView newest = (ListView) a.findViewById(R.id.listView_newest_discuss);
        waitCount(newest, 3);
        // Clicking the footer box opens the write popup that send fills.
        a.findViewById(R.id.et_activity_list_foot_edit).performClick();
        send("冬天我只喝温水");
        waitCount(newest, 4);
        assertEquals(1, shown(newest, "冬天我只喝温水"));
        assertEquals("金币数量＋1", coins());
        assertEquals("1001", held("101", "冬天我只喝温水").uid);
    }

    @Test
    public void replyToHotCommentQuotesIt() throws Exception {
        logIn();
        BaseApplication.mLastCurrentTimeMillis = 0;
        ListActivity a = open(ListActivity.class, "101");
        ListView hot = (ListView) a.findViewById(R.id.listView_include_detail_discuss);
        ListView newest = (ListView) a.findViewById(R.id.listView_newest_discuss);
        waitCount(newest, 3);
        // The hot list holds two of the three comments, and its row 0 is c1, the comment the reply
        // must quote.
        waitCount(hot, 2);
        hot.performItemClick(hot.getChildAt(0), 0, 0);
        send("谢谢分享");
        waitCount(newest, 4);
        assertEquals(1, shown(newest, "谢谢分享"));
        // The reply's parent id is nested as inReplyTo._id.$id.
        assertEquals("c1", held("101", "谢谢分享").inReplyTo._id.$id);
    }

    @Test
    public void sendRulesLengthIntervalAndCount() throws Exception {
        logIn();
        // These two posts bring the user's comments on article 101 to three, the per-article
        // limit, and the list to five.
        call("POST", UrlUtils.all_url + "101/comments", "{\"text\":\"第二条评论\"}", BaseApplication.account.access_token);
        call("POST", UrlUtils.all_url + "101/comments", "{\"text\":\"第三条评论\"}", BaseApplication.account.access_token);
        ListActivity a = open(ListActivity.class, "101");
        waitCount((ListView) a.findViewById(R.id.listView_newest_discuss), 5);

        // Each rule is hit in turn. "好" fails the length rule while the interval is reset. A
        // timestamp 20 s ago fails the interval. With the time reset again, a fourth comment is
        // refused by the count.
        BaseApplication.mLastCurrentTimeMillis = 0;
        a.findViewById(R.id.et_activity_list_foot_edit).performClick();
        send("好");
        assertEquals("文字限制3个文字", ShadowToast.getTextOfLatestToast());
        BaseApplication.mLastCurrentTimeMillis = System.currentTimeMillis() - 20000;
        send("二十秒后再评论");
        assertEquals("评论的事件间隔太短", ShadowToast.getTextOfLatestToast());
        BaseApplication.mLastCurrentTimeMillis = 0;
        send("第四条评论");
        assertEquals("同一篇文章评论不能超过3条", ShadowToast.getTextOfLatestToast());
        // Runs pending main-looper tasks before the server count, so any request queued by the
        // sends would already be stored; five means none was.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, comments("101").length);
    }

    @Test
    public void longPressDeletesOnlyOwnComment() throws Exception {
        logIn();
        ListActivity a = open(ListActivity.class, "101");
        ListView hot = (ListView) a.findViewById(R.id.listView_include_detail_discuss);
        ListView newest = (ListView) a.findViewById(R.id.listView_newest_discuss);
        waitCount(newest, 3);
        waitCount(hot, 2);
        // The listener is called directly for each row to check ownership: another user's comment
        // opens no dialog, while one's own asks for confirmation.
        AdapterView.OnItemLongClickListener press = hot.getOnItemLongClickListener();
        press.onItemLongClick(hot, hot.getChildAt(1), 1, 1); // 热巢网友's comment
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        press.onItemLongClick(hot, hot.getChildAt(0), 0, 0); // 小明's own
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要删除吗？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deleting c1 removes it from both lists, newest going 3 to 2 and hot 2 to 1, leaving the
        // other hot comment at row 0.
        waitCount(newest, 2);
        waitCount(hot, 1);
        assertEquals("原来我一直喝得太烫了。", row(hot, 0).text);
        for (CommentsBean c : comments("101")) {
            assertNotEquals("c1", c._id.$id);
        }
    }

    @Test
    public void likeCommentOnceLoggedIn() throws Exception {
        logIn();
        ListActivity a = open(ListActivity.class, "101");
        ListView newest = (ListView) a.findViewById(R.id.listView_newest_discuss);
        waitCount(newest, 3);
        // The box of the first newest row sends the like. It turns disabled once the like is done,
        // which ends the wait.
        final View box = newest.getChildAt(0).findViewById(R.id.cb_activity_list_comment_like);
        box.performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !box.isEnabled();
            }
        });
        // The row's text identifies the same comment on the server, whose likes must now be "1".
        String text = row(newest, 0).text;
        assertEquals("1", ((TextView) newest.getChildAt(0).findViewById(R.id.tv_activity_list_comment_like_num)).getText().toString());
        assertEquals("1", held("101", text).likes);
    }

    @Test
    public void homePagerReplyListedOnceWithCoinsThenWait() throws Exception {
        logIn();
        BaseApplication.mLastCurrentTimeMillis = 0;
        View page = homePage("106"); // PollFragment
        ListView hot = (ListView) page.findViewById(R.id.listView_include_detail_discuss);
        ListView newest = (ListView) page.findViewById(R.id.listView_newest_discuss);
        // Article 106 starts with one comment, c4, shown in both lists.
        waitCount(newest, 1);
        waitCount(hot, 1);
        hot.performItemClick(hot.getChildAt(0), 0, 0);
        send("秋天也是我的最爱");
        waitCount(newest, 2);
        assertEquals(1, shown(newest, "秋天也是我的最爱"));
        assertEquals("金币数量＋1", coins());
        assertEquals("c4", held("106", "秋天也是我的最爱").inReplyTo._id.$id);
        // Right after the successful reply, the interval rule refuses another comment.
        page.findViewById(R.id.et_activity_list_foot_edit).performClick();
        send("马上再评论一条");
        assertEquals("评论的事件间隔太短", ShadowToast.getTextOfLatestToast());
        // after the wait, the box below the article writes a new comment, not a reply
        BaseApplication.mLastCurrentTimeMillis = 0;
        page.findViewById(R.id.et_activity_list_foot_edit).performClick();
        send("马上再评论一条");
        waitCount(newest, 3);
        assertNull(held("106", "马上再评论一条").inReplyTo);
    }

    @Test
    public void newCommentAfterReplyIsNoReply() throws Exception {
        logIn();
        // Seeds a comment without a token on article 103, giving the list a row to reply to.
        call("POST", UrlUtils.all_url + "103/comments", "{\"text\":\"步骤很清楚\"}", null);
        View page = homePage("103"); // ListListViewFragment
        ListView newest = (ListView) page.findViewById(R.id.listView_newest_discuss);
        waitCount(newest, 1);
        BaseApplication.mLastCurrentTimeMillis = 0;
        newest.performItemClick(newest.getChildAt(0), 0, 0);
        send("同意楼上");
        waitCount(newest, 2);
        BaseApplication.mLastCurrentTimeMillis = 0;
        page.findViewById(R.id.et_activity_list_foot_edit).performClick();
        send("收纳盒很好用");
        waitCount(newest, 3);
        // The first comment is a reply, while the second, written from the footer after it, is
        // not.
        assertNotNull(held("103", "同意楼上").inReplyTo);
        assertNull(held("103", "收纳盒很好用").inReplyTo);
    }
}
