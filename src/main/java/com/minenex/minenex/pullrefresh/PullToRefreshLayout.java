/*
 * Keeps one vertical offset made of mPullDownY and mPullUpY; dispatchTouchEvent moves it by half
 * the finger's travel, and onLayout shifts every child by it. On release the offset is compared
 * with the head or foot height. The state then stays REFRESHING or LOADING, ignoring new pulls,
 * until the matching finish call resets it and requests a layout.
 */
package com.minenex.minenex.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 下拉刷新、上拉加载的布局。子View依次为：刷新头部、内容、加载尾部（只有一个子View时它就是内容）。
 * 内容实现Pullable时由它决定能否拉动，否则看它能否再向上/向下滚动。
 * 拉过头部（尾部）的高度松手进入刷新（加载）状态并回调，refreshFinish/loadmoreFinish收起。
 */
public class PullToRefreshLayout extends RelativeLayout {

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    /**
     * Only INIT accepts new pull movement.
     */
    private static final int INIT = 0, REFRESHING = 1, LOADING = 2;
    private int mState = INIT;
    /** 下拉距离(>=0)与上拉距离(<=0) */
    private float mPullDownY, mPullUpY;
    private float mLastY;
    /**
     * Set once a gesture has moved the layout; from then on the rest of that gesture is kept from
     * the children.
     */
    private boolean mPulling;
    private OnRefreshListener mListener;

    public PullToRefreshLayout(Context context) {
        super(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /** 刷新结束，result 0为成功 */
    public void refreshFinish(int result) {
        // Resets only the downward offset; the layout pass moves the head back out of view.
        mState = INIT;
        mPullDownY = 0;
        requestLayout();
    }

    /** 加载结束，result 0为成功 */
    public void loadmoreFinish(int result) {
        mState = INIT;
        mPullUpY = 0;
        requestLayout();
    }

    private View head() {
        // Head and foot exist only with three or more children; with one or two children, child 0
        // is the content.
        return getChildCount() >= 3 ? getChildAt(0) : null;
    }

    private View content() {
        return getChildAt(getChildCount() >= 3 ? 1 : 0);
    }

    private View foot() {
        return getChildCount() >= 3 ? getChildAt(2) : null;
    }

    /** 触发刷新/加载的距离：头部/尾部的高度，没有时取60dp */
    private int distance(View bar) {
        // Also used when the bar has not been measured yet; at density 3 this gives 180 px.
        return bar != null && bar.getMeasuredHeight() > 0 ? bar.getMeasuredHeight()
                : (int) (60 * getResources().getDisplayMetrics().density);
    }

    private boolean canPullDown() {
        View c = content();
        // canScrollVertically(-1) being false means the content is at its top, so a downward pull
        // may start.
        return c instanceof Pullable ? ((Pullable) c).canPullDown() : !c.canScrollVertically(-1);
    }

    private boolean canPullUp() {
        View c = content();
        return c instanceof Pullable ? ((Pullable) c).canPullUp() : !c.canScrollVertically(1);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (getChildCount() == 0) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                mPulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // 阻尼：手指移动的一半
                float dy = (ev.getY() - mLastY) / 2;
                // Updated before the state check, so moves made during a refresh do not cause a
                // jump in a later pull.
                mLastY = ev.getY();
                if (mState != INIT) {
                    break;
                }
                // Extends an open pull-down, or starts one only when nothing is pulled up, the
                // finger moves down and the content is at its top.
                if (mPullDownY > 0 || (mPullUpY == 0 && dy > 0 && canPullDown())) {
                    // Clamped at 0, so pulling back past the start just closes it; an offset of 30
                    // with dy -50 gives 0.
                    mPullDownY = Math.max(0, mPullDownY + dy);
                } else if (mPullUpY < 0 || (dy < 0 && canPullUp())) {
                    mPullUpY = Math.min(0, mPullUpY + dy);
                } else {
                    // No pull applies, so the event goes to the children as normal.
                    break;
                }
                requestLayout();
                if (!mPulling) {
                    // 开始拉动时让内容取消这次触摸，避免同时滚动或点击
                    mPulling = true;
                    // A copy of this event turned into ACTION_CANCEL is sent to the children so
                    // they drop their press or scroll state.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Released only when idle; during REFRESHING or LOADING the offset stays pinned.
                if (mState == INIT) {
                    release();
                }
                // The UP of a pulling gesture is consumed, since the children were already
                // cancelled.
                if (mPulling) {
                    mPulling = false;
                    return true;
                }
                break;
        }
        // Once a gesture has pulled, even moves that no longer change the offset stay away from
        // the children.
        return mPulling || super.dispatchTouchEvent(ev);
    }

    private void release() {
        if (mPullDownY > 0) {
            int d = distance(head());
            // Below the threshold, or without a listener, the head springs back and no callback is
            // made.
            if (mPullDownY >= d && mListener != null) {
                mState = REFRESHING;
                // Pins the offset at the head height; a 250 px pull with a 150 px head settles at
                // 150.
                mPullDownY = d;
                mListener.onRefresh(this);
            } else {
                mPullDownY = 0;
            }
        } else if (mPullUpY < 0) {
            int d = distance(foot());
            if (-mPullUpY >= d && mListener != null) {
                mState = LOADING;
                // Pinned at the negative foot height so the foot stays fully visible while
                // loading.
                mPullUpY = -d;
                mListener.onLoadMore(this);
            } else {
                mPullUpY = 0;
            }
        }
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() == 0) {
            return;
        }
        // Positive moves everything down and negative moves it up; only one term is non-zero.
        int offset = (int) (mPullDownY + mPullUpY);
        View head = head(), content = content(), foot = foot();
        int contentBottom = offset + content.getMeasuredHeight();
        if (head != null) {
            // The head sits just above the content, so it is hidden when the offset is 0.
            head.layout(0, offset - head.getMeasuredHeight(), head.getMeasuredWidth(), offset);
        }
        content.layout(0, offset, content.getMeasuredWidth(), contentBottom);
        if (foot != null) {
            // The foot sits directly below the content and appears as the offset goes negative.
            foot.layout(0, contentBottom, foot.getMeasuredWidth(), contentBottom + foot.getMeasuredHeight());
        }
    }
}
