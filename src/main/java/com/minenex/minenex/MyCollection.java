/*
 * Lists the logged-in user's collected articles in a pull-to-refresh list, fetched page by page
 * with the account token and parsed with Gson. initDatas requests the page held in pager. On
 * success, GsonForArticles adds the items and refreshes the adapter. Every branch then sends
 * message 0 to mHandler, which stops the refresh indicators, hides the spinner and shows or hides
 * the empty-content view. Tapping an item opens a screen chosen by its type, and the adapter can
 * ask this activity to show a full-screen image-explanation popup.
 */
package com.minenex.minenex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.ui.PullToRefreshListView;
import com.minenex.app.R;
import com.minenex.minenex.adpter.MyCollectionAdapter;
import com.minenex.minenex.bean.ArticlesBean;
import com.minenex.minenex.bean.HomeRc;
import com.minenex.minenex.http.BaseCallBack;
import com.minenex.minenex.http.HttpUtil;
import com.minenex.minenex.http.OkHttpHelper;
import com.minenex.minenex.utils.AnimationHelper;
import com.minenex.minenex.utils.UrlUtils;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 用户收藏列表
 * 
 */
@SuppressLint({ "InflateParams", "HandlerLeak" })
public class MyCollection extends Activity implements MyCollectionAdapter.ShowImgExplain {

	/** OkHttpHelper */
	private OkHttpHelper mOkHttpHelper;
	private PullToRefreshListView mPullToRefreshListView;
	private MyCollectionAdapter mAdapter;
	private ListView mListView;
	// Passed to the adapter in initViews. GsonForArticles clears and refills this same list object
	// rather than assigning a new one.
	private List<ArticlesBean> mListArticlesBeans = new ArrayList<ArticlesBean>();
	/** 这是要加载的第几页 */
	private int pager = 1;
	/** mParentView */
	private View mParentView;
	private Context mContext;
	private RelativeLayout rlayoutNoContent;
	private RelativeLayout rlayoutLoading;
	private ImageView ivLoading;

	/** PopupWindow并未显示，在MyCollection结束之前不会销毁此PopupWindow */
	private View mViewPopImgExplain;
	// Built once in initPop. mShowImgExplainVoid shows it centred over mParentView, and a tap on
	// its content dismisses it.
	private PopupWindow mPopImgExplain;
	/** title */
	private RelativeLayout ralyoutBack;
	private TextView tvTabTitle;

	/*******************************************************************
	 * Handler
	 *******************************************************************/
	private Handler mHandler = new Handler() {
		// Message 0 marks the end of any load attempt: success, empty body, failure, error,
		// offline or logged out. Both branches stop the pull-down and pull-up indicators; they
		// differ only in whether the no-content view shows. The spinner animation is cleared
		// before the spinner is hidden so it stops running.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// For example, a failed first load or a logged-out user leaves the list at size 0,
				// so the no-content view appears.
				if (mListArticlesBeans != null && mListArticlesBeans.size() == 0) {
					mPullToRefreshListView.onPullDownRefreshComplete();
					mPullToRefreshListView.onPullUpRefreshComplete();
					rlayoutNoContent.setVisibility(View.VISIBLE);
					if (rlayoutLoading.getVisibility() == View.VISIBLE) {
						ivLoading.clearAnimation();
						rlayoutLoading.setVisibility(View.GONE);
					}
				} else if (mListArticlesBeans != null
						&& mListArticlesBeans.size() > 0) {
					mPullToRefreshListView.onPullDownRefreshComplete();
					mPullToRefreshListView.onPullUpRefreshComplete();
					rlayoutNoContent.setVisibility(View.GONE);
					if (rlayoutLoading.getVisibility() == View.VISIBLE) {
						ivLoading.clearAnimation();
						rlayoutLoading.setVisibility(View.GONE);
					}
				}
				break;
			default:
				break;
			}
		};
	};

	/*******************************************************************
	 * ShowImgExplain接口
	 *******************************************************************/
	@Override
	public void mShowImgExplainVoid() {
		// Called by the adapter through ShowImgExplain. showAtLocation needs a view in the window,
		// so the content root kept in mParentView serves as the anchor.
		mPopImgExplain.showAtLocation(mParentView, Gravity.CENTER, 0, 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = MyCollection.this;
		// Inflated by hand so the root can be kept in mParentView for the findViewById calls and
		// as the popup anchor.
		mParentView = LayoutInflater.from(mContext).inflate(
				R.layout.activity_my_collection, null);
		setContentView(mParentView);
		this.mOkHttpHelper = OkHttpHelper.getInstance();

		// initViews must run first because initEvents and the handler use the views and adapter it
		// sets up. initDatas then loads page 1.
		initViews();
		initPop();
		initEvents();
		initDatas();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Start and end are reported with the same page name in onResume and onPause, so each
		// visit forms one pair for both analytics agents.
		MobclickAgent.onPageStart(BaseApplication.WoSettingMyCollection);
		MobclickAgent.onResume(this);
		TCAgent.onPageStart(this, BaseApplication.WoSettingMyCollection);
		TCAgent.onResume(this);

	}

	@Override
	protected void onPause() {

		super.onPause();
		MobclickAgent.onPageEnd(BaseApplication.WoSettingMyCollection);
		MobclickAgent.onPause(this);
		TCAgent.onPageEnd(this, BaseApplication.WoSettingMyCollection);
		TCAgent.onPause(this);

	}

	private void initPop() {
		mViewPopImgExplain = LayoutInflater
				.from(mContext)
				.inflate(R.layout.pop_home_fragment_img_explain, null);
		mPopImgExplain = new PopupWindow(mViewPopImgExplain,
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		mPopImgExplain.setBackgroundDrawable(new BitmapDrawable());
		mPopImgExplain.setOutsideTouchable(false);
		// The popup fills the screen and does not react to outside touches, so tapping its own
		// content is how it closes.
		mViewPopImgExplain.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mPopImgExplain.isShowing()) {
					mPopImgExplain.dismiss();
				}
			}
		});
	}

	private void initViews() {
		this.mPullToRefreshListView = (PullToRefreshListView) mParentView
				.findViewById(R.id.pulltorefreshlv_activity_my_collection);
		// Pull-up dragging is off and scroll loading is on, so later pages come from scrolling to
		// the end, which leads to onPullUpToRefresh.
		this.mPullToRefreshListView.setPullLoadEnabled(false);
		this.mPullToRefreshListView.setScrollLoadEnabled(true);
		this.mListView = mPullToRefreshListView.getRefreshableView();
		this.mListView.setDividerHeight(0);
		this.mAdapter = new MyCollectionAdapter(mListArticlesBeans, mContext);
		this.mAdapter.setShowImgExplain(this);
		this.mListView.setAdapter(mAdapter);
		this.rlayoutNoContent = (RelativeLayout) mParentView
				.findViewById(R.id.rlayout_include_no_content);
		this.rlayoutLoading = (RelativeLayout) mParentView
				.findViewById(R.id.rlayout_pop_loading);
		this.ivLoading = (ImageView) mParentView
				.findViewById(R.id.iv_pop_loading_img);
		// Posted so the rotation starts once the current setup work has finished, not in the
		// middle of onCreate.
		ivLoading.post(new Runnable() {

			@Override
			public void run() {
				ivLoading.startAnimation(AnimationHelper.getRotateAnimation());
			}
		});

		this.ralyoutBack = (RelativeLayout) mParentView
				.findViewById(R.id.rlayout_include_tab_back);
		this.tvTabTitle = (TextView) mParentView
				.findViewById(R.id.tv_include_tab_title);
		tvTabTitle.setText("我的收藏");

	}

	private void initEvents() {
		// 下拉刷新上拉加载
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Going back to page 1 makes GsonForArticles clear the list before adding,
						// so a refresh replaces the items instead of appending duplicates.
						pager = 1;
						initDatas();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Moves to the next page before requesting it. If that request fails, the
						// callbacks in initDatas step pager back. For example, pager goes from 2
						// to 3, the request fails and pager returns to 2, so the next scroll asks
						// for page 3 again.
						pager++;
						initDatas();
					}
				});

		ralyoutBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyCollection.this.finish();
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The click position is used directly as the index into mListArticlesBeans. The
				// size check skips the lookup when the list is empty.
				if (position >= 0) {
					HashMap<String, String> hashMap2 = new HashMap<String, String>();

					if (mListArticlesBeans != null
							&& mListArticlesBeans.size() > 0) {
						// The item's slug goes to analytics under the key 标题. It is sent once
						// under the home-fragment event name and once under 标题, to each of the two
						// agents.
						hashMap2.put("标题",
								mListArticlesBeans.get(position).slug);
						MobclickAgent.onEvent(mContext,
								BaseApplication.HomeFragment_Name, hashMap2);
						TCAgent.onEvent(mContext,
								BaseApplication.HomeFragment_Name,
								BaseApplication.HomeFragment_Name, hashMap2);
						MobclickAgent.onEvent(mContext, "标题", hashMap2);
						TCAgent.onEvent(mContext, "标题", "标题",
								hashMap2);
						// The item type picks the target screen. "list" opens ListActivity when
						// style is "0" and ListListViewActivity for any other style. poll, test,
						// quiz and video each open their own activity, and any other type opens
						// nothing.
						if (mListArticlesBeans.get(position).type
								.equals("list")) {
							//区分样式
							if (mListArticlesBeans.get(position).style.equals("0")) {
								// style=0(list)清单的列表界面
								Intent intent = new Intent(mContext,
										ListActivity.class);
								// 准备数据，跳转至二级列表
								setDataToListViewItem(intent,
										mListArticlesBeans.get(position));
							}else{
								// 其他样式（list_listview）无限滚动的列表界面
								Intent intent = new Intent(mContext,
										ListListViewActivity.class);
								// 准备数据，跳转至二级列表
								setDataToListViewItem(intent,
										mListArticlesBeans.get(position));
							}
						} else if (mListArticlesBeans.get(position).type
								.equals("poll")) {
							// poll投票的表决界面
							Intent intent = new Intent(mContext,
									PollActivity.class);
							// 准备数据，跳转至二级列表
							setDataToListViewItem(intent,
									mListArticlesBeans.get(position));
						} else if (mListArticlesBeans.get(position).type
								.equals("test")) {
							// test测试界面
							Intent intent = new Intent(mContext,
									TextActivity.class);
							// 准备数据，跳转至二级列表
							setDataToListViewItem(intent,
									mListArticlesBeans.get(position));
						} else if (mListArticlesBeans.get(position).type
								.equals("quiz")) {
							// quiz答题界面
							Intent intent = new Intent(mContext,
									QuizActivity.class);
							// 准备数据，跳转至二级列表
							setDataToListViewItem(intent,
									mListArticlesBeans.get(position));
						} else if (mListArticlesBeans.get(position).type
								.equals("video")) {
							// video视频界面
							Intent intent = new Intent(mContext,
									VideoActivity.class);
							// 准备数据，跳转至二级列表
							setDataToListViewItem(intent,
									mListArticlesBeans.get(position));
						}
					}

				}
			}

		});

	}

	/**
	 * 设置跳转到清单列表的传递数据
	 */
	private void setDataToListViewItem(Intent intent, ArticlesBean articlesBean) {
		// The target screen gets the whole article as a Serializable under "item", with isHome set
		// to true. It is started with request code 200.
		Bundle bundle = new Bundle();

		bundle.putSerializable("item", articlesBean);
		// 说明是首页
		bundle.putBoolean("isHome", true);
		intent.putExtras(bundle);
		startActivityForResult(intent, 200);
	}

	/**
	 * 网络请求收藏数据
	 */
	private void initDatas() {
		// Only a logged-in account gets a request, with header "MINENEX-TOKEN <access_token>".
		// With no network, nothing is requested and the loading state is ended.
		if (BaseApplication.account != null && BaseApplication.account.isLogin == true) {
			HashMap<String, String> mHashMap = new HashMap<String, String>();
			mHashMap.put("X-Authorization", "MINENEX-TOKEN" + " "
					+ BaseApplication.account.access_token);
			if (HttpUtil.isNetworkAvailable(mContext)) {
				// The page number is built into the URL, so pager must already hold the page to
				// fetch.
				String url = UrlUtils.getCollectionUrl(pager);
				mOkHttpHelper.getAndHeader(url, mHashMap,
						new BaseCallBack() {

							@Override
							public void onSuccess(Response response, String data) {
								// An empty body ends the load and leaves the list unchanged.
								if (!TextUtils.isEmpty(data)) {
									GsonForArticles(data);
								}else{
									mHandler.sendEmptyMessage(0);
								}
							}

							@Override
							public void onRequestBefore(Request request) {
							}

							@Override
							public void onFailure(Request response,
									IOException exception) {
								// Undoes the pull-up increment so the same page can be retried.
								// Page 1 is never stepped below 1.
								if (pager > 1)
									pager--;
								mHandler.sendEmptyMessage(0);
							}

							@Override
							public void onError(Response response, int errorCode,
									Exception exception) {
								if (pager > 1)
									pager--;
								mHandler.sendEmptyMessage(0);
							}

						});
			} else {
				// Offline, the same rollback applies and no request is made.
				if (pager > 1)
					pager--;
				mHandler.sendEmptyMessage(0);
			}
		}else{
			// A logged-out user gets no request. Since the list stays empty, the handler shows the
			// no-content view.
			mHandler.sendEmptyMessage(0);
		}
	}

	private void GsonForArticles(String data) {
		// A body that does not contain the text "articles" counts as no data. It ends the load and
		// leaves the list as it is. Any other body is parsed as HomeRc.
		if (!data.contains("articles")) {
			mHandler.sendEmptyMessage(0);
		} else {
			// Only page 1 replaces the list; later pages append. For example, a second page of 10
			// items grows a 10-item list to 20.
			if (pager == 1)
				mListArticlesBeans.clear();
			Gson gson = new Gson();
			HomeRc homeRc = gson.fromJson(data, HomeRc.class);
			for (int i = 0; i < homeRc.getArticles().size(); i++) {
				// Each item's flag is its index within this page, so it restarts at 0 for every
				// page. On the second page, the first item gets flag 0 while sitting at list
				// position 10.
				homeRc.articles.get(i).setFlag(i);
				mListArticlesBeans.add(homeRc.getArticles().get(i));
			}
			// The adapter is told of the change at once. The end-of-load message is delayed by
			// 1000 ms, so the refresh indicators and the spinner stay up about a second after the
			// data arrives.
			mHandler.sendEmptyMessageDelayed(0, 1000);
			mAdapter.notifyDataSetChanged();
		}

	}

}
