/*
 * Adds a header as the list's first row and sizes it through its top padding. While position 0 is
 * visible, a downward drag grows that padding by half the finger's travel. On release the header
 * collapses, and onDownPullRefresh fires if the pull reached mHeaderHeight. Each time scrolling
 * stops with the last row visible, onLoadingMore fires.
 */
package com.minenex.minenex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.minenex.minenex.myinterface.OnRefreshListener;

/**
 * 带下拉刷新头部的ListView：头部是第0行，平时隐藏；在顶部下拉超过头部高度松手回调onDownPullRefresh，
 * 滚到最后一行停下时回调onLoadingMore。
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {
    private TextView mHeader;
    /** 松手刷新需要的下拉距离；mTextHeight是头部文字本身的高度 */
    private int mHeaderHeight, mTextHeight;
    /**
     * -1 means no gesture is being tracked.
     */
    private float mDownY = -1;
    private OnRefreshListener mOnRefreshListener;

    public RefreshListView(Context context) {
        this(context, null);
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHeaderHeight = (int) (50 * getResources().getDisplayMetrics().density);
        mHeader = new TextView(context);
        mHeader.setGravity(Gravity.CENTER);
        mHeader.setTextColor(0xff999999);
        mHeader.setText("下拉刷新");
        // Two zero specs are UNSPECIFIED, which gives the text's natural height.
        mHeader.measure(0, 0);
        mTextHeight = mHeader.getMeasuredHeight();
        // 负的上边距把头部高度压成下拉的距离，0即隐藏
        setPull(0);
        // Not selectable, so taps on the header produce no item click.
        addHeaderView(mHeader, null, false);
        setOnScrollListener(this);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    private void setPull(int pull) {
        // With mTextHeight 40: pull 0 gives padding -40 and hides the text; pull 70 gives padding
        // 30.
        mHeader.setPadding(0, pull - mTextHeight, 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The start point follows the finger until the list reaches its top, so the pull
                // counts only from there.
                if (mDownY < 0 || getFirstVisiblePosition() != 0) {
                    mDownY = ev.getY();
                }
                int pull = (int) ((ev.getY() - mDownY) / 2);
                if (pull > 0 && getFirstVisiblePosition() == 0) {
                    setPull(pull);
                    mHeader.setText(pull >= mHeaderHeight ? "松开刷新" : "下拉刷新");
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Padding plus mTextHeight gives back the last pull; a pull of 100 with
                // mHeaderHeight 100 triggers the refresh.
                boolean refresh = mHeader.getPaddingTop() + mTextHeight >= mHeaderHeight;
                setPull(0);
                mHeader.setText("下拉刷新");
                mDownY = -1;
                if (refresh && mOnRefreshListener != null) {
                    mOnRefreshListener.onDownPullRefresh();
                }
                break;
        }
        // ListView still receives every event, so ordinary scrolling goes on.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the header row, so a count above 1 means at least one other row
        // exists.
        if (scrollState == SCROLL_STATE_IDLE && mOnRefreshListener != null
                && getCount() > 1 && getLastVisiblePosition() == getCount() - 1) {
            mOnRefreshListener.onLoadingMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
