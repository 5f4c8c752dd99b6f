/*
 * Runs the personality quiz of article 108. One answer per question produces a typed result, and
 * picture options keep check boxes of their own. A submit that fails while the server is stopped
 * is sent again once an answer changes.
 */
package com.minenex.minenex;

import static org.junit.Assert.*;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.view.View;
import android.widget.CheckBox;

import com.minenex.app.R;
import com.minenex.minenex.bean.ArticlesBean;

import stubserver.StubServer;

public class TextActivityTest extends ArticleSupport {
    @Test
    public void answersEveryQuestionAndGetsTheResult() throws Exception {
        final TextActivity screen = open(TextActivity.class, "108");
        final View page = screen.getWindow().getDecorView();
        assertEquals("测测你是哪种性格", text(page, R.id.tv_include_detail_top_title));

        for (String answer : new String[]{"和朋友聚会", "自己想清楚", "蓝色"}) {
            tap(row(page, answer));
        }
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return screen.findViewById(R.id.tv_activity_text_result_title).getVisibility() == View.VISIBLE;
            }
        });
        // two answers of kind B against one of kind A
        assertEquals("内向型", text(page, R.id.tv_activity_text_result_title));
        assertEquals("你安静细腻，善于思考。", text(page, R.id.tv_activity_text_result_context));
        // After the result shows, an option of an answered question that was not chosen is
        // disabled.
        assertFalse(((CheckBox) row(page, "红色").findViewById(R.id.cb_activity_text_item_wenzi_btn)).isEnabled());
    }

    @Test
    public void answersAQuestionOfTextAndPictureOptions() throws Exception {
        ArticlesBean mixed = article("108");
        // Gives option 1 of the first question the media of article 107's first option, so that
        // question mixes a text row and a picture row. The screen is then opened on this changed
        // bean instead of by id.
        mixed.sections.get(0).options.get(1).media = article("107").sections.get(0).options.get(0).media;
        View page = open(TextActivity.class, mixed).getWindow().getDecorView();
        tap(row(page, "和朋友聚会"));
        assertTrue(((CheckBox) row(page, "和朋友聚会").findViewById(R.id.cb_activity_text_item_wenzi_btn)).isChecked());
        // Picture rows use a different check box id, and tapping the text option must leave that
        // box unchecked.
        assertFalse(((CheckBox) row(page, "在家看书").findViewById(R.id.cb_activity_text_item_tupian_item_btn)).isChecked());
    }

    /** A failed submit leaves the answers open: changing one sends them again. */
    @Test
    public void answersAreSentAgainAfterAFailedSubmit() throws Exception {
        final TextActivity screen = open(TextActivity.class, "108");
        View page = screen.getWindow().getDecorView();
        // Stopping the server before answering makes the submit after the third answer fail.
        server.stop();
        for (String answer : new String[]{"和朋友聚会", "自己想清楚", "蓝色"}) {
            tap(row(page, answer));
        }
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "提交失败".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // A new server instance replaces the field. Tapping 红色 then changes an answer, and the
        // test waits for that resend to show the result.
        server = StubServer.start();
        tap(row(page, "红色"));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return screen.findViewById(R.id.tv_activity_text_result_title).getVisibility() == View.VISIBLE;
            }
        });
    }
}
