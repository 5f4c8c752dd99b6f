/*
 * Shows one article as a pager page: the header, question sections with selectable options,
 * attachments, related articles, hot and newest comments, likes and share buttons. The article is
 * taken from the cached home list by the position argument. Setup runs once, in lazyLoad, after
 * onCreateView has inflated the layout and only while the page is visible: it finds the views,
 * binds adapters to the list fields, then starts the network loads. Network callbacks parse JSON
 * with Gson into fields such as likebeam, mSharePoints and the comment lists, and most hand UI
 * work to the handler by message code: 0 shows a quiz result, 1 refreshes the comment area, 4
 * refreshes likes, 5 rewards and scrolls after a comment, and 6 ends the like animation. Quiz
 * answers are gathered in hashMap and count, and are posted once every visible section has one. A
 * touch listener on the scroll view slides the top tab bar out or back in as the user drags.
 */
package com.minenex.minenex.fragment;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bumptech.glide.Glide;
import com.lorvatec.monitor.LorvatecMonitorAgent;
import com.google.gson.Gson;
import com.minenex.app.R;
import com.minenex.minenex.BaseApplication;
import com.minenex.minenex.LoginActivity;
import com.minenex.minenex.MyIntegral;
import com.minenex.minenex.SourceActivity;
import com.minenex.minenex.adpter.AttachAdapter;
import com.minenex.minenex.adpter.ListActivityCommentAdapter;
import com.minenex.minenex.adpter.ListActivityMoreAdapter;
import com.minenex.minenex.adpter.ListActivityNewestAdapter;
import com.minenex.minenex.adpter.TextActivityAdapter;
import com.minenex.minenex.bean.ArticlesBean;
import com.minenex.minenex.bean.AttachmentsBean;
import com.minenex.minenex.bean.CommentsBean;
import com.minenex.minenex.bean.CommentsResultBean;
import com.minenex.minenex.bean.HomeRc;
import com.minenex.minenex.bean.Likebeam;
import com.minenex.minenex.bean.ResultBean;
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
import com.minenex.minenex.view.NoScrollGridView;
import com.minenex.minenex.view.NoScrollListView;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements AnimatorListener so the tab-bar slide animators started in dispathTouchEvent can
 * clear mIsAnim when they end, and OnClickListener for the six share buttons that initView
 * registers with this.
 */
@SuppressLint({"InflateParams", "SimpleDateFormat", "ClickableViewAccessibility", "NewApi"})
public class TextFragment extends BaseFragment implements AnimatorListener, OnClickListener{

	private LinearLayout llayout;
	private Animation animation;
	private Animation animation1;
	private TextView tvDispalyName;
	private ImageView ivPropagationImg;
	private TextView tvPropagationTv;
	private Context mContext;
	private boolean isHome;
	private ImageView ivFlowerToLarge;
	private LinearLayout llayoutFlowerToLarge;
	// Index into the cached home article list, read from the arguments; GsonForArticles uses it to
	// pick articlesBean.
	private int position;
	private ImageView ivResultImg;
	private TextView tvResultTilte;
	private TextView tvResultContext;
	// Image path, caption and title of the last quiz result, stored by handler case 0. The result
	// share methods prefer these over the article's own thumbnail and title whenever they are
	// non-null.
	private String mResultImageUrl;
	private String mResultTitle;
	private String mResultContent;
    // -1 means the comment box posts a new top-level comment; any other value is the row being
    // replied to, in the list named by isFromWhichList.
    private int mPosition=-1;
	private View newest_sofa;
	// Listeners that the scroll view's touch handler forwards every event to;
	// registerMyOnTouchListener adds to it.
	private ArrayList<MyOnTouchListener> onTouchListeners = new ArrayList<MyOnTouchListener>(10);
	private ArticlesBean articlesBean;
	private MyOnTouchListener myOnTouchListener;
	private NoScrollListView noScrollListView;
	// Sections of the article, shared with TextActivityAdapter. The quiz code assumes index i here
	// matches child i of noScrollListView.
	private List<SectionsBean> listHomeRcs = new ArrayList<SectionsBean>();
	private ScrollView scrollView;
	private ImageView ivSharePengyouquan;
	private ImageView ivShareWeibo;
	private ImageView ivShareWeixin;
	private RelativeLayout mRlayoutShare;
	private RelativeLayout rlayoutBack;
	private View toastView;
	private OkHttpHelper mOkHttpHelper;
	private ImageView ivImg;
	private TextView tvPublished_at;
	private TextView tvTitle;
	private TextView tvDescription;
	private LinearLayout llayoutHead;
	private TextActivityAdapter adapter;
	private NoScrollListView noScrollLvDiscuss;
	private NoScrollListView noScrollNewest;
	private List<AttachmentsBean> mListAttachmentsBeans = new ArrayList<AttachmentsBean>();
	private NoScrollListView noScrollListViewAttach;
	private TextView tvTag;
	private TextView tvNumber;
	private NoScrollListView noScrollLvMore;
	// Related articles. initMoreDatas appends to this list and never clears it.
	private List<ArticlesBean> listMore = new ArrayList<ArticlesBean>();
	// Newest comments, filled page by page in initCommentDatas. The send button also counts the
	// current user's entries in it to enforce the three-comment limit.
	private List<CommentsBean> listComment = new ArrayList<CommentsBean>();
	// Most popular comments; initHotComment clears it and refills it on every comment reload.
	private List<CommentsBean> listhotComment = new ArrayList<CommentsBean>();
	private ListActivityNewestAdapter adapterNewest;
	private ListActivityCommentAdapter adapterComment;
	private ListActivityMoreAdapter adapterMore;
	private AttachAdapter mAttachAdapter;
	private RelativeLayout rlayoutTabTop;
	private TextView tvReview;
	private Likebeam likebeam;
	private CheckBox cbLikes;
	private TextView tvLikesNum;
	private ImageView mIvResultShareWechat;
	private ImageView mIvResultShareWechatMoments;
	private ImageView mIvResultShareWeiBo;
	private View tiphot;
	private com.minenex.minenex.bean.SharePoints mSharePoints;
	private TextView tvCommentsNum;
	private TextView tvCommentsHeaderNum;
	private ImageView ivImgAd;
	private TextView tvIncludeTopSource;
	// isPrepared is set once the layout exists; mHasLoadedOnce is set after the first full setup.
	// Together they make lazyLoad run its body at most once.
	private boolean isPrepared;
	private boolean mHasLoadedOnce;
	private RelativeLayout mRlayoutResultShare;
	private TextView etEditbase;
	private TextView tvShare;
    // Page start time in milliseconds, set in onCreateView and reported as PST in onResume.
    String nowtime;
	// Quiz answers: the key is the section index and the value is the chosen option index. getData
	// reads one entry for each visible section.
	private HashMap<Integer,Integer> hashMap=new HashMap<>();
	// Number of sections that currently have a selected option. It goes up on a select and down on
	// a deselect, and getData submits only when it equals the number of visible sections.
	private int count;
	private int index=-1;

	// Inflates the layout only on the first call and keeps parentView across view recreation. The
	// view is detached from any old parent before it is returned, because a view that still has a
	// parent cannot be added to a new container.
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		// Reset on every view creation, so PST in onResume marks the latest onCreateView, not the
		// first one.
		nowtime = ""+System.currentTimeMillis();
		if(parentView == null){
			parentView = LayoutInflater.from(mContext).inflate(R.layout.activity_text, null);
			isPrepared = true;
			// Called here so a page that is already visible loads right away. lazyLoad still
			// returns early if isVisible is false; the visibility path calls it again later.
			lazyLoad();
		}
		ViewGroup parent = (ViewGroup) parentView.getParent();
		if(parent != null){
			parent.removeView(parentView);
		}
		return parentView;
	}

	// Updates the heart from a like post reply. If mSharePoints exists, its liked flag alone
	// decides the heart and plays the flower animation. Otherwise it falls back to likebeam, as
	// CollectMagic does, and the animation then needs mSharePoints, which is null on that branch.
	private void CollectMagicByNoLogin() {
		if(mSharePoints != null) {
			if(mSharePoints.liked){
				cbLikes.setSelected(true);
				MyData.TCAgentAndMobclickAgent(mContext,"收藏","标题",articlesBean.slug);
				llayoutFlowerToLarge.setVisibility(View.VISIBLE);
				// Scales the flower from 1x to 3x about its own center while its alpha goes from 1
				// to 0, both over 500 ms. Message 6, sent 500 ms later, hides the overlay and
				// clears the animation as the set ends.
				animation = new ScaleAnimation(1f, 3.0f , 1f, 3.0f, Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF,0.5f);
				animation1 = new AlphaAnimation(1f, 0f);
				AnimationSet set = new AnimationSet(true);
				set.addAnimation(animation);
				set.addAnimation(animation1);
				set.setDuration(500);
				ivFlowerToLarge.startAnimation(set);
				handler.sendEmptyMessageDelayed(6, 500);
				
			}else {
				cbLikes.setSelected(false);
			}
		}else {
			if(likebeam != null){
				if(likebeam.liked != null){
					// A count of "0" shows an empty label rather than a zero. Any other count is
					// shown after two spaces that set it apart from the heart. likes must be
					// non-null whenever liked is.
					if(likebeam.likes.equals("0")){
						tvLikesNum.setText("");
					}else {
						tvLikesNum.setText("  "+likebeam.likes);
					}
					if("true".equals(likebeam.liked)){
						cbLikes.setSelected(true);
						MyData.TCAgentAndMobclickAgent(mContext,"收藏","标题",articlesBean.slug);
						if(mSharePoints != null) {
							llayoutFlowerToLarge.setVisibility(View.VISIBLE);
							animation = new ScaleAnimation(1f, 3.0f , 1f, 3.0f, Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF,0.5f);
							animation1 = new AlphaAnimation(1f, 0f);
							AnimationSet set = new AnimationSet(true);
							set.addAnimation(animation);
							set.addAnimation(animation1);
							set.setDuration(500);
							ivFlowerToLarge.startAnimation(set);
							handler.sendEmptyMessageDelayed(6, 500);
						}
					}else {
						cbLikes.setSelected(false);
					}
				}
			}
		}
		
	}

	// Applies likebeam to the like count and the heart. The flower animation and gold toast play
	// only when mSharePoints is non-null, which is the case once a like or comment post has
	// returned. So on the first load only the heart and count change.
	private void CollectMagic() {
		
		if(likebeam != null){
			if(likebeam.liked != null){
				if(likebeam.likes.equals("0")){
					tvLikesNum.setText("");
				}else {
					tvLikesNum.setText("  "+likebeam.likes);
				}
				// liked is compared as text: only the string "true" selects the heart. Any other
				// value, including a different case, leaves it unselected.
				if("true".equals(likebeam.liked)){
					cbLikes.setSelected(true);
					MyData.TCAgentAndMobclickAgent(mContext,"收藏","标题",articlesBean.slug);
					if(mSharePoints != null) {
						llayoutFlowerToLarge.setVisibility(View.VISIBLE);
						animation = new ScaleAnimation(1f, 3.0f , 1f, 3.0f, Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF,0.5f);
						animation1 = new AlphaAnimation(1f, 0f);
						AnimationSet set = new AnimationSet(true);
						set.addAnimation(animation);
						set.addAnimation(animation1);
						set.setDuration(500);
						ivFlowerToLarge.startAnimation(set);
						handler.sendEmptyMessageDelayed(6, 500);
					}
				}else {
					cbLikes.setSelected(false);
				}
			}
		}
	}

	// Runs the one-time setup only when the layout exists, the page is visible and nothing has
	// loaded yet. Setting mHasLoadedOnce at the end keeps later visibility changes from repeating
	// the requests and stacking listeners.
	@Override
	protected void lazyLoad() {
		if(!isPrepared || !isVisible || mHasLoadedOnce){
			return;
		}
		ShareSDK.initSDK(mContext);
		mOkHttpHelper = OkHttpHelper.getInstance();
		Bundle bundle=getArguments();
		// getArguments() must hold the bundle: position is required, and isHome defaults to false
		// when absent.
		isHome = bundle.getBoolean("isHome", false);
		position = bundle.getInt("position");
		// The article is read from the home list cached under "HomeFragment1", not fetched here.
		// So the page depends on the home screen having cached that list.
		ACache mCache=ACache.get(mContext , "minenex_cache");
		String result = mCache.getAsString("HomeFragment1");
		if(!TextUtils.isEmpty(result)){
			GsonForArticles(result);
		}
		// articlesBean is set only when the cached JSON holds an article at index position. Every
		// step from here on dereferences it.
		BaseApplication.setTracker(articlesBean.slug);
		TCAgent.onPageStart(mContext, BaseApplication.TestName);
		// initView must come first: it finds every view and creates the adapters that the later
		// init steps fill and notify.
		initView();
		initCommentPops();
		initCommentEvent();
		initEvents();
		initLikeDatas();
		initDataToView();
		initDatas();
		initCommentDatas();
		initMoreDatas();
		initAttach();
		initPop();
		initPops(mContext);
		initPopExplain(mContext);
		initEvents(tvShare,mContext,parentView,articlesBean);
		initListener();
		mHasLoadedOnce = true;
	}
	// Parses the cached home JSON and stamps each article with its list index via setFlag, which
	// initDataToView later passes to setTagAndNum. It keeps the article at position. If the text
	// lacks "articles", nothing is parsed and articlesBean keeps its previous value.
	private void GsonForArticles(String result) {

		if(result.contains("articles")){
			Gson gson = new Gson();
			HomeRc homeRc = gson.fromJson(result, HomeRc.class);
			for(int i=0;i<homeRc.getArticles().size();i++){
				(homeRc.getArticles().get(i)).setFlag(i);
				if(i == position){
					articlesBean = homeRc.articles.get(i);
				}
			}
		}
	}

	// attachments must be non-null. The list view is shown only when it has entries, but the
	// adapter is set in both cases. The adapter also receives the article author.
	private void initAttach() {
		mListAttachmentsBeans = articlesBean.attachments;
		if(mListAttachmentsBeans.size() >0) {
			noScrollListViewAttach.setVisibility(View.VISIBLE);
		}else {
			noScrollListViewAttach.setVisibility(View.GONE);
		}
		mAttachAdapter = new AttachAdapter(articlesBean.author,mListAttachmentsBeans,mContext);
		noScrollListViewAttach.setAdapter(mAttachAdapter);
		mAttachAdapter.notifyDataSetChanged();
	}

	private void initPop() {
	}

	// Safe to call when the popup has not been created yet: the null check skips dismiss.
	private void closePopupWindowWriteComment() {
		if(mPopWindowWriteCommentbase!=null){
           mPopWindowWriteCommentbase.dismiss();
		}
	}

	/**
	 * 根据登录和未登录的状态获取点赞
	 */
	private void initLikeDatas() {
		// Logged out, likes are requested with the device id. Logged in, getLikesData sends the
		// account token instead. Both paths post message 4 so that CollectMagic updates the views
		// on the handler.
		if(BaseApplication.getUserLoginStatues(mContext)){
			getLikesData();
		}else {
			// The _= timestamp gives every request a distinct URL, so a cached earlier reply
			// cannot answer it and the like count stays current.
			mOkHttpHelper.get(UrlUtils.all_url+articlesBean.id+"/likes?_="+System.currentTimeMillis()+
					"&device_id="+MyData.getDeviceId(deviceId), new BaseCallBack() {
				
				@Override
				public void onSuccess(Response response, String result) {
					// An empty body leaves likebeam as it was and posts nothing. Failures and
					// errors are ignored as well.
					if (!TextUtils.isEmpty(result)) {
						Gson gson = new Gson();
						likebeam = gson.fromJson(result,Likebeam.class);
						handler.sendEmptyMessage(4);
					}
				}
				
				@Override
				public void onRequestBefore(Request request) {}
				
				@Override
				public void onFailure(Request request, IOException e) {}
				
				@Override
				public void onError(Response response, int code, Exception e) {}
			});
		}
	}
	/*
	 * 根据id获取likes
	 */
	private void getLikesData(){
		// Checks login on each call, so the two like posts can call it after their reply without
		// tracking which path they took.
		if(!BaseApplication.getUserLoginStatues(mContext)){
			mOkHttpHelper.get(UrlUtils.all_url+articlesBean.id+"/likes?_="+System.currentTimeMillis()+
					"&device_id="+MyData.getDeviceId(deviceId), new BaseCallBack() {
				
				@Override
				public void onSuccess(Response response, String result) {
					if (!TextUtils.isEmpty(result)) {
						Gson gson = new Gson();
						likebeam = gson.fromJson(result,Likebeam.class);
						handler.sendEmptyMessage(4);
					}
				}
				
				@Override
				public void onRequestBefore(Request request) {}
				
				@Override
				public void onFailure(Request request, IOException e) {}
				
				@Override
				public void onError(Response response, int code, Exception e) {}
			});
		}else {
			HashMap<String, String> mHashMapHeader = new  HashMap<String, String>();
			// The access token is sent in X-Authorization after a fixed scheme prefix.
			// BaseApplication.account must be non-null on this branch.
			mHashMapHeader.put("X-Authorization", "MINENEX-TOKEN "+BaseApplication.account.access_token);
			mOkHttpHelper.getAndHeader(UrlUtils.all_url+articlesBean.id+"/likes?_="+System.currentTimeMillis(), mHashMapHeader, new BaseCallBack() {
				
				@Override
				public void onSuccess(Response response, String result) {
					// Logged-in reply is logged under tag "123" before parsing; otherwise
					// identical to the logged-out handling.
					Log.i("123", "datalikes="+result);
					if (!TextUtils.isEmpty(result)) {
						Gson gson = new Gson();
						likebeam = gson.fromJson(result,Likebeam.class);
						handler.sendEmptyMessage(4);
					}
				}
				
				@Override
				public void onRequestBefore(Request request) {}
				
				@Override
				public void onFailure(Request request, IOException e) {}
				
				@Override
				public void onError(Response response, int code, Exception e) {}
			});
		}
	}
	// Sends one share event with article title, user name and platform to both analytics agents,
	// MobclickAgent and TCAgent, under the same event name.
	public void mobclickToShare(String shareByWho,String userName){
		HashMap<String, String> hashMap=new HashMap<>();
		hashMap.put("标题", articlesBean.title);
		hashMap.put("用户名", userName);
		hashMap.put("分享的平台", shareByWho);
		MobclickAgent.onEvent(mContext, "分享", hashMap);
		TCAgent.onEvent(mContext, "分享", "分享", hashMap);
	}
	
	// Request code 500 comes from the ad image click, which sent a logged-out user to
	// LoginActivity. The result code is not checked: the login status alone decides whether the
	// user continues to MyIntegral.
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode)  
        {  
	        case 500:  
	        	if(BaseApplication.getUserLoginStatues(mContext)){
	        		MyData.TCAgentAndMobclickAgent(mContext,"金币商城图片转化","标题",articlesBean.slug);
	        		Intent intent=new Intent(mContext,MyIntegral.class);
					startActivity(intent);
	        	}
	            break;  
	    }

	}


	// Wires the pull-to-refresh, ad, back, comment jump, like, comment box, send and list item
	// listeners. It needs initView and the comment popup setup to have run first, since it
	// dereferences their views.
	private void initEvents() {
		mPullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
				//下拉刷新操作
				freshFlg = true;
				initCommentDatas();
				// The refresh indicator closes after a fixed 1200 ms, whether or not the comment
				// request has finished by then.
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
				//加载操作
				freshFlg = true;
				initCommentDatas();
				new Handler() {
					@Override
					public void handleMessage(Message msg) {
						// 千万别忘了告诉控件加载完毕了哦！
						pullToRefreshLayout.loadmoreFinish(0);
					}
				}.sendEmptyMessageDelayed(0, 1200);
			}
		});

		ivImgAd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logged-in users go straight to MyIntegral. Others are sent to login with request
				// code 500, which onActivityResult handles.
				if(BaseApplication.getUserLoginStatues(mContext)){
					MyData.TCAgentAndMobclickAgent(mContext,"金币商城图片转化","标题",articlesBean.slug);
					Intent intent=new Intent(mContext,MyIntegral.class);
					startActivity(intent);
				}else {
					Intent intent=new Intent(mContext,LoginActivity.class);
					startActivityForResult(intent, 500);
				}
			}
		});
		rlayoutBack.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				// Closing is left to the hosting pager's detail interface rather than finishing
				// the activity here.
				mDetailToViewpagerItemInterface.detailActivityFinish();
			}
		});
		tvReview.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Toggles between the comment section and the reading position. The first tap
				// saves mReadY and scrolls past the header, sections list, description, result
				// footer and count bar, whose heights sum to the comment section's offset. The
				// second tap scrolls back to mReadY.
				MyData.TCAgentAndMobclickAgent(mContext,"评论","标题", articlesBean.slug);
				if(!readflg){
					mReadY = scrollView.getScrollY();
					scrollView.smoothScrollTo(0, llayoutHead.getHeight()+noScrollListView.getHeight()+
							tvDescription.getHeight()+llayout.getHeight()+parentView.findViewById(R.id.linea_count_height).getHeight());
					readflg = true;
				}else{
					scrollView.smoothScrollTo(0, mReadY);
					readflg = false;
				}
			}
		});
		// Every change of the checkbox, on or off, sends the same POST to /likes. The heart and
		// count shown afterwards come from the server reply through getLikesData.
		cbLikes.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(!BaseApplication.getUserLoginStatues(mContext)){
					CollectLoveNoLogin();
				}else {
					CollectLoveByLogin();
				}
			}
		});
		etEditbase.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
                // Opens the bottom comment popup for a new comment. mPosition -1 routes the send
                // button to replyCommentBySelf.
                etWriteComment.setHint("优质评论将展示给大家");
                mPosition=-1;
				mPopWindowWriteCommentbase.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
				// The keyboard toggle is posted, not called directly, so it runs after
				// showAtLocation has put the popup on screen. imm is looked up lazily and kept.
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (imm == null) {
							imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
						}
						imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}, 0);

			}
		});
		tvSendComment.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Comments shorter than 3 characters are refused before any network call.
				if(etWriteComment.getText().toString().length()<3){
					Toast.makeText(mContext, "文字限制3个文字", Toast.LENGTH_SHORT).show();
				}else {
					// A 30000 ms cooldown is measured from BaseApplication.mLastCurrentTimeMillis,
					// which handler case 5 stamps when a comment earns points. For example,
					// stamped at 100000 and sent at 120000: 20000 < 30000, so it is refused.
					if(((System.currentTimeMillis() - BaseApplication.mLastCurrentTimeMillis) < 30000)){
						Toast.makeText(mContext, "评论的事件间隔太短", Toast.LENGTH_SHORT).show();
					}else {
						// Counts the current user's comments among the loaded rows of listComment
						// only. With 2 such rows count is 2 and the send goes ahead; with 3 it is
						// refused. This reads BaseApplication.account.uid on both login paths.
						int count=0;
						for(int i=0;i<listComment.size();i++){
							if(BaseApplication.account.uid.equals(listComment.get(i).uid)){
								count++;
							}
						}
						if(count>2){
							Toast.makeText(mContext, "同一篇文章评论不能超过3条", Toast.LENGTH_SHORT).show();
						}else {
							// -1 means a new comment. Any other value is a reply to the row chosen
							// by a list click.
							if(mPosition ==-1){
								replyCommentBySelf();
							}else {
								replyCommnetByOther();
							}
						}
					}
				}
			}
		});
		noScrollLvMore.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The clicked related article's slug is logged under two event names in both
				// analytics agents before BaseApplication opens it.
				HashMap<String, String> hashMap=new HashMap<>();
				hashMap.put("标题", listMore.get(position).slug);
				MobclickAgent.onEvent(mContext, "更多", hashMap);
				TCAgent.onEvent(mContext, "更多", "更多", hashMap);
				MobclickAgent.onEvent(mContext, "标题", hashMap);
				TCAgent.onEvent(mContext, "标题", "标题", hashMap);
				BaseApplication.setListViewItemClick(listMore.get(position), mContext);
			}
		});
		noScrollLvDiscuss.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Only acts when the hot list has entries. It records the row and marks the hot
				// list as the reply target, so replyCommnetByOther looks up the same comment's id.
				if(position>=0  && position <= listhotComment.size() && listhotComment.size() > 0){
					mPosition = position;
					isFromWhichList = "hot";
					// The hint names the comment's author so the user sees whom the reply goes to;
					// user must be non-null.
					etWriteComment.setHint( "回复@"+listhotComment.get(mPosition).user.display_name+"："); 
			        mPopWindowWriteCommentbase.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							if (imm == null) {
								imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
							}
							imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
						}
					}, 0);

				}
			}
		});
		noScrollNewest.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Same as the hot list handler, but the reply target is the newest list, marked
				// "new".
				if(position>=0  && position <= listComment.size() && listComment.size() > 0){
					mPosition = position;
					isFromWhichList = "new";
					etWriteComment.setHint( "回复@"+listComment.get(mPosition).user.display_name+"："); 
			        mPopWindowWriteCommentbase.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							if (imm == null) {
								imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
							}
							imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
						}
					}, 0);

				}
			}
		});
		// Any touch on the popup's view closes the keyboard and dismisses the popup. Returning
		// false leaves the event unconsumed, so the views beneath still receive it.
		popWriteCommentbase.setOnTouchListener(new View.OnTouchListener() {
		    @Override
		    public boolean onTouch(View view, MotionEvent event) {
		       BaseApplication.closeBoard(mContext);
		       closePopupWindowWriteComment();
		       return false;
		    }
		});

	}
	/**
	 * 未登陆状态对点赞的操作
	 * */
	private void CollectLoveNoLogin() {
		// Posts the device id as the like. The reply is parsed into mSharePoints, and getLikesData
		// then refreshes the like state; its message 4 reaches CollectMagic, where the now
		// non-null mSharePoints plays the animation. Failures are ignored, so the heart keeps its
		// old state.
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("deviceId", MyData.getDeviceId(deviceId));
		mOkHttpHelper.postJson(UrlUtils.all_url + articlesBean.id+"/likes",hashMap,new BaseCallBack() {
					@Override public void onSuccess(Response response, String result) {
						Gson gson=new Gson();
                        mSharePoints = gson.fromJson(result, SharePoints.class);
						getLikesData();
					}
					@Override
					public void onRequestBefore(Request request) {
					}

					@Override
					public void onFailure(Request request, IOException e) {
						
					}

					@Override
					public void onError(Response response, int CurrentCode, Exception e) {
						
					}

				});
	}
	/**
	 * 登陆的状态下对点赞的操作
	 * */
	private void CollectLoveByLogin() {
		// Logged-in like: the token goes in the header, and the JSON body is a map holding a
		// single empty key and value. The reply handling matches CollectLoveNoLogin.
		HashMap<String, String> mHashMapHeader = new  HashMap<String, String>();
		mHashMapHeader.put("X-Authorization", "MINENEX-TOKEN "+BaseApplication.account.access_token);
		HashMap<String, Object> mHashMap = new HashMap<String, Object>();
		mHashMap.put("", "");
		mOkHttpHelper.postJsonAndHeader(UrlUtils.all_url+articlesBean.id+"/likes", mHashMap, mHashMapHeader, new BaseCallBack() {

			@Override
			public void onSuccess(Response response, String result) {
				Gson gson=new Gson();
                mSharePoints = gson.fromJson(result, SharePoints.class);
				getLikesData();
			}

			@Override
			public void onRequestBefore(Request request) {}

			@Override
			public void onFailure(Request request, IOException e) {}

			@Override
			public void onError(Response response, int CurrentCode, Exception e) {}
		});
	}
	// Fills the header from articlesBean. published_at and thumbnail must be non-null.
	private void initDataToView() {
		// The editor line is filled only when an author exists; the top source label also needs a
		// non-blank display_name.
		if (articlesBean.author != null) {
			tvDispalyName.setText("编辑："+articlesBean.author.display_name);
		}
		 if(articlesBean.author != null && !articlesBean.author.display_name.trim().equals("")) {
		     tvIncludeTopSource.setText(articlesBean.author.display_name);
		 }
		 // The source line is shown only for a non-blank credit. Tapping it opens SourceActivity
		 // with articlesBean.via, not with the credit text.
		 if(articlesBean.credit != null && !articlesBean.credit.trim().equals("")) {
			 tvSource.setVisibility(View.VISIBLE);
			 tvSource.setText("文章来源:"+articlesBean.credit);
			 tvSource.setOnClickListener(new OnClickListener() {
				 
				 @Override
				 public void onClick(View v) {
					 Intent intent=new Intent(mContext,SourceActivity.class);
					 intent.putExtra("articleSource", articlesBean.via);
					 startActivity(intent);
				  }
			});
		 }else {
			 tvSource.setVisibility(View.GONE);
		 }
		/*
		 * isHome 时显示期数，否则只显示tag
		 */
		if(articlesBean.categories != null && articlesBean.categories.size()>0){
			// On the home pager the issue number is shown beside the tag; elsewhere only the tag
			// is shown. Only the first category is used.
			if(isHome){
				tvNumber.setVisibility(View.VISIBLE);
			}else{
				tvNumber.setVisibility(View.GONE);
			}
			// articlesBean.flag is the list index stamped by GsonForArticles.
			BaseApplication.setTagAndNum(null, tvNumber, tvTag, articlesBean.flag, articlesBean.categories.get(0),true,mContext);
		}

		/*
		 * 设置发表时间
		 */
		String date = articlesBean.published_at;
		tvPublished_at.setText(DateUtils.get_RelativeTimeSpanString(date));
		if(articlesBean.histogram!=null){
			// histogram is split on commas and the second part is passed to convertStringToIcon,
			// so the value needs at least one comma. For "a,b", path[1] is "b".
			String[] path=articlesBean.histogram.split(",");
			Bitmap bm = BaseApplication.convertStringToIcon(path[1]);
			ivPropagationImg.setImageBitmap(bm);
			ivPropagationImg.setVisibility(View.VISIBLE);
			tvPropagationTv.setVisibility(View.VISIBLE);
		}else {
			ivPropagationImg.setVisibility(View.GONE);
			tvPropagationTv.setVisibility(View.GONE);
		}
		tvDescription.setText(articlesBean.description);
		tvTitle.setText(articlesBean.title);
		// f_bg is shown while loading and when the load fails. thumbnail must be non-null even if
		// its path is empty.
		Glide.with(mContext).load(articlesBean.thumbnail.path).error(R.drawable.f_bg).placeholder(R.drawable.f_bg).into(ivImg);
	}

	// Copies the article sections into the list shared with TextActivityAdapter; sections must be
	// non-null.
	private void initDatas() {
		listHomeRcs.clear();
		listHomeRcs.addAll(articlesBean.sections);
		adapter.notifyDataSetChanged();

	}

	 /*
     * 初始化相关文章
     */
    private void initMoreDatas(){
    	// Appends related articles to listMore without clearing it, so repeated calls would
    	// duplicate rows. A reply without "articles" returns before notifying; an empty body still
    	// notifies with the list unchanged.
    	mOkHttpHelper.get(UrlUtils.all_url+articlesBean.id+"/related", new BaseCallBack() {
    		
    		@Override
    		public void onSuccess(Response response, String result) {
    			if(!TextUtils.isEmpty(result)){
    				if(!result.contains("articles")){
    					return;
    				}
    				Gson gson = new Gson();
    				HomeRc homeRc = gson.fromJson(result, HomeRc.class);
    				listMore.addAll(homeRc.articles);
    			}
    			adapterMore.notifyDataSetChanged();
    		}
    		@Override
    		public void onRequestBefore(Request request) {}

    		@Override
    		public void onFailure(Request request, IOException e) {}

    		@Override
    		public void onError(Response response, int CurrentCode, Exception e) {}
    	});

    }
    /**
     * 加载评论
     */
    private void initCommentDatas() {
		// 不是上拉/下拉时（首次、发表评论后）从第一页重新加载，新评论只出现一次
		if (!freshFlg) {
			countPageNumber = 1;
			freshFlg = true;
		}
		// Comments come one page at a time (countPageNumber) with replies included, and each page
		// after the first is appended to listComment.
		mOkHttpHelper.get(UrlUtils.all_url + articlesBean.id + "/comments?_=" + System.currentTimeMillis() + "&replies=true&page[number]="+countPageNumber, new BaseCallBack() {
			@Override
			public void onSuccess(Response response, String result) {
				// An empty body skips parsing, but the lists are still rebound and initHotComment
				// still runs.
				if (!TextUtils.isEmpty(result)) {
					// A reply without "comments" rebinds the current lists and posts message 1
					// without reloading hot comments, so the page shows what was already loaded.
					if(!result.contains("comments")){
						adapterNewest.setList(listComment);
						adapterComment.setList(listhotComment);
						handler.sendEmptyMessage(1);
						return;
					}
					Gson gson = new Gson();
					CommentsResultBean commentsResultBean = gson.fromJson(result, CommentsResultBean.class);
					// The list is cleared only when page 1's reply arrives. This keeps the old
					// rows on screen during the request and drops them before the fresh first page
					// is added.
					if (countPageNumber == 1) {
						listComment.clear();
					}
					if(commentsResultBean!=null && commentsResultBean.comments!=null && commentsResultBean.comments.size()>0){
						listComment.addAll(commentsResultBean.comments);
					}
					// comments must be non-null at this point. An empty page shows that everything
					// is loaded and leaves countPageNumber unchanged, so the next pull asks for
					// the same page again.
					if (commentsResultBean.comments.size() == 0) {
						TextView tvFloor = (TextView) parentView.findViewById(R.id.loadstate_tv);
						tvFloor.setText("已经加载全部");
						freshFlg = false;
					} else {
						// Trace: the first load requests page 1 and moves the counter to 2. A pull
						// then requests page 2, appends it and moves the counter to 3. After a
						// comment is posted, freshFlg is false, so the reload starts again at page
						// 1 and replaces the list.
						if(freshFlg){
							countPageNumber++;
							freshFlg = false;
						}
					}
				}
				adapterNewest.setList(listComment);
				// The hot list is reloaded after every newest page, and it finishes with message
				// 1, which updates counts and visibility.
				initHotComment();
			}

			@Override
			public void onRequestBefore(Request request) {
			}

			@Override
			public void onFailure(Request request, IOException e) {
				// On failure the current lists are rebound and message 1 still updates the counts
				// and the empty-state view. freshFlg stays true, so the next call continues from
				// the same page instead of page 1.
				adapterNewest.setList(listComment);
				adapterComment.setList(listhotComment);
				handler.sendEmptyMessage(1);
			}

			@Override
			public void onError(Response response, int CurrentCode, Exception e) {
				adapterNewest.setList(listComment);
				adapterComment.setList(listhotComment);
				handler.sendEmptyMessage(1);
			}

		});

	}

	// Reloads the most popular comments with replies. The list is cleared before the request, so
	// it is replaced, not appended. Every outcome except onRequestBefore ends in message 1.
	private void initHotComment(){
		listhotComment.clear();
		mOkHttpHelper.get(UrlUtils.all_url+articlesBean.id+"/comments?chart=mostPopular&replies=true", new BaseCallBack() {
    		@Override
    		public void onRequestBefore(Request request) {}
    		
    		@Override
    		public void onFailure(Request request, IOException e) {
    			adapterNewest.setList(listComment);
    			adapterComment.setList(listhotComment);
    			handler.sendEmptyMessage(1);
    		}
    		
    		@Override
    		public void onError(Response response, int CurrentCode, Exception e) {
    			adapterNewest.setList(listComment);
    			adapterComment.setList(listhotComment);
    			handler.sendEmptyMessage(1);
    		}
    		
    		@Override
    		public void onSuccess(Response response, String result) {
    			if(!TextUtils.isEmpty(result)){
    				if(!result.contains("comments")){
    					adapterNewest.setList(listComment);
    					adapterComment.setList(listhotComment);
    					handler.sendEmptyMessage(1);
    					return;
    				}
    				Gson gson = new Gson();
    				CommentsResultBean commentsResultBean = gson.fromJson(result, CommentsResultBean.class);
    		       
    				// comments must be non-null when the reply contains "comments".
    				listhotComment.addAll(commentsResultBean.comments);
    			}
    			
    			adapterComment.setList(listhotComment);
    			adapterNewest.setList(listComment);
    			handler.sendEmptyMessage(1);
    		}
    	});
	}

   

    // Finds every view from parentView and binds the adapters to the list fields. Later code can
    // then just change those lists and notify or call setList. It also picks one of two ad images,
    // hides the article share row and registers this fragment for all six share buttons.
    private void initView() {
    	mPullToRefreshLayout = (PullToRefreshLayout) parentView.findViewById(R.id.outer_refresh_view);
    	llayoutFlowerToLarge = (LinearLayout) parentView.findViewById(R.id.llayout_include_flower_to_large);
		ivFlowerToLarge = (ImageView) parentView.findViewById(R.id.iv_include_flower_to_large);
		// The gold toast layout is inflated once here and reused by every points toast in handler
		// cases 5 and 6.
		toastView = LayoutInflater.from(mContext).inflate(R.layout.toast_jb, null);
		tvJbNum = (TextView) toastView.findViewById(R.id.tv_toast_jb_num);
		tvNumber = (TextView) parentView.findViewById(R.id.tv_include_detail_top_num);
		tvTag = (TextView) parentView.findViewById(R.id.tv_include_detail_top_tag);
    	noScrollListView = (NoScrollListView) parentView.findViewById(R.id.listview_activity_text);
    	/*
    	 *分别初始化“热评”和“最新评论”的listview
    	 */
    	noScrollLvDiscuss = (NoScrollListView) parentView.findViewById(R.id.listView_include_detail_discuss);
    	noScrollNewest = (NoScrollListView) parentView.findViewById(R.id.listView_newest_discuss);
    	tiphot=parentView.findViewById(R.id.tip_hot_comment);
    	newest_sofa = parentView.findViewById(R.id.include_newest_sofa);
    	noScrollLvMore = (NoScrollListView) parentView.findViewById(R.id.listView_include_detail_more);
    	noScrollListViewAttach = (NoScrollListView) parentView.findViewById(R.id.nsl_include_detail_buttom2);
    	tvSource= (TextView) parentView.findViewById(R.id.tv_include_detail_buttom2_source);
    	// These lists are made non-focusable, a common way to keep a list inside a ScrollView from
    	// taking focus and jumping the scroll position when it lays out.
    	noScrollListViewAttach.setFocusable(false);
    	noScrollListView.setFocusable(false);
    	noScrollLvDiscuss.setFocusable(false);
    	noScrollNewest.setFocusable(false);
    	noScrollLvMore.setFocusable(false);
    	scrollView = (ScrollView) parentView.findViewById(R.id.sv_acrivity_text);
    	scrollView.smoothScrollTo(0, 0);
    	tvPublished_at = (TextView) parentView.findViewById(R.id.tv_include_detail_top_time);
    	tvTitle = (TextView) parentView.findViewById(R.id.tv_include_detail_top_title);
    	tvDescription = (TextView) parentView.findViewById(R.id.tv_activity_text_description);
    	ivImg = (ImageView) parentView.findViewById(R.id.iv_include_detail_top_img);
    	ivResultImg = (ImageView) parentView.findViewById(R.id.iv_activity_text_result_img);
    	
    	tvResultTilte = (TextView) parentView.findViewById(R.id.tv_activity_text_result_title);
    	tvResultContext = (TextView) parentView.findViewById(R.id.tv_activity_text_result_context);
    	llayout = (LinearLayout) parentView.findViewById(R.id.llayout_activity_text_footer);
    	rlayoutBack = (RelativeLayout) parentView.findViewById(R.id.rlayout_include_detail_back);
    	rlayoutTabTop = (RelativeLayout) parentView.findViewById(R.id.rlayout_include_detail_top_tab);
    	llayoutHead = (LinearLayout) parentView.findViewById(R.id.llayout_include_detail_top_parent);
    	tvReview = (TextView) parentView.findViewById(R.id.tv_activity_list_review);
    	tvDispalyName=(TextView) parentView.findViewById(R.id.tv_include_detail_buttom_displayname);
    	ivPropagationImg=(ImageView) parentView.findViewById(R.id.tv_include_detail_top_img_propagation);
    	tvPropagationTv=(TextView) parentView.findViewById(R.id.tv_include_detail_top_propagartion_tv);
    	ivImgAd = (ImageView) parentView.findViewById(R.id.iv_include_detail_buttom2_ad);
    	
		// The ad picture is chosen by the parity of the current millisecond. A time ending in 1000
		// is even and shows ad1; one ending in 1001 is odd and shows ad2.
		if (System.currentTimeMillis() % 2 == 0) {
			ivImgAd.setImageResource(R.drawable.ad1);
		} else {
			ivImgAd.setImageResource(R.drawable.ad2);
		}
    	
    	
    	mRlayoutShare = (RelativeLayout) parentView.findViewById(R.id.rlayout_include_detail_share);
    	// The article share row starts hidden, but its three buttons are still wired to onClick.
    	mRlayoutShare.setVisibility(View.GONE);
    	ivSharePengyouquan = (ImageView) parentView.findViewById(R.id.iv_include_detail_share_pengyouquan);
    	ivSharePengyouquan.setOnClickListener(this);
    	ivShareWeibo = (ImageView) parentView.findViewById(R.id.iv_include_detail_share_weibo);
    	ivShareWeibo.setOnClickListener(this);
    	ivShareWeixin = (ImageView) parentView.findViewById(R.id.iv_include_detail_share_weixin);
    	ivShareWeixin.setOnClickListener(this);
    	tvCommentsNum = (TextView) parentView.findViewById(R.id.tv_activity_list_comment_number);
    	tvCommentsHeaderNum = (TextView) parentView.findViewById(R.id.tv_include_detail_comment_header);
    	tvLikesNum = (TextView) parentView.findViewById(R.id.tv_activity_list_likes_number);
		tvIncludeTopSource = (TextView) parentView.findViewById(R.id.tv_include_detail_top_source);
    	tvShare = (TextView) parentView.findViewById(R.id.tv_activity_list_foot_share);
		etEditbase = (TextView) parentView.findViewById(R.id.et_activity_list_foot_edit);
    	cbLikes = (CheckBox) parentView.findViewById(R.id.cb_activity_list_heart);
    	mRlayoutResultShare = (RelativeLayout) parentView.findViewById(R.id.rlayout_activity_text_result_share);
    	mIvResultShareWechatMoments = (ImageView) parentView.findViewById(R.id.iv_activity_text_result_share_pengyouquan);
    	mIvResultShareWechatMoments.setOnClickListener(this);
    	mIvResultShareWechat = (ImageView) parentView.findViewById(R.id.iv_activity_text_result_share_weixin);
    	mIvResultShareWechat.setOnClickListener(this);
    	mIvResultShareWeiBo = (ImageView) parentView.findViewById(R.id.iv_activity_text_result_share_weibo);
    	mIvResultShareWeiBo.setOnClickListener(this);
    	//初始化适配器
    	mOkHttpHelper = OkHttpHelper.getInstance();
    	// The two interfaces let the section adapter report option changes (adapterInterface) and
    	// request a submit (adapterInterface2).
    	adapter = new TextActivityAdapter(listHomeRcs, mContext,adapterInterface,adapterInterface2);
    	noScrollListView.setAdapter(adapter);
    	adapterComment = new ListActivityCommentAdapter(listhotComment, mContext);
    	adapterNewest = new ListActivityNewestAdapter(listComment, mContext);
    	noScrollLvDiscuss.setAdapter(adapterComment);
    	noScrollNewest.setAdapter(adapterNewest);
    	adapterMore = new ListActivityMoreAdapter(listMore, mContext);
    	adapterMore.setShowImgExplain(this);
    	noScrollLvMore.setAdapter(adapterMore);
    }
	private TextView tvJbNum;
	private TextView tvSource;
	// Called by the section adapter when option posj of section posi changes. The work is posted
	// so it runs after the current layout pass, once the list children exist. A select records the
	// answer, unchecks the other options of that section, counts the section and scrolls on. A
	// deselect lowers count.
	private TextActivityAdapter.TextActivityAdapterInterface adapterInterface = new TextActivityAdapter.TextActivityAdapterInterface() {
		@Override
		public void TextAdapterInterface(final int posi, final int posj, final boolean selected) {
			noScrollListView.post(new Runnable() {
				@Override
				public void run() {
					if(selected) {
						//存储选中投票的数据key值为第几题，value值为第几个选项
						hashMap.put(posi,posj);
					for(int i=0;i<noScrollListView.getChildCount();i++){
						LinearLayout llayoutHead = (LinearLayout) noScrollListView.getChildAt(i);
						NoScrollGridView mNoScrollGridView = (NoScrollGridView) llayoutHead.findViewById(R.id.gv_activity_text_item_tupian);
						if(i==posi) {
							for (int j = 0; j < mNoScrollGridView.getChildCount(); j++) {
								LinearLayout llLayout2 = (LinearLayout) mNoScrollGridView.getChildAt(j);
								CheckBox cb;
								// Options with a media value that is neither empty nor "null"
								// carry the image checkbox; the others carry the text checkbox.
								// The same test is used wherever an option's checkbox is looked
								// up.
								if (listHomeRcs.get(posi).options.get(j).media != null && !""
										.equals(listHomeRcs.get(posi).options.get(j).media) && !"null"
										.equals(listHomeRcs.get(posi).options.get(j).media)) {
									cb = (CheckBox) llLayout2.findViewById(R.id.cb_activity_text_item_tupian_item_btn);
								} else {
									cb = (CheckBox) llLayout2.findViewById(R.id.cb_activity_text_item_wenzi_btn);
								}
								// Unchecking the other options keeps one choice per section. count
								// rises only for the chosen option, so one select adds exactly
								// one. With 3 sections answered once each, count reaches 3.
								if (posj != j) {
									cb.setChecked(false);
								}else {
									count++;
								}
							}
						}
					}
						// After 500 ms the view scrolls to the next section. Child tops are
						// relative to the list, so the header and back bar heights are added as
						// the list's offset in the scroll view. The last section scrolls to its
						// own bottom instead.
						if (posi < (noScrollListView.getChildCount() - 1)) {
							final View nextSection = noScrollListView.getChildAt(posi + 1);
							noScrollListView.postDelayed(new Runnable() {
								@Override
								public void run() {
									scrollView.smoothScrollTo(0, nextSection.getTop() + llayoutHead.getHeight() + rlayoutBack.getHeight());
								}
							}, 500);
						} else {
							final View nextSection = noScrollListView.getChildAt(posi);
							noScrollListView.postDelayed(new Runnable() {
								@Override
								public void run() {
									scrollView.smoothScrollTo(0, nextSection.getBottom() + llayoutHead.getHeight() + rlayoutBack.getHeight());
								}
							}, 500);
						}
					}else {
						count--;
					}
				}
			});
		}
	};

	// Submits the quiz once every visible section has an answer, i.e. count equals the child
	// count. It first disables every option and its cell so the answers cannot change during the
	// post.
	private TextActivityAdapter.TextActivityAdapterInterface2 adapterInterface2= new TextActivityAdapter.TextActivityAdapterInterface2() {
		@Override
		public void getData() {
			noScrollListView.post(new Runnable() {
				@Override
				public void run() {
					if(count==noScrollListView.getChildCount()){
						HashMap<String, Object> mHashMap = new HashMap<>();
						for(int i=0;i<noScrollListView.getChildCount();i++){
							LinearLayout llayoutHead = (LinearLayout) noScrollListView.getChildAt(i);
							NoScrollGridView mNoScrollGridView = (NoScrollGridView) llayoutHead.findViewById(R.id.gv_activity_text_item_tupian);
							for (int j = 0; j < mNoScrollGridView.getChildCount(); j++) {
								LinearLayout llLayout2 = (LinearLayout) mNoScrollGridView.getChildAt(j);
								CheckBox cb;
								if (listHomeRcs.get(i).options.get(j).media != null && !""
										.equals(listHomeRcs.get(i).options.get(j).media) && !"null"
										.equals(listHomeRcs.get(i).options.get(j).media)) {
									cb = (CheckBox) llLayout2.findViewById(R.id.cb_activity_text_item_tupian_item_btn);
								} else {
									cb = (CheckBox) llLayout2.findViewById(R.id.cb_activity_text_item_wenzi_btn);
								}
								cb.setEnabled(false);
								llLayout2.setEnabled(false);
							}
							// Every section index must have an entry in hashMap, or unboxing the
							// null value throws. For answers {0:1, 1:0}, the body becomes
							// {"ij[0][0]":"1", "ij[1][0]":"0"}.
							int index=hashMap.get(i);
							mHashMap.put("ij[" + i + "][0]", ""+index);
						}
						// Posted to the second base URL under test/ plus the first section's id,
						// with no header.
						mOkHttpHelper.postJsonAndHeaderTest(UrlUtils.all_url2+"test/"+listHomeRcs.get(0).id, mHashMap,null, new BaseCallBack() {

							@Override
							public void onRequestBefore(Request request) {
							}
							@Override
							public void onFailure(Request request, IOException e) {
								submitFailed();
							}
							@Override
							public void onSuccess(Response response, String result) {
								// A non-empty reply goes to handler case 0 as the raw string. An
								// empty one leaves the options disabled and shows no result.
								if (!TextUtils.isEmpty(result)) {
									Message msg = new Message();
									msg.obj = result;
									msg.what = 0;
									handler.sendMessage(msg);
								}
							}
							@Override
							public void onError(Response response, int CurrentCode, Exception e) {
								submitFailed();
							}
						});
					}

				}
			});
		}
	};


	/**
	 * The answers were not sent: every option is enabled again, so changing an answer sends them
	 * once more.
	 */
	private void submitFailed() {
		// Turns each cell and its checkbox back on, picking the checkbox with the same media test
		// used at selection so the ids match.
		Toast.makeText(mContext, "提交失败", Toast.LENGTH_SHORT).show();
		for (int i = 0; i < noScrollListView.getChildCount(); i++) {
			NoScrollGridView mNoScrollGridView = (NoScrollGridView) noScrollListView.getChildAt(i).findViewById(R.id.gv_activity_text_item_tupian);
			for (int j = 0; j < mNoScrollGridView.getChildCount(); j++) {
				View llLayout2 = mNoScrollGridView.getChildAt(j);
				llLayout2.setEnabled(true);
				if (listHomeRcs.get(i).options.get(j).media != null && !""
						.equals(listHomeRcs.get(i).options.get(j).media) && !"null"
						.equals(listHomeRcs.get(i).options.get(j).media)) {
					llLayout2.findViewById(R.id.cb_activity_text_item_tupian_item_btn).setEnabled(true);
				} else {
					llLayout2.findViewById(R.id.cb_activity_text_item_wenzi_btn).setEnabled(true);
				}
			}
		}
	}

    // Runs the UI updates that the network callbacks request by message code. It is created when
    // the fragment is constructed and bound to that thread's Looper.
    @SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
    	@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
					// Parses the quiz result and shows the result footer and its share row. result
					// must be non-null.
					String datas = (String) msg.obj;
					Gson gson = new Gson();
					ResultBean resultBean = gson.fromJson(datas, ResultBean.class);
					llayout.setVisibility(View.VISIBLE);
					mRlayoutResultShare.setVisibility(View.VISIBLE);
					// Image, caption and title are each shown and stored only when non-empty and
					// not "null". The share methods later check these stored fields for null.
					if(resultBean != null && resultBean.result.media != null && !resultBean.result.media.equals("")&& !resultBean.result.media.equals("null") ){
						Glide.with(mContext).load(resultBean.result.media.image.path).error(R.drawable.f_bg).placeholder(R.drawable.f_bg).into(ivResultImg);
						ivResultImg.setVisibility(View.VISIBLE);
						mResultImageUrl = resultBean.result.media.image.path;
				    }
					
					if(resultBean != null && resultBean.result.caption != null && !resultBean.result.caption.equals("") && !resultBean.result.caption.equals("null")){
						tvResultContext.setText(""+resultBean.result.caption);
						tvResultContext.setVisibility(View.VISIBLE);
						mResultContent = resultBean.result.caption;
					}
					
					if(resultBean != null && resultBean.result.title != null && !resultBean.result.title.equals("") && !resultBean.result.title.equals("null")){
						tvResultTilte.setText(""+resultBean.result.title);
						tvResultTilte.setVisibility(View.VISIBLE);
						mResultTitle = resultBean.result.title;
					}
				break;//结果页

			case 1:
				// The number shown is listComment.size(), the loaded rows, not a server total:
				// with one page of 10 rows it shows 10 and "10条评论". The hot list appears only when
				// both lists have entries, and an empty newest list shows the sofa view instead.
				if(listComment != null && listComment.size()>0){
					tvCommentsNum.setText(""+listComment.size());
					tvCommentsNum.setVisibility(View.VISIBLE);
					if(listhotComment!=null && listhotComment.size() > 0){
						tiphot.setVisibility(View.VISIBLE);
						noScrollLvDiscuss.setVisibility(View.VISIBLE);
					}else{
						tiphot.setVisibility(View.GONE);
						noScrollLvDiscuss.setVisibility(View.GONE);
					}
					noScrollNewest.setVisibility(View.VISIBLE);
					newest_sofa.setVisibility(View.GONE);

				}else{
					tvCommentsNum.setVisibility(View.GONE);
					tiphot.setVisibility(View.GONE);
					noScrollLvDiscuss.setVisibility(View.GONE);
					noScrollNewest.setVisibility(View.GONE);
					newest_sofa.setVisibility(View.VISIBLE);
				}
			    tvCommentsHeaderNum.setText(listComment.size()+"条评论");
				break;
			case 4:
				// Both branches call CollectMagic, so the login state does not change how the like
				// reply is shown.
				if(BaseApplication.getUserLoginStatues(mContext)){
		        	CollectMagic();  
				}else {
					CollectMagic();
				}
				break;
			case 5:
				// Message 5 follows a comment post. A reply that awards points shows the gold
				// toast, stamps mLastCurrentTimeMillis to start the 30 s comment cooldown, then
				// scrolls to the comments after 1000 ms. With no points, there is no toast and no
				// stamp, and the scroll happens at once.
				if(mSharePoints != null && mSharePoints.getPoints()!=0) {
					tvJbNum.setText("金币数量＋"+mSharePoints.getPoints());
					Toast toastStart = new Toast(mContext);
					toastStart.setDuration(Toast.LENGTH_SHORT);
					toastStart.setGravity(Gravity.CENTER, 0, 0);
					toastStart.setView(toastView);
					toastStart.show();
					BaseApplication.mLastCurrentTimeMillis = System.currentTimeMillis();
					scrollView.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							// When the result footer is visible its height is added, since it sits
							// above the comment header.
							if(llayout.getVisibility() == View.VISIBLE) {
								scrollView.smoothScrollTo(0, llayout.getHeight()+tvCommentsHeaderNum.getTop()+rlayoutBack.getHeight()+
										llayoutHead.getHeight()+noScrollListView.getHeight());
							}else {
								scrollView.smoothScrollTo(0, tvCommentsHeaderNum.getTop()+rlayoutBack.getHeight()+llayoutHead.getHeight()+noScrollListView.getHeight());
							}
						}
					}, 1000);
					
				}else {
					scrollView.post(new Runnable() {
						
						@Override
						public void run() {
							if(llayout.getVisibility() == View.VISIBLE) {
								scrollView.smoothScrollTo(0, llayout.getHeight()+tvCommentsHeaderNum.getTop()+rlayoutBack.getHeight()+
										llayoutHead.getHeight()+noScrollListView.getHeight());
							}else {
								scrollView.smoothScrollTo(0, tvCommentsHeaderNum.getTop()+rlayoutBack.getHeight()+llayoutHead.getHeight()+noScrollListView.getHeight());
							}
						}
					});
				}
			break;
			case 6:
				// Sent 500 ms after the flower animation starts, so it hides the overlay as the
				// animation ends. The gold toast follows only if the like reply carried non-zero
				// points.
				llayoutFlowerToLarge.setVisibility(View.GONE);
				ivFlowerToLarge.clearAnimation();
				if(mSharePoints != null && mSharePoints.getPoints()!=0) {
					tvJbNum.setText("金币数量＋"+mSharePoints.getPoints());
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




    @Override
    public void onClick(View v) {
    	// The first three cases share the quiz result; the last three share the article itself
    	// through BaseApplication.
    	switch (v.getId()) {
		case R.id.iv_activity_text_result_share_weixin:
			shareResultWeChat();
			break;
		case R.id.iv_activity_text_result_share_pengyouquan:
			shareResultWeChatMoment();
			break;
		case R.id.iv_activity_text_result_share_weibo:
			shareResultWeiBo();
			break;
		case R.id.iv_include_detail_share_weibo:
			shareWeiBo();
			break;
		case R.id.iv_include_detail_share_weixin:
			shareWeChat();
			break;
		case R.id.iv_include_detail_share_pengyouquan:
			shareWeChatMoment();
			break;

		default:
			break;
		}
    }
    
    // Shares the quiz result to Weibo as text: "[caption]" followed by the article URL and a
    // source tag. The slug is URL-encoded as UTF-8, a charset every Java platform supports. The
    // text is set only when a caption exists.
    private void shareResultWeiBo(){
		OnekeyShare oks = new OnekeyShare();
		oks.setPlatform(SinaWeibo.NAME);
		String url=null;
		try {
			 url="http://www.news.example/"+articlesBean.author.name+"/"+ URLEncoder.encode(articlesBean.slug,"UTF-8");
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
		}
		if(mResultContent != null) {
			url = "["+mResultContent+"]"+url+" (来源:@示例网)";
			oks.setText(url);
		}
		// The result image is preferred; without one the article thumbnail is used. A path
		// containing ".gif" gets no image at all rather than a fallback.
		if(mResultImageUrl != null){
			if(!(mResultImageUrl.contains(".gif"))){
				oks.setImageUrl(""+mResultImageUrl);
			}
		}else {
			if(!(articlesBean.thumbnail.path.contains(".gif"))) {
			    oks.setImageUrl(articlesBean.thumbnail.path);
			}
		}
		oks.setSilent(false);
		oks.setCallback(new PlatformActionListener() {
			
			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				Log.i("123", "onError = "+arg2.getMessage());
			}
			
			// On a completed share, gold is requested through shareGetGold and the share is logged
			// with the account's display name, or with "没有登录" when no account uid exists.
			@Override
			public void onComplete(Platform arg0, int arg1,
					HashMap<String, Object> arg2) {
				Log.i("123", "onComplete = "+arg1);
				BaseApplication.shareGetGold(mContext,articlesBean);
				if (BaseApplication.account != null && BaseApplication.account.uid != null) {
					TalkingData.setTalkingShare(mContext, "Share", "分享", BaseApplication.account.display_name,articlesBean.id,articlesBean.title,"微博");
					mobclickToShare("微博", BaseApplication.account.display_name);
				} else {
					TalkingData.setTalkingShare(mContext, "Share", "分享", "",articlesBean.id,articlesBean.title,"微博");
					mobclickToShare("微博", "没有登录");
				}
			}
			
			@Override
			public void onCancel(Platform arg0, int arg1) {
				Log.i("123", "onCancel = "+arg1);
			}
		});
		oks.show(mContext);
	}
    
	// Shares the quiz result to a WeChat chat. The title and text are set only when the result
	// supplied them, and the link is built from the author name and raw slug.
	private void shareResultWeChat(){
		OnekeyShare oks = new OnekeyShare();
		oks.setPlatform(Wechat.NAME);
		if(mResultTitle != null) {
			oks.setTitle(""+mResultTitle);
		}
		if(mResultContent != null){
			oks.setText(""+mResultContent);
		}
		if(mResultImageUrl != null){
			if(!(mResultImageUrl.contains(".gif"))){
				oks.setImageUrl(""+mResultImageUrl);
			}
		}else {
			if(!(articlesBean.thumbnail.path.contains(".gif"))) {
				oks.setImageUrl(articlesBean.thumbnail.path);
			}
		}
		oks.setUrl("www.news.example/"+articlesBean.author.name+"/"+articlesBean.slug);
		oks.setSilent(false);
		oks.setCallback(new PlatformActionListener() {
			
			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				Log.i("123", "onError = "+arg2.getMessage());
			}
			
			@Override
			public void onComplete(Platform arg0, int arg1,
					HashMap<String, Object> arg2) {
				Log.i("123", "onComplete = "+arg1);
				BaseApplication.shareGetGold(mContext,articlesBean);
				if (BaseApplication.account != null && BaseApplication.account.uid != null) {
					TalkingData.setTalkingShare(mContext, "Share", "分享", BaseApplication.account.display_name,articlesBean.id,articlesBean.title,"微信");
					mobclickToShare("微信", BaseApplication.account.display_name);
				} else {
					TalkingData.setTalkingShare(mContext, "Share", "分享", "",articlesBean.id,articlesBean.title,"微信");
					mobclickToShare("微信", "没有登录");
				}
			}
			
			@Override
			public void onCancel(Platform arg0, int arg1) {
				Log.i("123", "onCancel = "+arg1);
			}
		});
		oks.show(mContext);
	}
	// Shares the quiz result to WeChat Moments. The title falls back to the article title, and no
	// body text is set.
	private void shareResultWeChatMoment(){
		OnekeyShare oks = new OnekeyShare();
		oks.setPlatform(WechatMoments.NAME);
		if(mResultTitle != null) {
			oks.setTitle(mResultTitle);
		}else {
			oks.setTitle(articlesBean.title);
		}
		if(mResultImageUrl != null){
			if(!(mResultImageUrl.contains(".gif"))){
				oks.setImageUrl(""+mResultImageUrl);
			}
		}else {
			if(!(articlesBean.thumbnail.path.contains(".gif"))) {
				oks.setImageUrl(articlesBean.thumbnail.path);
			}
		}
		oks.setUrl("www.news.example/"+articlesBean.author.name+"/"+articlesBean.slug);
		oks.setSilent(false);
		oks.setCallback(new PlatformActionListener() {
			
			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				Log.i("123", "onError = "+arg2.getMessage());
			}
			
			@Override
			public void onComplete(Platform arg0, int arg1,
					HashMap<String, Object> arg2) {
				Log.i("123", "onComplete = "+arg1);
				BaseApplication.shareGetGold(mContext,articlesBean);
				if (BaseApplication.account != null && BaseApplication.account.uid != null) {
					TalkingData.setTalkingShare(mContext, "Share", "分享", BaseApplication.account.display_name,articlesBean.id,articlesBean.title,"朋友圈");
					mobclickToShare("朋友圈", BaseApplication.account.display_name);
				} else {
					TalkingData.setTalkingShare(mContext, "Share", "分享", "",articlesBean.id,articlesBean.title,"朋友圈");
					mobclickToShare("朋友圈", "没有登录");
				}
			}
			
			@Override
			public void onCancel(Platform arg0, int arg1) {
				Log.i("123", "onCancel = "+arg1);
			}
		});
		oks.show(mContext);
	}
	// Article sharing is delegated to BaseApplication with the whole article, and each of the
	// three methods targets one platform.
	private void shareWeiBo() {
		BaseApplication.shareByWeibo(mContext, articlesBean);
	}

    private void shareWeChat() {
    	BaseApplication.shareByWeixin(mContext, articlesBean);
    }
    
    private void shareWeChatMoment() {
    	BaseApplication.shareByPengyouquan(mContext, articlesBean);
    }

    


	/*
	 * 注册触摸回调
	 */
	private void registerMyOnTouchListener(MyOnTouchListener myOnTouchListener) {
		onTouchListeners.add(myOnTouchListener);
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				for (MyOnTouchListener listener : onTouchListeners) {
					listener.dispatchTouchEvent(event);
				}
				return false;
			}
		});
	}
	// mIsTitleHide tracks whether the tab bar is slid out; mIsAnim blocks new toggles while a
	// slide is running. lastX and lastY hold the previous touch point.
	private boolean mIsTitleHide = false;
	private boolean mIsAnim = false;
	private float lastX = 0;
	private float lastY = 0;
	// Called once at the end of lazyLoad, after initView has found scrollView and rlayoutTabTop.
	private void initListener() {
		myOnTouchListener = new MyOnTouchListener() {

			@Override
			public boolean dispatchTouchEvent(MotionEvent ev) {
				return dispathTouchEvent(ev);
			}
		};
		registerMyOnTouchListener(myOnTouchListener);

	}
	private boolean isDown = false;
	private boolean isUp = false;

	// While a slide runs, events are ignored entirely, including lastX and lastY. On DOWN the
	// point is stored. On MOVE the deltas from the previous event decide: a mostly vertical step
	// (dX < 8, dY > 3) with the finger moving up hides the bar, and with the finger moving down
	// shows it again.
	private boolean dispathTouchEvent(MotionEvent event) {
		if (mIsAnim) {
			return false;
		}

		int action = event.getAction();
		float newX = event.getX();
		float newY = event.getY();
		float dY;
		float dX;
		boolean isScrollUp;
		switch (action) {
		case MotionEvent.ACTION_UP:
			break;
		case MotionEvent.ACTION_DOWN:
			lastY = newY;
			lastX = newX;
			break;
		case MotionEvent.ACTION_MOVE:
			dY = Math.abs(newY - lastY);
			dX = Math.abs(newX - lastX);
			// isScrollUp is true when the finger moves down the screen. Example: lastY 500, newY
			// 490, dX 2 gives dY 10 and isScrollUp false; if the bar is shown, isUp holds and the
			// bar slides to minus its height.
			isScrollUp = newY > lastY ? true : false;
			lastY = newY;
			lastX = newX;
			isUp = dX < 8 && dY > 3 && !mIsTitleHide && !isScrollUp ;
			isDown = dX < 8 && dY > 3 && mIsTitleHide && isScrollUp;
			if (isUp) {
				float[] f = { 0, -rlayoutTabTop.getHeight() };
				ObjectAnimator animator1 = ObjectAnimator.ofFloat(
						rlayoutTabTop, "translationY", f);
				animator1.setInterpolator(new AccelerateDecelerateInterpolator());
				// 执行动画
				animator1.setDuration(200);
				animator1.start();
				animator1.addListener(this);
			} else if (isDown) {
				float[] f = { -rlayoutTabTop.getHeight(), 0 };
				ObjectAnimator animator1 = ObjectAnimator.ofFloat(
						rlayoutTabTop, "translationY", f);
				animator1.setDuration(200);
				animator1.setInterpolator(new AccelerateDecelerateInterpolator());
				// 执行动画
				animator1.start();
				animator1.addListener(this);
			} else {
				break;
			}
			// Only reached after one of the two animations started. The bar state flips and
			// mIsAnim stays set until onAnimationEnd.
			mIsTitleHide = !mIsTitleHide;
			mIsAnim = true;
			break;
		case MotionEvent.ACTION_CANCEL:
			break;
		default:
			break;
		}
		// Never consumes the event, so the scroll view's own scrolling is unaffected.
		return false;
	}

	private interface MyOnTouchListener {
		public boolean dispatchTouchEvent(MotionEvent ev);
	}

	@Override
	public void onAnimationCancel(Animator arg0) {

	}

	@Override
	public void onAnimationEnd(Animator arg0) {
		if (isDown) {
		}
		// Clearing mIsAnim reopens dispathTouchEvent to the next toggle once the 200 ms slide
		// finishes.
		mIsAnim = false;
	}

	@Override
	public void onAnimationRepeat(Animator arg0) {

	}

	@Override
	public void onAnimationStart(Animator arg0) {

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	// On each resume it reports the page name, PST (the view creation time) and PET (now) to the
	// monitor agent, so PST stays the same across repeated resumes of one view.
	@Override
	public void onResume() {
		super.onResume();
		Map<String, String> fangpageInfo = new HashMap<String, String>();
		fangpageInfo.put("PN", "TextFragment");
		fangpageInfo.put("CT", "1");
		fangpageInfo.put("PST", nowtime);
		fangpageInfo.put("PET", ""+System.currentTimeMillis());
		LorvatecMonitorAgent.getInstance().pageInfo(getActivity(), fangpageInfo);
	}
    /**
     * 自己评论接口
     */
    public void replyCommentBySelf() {
		// The input is read and cleared first. Empty text sends nothing, and in that case the
		// popup is left open.
		final String data = etWriteComment.getText() + "";
		final String commentText = data;
		etWriteComment.setText("");
		if (!TextUtils.isEmpty(data)) {
			BaseApplication.closeBoard(mContext);
			closePopupWindowWriteComment();
			// Logged in, the text is posted with the token header; otherwise it goes with the
			// device id. Both replies are parsed into mSharePoints, reload comments from page 1
			// and post message 5 for the points toast and scroll.
			if (BaseApplication.account!=null&&BaseApplication.account.isLogin) {
				if(BaseApplication.account.isLogin){
					HashMap<String, Object> hashMap = new HashMap<String, Object>();
					hashMap.put("text",data);
					HashMap<String, String> mHashMapHeader = new HashMap<String, String>();
					mHashMapHeader.put("X-Authorization", "MINENEX-TOKEN "+BaseApplication.account.access_token);
					mOkHttpHelper.postJsonAndHeader(UrlUtils.all_url + articlesBean.id+"/comments",hashMap,mHashMapHeader,new BaseCallBack() {
								@Override
								public void onSuccess(Response response, String data) {
                                    Log.i("123", "data = "+data);
									Gson gson=new Gson();
									mSharePoints = gson.fromJson(data, com.minenex.minenex.bean.SharePoints.class);
									// initCommentDatas restarts at page 1 when freshFlg is false,
									// as it is after a completed page load, so the new comment
									// appears once at the top of a fresh list.
									initCommentDatas();
									TalkingData.setTalkingComments(mContext, "Comments", "评论", BaseApplication.account.uid,articlesBean.id, articlesBean.title, commentText);
									HashMap<String, String> hashMap=new HashMap<>();
									hashMap.put("标题", articlesBean.title);
									hashMap.put("用户名",BaseApplication.account.display_name);
									hashMap.put("评论内容", commentText);
									MobclickAgent.onEvent(mContext, "评论", hashMap);
									TCAgent.onEvent(mContext, "评论", "评论", hashMap);
									handler.sendEmptyMessage(5);
								}
								@Override
								public void onRequestBefore(Request request) {
								}

								@Override
								public void onFailure(Request request,IOException e) {
									// On failure the sent text is passed to showCommentFailed,
									// since the input was already cleared.
									showCommentFailed(commentText);
								}

								@Override
								public void onError(Response response,int CurrentCode, Exception e) {
									showCommentFailed(commentText);
								}

							});
				}
			} else {
				HashMap<String, Object> hashMap = new HashMap<String, Object>();
				hashMap.put("text",data);
				hashMap.put("deviceId", MyData.getDeviceId(deviceId));
				mOkHttpHelper.postJson(UrlUtils.all_url + articlesBean.id+"/comments",hashMap,new BaseCallBack() {
							@Override
							public void onSuccess(Response response, String data) {
                                Log.i("123", "data = "+data);
								Gson gson=new Gson();
								mSharePoints = gson.fromJson(data, com.minenex.minenex.bean.SharePoints.class);
								initCommentDatas();

								// The logged-out success path also reads BaseApplication.account
								// fields for analytics, so account must exist even when not logged
								// in.
								TalkingData.setTalkingComments(mContext, "Comments", "评论", BaseApplication.account.uid,articlesBean.id, articlesBean.title, commentText);

				                HashMap<String, String> hashMap=new HashMap<>();
				    			hashMap.put("标题", articlesBean.title);
				    			hashMap.put("用户名",BaseApplication.account.display_name);
				    			hashMap.put("评论内容", commentText);
				    			MobclickAgent.onEvent(mContext, "评论", hashMap);
				    			TCAgent.onEvent(mContext, "评论", "评论", hashMap);
								handler.sendEmptyMessage(5);
							}
							@Override
							public void onRequestBefore(Request request) {
							}
							@Override
							public void onFailure(Request request,IOException e) {
								showCommentFailed(commentText);
							}
							@Override
							public void onError(Response response,int CurrentCode, Exception e) {
								showCommentFailed(commentText);
							}
						});
			}
		}
	}
    /**
     * 回复别人评论的接口
     */
    public void replyCommnetByOther() {
		// Like replyCommentBySelf, but the body adds inReplyTo: the id of the comment at mPosition
		// in the hot or newest list, as set by the row click. The popup is dismissed before the
		// empty check.
		final String data =etWriteComment.getText().toString();
		final String commentText = data;
		etWriteComment.setText("");
        if(mPopWindowWriteCommentbase.isShowing()){
        	mPopWindowWriteCommentbase.dismiss();
        }
		if (!TextUtils.isEmpty(data)) {
			BaseApplication.closeBoard(mContext);
			if (BaseApplication.account!=null&&BaseApplication.account.isLogin) {
				if(BaseApplication.account.isLogin){
					HashMap<String, Object> hashMap = new HashMap<String, Object>();
					hashMap.put("text",data);
					// isFromWhichList must have been set by a row click; the lookup uses the list
					// rows as they were when the reply began.
					if(isFromWhichList.equals("hot")){
						hashMap.put("inReplyTo", listhotComment.get(mPosition)._id.$id);
					}else{
						hashMap.put("inReplyTo", listComment.get(mPosition)._id.$id);
					}
					HashMap<String, String> mHashMapHeader = new HashMap<String, String>();
					mHashMapHeader.put("X-Authorization", "MINENEX-TOKEN "+BaseApplication.account.access_token);
					mOkHttpHelper.postJsonAndHeader(UrlUtils.all_url + articlesBean.id+"/comments",hashMap,mHashMapHeader,new BaseCallBack() {
								@Override
								public void onSuccess(Response response, String data) {
									Gson gson=new Gson();
									mSharePoints = gson.fromJson(data, com.minenex.minenex.bean.SharePoints.class);
									initCommentDatas();
									HashMap<String, String> hashMap=new HashMap<>();
					    			hashMap.put("标题", articlesBean.title);
					    			hashMap.put("用户名",BaseApplication.account.display_name);
					    			hashMap.put("评论内容", commentText);
					    			MobclickAgent.onEvent(mContext, "评论", hashMap);
					    			TCAgent.onEvent(mContext, "评论", "评论", hashMap);
									TalkingData.setTalkingComments(mContext, "Comments", "评论", BaseApplication.account.uid, articlesBean.id, articlesBean.title, commentText);
								    handler.sendEmptyMessage(5);
								}

								@Override
								public void onRequestBefore(Request request) {}

								@Override
								public void onFailure(Request request,IOException e) {
									showCommentFailed(commentText);
								}

								@Override
								public void onError(Response response,int CurrentCode, Exception e) {
									showCommentFailed(commentText);
								}

							});
				}
			} else {
				HashMap<String, Object> hashMap = new HashMap<String, Object>();
				hashMap.put("text",data);
				hashMap.put("deviceId", MyData.getDeviceId(deviceId));
				if(isFromWhichList.equals("hot")){
					hashMap.put("inReplyTo", listhotComment.get(mPosition)._id.$id);
				}else{
					hashMap.put("inReplyTo", listComment.get(mPosition)._id.$id);
				}
				mOkHttpHelper.postJson(UrlUtils.all_url + articlesBean.id+"/comments",hashMap,new BaseCallBack() {
							@Override
							public void onSuccess(Response response, String data) {
								Gson gson=new Gson();
								mSharePoints = gson.fromJson(data, com.minenex.minenex.bean.SharePoints.class);
								initCommentDatas();
								HashMap<String, String> hashMap=new HashMap<>();
				    			hashMap.put("标题", articlesBean.title);
				    			hashMap.put("用户名",BaseApplication.account.display_name);
				    			hashMap.put("评论内容", commentText);
				    			MobclickAgent.onEvent(mContext, "评论", hashMap);
				    			TCAgent.onEvent(mContext, "评论", "评论", hashMap);

								TalkingData.setTalkingComments(mContext, "Comments", "评论", BaseApplication.account.uid, articlesBean.id, articlesBean.title, commentText);
								handler.sendEmptyMessage(5);
							}
							@Override
							public void onRequestBefore(Request request) {}
							@Override
							public void onFailure(Request request,IOException e) {
								showCommentFailed(commentText);
							}
							@Override
							public void onError(Response response,int CurrentCode, Exception e) {
								showCommentFailed(commentText);
							}
						});
			}
		}
	}

}
