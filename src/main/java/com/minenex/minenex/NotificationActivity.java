/*
 * Message centre: a paged list of the user's activities, with pull-down refresh and
 * load-on-scroll. pager holds the page to fetch. Pull-down resets it to 1 and clears the list;
 * pull-up advances it. initDatas sends an authenticated GET for that page and appends only
 * activities that carry an article. Success, error and failure all send message 0, which ends both
 * refresh indicators and redraws; on error or failure, pager is first stepped back.
 */
package com.minenex.minenex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.ui.PullToRefreshListView;
import com.minenex.app.R;
import com.minenex.minenex.adpter.NotificationAdapter;
import com.minenex.minenex.bean.ActivitiesBean;
import com.minenex.minenex.bean.NotificationBean;
import com.minenex.minenex.http.BaseCallBack;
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
 * 消息中心
 * 
 */
@SuppressLint("HandlerLeak")
public class NotificationActivity extends Activity {

	private Context mContext;

	private TextView tvTabTitle;
	private RelativeLayout rlayoutBack;

	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;

	/**
	 * One-based page number sent as page[number]. A failed load steps it back, but never below 1.
	 */
	private int pager = 1;

	private OkHttpHelper mOkHttpHelper;
	private NotificationAdapter mAdapter;

	/**
	 * Grows across pages. The adapter shares this instance, so only a notify is needed after
	 * changes.
	 */
	private List<ActivitiesBean> mListActivitiesBeans = new ArrayList<ActivitiesBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;
		setContentView(R.layout.activity_notification);

		mOkHttpHelper = OkHttpHelper.getInstance();

		initViews();
		initEvent();
		// The first page loads straight away at creation, after the views and listeners exist.
		initDatas();

	}

	/**
	 * 初始控件
	 */
	private void initViews() {
		rlayoutBack = (RelativeLayout) findViewById(R.id.rlayout_include_tab_back);
		tvTabTitle = (TextView) findViewById(R.id.tv_include_tab_title);
		tvTabTitle.setText("消息中心");

		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_notification_activity);
		// The pull-up gesture is off and scroll loading is on, so reaching the list end fires
		// onPullUpToRefresh.
		mPullToRefreshListView.setPullLoadEnabled(false);
		mPullToRefreshListView.setScrollLoadEnabled(true);

		mListView = mPullToRefreshListView.getRefreshableView();
		mListView.setDividerHeight(0);

		mAdapter = new NotificationAdapter(mContext, mListActivitiesBeans);
		mListView.setAdapter(mAdapter);
	}

	/**
	 * 初始事件
	 */
	private void initEvent() {
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						pager = 1;
						// Clearing and notifying before the fetch removes old rows at once, and
						// page 1 is then appended from empty.
						mListActivitiesBeans.clear();
						mAdapter.notifyDataSetChanged();
						initDatas();

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// From pager 2 this asks for page 3. If that load fails, pager drops back
						// to 2, so the next scroll asks for page 3 again.
						pager++;
						initDatas();

					}
				});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				HashMap<String, String> hashMap2 = new HashMap<String, String>();
				// Guards against taps while the list is empty, for example right after a pull-down
				// has cleared it.
				if (mListActivitiesBeans == null
						|| mListActivitiesBeans.size() == 0) {
					return;
				}

				// The article slug goes under the key "标题" into the same custom event for both
				// analytics libraries.
				hashMap2.put("标题",
						mListActivitiesBeans.get(position).article.slug);
				MobclickAgent.onEvent(mContext,
						BaseApplication.HomeFragment_Name, hashMap2);// 自定义事件

				TCAgent.onEvent(mContext, BaseApplication.HomeFragment_Name,
						BaseApplication.HomeFragment_Name, hashMap2);

				BaseApplication.setListViewItemClick(
						mListActivitiesBeans.get(position).article, mContext);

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
	 * 初始化数据
	 */
	private void initDatas() {

		HashMap<String, String> mHashMap = new HashMap<String, String>();
		mHashMap.put("X-Authorization", "MINENEX-TOKEN "
				+ BaseApplication.account.access_token);

		// The "_=" timestamp makes every request URL unique.
		mOkHttpHelper.getAndHeader("https://api.app.example/v2/my/activities?page[number]="
				+ pager + "&_=" + System.currentTimeMillis(), mHashMap,
				new BaseCallBack() {

					@Override
					public void onRequestBefore(Request request) {

					}

					@Override
					public void onSuccess(Response response, String data) {

						if (!TextUtils.isEmpty(data)
								&& data.contains("activities")) {

							Gson gson = new Gson();
							NotificationBean notificationBean = gson.fromJson(
									data, NotificationBean.class);

							if (notificationBean != null
									&& notificationBean.activities != null
									&& notificationBean.activities.size() > 0) {
								for (int i = 0; i < notificationBean.activities
										.size(); i++) {
									// Activities without an article are skipped, so the list can
									// gain fewer rows than the page held. Kept items are appended
									// in response order.
									if (notificationBean.activities.get(i).article == null
											|| "".equals(notificationBean.activities
													.get(i).article)) {
										continue;
									}

									mListActivitiesBeans
											.add(notificationBean.activities
													.get(i));

								}

							}

						}

						// Sent even when the body is empty or lacks "activities", so the refresh
						// indicator always stops.
						mHandler.sendEmptyMessage(0);

					}

					@Override
					public void onError(Response response, int code,
							Exception e) {
						// The pager > 1 check keeps page 1 from going to 0 when a first-page load
						// fails.
						if (pager > 1) {
							pager--;
						}
						mHandler.sendEmptyMessage(0);
					}

					@Override
					public void onFailure(Request response, IOException e) {
						if (pager > 1) {
							pager--;
						}
						mHandler.sendEmptyMessage(0);
					}
				});

	}

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Both completions are called because the message does not record whether a
				// pull-down or a scroll started the load.
				mPullToRefreshListView.onPullDownRefreshComplete();
				mPullToRefreshListView.onPullUpRefreshComplete();
				mAdapter.notifyDataSetChanged();
				break;
			}
		};
	};

}
