/*
 * Loads the signed-in user's liked articles into a list and opens a matching detail screen when a
 * recognized item is tapped. Each onResume, and each pull refresh in WoFragment, calls initDatas.
 * It hides the view and clears the static likesHaveContent flags, then fetches. Only a successful
 * response that contains articles refills the list, shows the view and sets the flags WoFragment
 * reads to choose visibility.
 */
package com.minenex.minenex.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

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
import com.minenex.minenex.adpter.WoLoveAdapter;
import com.minenex.minenex.bean.ArticlesBean;
import com.minenex.minenex.bean.HomeRc;
import com.minenex.minenex.utils.MyData;
import com.minenex.minenex.view.NoScrollListView;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

public class WoLoveFragment extends Fragment {
	/**
	 * Passed to the adapter in initViews and refilled in place, so notifyDataSetChanged picks up
	 * the new contents.
	 */
	private List<ArticlesBean> listArticlesBeans = new ArrayList<ArticlesBean>();

	private NoScrollListView noScrollListView;
	private WoLoveAdapter adapter;

	private HttpUtils httpUtils;

	private View view;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reuses the article layout and its list id.
		view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_article, null);
		httpUtils = BaseApplication.getHttpUtils();
		TCAgent.LOG_ON = true;
		TCAgent.init(getActivity());
		TCAgent.setReportUncaughtExceptions(true);
		// Page tracking starts here and ends in onDestroy under the same name.
		TCAgent.onPageStart(getActivity(), "喜欢");

		// 初始化控件
		initViews(view);
		// 初始化事件
		initEvetns();

		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		TCAgent.onPageEnd(getActivity(), "喜欢");

	}

	@Override
	public void onResume() {
		super.onResume();
		initDatas();
	}

	/**
	 * view and adapter are set in onCreateView, so calling this earlier would hit null fields. The
	 * state is reset before the request, so a failed or empty response leaves the view hidden and
	 * both flags false.
	 */
	public void initDatas() {
		listArticlesBeans.clear();
		RequestParams params = new RequestParams();
		params.setHeader("X-Authorization", "MINENEX-TOKEN "+BaseApplication.account.access_token);
		BaseApplication.likesHaveContent = false;
		BaseApplication.likesHaveContent10 = false;
		view.setVisibility(View.GONE);
		// The millisecond timestamp makes each request URL different, so a response cached for an
		// earlier call is not reused.
		httpUtils.send(HttpRequest.HttpMethod.GET, "https://api.newsapp.example/v2/my/likes?_="+System.currentTimeMillis(), params, new RequestCallBack<String>() {

			// On failure nothing changes, so the reset state from before the request remains.
			@Override
			public void onFailure(HttpException arg0, String arg1) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String data = responseInfo.result;
				// An empty body, or one without the text "articles", returns before parsing and
				// leaves the hidden state.
				if (TextUtils.isEmpty(data)||!data.contains("articles")) {
					return;
				}
				Gson gson = new Gson();
				HomeRc homeRc = gson.fromJson(data, HomeRc.class);
				// Cleared again so that if two requests overlap, only the last response's items
				// remain instead of both sets.
				listArticlesBeans.clear();
				for (int i = 0; i < homeRc.getArticles().size(); i++) {
					// Each article gets its 0-based position as its flag; for example, the third
					// item gets 2.
					homeRc.articles.get(i).setFlag(i);
					listArticlesBeans.add(homeRc.getArticles().get(i));					
				}
				// 1 to 9 items set only likesHaveContent, and 10 or more set both flags. For
				// example, 12 items make WoFragment show the pull view.
				if (listArticlesBeans.size()!=0) {
					BaseApplication.likesHaveContent = true;
					view.setVisibility(View.VISIBLE);
					if (listArticlesBeans.size()>=10) {
						BaseApplication.likesHaveContent10 = true;
					}
				}
				adapter.notifyDataSetChanged();
			}
		});
	}

	private void initViews(View view) {
		noScrollListView = (NoScrollListView) view
				.findViewById(R.id.lv_fragment_article);
		noScrollListView.setFocusable(false);
		adapter = new WoLoveAdapter(listArticlesBeans, getActivity());
		noScrollListView.setAdapter(adapter);
	}

	private void initEvetns() {
		// 列表的Item点击事件
		noScrollListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// type must be non-null, since equals is called on it; the five recognized values
				// each open their own activity.
				if (listArticlesBeans.get(position).type.equals("list")) {
					Intent intent = new Intent(getActivity(),
							ListActivity.class);
					// The chosen article goes as the "item" extra and, with its style, through the
					// static MyData fields. An item with any other type does nothing on click.
					MyData.HomeRcs = listArticlesBeans.get(position);
					MyData.style = listArticlesBeans.get(position).style;
					intent.putExtra("item", listArticlesBeans.get(position));
					startActivity(intent);
				}else if (listArticlesBeans.get(position).type.equals("poll")) {
					Intent intent = new Intent(getActivity(),
							PollActivity.class);
					MyData.HomeRcs = listArticlesBeans.get(position);
					MyData.style = listArticlesBeans.get(position).style;
					intent.putExtra("item", listArticlesBeans.get(position));
					startActivity(intent);
				}
				else if (listArticlesBeans.get(position).type.equals("test")) {
					Intent intent = new Intent(getActivity(),
							TextActivity.class);
					MyData.HomeRcs = listArticlesBeans.get(position);
					MyData.style = listArticlesBeans.get(position).style;
					intent.putExtra("item", listArticlesBeans.get(position));
					startActivity(intent);
				}
				else if (listArticlesBeans.get(position).type.equals("quiz")) {
					Intent intent = new Intent(getActivity(),
							QuizActivity.class);
					MyData.HomeRcs = listArticlesBeans.get(position);
					MyData.style = listArticlesBeans.get(position).style;
					intent.putExtra("item", listArticlesBeans.get(position));
					startActivity(intent);
				}
				else if (listArticlesBeans.get(position).type.equals("video")) {
					Intent intent = new Intent(getActivity(),
							VideoActivity.class);
					MyData.HomeRcs = listArticlesBeans.get(position);
					MyData.style = listArticlesBeans.get(position).style;
					intent.putExtra("item", listArticlesBeans.get(position));
					startActivity(intent);
				}
			}
		});
	}
}
