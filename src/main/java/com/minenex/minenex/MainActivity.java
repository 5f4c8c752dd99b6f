/*
 * Main screen activity that builds a tab strip and a ViewPager. Page 0 is a HomeFragment, and each
 * entry of BaseApplication.category gets its own CategoryFragment after it. Fragments report back
 * through the CategryInterface callbacks: header image, title and tag per page are stored in
 * mListCategoryBackBeans, list scroll distances slide the top bar rlayoutTop, and oneOpenApp
 * triggers the first-run tutorial. onCreate first forwards any "push" bundle to a detail activity,
 * then runs setup in a fixed order: views and adapter, tabs and fragments, listeners, popups, side
 * menu and its rows, menu listeners, and finally the points request. Share results and scroll
 * resets go through mHandler, and the back key closes open popups before a double-press exit.
 */
package com.minenex.minenex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.minenex.app.R;
import com.minenex.minenex.adpter.MainFragmentPagerAdapter;
import com.minenex.minenex.adpter.UserItemAdapter;
import com.minenex.minenex.bean.ArticlesBean;
import com.minenex.minenex.bean.CategoryBackBean;
import com.minenex.minenex.bean.ChannelBean;
import com.minenex.minenex.bean.SharePoints;
import com.minenex.minenex.bean.UserItem;
import com.minenex.minenex.fragment.CategoryFragment;
import com.minenex.minenex.fragment.HomeFragment;
import com.minenex.minenex.http.BaseCallBack;
import com.minenex.minenex.http.OkHttpHelper;
import com.minenex.minenex.myinterface.CategryInterface;
import com.minenex.minenex.utils.DateUtils;
import com.minenex.minenex.utils.DensityUtil;
import com.minenex.minenex.utils.MyData;
import com.minenex.minenex.utils.UrlUtils;
import com.minenex.minenex.utils.VersionJudgmentUtils;
import com.minenex.minenex.view.CircleImageView;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.tendcloud.tenddata.TCAgent;
import com.tiger.quicknews.initview.SlidingMenuView;
import com.tiger.quicknews.wedget.slidingmenu.SlidingMenu;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 主Activity
 */
@SuppressLint({ "InflateParams", "HandlerLeak", "InlinedApi" })
public class MainActivity extends FragmentActivity implements CategryInterface {
	public static final String KEY_EXTRAS = "extras";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_TITLE = "title";
	public static final String MESSAGE_RECEIVED_ACTION = "com.minenex.jpush.MESSAGE_RECEIVED_ACTION";
	// Set to true in onResume and false in onPause; being public and static, it can be read
	// without an activity instance.
	public static boolean isForeground = false;
	private Context mContext;
	// Side menu built by initSlidingMenu; civHeader toggles it and the back key closes it before
	// anything else below the popups.
	private SlidingMenu mSlidingM;

	// Created in initViews while mListFragments is still empty; initTab fills that list and then
	// calls notifyDataSetChanged.
	private MainFragmentPagerAdapter mAdapter;
	private UserItemAdapter mUserItemAdapter;

	private FragmentManager mFragmentManager;
	// tvAlph is the translucent strip over the header: its alpha follows scrolling and its
	// gradient background follows the selected tab in selectTab.
	private TextView tvSearchSliding, tvLoginOrRegistSliding, tvTitle, tvTag,
			tvAlph, tvHomeTitle, tvShareCancel;
	// Text view inside toastView that shows the points earned; userLogin and shareGetGold inflate
	// both lazily if either is still null.
	public TextView tvJbNum;
	private ImageView ivImg, ivSearch, ivHomeImg;
	// rlayoutHome is the header shown for page 0 and rlayout the one for category pages; every
	// header update makes one visible and the other GONE.
	private RelativeLayout rlayout, llayoutHead, rlayoutTop, rlayoutHome,
			rlayoutShare;
	private LinearLayout llayoutTab, llayoutLoginOrRegistSliding,
			llayoutShareWechartMoment, llayoutShareWechart, llayoutQZone,
			llayoutQQ, llayoutSina;
	private ListView mListViewSliding;
	private View mSlidingMView, mParentView;
	private OkHttpHelper mOkHttpHelper;
	private CircleImageView civHeaderSliding;

	// 声明PopuWipows 窗口
	private PopupWindow mSharePopWindow, mpopupWindow;

	// 实现弹出PopuWipowsView
	private View mSharePopView, mpopTutorial;
	public View toastView;
	private ImageView civHeader;

	// Side menu rows; their order must match the position switch in initSlidingMenuEvent, where
	// position 0 is the first row added in initDataToListView.
	private List<UserItem> mListUsetItem = new ArrayList<UserItem>();
	private List<TextView> mListTv = new ArrayList<TextView>();
	private String imagePath = "http://www.app-host.example/logo@236.png";
	// Index 0 is the home channel and index i+1 is BaseApplication.category[i]; its size sets the
	// tab count and the pager's offscreen page limit.
	private List<ChannelBean> mListChannelBeans = new ArrayList<ChannelBean>();
	private HorizontalScrollView mColumnHorizontalScrollView;
	private int mScreenWidth;
	// Position of the selected tab, updated by selectTab; a header update from a fragment only
	// repaints the screen when its position equals this value.
	private int columnSelectIndex = 0;
	// Half of mScreenWidth, e.g. 540 on a 1080 px wide screen.
	private int channelItemWidth;
	private ViewPager mViewPager;
	// Indexes line up with mListChannelBeans and mListCategoryBackBeans: index 0 is always a
	// HomeFragment and every later index a CategoryFragment, and several loops cast on exactly
	// that rule.
	private List<Fragment> mListFragments = new ArrayList<Fragment>();
	// Per-page header data, url, title and tag, seeded with empty strings so lookups by page
	// position work before any fragment has reported.
	private List<CategoryBackBean> mListCategoryBackBeans = new ArrayList<CategoryBackBean>();
	// Time of the back press that showed the exit toast; a second press within 2000 ms finishes
	// the activity.
	private long lastTime;

	// 动态rect
	private Rect mRect = new Rect(), mRectPre = new Rect();
	// isInHome means the pager shows page 0, isOneOpen means the first-run tutorial has not been
	// shown yet, and isContentReady is set once a fragment calls oneOpenApp; the tutorial needs
	// all three.
	private boolean isInHome, isOneOpen, isContentReady;
	private SharedPreferences prefs_todaytime, prefs_one_open,
			prefs_one_sliding, prefs_minenex;
	// Last parsed reply of either the login or the invite request; mHandler's case 2 reads it.
	public SharePoints mSharePoints;
	// Last value passed to categryFragment_MainActivity_Up_Down; setCategryFragment_Alpha acts
	// only when it is exactly 0 or 1.
	private float alpha;
	// Keeps the top bar's resting bounds from being captured more than once in
	// onWindowFocusChanged.
	private boolean onceFlag = true;
	// The four tutorial panels in the order one, two, three, fore; oneOpen and the civHeader click
	// pick panels by these indexes.
	private List<RelativeLayout> mListRlayout = new ArrayList<RelativeLayout>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// 加載当前layoutActivity
		mParentView = LayoutInflater.from(this).inflate(R.layout.activity_main,
				null);
		setContentView(mParentView);
		// 解析push
		Bundle bundle = getIntent().getBundleExtra("push");
		// A push bundle's "type" picks the detail activity, and the same bundle, with its "item"
		// ArticlesBean, is forwarded; types not listed here launch nothing, and setup below
		// continues either way.
		if (bundle != null) {
			String type = bundle.getString("type");
			ArticlesBean articlesBean = (ArticlesBean) bundle
					.getSerializable("item");
			switch (type) {
			case "ListActivity":
				goDetailActivity(bundle, articlesBean,ListActivity.class);
				break;
			case "ListViewActivity":
				goDetailActivity(bundle, articlesBean,ListListViewActivity.class);
				break;
			case "PollActivity":
				goDetailActivity(bundle, articlesBean,PollActivity.class);
				break;
			case "TextActivity":
				goDetailActivity(bundle, articlesBean,TextActivity.class);
				break;
			case "QuizActivity":
				goDetailActivity(bundle, articlesBean,QuizActivity.class);
				break;
			case "VideoActivity":
				goDetailActivity(bundle, articlesBean,VideoActivity.class);
				break;
			}
		}
		// TalkingData分析
		TCAgent.LOG_ON = true;
		TCAgent.init(this);
		TCAgent.setReportUncaughtExceptions(true);
		// MobClick分析
		MobclickAgent.setDebugMode(true);
		MobclickAgent.openActivityDurationTrack(true);
		// 獲取屏幕宽度
		mScreenWidth = BaseApplication.getScreenWidth(mContext);
		channelItemWidth = mScreenWidth / 2;
		// 获得当前今天的时间戳
		prefs_todaytime = getSharedPreferences("minenex_todaytime", Context.MODE_PRIVATE);
		// 判断是否是第一次打开app
		prefs_one_open = mContext.getSharedPreferences("one_open", Context.MODE_PRIVATE);
		// True when MyData reports the app has not yet been marked as opened; oneOpen writes the
		// mark after showing the tutorial.
		isOneOpen = !MyData.getOneOpen(prefs_one_open);
		prefs_one_sliding = mContext.getSharedPreferences("one_sliding", Context.MODE_PRIVATE);
		// 初始化Ok
		mOkHttpHelper = OkHttpHelper.getInstance();
		// 初始化views
		initViews();
		// 初始化栏目Tabs
		initTab();
		// 初始化事件
		initEvents();
		// 初始化今日栏目时间戳
		if (!MyData.getTodayTime(prefs_todaytime).equals(
				DateUtils.getSystemCurrentTime())) {
			// Rewrites the stored date only when it differs from today's string from DateUtils, so
			// the preference always holds the date of the latest launch.
			MyData.setTodayTime(prefs_todaytime,
					DateUtils.getSystemCurrentTime());
		}
		// 初始化popWindow
		initPops();
		// 初始化左菜单
		initSlidingMenu();
		// 设置静态数据
		initDataToListView();
		// 初始化SlidingMenu的事件
		initSlidingMenuEvent();
		// 登陆获取积分
		userLogin();
		//判断notification
		if (BaseApplication.hmreadflg==10&&BaseApplication.upflg) {
			// Runs after initTab and initEvents, so tab 1 and the page listener already exist when
			// readjudge switches to it.
			readjudge();
		}
	}
	
	//判断notification
	private void readjudge(){
		// Highlights tab 1 first; setCurrentItem then fires onPageSelected when the page actually
		// changes, which selects the tab again and loads the header for page 1.
		this.selectTab(1);
		mViewPager.setCurrentItem(1);
	}

	// Called by fragments through CategryInterface once their content is ready; refreshes isInHome
	// from the pager, then shows the tutorial only if it is still pending and page 0 is showing.
	@Override
	public void oneOpenApp() {
		this.onHomeFragment();
		isContentReady = true;
		if (isOneOpen && isContentReady && isInHome) {
			this.oneOpen();
		}
	}

	// Recomputed before every tutorial check, because the tutorial is shown only over the home
	// page.
	private void onHomeFragment() {
		if (mViewPager.getCurrentItem() == 0) {
			isInHome = true;
		} else {
			isInHome = false;
		}
	}

	// Shows only panel one over the whole screen and persists the shown flag right away, so it
	// never appears on a later launch. The first tap on panel one swaps it for panel two, and any
	// later tap dismisses the popup. Clearing isOneOpen stops onPageSelected from showing it again
	// in this session.
	private void oneOpen() {
		mListRlayout.get(0).setVisibility(View.VISIBLE);
		mListRlayout.get(1).setVisibility(View.GONE);
		mListRlayout.get(2).setVisibility(View.GONE);
		mListRlayout.get(3).setVisibility(View.GONE);
		mpopupWindow.showAtLocation(mParentView, Gravity.CENTER, 0, 0);
		MyData.setOneOpen(prefs_one_open, true);
		mpopTutorial.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mpopupWindow.isShowing()
						&& (mListRlayout.get(0).getVisibility() == View.VISIBLE)) {
					mListRlayout.get(0).setVisibility(View.GONE);
					mListRlayout.get(1).setVisibility(View.VISIBLE);
				} else {
					mpopupWindow.dismiss();
				}
			}
		});
		isOneOpen = false;
	}

	// Reports the login to the server once per onCreate and, when the reply has a non-zero
	// remaining value, shows the earned points in a custom centered toast. Nothing is sent when
	// the user is not logged in.
	private void userLogin() {
		if (toastView == null || tvJbNum == null) {
			toastView = LayoutInflater.from(mContext).inflate(
					R.layout.toast_jb, null);
			tvJbNum = (TextView) toastView.findViewById(R.id.tv_toast_jb_num);
		}
		// Sends the login request only for a logged-in account. The token goes in the
		// X-Authorization header as "MINENEX-TOKEN <token>".
		if (BaseApplication.getUserLoginStatues(mContext)) {
			HashMap<String, String> mHashHeader = new HashMap<String, String>();
			mHashHeader.put("X-Authorization", "MINENEX-TOKEN "
					+ BaseApplication.account.access_token);
			HashMap<String, Object> mHash = new HashMap<String, Object>();
			// The body carries only a "geo" key with an empty value.
			mHash.put("geo", "");
			mOkHttpHelper.postJsonAndHeaderByUserLogin(UrlUtils.User_Login,
					mHash, mHashHeader, new BaseCallBack() {

						@Override
						public void onSuccess(Response response, String data) {
							Log.i("1234", "data = " + data);
							Gson gson = new Gson();
							mSharePoints = gson.fromJson(data,
									SharePoints.class);
							// The toast depends on getRemaining, not on getPoints: with remaining
							// 0 nothing is shown even if points is positive. A null parse result
							// also shows nothing.
							if (null != mSharePoints
									&& mSharePoints.getRemaining() != 0) {
								tvJbNum.setText("金币数量＋"
										+ mSharePoints.getPoints());
								Toast toast = new Toast(mContext);
								toast.setDuration(Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.CENTER, 0,
										0);
								toast.setView(toastView);
								toast.show();
							}
						}

						@Override
						public void onRequestBefore(Request request) {

						}

						@Override
						public void onError(Response response, int errorCode,
								Exception e) {
							Log.i("1234", "onError = " + errorCode);
						}

						@Override
						public void onFailure(Request response, IOException e) {
							Log.i("1234", "onFailure = " + e.getMessage());
						}
					});
		}
	}
	
	//解析Push
	public void goDetailActivity(Bundle bundle,ArticlesBean articlesBean,Class name) {
		// Puts the ArticlesBean back into the bundle under "item", the key onCreate read it from,
		// and passes every extra of the push bundle to the target activity.
		Intent intent = new Intent(this,name);
		bundle.putSerializable("item", articlesBean);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	// 初始化Homefragment和频道以及他们的监听OnClick事件
	private void initTab() {
		// Builds the channel, fragment and header lists in step: for three categories this gives
		// four channels, four fragments and four empty header beans, with tab views 0 to 3.
		mListChannelBeans.add(new ChannelBean("热巢时报", 0));
		HomeFragment mHomeFragment = new HomeFragment();
		mHomeFragment.setCategryInterface(this);
		mListFragments.add(mHomeFragment);
		mListCategoryBackBeans.add(new CategoryBackBean("", "", ""));
		int i = 0;
		for (i = 0; i < BaseApplication.category.length; i++) {
			mListChannelBeans.add(new ChannelBean(BaseApplication.category[i],
					i + 1));
			CategoryFragment categoryFragment = new CategoryFragment();
			Bundle bundle = new Bundle();
			// Each CategoryFragment learns its category from the "category" argument; both
			// fragment types receive this activity as their CategryInterface.
			bundle.putString("category",
					BaseApplication.category[i]);
			categoryFragment.setArguments(bundle);
			categoryFragment.setCategryInterface(this);
			mListFragments.add(categoryFragment);
			mListCategoryBackBeans.add(new CategoryBackBean("", "", ""));
		}
		for (i = 0; i < mListChannelBeans.size(); i++) {
			// Copied to a final local so the click listener keeps this tab's position.
			final int j = i;
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.MATCH_PARENT);
			TextView columnTextView = new TextView(this);
			columnTextView.setTextAppearance(this,
					R.style.top_category_scroll_view_item_text);
			// Each tab view's id equals its channel position.
			columnTextView.setId(i);
			columnTextView.setGravity(Gravity.CENTER);
			// The first tab has no left padding; the others get 20 dp on both sides.
			if (i == 0) {
				columnTextView.setPadding(0, 0,
						DensityUtil.dip2px(mContext, (float) 20), 0);
			} else {
				columnTextView.setPadding(
						DensityUtil.dip2px(mContext, (float) 20), 0,
						DensityUtil.dip2px(mContext, (float) 20), 0);
			}
			mListTv.add(columnTextView);
			// category_blank is indexed by channel position, including home at 0, while category
			// is offset by one.
			columnTextView.setText(BaseApplication.category_blank[i]);
			columnTextView.setTextColor(getResources().getColorStateList(
					R.color.top_category_scroll_text_color_day));
			if (columnSelectIndex == i) {
				columnTextView.setSelected(true);
				columnTextView.setTextAppearance(this,
						R.style.top_category_scroll_view_item_text_select);
			}
			columnTextView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only moves the pager; onPageSelected then updates the tab highlight and the
					// header. The analytics label uses category[j - 1] because position 0 is the
					// home channel.
					mViewPager.setCurrentItem(j);
					if (j == 0) {
						HashMap<String, String> hashMap2 = new HashMap<String, String>();
						hashMap2.put("首页栏目", "热巢时报");
						MobclickAgent.onEvent(mContext, "首页栏目", hashMap2);
						TCAgent.onEvent(mContext, "首页栏目", "首页栏目", hashMap2);
					} else {
						HashMap<String, String> hashMap2 = new HashMap<String, String>();
						hashMap2.put("首页栏目", BaseApplication.category[j - 1]);
						MobclickAgent.onEvent(mContext, "首页栏目", hashMap2);
						TCAgent.onEvent(mContext, "首页栏目", "首页栏目", hashMap2);
					}
				}
			});
			// Added at index i so child index equals channel position, which selectTab relies on
			// with getChildAt.
			llayoutTab.addView(columnTextView, i, params);
		}
		// Keeps every page's fragment retained by the pager, since several loops here call into
		// all fragments by index.
		mViewPager.setOffscreenPageLimit(mListChannelBeans.size());
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void categryFragment_MainActivity_Alpha(float f) {
		float alph = 0.9F * f;
		if (alph > 0.9) {
			alph = 0.9F;
		}
		tvAlph.setAlpha(alph);
		tvTitle.setVisibility(View.VISIBLE);
		tvTag.setVisibility(View.VISIBLE);
	}

	@Override
	public void categryFragment_MainActivity_Up_Down(float index) {
		alpha = index;
	}

	// Required by CategryInterface; item clicks need nothing from this activity.
	@Override
	public void categryFragment_MainActivity_Item_Click() {
	}

	// When alpha is exactly 0 or 1, passes that value and the current page index to every fragment
	// except the current one, so hidden pages match the visible one. Any other value leaves them
	// unchanged. It runs when a pager drag starts and when the side menu closes.
	private void setCategryFragment_Alpha() {
		if (alpha == 0) {
			for (int i = 0; i < mListFragments.size(); i++) {
				if (i != mViewPager.getCurrentItem()) {
					if (i == 0) {
						((HomeFragment) mListFragments.get(0))
								.setCategryFragment_Up_Down(0,
										mViewPager.getCurrentItem());
					} else {
						((CategoryFragment) mListFragments.get(i))
								.setCategryFragment_Up_Down(0,
										mViewPager.getCurrentItem());
					}
				}
			}
		} else if (alpha == 1) {
			for (int i = 0; i < mListFragments.size(); i++) {
				if (i != mViewPager.getCurrentItem()) {
					if (i == 0) {
						((HomeFragment) mListFragments.get(0))
								.setCategryFragment_Up_Down(1,
										mViewPager.getCurrentItem());
					} else {
						((CategoryFragment) mListFragments.get(i))
								.setCategryFragment_Up_Down(1,
										mViewPager.getCurrentItem());
					}
				}
			}
		}
	}

	// Stores the url, title and tag a fragment reports for its page. The visible header is
	// repainted only when that page is the selected tab and the url differs from the stored one.
	// Example: tab 2 selected, stored url "", and fragment 2 reports a new url: ivImg loads it,
	// tvTitle and tvTag are set, and rlayout is shown. The same report for position 0 fills
	// ivHomeImg and tvHomeTitle instead.
	@Override
	public void categryFragment_MainActivity_ImageView_Url(int postion,
			String url, String mtv, String mTag) {
		// Both branches do the same work; isDestroyed only exists from API 17, so older devices
		// check isFinishing alone.
		if (Build.VERSION.SDK_INT < 17) {
			if (!isFinishing()) {
				// The previous url is read before the bean is replaced, so the same url reported
				// twice does not reload the image.
				String thisUrl = mListCategoryBackBeans.get(postion)
						.getmUrlString();
				mListCategoryBackBeans.set(postion, new CategoryBackBean(url,
						mtv, mTag));
				if (columnSelectIndex == postion && !thisUrl.equals(url)) {
					if (columnSelectIndex == 0) {
						Glide.with(mContext)
								.load(mListCategoryBackBeans.get(
										columnSelectIndex).getmUrlString())
								.error(R.drawable.f_bg)
								.placeholder(R.drawable.f_bg).centerCrop()
								.into(ivHomeImg);
						tvHomeTitle.setText(mListCategoryBackBeans.get(postion)
								.getmTextString());
						rlayoutHome.setVisibility(View.VISIBLE);
						rlayout.setVisibility(View.GONE);
					} else {
						Glide.with(mContext)
								.load(mListCategoryBackBeans.get(
										columnSelectIndex).getmUrlString())
								.error(R.drawable.f_bg)
								.placeholder(R.drawable.f_bg).centerCrop()
								.into(ivImg);
						tvTitle.setText(mListCategoryBackBeans.get(postion)
								.getmTextString());
						tvTag.setText(mListCategoryBackBeans.get(postion)
								.getmTagString());
						rlayoutHome.setVisibility(View.GONE);
						rlayout.setVisibility(View.VISIBLE);
					}
				}
			}
		} else {
			if (!isDestroyed() && !isFinishing()) {
				String thisUrl = mListCategoryBackBeans.get(postion)
						.getmUrlString();
				mListCategoryBackBeans.set(postion, new CategoryBackBean(url,
						mtv, mTag));
				if (columnSelectIndex == postion && !thisUrl.equals(url)) {
					if (columnSelectIndex == 0) {
						Glide.with(mContext)
								.load(mListCategoryBackBeans.get(
										columnSelectIndex).getmUrlString())
								.error(R.drawable.f_bg)
								.placeholder(R.drawable.f_bg).centerCrop()
								.into(ivHomeImg);
						tvHomeTitle.setText(mListCategoryBackBeans.get(postion)
								.getmTextString());
						rlayoutHome.setVisibility(View.VISIBLE);
						rlayout.setVisibility(View.GONE);
					} else {
						Glide.with(mContext)
								.load(mListCategoryBackBeans.get(
										columnSelectIndex).getmUrlString())
								.error(R.drawable.f_bg)
								.placeholder(R.drawable.f_bg).centerCrop()
								.into(ivImg);
						tvTitle.setText(mListCategoryBackBeans.get(postion)
								.getmTextString());
						tvTag.setText(mListCategoryBackBeans.get(postion)
								.getmTagString());
						rlayoutHome.setVisibility(View.GONE);
						rlayout.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}

	// Slides rlayoutTop by the reported distance and clamps it between hidden above the screen
	// (top = -height, bottom = 0, alpha 0) and fully shown at top 0. mRectPre carries the bar's
	// position from call to call. Example, height 150: at 0..150 a distance of -40 gives -40..110;
	// then -120 gives 110 - 120 = -10 <= 0, so the bar is hidden at -150..0; then +30 gives
	// -120..30.
	@Override
	public void onScrollDistanceChanged(int distance, int lastDis,
			int firstVisibleItem, int mFirstItemBottom) {
		// With the first list item visible, the bar goes back to its resting bounds from mRect.
		if (firstVisibleItem == 0) {
			rlayoutTop.setAlpha(1.0f);
			rlayoutTop.layout(mRect.left, mRect.top, mRect.right, mRect.bottom);
			mRectPre.set(mRect);
		} else {
			// Scrolled past the first item, the strip is held at its maximum alpha of 0.9.
			tvAlph.setAlpha(0.9f);
			if (distance < 0) {
				if (mRectPre.bottom <= 0) {
					rlayoutTop.setAlpha(0.0f);
					rlayoutTop.layout(mRectPre.left, -rlayoutTop.getHeight(),
							mRectPre.right, 0);
					mRectPre.set(rlayoutTop.getLeft(), rlayoutTop.getTop(),
							rlayoutTop.getRight(), rlayoutTop.getBottom());
				} else {
					if (mRectPre.bottom + distance <= 0) {
						rlayoutTop.setAlpha(0.0f);
						rlayoutTop.layout(mRectPre.left,
								-rlayoutTop.getHeight(), mRectPre.right, 0);
					} else {
						rlayoutTop.setAlpha(1.0f);
						rlayoutTop.layout(mRectPre.left, mRectPre.top
								+ distance, mRectPre.right, mRectPre.bottom
								+ distance);
					}
					mRectPre.set(rlayoutTop.getLeft(), rlayoutTop.getTop(),
							rlayoutTop.getRight(), rlayoutTop.getBottom());
				}
			} else if (distance > 0) {
				rlayoutTop.setAlpha(1.0f);
				if (mRectPre.top >= 0) {
					rlayoutTop.layout(mRectPre.left, 0, mRectPre.right,
							rlayoutTop.getHeight());
					mRectPre.set(rlayoutTop.getLeft(), 0,
							rlayoutTop.getRight(), rlayoutTop.getHeight());
				} else {
					if (mRectPre.top + distance >= 0) {
						rlayoutTop.layout(mRectPre.left, 0, mRectPre.right,
								rlayoutTop.getHeight());
					} else {
						rlayoutTop.layout(mRectPre.left, mRectPre.top
								+ distance, mRectPre.right, mRectPre.bottom
								+ distance);
					}
					mRectPre.set(rlayoutTop.getLeft(), rlayoutTop.getTop(),
							rlayoutTop.getRight(), rlayoutTop.getBottom());
				}
			}
		}
	}

	// When focus is gained, llayoutHead has been measured, so its height, ivImg and the page count
	// are handed to every fragment; index 0 is the only HomeFragment.
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			int mHorizontalScrollViewHeigh = llayoutHead.getMeasuredHeight();
			if (mListFragments.size() > 0) {
				for (int i = 0; i < mListFragments.size(); i++) {
					if (i == 0) {
						((HomeFragment) mListFragments.get(0)).setFirstItemHeigh(
								mHorizontalScrollViewHeigh, ivImg,
								mListFragments.size());
					} else {
						((CategoryFragment) mListFragments.get(i)).setFirstItemHeigh(
								mHorizontalScrollViewHeigh, ivImg,
								mListFragments.size());
					}
				}
			}
		}
		// On the first call only, saves the bar's laid-out bounds: mRect becomes the resting
		// position used by scroll and drag resets, and mRectPre the starting point for
		// onScrollDistanceChanged.
		if (onceFlag) {
			mRect.set(rlayoutTop.getLeft(), rlayoutTop.getTop(),
					rlayoutTop.getRight(), rlayoutTop.getBottom());
			mRectPre.set(rlayoutTop.getLeft(), rlayoutTop.getTop(),
					rlayoutTop.getRight(), rlayoutTop.getBottom());
			onceFlag = false;
		}
	}

	@Override
	protected void onResume() {
		// Runs on every resume, so returning from the login or profile screen refreshes the side
		// menu's avatar and name.
		super.onResume();
		// 友盟恢复（talking data）
		TCAgent.onResume(this);
		MobclickAgent.onResume(this);
		// 获得本地数据存储
		prefs_minenex = getSharedPreferences("minenex", Context.MODE_PRIVATE);
		// Reloads stored values into MyData from the "minenex" preferences before the account
		// fields below are read.
		MyData.getSharedPreferencesData(prefs_minenex);
		isForeground = true;
		JPushInterface.onResume(getApplicationContext());
		if (BaseApplication.account != null && BaseApplication.account.isLogin) {
			Glide.with(mContext).load(BaseApplication.account.avatar)
					.asBitmap().error(R.drawable.f_header)
					.placeholder(R.drawable.f_header).into(civHeaderSliding);
			tvLoginOrRegistSliding
					.setText(BaseApplication.account.display_name);
		} else {
			civHeaderSliding.setImageResource(R.drawable.f_header);
			tvLoginOrRegistSliding.setText("登录/注册");
		}
	}

	// Builds both full-screen popups. The share sheet's rows get listeners in
	// initSlidingMenuEvent, so this must run first. The tutorial popup's four panels go into
	// mListRlayout in a fixed order, and their visibility set here is reset by whichever caller
	// shows the popup.
	private void initPops() {
		mSharePopView = LayoutInflater.from(this).inflate(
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
		mSharePopWindow = new PopupWindow(mSharePopView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		mSharePopWindow.setBackgroundDrawable(new BitmapDrawable());
		mSharePopWindow.setOutsideTouchable(true);
		// 实例化PopupTutorialView
		mpopTutorial = LayoutInflater.from(mContext).inflate(
				R.layout.pop_tutorial_tab, null);
		RelativeLayout rlayoutOne = (RelativeLayout) mpopTutorial
				.findViewById(R.id.rlayout_pop_tutorial_one);
		RelativeLayout rlayoutTwo = (RelativeLayout) mpopTutorial
				.findViewById(R.id.rlayout_pop_tutorial_two);
		RelativeLayout rlayoutThree = (RelativeLayout) mpopTutorial
				.findViewById(R.id.rlayout_pop_tutorial_three);
		RelativeLayout rlayoutFore = (RelativeLayout) mpopTutorial
				.findViewById(R.id.rlayout_pop_tutorial_fore);
		rlayoutOne.setVisibility(View.GONE);
		rlayoutTwo.setVisibility(View.GONE);
		rlayoutThree.setVisibility(View.GONE);
		rlayoutFore.setVisibility(View.VISIBLE);
		mListRlayout.add(rlayoutOne);
		mListRlayout.add(rlayoutTwo);
		mListRlayout.add(rlayoutThree);
		mListRlayout.add(rlayoutFore);
		mpopupWindow = new PopupWindow(mpopTutorial, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		mpopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mpopupWindow.setOutsideTouchable(true);
	}

	// Inflates the left menu and attaches it through SlidingMenuView; the adapter is bound to
	// mListUsetItem, which initDataToListView fills afterwards.
	private void initSlidingMenu() {
		mSlidingMView = LayoutInflater.from(this).inflate(R.layout.activity_left, null);
		mSlidingM = SlidingMenuView.instance().initSlidingMenuView(this, mSlidingMView);
		tvSearchSliding = (TextView) mSlidingMView.findViewById(R.id.et_activity_left_search);
		tvLoginOrRegistSliding = (TextView) mSlidingMView.findViewById(R.id.tv_activity_left_login_or_regist);
		civHeaderSliding = (CircleImageView) mSlidingMView.findViewById(R.id.civ_activity_left_header);
		llayoutLoginOrRegistSliding = (LinearLayout) mSlidingMView.findViewById(R.id.llayout_activity_left_login_or_regist);
		mListViewSliding = (ListView) mSlidingMView.findViewById(R.id.lv_activity_left);
		mUserItemAdapter = new UserItemAdapter(this, mListUsetItem);
		mListViewSliding.setAdapter(mUserItemAdapter);
	}

	// Wires the side menu and the share sheet; it needs the views made by initSlidingMenu and
	// initPops.
	private void initSlidingMenuEvent() {
		tvSearchSliding.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MyData.TCAgentAndMobclickAgent(mContext, "搜索", "null", "null");
				Intent intent = new Intent(mContext, SearchResult.class);
				startActivity(intent);
			}
		});
		llayoutLoginOrRegistSliding.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A logged-in user opens ModityActivity and anyone else LoginActivity.
				if (BaseApplication.account != null
						&& BaseApplication.account.isLogin) {
					Intent intent = new Intent(MainActivity.this,
							ModityActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(MainActivity.this,
							LoginActivity.class);
					startActivity(intent);
				}
			}
		});
		mListViewSliding
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Positions follow the row order of initDataToListView; position 4 starts
						// its screen without an analytics event.
						switch (position) {
						case 0:
							// Feedback
							MyData.TCAgentAndMobclickAgent(mContext, "意见反馈",
									"null", "null");
							Intent intent0 = new Intent(MainActivity.this,
									FeedbackActivity.class);
							startActivity(intent0);
							break;
						case 1:
							// My integral
							MyData.TCAgentAndMobclickAgent(mContext, "金币商城",
									"null", "null");
							Intent intent2 = new Intent(MainActivity.this,
									MyIntegral.class);
							startActivity(intent2);
							break;
						case 2:
							// My collection
							MyData.TCAgentAndMobclickAgent(mContext, "我的收藏",
									"null", "null");
							Intent intent3 = new Intent(MainActivity.this,
									MyCollection.class);
							startActivity(intent3);
							break;
						case 3:
							// Invite of friend
							MyData.TCAgentAndMobclickAgent(mContext, "邀请好友",
									"null", "null");
							// Inviting a friend opens this activity's share sheet instead of a new
							// screen.
							mSharePopWindow.showAtLocation(mParentView,
									Gravity.CENTER, 0, 0);
							break;
						case 4:
							// AppRecommendation
							Intent intent7 = new Intent(MainActivity.this,
									AppRecommendationActivity.class);
							startActivity(intent7);
							break;
						case 5:
							// Setting
							MyData.TCAgentAndMobclickAgent(mContext, "设置",
									"null", "null");
							Intent intent5 = new Intent(MainActivity.this,
									SettingActivity.class);
							startActivity(intent5);
							break;
						}
					}
				});
		tvShareCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mSharePopWindow.dismiss();
			}
		});
		// A tap on the sheet's outer area closes it and records the invite event.
		rlayoutShare.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MyData.TCAgentAndMobclickAgent(mContext, "邀请好友", null, null);
				mSharePopWindow.dismiss();
			}
		});
		// Each platform row starts a one-platform share; setShareCallBack handles every outcome.
		llayoutShareWechartMoment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				shareByPengyouquan(mContext);
			}
		});
		llayoutShareWechart.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				shareByWeixin(mContext);
			}
		});
		llayoutQZone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				shareByQQZone(mContext);
			}
		});
		llayoutQQ.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				shareByQQ(mContext);
			}
		});
		llayoutSina.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				shareByWeibo(mContext);
			}
		});
	}

	// Six rows whose order must match the position switch in initSlidingMenuEvent.
	private void initDataToListView() {
		mListUsetItem.add(new UserItem(true, R.drawable.feedback, "意见反馈", "", 0,
				false));
		mListUsetItem.add(new UserItem(false, R.drawable.shopping_smll, "金币商城",
				"", 0, true));
		mListUsetItem.add(new UserItem(false, R.drawable.my_collection, "我的收藏",
				"", 0, false));
		mListUsetItem.add(new UserItem(false, R.drawable.invite_friends, "邀请好友",
				"", 0, false));
		mListUsetItem.add(new UserItem(false, R.drawable.application_recommendation,
				"应用推荐", "", 0, false));
		mListUsetItem.add(new UserItem(false, R.drawable.wo_setting, "设置", "",
				0, false));
		mUserItemAdapter.setList(mListUsetItem);
	}

	// 初始化定义control
	private void initViews() {
		// Creates the pager adapter over the still-empty fragment list; initTab must run after
		// this.
		ivImg = (ImageView) findViewById(R.id.iv_activity_main_img);
		tvTitle = (TextView) findViewById(R.id.tv_include_header_main_activity_title);
		tvTag = (TextView) findViewById(R.id.tv_include_header_main_activity_tag);
		rlayout = (RelativeLayout) findViewById(R.id.rlayout_include_header_main_activity);
		ivHomeImg = (ImageView) findViewById(R.id.iv_activity_main_home_img);
		tvHomeTitle = (TextView) findViewById(R.id.tv_include_header_main_activity_home_title);
		rlayoutHome = (RelativeLayout) findViewById(R.id.rlayout_include_header_main_activity_home);
		// 滚动区域
		llayoutTab = (LinearLayout) findViewById(R.id.llayout_activity_main_top);
		mColumnHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.hsv_activity_main);
		mViewPager = (ViewPager) findViewById(R.id.viewpager_activity_main);
		// Gap between pages with a transparent drawable.
		mViewPager.setPageMargin(DensityUtil.getPageMargin(mContext, 5));
		mViewPager.setPageMarginDrawable(R.color.transparent);
		mFragmentManager = getSupportFragmentManager();
		mAdapter = new MainFragmentPagerAdapter(mFragmentManager, mListFragments, mContext);
		mViewPager.setAdapter(mAdapter);
		rlayoutTop = (RelativeLayout) findViewById(R.id.rlayout_activity_main_top);
		llayoutHead = (RelativeLayout) findViewById(R.id.llayout_activity_main_head);
		civHeader = (ImageView) findViewById(R.id.civ_activity_main_head);
		ivSearch = (ImageView) findViewById(R.id.civ_activity_main_search);
		tvAlph = (TextView) findViewById(R.id.tv_activity_main_alph);
	}

	// 每次点击重置所选状态
	private void selectTab(int tab_postion) {
		// Chooses the strip's gradient by pairs of positions: 0–1, 2–3, 4–5, 6–7 and 8–9. Any
		// other position keeps the previous background. It then scrolls the tab strip so the
		// chosen tab is centered: tab left 600, width 200, screen 1080 and scroll view left 0 give
		// 600 + 100 - 540 = 160.
		switch (tab_postion) {
		case 0:
		case 1:
			tvAlph.setBackgroundResource(R.drawable.gradient_color_main_top1);
			break;
		case 2:
		case 3:
			tvAlph.setBackgroundResource(R.drawable.gradient_color_main_top2);
			break;
		case 4:
		case 5:
			tvAlph.setBackgroundResource(R.drawable.gradient_color_main_top3);
			break;
		case 6:
		case 7:
			tvAlph.setBackgroundResource(R.drawable.gradient_color_main_top4);
			break;
		case 8:
		case 9:
			tvAlph.setBackgroundResource(R.drawable.gradient_color_main_top5);
			break;
		}
		columnSelectIndex = tab_postion;
		View tv = llayoutTab.getChildAt(tab_postion);
		mColumnHorizontalScrollView.smoothScrollTo(tv.getLeft()
				+ (tv.getMeasuredWidth() / 2) - (mScreenWidth / 2)
				+ mColumnHorizontalScrollView.getLeft(), 0);
		// Resets selected state and text style on every tab so only the chosen one looks selected.
		for (int j = 0; j < llayoutTab.getChildCount(); j++) {
			TextView checkView = (TextView) llayoutTab.getChildAt(j);
			if (j == tab_postion) {
				checkView.setSelected(true);
				checkView.setTextAppearance(this,
						R.style.top_category_scroll_view_item_text_select);
			} else {
				checkView.setSelected(false);
				checkView.setTextAppearance(this,
						R.style.top_category_scroll_view_item_text);
			}
		}
	}

	// 滚动事件
	private void initEvents() {
		// Each page selection checks the tutorial, records an analytics event, updates the tab
		// strip and repaints the header from the stored bean for that page. Page 0 uses the home
		// header views and every other page uses rlayout.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			int position = -1;

			@Override
			public void onPageSelected(int postion) {
				onHomeFragment();
				if (isOneOpen && isContentReady && isInHome) {
					oneOpen();
				}
				if (postion == 0) {
					MyData.TCAgentAndMobclickAgent(mContext, "热巢时报", null, null);
				} else {
					MyData.TCAgentAndMobclickAgent(mContext, BaseApplication.category[postion - 1], "null", "null");
				}
				mViewPager.setCurrentItem(postion);
				selectTab(postion);
				if (postion == 0) {
					Glide.with(mContext)
							.load(mListCategoryBackBeans.get(postion)
									.getmUrlString()).error(R.drawable.f_bg)
							.placeholder(R.drawable.f_bg).centerCrop()
							.into(ivHomeImg);
					tvHomeTitle.setText(mListCategoryBackBeans.get(postion)
							.getmTextString());
					rlayoutHome.setVisibility(View.VISIBLE);
					rlayout.setVisibility(View.GONE);
				} else {
					Glide.with(mContext)
							.load(mListCategoryBackBeans.get(postion)
									.getmUrlString()).error(R.drawable.f_bg)
							.placeholder(R.drawable.f_bg).centerCrop()
							.into(ivImg);
					tvTitle.setText(mListCategoryBackBeans.get(postion)
							.getmTextString());
					tvTag.setText(mListCategoryBackBeans.get(postion)
							.getmTagString());
					rlayoutHome.setVisibility(View.GONE);
					rlayout.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			// State 1 is dragging, 2 settling and 0 idle. A drag zeroes every category page's
			// title view, aligns the other pages with setCategryFragment_Alpha, and posts message
			// 3 to reset the top bar. Settling hides title and tag, and idle shows them again with
			// title views at 1.0. The loops start at 1 because index 0 is the HomeFragment.
			@Override
			public void onPageScrollStateChanged(int arg0) {
				position = arg0;
				if (arg0 == 1) {
					for (int i = 1; i < mListFragments.size(); i++) {
						((CategoryFragment) mListFragments.get(i))
								.setTitleView(0.0f);
					}
					setCategryFragment_Alpha();
					mHandler.sendEmptyMessage(3);
				} else if (arg0 == 2) {
					tvTitle.setVisibility(View.GONE);
					tvTag.setVisibility(View.GONE);
					for (int i = 1; i < mListFragments.size(); i++) {
						((CategoryFragment) mListFragments.get(i))
								.setTitleView(0.0f);
					}
				} else {
					tvTitle.setVisibility(View.VISIBLE);
					tvTag.setVisibility(View.VISIBLE);
					for (int i = 1; i < mListFragments.size(); i++) {
						((CategoryFragment) mListFragments.get(i))
								.setTitleView(1.0f);
					}
				}
			}
		});
		// Toggles the side menu. Closing it realigns the fragments; opening it records an event
		// and, on the first opening ever, shows only tutorial panel three. That first opening is
		// stored in prefs_one_sliding, and any tap dismisses the panel.
		civHeader.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mSlidingM.isMenuShowing()) {
					mSlidingM.showContent();
					setCategryFragment_Alpha();
				} else {
					mSlidingM.showMenu();
					MyData.TCAgentAndMobclickAgent(mContext, "个人详情", "null", "null");
					if (!MyData.getOneOpenSliding(prefs_one_sliding)) {
						mListRlayout.get(0).setVisibility(View.GONE);
						mListRlayout.get(1).setVisibility(View.GONE);
						mListRlayout.get(2).setVisibility(View.VISIBLE);
						mListRlayout.get(3).setVisibility(View.GONE);
						mpopupWindow.showAtLocation(mParentView, Gravity.CENTER, 0, 0);
						MyData.setOneOpenSliding(prefs_one_sliding, true);
						mpopTutorial.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (mpopupWindow.isShowing()) {
									mpopupWindow.dismiss();
								}
							}
						});
					}
				}
			}
		});
		ivSearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MyData.TCAgentAndMobclickAgent(mContext, "搜索", "null","null");
				Intent intent = new Intent(mContext, SearchResult.class);
				startActivity(intent);
			}
		});
	}

	// Each press closes only the first open item in this order: a category page's share sheet or
	// image popup, the home page's image popup, its calendar popup, this activity's share sheet,
	// then the side menu. With nothing open, it uses a 2000 ms double press: a press at 10000 ms
	// with lastTime 0 shows the toast, and a second at 11500 ms finishes. A press at 12500 ms
	// instead would show the toast again.
	@Override
	public void onBackPressed() {
		boolean isgo = false;
		if (mListFragments != null) {
			for (int i = 1; i < mListFragments.size(); i++) {
				if (((CategoryFragment) mListFragments.get(i)).mSharePopWindow != null
						&& ((CategoryFragment) mListFragments.get(i)).mSharePopWindow.isShowing()) {
					((CategoryFragment) mListFragments.get(i)).mSharePopWindow.dismiss();
					isgo = true;
					break;
				} else if (((CategoryFragment) mListFragments.get(i)).mPopImgExplain != null 
						&& ((CategoryFragment) mListFragments.get(i)).mPopImgExplain.isShowing()) {
					((CategoryFragment) mListFragments.get(i)).mPopImgExplain.dismiss();
					isgo = true;
					break;
				}
			}
		}
		if (!isgo) {
			if (mListFragments != null && mListFragments.size() > 0
					&& ((HomeFragment) mListFragments.get(0)).mPopImgExplain != null
					&& ((HomeFragment) mListFragments.get(0)).mPopImgExplain.isShowing()) {
				((HomeFragment) mListFragments.get(0)).mPopImgExplain.dismiss();
			} else if (mListFragments != null && mListFragments.size() > 0
					&& ((HomeFragment) mListFragments.get(0)).mPopCalendar != null
					&& ((HomeFragment) mListFragments.get(0)).mPopCalendar.isShowing()) {
				((HomeFragment) mListFragments.get(0)).mPopCalendar.dismiss();
			} else if (mSharePopWindow != null && mSharePopWindow.isShowing()) {
				mSharePopWindow.dismiss();
			} else if (mSlidingM.isMenuShowing()) {
				mSlidingM.showContent();
			} else if ((System.currentTimeMillis() - lastTime > 2000)) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				lastTime = System.currentTimeMillis();
			} else {
				finish();
			}
		}
	}

	// Mirrors onResume for both analytics agents, the foreground flag and JPush.
	@Override
	protected void onPause() {
		super.onPause();
		// 友盟暂停统计（talking data）
		TCAgent.onPause(this);
		MobclickAgent.onPause(this);
		isForeground = false;
		JPushInterface.onPause(getApplicationContext());
	}

	// Every outcome closes the share sheet. Only a completed share calls shareGetGold and records
	// the platform's name; the mContext parameter hides the field of the same name.
	public void setShareCallBack(OnekeyShare oks, final Context mContext) {
		oks.setCallback(new PlatformActionListener() {
			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				Log.i("123", "onError = " + arg2.getMessage());
				mSharePopWindow.dismiss();
			}

			@Override
			public void onComplete(Platform arg0, int arg1,
					HashMap<String, Object> arg2) {
				Log.i("123", "onComplete = " + arg1);
				mSharePopWindow.dismiss();
				shareGetGold(mContext);
				MyData.TCAgentAndMobclickAgent(mContext, "邀请好友", "平台", arg0.getName());
			}

			@Override
			public void onCancel(Platform arg0, int arg1) {
				mSharePopWindow.dismiss();
				Log.i("123", "onCancel = " + arg1);
			}
		});
	}

	// Each share method builds a one-platform OnekeyShare with the shared logo, title or text and
	// link, attaches setShareCallBack and shows it. Moments and the two-person chat share set
	// setUrl, while QQ, QZone and Weibo set setTitleUrl.
	private void shareByPengyouquan(Context mContext) {
		OnekeyShare oks = new OnekeyShare();
		oks.setPlatform(WechatMoments.NAME);
		oks.setImageUrl(imagePath);
		oks.setTitle("有一种资讯，专注分享的温度。来热巢，每天给你好看！");
		oks.setUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.minenex.app");
		this.setShareCallBack(oks, mContext);
		oks.setSite(mContext.getString(com.cjj.R.string.app_name));
		oks.setSiteUrl("http://www.app-host.example");
		oks.setSilent(false);
		oks.show(mContext);
	}

	private void shareByWeibo(Context mContext) {
		OnekeyShare oks = new OnekeyShare();
		oks.setPlatform(SinaWeibo.NAME);
		oks.setImageUrl(imagePath);
		oks.setTitleUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.minenex.app");
		oks.setText("有一种资讯，专注分享的温度。来热巢，每天给你好看！推荐一个你值得拥有的应用@热巢 --搜罗全网热门，秒变话题达人，我是热巢，大数据时代的新闻资讯神器。别犹豫，你找的就是它：（下载热巢客户端：iOS https://itunes.apple.com/cn/app/re-chao/idYOUR_APP_ID?mt=8#\u00a0安卓 http://t.cn/RypoWfW ）");
		oks.setSite(mContext.getString(com.cjj.R.string.app_name));
		oks.setSiteUrl("http://www.app-host.example");
		// The silent flag for this platform depends on VersionJudgmentUtils: false when
		// isShareByWeiBo returns true, true otherwise.
		if (VersionJudgmentUtils.isShareByWeiBo()) {
			oks.setSilent(false);
		} else {
			oks.setSilent(true);
		}
		this.setShareCallBack(oks, mContext);
		oks.show(mContext);
	}

	private void shareByWeixin(Context mContext) {
		OnekeyShare oks = new OnekeyShare();
		oks.setPlatform(Wechat.NAME);
		oks.setTitle("有一种资讯，专注分享的温度。来热巢，每天给你好看！");
		oks.setText("搜罗全网热门，秒变话题达人，我是热巢，大数据时代的新闻资讯神器");
		oks.setImageUrl(imagePath);
		oks.setUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.minenex.app");
		oks.setSite(mContext.getString(com.cjj.R.string.app_name));
		oks.setSiteUrl("http://www.app-host.example");
		oks.setSilent(false);
		this.setShareCallBack(oks, mContext);
		oks.show(mContext);
	}

	private void shareByQQ(Context mContext) {
		OnekeyShare oks = new OnekeyShare();
		oks.setPlatform(QQ.NAME);
		oks.setTitle("有一种资讯，专注分享的温度。来热巢，每天给你好看！");
		oks.setText("搜罗全网热门，秒变话题达人，我是热巢，大数据时代的新闻资讯神器");
		oks.setSite(mContext.getString(com.cjj.R.string.app_name));
		oks.setImageUrl(imagePath);
		oks.setTitleUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.minenex.app");
		oks.setSiteUrl("http://www.app-host.example");
		oks.setSilent(false);
		this.setShareCallBack(oks, mContext);
		oks.show(mContext);
	}

	private void shareByQQZone(Context mContext) {
		OnekeyShare oks = new OnekeyShare();
		oks.setPlatform(QZone.NAME);
		oks.setTitle("有一种资讯，专注分享的温度。来热巢，每天给你好看！");
		oks.setText("搜罗全网热门，秒变话题达人，我是热巢，大数据时代的新闻资讯神器");
		oks.setTitleUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.minenex.app");
		oks.setImageUrl(imagePath);
		oks.setSite(mContext.getString(com.cjj.R.string.app_name));
		oks.setSiteUrl("http://www.app-host.example");
		oks.setSilent(false);
		this.setShareCallBack(oks, mContext);
		oks.show(mContext);
	}

	// Created with the activity on the main thread, so work posted here touches views there.
	// Message 1 shows a login-required toast on msg.obj. Message 2 shows the points toast when
	// mSharePoints has non-zero points. Message 3 puts the top bar back at mRect and hides title
	// and tag.
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText((Context) msg.obj, "请先登录", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Context mContext = (Context) msg.obj;
				if (mSharePoints.getPoints() != 0) {
					tvJbNum.setText("金币数量＋" + mSharePoints.getPoints());
					Toast toast = new Toast(mContext);
					toast.setDuration(Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.setView(toastView);
					toast.show();
				}
				break;
			case 3:
				rlayoutTop.setAlpha(1.0f);
				rlayoutTop.layout(mRect.left, mRect.top, mRect.right, mRect.bottom);
				tvTitle.setVisibility(View.GONE);
				tvTag.setVisibility(View.GONE);
				break;
			}
		}
	};

	// Closes the share sheet and makes sure the points toast view exists. When the user is not
	// logged in, it posts message 1 and stops. Otherwise it posts an "invited" request with the
	// account token, and on success it stores the parsed SharePoints and posts message 2 to show
	// the earned points. Errors and failures produce no feedback.
	public void shareGetGold(final Context mContext) {
		mSharePopWindow.dismiss();
		if (toastView == null || tvJbNum == null) {
			toastView = LayoutInflater.from(mContext).inflate(
					R.layout.toast_jb, null);
			tvJbNum = (TextView) toastView.findViewById(R.id.tv_toast_jb_num);
		}
		if (!BaseApplication.getUserLoginStatues(mContext)) {
			Message loginMsg = new Message();
			loginMsg.what = 1;
			loginMsg.obj = mContext;
			mHandler.sendMessage(loginMsg);
			return;
		}
		HashMap<String, Object> mHashMap = new HashMap<String, Object>();
		mHashMap.put("invited", "");
		HashMap<String, String> mHashMapHeader = new HashMap<String, String>();
		mHashMapHeader.put("X-Authorization", "MINENEX-TOKEN "
				+ BaseApplication.account.access_token);
		mOkHttpHelper.postJsonAndHeader(UrlUtils.url_invites, mHashMap,
				mHashMapHeader, new BaseCallBack() {

					@Override
					public void onSuccess(Response response, String data) {
						Gson gson = new Gson();
						mSharePoints = gson
								.fromJson(data, SharePoints.class);
						Message msg = new Message();
						msg.what = 2;
						msg.obj = mContext;
						mHandler.sendMessage(msg);
					}

					@Override
					public void onRequestBefore(Request request) {

					}

					@Override
					public void onError(Response response, int errorCode,
							Exception e) {

					}

					@Override
					public void onFailure(Request response, IOException e) {
					}

				});
	}
}
