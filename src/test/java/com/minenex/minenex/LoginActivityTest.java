/*
 * Drives LoginActivity and ForgetActivity through their fields and buttons as the seed user from
 * JobSupport. A right password must finish the login with result 1 and survive in preferences, and
 * a wrong one must leave everything logged out. A password reset uses the SMS code the server
 * recorded, and registering refuses a code never asked for. submit only types and clicks; each
 * test then waits for the toast or finish it expects.
 */
package com.minenex.minenex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.minenex.app.R;
import com.minenex.minenex.bean.Account;

public class LoginActivityTest extends JobSupport {

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void waitFinishing(final Activity a) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return a.isFinishing();
            }
        });
    }

    /**
     * The screen is returned without waiting, so callers choose what to wait for.
     */
    private static LoginActivity submit(String password) throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_activity_login_phone, PHONE);
        type(login, R.id.et_activity_login_password, password);
        login.findViewById(R.id.tv_activity_login_submit).performClick();
        return login;
    }

    /** The account is kept in the "minenex" preferences: the side menu shows it after a restart of the home screen. */
    @Test
    public void rightPasswordStoresAccountAndReturnsLoggedIn() throws Exception {
        LoginActivity login = submit(PASSWORD);
        waitFinishing(login);
        // A successful login finishes with result code 1.
        assertEquals(1, shadowOf(login).getResultCode());

        // Replacing the account clears the in-memory login, so MainActivity can only know the user
        // from the "minenex" preferences.
        BaseApplication.account = new Account(); // only the preferences remain
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(BaseApplication.account.isLogin);
        assertEquals("1001", BaseApplication.account.uid);
        // The side menu's login label shows the account's name instead of the login prompt.
        assertEquals("小明", ((TextView) main.findViewById(R.id.tv_activity_left_login_or_regist)).getText().toString());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        final LoginActivity login = submit("000000");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "密码错误".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // After the refusal the screen stays open, the app reports not logged in, and "isLogin" is
        // false in preferences.
        assertFalse(login.isFinishing());
        assertFalse(BaseApplication.getUserLoginStatues(login));
        assertFalse(login.getSharedPreferences("minenex", 0).getBoolean("isLogin", false));
    }

    /** Forgotten password: the SMS code the server passed on resets it, and the new one logs in. */
    @Test
    public void resetPasswordWithSmsCodeThenLogIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The forgot-password link starts ForgetActivity. Its intent is kept so the result can be
        // handed back to login later.
        login.findViewById(R.id.tv_activity_login_forget).performClick();
        Intent forgetIntent = shadowOf(login).getNextStartedActivity();
        final ForgetActivity forget = Robolectric.buildActivity(ForgetActivity.class, forgetIntent).setup().get();
        type(forget, R.id.et_activity_registered_telephone_number, PHONE);
        forget.findViewById(R.id.tv_activity_registered_get_id_code).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waits until the server has recorded an SMS for the request.
                return !server.sms().isEmpty();
            }
        });
        List<String> sms = server.sms();
        // Keeps only the six digits after the phone and bracketed prefix. A message of that form
        // ending in 123456 and more text yields "123456". A message that does not match comes back
        // whole and would be typed as the code.
        String code = sms.get(0).replaceAll("^" + PHONE + ":【热巢网】(\\d{6}).*$", "$1");
        type(forget, R.id.et_activity_registered_id_code, code);
        type(forget, R.id.et_activity_registered_password, "654321");
        type(forget, R.id.et_activity_registered_password_confirm, "654321");
        // This button submits the reset.
        forget.findViewById(R.id.tv_activity_forget_comeback).performClick();
        waitFinishing(forget);
        assertEquals("找回密码成功", ShadowToast.getTextOfLatestToast());
        // The reset's result reaches login by hand, and login then finishes itself with result 1.
        shadowOf(login).receiveResult(forgetIntent, shadowOf(forget).getResultCode(), shadowOf(forget).getResultIntent());
        assertTrue(login.isFinishing());
        assertEquals(1, shadowOf(login).getResultCode());

        BaseApplication.account = new Account();
        // A cleared in-memory account plus the new password proves the reset changed the password
        // on the server.
        LoginActivity again = submit("654321");
        waitFinishing(again);
        assertTrue(BaseApplication.account.isLogin);
    }

    /** Registering takes the code texted to the phone: without one asked for, nothing is sent. */
    @Test
    public void registerNeedsTheCodeSentToThatPhone() throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Switches the screen to registering, which adds the code field and its request button.
        login.findViewById(R.id.tv_activity_login_switch).performClick();
        type(login, R.id.et_activity_login_phone, "13900139000");
        type(login, R.id.et_activity_login_password, "abcdef");
        type(login, R.id.et_activity_login_id_code, "0");
        // No code was requested for this phone, so "0" is refused with a toast and nothing is
        // sent.
        login.findViewById(R.id.tv_activity_login_submit).performClick();
        assertEquals("你输入的验证码有误！", ShadowToast.getTextOfLatestToast());

        login.findViewById(R.id.tv_activity_login_get_id_code).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !server.sms().isEmpty();
            }
        });
        // Uses the code texted to this new phone, taken with the same pattern as in the reset
        // test.
        type(login, R.id.et_activity_login_id_code, server.sms().get(0).replaceAll("^13900139000:【热巢网】(\\d{6}).*$", "$1"));
        login.findViewById(R.id.tv_activity_login_submit).performClick();
        waitFinishing(login);
        assertTrue(BaseApplication.account.isLogin);
    }
}
