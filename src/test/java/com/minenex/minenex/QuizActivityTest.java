/*
 * Runs quiz article 110 by tapping one answer per question, then waits for the result panel. It
 * checks the verdict text, the red and green marks on the options, and that an answered question's
 * rows are disabled. The helper mark reads the colour of an option's mark.
 */
package com.minenex.minenex;

import static org.junit.Assert.*;

import java.util.concurrent.Callable;

import org.junit.Test;

import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.minenex.app.R;

public class QuizActivityTest extends ArticleSupport {
    @Test
    public void answersEveryQuestionAndGetsTheScore() throws Exception {
        final QuizActivity screen = open(QuizActivity.class, "110");
        final View page = screen.getWindow().getDecorView();
        assertEquals("生活常识小测验", text(page, R.id.tv_include_detail_top_title));

        // One answer per question, in order. 香蕉 is the wrong pick that the later colour assertions
        // look at.
        for (String answer : new String[]{"100", "四个", "香蕉"}) {
            tap(row(page, answer));
        }
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return screen.findViewById(R.id.tv_activity_text_result_title).getVisibility() == View.VISIBLE;
            }
        });
        // two right of three
        assertEquals("不错哦", text(page, R.id.tv_activity_text_result_title));
        assertEquals("你的常识已经及格了。", text(page, R.id.tv_activity_text_result_context));
        // the wrong pick turns red, the right answer it missed green
        assertEquals(screen.getResources().getColor(R.color.colorFF5757), mark(page, "香蕉"));
        assertEquals(screen.getResources().getColor(R.color.color88F078), mark(page, "猕猴桃"));
        // an answered question takes no second answer
        assertFalse(row(page, "90").isEnabled());
    }

    static int mark(View page, String option) {
        // Fails with a cast or null error when the mark view has no plain ColorDrawable
        // background.
        return ((ColorDrawable) row(page, option).findViewById(R.id.iv_activity_text_item_wenzi_item_bg).getBackground()).getColor();
    }
}
