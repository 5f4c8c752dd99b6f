/*
 * Shows one video article passed in through the launching intent: it fills the header and caption
 * views, loads the article's first section into an embedded player WebView, lists related articles
 * and attachments, and wires the comment, like and share controls. Network replies arrive through
 * BaseCallBack callbacks, and like-state rendering goes through the handler field, where message 3
 * runs CollectMagic and message 6 ends the like animation and shows the coin toast. onCreate must
 * run initViews before any step that touches views. It must also run initWebView before the
 * progress-tracking WebChromeClient is installed, so that client is the one left in place. The
 * lifecycle overrides pause, resume and tear down the WebView so playback stops along with the
 * screen.
 */
package com.minenex.minenex;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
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
import com.minenex.minenex.utils.AnimationHelper;
import com.minenex.minenex.utils.DateUtils;
import com.minenex.minenex.utils.Logger;
import com.minenex.minenex.utils.MyData;
import com.minenex.minenex.utils.ShareByAll;
import com.minenex.minenex.utils.TextJudgeUtils;
import com.minenex.minenex.utils.UrlUtils;
import com.minenex.minenex.view.NoScrollListView;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 视频详情
 */
@SuppressLint({ "InflateParams", "ClickableViewAccessibility" }) 
public class VideoActivity extends BaseActivity implements ListActivityMoreAdapter.ShowImgExplain {

	private RelativeLayout rlayoutIncludeTopTabBack, rlayoutLoading;
	private TextView tvPropagationTv,
			tvDisplayName,tvJbNum,tvVideoContentTitle,tvIncludeTopSource,
			tvNumber, tvTag, tvIncludeTopTitle,tvIncludeTopPublished_at;
	private TextView tvCommentsHeaderNum;
	private ImageView ivIncludeTopImg,ivImgAd, ivSharePengyouquan, ivShareWeibo,
			ivShareWeixin,ivLoading,ivPropagationImg;
	private LinearLayout llayoutIncludeTopParent, llayoutFlowerToLarge;
	private ImageView ivFlowerToLarge;
	private NoScrollListView listViewMore, noScrollListViewAttach;
	private AttachAdapter mAttachAdapter;
	private TextView tvSource;
	private WebView webView;
	private ScrollView scrollView;

	private ListActivityMoreAdapter adapterMore;
	private List<SectionsBean> listContent = new ArrayList<SectionsBean>();
	private List<ArticlesBean> listMore = new ArrayList<ArticlesBean>();
	private List<AttachmentsBean> mListAttachmentsBeans = new ArrayList<AttachmentsBean>();

	// Last progress value seen by the player's progress callback; the next value is compared
	// against it to detect a load that has stalled.
	private int oldProgress = 0;
	private int index = -1;
	// Share popup helper; its popups and the tvShare click are set up at the very end of onCreate,
	// once parentView and the article exist.
	private ShareByAll mShareByAll = new ShareByAll();
	private Animation animation, animation1;
	// Reply from the latest like POST. It stays null until a like is posted from this screen, and
	// only a non-null value allows the flower animation and coin toast.
	private SharePoints mSharePoints;
	// Latest like status from the likes GET; CollectMagic reads it when handler message 3 arrives.
	private Likebeam likebeam;
	private TextView tvLikesNum;
	// Custom layout for the coin toast; tvJbNum lives inside it, so its text must be set before
	// the toast is shown.
	private View toastView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mArticleTypes=BaseApplication.ListName;

		// The launching intent must carry a Serializable ArticlesBean under "item". Without extras
		// or that key, the dereferences below throw.
		Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        articlesBean = (ArticlesBean) bundle.getSerializable("item");
        // Defaults to false when absent; initDataToView uses it to decide whether the number label
        // is shown.
        isHome=bundle.getBoolean("isHome", false);
        BaseApplication.setTracker(articlesBean.slug);
		super.onCreate(savedInstanceState);
        mContext=this;
        ShareSDK.initSDK(this);
        
        // Inflated without a parent and kept in parentView, which the later lookups, popups and
        // share setup anchor to.
        parentView = LayoutInflater.from(this).inflate(R.layout.activity_video, null);
        setContentView(parentView);
		// Views are bound before events and data because every later step writes to the fields
		// filled here.
		initViews();
		initEvents();
		
		initLikeDatas();
		initDatas();
		initWebView();
		
        // Only the first section's media is played. The article must have at least one section
        // that carries media, and its provider string picks which embed page is loaded.
        String id = articlesBean.sections.get(0).media.id;
        String provider = articlesBean.sections.get(0).media.provider;
        Log.i("1234", "id = " + id);
        // A provider other than the two checked here loads nothing into the WebView.
        if (provider.equals("qq")) {
        	// The media id is URL-encoded so characters inside it cannot break the query string.
        	webView.loadUrl("https://v.qq.com/iframe/player.html?vid=" + Uri.encode(id) + "&tiny=0&auto=0");
		} else if (provider.equals("youku")) {
			webView.loadUrl("https://player.youku.com/embed/"+Uri.encode(id));
		}
        
        // Installed after initWebView so it replaces the plain client set there. It hides the
        // loading overlay once progress stalls at a nonzero value or reaches 80.
        webView.setWebChromeClient(new WebChromeClient(){
        	@Override
        	public void onProgressChanged(WebView view, int newProgress) {
        		super.onProgressChanged(view, newProgress);
        		// Java precedence groups this as (same nonzero value twice) or (at least 80). For
        		// example, 30 followed by 30 hides the overlay, 0 followed by 0 does not, and 85
        		// hides it at once.
        		if (newProgress == oldProgress && newProgress != 0 || newProgress >= 80) {
        			rlayoutLoading.setVisibility(View.GONE);
        	         ivLoading.clearAnimation();
				}
        		oldProgress = newProgress;
        	}
        });

		initMoreDatas();
		initDataToView();
		initAttach();
		initCommentViews();
		initCommentPops();
		initCommentEvent();
		mShareByAll.initPops(this);
		mShareByAll.initEvents(tvShare,this,parentView,articlesBean);
	}

	// Callback from ListActivityMoreAdapter, registered in initViews through setShowImgExplain; it
	// centres the explanation popup over the whole screen.
	@Override
	public void mShowImgExplainVoid() {
		mPopImgExplain.showAtLocation(parentView, Gravity.CENTER, 0, 0);
	}

	
	

	@Override
	public void onPause() {
		super.onPause();
		if (webView != null) {
			// pauseTimers pauses JavaScript timers for every WebView in the process, not just this
			// one; onResume calls resumeTimers to undo it.
			webView.pauseTimers();
			if (isFinishing()) {
				// Loading a blank page while the activity is finishing stops the embedded player.
				webView.loadUrl("about:blank");
			}
			// Invoked through reflection, so a WebView lacking that public method is simply
			// skipped.
			callHiddenWebViewMethod("onPause");
		}
	}


	// Shows the attachment list only when the article has attachments. articlesBean.attachments
	// must be non-null because size() is called on it directly.
	private void initAttach() {
		mListAttachmentsBeans = articlesBean.attachments;
		if (mListAttachmentsBeans.size()>0) {
			noScrollListViewAttach.setVisibility(View.VISIBLE);
		}else {
			noScrollListViewAttach.setVisibility(View.GONE);
		}
		mAttachAdapter = new AttachAdapter(articlesBean.author,mListAttachmentsBeans,this);
		noScrollListViewAttach.setAdapter(mAttachAdapter);
		mAttachAdapter.setList(mListAttachmentsBeans);
	}


	
	// Logged-in users go through getLikesData, which then sends the token header; anonymous users
	// query by device id directly.
	private void initLikeDatas() {
		if (BaseApplication.getUserLoginStatues(mContext)) {
			getLikesData();	
		}else{
				// The "_" timestamp makes every request URL unique, and device_id tells the server
				// whose like state to report.
				mOkHttpHelper.get(UrlUtils.all_url + articlesBean.id + "/likes?" + "_="+ System.currentTimeMillis() +"&device_id="+MyData.getDeviceId(deviceId), new BaseCallBack() {
					
					@Override
					public void onSuccess(Response response, String string) {
						if (!TextUtils.isEmpty(string)) {
							Gson gson = new Gson();
							// An empty reply leaves likebeam unchanged and sends no message. A
							// parsed status reaches the views through handler message 3.
							likebeam = gson.fromJson(string, Likebeam.class);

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

	
	// Fetches the like count and liked flag, choosing the request by login state at call time.
	// Anonymous requests pass the device id in the query; logged-in ones send the access token in
	// a header. It is also called after each like POST, so a successful toggle is followed by a
	// fresh status and another handler message 3.
	private void getLikesData() {
		if (!BaseApplication.getUserLoginStatues(mContext)) {
				mOkHttpHelper.get(UrlUtils.all_url + articlesBean.id + "/likes?" + "_="+ System.currentTimeMillis() +"&device_id="+MyData.getDeviceId(deviceId), new BaseCallBack() {
					
					@Override
					public void onSuccess(Response response, String string) {
						if (!TextUtils.isEmpty(string)) {
							Gson gson = new Gson();
							likebeam = gson.fromJson(string, Likebeam.class);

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
			// The header value is the scheme word followed by the account's access token, so
			// BaseApplication.account must be set whenever the login check returns true.
			mHashMap.put("X-Authorization", "MINENEX-TOKEN " + BaseApplication.account.access_token);
			mOkHttpHelper.getAndHeader(UrlUtils.all_url + articlesBean.id + "/likes?" + "_="+ System.currentTimeMillis(), mHashMap,new BaseCallBack() {

				@Override
				public void onSuccess(Response response, String string) {
					if (!TextUtils.isEmpty(string)) {
						Gson gson = new Gson();
						likebeam = gson.fromJson(string, Likebeam.class);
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

	
	// Records one share event, carrying the title, the user's display name and the target
	// platform, in both analytics libraries under the same event name.
	public void mobclickToShare(String platform_name,String displayName) {
		HashMap<String, String> map=new HashMap<String, String>();
		map.put("标题", articlesBean.title);
		map.put("用户名", displayName);
		map.put("分享的平台", platform_name);
		MobclickAgent.onEvent(this, "分享", map);
        TCAgent.onEvent(this, "分享", "分享", map);
	}

	




	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Request code 500 comes from the ad image click made while logged out. If login
		// succeeded, the user goes straight to MyIntegral; otherwise nothing happens.
		case 500:
			if (BaseApplication.getUserLoginStatues(VideoActivity.this)) {
				MyData.TCAgentAndMobclickAgent(mContext, "金币商城图片转化", "标题", articlesBean.slug);
				Intent intent = new Intent(mContext, MyIntegral.class);
                startActivity(intent);
			}
			break;
		default:
			break;
		}
	}


	/**
	 * 初始化点击事件及列表
	 */
	private void initEvents() {
		// Pull-down and pull-up both reload comments. The indicator is closed on a fixed 1200 ms
		// timer rather than when the reply arrives.
		mPullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
				// 下拉刷新操作
				freshFlg = true;
				initCommentDatas();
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
				new Handler() {
					@Override
					public void handleMessage(Message msg) {
						pullToRefreshLayout.loadmoreFinish(0);
					}
				}.sendEmptyMessageDelayed(0, 1200);
			}
		});
		ivImgAd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (BaseApplication.getUserLoginStatues(mContext)) {
					MyData.TCAgentAndMobclickAgent(mContext, "金币商城图片转化", "标题", articlesBean.slug);
					Intent intent = new Intent(mContext, MyIntegral.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(mContext, LoginActivity.class);
					startActivityForResult(intent, 500);
				}
			}
		});
		tvReview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyData.TCAgentAndMobclickAgent(mContext, "评论", "标题", articlesBean.slug);
				// readflg toggles between jumping to the comments and returning. The first tap
				// saves the current offset in mReadY and scrolls past the header, player, caption
				// and count row; for example, heights 400, 600, 120 and 80 give a target of 1200.
				// The next tap scrolls back to the saved offset.
				if (!readflg) {
					mReadY = scrollView.getScrollY();
					scrollView.smoothScrollTo(
							0,
							llayoutIncludeTopParent.getHeight()
									+ webView.getHeight()
									+ tvVideoContentTitle.getHeight()
									+ parentView.findViewById(
											R.id.linea_count_height).getHeight());

					readflg = true;
				} else {
					scrollView.smoothScrollTo(0, mReadY);
					readflg = false;
				}
			}
		});

		// Each share icon hands the whole article to the matching BaseApplication share helper.
		ivShareWeixin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				BaseApplication.shareByWeixin(VideoActivity.this, articlesBean);
			}
		});
		ivShareWeibo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				BaseApplication.shareByWeibo(VideoActivity.this, articlesBean);
			}
		});
		ivSharePengyouquan.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				BaseApplication.shareByPengyouquan(VideoActivity.this, articlesBean);
			}
		});
		rlayoutIncludeTopTabBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		// 点击收藏事件
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Fires on every checked-state change, on and off alike, and each change posts to
				// the likes endpoint. Login state picks whether the token or the device id
				// identifies the user.
				if (!BaseApplication.getUserLoginStatues(mContext)) {
					CollectLoveNoLogin();
				} else {
					CollectLoveByLogin();
				}
			}

		});
		
		listViewMore.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				HashMap<String, String> map = new HashMap<String, String>();
				// position indexes listMore, the same list the adapter displays, so the two stay
				// in step as long as listMore is only changed alongside adapterMore.setList.
				map.put("标题", listMore.get(position).slug);
				MobclickAgent.onEvent(VideoActivity.this, "更多", map);
		        TCAgent.onEvent(VideoActivity.this, "更多", "更多", map);
		        MobclickAgent.onEvent(VideoActivity.this, "标题", map);
                TCAgent.onEvent(VideoActivity.this, "标题", "标题", map);

				BaseApplication.setListViewItemClick(listMore.get(position), VideoActivity.this);
			}
		});
	}

	// Posts a like as the logged-in user. The body map carries a single entry whose key and value
	// are both empty, and the token travels in the header.
	private void CollectLoveByLogin() {
		HashMap<String, String> mHashMapHeader = new HashMap<String, String>();
		mHashMapHeader.put("X-Authorization", "MINENEX-TOKEN " + BaseApplication.account.access_token);
		
		HashMap<String, Object> mHashMap = new HashMap<String, Object>();
		mHashMap.put("", "");
		
		mOkHttpHelper.postJsonAndHeader(UrlUtils.all_url + articlesBean.id + "/likes", mHashMap, mHashMapHeader, new BaseCallBack() {
			
			@Override
			public void onSuccess(Response response, String string) {
				Logger.i("jktag===618===CollectLoveByLogin", "===checkbox====" + string);
				Gson gson = new Gson();
				// The reply is stored in mSharePoints before the status is refreshed, so the
				// CollectMagic run triggered by the refresh sees it and plays the animation.
				mSharePoints = gson.fromJson(string, SharePoints.class);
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

	
	// Anonymous like; the device id goes in the JSON body under deviceId instead of a token
	// header.
	private void CollectLoveNoLogin() {
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("deviceId", MyData.getDeviceId(deviceId));
		mOkHttpHelper.postJson(UrlUtils.all_url + articlesBean.id+"/likes", hashMap, new BaseCallBack() {
			
			@Override
			public void onSuccess(Response response, String string) {
				Logger.i("jktag===618===CollectLoveNoLogin", "=====checkbox====" + string);
				
				Gson gson = new Gson();
				mSharePoints = gson.fromJson(string, SharePoints.class);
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

	// Renders like state from likebeam and does nothing until a status with a non-empty liked
	// string has arrived. A count of "0" blanks the label, and any other non-empty count is shown
	// after two spaces, so "12" becomes "  12".
	private void CollectMagic() {
		if (likebeam != null && !TextJudgeUtils.isEmpty(likebeam.liked)){
			if (likebeam.likes.equals("0")) {
				tvCommentLikes.setText("");
			}else if(!TextJudgeUtils.isEmpty(likebeam.likes)){
				tvCommentLikes.setText("  " + likebeam.likes);
			}
			
			// liked is compared as text, so only the exact string "true" selects the heart.
			if ("true".equals(likebeam.liked)) {
				checkBox.setSelected(true);
				// 激活星星图
				MyData.TCAgentAndMobclickAgent(mContext, "收藏", "标题", articlesBean.slug);
				// The flower animation and coin toast follow only a like made on this screen, when
				// mSharePoints is set; a status loaded at startup only selects the heart.
				if(mSharePoints!=null){
					llayoutFlowerToLarge.setVisibility(View.VISIBLE);
					
					// Scales the flower from 1x to 3x around its centre while fading it from
					// opaque to transparent, with both sharing the set's 500 ms duration. Message
					// 6 is sent after the same 500 ms so the overlay is hidden when the animation
					// ends.
					animation = new ScaleAnimation(1, 3, 1, 3, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
					animation1 = new AlphaAnimation(1, 0);
					AnimationSet set = new AnimationSet(true);
					set.addAnimation(animation);
					set.addAnimation(animation1);
					set.setDuration(500);
					ivFlowerToLarge.startAnimation(set);
					handler.sendEmptyMessageDelayed(6, 500);
				}
			}else {
				// setSelected changes only the drawn state, not the checked state, so it does not
				// fire the checkBox change listener again.
				checkBox.setSelected(false);
			}
		}
	}
	
	// Same rendering as CollectMagic, except that a POST reply in mSharePoints takes precedence.
	// Its boolean liked drives the heart and animation directly, and the count label is left alone
	// in that branch. The method falls back to likebeam only when mSharePoints is null.
	private void CollectMagicByNoLogin() {
		if (mSharePoints != null){
			
			if (mSharePoints.liked) {
				checkBox.setSelected(true);
				// 激活星星图
				MyData.TCAgentAndMobclickAgent(mContext, "收藏", "标题", articlesBean.slug);
				llayoutFlowerToLarge.setVisibility(View.VISIBLE);
				
				animation = new ScaleAnimation(1, 3, 1, 3, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
				animation1 = new AlphaAnimation(1, 0);
				AnimationSet set = new AnimationSet(true);
				set.addAnimation(animation);
				set.addAnimation(animation1);
				set.setDuration(500);
				ivFlowerToLarge.startAnimation(set);
				handler.sendEmptyMessageDelayed(6, 500);
			}else {
				checkBox.setSelected(false);
			}
		}else if (likebeam != null && likebeam.liked != null){
			
			if (likebeam.likes.equals("0")) {
				tvCommentLikes.setText("");
			}else if(!TextJudgeUtils.isEmpty(likebeam.likes)){
				tvCommentLikes.setText("  " + likebeam.likes);
			}
			
			if ("true".equals(likebeam.liked)) {
				checkBox.setSelected(true);
				// 激活星星图
				MyData.TCAgentAndMobclickAgent(mContext, "收藏", "标题", articlesBean.slug);
				if(mSharePoints!=null){
					llayoutFlowerToLarge.setVisibility(View.VISIBLE);
					
					animation = new ScaleAnimation(1, 3, 1, 3, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
					animation1 = new AlphaAnimation(1, 0);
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
	
    // URL history for the WebView's back key; index 0 is treated as the page currently shown.
    private List<String> mHistory = new ArrayList<String>();
    
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Sent after each non-empty likes GET reply; both login states render through
			// CollectMagic.
			case 3:
				if (BaseApplication.getUserLoginStatues(mContext)) {
					CollectMagic();
				}else {
					CollectMagic();
				}
				break;
			// When points were awarded, shows the coin toast and scrolls to the comment header one
			// second later. With no points, the scroll runs as soon as the posted runnable is
			// reached.
			case 4:
				if (mSharePoints != null && mSharePoints.getPoints() != 0) {
					tvJbNum.setText("金币数量＋" + mSharePoints.getPoints());
					Toast toast = new Toast(VideoActivity.this);
					toast.setDuration(Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.setView(toastView);
					toast.show();
					scrollView.postDelayed(new Runnable() {
			            @Override
			            public void run() {
			            	// The target is the header height plus the player height plus the
			            	// comment header's bottom edge within its parent, for example 400 +
			            	// 600 + 150 = 1150.
			            	scrollView.smoothScrollTo(0, llayoutIncludeTopParent.getHeight() + webView.getHeight()+tvCommentsHeaderNum.getBottom());
			            }
					}, 1000);
				}else {
					scrollView.post(new Runnable() {
						@Override
						public void run() {
							scrollView.smoothScrollTo(0, llayoutIncludeTopParent.getHeight() + webView.getHeight()+tvCommentsHeaderNum.getBottom());
						}
					});
				}
				break;
			// Arrives 500 ms after the flower animation starts. It clears the animation, then
			// shows the same coin toast as case 4 when the points are nonzero.
			case 6:
				llayoutFlowerToLarge.setVisibility(View.GONE);
				ivFlowerToLarge.clearAnimation();
				if (mSharePoints != null && mSharePoints.getPoints() != 0) {
					tvJbNum.setText("金币数量＋" + mSharePoints.getPoints());
					Toast toast = new Toast(VideoActivity.this);
					toast.setDuration(Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.setView(toastView);
					toast.show();
				}
				break;

			}
		};
	};
	
    @Override
	protected void onResume() {
		// Comments are reloaded on every resume, including the first one right after onCreate.
		initCommentDatas();
		super.onResume();
		if (webView != null) {
			// Restores the process-wide WebView timers that onPause paused.
			webView.resumeTimers();
			callHiddenWebViewMethod("onResume");
		}
		// Page-view record holding the page name, the title when present, nowtime as the start and
		// the current time as the end; it is sent to the monitor agent on every resume.
		Map<String, String> fangpageInfo = new HashMap<String, String>();
		fangpageInfo.put("PN", "VideoActivity");

		if (articlesBean.title != null) {
			fangpageInfo.put("CT", articlesBean.title);
		}
		fangpageInfo.put("PST", nowtime);
		fangpageInfo.put("PET", "" + System.currentTimeMillis());
		LorvatecMonitorAgent.getInstance().pageInfo(this, fangpageInfo);
	}
	
	private void initDatas() {
				// Style "0" leaves listContent empty; any other style copies every section in
				// order. style must be non-null.
				if (!articlesBean.style.equals("0")) {
					listContent.clear();
					listContent.addAll(articlesBean.sections);
				}
	}

	private void initMoreDatas() {
		// Appends related articles to listMore without clearing it; onCreate is the caller within
		// this class, so the list starts out empty.
		mOkHttpHelper.get(UrlUtils.all_url + articlesBean.id + "/related", new BaseCallBack() {
			@Override
			public void onSuccess(Response response, String string) {
				if (!TextUtils.isEmpty(string)) {
					// A reply lacking the text "articles" returns before setList, while an empty
					// reply still calls setList with the unchanged list.
					if (!string.contains("articles")) {
						return;
					}
					Gson gson = new Gson();
					HomeRc homeRc=gson.fromJson(string, HomeRc.class);
					listMore.addAll(homeRc.articles);
				}
				adapterMore.setList(listMore);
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

	@SuppressLint("SimpleDateFormat")
	private void initDataToView() {
		tvIncludeTopTitle.setText(articlesBean.title);
		// The source label keeps its layout text when there is no author or the display name is
		// blank.
		if (articlesBean.author != null&&!articlesBean.author.display_name.trim().equals("")) {
			tvIncludeTopSource.setText(articlesBean.author.display_name);	
		}
		//文章来源
		if (articlesBean.credit!=null&&!articlesBean.credit.trim().equals("")) {
			tvSource.setVisibility(View.VISIBLE);
			tvSource.setText("文章来源:" + articlesBean.credit);
			// The label shows credit, but the click passes via to SourceActivity under the key
			// articleSource.
			tvSource.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(mContext, SourceActivity.class);
					intent.putExtra("articleSource", articlesBean.via);
					startActivity(intent);
				}
			});
		}else{
			tvSource.setVisibility(View.GONE);
		}
		if (articlesBean.author != null) {
			tvDisplayName.setText("编辑：" + articlesBean.author.display_name);
		}
		if (articlesBean.categories != null && articlesBean.categories.size() > 0) {
			// Only the first category feeds the tag, and the number label is shown only when the
			// screen was opened with isHome set.
			if (isHome) {
				tvNumber.setVisibility(View.VISIBLE);
			}else {
				tvNumber.setVisibility(View.GONE);
			}
			BaseApplication.setTagAndNum(null, tvNumber, tvTag, articlesBean.flag, articlesBean.categories.get(0),true,this);
		}
		String date = articlesBean.published_at;
		tvIncludeTopPublished_at.setText(DateUtils.get_RelativeTimeSpanString(date));
		if (articlesBean.histogram != null) {
			// histogram is split on commas and its second field is decoded into the propagation
			// image, so a value with no comma throws here.
			String path[] = articlesBean.histogram.split(",");
			Bitmap bm = BaseApplication.convertStringToIcon(path[1]);
			ivPropagationImg.setImageBitmap(bm);
			ivPropagationImg.setVisibility(View.VISIBLE);
			tvPropagationTv.setVisibility(View.VISIBLE);
		}else {
			ivPropagationImg.setVisibility(View.GONE);
			tvPropagationTv.setVisibility(View.GONE);
		}
		ivIncludeTopImg.setVisibility(View.VISIBLE);
		
		tvVideoContentTitle.setText(articlesBean.description);
		// The thumbnail loads into the header image, showing f_bg while loading and on error;
		// thumbnail must be non-null.
		Glide.with(mContext).load(articlesBean.thumbnail.path)
				.placeholder(R.drawable.f_bg).error(R.drawable.f_bg)
				.centerCrop().into(ivIncludeTopImg);
	}
	private void initViews() {
		mPullToRefreshLayout= (PullToRefreshLayout) parentView.findViewById(R.id.outer_refresh_view);
		llayoutFlowerToLarge = (LinearLayout) findViewById(R.id.llayout_include_flower_to_large);
		ivFlowerToLarge = (ImageView) findViewById(R.id.iv_include_flower_to_large);
		
		toastView = LayoutInflater.from(this).inflate(R.layout.toast_jb, null);
		
		// tvJbNum belongs to the toast layout, not to the activity layout.
		tvJbNum = (TextView) toastView.findViewById(R.id.tv_toast_jb_num);
		
		tvNumber = (TextView) parentView.findViewById(R.id.tv_include_detail_top_num);
		tvTag = (TextView) parentView.findViewById(R.id.tv_include_detail_top_tag);
		listViewMore = (NoScrollListView) findViewById(R.id.listView_include_detail_more);
		listViewComment = (NoScrollListView) findViewById(R.id.listView_include_detail_discuss);
		listViewNewest= (NoScrollListView) findViewById(R.id.listView_newest_discuss);
		tiphot=findViewById(R.id.tip_hot_comment);
		newest_sofa=findViewById(R.id.include_newest_sofa);
		noScrollListViewAttach = (NoScrollListView) parentView.findViewById(R.id.nsl_include_detail_buttom2);
		tvSource =(TextView) parentView.findViewById(R.id.tv_include_detail_buttom2_source);
		ivImgAd = (ImageView) findViewById(R.id.iv_include_detail_buttom2_ad);
		// Picks one of two ad images by the parity of the current millisecond time; for example, a
		// time ending in 4 is even and shows ad1.
		long times=System.currentTimeMillis()%2;
		if (times==0) {
			ivImgAd.setImageResource(R.drawable.ad1);
		}else{
			ivImgAd.setImageResource(R.drawable.ad2);
		}
		// The lists, and below them the WebView, are made non-focusable so they do not take focus
		// when filled, which would make the ScrollView jump to them.
		noScrollListViewAttach.setFocusable(false);
		listViewMore.setFocusable(false);
		listViewComment.setFocusable(false);
		listViewNewest.setFocusable(false);

		rlayoutTabTop = (RelativeLayout) findViewById(R.id.rlayout_include_detail_top_tab);
		llayoutIncludeTopParent = (LinearLayout) findViewById(R.id.llayout_include_detail_top_parent);
		rlayoutIncludeTopTabBack = (RelativeLayout) findViewById(R.id.rlayout_include_detail_back);
		scrollView = (ScrollView) findViewById(R.id.sv_PullToRefesh_activity_video);
		
		ivIncludeTopImg = (ImageView) findViewById(R.id.iv_include_detail_top_img);
		tvIncludeTopTitle = (TextView) findViewById(R.id.tv_include_detail_top_title);
		tvIncludeTopPublished_at = (TextView) findViewById(R.id.tv_include_detail_top_time);
		tvIncludeTopSource = (TextView) findViewById(R.id.tv_include_detail_top_source);
		
		tvVideoContentTitle = (TextView) findViewById(R.id.tv_activity_video_content_title);
		webView = (WebView) findViewById(R.id.wv_activity_video);
		webView.setFocusable(false);
		rlayoutLoading = (RelativeLayout) findViewById(R.id.rlayout_pop_loading);
		ivLoading = (ImageView) findViewById(R.id.iv_pop_loading_img);
		// Started from a posted runnable so the rotation begins once the view is attached to the
		// window.
		ivLoading.post(new Runnable() {
			@Override
			public void run() {
				ivLoading.startAnimation(AnimationHelper.getRotateAnimation());
			}
		});
		ivSharePengyouquan = (ImageView) findViewById(R.id.iv_include_detail_share_pengyouquan);
		ivShareWeibo = (ImageView) findViewById(R.id.iv_include_detail_share_weibo);
		ivShareWeixin = (ImageView) findViewById(R.id.iv_include_detail_share_weixin);

		tvDisplayName = (TextView) findViewById(R.id.tv_include_detail_buttom_displayname);
		ivPropagationImg = (ImageView) findViewById(R.id.tv_include_detail_top_img_propagation);
		tvPropagationTv = (TextView) findViewById(R.id.tv_include_detail_top_propagartion_tv);

		tvCommentsHeaderNum=(TextView) findViewById(R.id.tv_include_detail_comment_header);
		
		tvCommentLikes=(TextView) findViewById(R.id.tv_activity_list_likes_number);
		tvCommentTabNum=(TextView) findViewById(R.id.tv_activity_list_comment_number);
		
		tvReview=(TextView) findViewById(R.id.tv_activity_list_review);
		tvShare=(TextView) findViewById(R.id.tv_activity_list_foot_share);
		etEdit=(TextView) findViewById(R.id.et_activity_list_foot_edit);
		checkBox=(CheckBox) findViewById(R.id.cb_activity_list_heart);
		// tvLikesNum is looked up from the same id as tvCommentLikes, so both fields refer to the
		// same view.
		tvLikesNum = (TextView) findViewById(R.id.tv_activity_list_likes_number);
		
		scrollView.smoothScrollTo(0, 0);

		//评论的adapter
		
		mAdapterComment=new ListActivityCommentAdapter(listhotComment, mContext);
		// The comment adapters are bound to the comment lists held by the base class, so reloading
		// comments updates these two lists.
		listViewComment.setAdapter(mAdapterComment);
		mAdapterNewest=new ListActivityNewestAdapter(mListCommentsBeans, mContext);
		listViewNewest.setAdapter(mAdapterNewest);
		// 初始化更多的listview

		adapterMore = new ListActivityMoreAdapter(listMore, this);
		// adapterMore reports explanation taps back through mShowImgExplainVoid.
		adapterMore.setShowImgExplain(this);
		listViewMore.setAdapter(adapterMore);
		
	}


	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		WebSettings settings = webView.getSettings();
		
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// This plain client is replaced in onCreate by the progress-tracking one.
		webView.setWebChromeClient(new WebChromeClient());
		settings.setAllowFileAccess(false);
		
		// Colour 0 is fully transparent, so the layout behind the WebView shows until the player
		// draws.
		webView.setBackgroundColor(0);
		// 返回键时按本地记录的历史回退
		webView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean r=false;
				// Consumes the back key only when the WebView can go back and mHistory holds at
				// least two URLs. The head entry is dropped and the new head is reloaded, so [c,
				// b, a] becomes [b, a] and loads b. Otherwise it returns false and the activity
				// handles back.
				if ((keyCode == KeyEvent.KEYCODE_BACK)) {
					if (mHistory != null && webView.canGoBack()
							&& mHistory.size() > 1) {
						mHistory.remove(0);
						webView.loadUrl(mHistory.get(0));
						r=true;
					}
				}
				return r;
			}
		});
	}
	// Calls a public no-argument WebView method by name through reflection. Any lookup or
	// invocation failure is ignored, so the call has no effect in that case.
	private void callHiddenWebViewMethod(String name) {
		if (webView != null) {
			try {
				Method method = WebView.class.getMethod(name);
				method.invoke(webView);
			} catch (Exception e) {

			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// The WebView is detached from its parent before destroy so the view hierarchy no longer
		// holds it when it is released; the base class finishes teardown afterwards.
		if (webView != null) {
			if (webView.getParent() instanceof ViewGroup) {
				((ViewGroup) webView.getParent()).removeView(webView);
			}
			webView.destroy();
		}
		super.onDestroy();
		
	}
}
