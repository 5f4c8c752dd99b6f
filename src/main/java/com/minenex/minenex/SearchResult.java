/*
 * Shows article search results in a pull-to-refresh list, fetched page by page from the articles
 * API and appended to listArticlesBeans, the one list that the adapter, item clicks and share
 * buttons all index. onCreate builds the views, then the image-explain popup, then the listeners,
 * then the share popup. A keyboard search clears the list and loads page 1. Pull-down reloads page
 * 1 and pull-up loads the next page through initDatas. The adapter is given this activity as its
 * ShareInterface and ShowImgExplain, whose methods showSharePop and mShowImgExplainVoid show
 * popups centred over the root view.
 */
package com.minenex.minenex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.google.gson.Gson;
import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.ui.PullToRefreshBase.OnRefreshListener;
import com.lee.pullrefresh.ui.PullToRefreshListView;
import com.minenex.app.R;
import com.minenex.minenex.adpter.SearchAdapter;
import com.minenex.minenex.bean.ArticlesBean;
import com.minenex.minenex.bean.HomeRc;
import com.minenex.minenex.http.BaseCallBack;
import com.minenex.minenex.http.OkHttpHelper;
import com.minenex.minenex.myinterface.ShareInterface;
import com.minenex.minenex.share.ShareUtils;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("InflateParams")
public class SearchResult extends Activity implements ShareInterface, SearchAdapter.ShowImgExplain {
	private Context mContext;
	private TextView tvBack;
	private EditText etSearch;
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	private SearchAdapter mAdapter;
	private View mParentView;

	/**
	 * One-based number of the last page requested; every request URL sends it as page[number], and
	 * it also offsets the flags set on loaded articles.
	 */
	private int pager = 1;
	private OkHttpHelper mOkHttpHelper;
	/**
	 * Articles shown in the list; it is cleared and appended in place, and each change is followed
	 * by notifyDataSetChanged on the adapter.
	 */
	private List<ArticlesBean> listArticlesBeans = new ArrayList<ArticlesBean>();

	private View mSharePopView;
	private PopupWindow mSharePopWindow;
	private RelativeLayout rlayoutShare;
	private LinearLayout llayoutShareWechartMoment;
	private LinearLayout llayoutShareWechart;
	private LinearLayout llayoutQZone;
	private LinearLayout llayoutQQ;
	private LinearLayout llayoutSina;
	private TextView tvShareCancel;
	/**
	 * Index into listArticlesBeans of the article the share popup acts on, set by showSharePop
	 * before the popup is shown.
	 */
	private int mSharePosition;// 任意的哪个

	private ShareUtils mShareUtils;

	private View mViewPopImgExplain;
	private PopupWindow mPopImgExplain;

	@Override
	@SuppressLint("InflateParams")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mParentView = LayoutInflater.from(mContext).inflate(
				R.layout.activity_search_result, null);
		setContentView(mParentView);
		mOkHttpHelper = OkHttpHelper.getInstance();

		BaseApplication.isGoFind = true;// 发现进来的

		// Order matters: initEvents uses the views and adapter from initViews, and showSharePop
		// needs the popup made in initSharePop.
		initViews();

		initPop();

		initEvents();

		initSharePop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws rows on return to the screen; mAdapter exists by now because onCreate runs
		// before onResume.
		mAdapter.notifyDataSetChanged();
	}

	private void initPop() {
		mViewPopImgExplain = LayoutInflater.from(mContext).inflate(
				R.layout.pop_home_fragment_img_explain, null);
		// Full-screen popup whose whole inflated view dismisses it on click, so a tap anywhere
		// closes it; touches outside the window are not handled.
		mPopImgExplain = new PopupWindow(mViewPopImgExplain,
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		mPopImgExplain.setBackgroundDrawable(new BitmapDrawable());
		mPopImgExplain.setOutsideTouchable(false);

		mViewPopImgExplain.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPopImgExplain.isShowing()) {
					mPopImgExplain.dismiss();
				}
			}
		});
	}

	private void initViews() {
		tvBack = (TextView) findViewById(R.id.tv_activity_search_result_back);
		etSearch = (EditText) findViewById(R.id.et_activity_search_result_search);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_activity_search_result_item);
		mListView = mPullToRefreshListView.getRefreshableView();
		mListView.setDividerHeight(0);
		// Scroll-to-bottom loading lets onPullUpToRefresh fire as the user reaches the end, which
		// drives the next-page request.
		mPullToRefreshListView.setScrollLoadEnabled(true);

		mAdapter = new SearchAdapter(listArticlesBeans, mContext);
		mListView.setAdapter(mAdapter);
		mAdapter.setShareInterface(this);
		mAdapter.setShowImgExplain(this);

	}

	/**
	 * Fetches page pager for the current search text and appends its articles; callers set pager
	 * first, to 1 after clearing for pull-down or incremented for pull-up. The query goes through
	 * Uri.encode so spaces and symbols stay inside the q parameter.
	 */
	public void initDatas() {
		mOkHttpHelper.get("http://api.example/v3/articles?q="
				+ Uri.encode(etSearch.getText().toString()) + "&page[number]=" + pager,
				new BaseCallBack() {
					@Override
					public void onRequestBefore(Request request) {
					}

					@Override
					public void onFailure(Request request, IOException e) {
						// Undoes the pull-up increment so that the next pull-up asks for the same
						// page again: a failed page 3 sets pager back to 2, and the next pull-up
						// requests 3 once more. Page 1 is never decremented below 1.
						if (pager > 1) {
							pager--;
						}
						mPullToRefreshListView.onPullUpRefreshComplete();
						mPullToRefreshListView.onPullDownRefreshComplete();
						BaseApplication.toastUtils(mContext, "网络连接失败");
					}

					@Override
					public void onSuccess(Response response, String result) {
						// An empty body appends nothing, but both refresh indicators are still
						// completed.
						if (!TextUtils.isEmpty(result)) {
							Gson gson = new Gson();
							HomeRc homeRc = gson.fromJson(result, HomeRc.class);
							List<ArticlesBean> listBeans = new ArrayList<ArticlesBean>();
							for (int i = 0; i < homeRc.getArticles().size(); i++) {
								// Flags run on across pages: the third article (i = 2) of page 3
								// gets (3 - 1) * 10 + 2 = 22.
								homeRc.articles.get(i).setFlag(
										(pager - 1) * 10 + i);
								listBeans.add(homeRc.getArticles().get(i));
							}
							listArticlesBeans.addAll(listBeans);
							mAdapter.notifyDataSetChanged();
						}
						// Both indicators are completed because this method serves pull-down and
						// pull-up alike.
						mPullToRefreshListView.onPullUpRefreshComplete();
						mPullToRefreshListView.onPullDownRefreshComplete();
					}

					@Override
					public void onError(Response response, int errorCode,
							Exception e) {

					}
				});
	}

	private void initEvents() {
		etSearch.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// Old results are cleared before the request, so a failed search leaves an
					// empty list.
					listArticlesBeans.clear();
					mAdapter.notifyDataSetChanged();
					HashMap<String, String> hashMap = new HashMap<String, String>();
					// The raw query text is sent as the event parameter to both analytics services
					// under the same event name.
					hashMap.put("搜索内容", etSearch.getText() + "");
					MobclickAgent.onEvent(mContext,
							BaseApplication.FindFragmentSearchSu_Name, hashMap);
					TCAgent.onEvent(mContext,
							BaseApplication.FindFragmentSearchSu_Name,
							BaseApplication.FindFragmentSearchSu_Name, hashMap);

					// a new search always starts from the first page
					pager = 1;
					mOkHttpHelper.get("http://api.example/v3/articles?q="
							+ Uri.encode(etSearch.getText().toString()) + "&page[number]="
							+ pager, new BaseCallBack() {
						@Override
						public void onRequestBefore(Request request) {

						}

						@Override
						public void onFailure(Request request, IOException e) {
							BaseApplication.toastUtils(mContext, "网络连接失败");
						}

						@Override
						public void onSuccess(Response response, String result) {
							if (!TextUtils.isEmpty(result)) {
								// A body without the text "articles" is taken as no results and is
								// not parsed.
								if (!result.contains("articles")) {
									BaseApplication.toastUtils(mContext, "没有你想要搜索的结果");
								} else {
									Gson gson = new Gson();
									HomeRc homeRc = gson.fromJson(result,
											HomeRc.class);
									for (int i = 0; i < homeRc.getArticles()
											.size(); i++) {
										// The flag here is i alone, which equals the page-1 value
										// (1 - 1) * 10 + i that initDatas would set.
										homeRc.articles.get(i).setFlag(i);
										listArticlesBeans
												.add(homeRc.getArticles().get(
														i));
									}
									// The list was cleared before the request, so a size of zero
									// means the response held no articles.
									if (listArticlesBeans.size() != 0) {
										mAdapter.notifyDataSetChanged();
									} else {
										BaseApplication.toastUtils(mContext,
												"没有你想要搜索的结果");
									}

								}
							}
						}

						@Override
						public void onError(Response response, int errorCode,
								Exception e) {

						}
					});

					// Returning true only for the search action consumes it; other editor actions
					// fall through to default handling.
					handled = true;
				}
				return handled;
			}
		});

		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes listArticlesBeans directly, so the list and the adapter rows
				// must stay in the same order.
				BaseApplication.setListViewItemClick(
						listArticlesBeans.get(position), mContext);
			}
		});

		mPullToRefreshListView
				.setOnRefreshListener(new OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Clearing the list and resetting pager to 1 makes pull-down a full reload
						// from the first page.
						listArticlesBeans.clear();
						mAdapter.notifyDataSetChanged();
						pager = 1;
						initDatas();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Advances to the next page before fetching; the failure path in initDatas
						// steps it back.
						pager++;
						initDatas();
					}
				});

		tvBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SearchResult.this.finish();
			}
		});
	}

	@Override
	public void showSharePop(int position) {
		// Records which article to share, then shows the popup; each share button reads
		// mSharePosition when tapped.
		mSharePosition = position;
		mSharePopWindow.showAtLocation(mParentView, Gravity.CENTER, 0, 0);
	}

	private void initSharePop() {
		mSharePopView = LayoutInflater.from(mContext).inflate(
				R.layout.pop_share, null);
		rlayoutShare = (RelativeLayout) mSharePopView
				.findViewById(R.id.rlayout_pop_share);
		llayoutShareWechartMoment = (LinearLayout) mSharePopView
				.findViewById(R.id.llayout_pop_share_wechartmoment);
		llayoutShareWechart = (LinearLayout) mSharePopView
				.findViewById(R.id.llayout_pop_share_wechart);
		llayoutQZone = (LinearLayout) mSharePopView
				.findViewById(R.id.llayout_pop_share_qzone);
		llayoutQQ = (LinearLayout) mSharePopView
				.findViewById(R.id.llayout_pop_share_qq);
		llayoutSina = (LinearLayout) mSharePopView
				.findViewById(R.id.llayout_pop_share_sina);
		tvShareCancel = (TextView) mSharePopView
				.findViewById(R.id.tv_pop_share_cancel);
		mSharePopWindow = new PopupWindow(mSharePopView,
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		mSharePopWindow.setBackgroundDrawable(new BitmapDrawable());
		// Touches outside dismiss this popup; the root layout and the cancel text dismiss it too.
		mSharePopWindow.setOutsideTouchable(true);

		mShareUtils = new ShareUtils(mOkHttpHelper);

		rlayoutShare.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mSharePopWindow.dismiss();
			}
		});

		llayoutShareWechartMoment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each share button passes the popup window along with the article at
				// mSharePosition.
				mShareUtils.shareByPengyouquan(mContext, mSharePopWindow,
						listArticlesBeans.get(mSharePosition));
			}
		});

		llayoutShareWechart.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mShareUtils.shareByWeixin(mContext, mSharePopWindow,
						listArticlesBeans.get(mSharePosition));
			}
		});

		llayoutQQ.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mShareUtils.shareByQQ(mContext, mSharePopWindow,
						listArticlesBeans.get(mSharePosition));
			}
		});

		llayoutQZone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mShareUtils.shareByQQZone(mContext, mSharePopWindow,
						listArticlesBeans.get(mSharePosition));
			}
		});

		llayoutSina.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mShareUtils.shareByWeibo(mContext, mSharePopWindow,
						listArticlesBeans.get(mSharePosition));
			}
		});

		tvShareCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mSharePopWindow.dismiss();
			}
		});
	}

	@Override
	public void mShowImgExplainVoid() {
		// Shows the image-explain popup over the whole screen; it stays until tapped, as set up in
		// initPop.
		mPopImgExplain.showAtLocation(mParentView, Gravity.CENTER, 0, 0);
	}

}
