// Stand-in for the pull-to-refresh demo's PullToRefreshBase: a pull down at the top refreshes, reaching the end loads more.
package com.lee.pullrefresh.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final TextView header;
    private final T refreshableView;
    private final int threshold;
    private OnRefreshListener<T> listener;
    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled;
    private boolean scrollLoadEnabled;
    private boolean refreshing;
    private boolean loading;
    private boolean pulling;
    private float downY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        threshold = (int) (60 * getResources().getDisplayMetrics().density);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setPadding(0, threshold / 4, 0, threshold / 4);
        header.setVisibility(GONE);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        refreshableView = createRefreshableView(context);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    protected abstract T createRefreshableView(Context context);

    /** Whether the content is scrolled to its top, so a drag down means "refresh". */
    protected abstract boolean isReadyForPullDown();

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setPullLoadEnabled(boolean enabled) {
        pullLoadEnabled = enabled;
    }

    public void setScrollLoadEnabled(boolean enabled) {
        scrollLoadEnabled = enabled;
    }

    public void onPullDownRefreshComplete() {
        refreshing = false;
        header.setVisibility(GONE);
    }

    public void onPullUpRefreshComplete() {
        loading = false;
    }

    protected boolean isLoadEnabled() {
        return pullLoadEnabled || scrollLoadEnabled;
    }

    /** Asks the listener for more items unless a refresh or load is already running. */
    protected void startLoading() {
        if (!loading && !refreshing && listener != null) {
            loading = true;
            listener.onPullUpToRefresh(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pulling = false;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && pullRefreshEnabled && !refreshing
                && ev.getY() - downY > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                && isReadyForPullDown()) {
            pulling = true;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (pulling) {
                    header.setVisibility(VISIBLE);
                    header.setText(dy > threshold ? "松开刷新" : "下拉刷新");
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling && dy > threshold && listener != null) {
                    refreshing = true;
                    header.setText("正在刷新...");
                    listener.onPullDownToRefresh(this);
                } else if (!refreshing) {
                    header.setVisibility(GONE);
                }
                pulling = false;
                return true;
            default:
                return true;
        }
    }
}
