/*
 * Exercises the list-article editor and the Me page's article list against the server. Helpers
 * pick a gallery picture of a given width, fetch the user's articles with their token, locate an
 * editor row past the title header, and wait for a screen to finish or a list to show given
 * titles. The tests publish a two-item list, check the refusals before login and without a
 * picture, and delete two articles from the Me page.
 */
package com.minenex.minenex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.minenex.app.R;
import com.minenex.minenex.bean.ArticlesBean;
import com.minenex.minenex.bean.HomeRc;
import com.minenex.minenex.fragment.ArticleFragment;

public class CmsListActivityTest extends JobSupport {
    /** Taps a picture in an editor, chooses 相册, picks there a picture this wide (300 high) and closes the pop-up. */
    static void pickPicture(Activity activity, View tapped, int width) throws Exception {
        // Tapping the picture shows a pop-up, and its album entry fires a pick request.
        tapped.performClick();
        View choose = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        choose.findViewById(R.id.tv_pop_select_photo_photo).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picture = Uri.parse("file:///sdcard/DCIM/" + width + ".jpg");
        // The hints make the shadow decoder report this size for the picked file, since no real
        // image exists.
        ShadowBitmapFactory.provideWidthAndHeightHints(picture, width, 300);
        // Delivers the picked file as if the gallery had returned it.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        choose.findViewById(R.id.tv_pop_select_photo_cancel).performClick(); // the pop-up stays up: close it
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user's articles as the server lists them (my/articles). */
    static HomeRc myArticles() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://api.service.example/v2/my/articles").openConnection();
        // Reads the token from BaseApplication.account, which must already be set by a login.
        c.setRequestProperty("X-Authorization", "MINENEX-TOKEN " + BaseApplication.account.access_token);
        InputStream in = c.getInputStream();
        // The \A delimiter makes next return the whole body at once.
        String s = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        return new Gson().fromJson(s, HomeRc.class);
    }

    static ArticlesBean myArticle(String title) throws Exception {
        for (ArticlesBean a : myArticles().articles) {
            if (a.title.equals(title)) {
                return a;
            }
        }
        // null means no article has that title, which the refusal and deletion tests assert.
        return null;
    }

    /** Row of an item in an editor list (the list's header is the title). */
    static View row(ListView lv, int item) {
        // Item positions are shifted by one for the header; setSelection scrolls the row into
        // view, and idling lays it out.
        lv.setSelection(item + 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Children are indexed from the first visible position, not from the adapter's start.
        return lv.getChildAt(item + 1 - lv.getFirstVisiblePosition());
    }

    static void waitForFinish(final Activity activity) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    @Test
    public void publishesAListWithPictures() throws Exception {
        logIn();
        BaseApplication.cmsListStyle = 0;
        CmsListActivity activity = Robolectric.buildActivity(CmsListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CmsListActivity.class)).setup().get();
        ListView lv = (ListView) activity.findViewById(R.id.lv_activity_cmslist);
        ((EditText) activity.findViewById(R.id.et_activity_cms_lv_item_header_title)).setText("我的旅行清单");
        // After one add, rows 0 and 1 are filled below.
        activity.findViewById(R.id.activity_cms_lv_item_footer_add).performClick();
        String[] items = {"帐篷", "睡袋"};
        for (int i = 0; i < items.length; i++) {
            ((EditText) row(lv, i).findViewById(R.id.et_activity_cms_lv_item_context_title)).setText(items[i]);
            ((EditText) row(lv, i).findViewById(R.id.et_activity_cms_lv_item_context)).setText(items[i] + "要轻");
            // Pictures 400 and 800 wide, so the server should report 100 and 200.
            pickPicture(activity, row(lv, i).findViewById(R.id.iv_activity_cms_lv_item_img), 400 * (i + 1));
        }
        activity.findViewById(R.id.tv_activity_main_fabu).performClick();
        waitForFinish(activity);
        // Publishing closes the editor and leaves the success toast.
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        ArticlesBean a = myArticle("我的旅行清单");
        assertEquals("list", a.type);
        assertEquals(2, a.sections.size());
        for (int i = 0; i < items.length; i++) {
            assertEquals(items[i], a.sections.get(i).title);
            assertEquals(items[i] + "要轻", a.sections.get(i).caption);
            assertEquals("" + 100 * (i + 1), a.sections.get(i).media.image.width); // its own picture, a quarter wide
        }
    }

    @Test
    public void refusedWhenLoggedOutOrAPictureIsMissing() throws Exception {
        CmsListActivity activity = Robolectric.buildActivity(CmsListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CmsListActivity.class)).setup().get();
        ((EditText) activity.findViewById(R.id.et_activity_cms_lv_item_header_title)).setText("我的旅行清单");
        activity.findViewById(R.id.tv_activity_main_fabu).performClick();
        // Before logIn, publishing is refused with the login prompt.
        assertEquals("你还没有登陆，请先去登陆再来填写内容", ShadowToast.getTextOfLatestToast());

        logIn();
        activity.findViewById(R.id.tv_activity_main_fabu).performClick();
        // After login the first row still has no picture, so publishing stops at item 1.
        assertEquals("第1个图片为空", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // Nothing reached the server.
        assertNull(myArticle("我的旅行清单"));
    }

    /** Job 17: on the Me page's 文章 tab the delete icon takes the poll, then the list, off the list and the server. */
    @Test
    public void deletedArticlesAreNoLongerListed() throws Exception {
        logIn();
        WoActivity wo = Robolectric.buildActivity(WoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WoActivity.class)).setup().get();
        ListView lv = null;
        // Scans all fragments; lv ends up as the ArticleFragment's list, so that fragment must
        // exist.
        for (Fragment f : wo.getSupportFragmentManager().getFragments()) {
            if (f instanceof ArticleFragment) {
                lv = (ListView) f.getView().findViewById(R.id.lv_fragment_article);
            }
        }
        // Each delete taps the first shown row's icon: first the poll, then the list.
        shownRows(lv, "[周末宅家还是出门？, 我的冬季书单]").findViewById(R.id.iv_fragment_article_item_delete).performClick();
        shownRows(lv, "[我的冬季书单]").findViewById(R.id.iv_fragment_article_item_delete).performClick();
        assertNull(myArticle("周末宅家还是出门？"));
        // An empty list prints as [].
        shownRows(lv, "[]");
        assertNull(myArticle("我的冬季书单"));
    }

    /** Waits until the list shows rows with these titles; returns the first row. */
    static View shownRows(final ListView lv, final String titles) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                List<String> shown = new ArrayList<String>();
                for (int i = 0; i < lv.getChildCount(); i++) {
                    shown.add(((TextView) lv.getChildAt(i).findViewById(R.id.tv_fragment_article_item_title)).getText().toString());
                }
                // Titles are compared through List.toString, so the whole bracketed text must
                // match exactly, order included.
                return shown.toString().equals(titles);
            }
        });
        // Null when the list is empty.
        return lv.getChildAt(0);
    }
}
