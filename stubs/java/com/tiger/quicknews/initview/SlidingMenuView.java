// Stand-in for the quicknews demo's SlidingMenuView: attaches a SlidingMenu with the given menu view to an activity.
package com.tiger.quicknews.initview;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.tiger.quicknews.wedget.slidingmenu.SlidingMenu;

public class SlidingMenuView {
    private static final SlidingMenuView INSTANCE = new SlidingMenuView();

    public static SlidingMenuView instance() {
        return INSTANCE;
    }

    /** Lays the menu over the activity's content (android.R.id.content), hidden until shown. */
    public SlidingMenu initSlidingMenuView(Activity activity, View menuView) {
        SlidingMenu menu = new SlidingMenu(activity);
        menu.setMenu(menuView);
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        content.addView(menu, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return menu;
    }
}
