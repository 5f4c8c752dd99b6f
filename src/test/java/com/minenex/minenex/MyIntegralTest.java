/*
 * Covers the coins screen MyIntegral: the coin total and per-task progress first for an anonymous
 * device and then for the logged-in account, the rules list in IntegralruleActivity, and the mall
 * pages in CreditActivity and IntegralMall. A like is posted straight to the server under the
 * device id the app stored, then pause and resume refresh the screen. page fetches the URL a
 * WebView last loaded with its extra headers, so the HTML checked is what the server would send
 * that WebView. The second test calls the mall's JavaScript bridge to drive the path from guest to
 * log-in and back.
 */
package com.minenex.minenex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.minenex.app.R;

public class MyIntegralTest extends JobSupport {

    private static String gold(MyIntegral coins) {
        return ((TextView) coins.findViewById(R.id.tv_myintegral_activity_gold)).getText().toString();
    }

    private static void waitForGold(final MyIntegral coins, final String gold) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Exact text match, so waiting for "1" is not satisfied by "10".
                return gold.equals(gold(coins));
            }
        });
    }

    /** Row i of a list as "name limit" (the progress texts of MyIntegral, the rules of IntegralruleActivity). */
    private static String row(ListView lv, int i, int first, int second) {
        // Builds a fresh row view with a null convertView, so the row need not be on screen.
        View v = lv.getAdapter().getView(i, null, lv);
        return ((TextView) v.findViewById(first)).getText() + " " + ((TextView) v.findViewById(second)).getText();
    }

    /** The mall page as the WebView would fetch it: the last URL with its extra headers. */
    private static String page(WebView web) throws Exception {
        // ShadowWebView records loads instead of fetching them; this repeats the last load over
        // HttpURLConnection.
        ShadowWebView shadow = shadowOf(web);
        HttpURLConnection c = (HttpURLConnection) new URL(shadow.getLastLoadedUrl()).openConnection();
        Map<String, String> headers = shadow.getLastAdditionalHttpHeaders();
        // Null headers mean a plain request with no extras.
        if (headers != null) {
            for (Map.Entry<String, String> h : headers.entrySet()) {
                c.setRequestProperty(h.getKey(), h.getValue());
            }
        }
        InputStream in = c.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        // Decoded as UTF-8 so the Chinese text in the page can be matched.
        return out.toString("UTF-8");
    }

    /** Job 10: coins by device id, then as the logged-in user; the rules; the mall as the user. */
    @Test
    public void coinsByDeviceThenAsUser() throws Exception {
        ActivityController<MyIntegral> controller = Robolectric.buildActivity(MyIntegral.class).setup();
        MyIntegral coins = controller.get();
        // The id the app keeps in its "deviceId" preferences; empty if none was stored.
        String device = coins.getSharedPreferences("deviceId", 0).getString("deviceId", "");
        HttpURLConnection like = (HttpURLConnection) new URL("http://api.newsapp.example/v3/articles/101/likes").openConnection();
        like.setRequestMethod("POST");
        like.setDoOutput(true);
        OutputStream out = like.getOutputStream();
        // Posts a like with no account token, so the coin belongs to the device.
        out.write(("{\"deviceId\":\"" + device + "\"}").getBytes("UTF-8"));
        out.close();
        assertEquals(200, like.getResponseCode());
        // Pause then resume reloads the total; one like is worth one coin, as rules row 3 below
        // states.
        controller.pause().resume();
        waitForGold(coins, "1");
        ListView progress = (ListView) coins.findViewById(R.id.lv_myintegral_activity);
        // Row 3 is the collection task: one of five daily likes used.
        assertEquals("我的收藏 1/5", row(progress, 3, R.id.tv_item_myitefral_activity_name, R.id.tv_item_myitefral_activity_gold));

        coins.findViewById(R.id.tv_myintegral_activity_wenhao).performClick();
        IntegralruleActivity rules = Robolectric.buildActivity(IntegralruleActivity.class,
                shadowOf(coins).getNextStartedActivity()).setup().get();
        ListView ruleList = (ListView) rules.findViewById(R.id.lv_activity_intefralrule);
        // Five rules; row 3 gives one coin per like with at most five a day, matching the 1/5
        // above.
        assertEquals(5, ruleList.getAdapter().getCount());
        assertEquals("收藏文章 1金币/次，每日上限5次", row(ruleList, 3, R.id.tv_item_integralrule_action, R.id.tv_item_integralrule_fraction));

        logIn();
        controller.pause().resume();
        // After logIn the same screen shows the account's 100 coins and 0/5: the device's like is
        // not carried over to the account.
        waitForGold(coins, "100");
        assertEquals("我的收藏 0/5", row(progress, 3, R.id.tv_item_myitefral_activity_name, R.id.tv_item_myitefral_activity_gold));

        coins.findViewById(R.id.tv_myintegral_activity_integral_mall).performClick();
        Intent toMall = shadowOf(coins).getNextStartedActivity();
        // The mall intent must flag the user as logged in through isLogin.
        assertTrue(toMall.getBooleanExtra("isLogin", false));
        CreditActivity mall = Robolectric.buildActivity(CreditActivity.class, toMall).setup().get();
        String html = page((WebView) mall.findViewById(R.id.wv_activity_credit));
        assertTrue(html, html.contains("小明") && html.contains("金币：100"));

        // IntegralMall is opened with no intent and must render the same user and coins.
        IntegralMall other = Robolectric.buildActivity(IntegralMall.class).setup().get();
        html = page((WebView) other.findViewById(R.id.wv_activity_integral_mall));
        assertTrue(html, html.contains("小明") && html.contains("金币：100"));
    }

    /** A guest in the mall is asked to log in when the page calls window.minenex.login(); the mall then reloads as the user. */
    @Test
    public void mallSendsGuestToLogInAndReloadsAsUser() throws Exception {
        MyIntegral coins = Robolectric.buildActivity(MyIntegral.class).setup().get();
        coins.findViewById(R.id.tv_myintegral_activity_integral_mall).performClick();
        ActivityController<CreditActivity> mallController = Robolectric.buildActivity(CreditActivity.class,
                shadowOf(coins).getNextStartedActivity()).setup();
        WebView web = (WebView) mallController.get().findViewById(R.id.wv_activity_credit);
        String html = page(web);
        // A guest page shows the guest label and a call to minenex.login().
        assertTrue(html, html.contains("游客") && html.contains("minenex.login()"));

        // The object registered under "minenex" is what the page's minenex.login() reaches; it is
        // invoked by reflection, and setAccessible lets the call through even if the bridge class
        // is not public.
        Object bridge = shadowOf(web).getJavascriptInterface("minenex");
        Method login = bridge.getClass().getMethod("login");
        login.setAccessible(true);
        login.invoke(bridge);
        // Idles the main looper so the dialog this call leads to is shown before its button is
        // read.
        ShadowLooper.idleMainLooper();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The log-in start is expected on the MyIntegral activity, carrying isFromMyIntegral.
        Intent toLogin = shadowOf(coins).getNextStartedActivity();
        assertTrue(toLogin.getBooleanExtra("isFromMyIntegral", false));

        // The mall stays paused while LoginActivity runs and is resumed after it finishes, when
        // the page is expected to reload as the user.
        mallController.pause();
        final LoginActivity loginScreen = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        ((EditText) loginScreen.findViewById(R.id.et_activity_login_phone)).setText(PHONE);
        ((EditText) loginScreen.findViewById(R.id.et_activity_login_password)).setText(PASSWORD);
        loginScreen.findViewById(R.id.tv_activity_login_submit).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return loginScreen.isFinishing();
            }
        });
        mallController.resume();
        html = page(web);
        // The reloaded page shows the user and no guest label.
        assertTrue(html, html.contains("小明") && !html.contains("游客"));
    }
}
