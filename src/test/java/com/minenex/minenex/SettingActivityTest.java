/*
 * Checks the settings screen. The reading-mode and push check boxes keep their state for a fresh
 * screen and across a simulated restart. Clearing the image cache deletes files in the cache dir
 * once a dialog is confirmed, and two rows open the about screen and a store page. Other helpers
 * set the connection type and read the visibility of a search thumbnail under it, so the no-image
 * mode can be tried on both mobile data and Wi-Fi.
 */
package com.minenex.minenex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lee.pullrefresh.ui.PullToRefreshListView;
import com.minenex.app.R;

import cn.jpush.android.api.JPushInterface;

public class SettingActivityTest extends JobSupport {
    private static CheckBox box(SettingActivity screen, int id) {
        return (CheckBox) screen.findViewById(id);
    }

    /** What a new process does at start: the app's statics from scratch (the push service keeps its state), then BaseApplication.onCreate. */
    private static void restartApp() {
        BaseApplication.isJpush = true;
        RuntimeEnvironment.getApplication().onCreate();
    }

    @Test
    public void settingsFromSideMenu() throws Exception {
        // Row 5 of the side menu must lead to SettingActivity, and the screen is then built from
        // that same intent.
        Intent intent = FeedbackActivityTest.sideMenuRow(5);
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        assertEquals("1.0.0", ((TextView) screen.findViewById(R.id.tv_activity_setting_banben)).getText().toString());
        box(screen, R.id.cb_activity_setting_read).performClick();
        box(screen, R.id.cb_activity_setting_jpush).performClick();
        assertFalse(BaseApplication.isJpush);
        // A second, fresh SettingActivity reads the boxes back, so the two clicks must have been
        // stored outside the first screen.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertTrue(box(again, R.id.cb_activity_setting_read).isChecked());
        assertFalse(box(again, R.id.cb_activity_setting_jpush).isChecked());

        File cached = new File(screen.getCacheDir(), "image.tmp");
        assertTrue(cached.createNewFile());
        screen.findViewById(R.id.rl_activity_setting_clear).performClick();
        // Idling the main looper runs whatever the positive button queued before the file and the
        // toast are checked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(cached.exists());
        assertEquals("图片缓存以清除", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.rl_activity_setting_about_rc).performClick();
        Intent about = shadowOf(screen).getNextStartedActivity();
        AboutRcActivity aboutScreen = Robolectric.buildActivity(AboutRcActivity.class, about).setup().get();
        assertEquals("关于青禾", ((TextView) aboutScreen.findViewById(R.id.tv_include_tab_title)).getText().toString());

        screen.findViewById(R.id.rl_activity_setting_app).performClick();
        Intent rate = shadowOf(screen).getNextStartedActivity();
        // The rate row must open a view intent on a market URI for the app's own package.
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.minenex.app", rate.getDataString());
    }

    @Test
    public void pushSettingIsKeptAcrossARestart() throws Exception {
        restartApp();
        assertFalse(JPushInterface.stopped);
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertTrue(box(screen, R.id.cb_activity_setting_jpush).isChecked());
        box(screen, R.id.cb_activity_setting_jpush).performClick();
        // restartApp sets isJpush to true before calling onCreate, so a false value afterwards
        // comes from onCreate and not from an earlier value. JPushInterface.stopped shows whether
        // the push service was stopped at start.
        restartApp();
        assertFalse(BaseApplication.isJpush);
        assertTrue(JPushInterface.stopped);
        screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertFalse(box(screen, R.id.cb_activity_setting_jpush).isChecked());
        box(screen, R.id.cb_activity_setting_jpush).performClick();
        restartApp();
        assertTrue(BaseApplication.isJpush);
        assertFalse(JPushInterface.stopped);
    }

    private static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Replaces the active network with a connected, available one of the given type, with
        // subtype 0.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
                true, NetworkInfo.State.CONNECTED));
    }

    /** Visibility of the thumbnail of the one search result for 热水. */
    private static int thumbnail() throws Exception {
        // Builds a new screen on each call, so its row is bound under the network type set just
        // before.
        SearchResult screen = Robolectric.buildActivity(SearchResult.class).setup().get();
        EditText et = (EditText) screen.findViewById(R.id.et_activity_search_result_search);
        et.setText("热水");
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final ListView lv = ((PullToRefreshListView) screen.findViewById(R.id.lv_activity_search_result_item)).getRefreshableView();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return lv.getChildCount() == 1;
            }
        });
        return lv.getChildAt(0).findViewById(R.id.iv_adapter_category_item_img).getVisibility();
    }

    @Test
    public void noImageModeHidesThumbnailsOnMobileDataOnly() throws Exception {
        YuedumoshiActivity mode = Robolectric.buildActivity(YuedumoshiActivity.class).setup().get();
        // Picking the zhineng option in the reading mode screen checks the read box in settings,
        // as the next assertion shows.
        mode.findViewById(R.id.llayout_activity_yuedumoshi_zhineng).performClick();
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertTrue(box(screen, R.id.cb_activity_setting_read).isChecked());
        network(ConnectivityManager.TYPE_MOBILE);
        assertEquals(View.GONE, thumbnail());
        network(ConnectivityManager.TYPE_WIFI);
        assertEquals(View.VISIBLE, thumbnail());
        // Once the read box is unchecked, mobile data no longer hides the thumbnail.
        box(screen, R.id.cb_activity_setting_read).performClick();
        network(ConnectivityManager.TYPE_MOBILE);
        assertEquals(View.VISIBLE, thumbnail());
    }
}
