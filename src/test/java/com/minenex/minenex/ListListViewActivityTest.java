/*
 * Opens numbered-list article 103 in ListListViewActivity. It checks the title, the first and
 * seventh numbered items, and that tapping the first item's image starts GalleryActivity with that
 * image's path.
 */
package com.minenex.minenex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.junit.Test;

import android.content.Intent;
import android.widget.ListView;

import com.example.imggalerlydemo.GalleryActivity;
import com.minenex.app.R;

public class ListListViewActivityTest extends ArticleSupport {
    @Test
    public void readsANumberedListArticle() throws Exception {
        ListListViewActivity screen = open(ListListViewActivity.class, "103");
        assertEquals("整理房间的七个步骤", text(screen.getWindow().getDecorView(), R.id.tv_include_detail_top_title));
        ListView content = (ListView) screen.findViewById(R.id.listView_listactivity_content);
        // Child indexes skip the list's header views: the header count is the first item and
        // header count + 6 is the seventh. This assumes all seven rows are laid out as children.
        assertEquals(Arrays.asList("1", "清空桌面", "先把所有东西拿下来。"), texts(content.getChildAt(content.getHeaderViewsCount())));
        assertEquals(Arrays.asList("7", "保持", "每天五分钟。"), texts(content.getChildAt(content.getHeaderViewsCount() + 6)));

        // The first item's image opens the gallery on that item's own picture.
        tap(content.getChildAt(content.getHeaderViewsCount()).findViewById(R.id.iv_activity_list_content_img));
        Intent gallery = shadowOf(screen).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals("http://cdn.example/images/103-1.jpg", gallery.getStringExtra("path"));
    }
}
