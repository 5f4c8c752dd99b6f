/*
 * Drives the poll editor end to end under Robolectric. writePoll logs in, opens the editor and
 * fills its header. Each test then fills the three option rows with captions or pictures. publish
 * taps the publish control, waits for the screen to finish and reads the stored article back to
 * check the question. The activity and its list are shared fields, so writePoll must run before
 * publish and before any row lookup.
 */
package com.minenex.minenex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.minenex.app.R;
import com.minenex.minenex.bean.ArticlesBean;
import com.minenex.minenex.bean.SectionsBean;

public class CmsPollActivityTest extends JobSupport {
    private CmsPollActivity activity;
    private ListView lv;

    /** Opens the poll editor logged in, with a title, a question, its picture and three options. */
    private void writePoll(String title) throws Exception {
        // A logged-in account is needed before the editor is built, since publishing stores the
        // article under that account and myArticle reads it back from there.
        logIn();
        activity = Robolectric.buildActivity(CmsPollActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CmsPollActivity.class)).setup().get();
        lv = (ListView) activity.findViewById(R.id.lv_activity_cmspoll);
        ((EditText) activity.findViewById(R.id.et_activity_cms_poll_header_title)).setText(title);
        ((EditText) activity.findViewById(R.id.et_activity_cms_poll_header_context)).setText("你更喜欢哪个？");
        // The 800 picked here is what comes back as width "200" in publish's check.
        CmsListActivityTest.pickPicture(activity, activity.findViewById(R.id.iv_activity_cms_poll_header_img), 800);
        // Two footer clicks bring the list to the three options that publish asserts, so the
        // editor opens with a single row.
        activity.findViewById(R.id.activity_cms_lv_item_footer_add).performClick();
        activity.findViewById(R.id.activity_cms_lv_item_footer_add).performClick();
    }

    /**
     * Waits for the editor to finish before reading the toast and the article, because the submit
     * completes asynchronously. The article is found by title, so each test uses its own title.
     * Returns the first section, the poll question, for the option checks.
     */
    private SectionsBean publish(String title) throws Exception {
        activity.findViewById(R.id.tv_activity_cmspoll_poll_fabu).performClick();
        CmsListActivityTest.waitForFinish(activity);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        ArticlesBean a = CmsListActivityTest.myArticle(title);
        assertEquals("poll", a.type);
        SectionsBean question = a.sections.get(0);
        assertEquals("你更喜欢哪个？", question.title);
        assertEquals("200", question.media.image.width); // its picture, uploaded (a quarter wide)
        assertEquals(3, question.options.size());
        return question;
    }

    @Test
    public void publishesATextPoll() throws Exception {
        // The style is a static on BaseApplication and outlives each test, so it is set here
        // rather than assumed.
        BaseApplication.cmsPollStyle = 0; // 文字, as the settings pop-up starts
        writePoll("猫狗鸟");
        String[] names = {"猫", "狗", "鸟"};
        for (int i = 0; i < 3; i++) {
            ((EditText) CmsListActivityTest.row(lv, i).findViewById(R.id.et_activity_list_cms_poll_name)).setText(names[i]);
        }
        SectionsBean question = publish("猫狗鸟");
        for (int i = 0; i < 3; i++) {
            assertEquals(names[i], question.options.get(i).caption);
        }
        // the new poll opens before anybody has voted on it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PollActivity.class);
        // The poll screen gets the article as the "item" extra, read back from the server's list,
        // so it shows the options exactly as published.
        intent.putExtra("item", CmsListActivityTest.myArticle("猫狗鸟"));
        PollActivity poll = Robolectric.buildActivity(PollActivity.class, intent).setup().get();
        // containsAll checks only that the three captions are among the shown strings, ignoring
        // order and any vote texts.
        assertTrue(ArticleSupport.texts(poll.findViewById(R.id.listview_activity_poll)).containsAll(Arrays.asList(names)));
    }

    @Test
    public void pictureOptionsKeepTheirOrder() throws Exception {
        writePoll("三张图");
        // The settings footer opens a popup, and its picture radio button switches the option rows
        // to image pickers.
        activity.findViewById(R.id.activity_cms_lv_item_footer_setting).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.rb_pop_cms_footer_poll_pic).performClick(); // 图片
        for (int i = 0; i < 3; i++) {
            // Rows 0, 1 and 2 get pictures 400, 440 and 480 wide. After the quarter scaling these
            // come back as 100, 110 and 120, so swapping any two rows would fail the check below.
            CmsListActivityTest.pickPicture(activity,
                    CmsListActivityTest.row(lv, i).findViewById(R.id.iv_activity_list_cms_poll_img), 400 + 40 * i);
        }
        SectionsBean question = publish("三张图");
        for (int i = 0; i < 3; i++) {
            assertEquals("" + (100 + 10 * i), question.options.get(i).media.image.width);
        }
    }
}
