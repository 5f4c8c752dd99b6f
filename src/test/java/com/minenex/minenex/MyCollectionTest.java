/*
 * Logs in, likes quiz 110 in QuizActivity, then checks that MyCollection lists exactly that quiz
 * and that tapping it opens QuizActivity with its bean. Opening the quiz and waiting on the heart
 * reuse helpers from CommentsTest and LikeTest, so changes to those helpers affect this test.
 */
package com.minenex.minenex;

import static com.minenex.minenex.CommentsTest.open;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.widget.ListView;

import com.lee.pullrefresh.ui.PullToRefreshListView;
import com.minenex.app.R;
import com.minenex.minenex.bean.ArticlesBean;

/** Job 5: 我的收藏 lists the articles the user liked and opens them. */
public class MyCollectionTest extends JobSupport {
    @Test
    public void likedQuizIsListedAndOpens() throws Exception {
        logIn();
        QuizActivity quiz = open(QuizActivity.class, "110");
        // Heart count 14 and unchecked before the click, 15 and checked after, so exactly one like
        // was added.
        LikeTest.waitHeart(quiz, "  14", false);
        quiz.findViewById(R.id.cb_activity_list_heart).performClick();
        LikeTest.waitHeart(quiz, "  15", true);

        MyCollection mine = Robolectric.buildActivity(MyCollection.class).setup().get();
        final ListView list = ((PullToRefreshListView) mine.findViewById(R.id.pulltorefreshlv_activity_my_collection)).getRefreshableView();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() > 0;
            }
        });
        // Exactly one row: only the quiz liked here is collected.
        assertEquals(1, list.getAdapter().getCount());
        // Row 0 must start QuizActivity with the bean, whose title identifies quiz 110.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent next = shadowOf(mine).getNextStartedActivity();
        assertEquals(QuizActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("生活常识小测验", ((ArticlesBean) next.getSerializableExtra("item")).title);
    }
}
