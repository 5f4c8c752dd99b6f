/*
 * Drives a quiz-style article screen: it shows the article header, one list row per quiz section,
 * and related articles, attachments and comments below them. Each answer reported by the row
 * adapter is coloured right or wrong in place. Once the callback has fired as many times as there
 * are rows, the score is posted and the server's result is shown with share icons. A like toggle
 * posts to the likes endpoint, re-reads the like count, and plays a flower animation and coin
 * toast when points came back. Network callbacks pass their parsed data to the shared Handler by
 * message code, and that Handler does the view work.
 */
package com.minenex.minenex;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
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

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bumptech.glide.Glide;
import com.lorvatec.monitor.LorvatecMonitorAgent;
import com.google.gson.Gson;
import com.minenex.app.R;
import com.minenex.minenex.adpter.AttachAdapter;
import com.minenex.minenex.adpter.ListActivityCommentAdapter;
import com.minenex.minenex.adpter.ListActivityMoreAdapter;
import com.minenex.minenex.adpter.ListActivityNewestAdapter;
import com.minenex.minenex.adpter.QuizActivityAdapter;
import com.minenex.minenex.adpter.QuizActivityItemAdapter;
import com.minenex.minenex.bean.ArticlesBean;
import com.minenex.minenex.bean.AttachmentsBean;
import com.minenex.minenex.bean.HomeRc;
import com.minenex.minenex.bean.Likebeam;
import com.minenex.minenex.bean.ResultBean;
import com.minenex.minenex.bean.SectionsBean;
import com.minenex.minenex.bean.SharePoints;
import com.minenex.minenex.http.BaseCallBack;
import com.minenex.minenex.http.OkHttpHelper;
import com.minenex.minenex.pullrefresh.PullToRefreshLayout;
import com.minenex.minenex.utils.DateUtils;
import com.minenex.minenex.utils.Logger;
import com.minenex.minenex.utils.MyData;
import com.minenex.minenex.utils.ShareByAll;
import com.minenex.minenex.utils.TalkingData;
import com.minenex.minenex.utils.UrlUtils;
import com.minenex.minenex.view.NoScrollGridView;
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

/**
 * Serves as the click listener for all eight share icons through onClick. It also implements
 * ShowImgExplain so the related-articles adapter can ask it to show the image explanation popup.
 */
@SuppressLint({"InflateParams", "ClickableViewAccessibility"})
public class QuizActivity extends BaseActivity implements View.OnClickListener, ListActivityMoreAdapter.ShowImgExplain {

	private ScrollView scrollView;
	private NoScrollListView noScrollListView;
	private NoScrollListView noScrollLvMore;
	private QuizActivityAdapter adapter;
	private ListActivityMoreAdapter adapterMore;
	// Holds the article's sections, one per quiz question, in the same order as the rows of
	// noScrollListView; getData relies on row index i and list index i naming the same question.
	private List<SectionsBean> listHomeRcs = new ArrayList<>();
	// Related articles fetched from the /related endpoint; items are appended, so this list grows
	// with each successful response.
	private List<ArticlesBean> listMore = new ArrayList<>();
	private List<AttachmentsBean> mListAttachmentsBeans = new ArrayList<>();
	private NoScrollListView noScrollListViewAttach;
	private TextView tvPublished_at, tvTitle, tvDescription, tvTag, tvNumber,tvIncludeTopSource;
	private ImageView ivImg, ivImgAd;
	private RelativeLayout rlayoutBack;
	private TextView tvDispalyName, tvSource,tvJbNum;
	private TextView tvCommentsHeaderNum;
	private LinearLayout llayoutHead;
	private RelativeLayout mRlayoutShare,mRlayoutResultShare;
	private ImageView ivSharePengyouquan, ivShareWeibo, ivShareWeixin,mIvResultShareWechatMoments,mIvResultShareWechat,
			mIvResultShareWeiBo,mIvResultShareQQ,mIvResultShareQQZone;
	private ShareByAll mShareByAll = new ShareByAll();
	private ImageView ivPropagationImg;
	private TextView tvPropagationTv;
	private AttachAdapter mAttachAdapter;
	private LinearLayout llLayout,llayoutFlowerToLarge;
	private ImageView ivFlowerToLarge,ivResultImg;
	private TextView tvResultTilte,tvResultContext;
	// Counts getData callbacks, one per answered question; the score is submitted when it equals
	// the number of quiz rows.
	private int count = 0;
	// Number of answers judged correct so far; it is sent as "correct" in the score request.
	private int correntCount = 0;
	private Animation animation,animation1;
	// Set from the quiz result in handler case 0 and read by the shareResult methods, which fall
	// back to the article's own title and thumbnail while these are still null.
	private String mResultImageUrl,mResultTitle;
	// Assigned only from the like POST responses, so it stays null until the user toggles the like
	// in this session; when non-null it enables the flower animation and the coin toast.
	private SharePoints mSharePoints;
	// Inflated once in initView and reused by every coin toast; tvJbNum is a child of this view,
	// so setting its text before show() changes what the toast displays.
	private View toastView;
	// Latest like state from a GET on the article's likes endpoint; CollectMagic reads its likes
	// count and liked flag.
	private Likebeam likebeam;
	private OkHttpHelper mOkHttpHelper;
	
	
	// Called by the row adapter when an option is picked, with the question index, the option
	// index and that option's is_correct flag as strings. It recolours that question's options,
	// disables them, scrolls on, and posts the score once every row has answered.
	private QuizActivityItemAdapter.QuizActivityItemAdapterInterface quizAdapterInterface = new QuizActivityItemAdapter.QuizActivityItemAdapterInterface() {
		
		@SuppressLint("InflateParams")
		@Override
		public void getData(String qi,final String qj,final String is_correct) {
			// Both indices arrive as strings and are parsed here, so a non-numeric value throws
			// NumberFormatException before any view changes.
			int quizj = Integer.parseInt(qj);
			int quizi = Integer.parseInt(qi);
			for (int i = 0; i < noScrollListView.getChildCount(); i++) {
				LinearLayout view = (LinearLayout) noScrollListView
						.getChildAt(i);

				NoScrollGridView gridView = (NoScrollGridView) view
						.findViewById(R.id.gv_activity_text_item_tupian);
				// Only the row whose position equals the answered question index is recoloured;
				// every other row keeps its current state.
				if (quizi==i) {
					for (int j = 0; j < gridView.getChildCount(); j++) {
						LinearLayout llLayout = (LinearLayout) gridView
								.getChildAt(j);
						
						CheckBox cb;
						ImageView iv;
						// An option with a media value that is non-null and neither "null" nor
						// empty is drawn with the picture layout, so its check box and background
						// come from those ids; otherwise the text layout's ids are used.
						if (listHomeRcs.get(i).options.get(j).media != null
								&& !(listHomeRcs.get(i).options.get(j).media
										.equals("null"))
								&& !(listHomeRcs.get(i).options.get(j).media
										.equals(""))) {
							cb = (CheckBox) llLayout
									.findViewById(R.id.cb_activity_text_item_tupian_item_btn);
							 iv = (ImageView) llLayout
									.findViewById(R.id.iv_activity_text_item_tupian_item_bg);
						} else {
							cb = (CheckBox) llLayout
									.findViewById(R.id.cb_activity_text_item_wenzi_btn);
							 iv = (ImageView) llLayout
									.findViewById(R.id.iv_activity_text_item_wenzi_item_bg);
						}
						// The picked option turns green and scores a point only when it is
						// checked, flagged "1" and is the option reported. For example qi "1", qj
						// "2", is_correct "1" makes option 2 of row 1 green and raises
						// correntCount by one.
						if (cb.isChecked() && "1".equals(is_correct)
								&& quizj == j) {
							iv.setBackgroundResource(R.color.color88F078);
							correntCount++;
						} else if (cb.isChecked()
								&& (("0".equals(is_correct) && quizj == j) || is_correct == null||"null".equals(is_correct))) {
							iv.setBackgroundResource(R.color.colorFF5757);
						} else if ("1".equals(listHomeRcs.get(i).options.get(j).is_correct)) {
							iv.setBackgroundResource(R.color.color88F078);
						}
						// Disabling both the check box and its container stops the same question
						// from being answered again and calling getData a second time.
						cb.setEnabled(false);
						llLayout.setEnabled(false);
					}
					// When this is not the last row, the next row's top plus the header height is
					// scrolled to after 500 ms. For example, with the header 300 px high and row 2
					// at top 800, answering row 1 scrolls to 1100.
					if(quizi<noScrollListView.getChildCount()-1){
					    final View view2 = noScrollListView.getChildAt(quizi + 1);
					    noScrollListView.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								scrollView.smoothScrollTo(0, view2.getTop()+llayoutHead.getHeight());
							}
						}, 500);
					}else{
						// For the last row there is no next row, so the view scrolls to this row's
						// bottom plus the header height, bringing the result footer toward view.
						final View view2 = noScrollListView.getChildAt(quizi);
						noScrollListView.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								scrollView.smoothScrollTo(0, view2.getBottom()+llayoutHead.getHeight());
							}
						}, 500);
					}
				}
			}
			// The count rises once per callback, not once per distinct row. With three rows, the
			// third answer makes count equal 3, which triggers the submission below exactly once.
			count++;
			if (count==noScrollListView.getChildCount()) {
				 HashMap<String, Object> mHashMap = new HashMap<>();
				 mHashMap.put("correct", ""+correntCount);
				 mHashMap.put("total", ""+count);
				 // The score goes to quiz/ followed by the id of the section just answered, with
				 // both numbers sent as strings. For example, 2 right out of 3 sends correct "2"
				 // and total "3".
				 mOkHttpHelper.postJsonAndHeaderQuiz(UrlUtils.all_url2+"quiz/"+listHomeRcs.get(quizi).id, mHashMap, null, new BaseCallBack() {
					
					@Override
					public void onSuccess(Response response, String data) {
						// An empty body is dropped, so no result is shown. A non-empty one goes to
						// the handler, which was built on the main thread as a field of the
						// activity, so the result views are changed on that thread.
						if(!TextUtils.isEmpty(data)){
							Message msg = new Message();
							msg.obj = data;
							msg.what = 0;
							handler.sendMessage(msg);
						}
					}
					
					@Override
					public void onRequestBefore(Request request) {
						
					}
					
					// Failure and error are ignored; count has already passed the row total, so
					// the score is not sent again and the result area stays hidden.
					@Override
					public void onFailure(Request response, IOException exception) {
						
					}
					
					@Override
					public void onError(Response response, int code, Exception exception) {
						
					}
				});
			}
		}
	};
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		@SuppressLint("NewApi")
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				String data = (String) msg.obj;
				Gson gson = new Gson();
				// Parses the raw result JSON; the checks below assume that a non-null resultBean
				// also has a non-null result field.
				ResultBean resultBean = gson.fromJson(data, ResultBean.class);
				// The footer and the result share bar become visible before any field is checked,
				// so they appear even when the result carries no image, caption or title.
				llLayout.setVisibility(View.VISIBLE);
                mRlayoutResultShare.setVisibility(View.VISIBLE);
				if(resultBean!=null){
					// Each of media, caption and title is shown only when it is non-null and
					// neither empty nor the text "null"; a missing field leaves its view hidden.
					if(resultBean.result.media!=null&&!resultBean.result.media.equals("")&&!resultBean.result.media.equals("null")){
						Glide.with(QuizActivity.this).load(resultBean.result.media.image.path).placeholder(R.drawable.f_bg).error(R.drawable.f_bg).into(ivResultImg);
						ivResultImg.setVisibility(View.VISIBLE);
						// Keeps the result image path so the share methods can attach it in place
						// of the article thumbnail.
						mResultImageUrl = resultBean.result.media.image.path;
					}
				}
				if(resultBean!=null){
					if(resultBean.result.caption!=null&&!resultBean.result.caption.equals("")&&!resultBean.result.caption.equals("null")){
						tvResultContext.setText(""+resultBean.result.caption);
						tvResultContext.setVisibility(View.VISIBLE);
					}
				}
				if(resultBean!=null){
					if(resultBean.result.title!=null&&!resultBean.result.title.equals("")&&!resultBean.result.title.equals("null")){
						tvResultTilte.setText(""+resultBean.result.title);
						tvResultTilte.setVisibility(View.VISIBLE);
						// Keeps the result title for the share texts; this is the only place it is
						// set.
						mResultTitle = resultBean.result.title;
					}
				}
				break;
			
				// Sent after every like GET succeeds; both branches run CollectMagic, so login
				// state makes no difference here.
				case 3:
					if(BaseApplication.getUserLoginStatues(mContext)){
						CollectMagic();
					}else{
						CollectMagic();
					}
					break;
				// With non-zero points, the coin toast shows centred and the scroll runs after
				// 1000 ms, and the break inside the if skips the immediate scroll below. With no
				// points, only the scroll runs, on the next frame.
				case 5:
					//金钱数量加
					if(mSharePoints!=null&&mSharePoints.getPoints()!=0){
						tvJbNum.setText("金币数量+"+mSharePoints.getPoints());
						Toast toast = new Toast(QuizActivity.this);
				        toast.setDuration(Toast.LENGTH_SHORT);  
				        toast.setGravity(Gravity.CENTER, 0, 0);  
				        toast.setView(toastView);  
				        toast.show();  
				        scrollView.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								if(llLayout.getVisibility()==View.VISIBLE){
									// The target sums the footer height (only when it is visible),
									// the comment header's top, the quiz list height, the back bar
									// height and the header height, so a hidden footer adds
									// nothing.
									scrollView.smoothScrollTo(0, llLayout.getHeight()+tvCommentsHeaderNum.getTop()+noScrollListView.getHeight()+rlayoutBack.getHeight()+llayoutHead.getHeight());
								}else{
									scrollView.smoothScrollTo(0, tvCommentsHeaderNum.getTop()+noScrollListView.getHeight()+rlayoutBack.getHeight()+llayoutHead.getHeight());
								}
							}
						}, 1000);
				        break;
					}
					scrollView.post(new Runnable() {
						@Override
						public void run() {
							if(llLayout.getVisibility()==View.VISIBLE){
								scrollView.smoothScrollTo(0, llLayout.getHeight()+tvCommentsHeaderNum.getTop()+noScrollListView.getHeight()+rlayoutBack.getHeight()+llayoutHead.getHeight());
							}else{
								scrollView.smoothScrollTo(0, tvCommentsHeaderNum.getTop()+noScrollListView.getHeight()+rlayoutBack.getHeight()+llayoutHead.getHeight());
							}
						}
					});
					break;
				// Sent 500 ms after the flower animation starts, matching its duration; it hides
				// the overlay and clears the animation so the image does not stay scaled up.
				case 6:
					llayoutFlowerToLarge.setVisibility(View.GONE);
					ivFlowerToLarge.clearAnimation();
					// The coin toast is skipped when no points object exists or its points are
					// zero.
					if(mSharePoints!=null&&mSharePoints.getPoints()!=0){
						tvJbNum.setText("金币数量＋"+mSharePoints.getPoints());
						Toast toast = new Toast(QuizActivity.this);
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
	
	// Applies likebeam to the bottom bar: the like count text, the heart's selected state and,
	// when liked, an analytics event. It does nothing when likebeam or its liked field is null.
	private void CollectMagic(){
		  if (likebeam != null&&likebeam.liked!=null) {
				// A count of "0" clears the label; any other count is shown after two spaces, for
				// example "  12".
				if (likebeam.likes.equals("0")) {
					tvCommentLikes.setText("");
				} else {
					tvCommentLikes.setText("  "+likebeam.likes);
				}
				if ("true".equals(likebeam.liked)) {
					checkBox.setSelected(true);
					MyData.TCAgentAndMobclickAgent(mContext, "收藏", "标题", articlesBean.slug);
					// The animation only plays after a like POST in this session has set
					// mSharePoints, so opening an already-liked article selects the heart without
					// animating.
					if(mSharePoints!=null){
						llayoutFlowerToLarge.setVisibility(View.VISIBLE);
						 // Scales the flower from 1x to 3x around its own centre while fading from
						 // opaque to clear, both over the set's 500 ms.
						 animation = new ScaleAnimation(
						    	       1.0f, 3f, 1.0f,3f,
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
				} else {
					checkBox.setSelected(false);
				}
		    	} 
	}
	
	// Prefers mSharePoints.liked from the last POST when present and only then falls back to the
	// likebeam logic; in that first branch the animation runs whenever liked is true.
	private void CollectMagicByNoLogin(){
    	  if (mSharePoints!=null) {
				if (mSharePoints.liked) {
				    checkBox.setSelected(true);
				    MyData.TCAgentAndMobclickAgent(mContext, "收藏", "标题", articlesBean.slug);
					llayoutFlowerToLarge.setVisibility(View.VISIBLE);
					 animation = new ScaleAnimation(
					    	       1.0f, 3f, 1.0f,3f,
					    	        Animation.RELATIVE_TO_SELF, 0.5f,
					    	        Animation.RELATIVE_TO_SELF, 0.5f);
					    	      animation1 = new AlphaAnimation(1.0f, 0.0f);
					    	    
					    	       AnimationSet set = new AnimationSet(true);
					    	      
					    	       set.addAnimation(animation);
					    	       set.addAnimation(animation1);
					    	       set.setDuration(500);
					    	       
					    	       ivFlowerToLarge.startAnimation(set);
					    	       handler.sendEmptyMessageDelayed(6, 500);
				} else {
					checkBox.setSelected(false);
				}
    		  }else{
    			  if (likebeam != null&&likebeam.liked!=null) {
    					if (likebeam.likes.equals("0")) {
    						tvCommentLikes.setText("");
    					} else {
    						tvCommentLikes.setText("  "+likebeam.likes);
    					}
    					if ("true".equals(likebeam.liked)) {
    						checkBox.setSelected(true);
    						MyData.TCAgentAndMobclickAgent(mContext, "收藏", "标题", articlesBean.slug);
    						if(mSharePoints!=null){
    							llayoutFlowerToLarge.setVisibility(View.VISIBLE);
    							 animation = new ScaleAnimation(
    							    	       1.0f, 3f, 1.0f,3f,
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
    					} else {
    						checkBox.setSelected(false);
    					}
    			    	} 
    		  }
    	    
      }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The extras are read before super.onCreate. The bundle must exist and hold a Serializable
		// ArticlesBean under "item", or the slug lookup below throws.
		mArticleTypes = BaseApplication.ListName;
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		articlesBean = (ArticlesBean) bundle.getSerializable("item");
		isHome = bundle.getBoolean("isHome", false);
		BaseApplication.setTracker(articlesBean.slug);
		super.onCreate(savedInstanceState);
		mContext = this;
		 // The share library is initialised before any share dialog can be built by the click
		 // handlers.
		 ShareSDK.initSDK(this);//分享
		// 加载XML文件
		parentView = LayoutInflater.from(this).inflate(R.layout.activity_text,
				null);
		setContentView(parentView);
		// 获得OkHttpHelper实例
		mOkHttpHelper = OkHttpHelper.getInstance();
		// initView must run first, because every later step looks up views or adapters it creates;
		// initDatas, for example, fills the adapter made there.
		initView();

		initDataToView();

		initEvents();
		initLikeDatas();
		initDatas();
	
		initMoreDatas();
		initAttach();
		// 评论
		initCommentViews();
		initCommentPops();
		initCommentEvent();
		// 分享
		mShareByAll.initPops(this);
		mShareByAll.initEvents(tvShare, this, parentView, articlesBean);
	}

	// Called by the related-articles adapter; shows the image explanation popup centred over the
	// whole layout.
	@Override
	public void mShowImgExplainVoid() {
		mPopImgExplain.showAtLocation(parentView, Gravity.CENTER, 0, 0);
	}

	// Binds the article's attachments to their list and hides the list when there are none;
	// attachments must not be null, since size() is called on it.
	private void initAttach() {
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
	}
    // Logged-in users go through getLikesData, which adds the token header. Guests fetch the likes
    // with the device id, and either way a non-empty reply leads to handler code 3.
    private void initLikeDatas(){
	if (BaseApplication.getUserLoginStatues(mContext)) {
		getLikesData();
		
	} else {
		// The "_" parameter carries the current time, so every request URL is different.
		mOkHttpHelper.get(UrlUtils.all_url + articlesBean.id
				+ "/likes?_=" + System.currentTimeMillis()
				+ "&device_id=" + MyData.getDeviceId(deviceId),new BaseCallBack() {
					
					@Override
					public void onSuccess(Response response, String data) {
						if(!TextUtils.isEmpty(data)){
							Gson gson = new Gson();
							 likebeam = gson.fromJson(data, Likebeam.class);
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
    // Re-reads the like state after a toggle: guests are identified by device id, logged-in users
    // by the token header. A non-empty reply replaces likebeam and sends code 3 so CollectMagic
    // redraws.
    private void getLikesData(){
    	if(!BaseApplication.getUserLoginStatues(mContext)){
    		mOkHttpHelper.get(UrlUtils.all_url + articlesBean.id
    				+ "/likes?_=" + System.currentTimeMillis()
    				+ "&device_id=" + MyData.getDeviceId(deviceId),new BaseCallBack() {
    					
    					@Override
    					public void onSuccess(Response response, String data) {
    						if(!TextUtils.isEmpty(data)){
    							Gson gson = new Gson();
    							 likebeam = gson.fromJson(data, Likebeam.class);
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
    	}else{
    		HashMap<String, String> mHashMap = new HashMap<>();
    		// The header value is the fixed prefix "MINENEX-TOKEN " followed by the stored access
    		// token, so BaseApplication.account must be set whenever login status is true.
    		mHashMap.put("X-Authorization","MINENEX-TOKEN "+ BaseApplication.account.access_token);
    		mOkHttpHelper.getAndHeader(UrlUtils.all_url + articlesBean.id
    				+ "/likes?_=" + System.currentTimeMillis(),mHashMap, new BaseCallBack() {
    					
    					@Override
    					public void onSuccess(Response response, String data) {
    						if(!TextUtils.isEmpty(data)){
    							Gson gson = new Gson();
    							 likebeam = gson.fromJson(data, Likebeam.class);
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


	// Mob-Clicked
	public void mobclickToShare(String name, String displayName) {
		// Sends one share event to both analytics agents, carrying the article title, the user's
		// display name (or a not-logged-in label) and the platform name.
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
		// Code 500 is the request code used when the ad image opened the login screen, so a
		// successful login goes straight on to the points page.
		case 500:// 从登录返回
			if (BaseApplication.getUserLoginStatues(this)) {// 判断是否登录
				MyData.TCAgentAndMobclickAgent(this, "金币商城图片转化", "标题", articlesBean.slug);
				Intent intent = new Intent(this, MyIntegral.class);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	private void initEvents() {

		// Pull-down and pull-up both reload the comments. Each closes its indicator after a fixed
		// 1200 ms, whether or not the reload has finished.
		mPullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
				freshFlg = true;
				initCommentDatas();
				new Handler() {
					@Override
					public void handleMessage(Message msg) {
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

		// Logged-in users go to the points page at once; guests go to login with request code 500
		// and continue in onActivityResult.
		ivImgAd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (BaseApplication.getUserLoginStatues(QuizActivity.this)) {// 判断是否登录
					MyData.TCAgentAndMobclickAgent(QuizActivity.this,
							"金币商城图片转化", "标题", articlesBean.slug);
					Intent intent = new Intent(QuizActivity.this,
							MyIntegral.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(QuizActivity.this,
							LoginActivity.class);
					startActivityForResult(intent, 500);
				}

			}
		});

		tvReview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyData.TCAgentAndMobclickAgent(QuizActivity.this, "评论", "标题", articlesBean.slug);
				// The first tap saves the current scroll position and jumps to the comments by
				// summing the heights of the header, quiz list, description, footer and count row.
				// The next tap returns to the saved position, and readflg tracks which tap is
				// next.
				if (!readflg) {
					mReadY = scrollView.getScrollY();
					scrollView.smoothScrollTo(
							0,
							llayoutHead.getHeight() + noScrollListView.getHeight()
							+ tvDescription.getHeight() + 
							llLayout.getHeight()+parentView.findViewById(R.id.linea_count_height).getHeight());
					readflg = true;
				} else {
					scrollView.smoothScrollTo(0, mReadY);
					readflg = false;
				}
			}
		});

		rlayoutBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Every check change, on or off, sends a like POST, so the server's response rather than
		// the box state decides the final heart state.
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (!BaseApplication.getUserLoginStatues(mContext)) {
					CollectLoveNoLogin();
				} else {
					CollectLoveByLogin();
				}
			}
		});
		// Records the tapped related article's slug under two event names in both analytics
		// agents, then opens it through BaseApplication.
		noScrollLvMore.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// 更多
				HashMap<String, String> hashMap2 = new HashMap<String, String>();
				hashMap2.put("标题", listMore.get(position).slug);
				MobclickAgent.onEvent(QuizActivity.this, "更多", hashMap2);
				TCAgent.onEvent(QuizActivity.this, "更多", "更多", hashMap2);
				// mobclick+tcagent
				MobclickAgent.onEvent(QuizActivity.this, "标题", hashMap2);
				TCAgent.onEvent(QuizActivity.this, "标题", "标题", hashMap2);
				// mobclick+tcagent
				BaseApplication.setListViewItemClick(listMore.get(position),
						QuizActivity.this);
			}
		});

	}

	// 收藏（已登录）
	private void CollectLoveByLogin() {
		// Posts the like with the token header. The response is parsed into mSharePoints before
		// getLikesData runs, so the redraw that follows sees the points and plays the animation.
		HashMap<String, String> mHashMapHeader = new HashMap<>();
		mHashMapHeader.put("X-Authorization", "MINENEX-TOKEN " + BaseApplication.account.access_token);
		HashMap<String, Object> mHashMap = new HashMap<>();
		mHashMap.put("", "");
		mOkHttpHelper.postJsonAndHeader(UrlUtils.all_url + articlesBean.id + "/likes",
				mHashMap, mHashMapHeader,new BaseCallBack() {
					
					@Override
					public void onSuccess(Response response, String data) {
						Logger.i("jktag===618===CollectLoveByLogin", "===checkbox====" + data);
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

	// 收藏（未登录）
	private void CollectLoveNoLogin() {
		// Posts the like for a guest, identified by the device id in the JSON body; the response
		// handling is the same as in the logged-in path.
		HashMap<String, Object> hashMap = new HashMap<>();
		hashMap.put("deviceId", MyData.getDeviceId(deviceId));
		mOkHttpHelper.postJson(UrlUtils.all_url + articlesBean.id + "/likes", hashMap,
				new BaseCallBack() {
					
					@Override
					public void onSuccess(Response response, String data) {
						Logger.i("jktag===618===CollectLoveNoLogin", "=====checkbox====" + data);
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

	// Fills the header and footer from the article: editor name, source, tag and number, relative
	// time, histogram image, description, title and thumbnail.
	private void initDataToView() {
		if (articlesBean.author != null) {
			tvDispalyName.setText("编辑：" + articlesBean.author.display_name);
		}
		// The top source label is set only when the trimmed display name is non-empty; otherwise
		// it keeps its layout text.
		if (articlesBean.author != null
				&& !articlesBean.author.display_name.trim().equals("")) {
			tvIncludeTopSource.setText(articlesBean.author.display_name);
		}
		// A non-blank credit shows the source line, and tapping it opens SourceActivity with the
		// article's via value. A blank or null credit hides the line.
		if (articlesBean.credit != null
				&& !articlesBean.credit.trim().equals("")) {
			tvSource.setVisibility(View.VISIBLE);
			tvSource.setText("文章来源:" + articlesBean.credit);
			tvSource.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(QuizActivity.this,
							SourceActivity.class);
					intent.putExtra("articleSource", articlesBean.via);
					startActivity(intent);
				}
			});
		}else{
			tvSource.setVisibility(View.GONE);
		}

		// Only the first category is passed to the tag helper, and the number label is visible
		// only when the screen was opened from the home page.
		if (articlesBean.categories != null
				&& articlesBean.categories.size() > 0) {
			if (isHome) {
				tvNumber.setVisibility(View.VISIBLE); // 主页visible，其他gone
			} else {
				tvNumber.setVisibility(View.GONE); // 主页visible，其他gone
			}
			BaseApplication.setTagAndNum(null, tvNumber, tvTag,
					articlesBean.flag, articlesBean.categories.get(0), true,
					this);
		}
		String date = articlesBean.published_at;
		tvPublished_at.setText(DateUtils.get_RelativeTimeSpanString(date));
		// 传播曲线图
		if (articlesBean.histogram != null) {
			// The histogram is split on commas and only the second field is turned into a bitmap,
			// so a non-null histogram must contain at least one comma.
			String[] path = articlesBean.histogram.split(",");
			Bitmap bm = BaseApplication.convertStringToIcon(path[1]);
			ivPropagationImg.setImageBitmap(bm);
			ivPropagationImg.setVisibility(View.VISIBLE);
			tvPropagationTv.setVisibility(View.VISIBLE);

		} else {
			ivPropagationImg.setVisibility(View.GONE);
			tvPropagationTv.setVisibility(View.GONE);
		}
		tvDescription.setText(articlesBean.description);
		tvTitle.setText(articlesBean.title);
		// The thumbnail must be non-null; the placeholder image is shown while loading and again
		// if the load fails.
		Glide.with(QuizActivity.this).load(articlesBean.thumbnail.path)
				.placeholder(R.drawable.f_bg) // 此时显示占位图
				.error(R.drawable.f_bg) // 若URL失败，显示失败图
				.centerCrop().into(ivImg);
	}

	@Override
	protected void onResume() {
		// Besides resuming both analytics agents, the comments are reloaded on every resume, so
		// returning from another screen refreshes them.
		super.onResume();
		MobclickAgent.onPageStart(BaseApplication.QuizName);
		MobclickAgent.onResume(this);
		TCAgent.onResume(this);
		initCommentDatas();
		// 易观页面统计
		Map<String, String> fangpageInfo = new HashMap<String, String>();
		fangpageInfo.put("PN", "QuizActivity");
		if (null != articlesBean.title) {
			fangpageInfo.put("CT", articlesBean.title);
		}
		// The page start time comes from nowtime and the end time is the current time in
		// milliseconds as a string.
		fangpageInfo.put("PST", nowtime);
		fangpageInfo.put("PET", "" + System.currentTimeMillis());// 获取当前系统时间
		LorvatecMonitorAgent.getInstance().pageInfo(this, fangpageInfo);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(BaseApplication.QuizName);
		MobclickAgent.onPause(this);
		TCAgent.onPause(this);
	}

	// Fetches related articles; the reply is parsed only if it contains the text "articles", and
	// the new items are appended to listMore before the adapter is refreshed.
	private void initMoreDatas() {
		Log.i("1234", "url = "+UrlUtils.all_url + articlesBean.id
				+ "/related");
		mOkHttpHelper.get(UrlUtils.all_url + articlesBean.id
				+ "/related",new BaseCallBack() {
					
					@Override
					public void onSuccess(Response response, String data) {
						if(!TextUtils.isEmpty(data)){
							if (data.contains("articles")) {
								Gson gson = new Gson();
								HomeRc homeRc = gson.fromJson(data, HomeRc.class);
								listMore.addAll(homeRc.articles);
								adapterMore.setList(listMore);
							}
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

	// Clearing first means a second call replaces the sections rather than duplicating them;
	// sections must not be null.
	private void initDatas() {
		listHomeRcs.clear();
		listHomeRcs.addAll(articlesBean.sections);
		adapter.setList(listHomeRcs);
	}

	// Looks up every view, picks the ad image, wires the share icons to onClick, and creates the
	// four list adapters, which share the backing lists held in fields.
	private void initView() {
		mPullToRefreshLayout = (PullToRefreshLayout) parentView
				.findViewById(R.id.outer_refresh_view);
		llayoutFlowerToLarge = (LinearLayout) findViewById(R.id.llayout_include_flower_to_large);
		ivFlowerToLarge = (ImageView) findViewById(R.id.iv_include_flower_to_large);
		// The coin toast view is inflated without a parent so it can be handed to each new Toast.
		toastView = LayoutInflater.from(this).inflate(R.layout.toast_jb, null);  
		tvJbNum = (TextView) toastView.findViewById(R.id.tv_toast_jb_num);
		tvNumber = (TextView) parentView.findViewById(R.id.tv_include_detail_top_num);
		tvTag = (TextView) parentView.findViewById(R.id.tv_include_detail_top_tag);
		noScrollListView = (NoScrollListView) findViewById(R.id.listview_activity_text);
		listViewComment = (NoScrollListView) findViewById(R.id.listView_include_detail_discuss);
		listViewNewest = (NoScrollListView) findViewById(R.id.listView_newest_discuss);
		tiphot = findViewById(R.id.tip_hot_comment);
		newest_sofa = findViewById(R.id.include_newest_sofa);
		noScrollLvMore = (NoScrollListView) findViewById(R.id.listView_include_detail_more);
		noScrollListViewAttach = (NoScrollListView) parentView.findViewById(R.id.nsl_include_detail_buttom2);
		tvSource = (TextView) parentView.findViewById(R.id.tv_include_detail_buttom2_source);
		ivImgAd = (ImageView) findViewById(R.id.iv_include_detail_buttom2_ad);
		// The ad image depends on the parity of the current time in milliseconds: an even value
		// shows ad1 and an odd value shows ad2.
		if (System.currentTimeMillis() % 2 == 0) {
			ivImgAd.setImageResource(R.drawable.ad1);
		} else {
			ivImgAd.setImageResource(R.drawable.ad2);
		}
		// The lists sit inside a ScrollView; making them non-focusable keeps them from taking
		// focus, which would make the ScrollView jump to them as they fill.
		noScrollListViewAttach.setFocusable(false);
		noScrollListView.setFocusable(false);
		listViewComment.setFocusable(false);
		noScrollLvMore.setFocusable(false);
		listViewNewest.setFocusable(false);
		scrollView = (ScrollView) findViewById(R.id.sv_acrivity_text);
		// Starts the page at the top.
		scrollView.smoothScrollTo(0, 0);
		llayoutHead = (LinearLayout) findViewById(R.id.llayout_include_detail_top_parent);
		tvPublished_at = (TextView) findViewById(R.id.tv_include_detail_top_time);
		tvTitle = (TextView) findViewById(R.id.tv_include_detail_top_title);
		tvDescription = (TextView) findViewById(R.id.tv_activity_text_description);
		ivImg = (ImageView) findViewById(R.id.iv_include_detail_top_img);
		llLayout = (LinearLayout) findViewById(R.id.llayout_activity_text_footer);
		ivResultImg = (ImageView) findViewById(R.id.iv_activity_text_result_img);
		tvResultTilte = (TextView) findViewById(R.id.tv_activity_text_result_title);
		tvResultContext = (TextView) findViewById(R.id.tv_activity_text_result_context);
		rlayoutBack = (RelativeLayout) findViewById(R.id.rlayout_include_detail_back);
		rlayoutTabTop = (RelativeLayout) findViewById(R.id.rlayout_include_detail_top_tab);
		tvReview = (TextView) findViewById(R.id.tv_activity_list_review);
		tvDispalyName = (TextView) findViewById(R.id.tv_include_detail_buttom_displayname);
		ivPropagationImg = (ImageView) findViewById(R.id.tv_include_detail_top_img_propagation);
		tvPropagationTv = (TextView) findViewById(R.id.tv_include_detail_top_propagartion_tv);
		mRlayoutShare = (RelativeLayout) findViewById(R.id.rlayout_include_detail_share);
		mRlayoutShare.setVisibility(View.GONE);
		ivSharePengyouquan = (ImageView) findViewById(R.id.iv_include_detail_share_pengyouquan);
		ivSharePengyouquan.setOnClickListener(this);
		ivShareWeibo = (ImageView) findViewById(R.id.iv_include_detail_share_weibo);
		ivShareWeibo.setOnClickListener(this);
		ivShareWeixin = (ImageView) findViewById(R.id.iv_include_detail_share_weixin);
		ivShareWeixin.setOnClickListener(this);
		// 评论
		checkBox = (CheckBox) findViewById(R.id.cb_activity_list_heart);
		tvShare = (TextView) findViewById(R.id.tv_activity_list_foot_share);
		etEdit = (TextView) findViewById(R.id.et_activity_list_foot_edit);
		tvCommentTabNum = (TextView) findViewById(R.id.tv_activity_list_comment_number);
		tvCommentLikes = (TextView) findViewById(R.id.tv_activity_list_likes_number);
		tvCommentsHeaderNum = (TextView) findViewById(R.id.tv_include_detail_comment_header);
		tvIncludeTopSource = (TextView) findViewById(R.id.tv_include_detail_top_source);
		
		mRlayoutResultShare= (RelativeLayout) findViewById(R.id.rlayout_activity_text_result_share);
		
		mIvResultShareWechatMoments = (ImageView) findViewById(R.id.iv_activity_text_result_share_pengyouquan);
		mIvResultShareWechatMoments.setOnClickListener(this);
		mIvResultShareWechat = (ImageView) findViewById(R.id.iv_activity_text_result_share_weixin);
		mIvResultShareWechat.setOnClickListener(this);
		mIvResultShareWeiBo = (ImageView) findViewById(R.id.iv_activity_text_result_share_weibo);
		mIvResultShareWeiBo.setOnClickListener(this);
		mIvResultShareQQ = (ImageView) findViewById(R.id.iv_activity_text_result_share_qq);
		mIvResultShareQQ.setOnClickListener(this);
		mIvResultShareQQZone = (ImageView) findViewById(R.id.iv_activity_text_result_share_qq_zone);
		mIvResultShareQQZone.setOnClickListener(this);
		
		// The quiz adapter gets quizAdapterInterface, which is how answers reach getData.
		adapter = new QuizActivityAdapter(listHomeRcs, this,quizAdapterInterface);
		noScrollListView.setAdapter(adapter);

		mAdapterComment = new ListActivityCommentAdapter(listhotComment, this);
		listViewComment.setAdapter(mAdapterComment);
		mAdapterNewest = new ListActivityNewestAdapter(mListCommentsBeans,
				mContext);
		listViewNewest.setAdapter(mAdapterNewest);

		adapterMore = new ListActivityMoreAdapter(listMore, this);
		adapterMore.setShowImgExplain(this);
		noScrollLvMore.setAdapter(adapterMore);
	}

	@Override
	public void onClick(View v) {
		// The five result_share ids send the quiz result. The three detail_share ids share the
		// article itself through BaseApplication helpers.
		switch (v.getId()) {
		case R.id.iv_activity_text_result_share_qq_zone:
			shareResultQQZone();
			break;
		case R.id.iv_activity_text_result_share_weixin:
			shareResultWeChat();
			break;
		case R.id.iv_activity_text_result_share_pengyouquan:
			shareResultWeChatMoment();
			break;
		case R.id.iv_activity_text_result_share_qq:
			shareResultQQ();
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
	// Shares to Weibo as text. With a result the text is the article title, "我的测试结果：[", the result
	// title, "] ", the short URL and the source tag; without a result the bracketed part is left
	// out.
	private void shareResultWeiBo() {
		OnekeyShare oks = new OnekeyShare();
		oks.setPlatform(SinaWeibo.NAME);
		String url = articlesBean.short_url;
		if (mResultTitle != null) {
			oks.setText(articlesBean.title + "我的测试结果：[" + mResultTitle
					+ "] " + url + " (来源:@示例网)");
		} else {
			oks.setText(articlesBean.title + " " + url + " (来源:@示例网)");
			}
		// GIF URLs are never attached. The result image takes priority, and the thumbnail is used
		// only when there is no result image, so a GIF result image means the share carries no
		// picture.
		if (mResultImageUrl!=null) {
			if(!mResultImageUrl.contains(".gif")){
			oks.setImageUrl(""+mResultImageUrl);
			}
		}else{
			if(!articlesBean.thumbnail.path.contains(".gif")){
				oks.setImageUrl(""+articlesBean.thumbnail.path);
				}
		}

		oks.setSilent(false);
		oks.setCallback(new PlatformActionListener() {

			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				Log.i("123", "onError = " + arg2.getMessage());
			}

			@Override
			public void onComplete(Platform arg0, int arg1,
					HashMap<String, Object> arg2) {
				Log.i("123", "onComplete = " + arg1);
				// A completed share requests gold for the article, then logs the share with the
				// display name when an account with a uid exists, or with an empty name and a
				// not-logged-in label otherwise.
				BaseApplication.shareGetGold(QuizActivity.this, articlesBean);
				if (BaseApplication.account != null
						&& BaseApplication.account.uid != null) {
					TalkingData.setTalkingShare(QuizActivity.this, "Share",
							"分享", BaseApplication.account.display_name,
							articlesBean.id, articlesBean.title, "微博");
					mobclickToShare("微博",
							BaseApplication.account.display_name);
				} else {
					TalkingData.setTalkingShare(QuizActivity.this, "Share",
							"分享", "", articlesBean.id, articlesBean.title,
							"微博");
					mobclickToShare("微博", "没有登录");
				}
			}

			@Override
			public void onCancel(Platform arg0, int arg1) {
				Log.i("123", "onCancel = " + arg1);
			}
		});

		oks.show(this);
	}
	// Shares a link to WeChat: the result title becomes the card title, or the article slug before
	// a result exists, and the link is the short URL.
	private void shareResultWeChat() {
		OnekeyShare oks = new OnekeyShare();
		oks.setPlatform(Wechat.NAME);
		if (mResultTitle != null) {
			oks.setTitle("" + mResultTitle);
		} else {
			oks.setTitle(articlesBean.slug);
		}
		if (mResultImageUrl!=null) {
			if(!mResultImageUrl.contains(".gif")){
			oks.setImageUrl(""+mResultImageUrl);
			}
		}else{
			if(!articlesBean.thumbnail.path.contains(".gif")){
				oks.setImageUrl(""+articlesBean.thumbnail.path);
				}
		}
		oks.setUrl(articlesBean.short_url);
		oks.setSilent(false);
		oks.setCallback(new PlatformActionListener() {

			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				Log.i("123", "onError = " + arg2.getMessage());
			}

			@Override
			public void onComplete(Platform arg0, int arg1,
					HashMap<String, Object> arg2) {
				Log.i("123", "onComplete = " + arg1);
				BaseApplication.shareGetGold(QuizActivity.this, articlesBean);
				if (BaseApplication.account != null
						&& BaseApplication.account.uid != null) {
					TalkingData.setTalkingShare(QuizActivity.this, "Share",
							"分享", BaseApplication.account.display_name,
							articlesBean.id, articlesBean.title, "微信");
					mobclickToShare("微信", BaseApplication.account.display_name);
				} else {
					TalkingData.setTalkingShare(QuizActivity.this, "Share",
							"分享", "", articlesBean.id, articlesBean.title,
							"微信");
					mobclickToShare("微信", "没有登录");
				}
			}

			@Override
			public void onCancel(Platform arg0, int arg1) {
				Log.i("123", "onCancel = " + arg1);
			}
		});
		oks.show(this);
	}
	// Same as the WeChat share except that it targets Moments and logs under the Moments label.
	private void shareResultWeChatMoment() {
		OnekeyShare oks = new OnekeyShare();
		oks.setPlatform(WechatMoments.NAME);
		if (mResultTitle != null) {
			oks.setTitle("" + mResultTitle);
		} else {
			oks.setTitle(articlesBean.slug);
		}
		if (mResultImageUrl!=null) {
			if(!mResultImageUrl.contains(".gif")){
			oks.setImageUrl(""+mResultImageUrl);
			}
		}else{
			if(!articlesBean.thumbnail.path.contains(".gif")){
				oks.setImageUrl(""+articlesBean.thumbnail.path);
				}
		}
		oks.setUrl(articlesBean.short_url);
		oks.setSilent(false);
		oks.setCallback(new PlatformActionListener() {

			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				Log.i("123", "onError = " + arg2.getMessage());
			}

			@Override
			public void onComplete(Platform arg0, int arg1,
					HashMap<String, Object> arg2) {
				Log.i("123", "onComplete = " + arg1);
				BaseApplication.shareGetGold(QuizActivity.this, articlesBean);
				if (BaseApplication.account != null
						&& BaseApplication.account.uid != null) {
					TalkingData.setTalkingShare(QuizActivity.this, "Share",
							"分享", BaseApplication.account.display_name,
							articlesBean.id, articlesBean.title, "朋友圈");
					mobclickToShare("朋友圈", BaseApplication.account.display_name);
				} else {
					TalkingData.setTalkingShare(QuizActivity.this, "Share",
							"分享", "", articlesBean.id, articlesBean.title,
							"朋友圈");
					mobclickToShare("朋友圈", "没有登录");
				}
			}

			@Override
			public void onCancel(Platform arg0, int arg1) {
				Log.i("123", "onCancel = " + arg1);
			}
		});
		oks.show(this);
	}
	// Shares to QQ with the article title linked to the short URL. The result title goes in as
	// text only when a result exists, and the site name comes from another module's app_name
	// string.
	private void shareResultQQ() {
		OnekeyShare oks = new OnekeyShare();
		oks.setPlatform(QQ.NAME);
		// 标题
		oks.setTitle(articlesBean.title);
		// 分享文本
		if (mResultTitle != null) {
			oks.setText("我的测试结果：" + mResultTitle);
		}
		
		if (mResultImageUrl!=null) {
			if(!mResultImageUrl.contains(".gif")){
			oks.setImageUrl(""+mResultImageUrl);
			}
		}else{
			if(!articlesBean.thumbnail.path.contains(".gif")){
			oks.setImageUrl(articlesBean.thumbnail.path);
			}
		}

		oks.setTitleUrl(articlesBean.short_url);
		oks.setSilent(false);
		// site是分享此内容的网站名称
		oks.setSite(getString(com.cjj.R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://www.news.example");
		oks.setCallback(new PlatformActionListener() {

			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				Log.i("123", "onError = " + arg2.getMessage());
			}

			@Override
			public void onComplete(Platform arg0, int arg1,
					HashMap<String, Object> arg2) {
				Log.i("123", "onComplete = " + arg1);
				BaseApplication.shareGetGold(QuizActivity.this, articlesBean);
				if (BaseApplication.account != null
						&& BaseApplication.account.uid != null) {
					TalkingData.setTalkingShare(QuizActivity.this, "Share",
							"分享", BaseApplication.account.display_name,
							articlesBean.id, articlesBean.title, "QQ");
					mobclickToShare("QQ", BaseApplication.account.display_name);
				} else {
					TalkingData.setTalkingShare(QuizActivity.this, "Share",
							"分享", "", articlesBean.id, articlesBean.title,
							"QQ");
					mobclickToShare("QQ", "没有登录");
				}
			}

			@Override
			public void onCancel(Platform arg0, int arg1) {
				Log.i("123", "onCancel = " + arg1);
			}
		});
		oks.show(this);
	}
	// Same content as the QQ share, sent to QZone and logged under the QZone label.
	private void shareResultQQZone() {
		OnekeyShare oks = new OnekeyShare();
		oks.setPlatform(QZone.NAME);
		// 标题
		oks.setTitle(articlesBean.title);
		// 分享文本
		if (mResultTitle != null) {
			oks.setText("我的测试结果：" + mResultTitle);
		}
		
		if (mResultImageUrl!=null) {
			if(!mResultImageUrl.contains(".gif")){
			oks.setImageUrl(""+mResultImageUrl);
			}
		}else{
			if(!articlesBean.thumbnail.path.contains(".gif")){
			oks.setImageUrl(articlesBean.thumbnail.path);
			}
		}

		oks.setTitleUrl(articlesBean.short_url);
		oks.setSilent(false);
		// site是分享此内容的网站名称
		oks.setSite(getString(com.cjj.R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://www.news.example");
		oks.setCallback(new PlatformActionListener() {

			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				Log.i("123", "onError = " + arg2.getMessage());
			}

			@Override
			public void onComplete(Platform arg0, int arg1,
					HashMap<String, Object> arg2) {
				Log.i("123", "onComplete = " + arg1);
				BaseApplication.shareGetGold(QuizActivity.this, articlesBean);
				if (BaseApplication.account != null
						&& BaseApplication.account.uid != null) {
					TalkingData.setTalkingShare(QuizActivity.this, "Share",
							"分享", BaseApplication.account.display_name,
							articlesBean.id, articlesBean.title, "QZone");
					mobclickToShare("QZone", BaseApplication.account.display_name);
				} else {
					TalkingData.setTalkingShare(QuizActivity.this, "Share",
							"分享", "", articlesBean.id, articlesBean.title,
							"QZone");
					mobclickToShare("QZone", "没有登录");
				}
			}

			@Override
			public void onCancel(Platform arg0, int arg1) {
				Log.i("123", "onCancel = " + arg1);
			}
		});
		oks.show(this);
	}
	
	// The three plain article shares delegate entirely to BaseApplication, passing this activity
	// and the article.
	private void shareWeChat() {
		BaseApplication.shareByWeixin(this, articlesBean);
	}
	private void shareWeiBo() {
		BaseApplication.shareByWeibo(this, articlesBean);
	}
	private void shareWeChatMoment() {
		BaseApplication.shareByPengyouquan(this, articlesBean);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
