/*
 * Reads picture-list article 101 in ListActivity, using ArticleSupport's helpers. It checks the
 * title and the HTML body given to the WebView, then a picture tap through the page's script
 * bridge that opens GalleryActivity. It also checks the related list, which fills asynchronously
 * and opens QuizActivity, the attached answer's link, the source page and the server's page-view
 * count. The second test only waits for the loading panel to hide before finding the title of
 * sectioned article 102.
 */
package com.minenex.minenex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.example.imggalerlydemo.GalleryActivity;
import com.minenex.app.R;
import com.minenex.minenex.bean.ArticlesBean;

public class ListActivityTest extends ArticleSupport {
    @Test
    public void readsAPictureListArticle() throws Exception {
        final ListActivity screen = open(ListActivity.class, "101");
        View page = screen.getWindow().getDecorView();
        assertEquals("冬天喝热水的五个误区", text(page, R.id.tv_include_detail_top_title));
        WebView web = (WebView) screen.findViewById(R.id.wv_activity_list);
        // The body is loaded with loadDataWithBaseURL, so its HTML is read from the last such call
        // rather than from a URL.
        String body = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(body.contains("<p>一、水越烫越好。</p>") && body.contains("<img src=\"http://cdn.example/ckeditor/101-1.jpg\"/>"));

        // a tap on a picture in the page reaches the screen through its script bridge
        ((ListActivity.JavascriptInterface) shadowOf(web).getJavascriptInterface("imagelistner"))
                .openImage("http://cdn.example/ckeditor/101-1.jpg");
        Intent gallery = shadowOf(screen).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals("http://cdn.example/ckeditor/101-1.jpg", gallery.getStringExtra("path"));

        final ListView related = (ListView) screen.findViewById(R.id.listView_include_detail_more);
        // The related list is filled by a later reply, so it starts empty.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return related.getAdapter().getCount() > 0;
            }
        });
        assertEquals(Arrays.asList("生活常识小测验", "小编阿森", "图", "测试"), rows(related).get(1));
        // getView builds the row afresh, so the click works even if the row is not laid out. Row 1
        // maps to article 110, which opens in QuizActivity.
        related.performItemClick(related.getAdapter().getView(1, null, related), 1, 1);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(QuizActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("110", ((ArticlesBean) next.getSerializableExtra("item")).id);

        ListView attached = (ListView) screen.findViewById(R.id.nsl_include_detail_buttom2);
        assertEquals(Arrays.asList("每天喝多少水合适？", "因人而异，一般 1500 到 1700 毫升。"), texts(attached.getChildAt(1)));
        tap(attached.getChildAt(1).findViewById(R.id.llayout_adapter_attach_all));
        // Tapping the attached entry starts an intent whose data is the article's linked page.
        assertEquals("http://www.news.example/zhihu/101", shadowOf(screen).getNextStartedActivity().getDataString());

        tap(screen.findViewById(R.id.tv_include_detail_buttom2_source));
        SourceActivity source = Robolectric.buildActivity(SourceActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        // The source screen loads the article's source URL into its own WebView.
        assertEquals("http://www.news.example/source/101", shadowOf((WebView) source.findViewById(R.id.wv_activity_source)).getLastLoadedUrl());
        // The server counts 321 views of article 101 after this reading.
        assertEquals(321, pageviews("101"));
    }

    @Test
    public void aNumberedListUncoversOnceShown() throws Exception {
        final ListActivity screen = open(ListActivity.class, "102"); // style 1: sections, no web page
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The loading panel turns GONE once the sections are shown.
                return screen.findViewById(R.id.rlayout_pop_loading).getVisibility() == View.GONE;
            }
        });
        assertNotNull(find(screen.getWindow().getDecorView(), "今年值得一看的五部电影"));
    }
}
