/*
 * Moves an Activity's decor content under this FrameLayout and lets ViewDragHelper drag it
 * sideways, starting only from the left edge. The drag callback records the content's left so
 * relayouts keep it in place. On release the helper animates it to 0 or to full width, and
 * reaching full width finishes the activity. attachToActivity must run first, because both touch
 * methods defer to the normal behaviour while mContentView is null.
 */
package com.minenex.minenex.swipebacke;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 滑动返回：从屏幕左边缘向右拖动页面，超过三分之一宽度（或快速右滑）松手即关闭Activity。
 * attachToActivity把Activity的整个内容包进本布局。
 */
public class SwipeBackLayout extends FrameLayout {
    private final ViewDragHelper mDragHelper;
    private Activity mActivity;
    private View mContentView;
    private boolean mEnable = true;
    /**
     * Last left position reported by the drag callback; onLayout reapplies it.
     */
    private int mContentLeft;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDragHelper = ViewDragHelper.create(this, new DragCallback());
        // Only touches that start at the left edge can begin a drag.
        mDragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    /** 设置是否可滑动返回 */
    public void setEnableGesture(boolean enable) {
        mEnable = enable;
    }

    public void attachToActivity(Activity activity) {
        mActivity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The decor's first child is removed and re-added under this layout, which then takes its
        // place filling the decor.
        mContentView = decor.getChildAt(0);
        decor.removeView(mContentView);
        addView(mContentView);
        decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mEnable && mContentView != null && mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mEnable || mContentView == null) {
            return super.onTouchEvent(ev);
        }
        mDragHelper.processTouchEvent(ev);
        // Returns true so this view keeps receiving the rest of the gesture.
        return true;
    }

    @Override
    public void computeScroll() {
        // Advances the settle animation one frame at a time until the helper reports it has
        // finished.
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // 拖动中重新布局时保持内容的位置
        if (mContentView != null && mContentLeft != 0) {
            // Shifts by the difference; a recorded 300 with a current left of 0 moves the content
            // 300 px right.
            mContentView.offsetLeftAndRight(mContentLeft - mContentView.getLeft());
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // No direct captures; dragging begins only through onEdgeDragStarted.
            return false;
        }

        @Override
        public void onEdgeDragStarted(int edgeFlags, int pointerId) {
            mDragHelper.captureChildView(mContentView, pointerId);
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A non-zero range lets the helper treat the content as draggable horizontally.
            return getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Clamped to 0 through width, so the page never moves left of its resting place.
            return Math.max(0, Math.min(left, getWidth()));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            mContentLeft = left;
            // Full width means the page has left the screen; isFinishing stops repeated finish
            // calls as further position updates arrive.
            if (left >= getWidth() && !mActivity.isFinishing()) {
                mActivity.finish();
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int width = getWidth();
            // Any rightward fling, or a left edge past a third of the width, leaves; at width
            // 1080, a left of 400 is past 360, so the page leaves.
            boolean leave = xvel > 0 || releasedChild.getLeft() > width / 3;
            mDragHelper.settleCapturedViewAt(leave ? width : 0, 0);
            // invalidate starts the computeScroll loop that runs the settle.
            invalidate();
        }
    }
}
