/*
 * Two callbacks: one for pull-down refresh and one for loading more.
 */
package com.minenex.minenex.myinterface;

public interface OnRefreshListener {
	/**
	 * 下拉刷新
	 */
	public void onDownPullRefresh();

	/**
	 * 加载更多
	 */
	public void onLoadingMore();

}
