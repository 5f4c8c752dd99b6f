/*
 * Shares article 101 to each platform through the footer popup and the header icons, tries a share
 * while logged out, and sends an invite from the side menu. It checks the coin toasts and the
 * day's totals the server reports. Each share clears the previous results first, then clicks and
 * waits until the share exists and either a points reply or a toast has come. Totals are read with
 * the logged-in user's token.
 */
package com.minenex.minenex;

import static com.minenex.minenex.CommentsTest.call;
import static com.minenex.minenex.CommentsTest.coins;
import static com.minenex.minenex.CommentsTest.open;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.view.View;
import android.widget.ListView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.minenex.app.R;
import com.minenex.minenex.utils.ShareByAll;

/** Job 7: share an article to each platform for coins; invite friends from the side menu. */
public class ShareTest extends JobSupport {
    static JsonObject today() throws Exception {
        String p = call("GET", "https://api.app.example/v3/my/points?_time=1", null, BaseApplication.account.access_token);
        // A reply without a today object gives null here, and the caller's get then fails with a
        // NullPointerException.
        return JsonParser.parseString(p).getAsJsonObject().getAsJsonObject("today");
    }

    /** Taps the control and waits for the share to be made and the coins asked for (ShareByAll's reply). */
    static String share(View control) throws Exception {
        // Clearing all three first means the wait below can only be ended by what this click
        // produces.
        OnekeyShare.lastShare = null;
        ShareByAll.mSharePoints = null;
        ShadowToast.reset();
        control.performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return OnekeyShare.lastShare != null && (ShareByAll.mSharePoints != null || ShadowToast.shownToastCount() > 0);
            }
        });
        // The platform key of the last share names the platform this click chose.
        return (String) OnekeyShare.lastShare.get("platform");
    }

    @Test
    public void shareToEveryPlatformEarnsCoins() throws Exception {
        logIn();
        ListActivity a = open(ListActivity.class, "101");
        List<String> platforms = new ArrayList<String>();
        int[] popup = {R.id.llayout_pop_share_wechartmoment, R.id.llayout_pop_share_wechart, R.id.llayout_pop_share_qzone,
                R.id.llayout_pop_share_qq, R.id.llayout_pop_share_sina};
        for (int id : popup) {
            // The footer button is clicked before each choice so that getLatestPopupWindow returns
            // a popup for this round.
            a.findViewById(R.id.tv_activity_list_foot_share).performClick();
            View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            platforms.add(share(pop.findViewById(id)));
            // Expects the +50 coin toast for the first four platforms and none for the fifth. Four
            // times 50 gives the 200 shares total asserted at the end, which the three header-icon
            // shares leave unchanged.
            assertEquals(platforms.size() <= 4 ? "金币数量＋50" : null, coins());
        }
        for (int id : new int[] {R.id.iv_include_detail_share_pengyouquan, R.id.iv_include_detail_share_weixin, R.id.iv_include_detail_share_weibo}) {
            platforms.add(share(a.findViewById(id)));
        }
        assertEquals(Arrays.asList("WechatMoments", "Wechat", "QZone", "QQ", "SinaWeibo", "WechatMoments", "Wechat", "SinaWeibo"), platforms);
        // The shared text must carry the article's web address ending in its id, 101.
        assertTrue(((String) OnekeyShare.lastShare.get("text")).contains("http://www.site.example/rechao/101"));
        assertEquals(200, today().get("shares").getAsInt());
    }

    @Test
    public void shareWhenLoggedOutAsksToLogIn() throws Exception {
        ListActivity a = open(ListActivity.class, "101");
        share(a.findViewById(R.id.iv_include_detail_share_weixin));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void inviteFromSideMenuEarnsCoins() throws Exception {
        logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView menu = (ListView) main.findViewById(R.id.lv_activity_left);
        // Clicks position 3 of the side menu, passing 3 as both the position and the id.
        menu.performItemClick(menu.getChildAt(3), 3, 3); // 邀请好友
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("Wechat", share(pop.findViewById(R.id.llayout_pop_share_wechart)));
        assertEquals("http://a.app.qq.com/o/simple.jsp?pkgname=com.minenex.app", OnekeyShare.lastShare.get("url"));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The invite coin toast can arrive after the share itself, so the test polls for
                // it instead of reading it once.
                return "金币数量＋2".equals(coins());
            }
        });
        assertEquals(2, today().get("invites").getAsInt());
    }
}
