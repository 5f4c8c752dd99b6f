/*
 * Shows one category's articles in a pull-to-refresh list, paging through a JSON endpoint by the
 * pager field. onCreate reads the category from the intent, builds the views and popup, wires the
 * listeners, then loads page one from the cache and from the network. Pull-down resets pager to 1
 * and pull-up increments it before initDatas fetches that page. Every parsed page goes through
 * GsonForArticles, which fills the shared list, caches the raw JSON per category and page, and
 * signals the handler to hide the loading overlay or end the refresh animation.
 */
package com.minenex.minenex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.ui.PullToRefreshListView;
import com.minenex.app.R;
import com.minenex.minenex.adpter.CategoryAdapter;
import com.minenex.minenex.bean.ArticlesBean;
import com.minenex.minenex.bean.HomeRc;
import com.minenex.minenex.cache.ACache;
import com.minenex.minenex.http.BaseCallBack;
import com.minenex.minenex.http.HttpUtil;
import com.minenex.minenex.http.OkHttpHelper;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//分类界面
@SuppressLint({ "InflateParams", "HandlerLeak" })
public class CategoryActivity extends Activity implements CategoryAdapter.ShowImgExplain {
	private Activity mContext;
	private View parentView;// 此Activity的父View
	//刷新控件
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	private CategoryAdapter mAdapter;
	// The list handed to the adapter; it is cleared and extended in place, and the adapter is
	// notified after each change.
	private List<ArticlesBean> listArticlesBeans=new ArrayList<ArticlesBean>();
	private String category;//所请求的分类
	// Current page, starting at 1; it is part of both the request URL and the cache key, and
	// GsonForArticles uses it to number items and to decide whether to clear the list.
	private int pager=1;
	private TextView tvTabTitle;//顶部栏标题
	private RelativeLayout  rlayoutBack;//返回键布局
	private RelativeLayout rlayoutLoading;
	private OkHttpHelper mOkHttpHelper;
	private PopupWindow mPopImgExplain;
	private View mViewPopImgExplain;
	// Built with the activity, so its messages run on the thread that created the activity: what 0
	// ends both refresh indicators, what 1 hides the loading overlay that stays up until page one
	// arrives.
	private Handler mHandler=new Handler(){			
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:	mPullToRefreshListView.onPullDownRefreshComplete();
				mPullToRefreshListView.onPullUpRefreshComplete();
					break;
				case 1:
					rlayoutLoading.setVisibility(View.GONE);
					break;
				}
			}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=this;
		parentView = LayoutInflater.from(mContext).inflate(R.layout.activity_category, null);
		setContentView(parentView);
		//获取传过来的所要请求的分类
		category = getIntent().getStringExtra("category");
		mOkHttpHelper = OkHttpHelper.getInstance();		
		initViews(parentView);
		initPop();
		initEvents();
		initOnceDatas();
	}
	
	private void initPop() {
		mViewPopImgExplain=LayoutInflater.from(mContext).inflate(R.layout.pop_home_fragment_img_explain, null);
		mPopImgExplain=new PopupWindow(mViewPopImgExplain,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// 设置可以点击消失，但是要设置一个背景颜色，否则不能响应点击事件。
		mPopImgExplain.setBackgroundDrawable(new BitmapDrawable());
		// 点击空白处窗口不消失
		mPopImgExplain.setOutsideTouchable(false);
		// Outside touches are disabled, so a tap on the popup's own content is what dismisses it.
		mViewPopImgExplain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPopImgExplain.isShowing()) {
					mPopImgExplain.dismiss();
				}
			}
		});
	}

	private void initViews(View view) {
		tvTabTitle = (TextView) findViewById(R.id.tv_include_tab_title);
		rlayoutBack=(RelativeLayout) findViewById(R.id.rlayout_include_tab_back);
		// The title is the raw category string from the intent.
		tvTabTitle.setText(category);
		mPullToRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.lv_activity_finditem_item);
		mPullToRefreshListView.setPullLoadEnabled(false);
		mPullToRefreshListView.setScrollLoadEnabled(true);
		mListView = mPullToRefreshListView.getRefreshableView();
		mListView.setDividerHeight(0);
		rlayoutLoading =  (RelativeLayout) view.findViewById(R.id.rlayout_pop_loading);
		mAdapter = new CategoryAdapter(listArticlesBeans, mContext, null, null, -1);
		mAdapter.setShowImgExplain(this);
		mListView.setAdapter(mAdapter);
	}

	/** 
	 * 每次上下拉请求数据
	 */
	private void initDatas(){
		if (HttpUtil.isNetworkAvailable(mContext)) {
			// The URL is built from pager, so callers set pager before calling. On failures and
			// errors the refresh indicators are reset and a pull-up page increment is undone.
			mOkHttpHelper.get("http://api.news-app.example/v2/categories/"+category+"?page[number]="+pager, new BaseCallBack() {
				@Override
				public void onRequestBefore(Request request) {}

				@Override
				public void onFailure(Request request, IOException e) {
					onRequestFailed();
				}

				@Override
				public void onSuccess(Response response, String zbNews) {
					// Empty bodies are skipped, so the list and refresh indicators stay as they
					// were.
					if (!TextUtils.isEmpty(zbNews)) {
						GsonForArticles(zbNews);
					}
				}

				@Override
				public void onError(Response response, int errorCode,
						Exception e) {
					onRequestFailed();
				}
			});
		} else {
			// Offline, the fallback is the JSON that GsonForArticles stored under the same
			// category-and-page key, so only pages loaded before can be shown.
			String result = ACache.get(mContext, "minenex_cache").getAsString(
					"HomeAllFragment"+ category+pager);
			if (!TextUtils.isEmpty(result)) {
				GsonForArticles(result);
			}
		}
		
	}
	
	/** 
	 * 首次请求数据
	 */
	private void initOnceDatas(){
		// Shows any cached page first, then also requests the network. A first page that arrives
		// replaces the list content.
		String result = ACache.get(mContext, "minenex_cache").getAsString(
				"HomeAllFragment"+ category+pager);
		if (!TextUtils.isEmpty(result)) {
			GsonForArticles(result);
		}
		
		// Failures here are ignored, which leaves whatever the cache step above displayed.
		if (HttpUtil.isNetworkAvailable(mContext)) {
			mOkHttpHelper.get("http://api.news-app.example/v2/categories/"+category+"?page[number]="+pager, new BaseCallBack() {
				@Override
				public void onRequestBefore(Request request) {
				}

				@Override
				public void onFailure(Request request, IOException e) {
				}

				@Override
				public void onSuccess(Response response, String zbNews) {
					if (!TextUtils.isEmpty(zbNews)) {
						GsonForArticles(zbNews);
					}
				}

				@Override
				public void onError(Response response, int errorCode,
						Exception e) {
				}
			});
		} else {
			// Offline, only this toast is shown; any cached page one has already been displayed
			// above.
			Toast.makeText(mContext, "没有网络",
					Toast.LENGTH_SHORT).show();
		}
	}
	
	/** 
	 * Gson解析
	 */
	private void GsonForArticles(String result) {
			// Only bodies that contain the word articles are parsed; anything else leaves the list
			// and the cache untouched.
			if (result.contains("articles")) {
				Gson gson = new Gson();
				HomeRc homeRc = gson.fromJson(result, HomeRc.class);
				for (int i = 0; i < homeRc.articles.size(); i++) {
					// Flags keep counting across pages at ten per page: page 3, item 2 gets
					// (3-1)*10+2 = 22.
					homeRc.articles.get(i).setFlag((pager-1)*10+i);
				}
				
				if (pager==1) {//第一页数据到达后隐藏加载布局
					mHandler.sendEmptyMessage(1);
					// Clearing on page one means a network page one replaces the cached page one
					// shown by initOnceDatas instead of being appended after it.
					listArticlesBeans.clear();
				}
				listArticlesBeans.addAll(homeRc.articles);
				// Stored under the same key that initDatas and initOnceDatas read, e.g.
				// HomeAllFragment + category + 2 for page two.
				ACache.get(mContext, "minenex_cache").put(
						"HomeAllFragment" +category+pager, result);

				mAdapter.notifyDataSetChanged();
				// The refresh indicators are closed one second after the list updates.
				mHandler.sendEmptyMessageDelayed(0, 1000);
			}
	}
	// Undoes the pull-up increment so the next pull-up asks for the same page again: pager 4 fails
	// and becomes 3, then the next pull-up requests 4. Page 1 is never decremented.
	private void onRequestFailed() {
		if (pager > 1) {
			pager--;
		}
		mHandler.sendEmptyMessage(0);
	}

	private void initEvents() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Logs the tapped article's slug under a category-specific event and a generic
				// title event in both analytics agents, then passes the article to
				// BaseApplication.setListViewItemClick.
				HashMap<String, String> hashMap2=new HashMap<String, String>();
				hashMap2.put("标题", listArticlesBeans.get(position).slug);
				MobclickAgent.onEvent(mContext,"发现_"+category,hashMap2);
		        TCAgent.onEvent(mContext, "发现_"+category, "发现_"+category, hashMap2);
				MobclickAgent.onEvent(mContext,"标题",hashMap2);
		        TCAgent.onEvent(mContext, "标题", "标题", hashMap2);
				BaseApplication.setListViewItemClick(listArticlesBeans.get(position), mContext);
			}
		});

		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down empties the list at once and restarts from page 1, so page
						// one's arrival refills it from scratch.
						listArticlesBeans.clear();
						mAdapter.notifyDataSetChanged();
						pager=1;
						initDatas();
					}
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// pager is advanced before the request; onRequestFailed rolls it back if
						// the request fails.
						pager++;
						initDatas();
					}
		});
		rlayoutBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/** 
	 * 图片来源图标点击事件回调，显示图片来源说明PopWindow
	 */
	@Override
	public void mShowImgExplainVoid() {
		// Called by the adapter through the ShowImgExplain callback registered in initViews; shows
		// the full-screen explanation popup centered on the activity's root view.
		mPopImgExplain.showAtLocation(parentView, Gravity.CENTER, 0, 0);
	}
}
