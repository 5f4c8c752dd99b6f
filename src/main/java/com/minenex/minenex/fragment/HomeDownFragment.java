/*
 * Shows a paged article list below a header row and appends one page per request. onCreateView
 * resets the list and page to 1 and loads the first page; scrolling to the bottom raises pager and
 * loads the next page. Online pages come from the articles endpoint, and each parsed body is
 * cached under HomeDownFragment plus the page number; offline, that cached body is parsed instead.
 * Parsing or a failed request posts message 0 to mHandler, which ends the pull list's loading
 * state. Header checkbox taps go to the host interface, and the adapter calls back here to show
 * the image explanation popup.
 */
package com.minenex.minenex.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.ui.PullToRefreshListView;
import com.minenex.app.R;
import com.minenex.minenex.BaseApplication;
import com.minenex.minenex.adpter.HomeDownFragmentAdapter;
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

/**
 * 
 * Function:首页Fragment
 *
 */
@SuppressLint({"InflateParams", "NewApi", "HandlerLeak"})
public class HomeDownFragment extends Fragment implements HomeDownFragmentAdapter.ShowImgExplain{
	// Shared with mAdapter, which reads it directly; pages are appended in order, and index i
	// appears as row i + 1 because of the header.
	private List<ArticlesBean> listArticlesBeans = new ArrayList<ArticlesBean>();
	private Context mContext;
	private PullToRefreshListView mPullListView;
	private HomeDownFragmentAdapter mAdapter;
	private ListView mListView;
	// Number of the last requested page: it starts at 1, rises before each scroll load and drops
	// by one when that load fails.
	private int pager = 1;
	private PopupWindow mPopImgExplain;
	private View mViewPopImgExplain;
	private View mHeaderView;
	private CheckBox mCheckBox;
	private OkHttpHelper mOkHttpHelper;
	private RelativeLayout rlayoutLoading;
	private View mParentView;
	private HomeDownFragment_MainActivity_Interface mHomeDownFragment_MainActivity_Interface;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		mParentView = LayoutInflater.from(mContext).inflate(R.layout.fragment_home_down, null);
		mOkHttpHelper = OkHttpHelper.getInstance();
		initViews(mParentView);
		initPop();
		initEvents();
		// A fragment can keep its fields while its view is recreated, so the list and page are
		// reset here before page 1 loads again; otherwise the old articles would stay and the new
		// ones would be appended after them.
		listArticlesBeans.clear();
		pager = 1;
		initOnceDatas();
		return mParentView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		mAdapter.notifyDataSetChanged();
	}
	
	/*	加载图片说明弹窗	*/
	private void initPop() {
		mViewPopImgExplain = LayoutInflater.from(mContext).inflate(R.layout.pop_home_fragment_img_explain, null);
		mPopImgExplain = new PopupWindow(mViewPopImgExplain, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mPopImgExplain.setBackgroundDrawable(new BitmapDrawable());
		mPopImgExplain.setOutsideTouchable(false);
		// The popup fills the screen, so tapping anywhere on its content closes it.
		mViewPopImgExplain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mPopImgExplain.isShowing()){
					mPopImgExplain.dismiss();
				}
			}
		});
	}

	private void initOnceDatas() {
		if (HttpUtil.isNetworkAvailable(mContext)) {
			// Refresh-complete is signalled from GsonForArticles or when the request fails, so an
			// empty body leaves the pull state pending.
			mOkHttpHelper.get("http://api.news.example/v2/articles?page[number]=" + pager, new BaseCallBack() {
				
				@Override
				public void onSuccess(Response response, String data) {
					if(!TextUtils.isEmpty(data)){
						GsonForArticles(data);
					}
				}
				
				@Override
				public void onRequestBefore(Request request) {
				}
				
				@Override
				public void onFailure(Request request, IOException exception) {
					onLoadFailed();
				}
				
				@Override
				public void onError(Response response, int errorCode, Exception exception) {
					onLoadFailed();
				}
			});
		} else {
			// Offline, the toast shows and the cached body for this page, if any, is parsed as if
			// freshly loaded; with no cached copy nothing is added and message 0 is not sent.
			Toast.makeText(mContext, "没有网络", Toast.LENGTH_SHORT).show();
			String result = ACache.get(mContext, "minenex_cache").getAsString("HomeDownFragment" + pager);
			if (!TextUtils.isEmpty(result)) {
				GsonForArticles(result);
			}
		}
	}

	private void onLoadFailed() {
		// Undoes the increment from onPullUpToRefresh so the next scroll load asks for the same
		// page: if page 3 fails, pager becomes 2 and the next load requests 3 again. Page 1 stays
		// at 1.
		if (pager > 1) {
			pager = pager - 1;
		}
		rlayoutLoading.setVisibility(View.GONE);
		mHandler.sendEmptyMessage(0);
	}

	private void GsonForArticles(String data) {
		// Bodies without the word articles are ignored, which also leaves the loading view and the
		// pull state unchanged.
		if (data.contains("articles")) {
			List<ArticlesBean> listArticles = new ArrayList<ArticlesBean>();
			Gson gson = new Gson();
			HomeRc mHomeRc = gson.fromJson(data, HomeRc.class);
			for (int i = 0; i < mHomeRc.getArticles().size(); i++) {
				// Each article's flag is its index within its own page and restarts at 0 for every
				// page, so the first article of page 2 also gets 0.
				mHomeRc.getArticles().get(i).setFlag(i + 0);

				listArticles.add(mHomeRc.getArticles().get(i));
			}
			listArticlesBeans.addAll(listArticles);
			mAdapter.notifyDataSetChanged();
			rlayoutLoading.setVisibility(View.GONE);
			// Only bodies that parsed are cached; the key uses pager, so each page has its own
			// entry and a reload overwrites it.
			ACache.get(mContext, "minenex_cache").put("HomeDownFragment" + pager, data);
			mHandler.sendEmptyMessage(0);
		}
	}

	private void initViews(View view) {
		mPullListView = (PullToRefreshListView) view.findViewById(R.id.pulltorefresh_listview_fragment_home_down);
		mPullListView.setPullLoadEnabled(false);  //底部不显示加载
		mPullListView.setScrollLoadEnabled(true);  //滚动到底部自动加载
		mPullListView.setPullRefreshEnabled(false);  //关闭下拉刷新
		
		// The pull wrapper holds an inner ListView, which gets the header, adapter and item
		// clicks.
		mListView = mPullListView.getRefreshableView();
		mListView.setDividerHeight(0);
		
		rlayoutLoading = (RelativeLayout) view.findViewById(R.id.rlayout_pop_loading);
		
		mAdapter = new HomeDownFragmentAdapter(mContext,
				listArticlesBeans);
		mAdapter.setShowImgExplain(this);
		mHeaderView = LayoutInflater.from(mContext).inflate(
				R.layout.home_down_fragment_headerview, null);
		mCheckBox = (CheckBox) mHeaderView
				.findViewById(R.id.cb_home_fragment_headerview);
		// The header is added before setAdapter because older platform versions reject
		// addHeaderView once an adapter is set; it also shifts item positions by one.
		mListView.addHeaderView(mHeaderView);
		mListView.setAdapter(mAdapter);
		

		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-down starts over: it clears the rows, returns to page 1 and reloads.
				listArticlesBeans.clear();
				mAdapter.notifyDataSetChanged();
				pager = 1;
				initOnceDatas();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Raised before the request; onLoadFailed lowers it again if the request fails.
				pager = pager + 1;
				initOnceDatas();
			}
		});
	}
	
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// Message 0 ends both pull directions together, since the handler does not track
				// which one started the load.
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				break;

			default:
				break;
			}
		};
	};

	private void initEvents() {

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the header view, so the list index is position minus 1; a header
				// tap gives -1 and is ignored.
				int listPostion = position-1;
				if(listPostion >=0){
					HashMap<String, String> map = new HashMap<String, String>();
					// The same slug map is reported twice to each of MobclickAgent and TCAgent,
					// once under the fragment name and once under the title key.
					map.put("标题", listArticlesBeans.get(listPostion).slug);
					MobclickAgent.onEvent(mContext, BaseApplication.HomeFragment_Name, map);
					TCAgent.onEvent(mContext, BaseApplication.HomeFragment_Name, BaseApplication.HomeFragment_Name, map);
					MobclickAgent.onEvent(mContext, "标题", map);
					TCAgent.onEvent(mContext, "标题", "标题", map);
					
					BaseApplication.setListViewItemClick(listArticlesBeans.get(listPostion), mContext);
				}
			}
		});

		mCheckBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The host must register its interface before the header checkbox is tapped.
				mHomeDownFragment_MainActivity_Interface.setHomeDownCheckEvent();
			}
		});
	}
	
	
	/**	头部CheckBox的点击事件回调给宿主	**/
	public interface HomeDownFragment_MainActivity_Interface{
		void setHomeDownCheckEvent();
	}
	public void setHomeDownFragment_MainActivity_Interface(HomeDownFragment_MainActivity_Interface mHomeDownFragment_MainActivity_Interface){
		this.mHomeDownFragment_MainActivity_Interface = mHomeDownFragment_MainActivity_Interface;
	}

	@Override
	public void mShowImgExplainVoid() {
		// Called back by the adapter; the popup is centred over this fragment's root view.
		mPopImgExplain.showAtLocation(mParentView, Gravity.CENTER, 0, 0);
	}
}
