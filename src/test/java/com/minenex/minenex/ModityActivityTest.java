/*
 * Exercises profile editing end to end: the name field, the sex popup, the date-picker age, the
 * introduction edited in IntroActivity and an avatar picked and cropped, all saved to the server
 * and read back after a fresh log-in, plus log-out from the same screen. The system does not run
 * child screens here; each test builds the activity for a started intent itself and returns
 * results with receiveResult, so the order click, take the next started intent, deliver its result
 * must be kept. The small helpers read a view's text and act on the newest popup.
 */
package com.minenex.minenex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Calendar;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.minenex.app.R;

import wheelview.DatePickerPopWindow;

public class ModityActivityTest extends JobSupport {

    /**
     * Casts to TextView, so it also serves EditText ids such as the name field.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Reaches only the newest popup, so it must follow the click that opened it.
     */
    private static void clickInPopup(int id) {
        latestPopup().getContentView().findViewById(id).performClick();
    }

    /** Job 9: name, gender, age, introduction and a new avatar are kept by the server and shown on the next visit. */
    @Test
    public void editedProfileIsKeptAndShownAgain() throws Exception {
        logIn();
        final ModityActivity modity = Robolectric.buildActivity(ModityActivity.class).setup().get();
        // Expected ages are the current year minus a birth year: Y - 1995 before the edit and Y -
        // 2000 after it.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        assertEquals("小明", text(modity, R.id.et_activity_modify_name));
        assertEquals("" + (year - 1995), text(modity, R.id.tv_activity_modify_age));

        ((EditText) modity.findViewById(R.id.et_activity_modify_name)).setText("小明同学");
        modity.findViewById(R.id.llayout_activity_modity_sex).performClick();
        clickInPopup(R.id.tv_pop_select_sex_woman);
        modity.findViewById(R.id.llayout_activity_modity_age).performClick();
        DatePickerPopWindow picker = (DatePickerPopWindow) latestPopup();
        ((DatePicker) ((ViewGroup) picker.getContentView()).getChildAt(1)).updateDate(2000, 4, 20);
        picker.tvOk.performClick();

        modity.findViewById(R.id.llayout_activity_modity_intro).performClick();
        // This intent both seeds IntroActivity with the current introduction and is the request
        // that receiveResult answers below.
        Intent introIntent = shadowOf(modity).getNextStartedActivity();
        assertEquals("爱看书的小明", introIntent.getStringExtra("intro"));
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, introIntent).setup().get();
        ((EditText) intro.findViewById(R.id.et_activity_intro_content)).setText("喜欢冬天");
        // The back button returns the edited text; its result code and intent are passed on to
        // ModityActivity unchanged.
        intro.findViewById(R.id.rlayout_include_tab_back).performClick();
        shadowOf(modity).receiveResult(introIntent, shadowOf(intro).getResultCode(), shadowOf(intro).getResultIntent());

        // avatar: pick from the gallery, then the crop screen hands back the picture
        modity.findViewById(R.id.llayout_activity_modity_header).performClick();
        // Choosing the gallery starts a pick activity; its result must in turn start a crop
        // activity, read next with getNextStartedActivity.
        clickInPopup(R.id.tv_pop_select_photo_photo);
        Intent pick = shadowOf(modity).getNextStartedActivity();
        shadowOf(modity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
        Intent crop = shadowOf(modity).getNextStartedActivity();
        // A solid blue 250 by 250 bitmap is returned under the "data" extra, as a crop result
        // carries its picture.
        Bitmap picture = Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        shadowOf(modity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", picture));

        modity.findViewById(R.id.tv_activity_modity_save).performClick();
        // Waits for the screen to finish; only then are the toast and the result code of 1 for the
        // caller checked.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return modity.isFinishing();
            }
        });
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf(modity).getResultCode());

        // the server serves the uploaded picture under the new avatar
        String avatar = BaseApplication.account.avatar;
        // Passing avatar as the message shows the actual URL if the prefix check fails.
        assertTrue(avatar, avatar.startsWith("http://cdn.example/upload/"));
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        // Compressing the same bitmap as JPEG at quality 80 must give byte for byte what the
        // server serves, so the test expects the upload to use that format and quality.
        picture.compress(Bitmap.CompressFormat.JPEG, 80, sent);
        assertArrayEquals(sent.toByteArray(), read(avatar));

        // log in again (the account comes from the server) and reopen the screen
        logIn();
        // A new ModityActivity must show every edited field from the re-fetched account.
        ModityActivity again = Robolectric.buildActivity(ModityActivity.class).setup().get();
        assertEquals("小明同学", text(again, R.id.et_activity_modify_name));
        assertEquals("女", text(again, R.id.tv_activity_modify_sex));
        assertEquals("" + (year - 2000), text(again, R.id.tv_activity_modify_age));
        assertEquals("喜欢冬天", text(again, R.id.tv_activity_modify_intro));
        assertEquals(avatar, BaseApplication.account.avatar);
    }

    /** The side menu's header opens the profile when logged in; logging out there clears the account and it offers log-in again. */
    @Test
    public void logOutFromProfileClearsAccount() throws Exception {
        logIn();
        // The controller is kept so MainActivity can be paused and resumed after log-out.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // With an account this header row leads to the profile instead of log-in.
        main.findViewById(R.id.llayout_activity_left_login_or_regist).performClick();
        Intent toProfile = shadowOf(main).getNextStartedActivity();
        assertEquals(ModityActivity.class.getName(), toProfile.getComponent().getClassName());

        ModityActivity modity = Robolectric.buildActivity(ModityActivity.class, toProfile).setup().get();
        modity.findViewById(R.id.mo_activity_setting_quit).performClick();
        // Confirms the log-out dialog; idling the main looper lets work it posted run before the
        // checks.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(modity.isFinishing());
        // The whole "minenex" preferences file must be empty, not just one key removed.
        assertTrue(main.getSharedPreferences("minenex", 0).getAll().isEmpty());

        // Pause then resume makes MainActivity show the header for the cleared account.
        controller.pause().resume();
        assertEquals("登录/注册", text(main, R.id.tv_activity_left_login_or_regist));
        main.findViewById(R.id.llayout_activity_left_login_or_regist).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Copies the response body in 4 KB chunks into memory and returns every byte read.
     */
    private static byte[] read(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
