/*
 * ScrollView that reports its vertical offset to a listener on every touch event. After the finger
 * lifts, a Handler polls the offset every 5 ms until two reads match, so positions during a fling
 * are reported too. The Handler is bound to the looper of the thread that creates the view.
 */
package com.minenex.minenex.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

@SuppressLint("ClickableViewAccessibility") 
public class SideslipScrollView extends ScrollView {

	/**
	 * Last offset seen; the poller compares each new read with it to detect that scrolling has
	 * stopped.
	 */
	private int lastScrollY;
	
	public SideslipScrollView(Context context) {
		super(context, null);
	}

	public SideslipScrollView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}

	public SideslipScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// 抬手后轮询滚动位置，直到停止滚动
	@SuppressLint("HandlerLeak")  
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			int scrollY = SideslipScrollView.this.getScrollY();

			// Re-posts only while the offset keeps changing. Once it is stable, the listener gets
			// the final value one more time and polling stops.
			if(lastScrollY != scrollY){
				lastScrollY = scrollY;
				handler.sendMessageDelayed(handler.obtainMessage(), 5);
			}
			if(onScrollListener != null){
				onScrollListener.onScroll(scrollY);
			}   
		};
	};

	private OnScrollListener onScrollListener;

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if(onScrollListener != null){
			// The assignment seeds lastScrollY for the poller, but only when a listener is set.
			onScrollListener.onScroll(lastScrollY = this.getScrollY());
		}
		switch(ev.getAction()){
		case MotionEvent.ACTION_UP:
			// Polling starts only on ACTION_UP; a cancelled gesture does not start it.
			handler.sendMessageDelayed(handler.obtainMessage(), 5);
			break;
		}
		return super.onTouchEvent(ev);
	} 

	public interface OnScrollListener {
		public void onScroll(int scrollY);
	}
}
