// Stand-in for the SlidingMenu library: a left menu laid over the screen content, shown and hidden on request.
package com.tiger.quicknews.wedget.slidingmenu;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    public SlidingMenu(Context context) {
        this(context, null);
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.argb(128, 0, 0, 0));
        setVisibility(GONE);
        // A tap beside the menu closes it.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showContent();
            }
        });
    }

    /** Puts the menu view on the left, 80% of the screen wide. */
    public void setMenu(View menu) {
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.8f);
        menu.setClickable(true);
        addView(menu, new LayoutParams(width, LayoutParams.MATCH_PARENT, Gravity.START));
    }

    public boolean isMenuShowing() {
        return getVisibility() == VISIBLE;
    }

    public void showMenu() {
        setVisibility(VISIBLE);
        bringToFront();
    }

    public void showContent() {
        setVisibility(GONE);
    }
}
