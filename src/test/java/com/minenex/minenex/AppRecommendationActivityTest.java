/*
 * Opens the recommendation screen from side-menu row 4 and checks that its grid shows three named
 * apps in order. It then taps the third app and expects a VIEW intent for that app's download
 * link.
 */
package com.minenex.minenex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.minenex.app.R;

public class AppRecommendationActivityTest extends JobSupport {
    @Test
    public void sideMenuShowsTheRecommendedAppsAndOpensOnesLink() throws Exception {
        Intent intent = FeedbackActivityTest.sideMenuRow(4);
        assertEquals(AppRecommendationActivity.class.getName(), intent.getComponent().getClassName());
        AppRecommendationActivity screen = Robolectric.buildActivity(AppRecommendationActivity.class, intent).setup().get();
        GridView grid = (GridView) screen.findViewById(R.id.gv_activity_app_recommendation);
        String[] names = {"金豆乐园", "晨鸣提醒", "星河视频"};
        // getChildCount counts only laid-out cells, so all three must be on screen.
        assertEquals(names.length, grid.getChildCount());
        for (int i = 0; i < names.length; i++) {
            TextView name = (TextView) grid.getChildAt(i).findViewById(R.id.tv_item_app_recommendation_name);
            assertEquals(names[i], name.getText().toString());
        }
        // Position 2 and id 2 both pick the third cell.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        // Robolectric records started activities instead of launching them.
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://app-c.example/app.apk", open.getDataString());
    }
}
