/*
 * Shows one article in a pager page, together with its related articles, attachments, like state
 * and paged comments. The article comes from the cached home-feed JSON at the index given by the
 * "position" argument. onCreateView inflates the layout once and calls lazyLoad. lazyLoad parses
 * the article into articlesBean, builds views and adapters, wires listeners and starts the network
 * loads. Request callbacks fill the shared lists (listMore, listComment, listhotComment) and the
 * likebeam and mSharePoints fields, then post numbered messages to handler, which applies
 * visibility, like-state and coin-toast changes. Touches on the scroll view slide the top tab bar
 * with ObjectAnimator, and the fragment, as its AnimatorListener, unlocks the next gesture when
 * each slide ends.
 */
package com.minenex.minenex.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.lorvatec.monitor.LorvatecMonitorAgent;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.minenex.app.R;
import com.minenex.minenex.BaseApplication;
import com.minenex.minenex.LoginActivity;
import com.minenex.minenex.MyIntegral;
import com.minenex.minenex.SourceActivity;
import com.minenex.minenex.adpter.AttachAdapter;
import com.minenex.minenex.adpter.ListActivityCommentAdapter;
import com.minenex.minenex.adpter.ListActivityContentAdapter;
import com.minenex.minenex.adpter.ListActivityMoreAdapter;
import com.minenex.minenex.adpter.ListActivityNewestAdapter;
import com.minenex.minenex.bean.ArticlesBean;
import com.minenex.minenex.bean.AttachmentsBean;
import com.minenex.minenex.bean.CommentsBean;
import com.minenex.minenex.bean.CommentsResultBean;
import com.minenex.minenex.bean.HomeRc;
import com.minenex.minenex.bean.Likebeam;
import com.minenex.minenex.bean.SectionsBean;
import com.minenex.minenex.bean.SharePoints;
import com.minenex.minenex.cache.ACache;
import com.minenex.minenex.http.BaseCallBack;
import com.minenex.minenex.http.OkHttpHelper;
import com.minenex.minenex.pullrefresh.PullToRefreshLayout;
import com.minenex.minenex.utils.DateUtils;
import com.minenex.minenex.utils.MyData;
import com.minenex.minenex.utils.TalkingData;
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

@SuppressLint({ "InflateParams", "ClickableViewAccessibility", "NewApi", "SetJavaScriptEnabled" })
public class ListListViewFragment extends BaseFragment implements Animator.AnimatorListener {
	
	// Index into the cached article array, read from the arguments in lazyLoad; GsonForArticles
	// picks the article whose index equals it.
	private int position;
	// Custom toast layout, built once in initViews and reused by handler cases 4 and 6; tvJbNum
	// inside it is rewritten before each show.
	private View toastView;

	// Placeholder view that handler case 0 shows in place of the newest-comments list when no
	// comment has been loaded.
	private View newest_sofa;
	
	private TextView tvTag;
	private TextView tvIncludeTopTitle;
	private TextView tvIncludeTopSource;
	private TextView tvIncludeTopPublishedAt;
	private TextView tvReview;
	private TextView tvShare;
	private TextView tvNumber;
	private TextView tvJbNum;
	
	// Reply popup content, inflated in initViews and wrapped into mpopopReply by initPop; any
	// touch on it dismisses the popup.
	private View popReply;
	private PopupWindow mpopopReply;
	private TextView tvpopReply;
	// The article this page shows. It stays null until GsonForArticles finds the entry at
	// position, and nearly every init method and request URL dereferences it.
	private ArticlesBean articlesBean;
	private NoScrollListView listViewMore;
	private NoScrollListView listViewComment;
	private NoScrollListView listViewNewest;
	private NoScrollListView noScrollListViewAttach;
	private OkHttpHelper mOkHttpHelper;
	private ListActivityContentAdapter adapterContent;
	private ListActivityMoreAdapter adapterMore;
	private ListActivityCommentAdapter adapterComment;
	private ListActivityNewestAdapter adapterNewest;
	// Body sections fed to adapterContent; initDatas refills it and renumbers each section's flag
	// from 0.
	private List<SectionsBean> listContent = new ArrayList<SectionsBean>();
	private List<AttachmentsBean> mListAttachmentsBeans = new ArrayList<AttachmentsBean>();
	private ListView mListView;
	private ImageView ivIncludeTopImg;
	// Related articles; each related response is appended and the list is never cleared, so the
	// more-list click indexes straight into it.
	private List<ArticlesBean> listMore = new ArrayList<ArticlesBean>();
	// Newest comments, built up page by page. Both comment adapters are constructed on this list.
	// It is cleared only when page 1 comes back, and the send button counts the user's entries in
	// it.
	private List<CommentsBean> listComment = new ArrayList<CommentsBean>();
	// Most-popular comments, cleared at the start of each initHotComment and then filled from the
	// chart request.
	private List<CommentsBean> listhotComment = new ArrayList<CommentsBean>();

	private CheckBox checkBox;
	private TextView tvCommentLikes;
	private TextView tvCommentNums;
	private TextView tvSource;
	private ImageView ivImgAd;
	private LinearLayout llayoutFlowerToLarge;
	private ImageView ivFlowerToLarge;
	// Rebuilt on every like animation; kept as fields only so the scale and fade parts can be
	// added to a fresh AnimationSet.
	private Animation animation;
	private Animation animation1;
	// Set once the view is inflated; lazyLoad also needs isVisible true and mHasLoadedOnce false
	// before it runs.
	private boolean isPrepared;
	private boolean mHasLoadedOnce;
	private ImageLoader instance;
	// From the arguments; decides whether the category number beside the tag is visible.
	private boolean isHome;
	// Last parsed reply of a like or comment post. Its points drive the coin toasts, and while it
	// is non-null a liked state plays the flower animation. It is never reset here, so each later
	// like-state load that reports liked plays the animation again.
	private SharePoints mSharePoints;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The codes in use: 0 shows or hides the comment sections, 3 applies likebeam, 4 shows
			// the coin toast after a comment, 5 shows the content list, and 6 ends the flower
			// animation.
			switch (msg.what) {
			// Worked case: 5 newest comments and 0 hot ones. The count shows "5", the hot tip and
			// hot list are hidden, the newest list is shown and the sofa is hidden. The count is
			// the size of the loaded list, so after two pages of 10 it reads "20".
			case 0:
				if (listComment != null && listComment.size() > 0) {
					tvCommentNums.setText("" + listComment.size());
					tvCommentNums.setVisibility(View.VISIBLE);
					if (listhotComment != null && listhotComment.size() > 0) {
						tiphot.setVisibility(View.VISIBLE);
						listViewComment.setVisibility(View.VISIBLE);
					} else {
						tiphot.setVisibility(View.GONE);
						listViewComment.setVisibility(View.GONE);
					}
					listViewNewest.setVisibility(View.VISIBLE);
					newest_sofa.setVisibility(View.GONE);
				} else {
					tvCommentNums.setVisibility(View.GONE);
					tiphot.setVisibility(View.GONE);
					listViewComment.setVisibility(View.GONE);
					listViewNewest.setVisibility(View.GONE);
					newest_sofa.setVisibility(View.VISIBLE);
				}
				break;
			// Sent after a like-state response has replaced likebeam; both login branches call
			// CollectMagic to redraw the heart and count.
			case 3:
				if (BaseApplication.getUserLoginStatues(mContext)) {
					CollectMagic();
				} else {
					CollectMagic();
				}
				break;
			// Runs only when the post earned points. The timestamp it stores is what the send
			// button measures its 30-second gap from, so a comment that earns no points does not
			// start the gap.
			case 4:
				if (mSharePoints != null && mSharePoints.getPoints() != 0) {
					tvJbNum.setText("金币数量＋" + mSharePoints.getPoints());
					Toast toast = new Toast(mContext);
					toast.setDuration(Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.setView(toastView);
					toast.show();
					BaseApplication.mLastCurrentTimeMillis = System.currentTimeMillis();
				}
				break;
			case 5:
				mListView.setVisibility(View.VISIBLE);
				break;
			// Sent 500 ms after the flower animation starts, matching the set duration, so the
			// overlay is hidden just as the animation finishes; unlike case 4 it leaves
			// mLastCurrentTimeMillis alone.
			case 6:
				llayoutFlowerToLarge.setVisibility(View.GONE);
				ivFlowerToLarge.clearAnimation();
				if (mSharePoints != null && mSharePoints.getPoints() != 0) {
					tvJbNum.setText("金币数量＋" + mSharePoints.getPoints());
					Toast toast = new Toast(mContext);
					toast.setDuration(Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.setView(toastView);
					toast.show();
				}
				break;
			default:
				break;
			}
		}
	};
	// A third of BaseApplication.screemWidth, fixed at construction by integer division; for
	// example 1080 gives 360.
	private int screemWidthHalf = BaseApplication.screemWidth / 3;
	
	// Slides a view in from one of its own heights above (-1.0) to its resting place (0.0) over
	// 100 ms; the result is kept in mShowAction.
	private void setViewShowAction() {
		mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0.0f,Animation.RELATIVE_TO_SELF,0.0f,
				Animation.RELATIVE_TO_SELF,-1.0f,Animation.RELATIVE_TO_SELF,0.0f);
		mShowAction.setDuration(100);
	}

	// The reverse of the show action: moves from rest up by one own height over 100 ms and stores
	// it in mHiddenAction.
	private void setViewHiddenAction() {
		mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0.0f,Animation.RELATIVE_TO_SELF,0.0f,
				Animation.RELATIVE_TO_SELF,0.0f,Animation.RELATIVE_TO_SELF,-1.0f);
		mHiddenAction.setDuration(100);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// mContext is set here, before lazyLoad, because every later init step and request uses
		// it.
		mContext = getActivity();
		// Page start stamp, sent as PST on each onResume; it is taken at each onCreateView, not at
		// each resume.
		nowtime = System.currentTimeMillis()+"";
		// Inflate only once and keep parentView across view re-creation. isPrepared lets lazyLoad
		// proceed once the page is also visible.
		if (parentView == null) {
			parentView = LayoutInflater.from(mContext).inflate(R.layout.activity_list_listview, null);
			isPrepared=true;
			lazyLoad();
		}
			// A View can have only one parent, so a reused parentView is detached from its old
			// container before it is returned for re-adding.
			ViewGroup parent = (ViewGroup) parentView.getParent();
			if (parent != null) {
				parent.removeView(parentView);
			}
		return parentView;

	}
	 @Override
	 protected void lazyLoad() {
	        // Runs the whole setup only once, and only after the view exists and the page is
	        // visible; otherwise it returns and later calls may retry.
	        if (!isPrepared || !isVisible || mHasLoadedOnce) {
	            return;
	         }
	        ShareSDK.initSDK(mContext);
	        Bundle bundle = getArguments();
			// Reads the arguments without a null check, so the fragment must be created with a
			// Bundle holding "isHome" and "position".
			isHome = bundle.getBoolean("isHome", false);
			position = bundle.getInt("position");
			// The article comes only from the cached "HomeFragment1" JSON; if that entry is empty,
			// articlesBean stays null and the next line dereferences it.
			String result = ACache.get(mContext, "minenex_cache").getAsString("HomeFragment1");
			if(!TextUtils.isEmpty(result)){
				GsonForArticles(result);
			}

			BaseApplication.setTracker(articlesBean.slug);
			instance = BaseApplication.initImageLoad(mContext);
			// One placeholder drawable covers loading, empty URI and failure; images are cached in
			// memory and on disk and fade in over 100 ms.
			options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.f_bg_list_listview)
			.showImageForEmptyUri(R.drawable.f_bg_list_listview)
			.showImageOnFail(R.drawable.f_bg_list_listview)
			.cacheInMemory(true)
			.displayer(new FadeInBitmapDisplayer(100))
			.cacheOnDisc(true)
			.build();
			
			TCAgent.onPageStart(mContext, BaseApplication.ListName);
			// initViews must come first, because the later steps and the request callbacks use the
			// views and adapters it creates; initDatas, for example, calls adapterContent.setList.
			initViews();
			initCommentPops();
			initCommentEvent();
			initEvents();
			initPop();
			initPopExplain(mContext);
			initLikeDatas();
			initMoreDatas();
			initCommentDatas();
			initDatas();
			initAttach();
			initDataToView();
			setViewShowAction();
			setViewHiddenAction();
			initPops(mContext);
			initEvents(tvShare, mContext, parentView, articlesBean);
			
			// Registered last so touch forwarding starts only after the tab bar and scroll view
			// fields are set.
			initListener();
			
			// Set only after every step succeeds, so a throw part-way lets a later lazyLoad call
			// run the setup again.
			mHasLoadedOnce = true;
	}

	// These lifecycle overrides only add log lines around the superclass calls.
	@Override
	public void onStart() {
		super.onStart();
		Log.i("1234", "onStart");
	}
	
	@Override
	public void onStop() {
		super.onStop();
		Log.i("1234", "onStop");
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.i("1234", "onDestroyView");
	}

	// GETs the related list for this article id. A body containing "articles" is parsed as HomeRc
	// and appended to listMore, and the adapter is refreshed. Empty bodies, failures and errors
	// leave the list as it was.
	private void initMoreDatas() {
		mOkHttpHelper.get(UrlUtils.all_url+articlesBean.id+"/related", new BaseCallBack() {
			
			@Override
			public void onSuccess(Response response, final String data) {
				if(!TextUtils.isEmpty(data)){
					if (data.contains("articles")) {
						Gson gson = new Gson();
						HomeRc homeRc = gson.fromJson(data, HomeRc.class);
						listMore.addAll(homeRc.articles);
						adapterMore.notifyDataSetChanged();
					}
				}
			}
			
			@Override
			public void onRequestBefore(Request request) {}
			
			@Override
			public void onFailure(Request response, IOException exception) {}
			
			@Override
			public void onError(Response response, int code, Exception exception) {}
		});
	}
	
	private Likebeam likebeam;
	private DisplayImageOptions options;
	private Context mContext;
	// Redraws the like UI from likebeam. A count of "0" shows nothing; others show two spaces and
	// the number, e.g. "  12". When liked, it selects the heart, logs the event and, if
	// mSharePoints is set, scales the flower 1x to 3x about its centre while fading it to 0 over
	// 500 ms.
	private void CollectMagic() {
		if (likebeam!=null && likebeam.liked!=null) {
			if (likebeam.likes.equals("0")) {
				tvCommentLikes.setText("");
			}else {
				tvCommentLikes.setText("  "+likebeam.likes);
			}
			
			if ("true".equals(likebeam.liked)) {
				checkBox.setSelected(true);
				MyData.TCAgentAndMobclickAgent(mContext, "收藏", "标题", articlesBean.slug);
				if (mSharePoints != null) {
					llayoutFlowerToLarge.setVisibility(View.VISIBLE);
					animation = new ScaleAnimation(1.0f, 3.0f, 1.0f, 3.0f,
							Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF, 0.5f);
					animation1 = new AlphaAnimation(1.0f, 0.0f);
					AnimationSet set = new AnimationSet(true);
					set.addAnimation(animation);
					set.addAnimation(animation1);
					set.setDuration(500);
					ivFlowerToLarge.startAnimation(set);
					// Matches the 500 ms set duration so case 6 hides the overlay when the
					// animation ends.
					handler.sendEmptyMessageDelayed(6, 500);
				}
			}else {
				checkBox.setSelected(false);
			}
		}
	}
	
	// Takes the liked flag from mSharePoints when a post reply exists; otherwise it falls back to
	// the same likebeam rules as CollectMagic.
	private void CollectMagicByNoLogin() {
		if (mSharePoints!=null) {
			if (mSharePoints.liked) {
				checkBox.setSelected(true);
				MyData.TCAgentAndMobclickAgent(mContext, "收藏", "标题", articlesBean.slug);
				llayoutFlowerToLarge.setVisibility(View.VISIBLE);
				animation = new ScaleAnimation(1.0f, 3.0f, 1.0f, 3.0f,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				animation1 = new AlphaAnimation(1.0f, 0.0f);
				AnimationSet set = new AnimationSet(true);
				set.addAnimation(animation);
				set.addAnimation(animation1);
				set.setDuration(500);
				ivFlowerToLarge.startAnimation(set);
				handler.sendEmptyMessageDelayed(6, 500);
			}else {
				checkBox.setSelected(false);
			}
		}else {
			if (likebeam!=null && likebeam.liked!=null) {
				if (likebeam.likes.equals("0")) {
					tvCommentLikes.setText("");
				}else {
					tvCommentLikes.setText("  "+likebeam.likes);
				}
				
				if ("true".equals(likebeam.liked)) {
					checkBox.setSelected(true);
					MyData.TCAgentAndMobclickAgent(mContext, "收藏", "标题", articlesBean.slug);
					if (mSharePoints != null) {
						llayoutFlowerToLarge.setVisibility(View.VISIBLE);
						animation = new ScaleAnimation(1.0f, 3.0f, 1.0f, 3.0f,
								Animation.RELATIVE_TO_SELF, 0.5f,
								Animation.RELATIVE_TO_SELF, 0.5f);
						animation1 = new AlphaAnimation(1.0f, 0.0f);
						AnimationSet set = new AnimationSet(true);
						set.addAnimation(animation);
						set.addAnimation(animation1);
						set.setDuration(500);
						ivFlowerToLarge.startAnimation(set);
						handler.sendEmptyMessageDelayed(6, 500);
					}
				}else {
					checkBox.setSelected(false);
				}
			}
		}
		
	}

	// Parses the cached feed only if the text contains "articles". It stamps each article's flag
	// with its index and keeps the one at position. With 5 articles and position 2, the third
	// article is chosen with flag 2; a position past the end leaves articlesBean unchanged.
	private void GsonForArticles(String data) {
		if(data.contains("articles")){
			Gson gson = new Gson();
			HomeRc homeRc = gson.fromJson(data, HomeRc.class);
			for (int i = 0; i < homeRc.getArticles().size(); i++) {
				homeRc.getArticles().get(i).setFlag(i);
				if(i==position){
					articlesBean = homeRc.articles.get(i);
				}
			}
		}
	}

	private ImageView ivPropagationImg;
	private TextView tvPropagationTv;
	private RelativeLayout rlayoutTabTop,rlayoutloading,rlayoutBack;
	private AttachAdapter mAttachAdapter;

	@SuppressLint("SetJavaScriptEnabled")
	private void initViews() {
		View headerView = LayoutInflater.from(mContext).inflate(R.layout.include_detail_top, null);
		View footerView = LayoutInflater.from(mContext).inflate(R.layout.include_detail_buttom2, null);
		mPullToRefreshLayout = (PullToRefreshLayout) parentView.findViewById(R.id.outer_refresh_view);
		mReadScrollView = (ScrollView)parentView.findViewById(R.id.listlistfra_scroll);
		llayoutFlowerToLarge = (LinearLayout) parentView.findViewById(R.id.llayout_include_flower_to_large);
		ivFlowerToLarge = (ImageView) parentView.findViewById(R.id.iv_include_flower_to_large);
		
		toastView = LayoutInflater.from(mContext).inflate(R.layout.toast_jb, null);
		tvJbNum = (TextView) toastView.findViewById(R.id.tv_toast_jb_num);
		
		popReply = LayoutInflater.from(mContext).inflate(R.layout.pop_comment, null);
		tvpopReply = (TextView) popReply.findViewById(R.id.tv_pop_comment_reply);

		mListView = (ListView) parentView.findViewById(R.id.listView_listactivity_content);
		mListView.setScrollingCacheEnabled(false);
		mListView.setFocusable(false );
		rlayoutTabTop = (RelativeLayout) parentView.findViewById(R.id.rlayout_include_detail_top_tab);
		rlayoutloading = (RelativeLayout) parentView.findViewById(R.id.rlayout_pop_loading);
		rlayoutBack = (RelativeLayout) parentView.findViewById(R.id.rlayout_include_detail_back);
		tvNumber = (TextView) headerView.findViewById(R.id.tv_include_detail_top_num);
		tvTag = (TextView) headerView.findViewById(R.id.tv_include_detail_top_tag);
		ivIncludeTopImg = (ImageView) headerView.findViewById(R.id.iv_include_detail_top_img);
		tvIncludeTopTitle = (TextView) headerView.findViewById(R.id.tv_include_detail_top_title);
		tvIncludeTopSource = (TextView) headerView.findViewById(R.id.tv_include_detail_top_source);
		tvIncludeTopPublishedAt = (TextView) headerView.findViewById(R.id.tv_include_detail_top_time);
		ivPropagationImg = (ImageView) headerView.findViewById(R.id.tv_include_detail_top_img_propagation);
		tvPropagationTv = (TextView) headerView.findViewById(R.id.tv_include_detail_top_propagartion_tv);

		ivImgAd = (ImageView) footerView.findViewById(R.id.iv_include_detail_buttom2_ad);
		// Picks one of two ad images by the parity of the current millisecond: even gives ad1, odd
		// gives ad2.
		if(System.currentTimeMillis()%2==0){
			ivImgAd.setImageResource(R.drawable.ad1);
		}else{
			ivImgAd.setImageResource(R.drawable.ad2);
		}
		noScrollListViewAttach = (NoScrollListView) footerView.findViewById(R.id.nsl_include_detail_buttom2);
		tvSource = (TextView) footerView.findViewById(R.id.tv_include_detail_buttom2_source);
		noScrollListViewAttach.setFocusable(false);
		listViewMore = (NoScrollListView) footerView.findViewById(R.id.listView_include_detail_more);
		listViewComment = (NoScrollListView) footerView.findViewById(R.id.listView_include_detail_discuss);
		listViewNewest = (NoScrollListView) footerView.findViewById(R.id.listView_newest_discuss);
		tiphot = footerView.findViewById(R.id.tip_hot_comment);
		newest_sofa = footerView.findViewById(R.id.include_newest_sofa);
		listViewMore.setFocusable(false);
		listViewComment.setFocusable(false);
		listViewNewest.setFocusable(false);
		tvReview  = (TextView) parentView.findViewById(R.id.tv_activity_list_review);
		
		tvShare = (TextView) parentView.findViewById(R.id.tv_activity_list_foot_share);
		
		checkBox = (CheckBox) parentView.findViewById(R.id.cb_activity_list_heart);
		
		etEditbase = (TextView) parentView.findViewById(R.id.et_activity_list_foot_edit);
		
		tvCommentLikes = (TextView) parentView.findViewById(R.id.tv_activity_list_likes_number);
		tvCommentNums = (TextView) parentView.findViewById(R.id.tv_activity_list_comment_number);
		
		mOkHttpHelper = OkHttpHelper.getInstance();
		
		// Header and footer are added before setAdapter, which older Android releases require for
		// ListView header and footer views.
		mListView.addHeaderView(headerView);
		mListView.addFooterView(footerView);
		
		// The content adapter receives the article style, so articlesBean must already be set
		// here.
		adapterContent = new ListActivityContentAdapter(mContext, listContent,articlesBean.style);
		mListView.setAdapter(adapterContent);
		
		adapterMore = new ListActivityMoreAdapter(listMore,mContext);
		adapterMore.setShowImgExplain(this);
		listViewMore.setAdapter(adapterMore);
		
	    // Both comment adapters start on listComment; loads later point adapterComment at
	    // listhotComment through setList.
	    adapterComment = new ListActivityCommentAdapter(listComment,mContext);
	    adapterNewest = new ListActivityNewestAdapter(listComment,mContext);
		listViewComment.setAdapter(adapterComment);
		listViewNewest.setAdapter(adapterNewest);
	
	}
	
	private View tiphot;
	// Requires a non-null attachments list from the article. The attachment list is shown only
	// when it has entries, and the adapter also receives the article author.
	private void initAttach() {
		mListAttachmentsBeans = articlesBean.attachments;
		if (mListAttachmentsBeans.size() > 0) {
			noScrollListViewAttach.setVisibility(View.VISIBLE);
		}else {
			noScrollListViewAttach.setVisibility(View.GONE);
		}
		for (int i = 0; i < mListAttachmentsBeans.size(); i++) {
			
		}
		mAttachAdapter = new AttachAdapter(articlesBean.author,mListAttachmentsBeans, mContext);
		noScrollListViewAttach.setAdapter(mAttachAdapter);
		mAttachAdapter.notifyDataSetChanged();
	}
	
	String nowtime;
	@Override
	public void onResume() {
		super.onResume();
		/**
		 * 友盟统计使用
		 */
		MobclickAgent.onPageStart(BaseApplication.ListName); // 统计页面
		MobclickAgent.onResume(mContext);
		
		/**
		 * 统计 使用
		 */
		TCAgent.onResume(getActivity());
		Log.i("1234", "onResume");
		
		/**
		 * 易观 使用
		 */
		Map<String, String> fangpageInfo = new HashMap<String, String>();
		fangpageInfo.put("PN", "ListListFragment");
		fangpageInfo.put("CT", "1");
		fangpageInfo.put("PST",nowtime);
		fangpageInfo.put("PET",System.currentTimeMillis()+"");
		LorvatecMonitorAgent.getInstance().pageInfo(getActivity(), fangpageInfo);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(BaseApplication.ListName);
		MobclickAgent.onPause(mContext);
		
		/**
		 * 统计 使用
		 */
		TCAgent.onPause(getActivity());
		
		Log.i("1234", "onPause");
		
	}
	
	// A full-screen popup; the non-null background together with outside-touchable is what lets
	// touches outside it dismiss it on older Android releases.
	private void initPop() {
		mpopopReply = new PopupWindow(popReply, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		mpopopReply.setBackgroundDrawable(new BitmapDrawable());
		mpopopReply.setOutsideTouchable(true);
	}

	@Override
	public void onDestroy() {
		TCAgent.onPageEnd(mContext, BaseApplication.ListName);
		Log.i("1234", "onDestroy");
		super.onDestroy();
	}

	// Paging rule: a call with freshFlg false, such as the first load or a reload after a post,
	// resets to page 1, and a non-empty page 1 replaces listComment. Pull-down and pull-up both
	// set freshFlg true, so they fetch countPageNumber, the next page. For example, page 1 returns
	// 10 and the next page becomes 2; a pull then appends 10 more and the next page becomes 3; an
	// empty page shows the all-loaded label and leaves it at 3.
	private void initCommentDatas() {
		// 不是上拉/下拉时（首次、发表评论后）从第一页重新加载，新评论只出现一次
		if (!freshFlg) {
			countPageNumber = 1;
			freshFlg = true;
		}
		// The "_" query carries the current time so each request URL differs and no cached
		// response is reused.
		mOkHttpHelper.get(UrlUtils.all_url + articlesBean.id + "/comments?_="+System.currentTimeMillis()+"&replies=true"+"&page[number]="+countPageNumber, new BaseCallBack() {

			@Override
			public void onSuccess(Response response, final String data) {
				/**
				 * data数据赋值给Bean对象
				 */
				if (!TextUtils.isEmpty(data)) {
					if (data.contains("comments")) {
						Gson gson = new Gson();
						CommentsResultBean commentsResultBean = gson
								.fromJson(data, CommentsResultBean.class);
						// Cleared only after page 1 arrives, so the old comments stay visible
						// while the reload is in flight.
						if (countPageNumber == 1) {
							listComment.clear();
						}
						listComment.addAll(commentsResultBean.comments);
						if(commentsResultBean.comments.size()!=0){
							if (freshFlg) {
								countPageNumber++;
								freshFlg=false;
							}
						}else{
							TextView loadstate_tv = (TextView)parentView.findViewById(R.id.loadstate_tv);
							loadstate_tv.setText("已经加载全部");
							freshFlg = false;
						}
					}else {
						adapterNewest.setList(listComment);
						adapterComment.setList(listhotComment);
						handler.sendEmptyMessage(0);
						return ;
					}
				}
				// Reached for an empty body or a parsed page; the hot-comment request that follows
				// is what finally sends message 0.
				adapterNewest.setList(listComment);
				initHotComment();
			}

			@Override
			public void onRequestBefore(Request request) {
			}

			// Failures and errors change nothing: the page number, the freshFlg state and both
			// lists stay as they were.
			@Override
			public void onFailure(Request response, IOException exception) {

			}

			@Override
			public void onError(Response response, int code, Exception exception) {

			}
		});
	}
	// Clears the hot list before requesting, so repeated calls never duplicate entries, then GETs
	// the most-popular chart. Every outcome, including failure, rebinds both adapters and sends
	// message 0, so the comment visibility always matches the lists.
	private void initHotComment() {
		listhotComment.clear();
		mOkHttpHelper.get(UrlUtils.all_url + articlesBean.id + "/comments?chart=mostPopular&replies=true", new BaseCallBack() {

			@Override
			public void onSuccess(Response response, final String data) {
				/**
				 * data数据赋值给Bean对象
				 */
				if (!TextUtils.isEmpty(data)) {
					if (data.contains("comments")) {
						Gson gson = new Gson();
						CommentsResultBean commentsResultBean = gson
								.fromJson(data, CommentsResultBean.class);
						listhotComment.addAll(commentsResultBean.comments);
					}else {
						adapterNewest.setList(listComment);
						adapterComment.setList(listhotComment);
						handler.sendEmptyMessage(0);
						return ;
					}
				}
				adapterComment.setList(listhotComment);
				adapterNewest.setList(listComment);
				handler.sendEmptyMessage(0);
			}

			@Override
			public void onRequestBefore(Request request) {

			}

			@Override
			public void onFailure(Request response, IOException exception) {
				adapterComment.setList(listhotComment);
				adapterNewest.setList(listComment);
				handler.sendEmptyMessage(0);
			}

			@Override
			public void onError(Response response, int code, Exception exception) {
				adapterComment.setList(listhotComment);
				adapterNewest.setList(listComment);
				handler.sendEmptyMessage(0);
			}
		});
	}

	// Logged-in users go through getLikesData's token branch. Others GET the like state for this
	// device id, and a non-empty reply replaces likebeam and sends message 3.
	private void initLikeDatas() {
		if (BaseApplication.getUserLoginStatues(mContext)) {
			getLikesData();
		} else {
			mOkHttpHelper.get(UrlUtils.all_url + articlesBean.id + "/likes?_="+System.currentTimeMillis()+"&device_id="+MyData.getDeviceId(deviceId), new BaseCallBack() {

				@Override
				public void onSuccess(Response response, final String data) {
					/**
					 * data数据赋值给Bean对象
					 */
					if (!TextUtils.isEmpty(data)) {
						Gson gson = new Gson();
						likebeam = gson.fromJson(data, Likebeam.class);
						// 调用点赞改变心形图标状态
						handler.sendEmptyMessage(3);

					}
				}

				@Override
				public void onRequestBefore(Request request) {

				}

				@Override
				public void onFailure(Request response, IOException exception) {

				}

				@Override
				public void onError(Response response, int code, Exception exception) {

				}
			});
		}
	}
	
	// Checks login again on each call, because it also runs after a like post. Devices are
	// identified by the device_id query; logged-in users by a token header built from
	// account.access_token. Only a non-empty reply updates likebeam and triggers message 3.
	private void getLikesData() {
		if (!BaseApplication.getUserLoginStatues(mContext)) {
			mOkHttpHelper.get(UrlUtils.all_url + articlesBean.id + "/likes?_="+System.currentTimeMillis()+"&device_id="+MyData.getDeviceId(deviceId), new BaseCallBack() {

				@Override
				public void onSuccess(Response response, final String data) {
					/**
					 * data数据赋值给Bean对象
					 */
					if (!TextUtils.isEmpty(data)) {
						Gson gson = new Gson();
						likebeam = gson.fromJson(data, Likebeam.class);
						// 调用点赞改变心形图标状态
						handler.sendEmptyMessage(3);

					}
				}

				@Override
				public void onRequestBefore(Request request) {

				}

				@Override
				public void onFailure(Request response, IOException exception) {

				}

				@Override
				public void onError(Response response, int code, Exception exception) {

				}
			});
		}else {
			HashMap<String, String> mHashMap = new HashMap<String, String>();
			mHashMap.put("X-Authorization", "MINENEX-TOKEN "+BaseApplication.account.access_token);
			mOkHttpHelper.getAndHeader(UrlUtils.all_url + articlesBean.id + "/likes?_="+System.currentTimeMillis(), mHashMap, new BaseCallBack() {

				@Override
				public void onSuccess(Response response, final String data) {
					/**
					 * data数据赋值给Bean对象
					 */
					if (!TextUtils.isEmpty(data)) {
						Gson gson = new Gson();
						likebeam = gson.fromJson(data, Likebeam.class);
						// 调用点赞改变心形图标状态
						handler.sendEmptyMessage(3);

					}
				}

				@Override
				public void onRequestBefore(Request request) {

				}

				@Override
				public void onFailure(Request response, IOException exception) {

				}

				@Override
				public void onError(Response response, int code, Exception exception) {

				}
			});
		}
	}
	/**
	 * 分享 友盟统计
	 */
	public void mobclickToShare(String name,String displayName){

		// One map with title, user display name and platform is sent to both analytics agents
		// under the same "分享" event.
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("标题", articlesBean.title);
		hashMap.put("用户名", displayName);
		hashMap.put("分享的平台", name);
		MobclickAgent.onEvent(mContext, "分享",hashMap);
		
		/**
		 * 统计 使用
		 */
		TCAgent.onEvent(mContext, "分享", "分享",hashMap);
	}
	// Request code 500 is the login launched by the ad image; if the user is logged in on return,
	// the coin mall opens as the ad tap would have.
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 500:
			if (BaseApplication.getUserLoginStatues(mContext)) {
				MyData.TCAgentAndMobclickAgent(mContext, "金币商城图片转化", "标题", articlesBean.slug);
				Intent intent = new Intent(mContext, MyIntegral.class);
				startActivity(intent);
			}
			break;

		default:
			break;
		}
	}
	private void initEvents() {
		
		// Both gestures set freshFlg so initCommentDatas fetches the next page, then end the
		// spinner after a fixed 1200 ms whether or not the request has finished.
		mPullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
				freshFlg=true;
				initCommentDatas();
				
				Handler handler = new Handler() {
					public void handleMessage(Message msg) {
						pullToRefreshLayout.refreshFinish(0);
					};
				};
				handler.sendEmptyMessageDelayed(0, 1200);
			}
			


			@Override
			public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
				freshFlg=true;
				initCommentDatas();
				Handler handler = new Handler() {
					public void handleMessage(Message msg) {
						pullToRefreshLayout.loadmoreFinish(0);
					};
				};
				handler.sendEmptyMessageDelayed(0, 1200);
			}
		});
		
		// The list has no header rows, so position indexes listMore directly; the slug is logged
		// under two events before the shared click helper opens the article.
		listViewMore.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				HashMap<String, String> hashMap2 = new HashMap<String, String>();
				hashMap2.put("标题", listMore.get(position).slug);
				MobclickAgent.onEvent(mContext, "更多", hashMap2);
				
				/**
				 * 统计 使用
				 */
				TCAgent.onEvent(mContext, "更多", "更多",hashMap2);
				MobclickAgent.onEvent(mContext, "标题", hashMap2);
				/**
				 * 统计 使用
				 */
				TCAgent.onEvent(mContext, "标题", "标题",hashMap2);
				BaseApplication.setListViewItemClick(listMore.get(position), mContext);
			}
			
		});
		
		// Hot-comment replies need no login here. The handler sets the reply target for the send
		// button, puts the name into the hint, shows the writer at the bottom, then posts the
		// keyboard toggle so it runs after the popup is shown.
		listViewComment.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position >= 0 && position <= listhotComment.size() && listhotComment.size() > 0) {
					mPosition = position;
					isFromWhichList = "hot";
					etWriteComment.setHint("回复@"+listhotComment.get(mPosition).user.display_name+"："); // 设置编辑框的hint和显示Popwindow
					mPopWindowWriteCommentbase.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);

					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							if (imm == null) {
								imm = (InputMethodManager) mContext
										.getSystemService(Context.INPUT_METHOD_SERVICE);
							}
							imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
						}
					}, 0);
				}
			}
		});
		// Newest-comment replies need login; logged-out users are sent to LoginActivity, though
		// mPosition and the list source are already recorded.
		listViewNewest.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				if (position >= 0 && position <= listComment.size() && listComment.size() > 0) {
					mPosition = position;
					isFromWhichList = "new";
					if (!BaseApplication.getUserLoginStatues(mContext)) {
						Intent intent = new Intent(mContext, LoginActivity.class);
						startActivity(intent);
					} else {
						etWriteComment.setHint("回复@"+listComment.get(mPosition).user.display_name+"："); // 设置编辑框的hint和显示Popwindow
						mPopWindowWriteCommentbase.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);

						mHandler.postDelayed(new Runnable() {

							@Override
							public void run() {
								if (imm == null) {
									imm = (InputMethodManager) mContext
											.getSystemService(Context.INPUT_METHOD_SERVICE);
								}
								imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
							}
						}, 0);
					}
				}
			}
		});
		
		// Logged-in users go straight to the coin mall; others log in first, and onActivityResult
		// finishes the trip for request code 500.
		ivImgAd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (BaseApplication.getUserLoginStatues(mContext)) {
					MyData.TCAgentAndMobclickAgent(mContext, "金币商城图片转化", "标题", articlesBean.slug);
					// 跳转到金币商城页面
					Intent intent = new Intent(mContext, MyIntegral.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(mContext,LoginActivity.class);
					startActivityForResult(intent, 500);
				}
			}
		});
		// A toggle. The first tap saves the current scroll Y and scrolls past the content list
		// plus the count bar, e.g. 3000 + 120 = 3120; the next tap scrolls back to the saved Y.
		tvReview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyData.TCAgentAndMobclickAgent(mContext, "评论", "标题", articlesBean.slug);
				
				if (!readflg) {
					//向下
					mReadY = mReadScrollView.getScrollY();
					mReadScrollView.smoothScrollTo(0,mListView.getHeight()+parentView.findViewById(R.id.linea_count_height).getHeight());
					readflg = true;
				} else {
					//向上
					mReadScrollView.smoothScrollTo(0, mReadY);
					readflg = false;
				}
			}
		});
		
		// Any change of the heart posts a like. The endpoint variant follows login state, and the
		// displayed state comes from the selected flag set by the like-state reload, not from the
		// checked value.
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (!BaseApplication.getUserLoginStatues(mContext)) {
					
					CollectLoveNoLogin();
					
					
				} else {
					CollectLoveByLogin();
				}
			}
			
		});
		
		// Checks run in order. Fewer than 3 characters is rejected ("ok" fails). So is anything
		// within 30 s of the last points-earning comment. A fourth comment is refused once the
		// user's uid matches 3 entries in listComment, which counts only the pages loaded so far.
		// mPosition -1 then means a top-level comment; any other value means a reply.
		tvSendComment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (etWriteComment.getText().toString().length() < 3) { // 文字限制（评论）
					Toast.makeText(getActivity(), "文字限制3个文字", Toast.LENGTH_SHORT).show();
					return ;
				}
				
				if (System.currentTimeMillis() - BaseApplication.mLastCurrentTimeMillis < 30*1000) {
					Toast.makeText(getActivity(), "评论的事件间隔太短", Toast.LENGTH_SHORT).show();
					return ;
				}
				
				int num = 0; // 同一篇文章评论不能超过3条
				for (int i = 0; i < listComment.size(); i++) {
					if (BaseApplication.account.uid.equals(listComment.get(i).uid)) {
						num++;
					}
				}
				if (num > 2) {
					Toast.makeText(getActivity(), "同一篇文章评论不能超过3条", Toast.LENGTH_SHORT).show();
					return ;
				}
				
				if (mPosition == -1) { //为-1的时候，代表是自己
					replyCommentBySelf();
				} else { // 回复给别人,加上回复对象的id
					replyCommnetByOther();
				}
				
			}

			
		});
		
		rlayoutBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDetailToViewpagerItemInterface.detailActivityFinish();
			}
		});

		// Returns false so the touch still reaches the popup content after the dismiss.
		popReply.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				closePopupWindow();
				return false;
			}
		});
		
		tvpopReply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i("123", "点击回复");
			}
		});
	}
	
	// Posts a like identified by device id and stores the reply as mSharePoints. It then reloads
	// the like state, whose message 3 redraws the heart and may play the flower animation.
	// Failures change nothing.
	private void CollectLoveNoLogin() {
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("deviceId",  MyData.getDeviceId(deviceId));
		mOkHttpHelper.postJson(UrlUtils.all_url + articlesBean.id + "/likes", hashMap, new BaseCallBack() {

			@Override
			public void onSuccess(Response response, String data) {
				Gson gson = new Gson();
				mSharePoints = gson.fromJson(data, SharePoints.class);
				
				getLikesData();
			}

			@Override
			public void onRequestBefore(Request request) {
				
			}

			@Override
			public void onFailure(Request response, IOException exception) {
			}

			@Override
			public void onError(Response response, int code, Exception exception) {

			}
		});
	}
	
	// Same like endpoint as the device variant, but identified by the token header; the reply
	// flows the same way through mSharePoints and getLikesData.
	private void CollectLoveByLogin() {
		//点赞
		HashMap<String, String> mHashMapHeader = new HashMap<String, String>();
		mHashMapHeader.put("X-Authorization", "MINENEX-TOKEN "+BaseApplication.account.access_token);
		HashMap<String, Object> mHashMap = new HashMap<String, Object>();
		mHashMap.put("", "");
		mOkHttpHelper.postJsonAndHeader(UrlUtils.all_url + articlesBean.id + "/likes",mHashMap, mHashMapHeader, new BaseCallBack() {

			@Override
			public void onSuccess(Response response, String data) {
				Gson gson = new Gson();
				mSharePoints = gson.fromJson(data, SharePoints.class);
				
				getLikesData();
			}

			@Override
			public void onRequestBefore(Request request) {
				
			}

			@Override
			public void onFailure(Request response, IOException exception) {
			}

			@Override
			public void onError(Response response,int code, Exception exception) {

			}
		});
	}

	// Safe to call repeatedly: it dismisses only when the popup exists and is showing.
	private void closePopupWindow() {
		if (mpopopReply != null && mpopopReply.isShowing()) {
			mpopopReply.dismiss();
		}
	}

	// Captures the text before clearing the field and closing the writer, so a failed post can
	// still hand it to showCommentFailed. Empty text sends nothing.
	private void replyCommentBySelf() {
		final String data = etWriteComment.getText().toString();
		final String commentText = data;
		etWriteComment.setText("");
		if (mPopWindowWriteCommentbase.isShowing()) {
			mPopWindowWriteCommentbase.dismiss(); //关闭
		}
		if (!TextUtils.isEmpty(data)) {
			BaseApplication.closeBoard(mContext);
			// No account or not logged in: the comment is posted anonymously with the device id;
			// otherwise it is posted with the token header.
			if (BaseApplication.account == null || !BaseApplication.account.isLogin){
				HashMap<String, Object> hashMap = new HashMap<String, Object>();
				hashMap.put("text", data);
				hashMap.put("deviceId", MyData.getDeviceId(deviceId));
				mOkHttpHelper.postJson(UrlUtils.all_url + articlesBean.id + "/comments", hashMap, new BaseCallBack() {

					@Override
					public void onSuccess(Response response, final String data) {
						Gson gson = new Gson();
						mSharePoints = gson.fromJson(data, SharePoints.class);
						
						// With freshFlg false after a finished load, this reloads comments from
						// page 1 so the new comment appears once; message 4 then shows the coin
						// toast if points were earned.
						initCommentDatas();
						
						HashMap<String, String> hashMap = new HashMap<String, String>();
						hashMap.put("标题", articlesBean.title);
						hashMap.put("用户名", BaseApplication.account.display_name);
						hashMap.put("评论内容", commentText);
						MobclickAgent.onEvent(mContext, "评论",hashMap);
						
						/**
						 * 统计 使用
						 */
						TCAgent.onEvent(mContext, "评论", "评论",hashMap);
						
						TalkingData.setTalkingComments(mContext, "Comments", "评论", BaseApplication.account.uid, articlesBean.id,articlesBean.title, commentText);
						handler.sendEmptyMessage(4); // 金币数量
						
					}

					@Override
					public void onRequestBefore(Request request) {}

					@Override
					public void onFailure(Request response, IOException exception) {
						showCommentFailed(commentText);
					}

					@Override
					public void onError(Response response, int code, Exception exception) {
						showCommentFailed(commentText);
					}
				});
			} else {
				if (BaseApplication.account.isLogin) {
					HashMap<String, Object> hashMap = new HashMap<String, Object>();
					
					hashMap.put("text", data);
					
					HashMap<String, String> mHashMapHeader = new HashMap<String, String>();
					mHashMapHeader.put("X-Authorization", "MINENEX-TOKEN "+BaseApplication.account.access_token);
					
					mOkHttpHelper.postJsonAndHeader(UrlUtils.all_url + articlesBean.id + "/comments", hashMap, mHashMapHeader, new BaseCallBack() {

						@Override
						public void onSuccess(Response response, final String data) {
							Log.i("123", "data_onSuccess = "+data);
							Gson gson = new Gson();
							mSharePoints = gson.fromJson(data, SharePoints.class);
							
							initCommentDatas();
							
							HashMap<String, String> hashMap = new HashMap<String, String>();
							hashMap.put("标题", articlesBean.title);
							hashMap.put("用户名", BaseApplication.account.display_name);
							hashMap.put("评论内容", commentText);
							MobclickAgent.onEvent(mContext, "评论",hashMap);
							/**
							 * 统计 使用
							 */
							TCAgent.onEvent(mContext, "评论", "评论",hashMap);
							
							TalkingData.setTalkingComments(mContext, "Comments", "评论", BaseApplication.account.uid, articlesBean.id,articlesBean.title, commentText);
							handler.sendEmptyMessage(4); // 金币数量
						}

						@Override
						public void onRequestBefore(Request request) {}

						@Override
						public void onFailure(Request response, IOException exception) {
							showCommentFailed(commentText);
						}

						@Override
						public void onError(Response response,int code, Exception exception) {
							showCommentFailed(commentText);
						}
					});
				}
			}
		}
	}

	// Same flow as replyCommentBySelf, but the body also carries inReplyTo, the id of the comment
	// picked in the hot or newest list.
	private void replyCommnetByOther() {
		final String data = etWriteComment.getText().toString();
		final String commentText = data;
		etWriteComment.setText("");
		if (mPopWindowWriteCommentbase.isShowing()) {
			mPopWindowWriteCommentbase.dismiss(); //关闭
		}
		if (!TextUtils.isEmpty(data)) {
			BaseApplication.closeBoard(mContext);//关闭键盘
			if (BaseApplication.account == null || !BaseApplication.account.isLogin){
				
				HashMap<String, Object> hashMap = new HashMap<String, Object>();
				hashMap.put("text", data);
				hashMap.put("deviceId", MyData.getDeviceId(deviceId));
				// The list is chosen by the tap that set mPosition; tapping the third hot comment
				// gives mPosition 2 and "hot", so the id comes from listhotComment.get(2).
				if (isFromWhichList.equals("hot")) {
					hashMap.put("inReplyTo", listhotComment.get(mPosition)._id.$id);
				}else {
					hashMap.put("inReplyTo", listComment.get(mPosition)._id.$id);
				}
				mOkHttpHelper.postJson(UrlUtils.all_url + articlesBean.id + "/comments", hashMap, new BaseCallBack() {

					@Override
					public void onSuccess(Response response, String data) {
						Gson gson = new Gson();
						mSharePoints = gson.fromJson(data, SharePoints.class);
						
						initCommentDatas();
						
						HashMap<String, String> hashMap = new HashMap<String, String>();
						hashMap.put("标题", articlesBean.title);
						hashMap.put("用户名", BaseApplication.account.display_name);
						hashMap.put("评论内容", commentText);
						MobclickAgent.onEvent(mContext, "评论",hashMap);
						/**
						 * 统计 使用
						 */
						TCAgent.onEvent(mContext, "评论", "评论",hashMap);
						
						TalkingData.setTalkingComments(mContext, "Comments", "评论", BaseApplication.account.uid, articlesBean.id,articlesBean.title, commentText);
						handler.sendEmptyMessage(4); // 金币数量
						
					}

					@Override
					public void onRequestBefore(Request request) {}

					@Override
					public void onFailure(Request response, IOException exception) {
						showCommentFailed(commentText);
					}

					@Override
					public void onError(Response response, int code, Exception exception) {
						showCommentFailed(commentText);
					}
				});
				
			} else {
				if (BaseApplication.account.isLogin) {
					HashMap<String, Object> hashMap = new HashMap<String, Object>();
					
					hashMap.put("text", data);
					if (isFromWhichList.equals("hot")) {
						hashMap.put("inReplyTo", listhotComment.get(mPosition)._id.$id);
					}else {
						hashMap.put("inReplyTo", listComment.get(mPosition)._id.$id);
					}
					HashMap<String, String> mHashMapHeader = new HashMap<String, String>();
					mHashMapHeader.put("X-Authorization", "MINENEX-TOKEN "+BaseApplication.account.access_token);
					
					mOkHttpHelper.postJsonAndHeader(UrlUtils.all_url + articlesBean.id + "/comments", hashMap, mHashMapHeader, new BaseCallBack() {

						@Override
						public void onSuccess(Response response, final String data) {
							Gson gson = new Gson();
							mSharePoints = gson.fromJson(data, SharePoints.class);
							
							initCommentDatas();
							
							HashMap<String, String> hashMap = new HashMap<String, String>();
							hashMap.put("标题", articlesBean.title);
							hashMap.put("用户名", BaseApplication.account.display_name);
							hashMap.put("评论内容", commentText);
							MobclickAgent.onEvent(mContext, "评论",hashMap);
							/**
							 * 统计 使用
							 */
							TCAgent.onEvent(mContext, "评论", "评论",hashMap);
							
							TalkingData.setTalkingComments(mContext, "Comments", "评论", BaseApplication.account.uid, articlesBean.id,articlesBean.title, commentText);
							handler.sendEmptyMessage(4); // 金币数量
							
						}

						@Override
						public void onRequestBefore(Request request) {
							
						}

						@Override
						public void onFailure(Request response, IOException exception) {
							showCommentFailed(commentText);
						}

						@Override
						public void onError(Response response,int code, Exception exception) {
							showCommentFailed(commentText);
						}
					});
				}
			}
		}
	}

	// Style "0" loads no sections, so listContent keeps what it had (empty on first run). Any
	// other style copies the sections and numbers their flags 0, 1, 2…; the adapter is rebound
	// either way.
	private void initDatas() {
			if (!articlesBean.style.equals("0")) {
				listContent.clear();
				listContent.addAll(articlesBean.sections);
				for (int i = 0; i < listContent.size(); i++) {
					listContent.get(i).flag=i;
				}
			}
			adapterContent.setList(listContent);
	}
	@SuppressLint("SimpleDateFormat")
	private void initDataToView() {
		tvIncludeTopTitle.setText(articlesBean.title);
		
		if (articlesBean.author == null || articlesBean.author.display_name.trim().equals("")) {
			
		} else {
			tvIncludeTopSource.setText(articlesBean.author.display_name);
		}

		if (articlesBean.credit == null || articlesBean.credit.trim().equals("")) {
			tvSource.setVisibility(View.GONE);
		} else {
			tvSource.setVisibility(View.VISIBLE);
			tvSource.setText("文章来源:"+articlesBean.credit);
			// The click listener is attached only when a credit exists and passes the article's
			// via value to SourceActivity.
			tvSource.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,SourceActivity.class);
					intent.putExtra("articleSource", articlesBean.via);
					startActivity(intent);
				}
			});
		}
		
		String date = articlesBean.published_at;
		tvIncludeTopPublishedAt.setText(DateUtils.get_RelativeTimeSpanString(date));
		
		if (articlesBean.categories != null) {
			if (articlesBean.categories.size() > 0) {
				if (isHome) {
					tvNumber.setVisibility(View.VISIBLE);
				} else {
					tvNumber.setVisibility(View.GONE);
				}
				BaseApplication.setTagAndNum(null, tvNumber, tvTag, articlesBean.flag, articlesBean.categories.get(0), true, mContext);
			}
		}
		
		if (articlesBean.histogram != null) {
			// Expects at least one comma, since only the second comma-separated part is passed to
			// convertStringToIcon.
			String[] path = articlesBean.histogram.split(",");
			Bitmap bm = BaseApplication.convertStringToIcon(path[1]);
			ivPropagationImg.setImageBitmap(bm);
			ivPropagationImg.setVisibility(View.VISIBLE);
			tvPropagationTv.setVisibility(View.VISIBLE);
		} else {
			ivPropagationImg.setVisibility(View.GONE);
			tvPropagationTv.setVisibility(View.GONE);
		}

		if (articlesBean.thumbnail!=null && articlesBean.thumbnail.path != null) {
			instance.displayImage(articlesBean.thumbnail.path, ivIncludeTopImg, options,
					new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}

						@Override
						public void onLoadingFailed(String imageUri, View view,FailReason failReason) {

						}

						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							rlayoutloading.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {

						}
					});
		}else {
			if (articlesBean.sections != null) {
				if (articlesBean.sections.size() > 0) {
					if (articlesBean.sections.get(0).media != null) {
						if (articlesBean.sections.get(0).media.image != null) {
							if (articlesBean.sections.get(0).media.image.path != null) {
								instance.displayImage(articlesBean.sections.get(0).media.image.path, ivIncludeTopImg, options,
										new ImageLoadingListener() {
									@Override
									public void onLoadingStarted(String imageUri, View view) {

									}

									@Override
									public void onLoadingFailed(
											String imageUri, View view,
											FailReason failReason) {

									}

									@Override
									public void onLoadingComplete(String imageUri, View view,
											Bitmap loadedImage) {
										rlayoutloading.setVisibility(View.GONE);
									}

									@Override
									public void onLoadingCancelled(String imageUri, View view) {

									}
								});
							}
						}
					}
				}
			}
		}
	}

	// Converts dp to pixels and rounds by adding 0.5 before truncating; 3 dp at density 2.625
	// gives 7.875 + 0.5 = 8.375, so 8 px.
	public int Dp2Px(Context context,float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}
	
	// Lets several handlers share the scroll view's single OnTouchListener;
	// registerMyOnTouchListener fans each event out to every entry.
	private interface MyOnTouchListener {
        public boolean dispatchTouchEvent(MotionEvent ev);
    }
	private MyOnTouchListener myOnTouchListener;
	// True while the tab bar is slid up; each started slide toggles it.
	private boolean mIsTitleHide = false;
	// Set when a slide starts and cleared in onAnimationEnd, so gestures during the 200 ms slide
	// are ignored.
	private boolean mIsAnim = false;
	// Coordinates of the previous touch event; each move is measured against them.
	private float lastX = 0;
	private float lastY = 0;
	//创建一个ArrayList监听集合
	private ArrayList<MyOnTouchListener> onTouchListeners = new ArrayList<MyOnTouchListener>(10);
	private TranslateAnimation mShowAction;
	private TranslateAnimation mHiddenAction;
	// The last move's decision, recomputed on every ACTION_MOVE.
	private boolean isDown = false;
	private boolean isUp = false;
	
	// Wraps dispathTouchEvent in the listener interface and registers it on the scroll view.
	private void initListener() {
		myOnTouchListener = new MyOnTouchListener() {
				@Override
				public boolean dispatchTouchEvent(MotionEvent ev) {
					return dispathTouchEvent(ev);
				}
		};
	   //调用这个方法，把MyOnTouchListener实例加入到集合
       registerMyOnTouchListener(myOnTouchListener);
	}
	
	// Each move is measured against the previous event. A mostly vertical move (dx < 8, dy > 3)
	// with the finger going up hides a visible bar; going down shows a hidden bar. From (100,500)
	// to (104,490), dx is 4 and dy is 10 with the finger rising, so the bar slides up by its
	// height over 200 ms.
	private boolean dispathTouchEvent(MotionEvent event) {
		if (!mIsAnim) {
			int action = event.getAction();
			float currentX = event.getX();
			float currentY = event.getY();
			float differY = 0;
			float differX = 0;
			switch (action) {
				case MotionEvent.ACTION_DOWN:
					lastY = currentY;
					lastX = currentX;
					break;
				case MotionEvent.ACTION_MOVE:
					differY = Math.abs(currentY- lastY);
					differX = Math.abs(currentX - lastX);
					boolean up = (currentY> lastY);
					lastY = currentY;
					lastX = currentX;
					isUp = (differX < 8 && differY > 3 && mIsTitleHide == false && up == false);
					isDown = (differX < 8 && differY > 3 && mIsTitleHide && up == true);
					if (isUp){
						final float[] f = new float[2];
						f[0] = 0;  
						f[1] = -rlayoutTabTop.getHeight(); 
						ObjectAnimator animator1 = ObjectAnimator.ofFloat(rlayoutTabTop, "translationY", f);
						
						animator1.setInterpolator(new AccelerateDecelerateInterpolator());
						animator1.setDuration(200);
						animator1.start();
						// Adding the listener right after start still catches the end, since the
						// end callback comes in a later frame on the same thread.
						animator1.addListener(this);
						
					} else if (isDown){
						final float[] f = new float[2];
						f[0] = -rlayoutTabTop.getHeight();  
						f[1] = 0;
						ObjectAnimator animator1 = ObjectAnimator.ofFloat(rlayoutTabTop, "translationY", f);
						
						animator1.setDuration(200);
						animator1.setInterpolator(new AccelerateDecelerateInterpolator());
						animator1.start();
						animator1.addListener(this);
					} else {
						break;
					}
					// Reached only when a slide started; the other case breaks out above, leaving
					// the state unchanged.
					mIsTitleHide = !mIsTitleHide;
					mIsAnim = true;
					break;
			}
		}
		// Always false, so the scroll view still scrolls on every event.
		return false;
	}
	@Override
	public void onAnimationCancel(Animator animation) {
		
	}
	@Override
	public void onAnimationEnd(Animator animation) {
		if (isDown) {
			
		}
		// Unlocks gesture handling once the tab slide finishes.
		mIsAnim = false;
	}
	@Override
	public void onAnimationRepeat(Animator animation) {
		
	}
	@Override
	public void onAnimationStart(Animator animation) {
	}
	
	// Adds the callback to the list and installs one OnTouchListener that forwards every event to
	// all registered callbacks. It returns false so ScrollView's own handling continues; each call
	// replaces the view's listener with a new one over the same list.
	private void registerMyOnTouchListener(MyOnTouchListener myOnTouchListener) {
		onTouchListeners.add(myOnTouchListener);
		mReadScrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				for (MyOnTouchListener listener : onTouchListeners) {
					listener.dispatchTouchEvent(event);
				}
				return false;
			}
		});
	}
}
