/*
 * Opens video articles 104 and 105 and checks the title, the body text and the embed URL loaded
 * into the WebView. It also checks that opening 104 adds a view on the server.
 */
package com.minenex.minenex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

import android.view.View;
import android.webkit.WebView;

import com.minenex.app.R;

public class VideoActivityTest extends ArticleSupport {
    @Test
    public void playsTheEmbeddedVideoAndCountsTheView() throws Exception {
        VideoActivity screen = open(VideoActivity.class, "104");
        View page = screen.getWindow().getDecorView();
        assertEquals("三分钟学会番茄炒蛋", text(page, R.id.tv_include_detail_top_title));
        assertNotNull(find(page, "新手也能一次成功。"));
        assertEquals("https://v.qq.com/iframe/player.html?vid=x0012abcdef&tiny=0&auto=0",
                shadowOf((WebView) screen.findViewById(R.id.wv_activity_video)).getLastLoadedUrl());
        // pageviews reads the server's view count for 104 after this open, and the test expects
        // 881.
        assertEquals(881, pageviews("104"));

        screen = open(VideoActivity.class, "105");
        assertEquals("https://player.youku.com/embed/XMTIzNDU2Nzg5",
                shadowOf((WebView) screen.findViewById(R.id.wv_activity_video)).getLastLoadedUrl());
    }
}
