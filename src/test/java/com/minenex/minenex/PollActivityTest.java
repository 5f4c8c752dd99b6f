/*
 * Opens poll article 106, casts one vote for the 秋 option, then checks the counts shown, the vote
 * count held in the article and the title of a share. The helper total adds up the vote strings of
 * the first section.
 */
package com.minenex.minenex;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;

import android.view.View;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.minenex.app.R;
import com.minenex.minenex.bean.ArticlesBean;

public class PollActivityTest extends ArticleSupport {
    @Test
    public void votesOnceAndSeesTheCounts() throws Exception {
        final PollActivity screen = open(PollActivity.class, "106");
        final View poll = screen.findViewById(R.id.listview_activity_poll);
        assertEquals("你最喜欢哪个季节？", text(screen.getWindow().getDecorView(), R.id.tv_include_detail_top_title));
        assertTrue(texts(poll).containsAll(Arrays.asList("春", "夏", "秋", "冬")));

        // The tap goes to the select button inside the 秋 row, which is found by its text, and not
        // to the row itself.
        tap(row(poll, "秋").findViewById(R.id.cb_activity_poll_item_selector_noimg_btn));
        // Waits until 秋 reads 21, which means the reply to the vote has been drawn. The expected
        // percentages are cut down, not rounded: 21 of 49 is 42.86 but 42% is expected, and 12 of
        // 49 is 24.49, giving 24%.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return texts(poll).contains("21(票)");
            }
        });
        // 12+7+21+9 = 49 votes: the percentages show, the vote buttons are gone
        assertEquals(Arrays.asList("你最喜欢哪个季节？", "春", "24%", "12(票)", "夏", "14%", "7(票)", "秋", "42%", "21(票)", "冬", "18%", "9(票)"),
                texts(poll));
        ArticlesBean held = article("106");
        assertEquals("21", held.sections.get(0).options.get(2).votes);
        assertEquals(49, total(held));

        tap(screen.findViewById(R.id.iv_include_detail_share_pengyouquan));
        // The title is the question, then 我支持: followed by the chosen option and a semicolon in
        // quotes.
        assertEquals("你最喜欢哪个季节？我支持:\"秋;\",你呢？", OnekeyShare.lastShare.get("title"));
    }

    /**
     * Reads only section 0. Each votes value must be a decimal string, because Integer.parseInt
     * throws on any other text.
     */
    static int total(ArticlesBean a) {
        int n = 0;
        for (int j = 0; j < a.sections.get(0).options.size(); j++) {
            n += Integer.parseInt(a.sections.get(0).options.get(j).votes);
        }
        return n;
    }
}
