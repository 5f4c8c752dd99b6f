/*
 * ListView that hands its current scroll offsets to an optional listener on every touch event,
 * then handles the event normally.
 */
package com.minenex.minenex.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class ScrollListViewY extends ListView{

    public ScrollListViewY(Context context) {
        super(context);
    }

    public ScrollListViewY(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollListViewY(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    public interface ScrollLis{
        void scroll(int x,int y);
    }
    /**
     * Package-private and null until set; null means no one is notified.
     */
    ScrollLis scrollLis;
    public void setScrollLis(ScrollLis scrollLis){
        this.scrollLis=scrollLis;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // Read before super handles the event, so they reflect the position before this event is
        // applied.
        int x = getScrollX();
        int y = getScrollY();
        if(scrollLis!=null){
            scrollLis.scroll(x, y);
        }
        return super.onTouchEvent(event);
    }
}
