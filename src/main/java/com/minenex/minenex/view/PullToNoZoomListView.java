/*
 * Turns a ListView's header into a collapsing panel. setZoomView wraps the given view in a
 * FrameLayout header. setHeaderLayoutParams supplies the header height, because a freshly created
 * container measures 0. While the list scrolls, onScroll shifts the header's content by the amount
 * the header has moved off the top and passes the hidden fraction to the callback. When a drag
 * past the touch slop ends, setListViewToPositin snaps the list either fully open or collapsed
 * down to mHorizontalScrollViewHeigh. setZoomView has to run before touches arrive, since
 * ACTION_DOWN reads the container.
 */
package com.minenex.minenex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.minenex.minenex.myinterface.PullToNoZoomListViewInterface;

public class PullToNoZoomListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * Receives the hidden fraction plus a second value: 0f while scrolling, 10f after snapping
     * open, 11f after snapping collapsed.
     */
    private PullToNoZoomListViewInterface mPullToNoZoomListViewInterface;// 接口
    private View mZoomView;
    private FrameLayout mHeaderContainer;
    /**
     * Full header height in pixels, the reference for every offset and fraction below.
     */
    private int mHeaderHeight;

    private float downX, downY;
    private int mTouchSlop;

    /**
     * Header visibility recorded at ACTION_DOWN, so the snap still runs if the header scrolls out
     * of view during the gesture.
     */
    private boolean mHeaderContainerisShown = true;// mHeaderContainer是否显示
    /**
     * Distance from the list top where the header's bottom rests once collapsed.
     */
    private int mHorizontalScrollViewHeigh;

    public PullToNoZoomListView(Context context) {
        this(context, null);
    }

    public PullToNoZoomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPullToNoZoomListView();
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private void initPullToNoZoomListView() {
        // 给listview设置滑动监听事件
        setOnScrollListener(this);
    }

    /**
     * listview进行初始化
     */
    public void setZoomView(View zoomView) {
        // A null view is ignored and the current header stays.
        if (null == zoomView)
            return;
        mHeaderContainer = new FrameLayout(getContext());
        mZoomView = zoomView;
        updateHeaderView();
    }

    /**
     * 只添加了mZoomView
     */
    private void updateHeaderView() {
        if (null != mHeaderContainer) {
            removeHeaderView(mHeaderContainer);
            mHeaderContainer.removeAllViews();
            if (null != mZoomView) {
                mHeaderContainer.addView(mZoomView);
            }
            // getHeight is 0 before layout, so this value is normally replaced through
            // setHeaderLayoutParams.
            mHeaderHeight = mHeaderContainer.getHeight();
            addHeaderView(mHeaderContainer);
        }
    }

    public void setHeaderLayoutParams(AbsListView.LayoutParams layoutParams, Context mContext) {
        if (null != mHeaderContainer) {
            mHeaderContainer.setLayoutParams(layoutParams);
            mHeaderHeight = layoutParams.height;

        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        if (null != mZoomView && null != mHeaderContainer && mHeaderContainer.isShown()) {
            // How much of the header is hidden: height 600 with bottom at 450 gives 150.
            float scrollY = mHeaderHeight - mHeaderContainer.getBottom();

            if (scrollY > 0 && scrollY < mHeaderHeight) {
                // Scrolling the content down by the distance the container moved up keeps the zoom
                // view visually in place: 150 gives scrollTo(0, -150).
                final int actualMoveY = (int) (1.0 * scrollY);// 设置实际移动的距离
                // 上滑移动
                mHeaderContainer.scrollTo(0, -actualMoveY);
            } else if (mHeaderContainer.getScrollY() != 0) {
                // 下拉回到原位
                mHeaderContainer.scrollTo(0, 0);
            }

            // 去渲染
            float alpha = scrollY / mHeaderHeight;
            // 如果接口不为空，才进行渲染
            if (null != mPullToNoZoomListViewInterface) {
                // With 150 of 600 hidden the callback gets 0.25.
                mPullToNoZoomListViewInterface.getAlph(alpha, 0f);
            }
        }
    }

    public void setPullToNoZoomListViewInterface(PullToNoZoomListViewInterface mPullToNoZoomListViewInterface) {
        this.mPullToNoZoomListViewInterface = mPullToNoZoomListViewInterface;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mHeaderContainer.isShown()) {
                    mHeaderContainerisShown = true;
                } else {
                    mHeaderContainerisShown = false;
                }
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a movement beyond the slop on either axis triggers the snap, so taps leave
                // the position unchanged.
                if (Math.abs(downX - ev.getX()) > mTouchSlop || Math.abs(downY - ev.getY()) > mTouchSlop) {
                    setListViewToPositin();
                }
                break;

        }
        // The event always continues to normal ListView handling.
        return super.onTouchEvent(ev);
    }

    /**
     * 弹回的动画
     */
    private void setListViewToPositin() {
        // 弹回的动画
        if (null != mZoomView && null != mHeaderContainer && (mHeaderContainerisShown || mHeaderContainer.isShown())) {
            float mScrolly = mHeaderHeight - mHeaderContainer.getBottom();
            // The threshold uses integer half of the height. With height 600 and 200 hidden, 200 <
            // 300, so the header reopens.
            if (mScrolly < mHeaderHeight / 2) {
                final int actualMoveY = (int) (1.0 * mScrolly);
                mHeaderContainer.scrollTo(0, 0);
                // A negative distance scrolls back by the hidden amount over 500 ms, revealing the
                // whole header.
                smoothScrollBy(-actualMoveY, 500);
                if (null != mPullToNoZoomListViewInterface) {
                    mPullToNoZoomListViewInterface.getAlph(0f, 10f);
                }
            } else {
                // Header bottom 350 with mHorizontalScrollViewHeigh 100 scrolls 250, leaving the
                // bottom at 100.
                int distance = mHeaderContainer.getBottom() - mHorizontalScrollViewHeigh;
                smoothScrollBy(distance, 500);
                if (null != mPullToNoZoomListViewInterface) {
                    mPullToNoZoomListViewInterface.getAlph(1f, 11f);
                }
            }
        }
    }

    /**
     * 0 回到顶部，1 滚到头部底端
     */
    public void setListViewToPosition(int clickPosition) {
        // Values other than 0 and 1 do nothing.
        if (clickPosition == 0) {
            setListViewToTopByBroadcastReceiver();
        } else if (clickPosition == 1) {
            setListViewToBottomByBroadcastReceiver();
        }
    }

    public void setHorizontalScrollViewHeigh(int mHorizontalScrollViewHeigh) {
        this.mHorizontalScrollViewHeigh = mHorizontalScrollViewHeigh;
    }

    private void setListViewToTopByBroadcastReceiver() {
        if (null != mZoomView && null != mHeaderContainer) {
            setSelection(0);
            mHeaderContainer.scrollTo(0, 0);
            smoothScrollBy(0, 0);
        }
    }

    private void setListViewToBottomByBroadcastReceiver() {
        if (null != mZoomView && null != mHeaderContainer) {
            int distance = mHeaderContainer.getBottom() - mHorizontalScrollViewHeigh;
            // Duration 0 collapses immediately, without the 500 ms animation used after a drag.
            smoothScrollBy(distance, 0);
        }
    }
}
