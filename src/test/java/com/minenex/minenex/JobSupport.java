package com.minenex.minenex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.os.Looper;
import android.widget.EditText;

import com.lidroid.xutils.HttpUtils;
import com.lorvatec.monitor.LorvatecMonitorAgent;
import com.minenex.app.R;
import com.minenex.minenex.http.OkHttpHelper;
import com.squareup.okhttp.OkHttpClient;

import stubserver.StubServer;

/** What the job tests share: the stand-in server from its seed, waiting for replies, logging in as a user does. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobSupport {
    /** The seed user of stubs/seed.json. */
    protected static final String PHONE = "13800138000";
    protected static final String PASSWORD = "123456";

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
    }

    /**
     * Work a test started ends within it: the monitor agent's uploads (its own thread, also after the pauses of a
     * test), and the replies still on their way to the screens (OkHttpHelper's and xUtils' calls).
     */
    @After
    public void finishStartedWork() throws Exception {
        for (int i = 0; i < 3; i++) {
            LorvatecMonitorAgent.EXECUTOR.submit(new Runnable() {
                public void run() {
                }
            }).get();
        }
        final Field helper = OkHttpHelper.class.getDeclaredField("mClient");
        final Field xutils = HttpUtils.class.getDeclaredField("client");
        helper.setAccessible(true);
        xutils.setAccessible(true);
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return ((OkHttpClient) helper.get(OkHttpHelper.getInstance())).getDispatcher().getRunningCallCount() == 0
                        && ((OkHttpClient) xutils.get(null)).getDispatcher().getRunningCallCount() == 0;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (replies arrive on it from OkHttp's threads) until the condition holds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Logs the seed user in through LoginActivity, as a person would. */
    protected static void logIn() throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_activity_login_phone)).setText(PHONE);
        ((EditText) login.findViewById(R.id.et_activity_login_password)).setText(PASSWORD);
        login.findViewById(R.id.tv_activity_login_submit).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return login.isFinishing();
            }
        });
    }
}
