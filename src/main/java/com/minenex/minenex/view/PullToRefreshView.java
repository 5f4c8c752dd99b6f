/*
 * Wraps one scrollable child between a header bar and a footer bar that negative margins hide. A
 * drag past the touch slop in a direction the child cannot scroll is taken over, and one offset,
 * applied as the header's top margin, slides header, content and footer together: positive reveals
 * the header, negative the footer. Releasing at least one bar height past either edge sets
 * mRefreshing, pins that bar in view and calls the matching listener. Touches are then ignored
 * until a complete method resets.
 */
package com.minenex.minenex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载的容器：XML里放一个可滚动的子View，头部和尾部由本控件添加。
 * 拉过头部/尾部的高度后松手即回调监听器，onHeaderRefreshComplete/onFooterRefreshComplete收起。
 */
public class PullToRefreshView extends LinearLayout {

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }

    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshView view);
    }

    private TextView mHeader, mFooter;
    private View mContent;
    /**
     * mBarHeight is 50 dp in pixels and serves as both the bars' height and the release threshold;
     * mTouchSlop is the system distance a finger must move before it counts as a drag.
     */
    private int mBarHeight, mTouchSlop;
    /**
     * mDownY anchors the intercept check; mLastY is where the previous move ended, so each move
     * adds only its own delta.
     */
    private float mDownY, mLastY;
    /** 头部的topMargin偏移：正数为下拉，负数为上拉 */
    private int mOffset;
    /**
     * True from a triggering release until a complete method runs; both touch hooks bail out while
     * it is set.
     */
    private boolean mRefreshing;
    private boolean mFooterEnabled = true;
    private OnHeaderRefreshListener mHeaderListener;
    private OnFooterRefreshListener mFooterListener;

    public PullToRefreshView(Context context) {
        this(context, null);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mBarHeight = (int) (50 * getResources().getDisplayMetrics().density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeader = newBar("下拉刷新");
        mFooter = newBar("上拉加载更多");
    }

    private TextView newBar(String text) {
        TextView tv = new TextView(getContext());
        tv.setGravity(Gravity.CENTER);
        tv.setText(text);
        tv.setTextColor(0xff999999);
        return tv;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // This must be read before the bars are added, because afterwards index 0 is the header.
        // With no child, mContent stays null and neither pull direction is allowed.
        mContent = getChildAt(0);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, mBarHeight);
        lp.topMargin = -mBarHeight;
        addView(mHeader, 0, lp);
        // 头部和尾部的负边距使它们不占高度，分别藏在内容的上方和下方
        LayoutParams flp = new LayoutParams(LayoutParams.MATCH_PARENT, mBarHeight);
        flp.bottomMargin = -mBarHeight;
        addView(mFooter, flp);
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener l) {
        mHeaderListener = l;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener l) {
        mFooterListener = l;
    }

    /**
     * Either complete method clears mRefreshing and returns the offset to 0, whichever refresh was
     * running; the two differ only in the label they restore.
     */
    public void onHeaderRefreshComplete() {
        mHeader.setText("下拉刷新");
        reset();
    }

    public void onFooterRefreshComplete() {
        mFooter.setText("上拉加载更多");
        reset();
    }

    /** 关闭上拉加载 */
    public void setFooterGone() {
        mFooterEnabled = false;
        mFooter.setVisibility(GONE);
    }

    /** 打开上拉加载 */
    public void setFooterVisibel() {
        mFooterEnabled = true;
        mFooter.setVisibility(VISIBLE);
    }

    /** 同setFooterGone：内容不足一页时不提供上拉加载 */
    public void setGone() {
        setFooterGone();
    }

    /** 同setFooterVisibel */
    public void setVisible() {
        setFooterVisibel();
    }

    private void reset() {
        mRefreshing = false;
        setOffset(0);
    }

    private void setOffset(int offset) {
        mOffset = offset;
        LayoutParams lp = (LayoutParams) mHeader.getLayoutParams();
        // With mBarHeight 100: offset 0 gives -100, the hidden rest state; offset 100 gives 0, the
        // header fully shown; offset -100 gives -200, lifting the content so the footer shows.
        lp.topMargin = offset - mBarHeight;
        mHeader.setLayoutParams(lp);
    }

    private boolean canPullDown(float dy) {
        return dy > 0 && mContent != null && !mContent.canScrollVertically(-1);
    }

    private boolean canPullUp(float dy) {
        return dy < 0 && mFooterEnabled && mContent != null && !mContent.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While refreshing, the child keeps all touches.
        if (mRefreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                // dy is measured from the down point, so jitter under the slop never takes the
                // gesture from the child.
                if (Math.abs(dy) > mTouchSlop && (canPullDown(dy) || canPullUp(dy))) {
                    // Restarting from here lets the offset begin at 0 instead of jumping by the
                    // slop already travelled.
                    mLastY = ev.getY();
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mRefreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Claims the stream when no child consumed the down, so later moves arrive here.
                return true;
            case MotionEvent.ACTION_MOVE:
                // 阻尼：手指移动的一半
                int offset = mOffset + (int) ((ev.getY() - mLastY) / 2);
                mLastY = ev.getY();
                // An upward drag is clamped back to 0 unless pulling up is allowed; canPullUp
                // receives the offset as its dy, which is negative here.
                if (offset < 0 && !canPullUp(offset)) {
                    offset = 0;
                }
                setOffset(offset);
                // With mBarHeight 100: offset 120 sets the header's release label, 40 its pull
                // label, -100 the footer's release label, and -40 the footer's pull label.
                if (offset >= mBarHeight) {
                    mHeader.setText("松开刷新");
                } else if (offset > 0) {
                    mHeader.setText("下拉刷新");
                } else if (offset <= -mBarHeight) {
                    mFooter.setText("松开加载");
                } else {
                    mFooter.setText("上拉加载更多");
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A pull past the threshold with no listener falls through to reset.
                if (mOffset >= mBarHeight && mHeaderListener != null) {
                    mRefreshing = true;
                    // Pins the bar at exactly one bar height, however far it was pulled.
                    setOffset(mBarHeight);
                    mHeader.setText("正在刷新...");
                    mHeaderListener.onHeaderRefresh(this);
                } else if (mOffset <= -mBarHeight && mFooterListener != null) {
                    mRefreshing = true;
                    setOffset(-mBarHeight);
                    mFooter.setText("正在加载...");
                    mFooterListener.onFooterRefresh(this);
                } else {
                    reset();
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
