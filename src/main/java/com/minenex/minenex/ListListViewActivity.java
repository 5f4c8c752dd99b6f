/*
 * Shows one article whose body is a list of sections, together with related articles, attachments,
 * comments and a like ("flower") control. onCreate reads the article from the launching Intent,
 * builds the views, wires the listeners, then starts network loads whose callbacks fill shared
 * lists and adapters. Like state comes back through Gson-parsed callbacks that post message codes
 * to the activity's Handler, so the checkbox, like count, flower animation and gold-coin toast are
 * changed from that Handler. A like tap posts to the server, stores the returned points in
 * mSharePoints, then re-reads the like state so the same Handler path redraws it. Analytics and
 * page-timing events are sent on key clicks and in onDestroy.
 */
package com.minenex.minenex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.bumptech.glide.Glide;
import com.lorvatec.monitor.LorvatecMonitorAgent;
import com.google.gson.Gson;
import com.minenex.app.R;
import com.minenex.minenex.adpter.AttachAdapter;
import com.minenex.minenex.adpter.ListActivityCommentAdapter;
import com.minenex.minenex.adpter.ListActivityContentAdapter;
import com.minenex.minenex.adpter.ListActivityMoreAdapter;
import com.minenex.minenex.adpter.ListActivityNewestAdapter;
import com.minenex.minenex.bean.ArticlesBean;
import com.minenex.minenex.bean.AttachmentsBean;
import com.minenex.minenex.bean.HomeRc;
import com.minenex.minenex.bean.Likebeam;
import com.minenex.minenex.bean.SectionsBean;
import com.minenex.minenex.bean.SharePoints;
import com.minenex.minenex.http.BaseCallBack;
import com.minenex.minenex.pullrefresh.PullToRefreshLayout;
import com.minenex.minenex.utils.DateUtils;
import com.minenex.minenex.utils.Logger;
import com.minenex.minenex.utils.MyData;
import com.minenex.minenex.utils.ShareByAll;
import com.minenex.minenex.utils.UrlUtils;
import com.minenex.minenex.view.NoScrollListView;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * des:列表形式内容详细界面
 * 
 */
@SuppressLint({ "InflateParams", "ClickableViewAccessibility", "NewApi", "SetJavaScriptEnabled" })
public class ListListViewActivity extends BaseActivity implements
		ListActivityMoreAdapter.ShowImgExplain {
	// Section rows shown in the main content list; the same list object is handed to
	// adapterContent, and initDatas refills it in place.
	protected List<SectionsBean> listContent = new ArrayList<SectionsBean>();

	private NoScrollListView noScrollListVIewMore, noScrollListViewAttach;
	private ImageView ivIncludeTopImg;
	private TextView tvIncludeTopTitle, tvIncludeTopPublishedAt,
			tvIncludeTopSource, tvNumber, tvJbNum;
	private TextView tvTag;
	private ImageView ivImgAd;
	private TextView tvSource;

	private AttachAdapter mAttachAdapter;
	private NoScrollListView mListView;

	// 适配器
	private ListActivityContentAdapter adapterContent;

	// Replaced wholesale by the article's attachment list in initAttach and then shown by
	// mAttachAdapter.
	private List<AttachmentsBean> mListAttachmentsBeans = new ArrayList<AttachmentsBean>();
	private ImageView ivPropagationImg;
	private TextView tvPropagationTv;
	// Related articles; initMoreDatas appends to it without clearing, and item clicks index into
	// it directly by position.
	private List<ArticlesBean> listMore = new ArrayList<ArticlesBean>();
	private LinearLayout llayoutFlowerToLarge;
	private ImageView ivFlowerToLarge;
	// 花朵放大
	private Animation animation;
	private Animation animation1;
	// Latest like state parsed from the likes endpoint; null until the first like request
	// succeeds, and CollectMagic does nothing while it or its liked field is null.
	private Likebeam likebeam;
	// 分享对象
	private ShareByAll mShareByAll = new ShareByAll();
	// 集市送金币
	private SharePoints mSharePoints;
	// Inflated once in initViews and reused by every coin toast; tvJbNum sits inside it, so its
	// text must be set before the toast is shown.
	private View toastView;// 集市金币掉落avtivityToast视图

	// Message codes: 3 applies fetched like data, 4 shows the coin toast, 5 reveals the content
	// list, 6 ends the flower animation and shows the coin toast, 7 rebinds the content list.
	// Network callbacks post here instead of touching views directly.
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 收藏小花赋值
			case 3:
				// Both login states end in the same CollectMagic call.
				if (BaseApplication.getUserLoginStatues(mContext)) {
					CollectMagic();
				} else {
					CollectMagic();
				}
				break;
			// 金币数返回，显示
			case 4:
				// No toast appears unless a like request has stored points and the award is
				// non-zero.
				if (mSharePoints != null) {
					if (mSharePoints.getPoints() != 0) {
						tvJbNum.setText("金币数量＋" + mSharePoints.getPoints());
						Toast toast = new Toast(ListListViewActivity.this);
						toast.setDuration(Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.setView(toastView);
						toast.show();

					}
				}

				break;

			case 5:
				mListView.setVisibility(View.VISIBLE);
				break;
			// 集市收藏成功
			case 6:
				// Posted 500 ms after the flower animation starts, matching the animation's
				// duration, so the overlay is hidden just as the animation ends.
				llayoutFlowerToLarge.setVisibility(View.GONE);
				ivFlowerToLarge.clearAnimation();

				if (mSharePoints != null) {
					if (mSharePoints.getPoints() != 0) {
						tvJbNum.setText("金币数量＋" + mSharePoints.getPoints());

						Toast toast = new Toast(ListListViewActivity.this);
						toast.setDuration(Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.setView(toastView);
						toast.show();
					}
				}
				break;
			case 7:
				adapterContent.setList(listContent);
				break;
			}
		}

	};

	// Applies likebeam to the footer: a count of "0" clears the label, any other count is shown
	// after two spaces. The liked value is compared as the string "true". The flower animation
	// runs only when mSharePoints is non-null, and that field is set only by a like POST response,
	// so the first load of like data never animates.
	private void CollectMagic() {
		if (likebeam == null || likebeam.liked == null) {
			return;
		}

		if (likebeam.likes.equals("0")) {
			tvCommentLikes.setText("");
		} else {
			tvCommentLikes.setText("  " + likebeam.likes);
		}

		if ("true".equals(likebeam.liked)) {
			checkBox.setSelected(true);
			// 首页文章点击收藏
			MyData.TCAgentAndMobclickAgent(mContext, "收藏", "标题",
					articlesBean.slug);

			if (mSharePoints != null) {
				llayoutFlowerToLarge.setVisibility(View.VISIBLE);
				// 花朵从小到大
				animation = new ScaleAnimation(1.0f, 3.0f, 1.0f, 3.0f,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);

				// 花朵从开到残
				animation1 = new AlphaAnimation(1.0f, 0.0f);

				AnimationSet set = new AnimationSet(true);
				set.addAnimation(animation);
				set.addAnimation(animation1);
				set.setDuration(500);

				ivFlowerToLarge.startAnimation(set);
				handler.sendEmptyMessageDelayed(6, 500);
			}

		} else {
			checkBox.setSelected(false);
			// 取消收藏
		}

	}

	// Works like CollectMagic, except that when points from a like POST exist, their boolean liked
	// flag alone decides the selected state and animation, and the like count label is left
	// unchanged.
	private void CollectMagicByNoLogin() {
		if (mSharePoints != null) {
			if (mSharePoints.liked == true) {
				checkBox.setSelected(true);
				// 首页文章点击收藏
				MyData.TCAgentAndMobclickAgent(mContext, "收藏", "标题",
						articlesBean.slug);

				llayoutFlowerToLarge.setVisibility(View.VISIBLE);
				// 花朵从小到大
				animation = new ScaleAnimation(1.0f, 3.0f, 1.0f, 3.0f,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);

				// 花朵从开到残
				animation1 = new AlphaAnimation(1.0f, 0.0f);

				AnimationSet set = new AnimationSet(true);
				set.addAnimation(animation);
				set.addAnimation(animation1);
				set.setDuration(500);

				ivFlowerToLarge.startAnimation(set);
				handler.sendEmptyMessageDelayed(6, 500);

			} else {
				checkBox.setSelected(false);
				// 取消收藏
			}
		} else {
			// Without stored points this branch repeats CollectMagic's handling of likebeam.
			if (likebeam == null || likebeam.liked == null) {
				return;
			}
			if (likebeam.likes.equals("0")) {
				tvCommentLikes.setText("");
			} else {
				tvCommentLikes.setText("  " + likebeam.likes);
			}

			if ("true".equals(likebeam.liked)) {
				checkBox.setSelected(true);
				// 首页文章点击收藏
				MyData.TCAgentAndMobclickAgent(mContext, "收藏", "标题",
						articlesBean.slug);

				if (mSharePoints != null) {
					llayoutFlowerToLarge.setVisibility(View.VISIBLE);
					// 花朵从小到大
					animation = new ScaleAnimation(1.0f, 3.0f, 1.0f, 3.0f,
							Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF, 0.5f);

					// 花朵从开到残
					animation1 = new AlphaAnimation(1.0f, 0.0f);

					AnimationSet set = new AnimationSet(true);
					set.addAnimation(animation);
					set.addAnimation(animation1);
					set.setDuration(500);

					ivFlowerToLarge.startAnimation(set);
					handler.sendEmptyMessageDelayed(6, 500);
				}

			} else {
				checkBox.setSelected(false);
				// 取消收藏
			}
		}

	}

	// The article, the isHome flag and the tracker slug are read from the Intent extras before
	// super.onCreate, so any base-class setup that runs there already sees them. A missing "item"
	// extra makes the slug access throw.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mArticleTypes = BaseApplication.ListName;
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		articlesBean = (ArticlesBean) bundle.getSerializable("item");
		isHome = bundle.getBoolean("isHome", false);
		BaseApplication.setTracker(articlesBean.slug);

		super.onCreate(savedInstanceState);
		ShareSDK.initSDK(this);
		mContext = this;
		parentView = LayoutInflater.from(this).inflate(
				R.layout.activity_list_listview, null);
		setContentView(parentView);
		// The comment and action footer is revealed explicitly for this screen.
		View dicuss_and_all = parentView.findViewById(R.id.dicuss_and_all);
		dicuss_and_all.setVisibility(View.VISIBLE);
		// Order matters: initViews creates every view and adapter that the following init steps
		// and listeners use. initDatas fills the content adapter, and initDataToView fills the
		// header views that initViews attached to the list.
		initViews();
		initEvents();
		initLikeDatas();
		initMoreDatas();
		initDatas();
		initAttach();
		initDataToView();
		initCommentViews();
		initCommentPops();
		initCommentEvent();
		// Sharing popups are prepared last, once tvShare and parentView exist.
		mShareByAll.initPops(this);
		mShareByAll.initEvents(tvShare, this, parentView, articlesBean);

	}

	/**
	 * 显示图片说明弹窗
	 */
	@Override
	public void mShowImgExplainVoid() {
		// Called by ListActivityMoreAdapter through the ShowImgExplain callback registered in
		// initViews; it centres the image-explanation popup over the whole screen.
		mPopImgExplain.showAtLocation(parentView, Gravity.CENTER, 0, 0);
	}

	// 初始化更多数据
	private void initMoreDatas() {

		// Fetches articles related to this one from the article's related endpoint. Failures and
		// errors are ignored, so the section simply stays empty.
		mOkHttpHelper.get(UrlUtils.all_url + articlesBean.id + "/related",
				new BaseCallBack() {

					@Override
					public void onRequestBefore(Request request) {

					}

					@Override
					public void onSuccess(Response response, String data) {
						// A reply is parsed only when it is non-empty and contains the text
						// "articles"; any other body leaves listMore untouched.
						if (!TextUtils.isEmpty(data)&&data.contains("articles")) {
							Gson gson = new Gson();
							HomeRc homeRc = gson.fromJson(data, HomeRc.class);

							listMore.addAll(homeRc.articles);

							adapterMore.setList(listMore);

						}
					}

					@Override
					public void onError(Response response, int code,
							Exception exception) {

					}

					@Override
					public void onFailure(Request response, IOException exception) {

					}

				});
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initViews() {
		// The header layout is inflated on its own because it is added to mListView as a header
		// view instead of being placed in the activity layout.
		mPullToRefreshLayout = (PullToRefreshLayout) parentView.findViewById(R.id.outer_refresh_view);
		View headerView = LayoutInflater.from(mContext).inflate(
				R.layout.include_detail_top, null);
		mReadScrollView = (ScrollView) findViewById(R.id.listlistfra_scroll);
		llayoutFlowerToLarge = (LinearLayout) findViewById(R.id.llayout_include_flower_to_large);
		ivFlowerToLarge = (ImageView) findViewById(R.id.iv_include_flower_to_large);
		// 金币提示视图
		toastView = LayoutInflater.from(this).inflate(R.layout.toast_jb, null);
		tvJbNum = (TextView) toastView.findViewById(R.id.tv_toast_jb_num);

		// 内容listView
		mListView = (NoScrollListView) parentView.findViewById(R.id.listView_listactivity_content);
		// The content list is not focusable, which keeps the list from taking focus from the
		// surrounding ScrollView.
		mListView.setScrollingCacheEnabled(false);
		mListView.setFocusable(false);

		rlayoutTabTop = (RelativeLayout) findViewById(R.id.rlayout_include_detail_top_tab);
		rlayoutBack = (RelativeLayout) findViewById(R.id.rlayout_include_detail_back);

		// 顶部
		tvNumber = (TextView) headerView
				.findViewById(R.id.tv_include_detail_top_num);
		tvTag = (TextView) headerView.findViewById(R.id.tv_include_detail_top_tag);
		ivIncludeTopImg = (ImageView) headerView
				.findViewById(R.id.iv_include_detail_top_img);
		tvIncludeTopTitle = (TextView) headerView
				.findViewById(R.id.tv_include_detail_top_title);
		tvIncludeTopSource = (TextView) headerView
				.findViewById(R.id.tv_include_detail_top_source);
		tvIncludeTopPublishedAt = (TextView) headerView
				.findViewById(R.id.tv_include_detail_top_time);
		// 传播力度
		ivPropagationImg = (ImageView) headerView
				.findViewById(R.id.tv_include_detail_top_img_propagation);
		tvPropagationTv = (TextView) headerView
				.findViewById(R.id.tv_include_detail_top_propagartion_tv);

		// 底部 原文来源和相关
		noScrollListViewAttach = (NoScrollListView) findViewById(R.id.nsl_include_detail_buttom2);
		tvSource = (TextView) findViewById(R.id.tv_include_detail_buttom2_source);
		noScrollListViewAttach.setFocusable(false);
		noScrollListVIewMore = (NoScrollListView) findViewById(R.id.listView_include_detail_more);
		noScrollListVIewMore.setFocusable(false);
		adapterMore = new ListActivityMoreAdapter(listMore, mContext);
		adapterMore.setShowImgExplain(this);
		noScrollListVIewMore.setAdapter(adapterMore);
		ivImgAd = (ImageView) findViewById(R.id.iv_include_detail_buttom2_ad);
		// Picks between the two ad images by the parity of the current millisecond time, so each
		// showing of the screen gets either image at about even odds.
		if (System.currentTimeMillis() % 2 == 0) {
			ivImgAd.setImageResource(R.drawable.ad1);
		} else {
			ivImgAd.setImageResource(R.drawable.ad2);
		}

		// 发表评论
		tvReview = (TextView) findViewById(R.id.tv_activity_list_review);

		tvShare = (TextView) findViewById(R.id.tv_activity_list_foot_share);
		checkBox = (CheckBox) findViewById(R.id.cb_activity_list_heart);

		etEdit = (TextView) findViewById(R.id.et_activity_list_foot_edit);
		// 收藏数
		tvCommentLikes = (TextView) findViewById(R.id.tv_activity_list_likes_number);
		tvCommentTabNum = (TextView) findViewById(R.id.tv_activity_list_comment_number);

		// 添加第一个头部
		mListView.addHeaderView(headerView);

		listViewComment = (NoScrollListView) findViewById(R.id.listView_include_detail_discuss);// 热门评论
		mAdapterComment = new ListActivityCommentAdapter(listhotComment,
				mContext);
		listViewComment.setAdapter(mAdapterComment);
		listViewComment.setFocusable(false);
		
		listViewNewest = (NoScrollListView) findViewById(R.id.listView_newest_discuss);// 最新评论
		listViewNewest.setFocusable(false);
		mAdapterNewest = new ListActivityNewestAdapter(mListCommentsBeans,
				mContext);
		listViewNewest.setAdapter(mAdapterNewest);
		// 热门
		tiphot = findViewById(R.id.tip_hot_comment);
		newest_sofa = findViewById(R.id.include_newest_sofa);
		// The adapter receives the article style, the same value that initDatas checks to decide
		// whether to copy sections.
		adapterContent = new ListActivityContentAdapter(this, listContent,
				articlesBean.style);
		mListView.setAdapter(adapterContent);
		adapterContent.setList(listContent);

	}

	// 初始化附件
	private void initAttach() {
		// Visibility follows the attachment count: a non-empty list shows the attachment list and
		// an empty one hides it.
		mListAttachmentsBeans = articlesBean.attachments;
		if (mListAttachmentsBeans.size() > 0) {
			noScrollListViewAttach.setVisibility(View.VISIBLE);
		} else {
			noScrollListViewAttach.setVisibility(View.GONE);
		}
		mAttachAdapter = new AttachAdapter(articlesBean.author,
				mListAttachmentsBeans, this);
		noScrollListViewAttach.setAdapter(mAttachAdapter);
		mAttachAdapter.setList(mListAttachmentsBeans);

	};

	@Override
	protected void onResume() {
		// Comments are reloaded on every resume, including the one right after onCreate.
		initCommentDatas();
		super.onResume();
	}

	// 初始化小花点击数目与状态
	private void initLikeDatas() {
		if (BaseApplication.getUserLoginStatues(mContext)) {
			getLikesData();
		} else {
			// The millisecond timestamp in the "_" parameter makes each request URL unique. The
			// device id identifies a guest's like.
			mOkHttpHelper.get(
					UrlUtils.all_url + articlesBean.id + "/likes?_="
							+ System.currentTimeMillis() + "&device_id="
							+ MyData.getDeviceId(deviceId),
					new BaseCallBack() {

						@Override
						public void onRequestBefore(Request request) {

						}

						@Override
						public void onSuccess(Response response, String data) {
							if (!TextUtils.isEmpty(data)) {
								Gson gson = new Gson();
								likebeam = gson.fromJson(data, Likebeam.class);
								// The parsed state is handed to the Handler (message 3) instead of
								// being applied here.
								handler.sendEmptyMessage(3);
							}
						}

						@Override
						public void onError(Response response, int code,
								Exception exception) {
						}

						@Override
						public void onFailure(Request response,
								IOException exception) {

						}
					});
		}

	}

	// Reads the like count and the liked state for this article. Guests are identified by a
	// device_id query parameter and logged-in users by an X-Authorization header carrying their
	// access token. Both paths store the reply in likebeam and post message 3. Empty replies,
	// errors and failures leave the current state as it is.
	private void getLikesData() {
		if (BaseApplication.getUserLoginStatues(mContext) == false) {
			mOkHttpHelper.get(
					UrlUtils.all_url + articlesBean.id + "/likes?_="
							+ System.currentTimeMillis() + "&device_id="
							+ MyData.getDeviceId(deviceId),
					new BaseCallBack() {

						@Override
						public void onRequestBefore(Request request) {

						}

						@Override
						public void onSuccess(Response response, String data) {
							if (!TextUtils.isEmpty(data)) {
								Gson gson = new Gson();
								likebeam = gson.fromJson(data, Likebeam.class);
								handler.sendEmptyMessage(3);
							}
						}

						@Override
						public void onError(Response response, int code,
								Exception exception) {
						}

						@Override
						public void onFailure(Request response,
								IOException exception) {
						}
					});
		} else {
			HashMap<String, String> mHashMap = new HashMap<String, String>();
			mHashMap.put("X-Authorization",
					"MINENEX-TOKEN " + BaseApplication.account.access_token);
			mOkHttpHelper.getAndHeader(UrlUtils.all_url + articlesBean.id
					+ "/likes?_=" + System.currentTimeMillis(), mHashMap,

			new BaseCallBack() {

				@Override
				public void onRequestBefore(Request request) {

				}

				@Override
				public void onSuccess(Response response, String data) {
					if (!TextUtils.isEmpty(data)) {
						Gson gson = new Gson();
						likebeam = gson.fromJson(data, Likebeam.class);
						handler.sendEmptyMessage(3);
					}
				}

				@Override
				public void onError(Response response, int code,
						Exception exception) {

				}

				@Override
				public void onFailure(Request response, IOException exception) {

				}
			});
		}

	}

	// 分享行为统计
	public void mobclickToShare(String name, String displayName) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("标题", articlesBean.title);
		hashMap.put("用户名", displayName);
		hashMap.put("分享的平台", name);
		MobclickAgent.onEvent(this, "分享", hashMap);
		TCAgent.onEvent(this, "分享", "分享", hashMap);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		// Request code 500 comes from the ad image's click listener when it sent a guest to
		// LoginActivity. If login succeeded, the points page opens as if the ad had been tapped
		// while logged in; otherwise nothing happens.
		case 500:
			if (BaseApplication.getUserLoginStatues(this)) {
				MyData.TCAgentAndMobclickAgent(mContext, "金币商城图片转化", "标题",
						articlesBean.slug);
				Intent intent = new Intent(mContext, MyIntegral.class);
				startActivity(intent);
			}
			break;

		default:
			break;
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	private void initEvents() {

		/**
		 * 刷新加载
		 */
		mPullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
				freshFlg = true;
				initCommentDatas();
				// 下拉刷新操作
				new Handler() {
					@Override
					public void handleMessage(Message msg) {
						// 千万别忘了告诉控件刷新完毕了哦！
						pullToRefreshLayout.refreshFinish(0);
					}
				}.sendEmptyMessageDelayed(0, 1200);
			}

			@Override
			public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
				freshFlg = true;
				initCommentDatas();
				// 加载操作
				new Handler() {
					@Override
					public void handleMessage(Message msg) {
						// 千万别忘了告诉控件加载完毕了哦！
						pullToRefreshLayout.loadmoreFinish(0);
					}
				}.sendEmptyMessageDelayed(0, 1200);
			}
		});

		noScrollListVIewMore
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						HashMap<String, String> hashMap2 = new HashMap<String, String>();
						// No header is added to this list, so position maps straight onto
						// listMore; the same slug is logged under both the "more" and "title"
						// events before navigation.
						hashMap2.put("标题", listMore.get(position).slug);
						MobclickAgent.onEvent(mContext, "更多", hashMap2);
						TCAgent.onEvent(mContext, "更多", "更多", hashMap2);
						MobclickAgent.onEvent(mContext, "标题", hashMap2);
						TCAgent.onEvent(mContext, "标题", "标题", hashMap2);
						BaseApplication.setListViewItemClick(listMore.get(position),mContext);



					}
				});

		ivImgAd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Logged-in users go straight to the points page; guests are sent to login with
				// request code 500, which onActivityResult picks up afterwards.
				if (BaseApplication.getUserLoginStatues(mContext)) {
					MyData.TCAgentAndMobclickAgent(mContext, "金币商城图片转化",
							"标题", articlesBean.slug);
					Intent intent = new Intent(mContext, MyIntegral.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(mContext, LoginActivity.class);
					startActivityForResult(intent, 500);
				}
			}
		});
		rlayoutBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 只是点击评论
		tvReview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				MyData.TCAgentAndMobclickAgent(mContext, "评论", "标题",
						articlesBean.slug);
				// Toggles between two scroll positions. The first tap saves the current Y and
				// scrolls past the content list plus the linea_count_height view to the comments.
				// The next tap returns to the saved Y.
				if (readflg == false) {
					mReadY = mReadScrollView.getScrollY();
					mReadScrollView.smoothScrollTo(0,
							mListView.getHeight()
									+ parentView.findViewById(
											R.id.linea_count_height).getHeight());
					readflg = true;
				} else {
					mReadScrollView.smoothScrollTo(0, mReadY);
					readflg = false;
				}

			}
		});

		// 设置小花红花的点击事件
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Every checked-state change sends a like request. The view's selected state is
				// then set from the server's reply, not from isChecked.
				if (!BaseApplication.getUserLoginStatues(mContext)) {
					CollectLoveNoLogin();
				} else {
					CollectLoveByLogin();
				}
			}
		});

	}

	// Posts a like as the logged-in user, with the access token in the X-Authorization header and
	// a body map holding a single empty key and value. The reply is parsed as SharePoints, and
	// getLikesData then refreshes the count and state through the Handler.
	private void CollectLoveByLogin() {
		HashMap<String, String> mHashMapHeader = new HashMap<String, String>();
		mHashMapHeader.put("X-Authorization", "MINENEX-TOKEN "
				+ BaseApplication.account.access_token);
		HashMap<String, Object> mHashMap = new HashMap<String, Object>();
		mHashMap.put("", "");

		mOkHttpHelper.postJsonAndHeader(UrlUtils.all_url + articlesBean.id
				+ "/likes", mHashMap, mHashMapHeader, new BaseCallBack() {

			@Override
			public void onRequestBefore(Request request) {

			}

			@Override
			public void onSuccess(Response response, String data) {
				Logger.i("jktag===618===CollectLoveByLogin", "===checkbox===="
						+ data);

				Gson gson = new Gson();
				mSharePoints = gson.fromJson(data, SharePoints.class);
				getLikesData();
			}

			@Override
			public void onError(Response response, int code, Exception exception) {

			}

			@Override
			public void onFailure(Request response, IOException exception) {

			}
		});
	}

	// Guest version of the like POST: it sends the device id in the JSON body, stores the returned
	// points and re-reads the like state.
	private void CollectLoveNoLogin() {
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("deviceId", MyData.getDeviceId(deviceId));

		mOkHttpHelper.postJson(UrlUtils.all_url + articlesBean.id + "/likes",
				hashMap, new BaseCallBack() {

					@Override
					public void onRequestBefore(Request request) {

					}

					@Override
					public void onSuccess(Response response, String data) {

						Gson gson = new Gson();
						mSharePoints = gson.fromJson(data, SharePoints.class);
						getLikesData();

					}

					@Override
					public void onError(Response response, int code,
							Exception exception) {

					}

					@Override
					public void onFailure(Request response, IOException exception) {

					}
				});
	}

	// When style is "0" the sections are not copied, and listContent keeps whatever it already
	// holds. Otherwise it is rebuilt from the article's sections, and each section's flag gets its
	// index, so three sections are numbered 0, 1 and 2.
	private void initDatas() {

		if (!articlesBean.style.equals("0")) {
			listContent.clear();
			listContent.addAll(articlesBean.sections);
			for (int i = 0; i < listContent.size(); i++) {
				listContent.get(i).flag = i;
			}
		}
		adapterContent.setList(listContent);

		// Asks the Handler to show the coin toast; it shows nothing while mSharePoints is null or
		// its points are zero.
		handler.sendEmptyMessage(4);

	}

	// 将文章数据填充到视图
	@SuppressLint("SimpleDateFormat")
	private void initDataToView() {
		// 标题
		tvIncludeTopTitle.setText(articlesBean.title);
		// 作者名
		if (articlesBean.author == null
				|| articlesBean.author.display_name.trim().equals("")) {
		} else {
			// A null author or a blank display name leaves the source text as the layout defines
			// it.
			tvIncludeTopSource.setText(articlesBean.author.display_name);
		}

		// 文章来源
		if (articlesBean.credit == null || articlesBean.credit.trim().equals("")) {
			tvSource.setVisibility(View.GONE);
		} else {
			tvSource.setVisibility(View.VISIBLE);
			// The label shows the credit text, but tapping it passes the article's via field to
			// SourceActivity.
			tvSource.setText("文章来源:" + articlesBean.credit);
			tvSource.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, SourceActivity.class);
					intent.putExtra("articleSource", articlesBean.via);
					startActivity(intent);
				}
			});
		}

		// 时间
		String date = articlesBean.published_at;
		tvIncludeTopPublishedAt.setText(DateUtils.get_RelativeTimeSpanString(date));

		// 分类
		if (articlesBean.categories != null
				&& articlesBean.categories.size() > 0) {
			// The number badge shows only when the screen was opened from home; the tag and number
			// are filled from the first category alone.
			if (isHome) {
				tvNumber.setVisibility(View.VISIBLE);
			} else {
				tvNumber.setVisibility(View.GONE);
			}
			BaseApplication.setTagAndNum(null, tvNumber, tvTag,
					articlesBean.flag, articlesBean.categories.get(0), true,
					this);
		}

		// 传播力图片，文字做判断
		if (articlesBean.histogram != null) {
			// The histogram string is split on commas, and only the second part is decoded into
			// the propagation image.
			String[] path = articlesBean.histogram.split(",");
			Bitmap bm = BaseApplication.convertStringToIcon(path[1]);
			ivPropagationImg.setImageBitmap(bm);
			ivPropagationImg.setVisibility(View.VISIBLE);
			tvPropagationTv.setVisibility(View.VISIBLE);
		} else {
			ivPropagationImg.setVisibility(View.GONE);
			tvPropagationTv.setVisibility(View.GONE);
		}

		// 加载图片
		if (articlesBean.thumbnail != null
				&& articlesBean.thumbnail.path != null) {
			// The header image comes from the thumbnail when it has a path; otherwise it falls
			// back to the first section's media image. If neither exists, no load is started.
			Glide.with(mContext).load(articlesBean.thumbnail.path)
					.placeholder(R.drawable.f_bg_list_listview)
					.error(R.drawable.f_bg_list_listview).centerCrop()
					.into(ivIncludeTopImg);
		} else if (articlesBean.sections != null
				&& articlesBean.sections.size() > 0) {
			if (articlesBean.sections.get(0).media != null) {
				if (articlesBean.sections.get(0).media.image != null) {
					if (articlesBean.sections.get(0).media.image.path != null) {
						Glide.with(mContext)
								.load(articlesBean.sections.get(0).media.image.path)
								.placeholder(R.drawable.f_bg_list_listview)
								.error(R.drawable.f_bg_list_listview)
								.centerCrop().into(ivIncludeTopImg);
					}
				}
			}
		}
	}

	/***
	 * 将dp转换成px
	 * 
	 * @param context
	 * @param dp
	 * @return
	 */
	public int Dp2Px(Context context, float dp) {
		// Multiplies by screen density and adds 0.5 before truncating, which rounds positive
		// results to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}


	@Override
	protected void onDestroy() {
		// Sends page timing to the monitor agent: a fixed page name, the title when present, the
		// start time held in nowtime and the current time as the end. This runs before
		// super.onDestroy.
		Map<String, String> fangpageInfo = new HashMap<String, String>();
		fangpageInfo.put("PN", "ListListActivity");
		if (articlesBean.title != null) {
			fangpageInfo.put("CT", articlesBean.title);
		}
		fangpageInfo.put("PST", nowtime);
		fangpageInfo.put("PET", "" + System.currentTimeMillis());
		LorvatecMonitorAgent.getInstance().pageInfo(this, fangpageInfo);

		super.onDestroy();
	}
}
