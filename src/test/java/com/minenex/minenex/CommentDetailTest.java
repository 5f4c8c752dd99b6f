/*
 * Exercises the article comment list (CommentDetailActivity2) and a single comment's thread
 * (CommentDetailActivity). Both are opened with the article under "item", and a thread also gets
 * the comment under "comment". Tests seed data through CommentsTest.call, act through the views,
 * poll with waitCount or waitFor until the asynchronous reload lands, then check stored comments
 * with held.
 */
package com.minenex.minenex;

import static com.minenex.minenex.CommentsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.lee.pullrefresh.ui.PullToRefreshListView;
import com.minenex.app.R;
import com.minenex.minenex.bean.CommentsBean;
import com.minenex.minenex.utils.UrlUtils;

/** Job 6 on the two comment screens: an article's comment list and one comment's thread. */
public class CommentDetailTest extends JobSupport {
    /**
     * Both screens use the same pull-to-refresh list id, so one helper unwraps the inner ListView
     * for either.
     */
    static ListView list(android.app.Activity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.lv_activity_commentdetail)).getRefreshableView();
    }

    @Test
    public void commentListTakesANewCommentOnce() throws Exception {
        logIn();
        // Zeroing the last-comment time lets this send pass the minimum interval that
        // CommentsTest.sendRulesLengthIntervalAndCount exercises.
        BaseApplication.mLastCurrentTimeMillis = 0;
        Bundle b = new Bundle();
        b.putSerializable("item", item("101"));
        CommentDetailActivity2 a = Robolectric.buildActivity(CommentDetailActivity2.class,
                new Intent(RuntimeEnvironment.getApplication(), CommentDetailActivity2.class).putExtras(b)).setup().get();
        ListView list = list(a);
        // The article starts with three comments, so reaching four below means exactly one was
        // added.
        waitCount(list, 3);
        a.findViewById(R.id.tv_include_include_commentdetail_buttom_tab_write_comment).performClick();
        send("评论页也能写评论");
        waitCount(list, 4);
        // Counts matching adapter items so that a duplicated entry would give 2 instead of 1.
        int n = 0;
        for (int i = 0; i < 4; i++) {
            n += ((CommentsBean) list.getAdapter().getItem(i)).text.equals("评论页也能写评论") ? 1 : 0;
        }
        assertEquals(1, n);
        assertEquals("金币数量＋1", coins());
        // The stored comment must carry the uid the test expects for the account logIn signs in
        // with.
        assertEquals("1001", held("101", "评论页也能写评论").uid);
    }

    @Test
    public void threadDeletesOwnReply() throws Exception {
        logIn();
        // Posts a reply to comment c1 as the user beforehand, so the thread has exactly one reply
        // the user owns.
        call("POST", UrlUtils.all_url + "101/comments", "{\"text\":\"我也来补充一句\",\"inReplyTo\":\"c1\"}", BaseApplication.account.access_token);
        CommentDetailActivity a = thread("写得很实用，收藏了！");
        ListView list = list(a);
        waitCount(list, 3); // the comment on top, then its two replies
        assertEquals("写得很实用，收藏了！", ((TextView) a.findViewById(R.id.tv_activity_commentdetail_context)).getText().toString());
        int own = 0;
        // Rows 1 and 2 are the replies. Each row's view is built fresh, so the delete control's
        // visibility reflects that row's author.
        for (int i = 1; i < 3; i++) { // only one's own reply shows the delete control
            View delete = list.getAdapter().getView(i, null, list).findViewById(R.id.ralyout_item_activity_commentdetail_delete);
            if (delete.getVisibility() == View.VISIBLE) {
                delete.performClick();
                own++;
            }
        }
        assertEquals(1, own);
        // Confirms the dialog that the delete click opened. The list should then drop to the
        // comment plus its one remaining reply.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitCount(list, 2);
        assertNull(held("101", "我也来补充一句"));
        assertNotNull(held("101", "同意，小口慢饮。"));
    }

    /**
     * Fetches the comment by text from the server on each call, so a thread opened later sees its
     * current like state.
     */
    private static CommentDetailActivity thread(String text) throws Exception {
        Bundle b = new Bundle();
        b.putSerializable("item", item("101"));
        b.putSerializable("comment", held("101", text));
        return Robolectric.buildActivity(CommentDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CommentDetailActivity.class).putExtras(b)).setup().get();
    }

    /** Deleting one's own liked comment leaves one's other likes shown as liked. */
    @Test
    public void deletingALikedCommentKeepsTheOtherLikes() throws Exception {
        logIn();
        call("POST", UrlUtils.all_url + "101/comments", "{\"text\":\"先赞后删\"}", BaseApplication.account.access_token);
        // Likes an unrelated comment and the user's own new one. Each wait ends when the box is
        // disabled, which is how a liked comment's box shows.
        for (String text : new String[]{"写得很实用，收藏了！", "先赞后删"}) {
            final CheckBox like = (CheckBox) thread(text).findViewById(R.id.cb_activity_commentdetail_head_likes);
            like.performClick();
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return !like.isEnabled();
                }
            });
        }
        final CommentDetailActivity own = thread("先赞后删");
        // The head delete control opens a popup, and the item clicked in it carries out the
        // delete, after which the screen finishes.
        own.findViewById(R.id.ralyout_activity_commentdetail_head_delete).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_pop_comment_reply).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return own.isFinishing();
            }
        });
        // a liked comment's box is locked
        assertFalse(thread("写得很实用，收藏了！").findViewById(R.id.cb_activity_commentdetail_head_likes).isEnabled());
    }
}
