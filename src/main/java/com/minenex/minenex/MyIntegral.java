/*
 * Shows the user's gold balance and progress on five daily earning tasks. initViews fills the list
 * with five zero-progress rows, and each onResume calls initDatas to fetch the points from one of
 * two endpoints, chosen by login status. A successful response is parsed into pointsBean, and
 * message 0 is posted to mHandler, which rewrites the rows by index and marks finished tasks with
 * the complete icon. The mall button opens CreditActivity; when the user is not logged in it also
 * installs a static listener that offers a jump to LoginActivity.
 */
package com.minenex.minenex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.minenex.app.R;
import com.minenex.minenex.adpter.MyIntegralAdapter;
import com.minenex.minenex.bean.IntegralruleBean;
import com.minenex.minenex.bean.PointsBean;
import com.minenex.minenex.http.BaseCallBack;
import com.minenex.minenex.http.OkHttpHelper;
import com.minenex.minenex.utils.MyData;
import com.minenex.minenex.view.NoScrollListView;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的金币
 *
 */
@SuppressLint("HandlerLeak")
public class MyIntegral extends Activity {

	private OkHttpHelper mOkHttpHelper;

	private Context mContext;

	private TextView tvTabTitle;
	private RelativeLayout rlayoutBack;
	private TextView tvWenhao;
	private TextView tvIntegralMall;

	private NoScrollListView mListView;
	private MyIntegralAdapter mAdapter;
	/**
	 * Rows sit in a fixed order: share, invite, comment, collection, daily login. mHandler
	 * overwrites them by index 0 to 4, so this order and the handler's indexes must stay in step.
	 */
	private List<IntegralruleBean> mListIntegralruleBeans = new ArrayList<IntegralruleBean>();

	/**
	 * Replaced as a whole by each parsed response and read later by mHandler on the UI thread.
	 */
	private PointsBean pointsBean = new PointsBean();

	protected SharedPreferences deviceId;

	private TextView tvGold;

	private AlertDialog.Builder builder;
	/**
	 * Static, so the URL from the last onLoginClick outlives this activity instance and is
	 * readable from other classes.
	 */
	public static String MycurrentUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;

		mOkHttpHelper = OkHttpHelper.getInstance();

		setContentView(R.layout.myintegral_activity);

		// Private preferences file that MyData.getDeviceId reads to build the device_id query
		// parameter.
		deviceId = getSharedPreferences("deviceId", Context.MODE_PRIVATE);

		// initViews must run before initEvents, because the listeners attach to views it looks up,
		// and before onResume's initDatas, which needs the list and adapter.
		initViews();

		initEvents();

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(BaseApplication.WoSettingMyIntegral);
		MobclickAgent.onResume(this);
		TCAgent.onPageStart(this, BaseApplication.WoSettingMyIntegral);
		TCAgent.onResume(this);

		// Refetching on every resume refreshes the balance after returning from the mall, the rule
		// page or login.
		initDatas();

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(BaseApplication.WoSettingMyIntegral);
		MobclickAgent.onPause(this);
		TCAgent.onPageEnd(this, BaseApplication.WoSettingMyIntegral);
		TCAgent.onPause(this);
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		tvTabTitle = (TextView) findViewById(R.id.tv_include_tab_title);
		tvTabTitle.setText("我的金币");

		rlayoutBack = (RelativeLayout) findViewById(R.id.rlayout_include_tab_back);

		tvWenhao = (TextView) findViewById(R.id.tv_myintegral_activity_wenhao);
		tvIntegralMall = (TextView) findViewById(R.id.tv_myintegral_activity_integral_mall);

		mListView = (NoScrollListView) findViewById(R.id.lv_myintegral_activity);
		// The adapter is given this same list instance, so later add and set calls show once the
		// adapter is notified or given the list again.
		mAdapter = new MyIntegralAdapter(mListIntegralruleBeans, mContext);
		mListView.setAdapter(mAdapter);

		// Keeps the embedded list from taking focus away from the rest of the screen.
		mListView.setFocusable(false);

		tvGold = (TextView) findViewById(R.id.tv_myintegral_activity_gold);

		// Placeholder rows written as "done/daily cap", so "0/200" means 0 of 200 shares; they
		// stay until a valid response arrives.
		mListIntegralruleBeans.add(new IntegralruleBean(R.drawable.integral_share, "分享文章", "0/200"));

		mListIntegralruleBeans.add(new IntegralruleBean(R.drawable.integral_invite_friends, "邀请好友", "0/20"));

		mListIntegralruleBeans.add(new IntegralruleBean(R.drawable.integral_comment, "评论被赞", "0/10"));

		mListIntegralruleBeans.add(new IntegralruleBean(R.drawable.integral_collection, "我的收藏", "0/5"));

		mListIntegralruleBeans.add(new IntegralruleBean(R.drawable.integral_login, "每日登陆", "0/5"));

		mAdapter.notifyDataSetChanged();

	}

	private void initDatas() {
		// Logged out: plain GET keyed by device id. Logged in: HTTPS GET with an auth header and a
		// timestamp parameter.
		if (!BaseApplication.getUserLoginStatues(mContext)) {
			mOkHttpHelper.get("http://api.app.example/v3/my/points?device_id="
							+ MyData.getDeviceId(deviceId), new BaseCallBack() {

						@Override
						public void onRequestBefore(Request request) {

						}

						@Override
						public void onSuccess(Response response, String data) {
							// Parses only a non-empty body that contains "points". Any other body,
							// and the empty onError and onFailure, leave the placeholder rows and
							// balance as they are.
							if (!TextUtils.isEmpty(data)
									&& data.contains("points")) {

								Gson gson = new Gson();
								pointsBean = gson.fromJson(data,
										PointsBean.class);
								// View updates are handed to mHandler instead of being made inside
								// the callback.
								mHandler.sendEmptyMessage(0);
							}
						}

						@Override
						public void onError(Response response, int code,
								Exception e) {

						}

						@Override
						public void onFailure(Request response, IOException e) {

						}
					});
		} else {

			HashMap<String, String> mHashMap = new HashMap<String, String>();
			// Header value is "MINENEX-TOKEN " followed by the stored access token.
			mHashMap.put("X-Authorization",
					"MINENEX-TOKEN "
							+ BaseApplication.account.access_token);

			// The millisecond timestamp makes every request URL unique, so no cached response is
			// reused.
			mOkHttpHelper.getAndHeader("https://api.app.example/v3/my/points?_time="
					+ System.currentTimeMillis(), mHashMap, new BaseCallBack() {

				@Override
				public void onRequestBefore(Request request) {

				}

				@Override
				public void onSuccess(Response response, String data) {
					if (!TextUtils.isEmpty(data) && data.contains("points")) {

						Gson gson = new Gson();
						pointsBean = gson.fromJson(data, PointsBean.class);
						mHandler.sendEmptyMessage(0);

					}

				}

				@Override
				public void onError(Response response, int code, Exception e) {

				}

				@Override
				public void onFailure(Request response, IOException e) {

				}
			});

		}

	}

	/**
	 * 初始化事件
	 */
	private void initEvents() {
		rlayoutBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}

		});

		tvWenhao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						IntegralruleActivity.class);
				startActivity(intent);

			}
		});

		tvIntegralMall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Logged-in path: adds a "&_=" timestamp, passes isLogin true and clears
				// CreditActivity.isFromLogActity. The other path passes the bare URL and installs
				// a login listener.
				if (BaseApplication.account != null
						&& BaseApplication.account.isLogin) {
					Intent intent = new Intent(mContext, CreditActivity.class);
					intent.putExtra("navColor", "#ffffff");
					intent.putExtra("titleColor", "#000000");
					intent.putExtra("url",
							"http://api.app.example/v3/points/login.php?device_id="
									+ MyData.getDeviceId(deviceId) + "&_="
									+ System.currentTimeMillis());
					intent.putExtra("isLogin", true);

					startActivity(intent);

					CreditActivity.isFromLogActity = false;// 非登录处跳转设置false

				} else {
					Intent intent = new Intent(mContext, CreditActivity.class);
					intent.putExtra("navColor", "#ffffff");
					intent.putExtra("titleColor", "#000000");
					intent.putExtra("url",
							"http://api.app.example/v3/points/login.php?device_id="
									+ MyData.getDeviceId(deviceId));
					intent.putExtra("isLogin", false);

					startActivity(intent);

					// Set after startActivity as a static field. Only onLoginClick acts; the other
					// callbacks are empty.
					CreditActivity.creditsListener = new CreditActivity.CreditsListener() {

						@Override
						public void onLocalRefresh(WebView mWebView,
								String credits) {
						}

						@Override
						public void onCopyCode(WebView mWebView, String code) {
						}

						@Override
						public void onLoginClick(WebView webview,
								String currentUrl) {

							// The page URL is saved before the dialog is shown, so it is kept even
							// if the user declines.
							MycurrentUrl = currentUrl;
							builder = new AlertDialog.Builder(
									webview.getContext());
							builder.setTitle("跳转登录").setMessage("跳转到登录页面？")
									.setPositiveButton("是", new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// The flag is set before LoginActivity starts, and the
											// extra marks that the login was started from this
											// screen.
											CreditActivity.IS_WAKEUP_LOGIN = true;
											Intent intent = new Intent(
													mContext,
													LoginActivity.class);
											intent.putExtra("isFromMyIntegral",
													true);
											startActivity(intent);

										}
									}).setNegativeButton("否", null).show();

						}

						@Override
						public void onShareClick(WebView webview,
								String host_url, String thumbnail, String text,
								String title) {

						}
					};

				}

			}
		});

	}

	/**
	 * Built with the default constructor while the activity is created, so messages are handled on
	 * the UI thread, where views may be touched.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:

				// Concatenating with an empty string turns the points value into text.
				tvGold.setText("" + pointsBean.points);

				if (pointsBean != null && pointsBean.today != null) {
					// Each row is rebuilt as "today's count/cap", for example 37 shares gives
					// "37/200".
					mListIntegralruleBeans.set(0, new IntegralruleBean(
							R.drawable.integral_share, "分享文章", pointsBean.today
									.getShares() + "/200"));
					mListIntegralruleBeans.set(1, new IntegralruleBean(
							R.drawable.integral_invite_friends, "邀请好友",
							pointsBean.today.getInvites() + "/20"));
					mListIntegralruleBeans.set(2, new IntegralruleBean(
							R.drawable.integral_comment, "评论被赞", pointsBean.today
									.getComments() + "/10"));
					mListIntegralruleBeans.set(3, new IntegralruleBean(
							R.drawable.integral_collection, "我的收藏",
							pointsBean.today.getLikes() + "/5"));
					mListIntegralruleBeans.set(4, new IntegralruleBean(
							R.drawable.integral_login, "每日登陆",
							pointsBean.today.getCheck_ins() + "/5"));

					// Only an exact match with the cap switches to the complete icon. 200 shares
					// gives "200/200" with integral_complete, while 199 keeps the share icon.
					if (pointsBean.today.getShares() == 200) {
						mListIntegralruleBeans
								.set(0, new IntegralruleBean(
										R.drawable.integral_complete, "分享文章",
										"200/200"));
					}

					if (pointsBean.today.getInvites() == 20) {
						mListIntegralruleBeans.set(1, new IntegralruleBean(
								R.drawable.integral_complete, "邀请好友", "20/20"));
					}

					if (pointsBean.today.getComments() == 10) {
						mListIntegralruleBeans.set(2, new IntegralruleBean(
								R.drawable.integral_complete, "评论被赞", "10/10"));
					}

					if (pointsBean.today.getLikes() == 5) {
						mListIntegralruleBeans.set(3, new IntegralruleBean(
								R.drawable.integral_complete, "我的收藏", "5/5"));
					}

					if (pointsBean.today.getCheck_ins() == 5) {
						mListIntegralruleBeans.set(4, new IntegralruleBean(
								R.drawable.integral_complete, "每日登陆", "5/5"));
					}
					// Hands the updated list back to the adapter so the rows redraw.
					mAdapter.setList(mListIntegralruleBeans);
				}

				break;
			}
		};
	};

}
