/*
 * Shows the signed-in account's comments and lets the user delete them. Each initDatas call runs
 * from onCreateView and again from every onResume. It hides the whole view, resets the two global
 * content flags and requests the first page with the account token in the X-Authorization header.
 * A response holding comments replaces the list, shows the view if the list is non-empty, sets the
 * flags and attaches a fresh WoCmmentAdapter. A delete tap in a row sends a DELETE for that
 * comment and removes the comment locally on success.
 */
package com.minenex.minenex.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.minenex.app.R;
import com.minenex.minenex.BaseApplication;
import com.minenex.minenex.adpter.WoCmmentAdapter;
import com.minenex.minenex.bean.CommentsBean;
import com.minenex.minenex.bean.CommentsResultBean;
import com.minenex.minenex.utils.UrlUtils;
import com.minenex.minenex.view.NoScrollListView;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

public class WoCommentFragment extends Fragment {
	private NoScrollListView noScrollListView;
	private List<CommentsBean> listCommentsBeans = new ArrayList<CommentsBean>();
	private WoCmmentAdapter adapter;
	private View view;
	private HttpUtils httpUtils;

	@Override
	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_article, null);
		httpUtils = BaseApplication.getHttpUtils();
		
		// Analytics page timing for this screen starts here and ends in onDestroy under the same
		// page name.
		TCAgent.LOG_ON = true;
		TCAgent.init(getActivity());
		TCAgent.setReportUncaughtExceptions(true);
		TCAgent.onPageStart(getActivity(), "评论");
		
		initViews(view);
		initEvents();
		initDatas();
		return view;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		TCAgent.onPageEnd(getActivity(), "评论");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume, so the first display sends one request from onCreateView and
		// another from here.
		initDatas();
	}

	public void initDatas() {
		listCommentsBeans.clear();
		RequestParams params = new RequestParams();
		params.setHeader("X-Authorization",
				"MINENEX-TOKEN "
						+ BaseApplication.account.access_token);
		// Both flags start false and only this request's successful response can set them, so a
		// failed request leaves them false.
		BaseApplication.commentsHaveContent = false;
		BaseApplication.commentsHaveContent10 = false;
		// Hidden until a non-empty list arrives, so an empty or failed load keeps the screen
		// hidden.
		view.setVisibility(View.GONE);
		httpUtils.send(
				HttpRequest.HttpMethod.GET,
				"https://api.news.example/v2/my/comments?page[number]=1&_="
						+ System.currentTimeMillis(), params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						if (getActivity() != null && BaseApplication.account.isLogin) {
							Toast.makeText(getActivity(), "评论加载失败", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						if (!TextUtils.isEmpty(arg0.result)) {
							if (arg0.result.contains("comments")) {
								Gson gson = new Gson();
								CommentsResultBean cmmentsResultBean = gson
										.fromJson(arg0.result,
												CommentsResultBean.class);
								// 多次请求同时返回时避免重复追加
								listCommentsBeans.clear();
								listCommentsBeans
										.addAll(cmmentsResultBean.comments);
								for (int i = 0; i < listCommentsBeans.size(); i++) {

								}
								if(listCommentsBeans.size() != 0){
									view.setVisibility(View.VISIBLE);
									BaseApplication.commentsHaveContent = true;
									// Ten or more comments also set the second flag: 12 comments
									// set both flags, while 3 set only commentsHaveContent.
									if(listCommentsBeans.size() >= 10){
										BaseApplication.commentsHaveContent10 = true;
									}
								}
								// A new adapter is built on the same list and given the delete
								// callback again.
								adapter = new WoCmmentAdapter(
										listCommentsBeans, getActivity());
								adapter.setWoCommentAdapterDeleteCommentInteraface(deleteComment);
								noScrollListView.setAdapter(adapter);
								adapter.notifyDataSetChanged();
							}
						}
					}

				});
	}

	private void initViews(View view) {
		noScrollListView = (NoScrollListView) view
				.findViewById(R.id.lv_fragment_article);
		noScrollListView.setFocusable(false);
		// An adapter is attached to the still-empty list right away, so the view has one before
		// the first response arrives.
		adapter = new WoCmmentAdapter(listCommentsBeans, getActivity());
		adapter.setWoCommentAdapterDeleteCommentInteraface(deleteComment);
		noScrollListView.setAdapter(adapter);
	}

	// 删除我的评论：成功后从列表中移除
	private final WoCmmentAdapter.WoCommentAdapterDeleteCommentInteraface deleteComment = new WoCmmentAdapter.WoCommentAdapterDeleteCommentInteraface() {
		@Override
		public void deleteComment(final int location) {
			RequestParams params = new RequestParams();
			params.setHeader("X-Authorization", "MINENEX-TOKEN " + BaseApplication.account.access_token);
			// The comment object is captured before the request, and removal on success goes by
			// that object rather than by index.
			final CommentsBean comment = listCommentsBeans.get(location);
			// The path joins UrlUtils.all_url, the article id, /comments/ and the comment id; if
			// the request fails, nothing happens and the row stays.
			httpUtils.send(HttpRequest.HttpMethod.DELETE, UrlUtils.all_url + comment.article.id + "/comments/" + comment._id.$id, params, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException error, String msg) {
				}

				@Override
				public void onSuccess(ResponseInfo<String> response) {
					listCommentsBeans.remove(comment);
					adapter.notifyDataSetChanged();
				}
			});
		}
	};

	private void initEvents() {
		noScrollListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// This list has no header, so the position indexes listCommentsBeans directly; the
				// tap opens the comment's article.
				BaseApplication.setListViewItemClick(listCommentsBeans.get(position).article, getActivity());
			}
		});
	}

}
