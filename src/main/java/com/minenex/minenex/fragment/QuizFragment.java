/*
 * Shows one quiz article, picked from the cached home list by the "position" argument, and handles
 * its likes, comments, related articles, attachments and sharing. QuizActivityAdapter renders the
 * quiz sections and reports each answer through quizAdapterInterface. That callback colours the
 * options, counts right answers and, once every section is answered, posts the score so the result
 * footer can be shown. OkHttp callbacks hand their results to `handler` by message code (0 result,
 * 1 comment lists, 4 like state, 5 after a comment post, 6 end of the flower animation), and view
 * work is done there. lazyLoad runs the whole setup once, and a touch listener on the scroll view
 * slides the top tab bar out of view or back in.
 */
package com.minenex.minenex.fragment;

import android.animation.Animator;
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
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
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
import com.minenex.minenex.adpter.QuizActivityAdapter;
import com.minenex.minenex.adpter.QuizActivityItemAdapter;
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
 * Implements AnimatorListener so that the end of a tab-bar slide can clear mIsAnim, and
 * OnClickListener to handle the six share icons bound in initView.
 */
@SuppressLint({"InflateParams", "ClickableViewAccessibility"})
public class QuizFragment extends BaseFragment implements Animator.AnimatorListener,
		android.view.View.OnClickListener {

	// Adapter for the quiz sections; it holds the same listHomeRcs instance, so that list is
	// refilled in place rather than replaced.
	private QuizActivityAdapter adapter;
	// Parsed from the replies to like and comment posts; a non-zero getPoints() triggers the gold
	// toast, and a non-null value enables the flower animation.
	private SharePoints mSharePoints;
	// Article at index `position` of the cached list; almost every method dereferences it, so
	// lazyLoad depends on GsonForArticles having found it.
	private ArticlesBean articlesBean;

	private Context mContext;
	// Index into the cached article list, taken from the fragment arguments.
	private int position;

	private RelativeLayout mRlayoutShare;
	private ImageView ivSharePengyouquan;
	private ImageView ivShareWeibo;
	private ImageView ivShareWeixin;
	// From the "isHome" argument; it only decides whether tvNumber is visible in initDataToView.
	private boolean isHome;
	private OkHttpHelper mOkHttpHelper;
	private TextView tvShare;
	// Latest like state from a likes GET; read by CollectMagic and CollectMagicByNoLogin.
	private Likebeam likebeam;
	private TextView etEditbase;
	private CheckBox cbLikes;
	private Animation animation;
	private Animation animation1;
	private TextView tvTitle;
	private TextView tvDescription;
	private TextView tvReview;
	private ImageView ivImg;
	private LinearLayout llLayout;
	private TextView tvResultContext;
	private TextView tvResultTilte;
	private ImageView ivResultImg;
	private TextView tvCommentsNum;
	private TextView tvCommentsHeaderNum;
	private ImageView ivImgAd;

	private LinearLayout llayoutHead;
	private RelativeLayout rlayoutTabTop;
	private RelativeLayout rlayoutBack;
	private TextView tvLikesNum;
	private TextView tvPublished_at;
	private TextView tvDispalyName;

	private ScrollView scrollView;

	private RelativeLayout mRlayoutResultShare;
	private ImageView mIvResultShareWechat;
	private ImageView mIvResultShareWechatMoments;
	private ImageView mIvResultShareWeiBo;

	// -1 means the next comment goes to the article; any other value is an index into
	// listhotComment or listComment, chosen by isFromWhichList.
	private int mPosition = -1;

	// Quiz sections of the article; getData indexes it by section and option to read each option's
	// media and is_correct.
	private List<SectionsBean> listHomeRcs = new ArrayList<SectionsBean>();
	private List<ArticlesBean> listMore = new ArrayList<ArticlesBean>();
	// Newest comments, built up page by page in initCommentDatas and shared with adapterNewest.
	private List<CommentsBean> listComment = new ArrayList<CommentsBean>();
	// Most popular comments, cleared and refetched by initHotComment and shared with
	// adapterComment.
	private List<CommentsBean> listhotComment = new ArrayList<CommentsBean>();
	private List<AttachmentsBean> mListAttachmentsBeans = new ArrayList<AttachmentsBean>();


	private int index = -1;
	
	// Number of answers reported through getData; when it reaches the quiz row count, the score is
	// posted.
	private int count;
	// Number of selected options confirmed correct; it is sent as "correct" with the score.
	private int correntCount;

	@SuppressLint("InflateParams")
	private QuizActivityItemAdapter.QuizActivityItemAdapterInterface quizAdapterInterface = new QuizActivityItemAdapter.QuizActivityItemAdapterInterface() {
		
		@Override
		public void getData(String qi, String qj, String is_correct) {
			// Both indices arrive as strings and are parsed here; a non-numeric value throws
			// NumberFormatException.
			int quizj = Integer.parseInt(qj);
			int quizi = Integer.parseInt(qi);
			
			// Child views are matched to sections by their index, so this relies on each section
			// row being a child of the list, in section order.
			for (int i = 0; i < noScrollListView.getChildCount(); i++) {
				LinearLayout llayout = (LinearLayout) noScrollListView.getChildAt(i);
				
				NoScrollGridView gridView = (NoScrollGridView) llayout.findViewById(R.id.gv_activity_text_item_tupian);
				
				if (quizi == i) {
					for (int j = 0; j < gridView.getChildCount(); j++) {
						LinearLayout llLayout2 = (LinearLayout) gridView.getChildAt(j);
						CheckBox cb;
						ImageView iv;
						// An option whose media is null, the text "null" or empty uses the
						// text-option view ids; any other option uses the image-option ids.
						if (listHomeRcs.get(i).options.get(j).media == null || 
								listHomeRcs.get(i).options.get(j).media.equals("null") || 
								listHomeRcs.get(i).options.get(j).media.equals("")) {
							cb = (CheckBox) llLayout2.findViewById(R.id.cb_activity_text_item_wenzi_btn);
							iv = (ImageView) llLayout2.findViewById(R.id.iv_activity_text_item_wenzi_item_bg);
						}else {
							cb = (CheckBox) llLayout2.findViewById(R.id.cb_activity_text_item_tupian_item_btn);
							iv = (ImageView) llLayout2.findViewById(R.id.iv_activity_text_item_tupian_item_bg);
						}
						
						// Example: the user checks option 2, the server says "0", and option 0 has
						// is_correct "1". Option 2 gets colorFF5757 and option 0 gets color88F078.
						// Only a checked option reported with "1" adds to correntCount.
						if (cb.isChecked() && "1".equals(is_correct) && quizj == j) {
							iv.setBackgroundResource(R.color.color88F078);
							correntCount ++;
						}else if (cb.isChecked() && ("0".equals(is_correct) && quizj == j || is_correct == null || "null".equals(is_correct))) {
							iv.setBackgroundResource(R.color.colorFF5757);
						}else if ("1".equals(listHomeRcs.get(i).options.get(j).is_correct)) {
							iv.setBackgroundResource(R.color.color88F078);
						}
						
						// Every option of the answered section is disabled, so a section can be
						// answered once only.
						cb.setEnabled(false);
						llLayout2.setEnabled(false);
					}
					// For any row but the last, the view scrolls to the top of the next row. The
					// row's getTop is relative to the list, so the header and back-bar heights are
					// added to reach scroll-view coordinates; the 500 ms delay leaves the colours
					// visible first.
					if (quizi < noScrollListView.getChildCount() - 1) {
						final View nextSection = noScrollListView.getChildAt(quizi + 1);
						noScrollListView.postDelayed(new Runnable() {
							@Override
							public void run() {

								scrollView.smoothScrollTo(0, nextSection.getTop() + 
										llayoutHead.getHeight() + rlayoutBack.getHeight());
							}
						}, 500);
					}else {
						// The last row scrolls to its own bottom instead, which brings the result
						// footer below the list into view.
						final View nextSection = noScrollListView.getChildAt(quizi);
						noScrollListView.postDelayed(new Runnable() {
							@Override
							public void run() {

								scrollView.smoothScrollTo(0, nextSection.getBottom() + 
										llayoutHead.getHeight() + rlayoutBack.getHeight());
							}
						}, 500);
					}
					
				}
			}
				// Counts once per answer, outside the row loop. Example: with 3 rows, the third
				// answer makes count 3 and posts {"correct": "2", "total": "3"} to quiz/ plus the
				// id of the section just answered.
				count ++;
				if (count == noScrollListView.getChildCount()) {
					HashMap<String, Object> mHashMap = new HashMap<>();
					mHashMap.put("correct",
							"" + correntCount);
					mHashMap.put(
							"total",
							"" + count);
					// The null argument sends the score without any extra headers.
					mOkHttpHelper.postJsonAndHeader(
							UrlUtils.all_url2
									+ "quiz/"
									+ listHomeRcs
											.get(quizi).id,
							mHashMap,
							null,
							new BaseCallBack() {

								@Override
								public void onSuccess(
										Response response,
										String data) {

									// The body is handed to handler as message 0 rather than
									// parsed here, so all view updates happen in handleMessage; an
									// empty body, a failure or an error leaves the result footer
									// hidden.
									if (!TextUtils
											.isEmpty(data)) {
										Message msg = new Message();
										msg.obj = data;
										msg.what = 0;
										handler.sendMessage(msg);
									}
								}

								@Override
								public void onRequestBefore(
										Request request) {

								}

								@Override
								public void onFailure(
										Request response,
										IOException exception) {

								}

								@Override
								public void onError(
										Response response,
										int code,
										Exception exception) {

								}
							});
				}
		}
	};

	private LinearLayout llayoutFlowerToLarge;
	private ImageView ivFlowerToLarge;
	private TextView tvSource;
	private TextView tvIncludeTopSource;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// Case 0: the score reply is parsed into ResultBean, and the footer and its share
				// row are shown even if no field below is filled.
				String data = (String) msg.obj;
				Gson gson = new Gson();
				ResultBean resultBean = gson.fromJson(data, ResultBean.class);

				llLayout.setVisibility(View.VISIBLE);
				mRlayoutResultShare.setVisibility(View.VISIBLE);

				// Image, caption and title are each applied only when present and not the text
				// "null"; the image URL and title are kept for the result share methods, which
				// fall back to the thumbnail and slug when they are null.
				if (resultBean != null && resultBean.result.media != null
						&& !resultBean.result.media.equals("")
						&& !resultBean.result.media.equals("null")) {
					Glide.with(mContext)
							.load(resultBean.result.media.image.path)
						.error(R.drawable.f_bg).placeholder(R.drawable.f_bg)
							.into(ivResultImg);
					ivResultImg.setVisibility(View.VISIBLE);
					mResultImageUrl = resultBean.result.media.image.path;
				}

				if (resultBean != null && resultBean.result.caption != null
						&& !resultBean.result.caption.equals("")
						&& !resultBean.result.caption.equals("null")) {
					tvResultContext.setText(resultBean.result.caption + "");
					tvResultContext.setVisibility(View.VISIBLE);
				}
				
				if (resultBean != null && resultBean.result.title != null
						&& !resultBean.result.title.equals("")
						&& !resultBean.result.title.equals("null")) {
					tvResultTilte.setText(resultBean.result.title + "");
					tvResultTilte.setVisibility(View.VISIBLE);
					mResultTitle = resultBean.result.title;
				}

				break;
			case 1:
				// 评论

				if (listComment != null && listComment.size() > 0) {

					// The count is the size of the loaded newest list, not a server total.
					// Example: after two pages holding 20 comments, it shows 20.
					tvCommentsNum.setText(listComment.size() + "");
					tvCommentsNum.setVisibility(View.VISIBLE);

					// The popular section appears only when both lists have items; with no newest
					// comments, every list is hidden and the sofa placeholder is shown instead.
					if (listhotComment != null && listhotComment.size() > 0) {
						tiphot.setVisibility(View.VISIBLE);
						noScrollLvDiscuss.setVisibility(View.VISIBLE);
					} else {
						tiphot.setVisibility(View.GONE);
						noScrollLvDiscuss.setVisibility(View.GONE);
					}

					noScrollNewest.setVisibility(View.VISIBLE);
					newest_sofa.setVisibility(View.GONE);

				} else {
					tvCommentsNum.setVisibility(View.GONE);
					tiphot.setVisibility(View.GONE);
					noScrollLvDiscuss.setVisibility(View.GONE);
					noScrollNewest.setVisibility(View.GONE);
					newest_sofa.setVisibility(View.VISIBLE);
				}

				tvCommentsHeaderNum.setText(listComment.size() + "条评论");
				break;
			case 4:

				// Both login states lead to CollectMagic, which reads the likebeam set just before
				// this message was sent.
				if (BaseApplication.getUserLoginStatues(mContext)) {
					CollectMagic();
				} else {
					CollectMagic();
				}
				break;
			case 5:
				// Case 5 runs after a comment post: the gold toast appears only for a non-zero
				// reward, and only then is the comment timestamp refreshed, which the 30 s check
				// on the send button reads.
				if (mSharePoints != null && mSharePoints.getPoints() != 0) {
					// 刷新金币数量
					tvJbNum.setText("金币数量" + "+" + mSharePoints.getPoints());
					Toast toast = new Toast(mContext);
					toast.setDuration(Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0,
							0);
					toast.setView(toastView);
					toast.show();
					BaseApplication.mLastCurrentTimeMillis = System.currentTimeMillis();
					// Scrolling waits 1000 ms when the toast is shown and runs at once otherwise.
					// The target adds the quiz list and bar heights to the comment header's top,
					// plus the footer height when the footer is visible.
					scrollView.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (llLayout.getVisibility() == View.VISIBLE) {
								scrollView.smoothScrollTo(
										0,
										llLayout.getHeight()
												+ tvCommentsHeaderNum.getTop()
												+ noScrollListView.getHeight()
												+ rlayoutBack.getHeight()
												+ llayoutHead.getHeight());
							} else {
								scrollView.smoothScrollTo(
										0,
										tvCommentsHeaderNum.getTop()
												+ noScrollListView.getHeight()
												+ rlayoutBack.getHeight()
												+ llayoutHead.getHeight());
							}
						}
					}, 1000);
				} else {
					scrollView.post(new Runnable() {

						@Override
						public void run() {
							if (llLayout.getVisibility() == View.VISIBLE) {
								scrollView.smoothScrollTo(
										0,
										llLayout.getHeight()
												+ tvCommentsHeaderNum.getTop()
												+ noScrollListView.getHeight()
												+ rlayoutBack.getHeight()
												+ llayoutHead.getHeight());
							} else {
								scrollView.smoothScrollTo(
										0,
										tvCommentsHeaderNum.getTop()
												+ noScrollListView.getHeight()
												+ rlayoutBack.getHeight()
												+ llayoutHead.getHeight());
							}
						}
					});
				}
				break;
			case 6:
				// Case 6 arrives 500 ms after the flower animation starts, matching its duration,
				// so the overlay is hidden once it has faded.
				llayoutFlowerToLarge.setVisibility(View.GONE);

				ivFlowerToLarge.clearAnimation();
				// The shared toastView is reused, so tvJbNum is rewritten before every show.
				if (mSharePoints != null && mSharePoints.getPoints() != 0) {
					tvJbNum.setText("金币数量＋" + mSharePoints.getPoints());
					Toast toast = new Toast(mContext);
					toast.setDuration(Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0,
							0);
					toast.setView(toastView);
					toast.show();
				}
				break;
			}
		}
	};
	// Quiz rows; the rows are walked in getData, and their height is used in every scroll target.
	private NoScrollListView noScrollListView;
	private NoScrollListView noScrollLvMore;
	private NoScrollListView noScrollListViewAttach;
	private NoScrollListView noScrollLvDiscuss;
	// Label above the popular comments, shown only together with noScrollLvDiscuss.
	private View tiphot;
	private NoScrollListView noScrollNewest;
	// Placeholder shown when there are no newest comments.
	private View newest_sofa;
	
	private ListActivityCommentAdapter adapterComment;
	private ListActivityNewestAdapter adapterNewest;
	private ListActivityMoreAdapter adapterMore;
	private AttachAdapter mAttachAdapter;
	private ImageView ivPropagationImg;
	private TextView tvPropagationTv;
	// Inflated once in initView and set as the view of every gold toast.
	private View toastView;
	private TextView tvJbNum;
	private TextView tvNumber;
	private TextView tvTag;

	/*********************************************************
	 * 手势触摸监听器的参数
	 *********************************************************/
	private float lastX = 0;
	private float lastY = 0;
	private ArrayList<MyOnTouchListener> onTouchListeners;
	// True while the top tab bar is slid out of view; it decides which swipe direction can move
	// the bar.
	private boolean mIsTitleHide = false;
	// Set while a bar slide runs, so dispathTouchEvent ignores touches until onAnimationEnd clears
	// it.
	private boolean mIsAnim = false;
	private MyOnTouchListener myOnTouchListener;
	// Result of the last move event; read again in onAnimationEnd.
	private boolean isDown = false;
	private boolean isUp = false;

	// Result image path from message 0; when null, the result share methods use the article
	// thumbnail.
	private String mResultImageUrl;
	private String mResultTitle;

	// Set once the view is inflated; lazyLoad does nothing until then.
	private boolean isPrepared;

	// Set at the end of lazyLoad so the setup runs only once, even if the view is shown again.
	private boolean mHasLoadedOnce;
	// Page start time in milliseconds as a string, reported in onResume.
	String nowtime;

	// The touch-listener list starts with capacity 10; registerMyOnTouchListener adds to it.
	public QuizFragment() {
		super();
		onTouchListeners = new ArrayList<MyOnTouchListener>(10);
	}

	// Inflates the layout only the first time and reuses parentView afterwards; lazyLoad is called
	// at that point, but it still waits for isVisible.
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mContext = getActivity();
		// Reset on every view creation, so the page time sent in onResume starts here.
		nowtime = System.currentTimeMillis() + "";
		if (parentView == null) {
			parentView = LayoutInflater.from(mContext).inflate(
					R.layout.activity_text, null);
			isPrepared = true;
			lazyLoad();
		}
		// 视图会被复用，若已有父布局，必须先从父布局中移除
		ViewGroup parent = (ViewGroup) parentView.getParent();
		// A ViewGroup throws IllegalStateException when given a child that already has a parent,
		// so the reused view is detached from its old container first.
		if (parent != null) {
			parent.removeView(parentView);
		}

		return parentView;
	}

	// Runs once, when the view exists and the fragment is visible; getArguments() must be
	// non-null.
	@Override
	protected void lazyLoad() {
		if (!isPrepared || !isVisible || mHasLoadedOnce) {
			return;
		}
		ShareSDK.initSDK(mContext);
		mOkHttpHelper = OkHttpHelper.getInstance();
		Bundle bundle = getArguments();
		isHome = bundle.getBoolean("isHome", false);
		position = bundle.getInt("position");
		// The article comes from the home list cached under "HomeFragment1"; if that cache is
		// empty, articlesBean is never set.
		String result = ACache.get(mContext, "minenex_cache")
				.getAsString("HomeFragment1");
		if (!TextUtils.isEmpty(result)) {
			GsonForArticles(result);
		}
		BaseApplication.setTracker(articlesBean.slug);
		TCAgent.onPageStart(mContext, BaseApplication.QuizName);

		// initView must run first, because every later call uses the views and adapters it binds.
		initView();
		initCommentPops();// 初始化评论popupwindow
		initCommentEvent();// 评论界面监听事件
		initEvents();
		initDataToView();
		initLikeDatas();
		initDatas();
		initCommentDatas();
		initMoreDatas();
		initAttach();
		initPop();
		initPops(mContext);
		initPopExplain(mContext);
		initEvents(tvShare, mContext, parentView, articlesBean);
		initListener();

		// Set last, so a setup that throws part way can run again on the next lazyLoad.
		mHasLoadedOnce = true;
	}

	// Parses only text that contains "articles". Each article's flag is set to its list index, and
	// initDataToView passes it on to setTagAndNum. Example: position 2 selects the third article,
	// whose flag is 2.
	private void GsonForArticles(String data) {
		if (data.contains("articles")) {
			Gson gson = new Gson();
			HomeRc homeRc = gson.fromJson(data, HomeRc.class);
			for (int i = 0; i < homeRc.getArticles().size(); i++) {
				homeRc.getArticles().get(i).setFlag(i);
				if (i == position)
					articlesBean = homeRc.articles.get(i);
			}
		}
	}

	private void initAttach() {

		// The article's own attachment list replaces the initial empty list, so the list must be
		// non-null.
		mListAttachmentsBeans = articlesBean.attachments;

		if (mListAttachmentsBeans.size() > 0)
			noScrollListViewAttach.setVisibility(View.VISIBLE);
		else
			noScrollListViewAttach.setVisibility(View.GONE);

		mAttachAdapter = new AttachAdapter(articlesBean.author,
				mListAttachmentsBeans, mContext);
		noScrollListViewAttach.setAdapter(mAttachAdapter);
		mAttachAdapter.notifyDataSetChanged();

	}

	private void initPop() {
	}

	// The popup may not exist yet, so the null check lets touches and posts close it safely.
	private void closePopupWindowWriteComment() {
		if (mPopWindowWriteCommentbase != null) {
			mPopWindowWriteCommentbase.dismiss();
		}
	}

	// Both branches end in the same requests, because getLikesData checks the login state again;
	// the anonymous path identifies the user by device id.
	private void initLikeDatas() {
		if (BaseApplication.getUserLoginStatues(mContext)) {
			getLikesData();
		} else {

			// The "_" timestamp makes each likes URL unique, so an earlier response is not reused
			// from a cache.
			mOkHttpHelper.get(UrlUtils.all_url + articlesBean.id + "/likes?_="
					+ System.currentTimeMillis() + "&device_id="
					+ MyData.getDeviceId(deviceId), new BaseCallBack() {

				@Override
				public void onSuccess(Response response, String data) {

					if (!TextUtils.isEmpty(data)) {
						Gson gson = new Gson();
						likebeam = gson.fromJson(data, Likebeam.class);
						handler.sendEmptyMessage(4);
					}
				}

				@Override
				public void onRequestBefore(Request request) {

				}

				@Override
				public void onFailure(Request response, IOException exception) {

				}

				@Override
				public void onError(Response response, int code,
						Exception exception) {

				}
			});
		}
	}

	// Also called after each like post, so the count and heart reflect the server's state; every
	// successful reply becomes message 4.
	private void getLikesData() {
		if (!BaseApplication.getUserLoginStatues(mContext)) {
			mOkHttpHelper.get(UrlUtils.all_url + articlesBean.id + "/likes?_="
					+ System.currentTimeMillis() + "&device_id="
					+ MyData.getDeviceId(deviceId), new BaseCallBack() {

				@Override
				public void onSuccess(Response response, String data) {

					if (!TextUtils.isEmpty(data)) {
						Gson gson = new Gson();
						likebeam = gson.fromJson(data, Likebeam.class);
						handler.sendEmptyMessage(4);
					}
				}

				@Override
				public void onRequestBefore(Request request) {

				}

				@Override
				public void onFailure(Request response, IOException exception) {

				}

				@Override
				public void onError(Response response, int code,
						Exception exception) {

				}
			});
		} else {
			HashMap<String, String> mHashMapHeader = new HashMap<>();
			// Logged-in requests carry the account token in the X-Authorization header instead of
			// a device id.
			mHashMapHeader.put("X-Authorization", "MINENEX-TOKEN "
					+ BaseApplication.account.access_token);
			mOkHttpHelper.getAndHeader(UrlUtils.all_url + articlesBean.id
					+ "/likes?_=" + System.currentTimeMillis(), mHashMapHeader,
					new BaseCallBack() {

						@Override
						public void onSuccess(Response response, String data) {
							Log.i("123", "datalikes=" + data);
							if (!TextUtils.isEmpty(data)) {
								Gson gson = new Gson();
								likebeam = gson.fromJson(data, Likebeam.class);
								handler.sendEmptyMessage(4);
							}
						}

						@Override
						public void onRequestBefore(Request request) {

						}

						@Override
						public void onFailure(Request response,
								IOException exception) {

						}

						@Override
						public void onError(Response response, int code,
								Exception exception) {

						}
					});
		}
	}
	
	// Sends the same share event to both analytics services, with the article title, a user name
	// or not-logged-in marker and the platform label.
	public void mobclickToShare(String name, String displayName) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("标题", articlesBean.title);
		hashMap.put("用户名", displayName);
		hashMap.put("分享的平台", name);
		MobclickAgent.onEvent(mContext, "分享", hashMap);
		TCAgent.onEvent(mContext, "分享","分享", hashMap);
	}
	
	// Request code 500 comes from the ad image when the user was not logged in; the points page
	// opens only if the user is logged in now, whatever resultCode is.
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 500:

			if (BaseApplication.getUserLoginStatues(mContext)) {
				MyData.TCAgentAndMobclickAgent(mContext,"金币商城图片转化", "标题", articlesBean.slug);
				Intent intent = new Intent(mContext, MyIntegral.class);
				startActivity(intent);
			}
			break;
		}
	}

	private void initEvents() {

		// Both gestures set freshFlg, so initCommentDatas keeps the current page number and
		// fetches the next page. The spinners are closed after a fixed 1200 ms, whether or not the
		// reply has arrived.
		mPullToRefreshLayout
				.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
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

		ivImgAd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Logged-in users go straight to MyIntegral; the others go to login first, and
				// onActivityResult continues with request code 500.
				if (BaseApplication.getUserLoginStatues(mContext)) {
					MyData.TCAgentAndMobclickAgent(mContext,"金币商城图片转化", "标题", articlesBean.slug);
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
				mDetailToViewpagerItemInterface.detailActivityFinish();
			}
		});

		tvReview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyData.TCAgentAndMobclickAgent(mContext,"评论", "标题", articlesBean.slug);
				// Toggles between two positions: the first tap saves the scroll offset and jumps
				// past the header, quiz, description, footer and the linea_count_height view to
				// the comments; the second tap returns to the saved offset.
				if (!readflg) {

					mReadY = scrollView.getScrollY();
					scrollView.smoothScrollTo(
							0,
							llayoutHead.getHeight()
									+ noScrollListView.getHeight()
									+ tvDescription.getHeight()
									+ llLayout.getHeight()
									+ parentView
											.findViewById(
													R.id.linea_count_height)
											.getHeight());
					readflg = true;
				} else {
					scrollView.smoothScrollTo(0, mReadY);
					readflg = false;
				}
			}
		});

		// Any change of the checked state posts a like. The heart shows its state with
		// setSelected, which does not fire this listener, so refreshing the state never posts
		// again.
		cbLikes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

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

		etEditbase.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reset to -1 so that sending makes a comment on the article, not a reply.
				mPosition = -1;
				etWriteComment.setHint("优质评论将展示给大家");
				mPopWindowWriteCommentbase.showAtLocation(parentView,
						Gravity.BOTTOM, 0, 0);
				// The keyboard toggle is posted to the message queue, so it runs after
				// showAtLocation has been handled.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (imm == null) {
							imm = (InputMethodManager) mContext
									.getSystemService(Context.INPUT_METHOD_SERVICE);
						} // end if
						imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					} // end run
				}, 0);
			}
		});
		tvSendComment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order: text shorter than 3 characters, then less than 30000 ms
				// since the last rewarded comment, then the number of this user's comments in the
				// loaded list.
				if (etWriteComment.getText().toString().length() < 3) {
					Toast.makeText(mContext, "文字限定3个文字", Toast.LENGTH_SHORT).show();
				} else if (System.currentTimeMillis()
						- BaseApplication.mLastCurrentTimeMillis < 30000) {
					Toast.makeText(mContext, "评论的事件间隔太短",
							Toast.LENGTH_SHORT).show();

				} else {
					// Only loaded pages are counted. Example: 3 matching uids gives count 3, more
					// than 2, so the post is blocked; 2 are still allowed.
					int count = 0;
					for (int i = 0; i < listComment.size(); i++) {
						if (BaseApplication.account.uid.equals(listComment.get(i).uid)) {
							count++;
						}
					}
					if (count > 2) {
						Toast.makeText(mContext, "同一篇文章评论不能超过3条",
								Toast.LENGTH_SHORT).show();
					} else {
						// 发表评论
						if (mPosition == -1) {
							//评论文章
							replyCommentBySelf();

						} else {
							//回复评论
							replyCommnetByOther();
						}
					}
				}
			}
		});

		// Logs the related article's slug under two event names in both analytics services, then
		// opens it through BaseApplication.
		noScrollLvMore.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				HashMap<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("标题", listMore.get(position).slug);
				MobclickAgent.onEvent(mContext, "更多", hashMap);
				TCAgent.onEvent(mContext, "更多","更多", hashMap);
				MobclickAgent.onEvent(mContext, "标题", hashMap);
				TCAgent.onEvent(mContext, "标题","标题", hashMap);
				BaseApplication.setListViewItemClick(listMore.get(position),
						mContext);
			}
		});

		noScrollLvDiscuss.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {

				// Stores the reply target and its source list; replyCommnetByOther reads both to
				// build inReplyTo.
				if (position >= 0 && position <= listhotComment.size() && listhotComment.size() > 0) {
					mPosition = position;
					isFromWhichList = "hot";
					etWriteComment.setHint("回复@" + listhotComment.get(mPosition).user.display_name + "：");
					mPopWindowWriteCommentbase.showAtLocation(parentView,
							Gravity.BOTTOM, 0, 0);
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (imm == null) {
								imm = (InputMethodManager) mContext
										.getSystemService(Context.INPUT_METHOD_SERVICE);
							} // end if
							imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
						} // end run
					}, 0);

				}
			}
		});

		noScrollNewest.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {

				// Same reply setup for the newest list, marked "new" so the reply reads from
				// listComment.
				if (position >= 0 && position <= listComment.size() && listComment.size() > 0) {
					mPosition = position;
					isFromWhichList = "new";
					etWriteComment.setHint("回复@" + listComment.get(mPosition).user.display_name + "：");
					mPopWindowWriteCommentbase.showAtLocation(parentView,
							Gravity.BOTTOM, 0, 0);
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (imm == null) {
								imm = (InputMethodManager) mContext
										.getSystemService(Context.INPUT_METHOD_SERVICE);
							} // end if
							imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
						} // end run
					}, 0);
				}

			}
		});
		// A touch on the popup's root closes the keyboard and the popup; returning false lets the
		// event go on to other handlers.
		popWriteCommentbase.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				BaseApplication.closeBoard(mContext);
				closePopupWindowWriteComment();
				return false;
			}
		});
	}

	// Prefers the like-post reply in mSharePoints; without one, it uses likebeam and also updates
	// the count text.
	private void CollectMagicByNoLogin() {
		if (mSharePoints != null) {
			if (mSharePoints.liked) {
				cbLikes.setSelected(true);
				MyData.TCAgentAndMobclickAgent(mContext,"收藏", "标题", articlesBean.slug);
				llayoutFlowerToLarge.setVisibility(View.VISIBLE);
				// Scales 1x to 3x around the centre while fading from 1 to 0; the set shares one
				// interpolator and lasts 500 ms, and message 6 hides the overlay when it ends.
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
			} else {
				cbLikes.setSelected(false);
			}
		} else if (likebeam != null && likebeam.liked != null) {
			// A count of "0" clears the label; any other count is shown after two leading spaces.
			if (likebeam.likes.equals("0"))
				tvLikesNum.setText("");
			else
				tvLikesNum.setText("  " + likebeam.likes);
			if ("true".equals(likebeam.liked)) {
				cbLikes.setSelected(true);
				MyData.TCAgentAndMobclickAgent(mContext,"收藏", "标题", articlesBean.slug);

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
			} else {
				cbLikes.setSelected(false);
			}
		}
	}

	// Shows the like count and heart state from likebeam. The flower plays only when mSharePoints
	// is set, which happens after a like post, so the first likes load shows the heart without the
	// animation.
	private void CollectMagic() {
		if (likebeam != null && likebeam.liked != null) {
			if (likebeam.likes.equals("0"))
				tvLikesNum.setText("");
			else
				tvLikesNum.setText("  " + likebeam.likes);
			if ("true".equals(likebeam.liked)) {
				cbLikes.setSelected(true);
				MyData.TCAgentAndMobclickAgent(mContext,"收藏", "标题", articlesBean.slug);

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
			} else {
				cbLikes.setSelected(false);
			}
		}
	}

	// Anonymous like by device id; the reply is parsed for points, then getLikesData refreshes the
	// count and leads to message 4.
	private void CollectLoveNoLogin() {
		HashMap<String, Object> hashMap = new HashMap<>();
		hashMap.put("deviceId", MyData.getDeviceId(deviceId));
		mOkHttpHelper.postJson(
				UrlUtils.all_url + articlesBean.id + "/likes", hashMap,
				new BaseCallBack() {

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
					public void onError(Response response, int code,
										Exception exception) {

					}
				});
	}

	// Logged-in like, sent with the token header; its reply follows the same path as the anonymous
	// one.
	private void CollectLoveByLogin() {
		HashMap<String, String> mHashMapHeader = new HashMap<>();
		mHashMapHeader.put("X-Authorization", "MINENEX-TOKEN "
				+ BaseApplication.account.access_token);
		HashMap<String, Object> mHashMap = new HashMap<>();
		mHashMap.put("", "");
		mOkHttpHelper.postJsonAndHeader(UrlUtils.all_url + articlesBean.id
				+ "/likes", mHashMap, mHashMapHeader, new BaseCallBack() {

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

	// Tracks the page with freshFlg and countPageNumber. Example: the first call requests page 1
	// and, if comments come back, sets the page to 2 and clears freshFlg; a pull sets freshFlg
	// again and requests page 2.
	private void initCommentDatas() {
		// 不是上拉/下拉时（首次、发表评论后）从第一页重新加载，新评论只出现一次
		if (!freshFlg) {
			countPageNumber = 1;
			freshFlg = true;
		}

		mOkHttpHelper.get(UrlUtils.all_url + articlesBean.id + "/comments?_="
				+ System.currentTimeMillis() + "&replies=true&page[number]="
				+ countPageNumber, new BaseCallBack() {

			@Override
			public void onSuccess(Response response, String data) {
				Log.i("123", "data_comments" + data);
				if (!TextUtils.isEmpty(data)) {


					// A body without "comments" pushes the current lists unchanged and sends
					// message 1; the popular list is not reloaded.
					if (!data.contains("comments")) {
						adapterNewest.setList(listComment);
						adapterComment.setList(listhotComment);
						handler.sendEmptyMessage(1);
						return;
					}

					Gson gson = new Gson();
					CommentsResultBean commentsResultBean = gson.fromJson(data,
							CommentsResultBean.class);
					// Page 1 replaces the list rather than appending, so a reload after posting
					// shows no duplicates.
					if (countPageNumber == 1) {
						listComment.clear();
					}

					if (commentsResultBean != null					&& commentsResultBean.comments != null
							&& commentsResultBean.comments.size() > 0) {
						listComment.addAll(commentsResultBean.comments);

					}
					// An empty page leaves the page number as it is and sets the load-state label,
					// so the next pull asks for the same page again.
					if(commentsResultBean.comments.size()!=0) {
						if(freshFlg) {
							countPageNumber++;
							freshFlg = false;
						}
					}else{
						((TextView)parentView.findViewById(R.id.loadstate_tv)).setText("已经加载全部");
						freshFlg = false;
					}
				}
				// Reached with an empty body as well; the popular list is then reloaded, and that
				// request sends message 1.
				adapterNewest.setList(listComment);

				initHotComment();
			}

			@Override
			public void onRequestBefore(Request request) {

			}

			@Override
			public void onFailure(Request response, IOException exception) {
				adapterNewest.setList(listComment);
				adapterComment.setList(listhotComment);
				handler.sendEmptyMessage(1);
			}

			@Override
			public void onError(Response response, int code, Exception exception) {
				adapterNewest.setList(listComment);
				adapterComment.setList(listhotComment);
				handler.sendEmptyMessage(1);
			}
		});

	}

	// The popular list is cleared before the request and refilled only by a successful reply;
	// every outcome ends with message 1, so the visibility is always updated.
	private void initHotComment() {
		listhotComment.clear();
		mOkHttpHelper.get(UrlUtils.all_url + articlesBean.id
				+ "/comments?chart=mostPopular&replies=true",
				new BaseCallBack() {

					@Override
					public void onSuccess(Response response, String data) {

						if (!TextUtils.isEmpty(data)) {

							if (!data.contains("comments")) {
								adapterNewest.setList(listComment);
								adapterComment.setList(listhotComment);
								handler.sendEmptyMessage(1);
								return;
							}
							Gson gson = new Gson();
							CommentsResultBean commentsResultBean = gson
									.fromJson(data, CommentsResultBean.class);

							// Replies are requested with replies=true and added without paging.
							listhotComment.addAll(commentsResultBean.comments);
						}
						adapterComment.setList(listhotComment);
						adapterNewest.setList(listComment);
						handler.sendEmptyMessage(1);
					}

					@Override
					public void onRequestBefore(Request request) {

					}

					@Override
					public void onFailure(Request response, IOException exception) {
						adapterNewest.setList(listComment);
						adapterComment.setList(listhotComment);
						handler.sendEmptyMessage(1);
					}

					@Override
					public void onError(Response response, int code,
										Exception exception) {
						adapterNewest.setList(listComment);
						adapterComment.setList(listhotComment);
						handler.sendEmptyMessage(1);
					}
				});
	}

	@SuppressLint({"SimpleDateFormat", "NewApi"})
	private void initDataToView() {
		if (articlesBean.author != null)
			tvDispalyName.setText("编辑：" + articlesBean.author.display_name);
		if (articlesBean.author != null
				&& !articlesBean.author.display_name.trim().equals("")) {
			tvIncludeTopSource.setText(articlesBean.author.display_name);
		}
		// The source link appears only when credit has text; tapping it passes articlesBean.via to
		// SourceActivity.
		if (articlesBean.credit != null&& !articlesBean.credit.trim().equals("")) {
			tvSource.setVisibility(View.VISIBLE);
			tvSource.setText("文章来源:" + articlesBean.credit);
			tvSource.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, SourceActivity.class);
					intent.putExtra("articleSource", articlesBean.via);
					startActivity(intent);
				}
			});
		}else{
			tvSource.setVisibility(View.GONE);
		}
		if (articlesBean.categories != null
				&&articlesBean.categories.size()>0) {

			if (isHome)
				tvNumber.setVisibility(View.VISIBLE);
			else
				tvNumber.setVisibility(View.GONE);

			// Only the first category is passed, together with the index stored in flag by
			// GsonForArticles.
			BaseApplication.setTagAndNum(null, tvNumber, tvTag,articlesBean.flag, articlesBean.categories.get(0), true, mContext);
		}
		String date = articlesBean.published_at;
		tvPublished_at.setText(DateUtils.get_RelativeTimeSpanString(date));
		if (articlesBean.histogram != null) {
			// Only the part after the first comma is turned into a bitmap, so the histogram string
			// must contain a comma.
			String[] path = articlesBean.histogram.split(",");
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
		Glide.with(mContext).load(articlesBean.thumbnail.path).error(R.drawable.f_bg).placeholder(R.drawable.f_bg).into(ivImg);
	}

	// Related articles are added to listMore; a body without "articles", a failure or an error
	// leaves the list and adapter as they are.
	private void initMoreDatas() {
		mOkHttpHelper.get(UrlUtils.all_url + articlesBean.id + "/related",
				new BaseCallBack() {

					@Override
					public void onSuccess(Response response, String data) {

						if (!TextUtils.isEmpty(data)) {
							if (!data.contains("articles")) {
								return;
							}
							Gson gson = new Gson();
							HomeRc homeRc = gson.fromJson(data, HomeRc.class);
							listMore.addAll(homeRc.articles);
						}
						adapterMore.notifyDataSetChanged();
					}

					@Override
					public void onRequestBefore(Request request) {

					}

					@Override
					public void onFailure(Request response, IOException exception) {

					}

					@Override
					public void onError(Response response, int code,
										Exception exception) {

					}
				});
	}

	// Copies the sections into the list the quiz adapter holds, then redraws it.
	private void initDatas() {

		listHomeRcs.clear();
		listHomeRcs.addAll(articlesBean.sections);

		adapter.notifyDataSetChanged();
	}

	// Binds the views, inflates the toast view, sets the share click handlers and builds the
	// adapters over the shared lists.
	private void initView() {
		mPullToRefreshLayout = (PullToRefreshLayout) parentView.findViewById(R.id.outer_refresh_view);
		llayoutFlowerToLarge = (LinearLayout) parentView
				.findViewById(R.id.llayout_include_flower_to_large);
		ivFlowerToLarge = (ImageView) parentView
				.findViewById(R.id.iv_include_flower_to_large);
		toastView = LayoutInflater.from(mContext).inflate(R.layout.toast_jb,
				null);
		tvJbNum = (TextView) toastView.findViewById(R.id.tv_toast_jb_num);
		tvNumber = (TextView) parentView
				.findViewById(R.id.tv_include_detail_top_num);
		tvTag = (TextView) parentView.findViewById(R.id.tv_include_detail_top_tag);
		noScrollListView = (NoScrollListView) parentView
				.findViewById(R.id.listview_activity_text);
		noScrollLvDiscuss = (NoScrollListView) parentView
				.findViewById(R.id.listView_include_detail_discuss);
		// 最新评论
		noScrollNewest = (NoScrollListView) parentView
				.findViewById(R.id.listView_newest_discuss);
		// 热门评论的标签
		tiphot = parentView.findViewById(R.id.tip_hot_comment);
		// 沙发
		newest_sofa = parentView.findViewById(R.id.include_newest_sofa);

		noScrollLvMore = (NoScrollListView) parentView
				.findViewById(R.id.listView_include_detail_more);
		noScrollListViewAttach = (NoScrollListView) parentView
				.findViewById(R.id.nsl_include_detail_buttom2);
		tvSource = (TextView) parentView
				.findViewById(R.id.tv_include_detail_buttom2_source);
		ivImgAd = (ImageView) parentView
				.findViewById(R.id.iv_include_detail_buttom2_ad);

		// Picks ad1 or ad2 from the parity of the current millisecond.
		if (System.currentTimeMillis() % 2 == 0)
			ivImgAd.setImageResource(R.drawable.ad1);
		else
			ivImgAd.setImageResource(R.drawable.ad2);
		// The embedded lists are made non-focusable, so they do not take focus inside the scroll
		// view.
		noScrollListViewAttach.setFocusable(false);
		noScrollListView.setFocusable(false);
		noScrollLvDiscuss.setFocusable(false);
		noScrollNewest.setFocusable(false);
		noScrollLvMore.setFocusable(false);
		scrollView = (ScrollView) parentView.findViewById(R.id.sv_acrivity_text);
		scrollView.smoothScrollTo(0, 0);
		llayoutHead = (LinearLayout) parentView
				.findViewById(R.id.llayout_include_detail_top_parent);
		tvPublished_at = (TextView) parentView
				.findViewById(R.id.tv_include_detail_top_time);
		tvTitle = (TextView) parentView.findViewById(R.id.tv_include_detail_top_title);
		tvDescription = (TextView) parentView
				.findViewById(R.id.tv_activity_text_description);
		ivImg = (ImageView) parentView.findViewById(R.id.iv_include_detail_top_img);
		llLayout = (LinearLayout) parentView
				.findViewById(R.id.llayout_activity_text_footer);
		// 测验结果布局
		ivResultImg = (ImageView) parentView
				.findViewById(R.id.iv_activity_text_result_img);
		tvResultTilte = (TextView) parentView
				.findViewById(R.id.tv_activity_text_result_title);
		tvResultContext = (TextView) parentView
				.findViewById(R.id.tv_activity_text_result_context);
		cbLikes = (CheckBox) parentView.findViewById(R.id.cb_activity_list_heart);

		rlayoutBack = (RelativeLayout) parentView
				.findViewById(R.id.rlayout_include_detail_back);
		rlayoutTabTop = (RelativeLayout) parentView
				.findViewById(R.id.rlayout_include_detail_top_tab);
		tvReview = (TextView) parentView.findViewById(R.id.tv_activity_list_review);
		tvDispalyName = (TextView) parentView
				.findViewById(R.id.tv_include_detail_buttom_displayname);
		// 传播度和传播度数据的控件
		ivPropagationImg = (ImageView) parentView
				.findViewById(R.id.tv_include_detail_top_img_propagation);
		tvPropagationTv = (TextView) parentView
				.findViewById(R.id.tv_include_detail_top_propagartion_tv);

		mRlayoutShare = (RelativeLayout) parentView
				.findViewById(R.id.rlayout_include_detail_share);
		// 隐藏第三方分享栏
		mRlayoutShare.setVisibility(View.GONE);
		ivSharePengyouquan = (ImageView) parentView
				.findViewById(R.id.iv_include_detail_share_pengyouquan);
		ivSharePengyouquan.setOnClickListener(this);
		ivShareWeibo = (ImageView) parentView
				.findViewById(R.id.iv_include_detail_share_weibo);
		ivShareWeibo.setOnClickListener(this);
		ivShareWeixin = (ImageView) parentView
				.findViewById(R.id.iv_include_detail_share_weixin);
		ivShareWeixin.setOnClickListener(this);
		tvShare = (TextView) parentView.findViewById(R.id.tv_activity_list_foot_share);
		etEditbase = (TextView) parentView.findViewById(R.id.et_activity_list_foot_edit);
		tvCommentsNum = (TextView) parentView
				.findViewById(R.id.tv_activity_list_comment_number);
		tvCommentsHeaderNum = (TextView) parentView
				.findViewById(R.id.tv_include_detail_comment_header);

		tvLikesNum = (TextView) parentView
				.findViewById(R.id.tv_activity_list_likes_number);
		tvIncludeTopSource = (TextView) parentView
				.findViewById(R.id.tv_include_detail_top_source);
		mRlayoutResultShare = (RelativeLayout) parentView
				.findViewById(R.id.rlayout_activity_text_result_share);
		// 快速分享,微信,微信朋友圈,微博
		mIvResultShareWechatMoments = (ImageView) parentView
				.findViewById(R.id.iv_activity_text_result_share_pengyouquan);
		mIvResultShareWechatMoments.setOnClickListener(this);
		mIvResultShareWechat = (ImageView) parentView
				.findViewById(R.id.iv_activity_text_result_share_weixin);
		mIvResultShareWechat.setOnClickListener(this);
		mIvResultShareWeiBo = (ImageView) parentView
				.findViewById(R.id.iv_activity_text_result_share_weibo);
		mIvResultShareWeiBo.setOnClickListener(this);

		// Also assigned in lazyLoad; either way the same getInstance() result is used.
		mOkHttpHelper = OkHttpHelper.getInstance();

		// The adapter gets the answer callback, which is how a tap on a quiz option reaches
		// getData.
		adapter = new QuizActivityAdapter(listHomeRcs, mContext, quizAdapterInterface);
		noScrollListView.setAdapter(adapter);

		adapterComment = new ListActivityCommentAdapter(listhotComment,
				mContext);
		adapterNewest = new ListActivityNewestAdapter(listComment, mContext);
		noScrollLvDiscuss.setAdapter(adapterComment);
		noScrollNewest.setAdapter(adapterNewest);
		adapterMore = new ListActivityMoreAdapter(listMore, mContext);
		// Passes this fragment to the related-articles adapter through setShowImgExplain.
		adapterMore.setShowImgExplain(this);
		noScrollLvMore.setAdapter(adapterMore);
		
	}

	@Override
	public void onClick(View v) {
		// The three result-row icons share the quiz result; the three bottom-bar icons share the
		// article through BaseApplication.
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
		}
	}

	// Shares to Weibo as text: the result title (or slug if there is none) in brackets, then the
	// article URL and a source tag.
	private void shareResultWeiBo() {
		OnekeyShare oks = new OnekeyShare();
		// 指定分享微博
		oks.setPlatform(SinaWeibo.NAME);
		String url = null;
		try {
			// UTF-8 is always supported in Java, so in practice the catch is never reached.
			url = "http://www.news-site.example/"
					+ articlesBean.author.name
					+ "/"
					+ URLEncoder.encode(articlesBean.slug, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (mResultTitle != null)
			oks.setText("[" + mResultTitle + "]" + url + " (来源:@示例资讯)");
		else
			oks.setText("[" + articlesBean.slug + "]" + url + " (来源:@示例资讯)");
		// GIF paths are skipped, and the share then goes out without an image.
		if (mResultImageUrl != null) {
			if(!mResultImageUrl.contains(".gif"))
			oks.setImageUrl(mResultImageUrl + "");
		} else {
			if(!articlesBean.thumbnail.path.contains(".gif"))
			oks.setImageUrl(articlesBean.thumbnail.path + "");
		}
		// 是否直接分享
		oks.setSilent(false);
		// Only a completed share rewards gold and logs analytics; errors and cancels are only
		// logged.
		oks.setCallback(new PlatformActionListener() {
			@Override
			public void onError(Platform platform, int action, Throwable throwable) {
				//失败的回调
				Log.i("123", "onError = " + throwable.getMessage());
			}

			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
				//成功的回调
				Log.i("123", "onComplete = " + action);
				// 分享奖励金币
				BaseApplication.shareGetGold(mContext, articlesBean);
				// A logged-in account is logged by display name; otherwise an empty name and a
				// not-logged-in marker are recorded.
				if (BaseApplication.account != null && BaseApplication.account.uid  != null) {
					TalkingData.setTalkingShare(mContext, "Share", "分享", BaseApplication.account.display_name, articlesBean.id, articlesBean.title, "微博");
					mobclickToShare("微博", BaseApplication.account.display_name);
				}else{
					TalkingData.setTalkingShare(mContext, "Share", "分享", "", articlesBean.id, articlesBean.title, "微博");
					mobclickToShare("微博", "没有登录");
				}
			}
			@Override
			public void onCancel(Platform platform, int action) {
				//取消后的回调
				Log.i("123", "onCancel = " + action);
			}
		});// 对自定义分享事件的监听
		// 启动分享
		oks.show(mContext);
	}

	// WeChat share built from the result title (or slug), a non-GIF image and a link made from the
	// author name and the raw slug.
	private void shareResultWeChat() {
		OnekeyShare oks = new OnekeyShare();
		oks.setPlatform(Wechat.NAME);
		if (mResultTitle != null)
			oks.setTitle(mResultTitle + "");
		else
			oks.setTitle(articlesBean.slug);
		if (mResultImageUrl != null) {
			if(!mResultImageUrl.contains(".gif"))
				oks.setImageUrl(mResultImageUrl + "");
		} else {
			if(!articlesBean.thumbnail.path.contains(".gif"))
				oks.setImageUrl(articlesBean.thumbnail.path + "");
		}
		oks.setUrl("www.news-site.example/"
				+ articlesBean.author.name + "/" + articlesBean.slug);
		// 是否直接分享
		oks.setSilent(false);
		oks.setCallback(new PlatformActionListener() {
			@Override
			public void onError(Platform platform, int action, Throwable throwable) {
				//失败的回调
				Log.i("123", "onError = " + throwable.getMessage());
			}

			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
				//成功的回调
				Log.i("123", "onComplete = " + action);
				// 分享奖励金币
				BaseApplication.shareGetGold(mContext, articlesBean);
				if (BaseApplication.account != null && BaseApplication.account.uid  != null) {
					TalkingData.setTalkingShare(mContext, "Share", "分享", BaseApplication.account.display_name, articlesBean.id, articlesBean.title, "微信");
					mobclickToShare("微信", BaseApplication.account.display_name);
				}else{
					TalkingData.setTalkingShare(mContext, "Share", "分享", "", articlesBean.id, articlesBean.title, "微信");
					mobclickToShare("微信", "没有登录");
				}
			}
			@Override
			public void onCancel(Platform platform, int action) {
				//取消后的回调
				Log.i("123", "onCancel = " + action);
			}
		});// 对自定义分享事件的监听
		// 启动分享
		oks.show(mContext);
	}

	// Same as shareResultWeChat, but sent to WeChat Moments with its own platform label in the
	// analytics.
	private void shareResultWeChatMoment() {
		OnekeyShare oks = new OnekeyShare();
		oks.setPlatform(WechatMoments.NAME);
		if (mResultTitle != null)
			oks.setTitle(mResultTitle + "");
		else{
			oks.setTitle(articlesBean.slug);

		}
		if (mResultImageUrl != null) {
			if(!mResultImageUrl.contains(".gif"))
				oks.setImageUrl(mResultImageUrl + "");
		} else {
			if(!articlesBean.thumbnail.path.contains(".gif"))
				oks.setImageUrl(articlesBean.thumbnail.path + "");
		}
		oks.setUrl("www.news-site.example/"
				+ articlesBean.author.name + "/" + articlesBean.slug);
		// 是否直接分享
		oks.setSilent(false);
		oks.setCallback(new PlatformActionListener() {
			@Override
			public void onError(Platform platform, int action, Throwable throwable) {
				//失败的回调
				Log.i("123", "onError = " + throwable.getMessage());
			}

			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
				//成功的回调
				Log.i("123", "onComplete = " + action);
				// 分享奖励金币
				BaseApplication.shareGetGold(mContext, articlesBean);
				if (BaseApplication.account != null && BaseApplication.account.uid  != null) {
					TalkingData.setTalkingShare(mContext, "Share", "分享", BaseApplication.account.display_name, articlesBean.id, articlesBean.title, "朋友圈");
					mobclickToShare("朋友圈", BaseApplication.account.display_name);
				}else{
					TalkingData.setTalkingShare(mContext, "Share", "分享", "", articlesBean.id, articlesBean.title, "朋友圈");
					mobclickToShare("朋友圈", "没有登录");
				}
			}
			@Override
			public void onCancel(Platform platform, int action) {
				//取消后的回调
				Log.i("123", "onCancel = " + action);
			}
		});// 对自定义分享事件的监听
		// 启动分享
		oks.show(mContext);
	}

	// The bottom-bar shares leave building the content to BaseApplication and pass only the
	// article.
	private void shareWeChat() {
		BaseApplication.shareByWeixin(mContext, articlesBean);
	}

	private void shareWeiBo() {

		BaseApplication.shareByWeibo(mContext, articlesBean);

	}

	private void shareWeChatMoment() {

		BaseApplication.shareByPengyouquan(mContext, articlesBean);

	}

	// Registers the swipe handler and feeds every scroll-view touch to it; the handler returns
	// false, so the scroll view still scrolls.
	private void initListener() {
		// 注册自己的触屏监听
		myOnTouchListener = new MyOnTouchListener() {

			@Override
			public boolean dispatchTouchEvent(MotionEvent ev) {
				return dispathTouchEvent(ev);
			}
		};

		registerMyOnTouchListener(myOnTouchListener);
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return myOnTouchListener.dispatchTouchEvent(event);
			}
		});

	}

	/***
	 * 手机触屏的处理程序
	 */
	private boolean dispathTouchEvent(MotionEvent event) {

		// Touches are ignored while a slide runs, so the state cannot flip twice during one
		// animation.
		if (!mIsAnim) {
			int action = event.getAction();
			float x = event.getX();
			float y = event.getY();

			boolean down = false;

			switch (action) {

				case MotionEvent.ACTION_DOWN:

					lastY = y;
					lastX = x;

					break;

				case MotionEvent.ACTION_MOVE:
					float dY = Math.abs(y - lastY);
					float dX = Math.abs(x - lastX);

					// Screen y grows downward, so `down` means the finger moved down; lastX and
					// lastY are updated on every move.
					down = y > lastY ? true : false;
					lastY = y;
					lastX = x;
					// A move counts only when it is mostly vertical (dX under 8 px, dY over 3 px).
					// Example: from (100,500) to (102,495), dY is 5 and the finger went up, so a
					// visible bar is hidden.
					isUp = (dX < 8 && dY > 3 && mIsTitleHide == false && down == false) ? true : false;

					isDown = (dX < 8 && dY > 3 && mIsTitleHide == true && down == true) ? true : false;

					if (isUp) {
						// Slides the bar up by its own height in 200 ms; the listener added after
						// start() still receives onAnimationEnd.
						float[] f = {0, -rlayoutTabTop.getHeight()};
						ObjectAnimator animator1 = ObjectAnimator.ofFloat(rlayoutTabTop, "translationY", f);
						animator1.setInterpolator(new AccelerateDecelerateInterpolator());
						animator1.setDuration(200);
						animator1.start();
						animator1.addListener(this);
					} else if (isDown) {

						// Slides the bar back from minus its height to 0, the reverse of the hide.
						float[] f = {-rlayoutTabTop.getHeight(), 0};
						ObjectAnimator animator1 = ObjectAnimator.ofFloat(rlayoutTabTop, "translationY", f);
						animator1.setDuration(200);
						animator1.setInterpolator(new AccelerateDecelerateInterpolator());
						animator1.start();
						animator1.addListener(this);
					} else {
						// Leaves the switch before the toggle, so small or sideways moves change
						// no state.
						break;
					}
					// Flipped at the start of the slide, so the next gesture already checks the
					// new state.
					mIsTitleHide = !mIsTitleHide;
					mIsAnim = true;
					break;

				default:
					break;
			}
		}
		return false;
	}

	/***
	 * 动画监听
	 */

	@Override
	public void onAnimationCancel(Animator animation) {

	}

	// Clearing mIsAnim here lets the next swipe start another slide.
	@Override
	public void onAnimationEnd(Animator animation) {
		if (isDown) {

		}
		mIsAnim = false;
	}

	@Override
	public void onAnimationRepeat(Animator animation) {

	}

	@Override
	public void onAnimationStart(Animator animation) {

	}

	/**
	 * 注册监听事件
	 *
	 * @param onTouchListener
	 */
	private void registerMyOnTouchListener(MyOnTouchListener onTouchListener) {
		// Kept in onTouchListeners; the scroll view calls myOnTouchListener directly.
		onTouchListeners.add(onTouchListener);
	}

	/********************************************
	 * 自己的触屏监听接口
	 ********************************************/
	private interface MyOnTouchListener {
		public boolean dispatchTouchEvent(MotionEvent ev);
	}

	/**************************************************
	 * Fragment的生命周期方法
	 **************************************************/
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	// Reports a page record on every resume, with nowtime as the start and the current time as the
	// end, both in milliseconds as strings.
	@Override
	public void onResume() {
		super.onResume();
		Map<String, String> fangpageInfo = new HashMap<>();
		fangpageInfo.put("PN", "QuiFragment");
		fangpageInfo.put("CT", "1");
		fangpageInfo.put("PST", nowtime);
		fangpageInfo.put("PET", System.currentTimeMillis() + "");
		/**
		 * 记录页面上的内容信息
		 */
		LorvatecMonitorAgent.getInstance().pageInfo(getActivity(), fangpageInfo);
	}

	// 发表评论
	public void replyCommentBySelf() {

		// The input is cleared before sending, so commentText is the only copy left for
		// showCommentFailed.
		String data = etWriteComment.getText() + "";
		final String commentText = data;
		etWriteComment.setText("");
		if (!TextUtils.isEmpty(data)) {
			BaseApplication.closeBoard(mContext);
			closePopupWindowWriteComment();
			// Anonymous posts send the device id; logged-in posts send the token header instead.
			// Both reply with points data.
			if (BaseApplication.account == null || !BaseApplication.account.isLogin) {
				HashMap<String, Object> hashMap = new HashMap<>();
				hashMap.put("text", data);
				hashMap.put("deviceId", MyData.getDeviceId(deviceId));
				mOkHttpHelper.postJson(
						UrlUtils.all_url + articlesBean.id + "/comments",
						hashMap, new BaseCallBack() {

							@Override
							public void onSuccess(Response response, String data) {
								Log.i("123", "data = " + data);
								Gson gson = new Gson();
								mSharePoints = gson.fromJson(data,
										SharePoints.class);
								// Reloads the comments so the new one appears, then logs the
								// comment and sends message 5 for the toast and scroll.
								initCommentDatas();

								TalkingData.setTalkingComments(mContext, "Comments", "评论", BaseApplication.account.uid, articlesBean.id, articlesBean.title, commentText);

								HashMap<String, String> hashMap = new HashMap<String, String>();
								hashMap.put("标题", articlesBean.title);
								hashMap.put("用户名", BaseApplication.account.display_name);
								hashMap.put("评论内容", commentText);

								MobclickAgent.onEvent(mContext, "评论", hashMap);
								TCAgent.onEvent(mContext, "评论","评论", hashMap);

								handler.sendEmptyMessage(5);
							}

							@Override
							public void onRequestBefore(Request request) {

							}

							@Override
							public void onFailure(Request response,
												  IOException exception) {
								// Both failure and error hand the text to showCommentFailed.
								showCommentFailed(commentText);
							}

							@Override
							public void onError(Response response, int code,
												Exception exception) {
								showCommentFailed(commentText);
							}
						});

			} else if (BaseApplication.account.isLogin) {

				HashMap<String, Object> hashMap = new HashMap<>();
				hashMap.put("text", data);
				HashMap<String, String> mHashMapHeader = new HashMap<>();
				mHashMapHeader.put("X-Authorization", "MINENEX-TOKEN "
						+ BaseApplication.account.access_token);
				mOkHttpHelper.postJsonAndHeader(
						UrlUtils.all_url + articlesBean.id + "/comments",
						hashMap, mHashMapHeader, new BaseCallBack() {

							@Override
							public void onSuccess(Response response,
												  String data) {

								Log.i("123", "data = " + data);
								Gson gson = new Gson();
								mSharePoints = gson.fromJson(data,
										SharePoints.class);
								initCommentDatas();

								TalkingData.setTalkingComments(mContext, "Comments", "评论", BaseApplication.account.uid, articlesBean.id, articlesBean.title, commentText);
								HashMap<String, String> hashMap = new HashMap<String, String>();
								hashMap.put("标题", articlesBean.title);
								hashMap.put("用户名", BaseApplication.account.display_name);
								hashMap.put("评论内容", commentText);
								MobclickAgent.onEvent(mContext, "评论", hashMap);
								TCAgent.onEvent(mContext, "评论","评论", hashMap);
								handler.sendEmptyMessage(5);
							}

							@Override
							public void onRequestBefore(Request request) {

							}

							@Override
							public void onFailure(Request response,
												  IOException exception) {
								showCommentFailed(commentText);
							}

							@Override
							public void onError(Response response, int code,
												Exception exception) {
								showCommentFailed(commentText);
							}
						});
			}
		}
	}

	public void replyCommnetByOther() {
		String data = etWriteComment.getText().toString();
		final String commentText = data;
		etWriteComment.setText("");
		// Dismisses the popup before the empty-text check, so an empty reply also closes it.
		if(mPopWindowWriteCommentbase.isShowing()) mPopWindowWriteCommentbase.dismiss();
		if (!TextUtils.isEmpty(data)) {
			BaseApplication.closeBoard(mContext);
			if (BaseApplication.account == null || !BaseApplication.account.isLogin) {
				HashMap<String, Object> hashMap = new HashMap<>();
				hashMap.put("text", data);
				// The reply target's id is taken from the popular or newest list by
				// isFromWhichList, at the index stored in mPosition when the row was tapped.
				if (isFromWhichList.equals("hot")) {
					hashMap.put("inReplyTo",
							listhotComment.get(mPosition)._id.$id);
				} else {
					hashMap.put("inReplyTo", listComment.get(mPosition)._id.$id);
				}
				hashMap.put("deviceId", MyData.getDeviceId(deviceId));
				mOkHttpHelper.postJson(
						UrlUtils.all_url + articlesBean.id + "/comments",
						hashMap, new BaseCallBack() {

							@Override
							public void onSuccess(Response response, String data) {

								Gson gson = new Gson();
								mSharePoints = gson.fromJson(data,
										SharePoints.class);
								// Same success path as replyCommentBySelf: points parsed, comments
								// reloaded, events logged, then message 5.
								initCommentDatas();


								HashMap<String, String> hashMap = new HashMap<String, String>();
								hashMap.put("标题", articlesBean.title);
								hashMap.put("用户名", BaseApplication.account.display_name);
								hashMap.put("评论内容", commentText);
								MobclickAgent.onEvent(mContext, "评论", hashMap);
								TCAgent.onEvent(mContext, "评论","评论", hashMap);
								TalkingData.setTalkingComments(mContext, "Comments", "评论", BaseApplication.account.uid, articlesBean.id, articlesBean.title, commentText);
								handler.sendEmptyMessage(5);
							}

							@Override
							public void onRequestBefore(Request request) {

							}

							@Override
							public void onFailure(Request response,
												  IOException exception) {
								showCommentFailed(commentText);
							}

							@Override
							public void onError(Response response, int code,
												Exception exception) {
								showCommentFailed(commentText);
							}
						});

			} else if (BaseApplication.account.isLogin) {

				HashMap<String, Object> hashMap = new HashMap<>();
				hashMap.put("text", data);
				// The logged-in reply builds the same body, without the device id, and sends the
				// token header.
				if (isFromWhichList.equals("hot")) {
					hashMap.put("inReplyTo",
							listhotComment.get(mPosition)._id.$id);
				} else {
					hashMap.put("inReplyTo", listComment.get(mPosition)._id.$id);
				}
				HashMap<String, String> mHashMapHeader = new HashMap<>();
				mHashMapHeader.put("X-Authorization", "MINENEX-TOKEN "
						+ BaseApplication.account.access_token);
				mOkHttpHelper.postJsonAndHeader(
						UrlUtils.all_url + articlesBean.id + "/comments",
						hashMap, mHashMapHeader, new BaseCallBack() {

							@Override
							public void onSuccess(Response response,
												  String data) {
								Gson gson = new Gson();
								mSharePoints = gson.fromJson(data,
										SharePoints.class);
								initCommentDatas();

								HashMap<String, String> hashMap = new HashMap<String, String>();
								hashMap.put("标题", articlesBean.title);
								hashMap.put("用户名", BaseApplication.account.display_name);
								hashMap.put("评论内容", commentText);
								MobclickAgent.onEvent(mContext, "评论", hashMap);
								TCAgent.onEvent(mContext, "评论","评论", hashMap);
								TalkingData.setTalkingComments(mContext, "Comments", "评论", BaseApplication.account.uid, articlesBean.id, articlesBean.title, commentText);
								handler.sendEmptyMessage(5);
							}

							@Override
							public void onRequestBefore(Request request) {

							}

							@Override
							public void onFailure(Request response,
												  IOException exception) {
								showCommentFailed(commentText);
							}

							@Override
							public void onError(Response response, int code,
												Exception exception) {
								showCommentFailed(commentText);
							}
						});
			}
		}
	}

}
