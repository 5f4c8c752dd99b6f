/*
 * Checks feedback end to end against the server. A logged-in user opens FeedbackActivity from the
 * side menu, ticks a problem type with its own detail, adds general text and a contact, and
 * submits. The entry the server recorded is then read back. The second test sends nothing from
 * FeedbackActivity without a ticked type, and checks that FeedbackFragment refuses empty text but
 * sends typed text. waitForFeedback polls the server's list through JobSupport.waitFor.
 */
package com.minenex.minenex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.minenex.app.R;
import com.minenex.minenex.fragment.FeedbackFragment;

public class FeedbackActivityTest extends JobSupport {
    /** Opens the side menu of the main screen and taps its row. */
    static Intent sideMenuRow(int row) {
        // Builds a fresh MainActivity. Tapping the head image opens the side menu before its row
        // is clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.civ_activity_main_head).performClick();
        ListView menu = (ListView) main.findViewById(R.id.lv_activity_left);
        // The row index serves as both position and id of the click.
        menu.performItemClick(menu.getChildAt(row), row, row);
        return shadowOf(main).getNextStartedActivity();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private List<JsonObject> waitForFeedback(final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waits for exactly count entries. If the server holds more, the wait never
                // succeeds and times out after 15 seconds.
                return server.feedback().size() == count;
            }
        });
        return server.feedback();
    }

    @Test
    public void feedbackFromSideMenuReachesTheServer() throws Exception {
        logIn();
        Intent intent = sideMenuRow(0);
        assertEquals(FeedbackActivity.class.getName(), intent.getComponent().getClassName());
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
        View crash = ((ViewGroup) screen.findViewById(R.id.llayout_fragment_feedback_item)).getChildAt(1); // 卡、慢崩溃
        // Clicking the row ticks this type, and the detail typed into the row's own edit text
        // belongs to it.
        crash.performClick();
        ((EditText) crash.findViewById(R.id.ed_adaper_feedback_edittext)).setText("打开视频就闪退");
        type(screen, R.id.et_fragment_feedback_context, "希望能调大字号");
        type(screen, R.id.et_fragment_feedback_method, "QQ 12345");
        screen.findViewById(R.id.tv_fragment_feedback_submit).performClick();
        JsonObject kept = waitForFeedback(1).get(0);
        // The content joins the type label and its detail with ":", then adds "; " and the general
        // text.
        assertEquals("卡、慢崩溃:打开视频就闪退; 希望能调大字号", kept.get("content").getAsString());
        assertEquals("QQ 12345", kept.get("contact").getAsString());
        // "1001" is the uid of the seed user that logIn signed in.
        assertEquals("1001", kept.get("uid").getAsString());
        waitFor(new Callable<Boolean>() { // the reply reaches the screen after the server kept it
            public Boolean call() {
                return "提交成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // On success the screen closes itself.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void feedbackWithoutTypeOrTextIsRefused() throws Exception {
        logIn();
        // FeedbackActivity sends nothing while no type is ticked
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        type(screen, R.id.et_fragment_feedback_context, "没选类型");
        // No type is ticked, so nothing may be sent. If it were, the server would hold two entries
        // at the end and waitForFeedback(1) would time out.
        screen.findViewById(R.id.tv_fragment_feedback_submit).performClick();
        // its older twin FeedbackFragment refuses an empty text and sends a typed one
        FeedbackFragment older = Robolectric.buildActivity(FeedbackFragment.class).setup().get();
        older.findViewById(R.id.tv_fragment_feedback_submit).performClick();
        // Empty text only raises this toast, and no request is sent.
        assertEquals("你还没有输入内容！", ShadowToast.getTextOfLatestToast());
        type(older, R.id.et_fragment_feedback_context, "分享失败");
        older.findViewById(R.id.tv_fragment_feedback_submit).performClick();
        assertEquals("分享失败", waitForFeedback(1).get(0).get("content").getAsString());
    }
}
