/*
 * Shows the signed-in user's own articles in a non-scrolling list and reloads them from the server
 * with the account token each time the fragment resumes. The whole view stays hidden until at
 * least one article arrives. initDatas fills listArticlesBeans, and the adapter holds that same
 * list, so a notifyDataSetChanged call redraws it after each change. A tap opens a detail activity
 * chosen by the article's type string. The adapter's delete callback sends a DELETE request and
 * drops the item from the list once the server answers. Two BaseApplication flags record whether
 * the list has any entries and whether it has ten or more.
 */
package com.minenex.minenex.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.minenex.minenex.adpter.WoArticleAdapter;
import com.minenex.minenex.bean.ArticlesBean;
import com.minenex.minenex.bean.HomeRc;
import com.minenex.minenex.utils.MyData;
import com.minenex.minenex.view.NoScrollListView;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class ArticleFragment extends Fragment {
	// 显示的文章
	private NoScrollListView noScrollListView;

	private WoArticleAdapter adapter;

	/**
	 * The same list object is passed to WoArticleAdapter in initViews, so every change is made in
	 * place (clear, add, remove) and then followed by notifyDataSetChanged.
	 */
	private List<ArticlesBean> listArticlesBeans = new ArrayList<ArticlesBean>();

	private HttpUtils httpUtils;

	private View view;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Kept in a field because initDatas hides it and the response callback shows it again
		// later.
		view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_article, null);
		httpUtils = BaseApplication.getHttpUtils();
		// The page start recorded here is paired with onPageEnd in onDestroy, which uses the same
		// page name.
		TCAgent.LOG_ON = true;
		TCAgent.init(getActivity());
		TCAgent.setReportUncaughtExceptions(true);
		TCAgent.onPageStart(getActivity(), "文章");
		initViews(view);
		initEvents();
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		TCAgent.onPageEnd(getActivity(), "文章");
	}

	@Override
	public void onResume() {
		super.onResume();
		// The list is reloaded each time the fragment resumes. The clear() when a response
		// arrives stops repeated resumes from doubling the entries.
		initDatas();

	}

	public void initDatas() {
		// Both content flags are reset and the view is hidden before the request is sent. If the
		// request fails, or the reply has no articles, the view stays hidden and both flags stay
		// false.
		listArticlesBeans.clear();
		RequestParams requestParams = new RequestParams();
		// BaseApplication.account must already be set, because its access_token is read here
		// without a null check.
		requestParams.setHeader("X-Authorization", "MINENEX-TOKEN " + BaseApplication.account.access_token);
		BaseApplication.articleHaveContent = false;
		BaseApplication.articleHaveContent10 = false;
		view.setVisibility(View.GONE);
		// The current time in milliseconds is appended as the "_" parameter, so no two calls send
		// the same URL.
		httpUtils.send(HttpRequest.HttpMethod.GET, "https://api.service.example/v2/my/articles?_=" + System.currentTimeMillis(), requestParams, new RequestCallBack<String>() {
			// Nothing is done on failure, so the state set before the request remains: the list is
			// empty, the view is hidden and both flags are false.
			@Override
			public void onFailure(HttpException error, String msg) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				String result = response.result;
				// The body is parsed only if it is non-empty and contains the text "articles".
				// Otherwise the list stays empty and the view stays hidden.
				if (!TextUtils.isEmpty(result) && result.contains("articles")) {
					Gson gson = new Gson();
					HomeRc homeRcs = gson.fromJson(result, HomeRc.class);
					// Clearing here as well matters when two loads overlap, for example two quick
					// resumes. Each reply replaces the list, so only the last reply's articles
					// remain.
					listArticlesBeans.clear();
					for (int i = 0; i < homeRcs.getArticles().size(); i++) {
						// setFlag receives the article's index within this reply, so the first
						// article gets 0.
						homeRcs.articles.get(i).setFlag(i);
						listArticlesBeans.add(homeRcs.getArticles().get(i));
					}
					if (listArticlesBeans.size() != 0) {
						view.setVisibility(View.VISIBLE);
						BaseApplication.articleHaveContent = true;
						// For example, 9 articles set only articleHaveContent, while 10 or more
						// set both flags.
						if (listArticlesBeans.size() >= 10) {
							BaseApplication.articleHaveContent10 = true;
						}
					}
					// This runs even when the reply holds no articles, so rows from an earlier
					// load are removed from the screen.
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	private void initViews(View view) {
		noScrollListView = (NoScrollListView) view.findViewById(R.id.lv_fragment_article);
		// 防止列表抢占焦点
		noScrollListView.setFocusable(false);
		adapter = new WoArticleAdapter(listArticlesBeans, getActivity());
		noScrollListView.setAdapter(adapter);
	}

	private void initEvents() {

		noScrollListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// Only these exact type strings open a screen; any other type ignores the click.
				// The chosen article reaches the next screen as the "item" extra (the detail screens
				// read it there) and through the static MyData fields. "test" opens TextActivity.
				if (listArticlesBeans.get(position).type.equals("list")) {
					Intent intent = new Intent(getActivity(), ListActivity.class);
					MyData.HomeRcs = listArticlesBeans.get(position);
					MyData.style = listArticlesBeans.get(position).style;
					intent.putExtra("item", listArticlesBeans.get(position));
					startActivity(intent);
				} else if (listArticlesBeans.get(position).type.equals("poll")) {
					Intent intent = new Intent(getActivity(), PollActivity.class);
					MyData.HomeRcs = listArticlesBeans.get(position);
					MyData.style = listArticlesBeans.get(position).style;
					intent.putExtra("item", listArticlesBeans.get(position));
					startActivity(intent);
				} else if (listArticlesBeans.get(position).type.equals("test")) {
					Intent intent = new Intent(getActivity(), TextActivity.class);
					MyData.HomeRcs = listArticlesBeans.get(position);
					MyData.style = listArticlesBeans.get(position).style;
					intent.putExtra("item", listArticlesBeans.get(position));
					startActivity(intent);
				} else if (listArticlesBeans.get(position).type.equals("quiz")) {
					Intent intent = new Intent(getActivity(), QuizActivity.class);
					MyData.HomeRcs = listArticlesBeans.get(position);
					MyData.style = listArticlesBeans.get(position).style;
					intent.putExtra("item", listArticlesBeans.get(position));
					startActivity(intent);
				} else if (listArticlesBeans.get(position).type.equals("video")) {
					Intent intent = new Intent(getActivity(), VideoActivity.class);
					MyData.HomeRcs = listArticlesBeans.get(position);
					MyData.style = listArticlesBeans.get(position).style;
					intent.putExtra("item", listArticlesBeans.get(position));
					startActivity(intent);
				}
			}
		});
		// 删除我发布的文章：投票走 polls，其余走 lists
		adapter.setWoArticleAdapterInterface(new WoArticleAdapter.WoArticleAdapterInterface() {
			@Override
			public void getData(final int index) {
				RequestParams params = new RequestParams();
				params.setHeader("X-Authorization", "MINENEX-TOKEN " + BaseApplication.account.access_token);
				// For example, a poll with id 42 is deleted at ".../v2/polls/42". A "quiz" or
				// "video" item with the same id would go to ".../v2/lists/42".
				String kind = "poll".equals(listArticlesBeans.get(index).type) ? "polls/" : "lists/";
				// The success handler removes this exact object rather than the item at the index.
				// If positions shift while the request is running, a different article is not
				// removed.
				final ArticlesBean deleted = listArticlesBeans.get(index);
				httpUtils.send(HttpRequest.HttpMethod.DELETE, "https://api.newsapp.example/v2/" + kind + listArticlesBeans.get(index).id, params, new RequestCallBack<String>() {
					// On failure the item stays in the list and no message is shown.
					@Override
					public void onFailure(HttpException error, String msg) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						listArticlesBeans.remove(deleted);
						adapter.notifyDataSetChanged();
					}
				});
			}
		});
	}
}
