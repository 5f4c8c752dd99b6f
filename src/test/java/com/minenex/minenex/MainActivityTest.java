/*
 * Drives MainActivity end to end under Robolectric: the launch intent, the channel tabs, the
 * first-run tutorial, the side menu and its rows, back-to-exit, the daily check-in reward and a
 * push notification that opens an article. Every test here goes through the static open helper,
 * which resets two BaseApplication flags before building the activity so each run starts as a new
 * process would. Tests then inspect popups, toasts and started intents through Robolectric
 * shadows. todayCheckIns asks the server's points endpoint directly, with the logged-in account's
 * token, so a coin count can be checked outside the UI.
 */
package com.minenex.minenex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.minenex.app.R;
import com.minenex.minenex.bean.ArticlesBean;

import cn.jpush.android.api.JPushInterface;

public class MainActivityTest extends JobSupport {

    /** Opens the app as a person does: the launcher's activity, its window focused, today's digest loaded. */
    static MainActivity open(Intent intent) throws Exception {
        BaseApplication.hmreadflg = 0; // as in a new process: not all of today's ten read
        BaseApplication.upflg = false;
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Runs what setup posted to the main looper, so the focus call and the list check below
        // see its effects.
        shadowOf(Looper.getMainLooper()).idle();
        // Reports window focus to the activity, so anything MainActivity does on gaining focus has
        // run before the test goes on.
        c.windowFocusChanged(true);
        final ListView home = (ListView) c.get().findViewById(R.id.pulltozoomscrollview_fragment_home);
        // The home list must hold more than two rows before open returns; with two or fewer,
        // waitFor keeps waiting.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return home.getAdapter().getCount() > 2;
            }
        });
        return c.get();
    }

    static Intent launcher() {
        // Uses the package manager's launch intent, so the activity opened is the one the manifest
        // marks as the launcher, not a hand-built MainActivity intent.
        Context app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    static PopupWindow latestPopup() {
        // Only the newest popup is returned, so a popup must be read right after the action that
        // showed it; assertSame on two reads tells whether a new one was created.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void opensOnTheDigestWithChannelTabsMenuAndTutorial() throws Exception {
        MainActivity main = open(launcher());
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.llayout_activity_main_top);
        // One tab per BaseApplication.category entry plus one more; with five categories the row
        // holds six tabs, the least the index-5 check below needs.
        assertEquals(BaseApplication.category.length + 1, tabs.getChildCount());
        assertEquals("热巢时报", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("视频", ((TextView) tabs.getChildAt(5)).getText().toString());
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager_activity_main);
        // Tab 3 must move the pager to page 3, so tab index and page index line up one to one.
        tabs.getChildAt(3).performClick();
        assertEquals(3, pager.getCurrentItem());

        // the first-run tutorial: a tap moves to step two, the next one closes it
        PopupWindow tutorial = latestPopup();
        assertTrue(tutorial.isShowing());
        View steps = tutorial.getContentView();
        assertEquals(View.VISIBLE, steps.findViewById(R.id.rlayout_pop_tutorial_one).getVisibility());
        steps.performClick();
        assertEquals(View.VISIBLE, steps.findViewById(R.id.rlayout_pop_tutorial_two).getVisibility());
        steps.performClick();
        assertFalse(tutorial.isShowing());

        // the side menu and where its rows lead
        main.findViewById(R.id.civ_activity_main_head).performClick();
        ListView rows = (ListView) main.findViewById(R.id.lv_activity_left);
        assertTrue(rows.isShown());
        assertTrue(latestPopup().isShowing()); // the menu's own first-time tip
        latestPopup().getContentView().performClick();
        // With no account this row leads to LoginActivity; in ModityActivityTest, after logIn, the
        // same row opens the profile instead.
        main.findViewById(R.id.llayout_activity_left_login_or_regist).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Expected screen per menu row, in list order; null marks the row that starts nothing and
        // shows a popup instead.
        Class<?>[] screens = {FeedbackActivity.class, MyIntegral.class, MyCollection.class, null,
                AppRecommendationActivity.class, SettingActivity.class};
        for (int i = 0; i < screens.length; i++) {
            // Clicks position i with id i; getNextStartedActivity consumes the recorded intent, so
            // each pass sees only what this click started.
            rows.performItemClick(null, i, i);
            Intent started = shadowOf(main).getNextStartedActivity();
            if (screens[i] == null) {
                assertNull(started);
                assertTrue(latestPopup().isShowing()); // invite friends: the share panel
                // Back is expected to close only the share panel here, since the later back press
                // still finds the menu open.
                main.onBackPressed();
            } else {
                assertEquals(screens[i].getName(), started.getComponent().getClassName());
            }
        }

        // back closes the menu, then asks once more before leaving
        main.onBackPressed();
        assertFalse(rows.isShown());
        // With the menu closed, one back press must only show the exit toast; the third press in
        // this sequence finishes the activity.
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void checkInPaysOnceADayAndTheTutorialShowsOnce() throws Exception {
        // Logged in first so the check-in made while opening is credited to the account.
        logIn();
        open(launcher());
        // The reward toast has a custom view, so its text is read from that view's child rather
        // than through getTextOfLatestToast.
        TextView coins = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_jb_num);
        assertEquals("金币数量＋5", coins.getText().toString());
        // The server must agree with the toast: five check-in coins for today.
        assertEquals(5, todayCheckIns());
        latestPopup().dismiss();

        // Clears recorded toasts, so a null toast after the second open shows no second reward was
        // paid.
        ShadowToast.reset();
        PopupWindow firstTutorial = latestPopup();
        open(launcher());
        assertNull(ShadowToast.getLatestToast());
        assertEquals(5, todayCheckIns());
        // Same instance as before the second open: no new tutorial popup was shown.
        assertSame(firstTutorial, latestPopup());
    }

    /** The seed user's check-in coins today, as the server holds them. */
    private static int todayCheckIns() throws Exception {
        // Authenticates with the account's access token under the MINENEX-TOKEN scheme in the
        // X-Authorization header.
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.newsapp.example/v3/my/points").openConnection();
        c.setRequestProperty("X-Authorization", "MINENEX-TOKEN " + BaseApplication.account.access_token);
        JsonObject points = JsonParser.parseReader(new InputStreamReader(c.getInputStream(), "UTF-8")).getAsJsonObject();
        // Returns today.check_ins; if the response has no "today" object, getAsJsonObject returns
        // null and this line throws NullPointerException.
        return points.getAsJsonObject("today").get("check_ins").getAsInt();
    }

    @Test
    public void pushOpensItsArticle() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        // the push service's broadcast when a notification with article 103 (a numbered list) is opened
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"id\":\"103\"}"));
        // Waits until any activity has been started from the application; peek leaves the intent
        // queued so getNextStartedActivity below can take it.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(app).peekNextStartedActivity() != null;
            }
        });
        Intent toMain = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        // Opening MainActivity with the push intent must in turn start the article screen named by
        // the payload's id.
        MainActivity main = open(toMain);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(ListListViewActivity.class.getName(), started.getComponent().getClassName());
        // The id from the push extras arrives inside an ArticlesBean under the "item" extra.
        assertEquals("103", ((ArticlesBean) started.getSerializableExtra("item")).id);
        // Building the screen from that intent checks the bean carries enough to load and show the
        // article's title.
        ListListViewActivity screen = Robolectric.buildActivity(ListListViewActivity.class, started).setup().get();
        assertEquals("整理房间的七个步骤", ((TextView) screen.findViewById(R.id.tv_include_detail_top_title)).getText().toString());
    }
}
