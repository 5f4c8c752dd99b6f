/*
 * Shows the community article feed in a pull-to-refresh list, one page at a time, with a like
 * checkbox on each row. pager holds the page number. A footer pull increments it and appends the
 * next page, a header pull clears the list and goes back to page 1, and a failed load steps it
 * back. After each successful load, handler message 0 reads the like state saved in
 * SharedPreferences under the account uid and copies it onto the articles and their checkboxes. A
 * row tap opens a detail activity chosen by article type. A like tap calls getPosition, which
 * posts the like and saves the checkbox state.
 */
package com.minenex.minenex.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.minenex.app.R;
import com.minenex.minenex.BaseApplication;
import com.minenex.minenex.ListActivity;
import com.minenex.minenex.PollActivity;
import com.minenex.minenex.QuizActivity;
import com.minenex.minenex.TextActivity;
import com.minenex.minenex.VideoActivity;
import com.minenex.minenex.adpter.ChaoYouAdapter;
import com.minenex.minenex.bean.ArticlesBean;
import com.minenex.minenex.bean.HomeRc;
import com.minenex.minenex.utils.MyData;
import com.minenex.minenex.view.NoScrollListView;
import com.minenex.minenex.view.PullToRefreshView;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 巢友fragment
 */
@SuppressLint({ "InflateParams", "HandlerLeak" })
public class ChaoRenFragment extends Fragment implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, ChaoYouAdapter.ChaoYouAdapterInterface {

	private List<ArticlesBean> listArticlesBeans = new ArrayList<ArticlesBean>();
	private ChaoYouAdapter adapter;
	private NoScrollListView listView;
	private PullToRefreshView pullToRefreshView;
	// This is the 1-based page number sent as page[number]. It never drops below 1, because a
	// failed load only decrements it when it is above 1.
	private int pager = 1;
	private HttpUtils httpUtils;
	private RelativeLayout tvNoNet;
	// This is opened per account uid in onResume and in the handler. getPosition writes the like
	// state through it.
	private SharedPreferences sharedPreferences;
	// Only message 0 is handled. initDatas sends it after each successful page load.
	Handler handler = new Handler() {
		@SuppressWarnings("static-access")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Without an account, or with an empty uid, the server's love values are kept as
				// they are; so are they when the page was left before the reply came.
				if (getActivity() != null && BaseApplication.account != null && !"".equals(BaseApplication.account.uid)) {
					// Child view i is paired with listArticlesBeans.get(i), so this relies on the
					// row views lining up with the list indices.
					for (int i = 0; i < listView.getCount(); i++) {
						// 获取该行的view
						LinearLayout linearLayout = (LinearLayout) listView.getChildAt(i);
						// 匹配listview中的 是否喜欢
						CheckBox cbLove = (CheckBox) linearLayout.findViewById(R.id.cb_chaoyou_item_love);
						// sharedPreference
						sharedPreferences = getActivity().getSharedPreferences(BaseApplication.account.uid, Context.MODE_PRIVATE);
						// The like flag saved under the article id replaces the love value that
						// came from the server.
						boolean isChecked = MyData.getSharedPreferenceLike(sharedPreferences, listArticlesBeans.get(i).id);
						listArticlesBeans.get(i).love = isChecked;
						cbLove.setChecked(isChecked);
					}
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_msg, null);
		httpUtils = BaseApplication.getHttpUtils();
		TCAgent.LOG_ON = true;
		TCAgent.init(getActivity());
		TCAgent.setReportUncaughtExceptions(true);
		TCAgent.onPageStart(getActivity(), "巢友");
		initViews(view);
		initDatas();
		initEvents();
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		TCAgent.onPageEnd(getActivity(), "CMS");
	}

	@Override
	public void onResume() {
		super.onResume();
		// The preferences file is named after the account uid, so each account keeps its own like
		// records. It is reopened on every resume, so a change of account takes effect.
		if (BaseApplication.account != null && !"".equals(BaseApplication.account.uid)) {
			// sharedPreference
			sharedPreferences = getActivity().getSharedPreferences(BaseApplication.account.uid, Context.MODE_PRIVATE);
		}
	}

	private void initEvents() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// No "item" extra is attached here. The chosen article reaches the next screen
				// only through MyData.HomeRcs and MyData.style. A type other than these five
				// strings ignores the tap.
				if (listArticlesBeans.get(position).type.equals("list")) {
					Intent intent = new Intent(getActivity(), ListActivity.class);
					MyData.HomeRcs = listArticlesBeans.get(position);
					MyData.style = listArticlesBeans.get(position).style;
					startActivity(intent);
				} else if (listArticlesBeans.get(position).type.equals("poll")) {
					Intent intent = new Intent(getActivity(), PollActivity.class);
					MyData.HomeRcs = listArticlesBeans.get(position);
					MyData.style = listArticlesBeans.get(position).style;
					startActivity(intent);
				} else if (listArticlesBeans.get(position).type.equals("test")) {
					Intent intent = new Intent(getActivity(), TextActivity.class);
					MyData.HomeRcs = listArticlesBeans.get(position);
					MyData.style = listArticlesBeans.get(position).style;
					startActivity(intent);
				} else if (listArticlesBeans.get(position).type.equals("quiz")) {
					Intent intent = new Intent(getActivity(), QuizActivity.class);
					MyData.HomeRcs = listArticlesBeans.get(position);
					MyData.style = listArticlesBeans.get(position).style;
					startActivity(intent);
				} else if (listArticlesBeans.get(position).type.equals("video")) {
					Intent intent = new Intent(getActivity(), VideoActivity.class);
					MyData.HomeRcs = listArticlesBeans.get(position);
					MyData.style = listArticlesBeans.get(position).style;
					startActivity(intent);
				}
			}
		});
	}

	private void initDatas() {
		// The no-network panel is shown only while the list is empty. It is hidden when the
		// response contains at least one article, so a failure or an empty page leaves it visible.
		tvNoNet.setVisibility(listArticlesBeans.isEmpty() ? View.VISIBLE : View.GONE);
		// This request uses plain http and sends no token header. For example, when pager is 3 the
		// URL ends in "?page[number]=3".
		httpUtils.send(HttpRequest.HttpMethod.GET, "http://api.service.example/v2/community/articles?page[number]=" + pager, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				// For example, if loading page 3 fails, pager goes back to 2, so the next footer
				// pull asks for page 3 again. A failure on page 1 leaves pager at 1.
				if (pager > 1) {
					pager--;
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				String result = response.result;
				if (!TextUtils.isEmpty(result) && result.contains("articles")) {
					Gson gson = new Gson();
					HomeRc homeRcs = gson.fromJson(result, HomeRc.class);
					// Articles are appended, so pages build up in order. setFlag receives the
					// index within this page, so the second article of page 2 gets 1 and not its
					// position in the whole list.
					for (int i = 0; i < homeRcs.getArticles().size(); i++) {
						tvNoNet.setVisibility(View.GONE);
						homeRcs.articles.get(i).setFlag(i);
						listArticlesBeans.add(homeRcs.getArticles().get(i));
					}
					adapter.notifyDataSetChanged();
					// The like overlay is posted as a message instead of being called directly, so
					// it runs only after this callback has returned.
					handler.sendEmptyMessage(0);
				}
			}
		});
	}

	private void initViews(View view) {
		pullToRefreshView = (PullToRefreshView) view.findViewById(R.id.pull_to_refresh_fragment_msg);
		listView = (NoScrollListView) view.findViewById(R.id.listView_rechao);
		tvNoNet = (RelativeLayout) view.findViewById(R.id.rl_fragment_msg_no_net);
		adapter = new ChaoYouAdapter(getActivity(), listArticlesBeans);
		listView.setAdapter(adapter);
		// Registers this fragment as the like callback, so a like tap reaches getPosition.
		adapter.setChaoYouAdapterData(this);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// After a 1000 ms delay the footer spinner is stopped, then the next page is requested.
		pullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				pullToRefreshView.onFooterRefreshComplete();
				pager++;
				initDatas();
			}
		}, 1000);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		pullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				pullToRefreshView.onHeaderRefreshComplete();
				// The list is emptied and redrawn before the request, so old rows disappear at
				// once. pager restarts at 1.
				listArticlesBeans.clear();
				adapter.notifyDataSetChanged();
				pager = 1;
				initDatas();
			}
		}, 1000);
	}

	// 点喜欢回调
	@Override
	public void getPosition(final int position) {
		// 获取改下标的view
		final CheckBox checkBox = (CheckBox) ((LinearLayout) listView.getChildAt(position)).findViewById(R.id.cb_chaoyou_item_love);
		// The like request is sent only when BaseApplication reports the user as logged in.
		// Otherwise nothing is sent or saved, whatever the checkbox shows.
		if (BaseApplication.getUserLoginStatues(getActivity())) {
			RequestParams requestParams = new RequestParams();
			requestParams.setHeader("X-Authorization", "MINENEX-TOKEN " + BaseApplication.account.access_token);
			// 网络请求
			httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.service.example/v2/articles/" + listArticlesBeans.get(position).id + "/likes", requestParams, new RequestCallBack<String>() {

				// If the request fails, nothing is saved, so the stored like state keeps its
				// previous value.
				@Override
				public void onFailure(HttpException error, String msg) {
				}

				// The same POST endpoint is used whether the box is checked or unchecked. The
				// saved value follows the checkbox and not the response body.
				@Override
				public void onSuccess(ResponseInfo<String> response) {
					// The saved value is read from this item's checkbox at the moment the response
					// arrives.
					MyData.setSharedPreferencesLike(sharedPreferences, checkBox.isChecked(), listArticlesBeans.get(position).id);
				}
			});
		}
	}
}
