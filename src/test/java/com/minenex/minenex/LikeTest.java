/*
 * Tests the heart on article screens, using CommentsTest's open and call helpers. The shown count
 * and heart state are polled from the screen. The server's likes endpoint is queried directly to
 * confirm who the like was recorded under: the device id when logged out, the access token when
 * logged in.
 */
package com.minenex.minenex;

import static com.minenex.minenex.CommentsTest.call;
import static com.minenex.minenex.CommentsTest.open;
import static org.junit.Assert.*;

import java.util.concurrent.Callable;

import org.junit.Test;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.TextView;

import com.minenex.app.R;
import com.minenex.minenex.utils.MyData;
import com.minenex.minenex.utils.UrlUtils;

/** Job 5: the heart of an article screen, logged out (device id) and logged in (token). */
public class LikeTest extends JobSupport {
    /** Waits until the screen shows this like count and heart state. */
    static void waitHeart(Activity a, final String count, final boolean liked) throws Exception {
        final TextView likes = (TextView) a.findViewById(R.id.tv_activity_list_likes_number);
        final CheckBox heart = (CheckBox) a.findViewById(R.id.cb_activity_list_heart);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The count is matched exactly, with its two leading spaces. The heart state is
                // read with isSelected, not isChecked.
                return likes.getText().toString().equals(count) && heart.isSelected() == liked;
            }
        });
    }

    @Test
    public void likeAndUndoByDeviceIdWhenLoggedOut() throws Exception {
        TextActivity a = open(TextActivity.class, "108");
        // Article 108 starts at 19 likes, not liked by this device.
        waitHeart(a, "  19", false);
        a.findViewById(R.id.cb_activity_list_heart).performClick();
        waitHeart(a, "  20", true);
        // The device id stored under "deviceId" is the one the like must be recorded under.
        String device = MyData.getDeviceId(a.getSharedPreferences("deviceId", 0));
        assertTrue(call("GET", UrlUtils.all_url + "108/likes?device_id=" + device, null, null).contains("\"liked\":\"true\""));
        // Another device id still reads as not liked, so a like is kept per device.
        assertTrue(call("GET", UrlUtils.all_url + "108/likes?device_id=another", null, null).contains("\"liked\":\"false\""));

        a.findViewById(R.id.cb_activity_list_heart).performClick();
        // A second click undoes the like, and the count drops back to 19.
        waitHeart(a, "  19", false);
        assertTrue(call("GET", UrlUtils.all_url + "108/likes?device_id=" + device, null, null).contains("\"liked\":\"false\""));
    }

    @Test
    public void likedStateShownWhenReopenedLoggedIn() throws Exception {
        // Logging in first means the like is sent with the account's token.
        logIn();
        PollActivity a = open(PollActivity.class, "106");
        waitHeart(a, "  5", false);
        a.findViewById(R.id.cb_activity_list_heart).performClick();
        waitHeart(a, "  6", true);
        a.finish();
        // A freshly opened screen can only show 6 and liked if it reads the state back from the
        // server.
        waitHeart(open(PollActivity.class, "106"), "  6", true);
        // The my/liked query carries the access token and must list article 106.
        assertTrue(call("GET", UrlUtils.all_url2 + "my/liked?id[]=106", null, BaseApplication.account.access_token).contains("106"));
    }
}
