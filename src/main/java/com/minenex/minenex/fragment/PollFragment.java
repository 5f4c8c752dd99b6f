/*
 * Shows one poll article inside a detail screen. It reads the article at its argument position
 * from a cached home feed, then fills the header, poll, attachment, comment and related-article
 * lists, and lets the user vote, like, comment, reply and share. lazyLoad runs the whole setup
 * once, in a fixed order, so views and adapters exist before any network callback can touch them.
 * Network callbacks store results in fields such as likebeam, mSharePoints and the comment lists,
 * then post numbered messages to the handler, which updates visibility, counts, animations and
 * coin toasts on the main thread. A touch listener on the scroll view slides the top tab bar out
 * of view and back in as the user swipes vertically.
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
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
import com.minenex.minenex.adpter.PollActivityAdapter;
import com.minenex.minenex.adpter.PollActivityItemAdapter;
import com.minenex.minenex.bean.ArticlesBean;
import com.minenex.minenex.bean.AttachmentsBean;
import com.minenex.minenex.bean.CommentsBean;
import com.minenex.minenex.bean.CommentsResultBean;
import com.minenex.minenex.bean.HomeRc;
import com.minenex.minenex.bean.Likebeam;
import com.minenex.minenex.bean.OptionsListBean;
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
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements AnimatorListener so the title-bar animators started in dispathTouchEvent report their
 * end back here; onAnimationEnd clears mIsAnim, which unlocks the next swipe.
 */
@SuppressLint({ "InflateParams", "ClickableViewAccessibility", "UseSparseArrays" })
public class PollFragment extends BaseFragment implements
		Animator.AnimatorListener {
	// -1 means the write box posts a new top-level comment. Any other value is the index of the
	// comment being replied to, in the list named by isFromWhichList.
	private int mPosition = -1;
	private Context mContext;
	private boolean isHome;
	// Set true once parentView is inflated. Together with isVisible and mHasLoadedOnce it decides
	// whether lazyLoad may run.
	private boolean isPrepared;
	private boolean mHasLoadedOnce;
	// Index into the cached feed's article list that selects articlesBean, read from the
	// "position" argument.
	private int position;
	// Sections shown by the poll adapter. It holds the same section objects as
	// articlesBean.sections and is refilled in place by initDatas, so the adapter keeps seeing it.
	private List<SectionsBean> listHomeRcs = new ArrayList<SectionsBean>();
	private List<ArticlesBean> listMore = new ArrayList<ArticlesBean>();
	// Newest comments, gathered page by page. Its size is what the comment counters show, so it
	// counts loaded comments, not a server total.
	private List<CommentsBean> listComment = new ArrayList<CommentsBean>();
	// Most-popular comments. This list is cleared and fetched again on every comment reload.
	private List<CommentsBean> listhotComment = new ArrayList<CommentsBean>();
	private ArticlesBean articlesBean;
	private PollActivityAdapter adapter;
	private ListActivityCommentAdapter adapterComment;
	private ListActivityNewestAdapter adapterNewest;
	private ListActivityMoreAdapter adapterMore;
	private OkHttpHelper mOkHttpHelper;
	private View toastView;
	private SharePoints mSharePoints;
	private TextView tvJbNum;
	private NoScrollListView noScrollListView, noScrollLvMore, noScrollLvDisCuss,
			noScrollNewest,noScrollListViewAttach;
	private ScrollView scrollView;
	private ImageView ivIncludeTopImg, ivSharePengyouquan, ivShareWeibo,
			ivPropagationImg, ivShareWeixin;
	private LinearLayout llayoutIncludeTopParent, llayoutFlowerToLarge;
	private RelativeLayout rlayoutBack, rlayoutTopTab;
	private TextView tvIncludeTopTitle, tvIncludeTopPublished_at,
			tvIncludeTopSource, tvIncludeButtomComment, tvDisplayName,
			tvDisplayNameLine, tvTag, tvNumber, tvPropagationTv, tvLikesNum,
			tvReview, tvShare, etEditbase,tvDescription, tvCommentNum,tvSource;
	private CheckBox cbLikes;

	// Captions of the options the user has voted for, each followed by ";". For example, votes on
	// captions "A" then "B" leave "A;B;". The share texts quote it when it is not empty.
	private StringBuffer sb = new StringBuffer();

	private ImageView ivFlowerToLarge,ivImgAd;
	private Likebeam likebeam;

	private TextView tvWocainiLike, tvWoCainiLikeLine;
	private AttachAdapter mAttachAdapter;
	private List<AttachmentsBean> mListAttachmentsBeans = new ArrayList<AttachmentsBean>();
	private View tiphot,newest_sofa;
	private int index = -1;

	// Section and option of the last vote, stored before the vote request and read back inside its
	// callback.
	private int sectionIndex, optionIndex;

	// Network callbacks post message codes here so UI work runs on the main thread: 0 recomputes
	// poll totals, 1 refreshes the comment sections, 4 applies the like state, 5 follows a posted
	// comment, and 6 ends the like animation.
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				initDatas();
				break;
			case 1:
				// With at least one loaded comment, the newest list replaces the empty
				// placeholder. The hot list and its tip appear only if the popular-comments fetch
				// returned entries.
				if(listComment != null && listComment.size()>0){
					tvCommentNum.setText(listComment.size() + "");
					tvCommentNum.setVisibility(View.VISIBLE);
					if(listhotComment != null && listhotComment.size()>0){
						tiphot.setVisibility(View.VISIBLE);
						noScrollLvDisCuss.setVisibility(View.VISIBLE);
					}
					else{
						tiphot.setVisibility(View.GONE);
						noScrollLvDisCuss.setVisibility(View.GONE);
					}
					noScrollNewest.setVisibility(View.VISIBLE);
					newest_sofa.setVisibility(View.GONE);
					Log.i("=====", "jktag=====存在pollfra");
				}
				else{
					tvCommentNum.setVisibility(View.GONE);
					tiphot.setVisibility(View.GONE);
					noScrollLvDisCuss.setVisibility(View.GONE);
					noScrollNewest.setVisibility(View.GONE);
					newest_sofa.setVisibility(View.VISIBLE);
				}
				// The header count is the number of loaded comments. For example, two loaded pages
				// of 20 show 40 even if the server holds more.
				tvIncludeButtomComment.setText(listComment.size() + "条评论");
				break;
			// Sent once the like count has been fetched; it writes likebeam's count and liked
			// state into the views.
			case 4:
				if (BaseApplication.getUserLoginStatues(mContext))
					CollectMagic();
				else
					CollectMagic();
				break;

			case 5:
				// After a comment is posted, the view scrolls to the comment section. The target
				// is the top header height, plus the poll list height, plus the comment header's
				// offset within its parent.
				if (mSharePoints == null || mSharePoints.getPoints() == 0) {
					scrollView.post(new Runnable() {
						public void run() {
							scrollView.smoothScrollTo(
									0,
									llayoutIncludeTopParent.getHeight()
											+ noScrollListView.getHeight()
											+ tvIncludeButtomComment.getTop());
						}
					});
				} else {
					// When the post earned coins, the reused toastView shows the amount, and the
					// scroll waits 1000 ms so it starts after the toast appears.
					Toast toast = new Toast(mContext);
					tvJbNum.setText("金币数量＋" + mSharePoints.getPoints());
					toast.setDuration(Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.setView(toastView);
					toast.show();
					// The send button compares against this timestamp for its 30000 ms interval
					// check, so the wait starts only after a post that earned coins.
					BaseApplication.mLastCurrentTimeMillis = System.currentTimeMillis();
					scrollView.postDelayed(new Runnable() {
						@Override
						public void run() {
							scrollView.smoothScrollTo(
									0,
									llayoutIncludeTopParent.getHeight()
											+ noScrollListView.getHeight()
											+ tvIncludeButtomComment.getTop());
						}
					}, 1000);

				}

				break;
			case 6:
				// Posted 500 ms after the like animation starts, which matches its duration. It
				// hides the overlay, clears the finished animation, and shows any coins earned.
				llayoutFlowerToLarge.setVisibility(View.GONE);
				ivFlowerToLarge.clearAnimation();
				if (mSharePoints == null || mSharePoints.getPoints() == 0) {
				} else {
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

		};
	};

	// Takes the liked state from mSharePoints when a like response exists. Otherwise it falls back
	// to likebeam, in the same way CollectMagic does.
	private void CollectMagicByNoLogin() {
		if (mSharePoints != null) {
			if (mSharePoints.liked) {
				cbLikes.setSelected(true);
				MyData.TCAgentAndMobclickAgent(mContext, "收藏", "标题",
						articlesBean.slug);
				llayoutFlowerToLarge.setVisibility(View.VISIBLE);
				// Scales from 1 to 3 about the image centre while alpha fades from 1 to 0.
				// AnimationSet(true) shares one interpolator, and both animations run for 500 ms.
				animation = new ScaleAnimation(1.0f, 3.0f, 1.0f, 3.0f,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				animation1 = new AlphaAnimation(1.0f, 0.0f);
				AnimationSet animationSet = new AnimationSet(true);
				animationSet.addAnimation(animation);
				animationSet.addAnimation(animation1);
				animationSet.setDuration(500);
				ivFlowerToLarge.startAnimation(animationSet);
				handler.sendEmptyMessageDelayed(6, 500);
			} else {
				cbLikes.setSelected(false);
			}
		} else if (likebeam != null && likebeam.liked != null) {
			// A count of "0" shows nothing rather than a zero. Other counts get two leading spaces
			// to separate them from the heart icon.
			if (likebeam.likes.equals("0"))
				tvLikesNum.setText("");
			else
				tvLikesNum.setText("  " + likebeam.likes);
			if ("true".equals(likebeam.liked)) {
				cbLikes.setSelected(true);
				MyData.TCAgentAndMobclickAgent(mContext, "收藏", "标题",
						articlesBean.slug);
				if (mSharePoints != null) {
					llayoutFlowerToLarge.setVisibility(View.VISIBLE);
					animation = new ScaleAnimation(1.0f, 3.0f, 1.0f, 3.0f,
							Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF, 0.5f);
					animation1 = new AlphaAnimation(1.0f, 0.0f);
					AnimationSet animationSet = new AnimationSet(true);
					animationSet.addAnimation(animation);
					animationSet.addAnimation(animation1);
					animationSet.setDuration(500);
					ivFlowerToLarge.startAnimation(animationSet);
					handler.sendEmptyMessageDelayed(6, 500);
				}
			} else {
				cbLikes.setSelected(false);
			}
		}
	}

	// Writes likebeam's count and liked flag into the views; likes must be non-null whenever liked
	// is. The flower animation plays only once mSharePoints has been set by a like or comment
	// post, so opening an article that is already liked just selects the heart.
	private void CollectMagic() {
		if (likebeam != null && likebeam.liked != null) {
			if (likebeam.likes.equals("0"))
				tvLikesNum.setText("");
			else
				tvLikesNum.setText("  " + likebeam.likes);
			if ("true".equals(likebeam.liked)) {
				cbLikes.setSelected(true);
				MyData.TCAgentAndMobclickAgent(mContext, "收藏", "标题",
						articlesBean.slug);
				if (mSharePoints != null) {
					llayoutFlowerToLarge.setVisibility(View.VISIBLE);
					animation = new ScaleAnimation(1.0f, 3.0f, 1.0f, 3.0f,
							Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF, 0.5f);
					animation1 = new AlphaAnimation(1.0f, 0.0f);
					AnimationSet animationSet = new AnimationSet(true);
					animationSet.addAnimation(animation);
					animationSet.addAnimation(animation1);
					animationSet.setDuration(500);
					ivFlowerToLarge.startAnimation(animationSet);
					handler.sendEmptyMessageDelayed(6, 500);
				}
			} else {
				cbLikes.setSelected(false);
			}
		}

	}

	// Reassigned on every like animation; only the latest pair is referenced.
	private Animation animation, animation1;
	// Creation time in milliseconds as a string, reported by onResume as the page start time.
	String nowtime;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		mContext = getActivity();
		nowtime = System.currentTimeMillis() + "";
		// The inflated view is kept in parentView and returned again when the fragment's view is
		// recreated, so the one-time setup keeps working against the same views.
		if (parentView == null) {
			parentView = LayoutInflater.from(mContext).inflate(
					R.layout.activity_poll, null);
			isPrepared = true;
			lazyLoad();
		}
		// A view can have only one parent, so the cached view is detached from its previous
		// container before being returned.
		ViewGroup parent = (ViewGroup) parentView.getParent();
		if (parent != null) {
			parent.removeView(parentView);
		}

		return parentView;
	}

	@Override
	protected void lazyLoad() {
		// Returns early until the view is inflated and the fragment is visible. mHasLoadedOnce is
		// set at the end, which turns later calls into no-ops.
		if (!isPrepared || !isVisible || mHasLoadedOnce) {
			return;
		}
		ShareSDK.initSDK(mContext);
		mOkHttpHelper = OkHttpHelper.getInstance();
		Bundle bundle = getArguments();
		isHome = bundle.getBoolean("isHome", false);
		position = bundle.getInt("position");
		// The article comes from the cached home feed, not from a request. articlesBean must be
		// found here, because every later step dereferences it.
		String result = ACache.get(mContext, "minenex_cache").getAsString(
				"HomeFragment1");
		if (!TextUtils.isEmpty(result)) {
			GsonForArticles(result);
		}
		BaseApplication.setTracker(articlesBean.slug);
		TCAgent.onPageStart(mContext, BaseApplication.PollName);
		// Order matters. initViews binds the views and creates the adapters, and initCommentPops
		// builds the write-comment popup that initCommentEvent and initEvents attach to. Only
		// after that do the requests start whose callbacks update those adapters.
		initViews();
		initCommentPops();
		initCommentEvent();
		initEvents();
		initDataToViews();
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
		mHasLoadedOnce = true;
	}

	// Parses only if the text contains "articles". It numbers each article's flag with its list
	// index and keeps the article at position; for example, position 2 picks the third article. If
	// no index matches, articlesBean keeps its previous value.
	private void GsonForArticles(String data) {
		if (data.contains("articles")) {
			Gson mGson = new Gson();
			HomeRc homeRc = mGson.fromJson(data, HomeRc.class);
			for (int i = 0; i < homeRc.getArticles().size(); i++) {
				homeRc.getArticles().get(i).setFlag(i);
				if (i == position)
					this.articlesBean = homeRc.articles.get(i);
			}
		}
	}

	private void initAttach() {
		// attachments must be non-null. An empty list hides the attachment view, but the adapter
		// is still bound.
		mListAttachmentsBeans = articlesBean.attachments;
		if(mListAttachmentsBeans.size()>0){
			noScrollListViewAttach.setVisibility(View.VISIBLE);
		}else{
			noScrollListViewAttach.setVisibility(View.GONE);
		}
		mAttachAdapter = new AttachAdapter(articlesBean.author, mListAttachmentsBeans, mContext);
		noScrollListViewAttach.setAdapter(mAttachAdapter);
		mAttachAdapter.notifyDataSetChanged();
	}

	private void initPop() {

	}

	private void closePopupWindowWriteComment() {
		if (mPopWindowWriteCommentbase != null)
			mPopWindowWriteCommentbase.dismiss();
	}

	private void initLikeDatas() {
		// Logged-in users fetch the count with their token through getLikesData; everyone else
		// sends the device id. The "_=" timestamp gives each request a distinct URL.
		if (BaseApplication.getUserLoginStatues(mContext))
			getLikesData();
		else {
			mOkHttpHelper.get(UrlUtils.all_url + articlesBean.id + "/likes?_="
					+ System.currentTimeMillis() + "&device_id="
					+ MyData.getDeviceId(deviceId), new BaseCallBack() {

				@Override
				public void onRequestBefore(Request request) {

				}

				@Override
				public void onSuccess(Response response, String data) {
					if (!TextUtils.isEmpty(data)) {
						Gson mGson = new Gson();
						likebeam = mGson.fromJson(data, Likebeam.class);
						handler.sendEmptyMessage(4);
					}
				}

				@Override
				public void onError(Response response, int code, Exception e) {

				}

				@Override
				public void onFailure(Request response, IOException exception) {

				}
			});
		}
	}

	/**
	 * 获取大家都爱的数据好用心形
	 */
	private void getLikesData() {
		// Also called after a like is posted, to refresh the count. Both branches parse the reply
		// into likebeam and post message 4, which ends in CollectMagic.
		if (!BaseApplication.getUserLoginStatues(mContext)) {
			mOkHttpHelper.get(UrlUtils.all_url + articlesBean.id + "/likes?_="
					+ System.currentTimeMillis() + "&device_id="
					+ MyData.getDeviceId(deviceId), new BaseCallBack() {

				@Override
				public void onRequestBefore(Request request) {

				}

				@Override
				public void onSuccess(Response response, String data) {
					if (!TextUtils.isEmpty(data)) {
						Gson mGson = new Gson();
						likebeam = mGson.fromJson(data, Likebeam.class);
						handler.sendEmptyMessage(4);
					}
				}

				@Override
				public void onError(Response response, int code, Exception e) {

				}

				@Override
				public void onFailure(Request response, IOException exception) {

				}
			});
		} else {
			// The token header has the form "MINENEX-TOKEN " followed by the access token, so
			// BaseApplication.account must be non-null on this path.
			HashMap<String, String> mHashMapHeader = new HashMap<String, String>();
			mHashMapHeader
					.put("X-Authorization", "MINENEX-TOKEN "
							+ BaseApplication.account.access_token);
			mOkHttpHelper.getAndHeader(UrlUtils.all_url + articlesBean.id
					+ "/likes?_=" + System.currentTimeMillis(), mHashMapHeader,
					new BaseCallBack() {

						@Override
						public void onRequestBefore(Request request) {

						}

						@Override
						public void onSuccess(Response response, String data) {
							Log.i("123", "datalikes=" + data);
							if (!TextUtils.isEmpty(data)) {
								Gson mGson = new Gson();
								likebeam = mGson.fromJson(data, Likebeam.class);
								handler.sendEmptyMessage(4);
							}
						}

						@Override
						public void onError(Response response, int code,
								Exception e) {

						}

						@Override
						public void onFailure(Request response,
								IOException exception) {

						}
					});
		}
	}

	@SuppressLint({ "SimpleDateFormat", "NewApi" })
	private void initDataToViews() {

		// Fills the header from articlesBean. Views whose source field is missing or empty are
		// hidden rather than left blank.
		tvIncludeTopTitle.setText(articlesBean.title);
		if (articlesBean.description != null
				&& !"".equals(articlesBean.description)) {
			tvDescription.setText(articlesBean.description);
		} else {
			tvDescription.setVisibility(View.GONE);
		}
		if (articlesBean.categories != null
				&& articlesBean.categories.size() > 0) {
			// The number badge shows only when the fragment was opened from the home feed. The tag
			// and number text come from the first category and the article's flag index.
			if(isHome) tvNumber.setVisibility(View.VISIBLE);
			else tvNumber.setVisibility(View.GONE);
			BaseApplication.setTagAndNum(null,tvNumber, tvTag, articlesBean.flag,
					articlesBean.categories.get(0), true, mContext);
		}
		String Str = articlesBean.published_at;
		tvIncludeTopPublished_at.setText(DateUtils.get_RelativeTimeSpanString(Str));
		if (articlesBean.histogram != null) {
			// The histogram string is split on commas, and the second field is decoded into a
			// bitmap, so it must contain at least one comma.
			String[] path = articlesBean.histogram.split(",");

			Bitmap bm = BaseApplication.convertStringToIcon(path[1]);
			ivPropagationImg.setImageBitmap(bm);
			ivPropagationImg.setVisibility(View.VISIBLE);
			tvPropagationTv.setVisibility(View.VISIBLE);
		} else {
			ivPropagationImg.setVisibility(View.GONE);
			tvPropagationTv.setVisibility(View.GONE);
		}
		// Articles marked "you" hide the header image and the editor and guess-you-like labels.
		// They show the author's display name as the source.
		if (articlesBean.who != null && "you".equals(articlesBean.who)) {
			ivIncludeTopImg.setVisibility(View.GONE);
			tvIncludeTopSource
					.setText(articlesBean.author.display_name);
			tvDisplayName.setVisibility(View.GONE);
			tvWocainiLike.setVisibility(View.GONE);
			tvWoCainiLikeLine.setVisibility(View.GONE);
			tvDisplayNameLine.setVisibility(View.GONE);
		} else {

			if (articlesBean.author != null) {
				tvDisplayName.setText("编辑：" + articlesBean.author.display_name);
			}
			// display_name must be non-null here, since it is trimmed before the emptiness test.
			if (articlesBean.author!=null&&!articlesBean.author.display_name.trim().equals("")) {
				
				tvIncludeTopSource.setText(articlesBean.author.display_name);
			}
			
			// A non-blank credit shows a source line. Tapping it opens SourceActivity with the
			// article's via value.
			if (articlesBean.credit != null
					&& !articlesBean.credit.trim().equals("")) {
				tvSource.setVisibility(View.VISIBLE);
				tvSource.setText("文章来源:" + articlesBean.credit);
				tvSource.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(mContext,
								SourceActivity.class);
						intent.putExtra("articleSource", articlesBean.via);
						startActivity(intent);
					}
				});
			} else {
				tvSource.setVisibility(View.GONE);
			}
			// Header image: the thumbnail if there is one, else the first section's media image.
			// With neither, nothing is loaded. f_bg serves as both placeholder and error image.
			if (articlesBean.thumbnail != null
					&& articlesBean.thumbnail.path != null) {
				Glide.with(mContext).load(articlesBean.thumbnail.path)
						.error(R.drawable.f_bg).placeholder(R.drawable.f_bg)
						.into(ivIncludeTopImg);
			} else if (articlesBean.sections != null
					&& articlesBean.sections.size() != 0
					&& articlesBean.sections.get(0).media != null
					&& articlesBean.sections.get(0).media.image != null
					&& articlesBean.sections.get(0).media.image.path != null) {
				Glide.with(mContext)
						.load(articlesBean.sections.get(0).media.image.path)
						.error(R.drawable.f_bg).placeholder(R.drawable.f_bg)
						.into(ivIncludeTopImg);
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// Resets every option flag to 0. This undoes the flag of 1 that a vote sets on the
		// returned options.
		for (int i = 0; i < listHomeRcs.size(); i++) {
			for (int j = 0; j < listHomeRcs.get(i).options.size(); j++) {
				listHomeRcs.get(i).options.get(j).setFlag(0);
			}
		}
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// On each resume, reports the page name, the start time captured in onCreateView, and the
		// current time to the monitor agent.
		Map<String, String> fangpageInfo = new HashMap<String, String>();
		fangpageInfo.put("PN", "PollFragment");
		fangpageInfo.put("CT", "1");
		fangpageInfo.put("PST", nowtime);
		fangpageInfo.put("PET", System.currentTimeMillis() + "");
		LorvatecMonitorAgent.getInstance().pageInfo(getActivity(), fangpageInfo);
	}

	private void initCommentDatas() {
		// 不是上拉/下拉时（首次、发表评论后）从第一页重新加载，新评论只出现一次
		if (!freshFlg) {
			// Paging example: the first call requests page 1 and, if it holds comments, moves the
			// counter to 2 and clears freshFlg. A pull sets freshFlg first, so the counter is kept
			// and page 2 is appended. An empty page leaves the counter where it is and shows the
			// all-loaded text.
			countPageNumber = 1;
			freshFlg = true;
		}
		mOkHttpHelper.get(UrlUtils.all_url + articlesBean.id
				+ "/comments?_="
				+ System.currentTimeMillis()
				+"&replies=true&page[number]="
				+ countPageNumber, new BaseCallBack() {


					@Override
					public void onRequestBefore(Request request) {

					}

					@Override
					public void onSuccess(Response response, String data) {
						Log.i("123", "data=" + data);
						if (!TextUtils.isEmpty(data)) {
							// A reply without "comments" leaves both lists unchanged and only
							// refreshes the section visibility.
							if (!data.contains("comments")) {
								adapterNewest.setList(listComment);
								adapterComment.setList(listhotComment);
								handler.sendEmptyMessage(1);
								return;
							} else {
								Gson mGson = new Gson();
								CommentsResultBean commentsResultBean = mGson
										.fromJson(data, CommentsResultBean.class);
								// Page 1 replaces the list instead of appending, so a restart
								// after posting does not duplicate earlier comments.
								if (countPageNumber == 1) {
									listComment.clear();
								}
								if (commentsResultBean != null
										&& commentsResultBean.comments != null
										&& commentsResultBean.comments.size() > 0) {
									listComment.addAll(commentsResultBean.comments);
								}
								// comments must be non-null here. A non-empty page advances the
								// counter only while freshFlg is set, so one request advances it
								// at most once.
								if (commentsResultBean.comments.size() != 0) {
									if (freshFlg) {
										countPageNumber++;
										freshFlg = false;
									}
								} else {

									TextView textView=(TextView) parentView.findViewById(R.id.loadstate_tv);
									textView.setText("已经加载全部");
									freshFlg = false;
									
								}
								
							}
						}
						// The popular-comments fetch is chained after every completed page
						// request, and its callbacks post message 1 to refresh the visibility.
						adapterNewest.setList(listComment);
						initHotComment();
					}

					@Override
					public void onError(Response response, int code, Exception e) {
						// On failure, whatever is already loaded is redisplayed, so earlier pages
						// stay visible.
						adapterNewest.setList(listComment);
						adapterComment.setList(listhotComment);
						handler.sendEmptyMessage(1);
					}

					@Override
					public void onFailure(Request response, IOException exception) {
						adapterNewest.setList(listComment);
						adapterComment.setList(listhotComment);
						handler.sendEmptyMessage(1);
					}
				});
	}

	private void initHotComment() {
		// Clearing before the request means the hot list is empty until the reply arrives. A reply
		// without "comments" keeps it empty.
		listhotComment.clear();
		mOkHttpHelper.get(UrlUtils.all_url + articlesBean.id
				+ "/comments?chart=mostPopular&replies=true", new BaseCallBack() {

			@Override
			public void onRequestBefore(Request request) {

			}

			@Override
			public void onSuccess(Response response, String data) {
				if (!TextUtils.isEmpty(data)) {
					if (!data.contains("comments")){
						adapterNewest.setList(listComment);
						adapterComment.setList(listhotComment);
						handler.sendEmptyMessage(1);
						return;
					}
					Gson mGson = new Gson();
					CommentsResultBean commentsResultBean = mGson.fromJson(data,
							CommentsResultBean.class);
					listhotComment.addAll(commentsResultBean.comments);
				}
				adapterComment.setList(listhotComment);
				adapterNewest.setList(listComment);
				handler.sendEmptyMessage(1);
			}

			@Override
			public void onError(Response response, int code, Exception e) {
				adapterComment.setList(listhotComment);
				handler.sendEmptyMessage(1);
			}

			@Override
			public void onFailure(Request response, IOException exception) {
				adapterComment.setList(listhotComment);
				handler.sendEmptyMessage(1);
			}
		});
	}

	public void mobclickToShare(String name, String displayName) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("标题", articlesBean.title);
		hashMap.put("用户名", displayName);
		hashMap.put("分享的平台", name);
		MobclickAgent.onEvent(mContext, "分享", hashMap);
		TCAgent.onEvent(mContext, "分享", "分享", hashMap);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Request code 500 comes from the login screen opened by the ad image. Returning logged in
		// continues to the integral screen; returning logged out does nothing.
		case 500:
			if (BaseApplication.getUserLoginStatues(mContext)) {
				MyData.TCAgentAndMobclickAgent(mContext, "金币商城图片转化",
						"标题", articlesBean.slug);
				Intent intent = new Intent(mContext, MyIntegral.class);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	private void initEvents() {

		// Both pull directions set freshFlg before loading, so initCommentDatas keeps
		// countPageNumber and fetches the next page rather than restarting at page 1.
		mPullToRefreshLayout
				.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

					@Override
					public void onRefresh(
							final PullToRefreshLayout pullToRefreshLayout) {
						freshFlg = true;
						initCommentDatas();
						// A new Handler closes the refresh indicator after 1200 ms, whether or not
						// the request has finished by then.
						new Handler() {
							// 持续1200毫秒
							@Override
							public void handleMessage(Message msg) {
								pullToRefreshLayout.refreshFinish(0);
							}

						}.sendEmptyMessageDelayed(0, 1200);
					}

					@Override
					public void onLoadMore(
							final PullToRefreshLayout pullToRefreshLayout) {
						freshFlg = true;
						initCommentDatas();
						new Handler() {
							// 持续1200毫秒
							@Override
							public void handleMessage(Message msg) {
								pullToRefreshLayout.loadmoreFinish(0);
							}

						}.sendEmptyMessageDelayed(0, 1200);
					}

				});

		ivImgAd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Logged-in users go straight to the integral screen. Others log in first, and
				// onActivityResult finishes the trip.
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

		rlayoutBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing goes through the host's interface rather than finishing an activity
				// directly.
				mDetailToViewpagerItemInterface.detailActivityFinish();
			}
		});
		tvReview.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyData.TCAgentAndMobclickAgent(mContext, "评论", "标题",
						articlesBean.slug);
				// The first tap saves the current scroll position and jumps to the comments. The
				// target is the header height, plus the poll list, the description and the count
				// row heights. The next tap returns to the saved position, and readflg alternates
				// the two.
				if (!readflg) {
					mReadY = scrollView.getScrollY();
					scrollView
							.smoothScrollTo(
									0,
									llayoutIncludeTopParent.getHeight()
											+ noScrollListView.getHeight()
											+ tvDescription.getHeight()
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

		ivShareWeixin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// WeChat share. The page URL is built from the author name and slug, and the image
				// follows the same thumbnail-then-first-section rule as the header.
				OnekeyShare oks = new OnekeyShare();
				oks.setPlatform(Wechat.NAME);
				oks.setTitle(articlesBean.title + "");
				// With no votes, the text is just the description. With votes, the collected
				// captions in sb are appended as the user's choice.
				if (articlesBean.description != null && sb.length() == 0) {
					oks.setText(articlesBean.description + "");
				}
				if (articlesBean.description != null && sb.length() != 0) {
					oks.setText(articlesBean.description + "\n我支持:\""
							+ sb.toString() + "\",你呢？");
				}
				oks.setUrl("www.newsnest.example/" + articlesBean.author.name + "/"
						+ articlesBean.slug);
				if (articlesBean.thumbnail != null
						&& articlesBean.thumbnail.path != null) {
					// GIF images are not sent. When the chosen path contains ".gif", the share
					// goes out without an image.
					if (!articlesBean.thumbnail.path.contains(".gif"))
						oks.setImageUrl(articlesBean.thumbnail.path + "");
				}else if (articlesBean.sections != null
						&& articlesBean.sections.size() != 0
						&& articlesBean.sections.get(0).media != null
						&& articlesBean.sections.get(0).media.image != null
						&& articlesBean.sections.get(0).media.image.path != null) {
					if (!articlesBean.sections.get(0).media.image.path
							.contains(".gif"))
						oks.setImageUrl(articlesBean.sections.get(0).media.image.path + "");
				}

				oks.setSite(getString(com.cjj.R.string.app_name));
				oks.setSiteUrl("http://www.newsnest.example");
				oks.setSilent(false);
				oks.setCallback(new PlatformActionListener() {

					@Override
					public void onError(Platform platform, int action,
							Throwable arg2) {
						Log.i("123", "onError = " + arg2.getMessage());
					}

					@Override
					public void onComplete(Platform platform, int action,
							HashMap<String, Object> arg2) {
						Log.i("123", "onComplete= " + action);
						// A completed share asks BaseApplication to award coins for the article.
						// Analytics then record the user's uid and name, or an empty uid and a
						// not-logged-in label.
						BaseApplication.shareGetGold(mContext, articlesBean);
						if (BaseApplication.account != null
								&& BaseApplication.account.uid != null) {// 增加判断，如果没有登陆，就是“”
							TalkingData.setTalkingShare(mContext, "Share", "分享",
									BaseApplication.account.uid,
									articlesBean.id, articlesBean.title, "微信");
							mobclickToShare("微信",
									BaseApplication.account.display_name);

						} else {
							TalkingData.setTalkingShare(mContext, "Share", "分享",
									"", articlesBean.id, articlesBean.title,
									"微信");
							mobclickToShare("微信", "没有登录");
						}

					}

					@Override
					public void onCancel(Platform platform, int arg1) {
						Log.i("123", "onCancel = " + arg1);
					}
				});
				oks.show(mContext);
			}
		});
		ivShareWeibo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				OnekeyShare oks = new OnekeyShare();
				oks.setPlatform(SinaWeibo.NAME);
				String url = null;
				// Only the slug is URL-encoded. UTF-8 is a charset every Java platform must
				// support, so the catch is not expected to run.
				try {
					url = "http://www.newsnest.example/" + articlesBean.author.name
							+ "/"
							+ URLEncoder.encode(articlesBean.slug, "UTF-8");
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				// Weibo takes one text field holding the title, the optional vote captions, the
				// URL and a source tag.
				if (sb.length() != 0)
					oks.setText("[" + articlesBean.title + "\n]" + "我支持:\""
							+ sb.toString() + "\",你呢？" + url + " (来源:@示例网)");
				else {
					oks.setText("[" + articlesBean.title + "\n]" + url
							+ " (来源:@示例网)");
				}
				if (articlesBean.thumbnail != null
						&& articlesBean.thumbnail.path != null) {
					if (!articlesBean.thumbnail.path.contains(".gif"))
						oks.setImageUrl(articlesBean.thumbnail.path + "");
				}else if (articlesBean.sections != null
						&& articlesBean.sections.size() != 0
						&& articlesBean.sections.get(0).media != null
						&& articlesBean.sections.get(0).media.image != null
						&& articlesBean.sections.get(0).media.image.path != null) {
					if (!articlesBean.sections.get(0).media.image.path
							.contains(".gif"))
						oks.setImageUrl(articlesBean.sections.get(0).media.image.path + "");
				}
				oks.setSite(getString(com.cjj.R.string.app_name));
				oks.setSiteUrl("http://www.newsnest.example");
				oks.setSilent(false);
				oks.setCallback(new PlatformActionListener() {

					@Override
					public void onError(Platform platform, int action,
							Throwable arg2) {
						Log.i("123", "onError = " + arg2.getMessage());
					}

					@Override
					public void onComplete(Platform platform, int action,
							HashMap<String, Object> arg2) {
						Log.i("123", "onComplete= " + action);
						BaseApplication.shareGetGold(mContext, articlesBean);
						if (BaseApplication.account != null
								&& BaseApplication.account.uid != null) {// 增加判断，如果没有登陆，就是“”
							TalkingData.setTalkingShare(mContext, "Share", "分享",
									BaseApplication.account.uid,
									articlesBean.id, articlesBean.title, "微博");
							mobclickToShare("微博",
									BaseApplication.account.display_name);
						} else {
							TalkingData.setTalkingShare(mContext, "Share", "分享",
									"", articlesBean.id, articlesBean.title,
									"微博");
							mobclickToShare("微博", "没有登录");
						}

					}

					@Override
					public void onCancel(Platform platform, int arg1) {
						Log.i("123", "onCancel = " + arg1);
					}
				});
				oks.show(mContext);
			}
		});
		ivSharePengyouquan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				OnekeyShare oks = new OnekeyShare();
				oks.setPlatform(WechatMoments.NAME);
				// Moments shows only a title, so the vote captions are appended to the title
				// instead of a description.
				if (sb.length() == 0) {
					oks.setTitle(articlesBean.title + "");
				} else {
					oks.setTitle(articlesBean.title + "我支持:\""
							+ sb.toString() + "\",你呢？");
				}
				oks.setUrl("www.newsnest.example/" + articlesBean.author.name + "/"
						+ articlesBean.slug);
				if (articlesBean.thumbnail != null
						&& articlesBean.thumbnail.path != null) {
					if (!articlesBean.thumbnail.path.contains(".gif"))
						oks.setImageUrl(articlesBean.thumbnail.path + "");
				}else if (articlesBean.sections != null
						&& articlesBean.sections.size() != 0
						&& articlesBean.sections.get(0).media != null
						&& articlesBean.sections.get(0).media.image != null
						&& articlesBean.sections.get(0).media.image.path != null) {
					if (!articlesBean.sections.get(0).media.image.path
							.contains(".gif"))
						oks.setImageUrl(articlesBean.sections.get(0).media.image.path + "");
				}
				oks.setSite(getString(com.cjj.R.string.app_name));
				oks.setSiteUrl("http://www.newsnest.example");
				oks.setSilent(false);
				oks.setCallback(new PlatformActionListener() {

					@Override
					public void onError(Platform platform, int action,
							Throwable arg2) {
						Log.i("123", "onError = " + arg2.getMessage());
					}

					@Override
					public void onComplete(Platform platform, int action,
							HashMap<String, Object> arg2) {
						Log.i("123", "onComplete = " + action);
						BaseApplication.shareGetGold(mContext, articlesBean);
						if (BaseApplication.account != null
								&& BaseApplication.account.uid != null) {
							TalkingData
									.setTalkingShare(mContext, "Share", "分享",
											BaseApplication.account.uid,
											articlesBean.id, articlesBean.title,
											"朋友圈");
							mobclickToShare("朋友圈",
									BaseApplication.account.display_name);
						} else {
							TalkingData.setTalkingShare(mContext, "Share", "分享",
									"", articlesBean.id, articlesBean.title,
									"朋友圈");
							mobclickToShare("朋友圈", "没有登录");
						}

					}

					@Override
					public void onCancel(Platform platform, int action) {
						Log.i("123", "onCancel = " + action);
					}
				});
				oks.show(mContext);
			}
		});
		cbLikes.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				// Every checked change posts a like, keyed by device id when logged out and by
				// token when logged in. The reply then drives the refresh of the count and the
				// animation.
				if (!BaseApplication.getUserLoginStatues(mContext))
					CollectLoveNoLogin();
				else
					CollectLoveByLogin();
			}
		});

		etEditbase.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Resetting mPosition to -1 makes the send button post a new top-level comment
				// rather than a reply.
				mPosition = -1;
				etWriteComment.setHint("优质评论将展示给大家");
				mPopWindowWriteCommentbase.showAtLocation(parentView,
						Gravity.BOTTOM, 0, 0);
				// The zero-delay post runs after the popup has been shown in the current message,
				// so the keyboard toggles against the visible input.
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (imm == null) {
							imm = (InputMethodManager) mContext
									.getSystemService(mContext.INPUT_METHOD_SERVICE);
						}
						imm.toggleSoftInput(0, 2);
					}
				}, 0);
			}
		});

		tvSendComment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Rules in order: at least 3 characters, at least 30000 ms since the last
				// coin-earning post, and fewer than 3 comments by this uid among the loaded
				// comments. For example, 2 existing comments give count 2, which still passes.
				if (etWriteComment.getText().toString().length() < 3) {
					Toast.makeText(mContext, "文字限制3个文字", Toast.LENGTH_SHORT).show();
				} else if (System.currentTimeMillis()
						- BaseApplication.mLastCurrentTimeMillis < 30000) {
					Toast.makeText(mContext, "评论的事件间隔太短", Toast.LENGTH_SHORT).show();
				} else {
					int count = 0;
					for (int i = 0; i < listComment.size(); i++) {
						// BaseApplication.account must be non-null by this point, because its uid
						// is compared against every loaded comment.
						if (BaseApplication.account.uid
								.equals(listComment.get(i).uid)) {
							count++;
						}
					}
					if (count > 2) {
						Toast.makeText(mContext, "同一篇文章评论不能超过3条", Toast.LENGTH_SHORT)
								.show();
					} else {
						if (mPosition == -1)
							replyCommentBySelf();
						else
							replyCommnetByOther();
					}
				}
			}
		});

		noScrollLvMore.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

				HashMap<String, String> hashMap = new HashMap<String, String>();
				// Logs the related article's slug under two event names in both analytics
				// services, then lets BaseApplication open it.
				hashMap.put("标题", listMore.get(position).slug);
				MobclickAgent.onEvent(mContext, "更多", hashMap);
				TCAgent.onEvent(mContext, "更多", "更多", hashMap);
				MobclickAgent.onEvent(mContext, "标题", hashMap);
				TCAgent.onEvent(mContext, "标题", "标题", hashMap);
				BaseApplication.setListViewItemClick(listMore.get(position),
						mContext);
			}
		});

		noScrollLvDisCuss.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Stores the tapped index and marks the hot list as the source, so
				// replyCommnetByOther reads the reply target from listhotComment.
				if (position >= 0
						&& position <= listhotComment.size()
						&& listhotComment.size() > 0) {
					mPosition = position;
					BaseFragment.isFromWhichList = "hot";
					etWriteComment.setHint("回复@"
							+ listhotComment.get(mPosition).user.display_name
							+ "：");
					mPopWindowWriteCommentbase.showAtLocation(parentView,
							Gravity.BOTTOM, 0, 0);
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (imm == null) {
								imm = (InputMethodManager) mContext
										.getSystemService(mContext.INPUT_METHOD_SERVICE);
							}
							imm.toggleSoftInput(0, 2);
						}
					}, 0);
				}
			}

		});

		noScrollNewest.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Same as the hot list, but marks "new", so the reply target is taken from
				// listComment.
				if (position >= 0
						&& position <= listComment.size()
						&& listComment.size() > 0) {
					mPosition = position;
					BaseFragment.isFromWhichList = "new";
					etWriteComment.setHint("回复@"
							+ listComment.get(mPosition).user.display_name
							+ "：");
					mPopWindowWriteCommentbase.showAtLocation(parentView,
							Gravity.BOTTOM, 0, 0);
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (imm == null) {
								imm = (InputMethodManager) mContext
										.getSystemService(mContext.INPUT_METHOD_SERVICE);
							}
							imm.toggleSoftInput(0, 2);
						}
					}, 0);
				}
			}

		});

		popWriteCommentbase.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch on the popup's backdrop closes the keyboard and the popup. It returns
				// false, so the touch still reaches other handlers.
				BaseApplication.closeBoard(mContext);
				closePopupWindowWriteComment();
				return false;
			}
		});

	}

	// Anonymous like, keyed by device id. The reply is stored in mSharePoints, which later enables
	// the flower animation and coin toast, and then the counts are fetched again.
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
						Gson mGson = new Gson();
						mSharePoints = mGson.fromJson(data, SharePoints.class);
						getLikesData();
					}

					@Override
					public void onError(Response response, int code, Exception e) {

					}

					@Override
					public void onFailure(Request response, IOException exception) {

					}
				});
	}

	private void CollectLoveByLogin() {
		// Logged-in like. The body map holds one entry with an empty key and value, so a JSON
		// object is still sent.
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
				Gson mGson = new Gson();
				mSharePoints = mGson.fromJson(data, SharePoints.class);
				getLikesData();
			}

			@Override
			public void onError(Response response, int code, Exception e) {

			}

			@Override
			public void onFailure(Request response, IOException exception) {

			}
		});
	}

	private void initMoreDatas() {
		// Related articles are appended to listMore without clearing, so each call adds to
		// whatever is already listed. A reply without "articles" changes nothing.
		mOkHttpHelper.get(UrlUtils.all_url + articlesBean.id + "/related",
				new BaseCallBack() {

					@Override
					public void onRequestBefore(Request request) {

					}

					@Override
					public void onSuccess(Response response, String data) {
						if (!TextUtils.isEmpty(data)) {
							if (!data.contains("articles"))
								return;
							Gson mGson = new Gson();
							HomeRc homeRc = mGson.fromJson(data, HomeRc.class);
							listMore.addAll(homeRc.articles);
						}
						adapterMore.notifyDataSetChanged();
					}

					@Override
					public void onError(Response response, int code, Exception e) {

					}

					@Override
					public void onFailure(Request response, IOException exception) {

					}
				});
	}

	private void initViews() {
		mPullToRefreshLayout = (PullToRefreshLayout) parentView
				.findViewById(R.id.outer_refresh_view);
		llayoutFlowerToLarge = (LinearLayout) parentView
				.findViewById(R.id.llayout_include_flower_to_large);
		ivFlowerToLarge = (ImageView) parentView
				.findViewById(R.id.iv_include_flower_to_large);
		// The coin toast layout is inflated once and reused by messages 5 and 6; tvJbNum inside it
		// carries the amount.
		toastView = LayoutInflater.from(mContext).inflate(R.layout.toast_jb,
				null);
		tvJbNum = (TextView) toastView.findViewById(R.id.tv_toast_jb_num);
		tvNumber = (TextView) parentView
				.findViewById(R.id.tv_include_detail_top_num);
		tvTag = (TextView) parentView.findViewById(R.id.tv_include_detail_top_tag);
		noScrollListView = (NoScrollListView) parentView
				.findViewById(R.id.listview_activity_poll);
		noScrollLvDisCuss = (NoScrollListView) parentView
				.findViewById(R.id.listView_include_detail_discuss);
		noScrollNewest = (NoScrollListView) parentView
				.findViewById(R.id.listView_newest_discuss);
		tiphot = parentView.findViewById(R.id.tip_hot_comment);
		newest_sofa = parentView.findViewById(R.id.include_newest_sofa);
		noScrollLvMore = (NoScrollListView) parentView
				.findViewById(R.id.listView_include_detail_more);
		noScrollListViewAttach=(NoScrollListView) parentView
				.findViewById(R.id.nsl_include_detail_buttom2);
		tvSource=(TextView) parentView.findViewById(R.id.tv_include_detail_buttom2_source);
		ivImgAd=(ImageView) parentView.findViewById(R.id.iv_include_detail_buttom2_ad);
		// Picks one of two ad images by the parity of the current millisecond: even shows ad1, odd
		// shows ad2.
		if(System.currentTimeMillis()%2 ==0){
			ivImgAd.setImageResource(R.drawable.ad1);
		}else{
			ivImgAd.setImageResource(R.drawable.ad2);
		}
		// The lists inside the scroll view are made non-focusable so they do not take focus from
		// it.
		noScrollListViewAttach.setFocusable(false);
		noScrollListView.setFocusable(false);
		noScrollLvDisCuss.setFocusable(false);
		noScrollNewest.setFocusable(false);
		noScrollLvMore.setFocusable(false);
		scrollView = (ScrollView) parentView
				.findViewById(R.id.sv_acrivity_poll);
		scrollView.smoothScrollTo(0, 0);
		rlayoutBack = (RelativeLayout) parentView
				.findViewById(R.id.rlayout_include_detail_back);
		rlayoutTopTab = (RelativeLayout) parentView
				.findViewById(R.id.rlayout_include_detail_top_tab);
		tvDisplayName = (TextView) parentView
				.findViewById(R.id.tv_include_detail_buttom_displayname);
		llayoutIncludeTopParent = (LinearLayout) parentView
				.findViewById(R.id.llayout_include_detail_top_parent);
		ivIncludeTopImg = (ImageView) parentView
				.findViewById(R.id.iv_include_detail_top_img);
		tvIncludeTopTitle = (TextView) parentView
				.findViewById(R.id.tv_include_detail_top_title);
		tvIncludeTopPublished_at = (TextView) parentView
				.findViewById(R.id.tv_include_detail_top_time);
		tvDescription = (TextView) parentView
				.findViewById(R.id.tv_activity_poll_description);
		tvIncludeTopSource = (TextView) parentView
				.findViewById(R.id.tv_include_detail_top_source);
		ivPropagationImg = (ImageView) parentView
				.findViewById(R.id.tv_include_detail_top_img_propagation);
		tvPropagationTv = (TextView) parentView
				.findViewById(R.id.tv_include_detail_top_propagartion_tv);
		cbLikes = (CheckBox) parentView
				.findViewById(R.id.cb_activity_list_heart);
		tvReview = (TextView) parentView.findViewById(R.id.tv_activity_list_review);
		ivSharePengyouquan = (ImageView) parentView
				.findViewById(R.id.iv_include_detail_share_pengyouquan);
		ivShareWeibo = (ImageView) parentView
				.findViewById(R.id.iv_include_detail_share_weibo);
		ivShareWeixin = (ImageView) parentView
				.findViewById(R.id.iv_include_detail_share_weixin);
		tvShare = (TextView) parentView.findViewById(R.id.tv_activity_list_foot_share);
		etEditbase = (TextView) parentView.findViewById(R.id.et_activity_list_foot_edit);
		tvLikesNum = (TextView) parentView
				.findViewById(R.id.tv_activity_list_likes_number);
		tvCommentNum = (TextView) parentView
				.findViewById(R.id.tv_activity_list_comment_number);
		tvIncludeButtomComment = (TextView) parentView
				.findViewById(R.id.tv_include_detail_comment_header);

		// The poll, comment, newest and related adapters are built over the list fields. Later
		// code refills those lists in place and notifies, so the fields must not be reassigned.
		adapter = new PollActivityAdapter(listHomeRcs, mContext, myInterface);
		noScrollListView.setAdapter(adapter);

		adapterComment = new ListActivityCommentAdapter(listhotComment,
				mContext);
		adapterNewest = new ListActivityNewestAdapter(listComment, mContext);
		noScrollLvDisCuss.setAdapter(adapterComment);
		noScrollNewest.setAdapter(adapterNewest);
		adapterMore = new ListActivityMoreAdapter(listMore, mContext);
		// Passes the fragment as the related adapter's image-explain handler.
		adapterMore.setShowImgExplain(this);
		noScrollLvMore.setAdapter(adapterMore);
		tvDisplayNameLine = (TextView) parentView
				.findViewById(R.id.tv_include_detail_buttom_displayname_line);
		tvWocainiLike = (TextView) parentView
				.findViewById(R.id.tv_include_detail_buttom_wocaini_like);
		tvWoCainiLikeLine = (TextView) parentView
				.findViewById(R.id.tv_include_detail_buttom_wocaini_like_line);

	}

	// Copies the article's sections and sums each section's option votes into total_vote. For
	// example, votes "3", null and "5" give 8. Every non-null votes string must parse as a decimal
	// integer.
	private void initDatas() {
		listHomeRcs.clear();
		listHomeRcs.addAll(articlesBean.sections);
		for (int i = 0; i < listHomeRcs.size(); i++) {
			int j = 0;
			for (int j2 = 0; j2 < listHomeRcs.get(i).options.size(); j2++) {
				if(listHomeRcs.get(i).options.get(j2).votes!=null)
					j += Integer.parseInt(listHomeRcs.get(i).options.get(j2).votes);
			}
			listHomeRcs.get(i).total_vote = j;
		}
		adapter.notifyDataSetChanged();
	}

	// mIsTitleHide records whether the top tab bar is slid out. lastX and lastY hold the previous
	// touch point, so each move is measured against the last event.
	private boolean mIsTitleHide = false;
	private boolean mIsAnim = false;// 是否处于动画状态，避免进入时间队列，产生冲突
	private float lastX = 0;
	private float lastY = 0;
	// Every registered listener receives each scroll-view touch. Only one is registered, by
	// initListener.
	private ArrayList<MyOnTouchListener> onTouchListeners = new ArrayList<PollFragment.MyOnTouchListener>(
			10);

	private MyOnTouchListener myOnTouchListener;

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

	private boolean dispathTouchEvent(MotionEvent event) {
		// Example: moving from y=300 to y=295 with x unchanged gives dy=5 and dx=0 while moving
		// up. If the bar is showing, that hides it. Events that arrive during an animation are
		// ignored entirely.
		if (!mIsAnim) {
			int action = event.getAction();
			float x = event.getX();
			float y = event.getY();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				lastY = y;
				lastX = x;
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = Math.abs(y - lastY);
				float dx = Math.abs(x - lastX);
				boolean mDy;
				if (y > lastY) {
					mDy = true;
				} else {
					mDy = false;
				}
				lastY = y;
				lastX = x;
				// A swipe counts only if it is nearly vertical (dx under 8) and longer than 3
				// pixels. Up hides a visible bar and down restores a hidden one, so a repeated
				// swipe in the same direction does nothing.
				isUp = dx < 8 && dy > 3 && !mIsTitleHide && !mDy;
				isDown = dx < 8 && dy > 3 && mIsTitleHide && mDy;
				if (isUp) {// 刚被隐藏
					ObjectAnimator animator1 = ObjectAnimator.ofFloat(
							rlayoutTopTab, "translationY", new float[] { 0,
									-rlayoutTopTab.getHeight() });
					animator1.setInterpolator(new AccelerateDecelerateInterpolator());
					animator1.setDuration(200);
					animator1.start();
					// The listener is added right after start but before the animation can end on
					// this thread, so onAnimationEnd is still delivered.
					animator1.addListener(this);
				} else if (isDown) {// 刚被打开
					ObjectAnimator animator1 = ObjectAnimator.ofFloat(
							rlayoutTopTab, "translationY", new float[] {
									-rlayoutTopTab.getHeight(), 0 });
					animator1.setDuration(200);
					animator1.setInterpolator(new AccelerateDecelerateInterpolator());
					animator1.start();
					animator1.addListener(this);
				} else {
					break;
				}
				// Flipped as soon as the animation starts. mIsAnim blocks further toggles until
				// onAnimationEnd.
				mIsTitleHide = !mIsTitleHide;
				mIsAnim = true;
				break;
			}
		}

		// Always returns false so the scroll view still handles the event and scrolls.
		return false;
	}

	@Override
	public void onAnimationCancel(Animator arg0) {

	}

	@Override
	public void onAnimationEnd(Animator arg0) {
		if (isDown) {
		}
		// Allows the next swipe to start a new bar animation.
		mIsAnim = false;
	}

	@Override
	public void onAnimationRepeat(Animator arg0) {

	}

	@Override
	public void onAnimationStart(Animator arg0) {

	}

	private void registerMyOnTouchListener(MyOnTouchListener myOnTouchListener) {
		onTouchListeners.add(myOnTouchListener);
		// Replaces any earlier touch listener on the scroll view with one that fans each event out
		// to all registered listeners and returns false.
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

	private interface MyOnTouchListener {
		boolean dispatchTouchEvent(MotionEvent ev);
	}

	// Called by the poll item adapter when an option is chosen, with the section index and the
	// option index.
	private PollActivityItemAdapter.MyPollActivityItemInterface myInterface = new PollActivityItemAdapter.MyPollActivityItemInterface() {
		@Override
		public void ShaXinAdapter(int position2, int position3) {
			sectionIndex = position2;
			optionIndex = position3;
			HashMap<String, Object> mHashMap = new HashMap<String, Object>();
			// The body sends the option index as a string under the key "j", posted to the poll
			// URL for this article and section without an auth header.
			mHashMap.put("j", "" + optionIndex);
			mOkHttpHelper.postJsonAndHeader(UrlUtils.all_url + "poll/"
					+ articlesBean.id + "/" + sectionIndex, mHashMap, null,
					new BaseCallBack() {

						@Override
						public void onRequestBefore(Request request) {

						}

						@Override
						public void onSuccess(Response response, String data) {
							Log.i("123", "data = " + data);
							Gson mGson = new Gson();
							OptionsListBean optionsBean = mGson.fromJson(data,
									OptionsListBean.class);
							// Every option in the reply is flagged 1 and replaces the section's
							// options on articlesBean. Because listHomeRcs shares these section
							// objects, message 0 then recomputes totals from the new vote counts.
							for (int i = 0; i < optionsBean.getListBeans()
									.size(); i++) {
								optionsBean.getListBeans().get(i).setFlag(1);
							}
							articlesBean.sections.get(sectionIndex).options
									.clear();
							articlesBean.sections.get(sectionIndex).options
									.addAll(optionsBean.getListBeans());
							// A non-empty caption on the chosen option is added to sb for the
							// share texts. Voting again in another section adds another caption.
							if (articlesBean.sections.get(sectionIndex).options
									.get(optionIndex).caption != null
									&& !""
											.equals(articlesBean.sections
													.get(sectionIndex).options
													.get(optionIndex).caption))
								sb.append(articlesBean.sections
										.get(sectionIndex).options
										.get(optionIndex).caption + ";");
							handler.sendEmptyMessage(0);
						}

						@Override
						public void onError(Response response, int code, Exception e) {

						}

						@Override
						public void onFailure(Request response, IOException exception) {

						}
					});
		}
	};

	// Posts the write box's text as a new comment, using the token when the account is logged in
	// and the device id otherwise.
	public void replyCommentBySelf() {
		String data = etWriteComment.getText() + "";
		final String commentText = data;
		// The input is cleared before the emptiness check, so even an empty submission leaves the
		// box blank.
		etWriteComment.setText("");
		if (!TextUtils.isEmpty(data)) {
			BaseApplication.closeBoard(mContext);
			closePopupWindowWriteComment();
			if (BaseApplication.account != null
					&& BaseApplication.account.isLogin) {
				if (BaseApplication.account.isLogin) {
					HashMap<String, Object> mHashMap = new HashMap<String, Object>();
					mHashMap.put("text", data);
					HashMap<String, String> mHashMapHeader = new HashMap<String, String>();
					mHashMapHeader.put("X-Authorization", "MINENEX-TOKEN "
							+ BaseApplication.account.access_token);
					mOkHttpHelper.postJsonAndHeader(UrlUtils.all_url
							+ articlesBean.id + "/comments", mHashMap,
							mHashMapHeader, new BaseCallBack() {

								@Override
								public void onRequestBefore(Request request) {

								}

								@Override
								public void onSuccess(Response response, String data) {
									Log.i("123", "data = " + data);
									Gson mGson = new Gson();
									mSharePoints = mGson.fromJson(data,
											SharePoints.class);
									// Reloading restarts at page 1 when freshFlg is false, as it
									// is after any page load that parsed a comment list. The new
									// comment is therefore fetched once rather than appended
									// twice.
									initCommentDatas();
									TalkingData.setTalkingComments(mContext,
											"Comments", "评论",
											BaseApplication.account.uid,
											articlesBean.id, articlesBean.title,
											commentText);
									HashMap<String, String> hashMap = new HashMap<String, String>();
									hashMap.put("标题", articlesBean.title);
									hashMap.put("用户名",
											BaseApplication.account.display_name);
									hashMap.put("评论内容", commentText);
									MobclickAgent.onEvent(mContext, "评论",
											hashMap);
									TCAgent.onEvent(mContext, "评论", "评论",
											hashMap);
									// Message 5 scrolls to the comments and shows any coins in
									// mSharePoints. Both branches end the same way after their
									// analytics calls.
									handler.sendEmptyMessage(5);
								}

								@Override
								public void onError(Response response, int code, Exception e) {
									showCommentFailed(commentText);
								}

								@Override
								public void onFailure(Request response, IOException exception) {
									showCommentFailed(commentText);
								}
							});
				}
			} else {
				// The anonymous path sends the device id in the body instead of an authorization
				// header.
				HashMap<String, Object> mHashMap = new HashMap<String, Object>();
				mHashMap.put("text", data);
				mHashMap.put("deviceId", MyData.getDeviceId(deviceId));
				mOkHttpHelper.postJson(UrlUtils.all_url + articlesBean.id
						+ "/comments", mHashMap, new BaseCallBack() {

					@Override
					public void onRequestBefore(Request request) {

					}

					@Override
					public void onSuccess(Response response, String data) {
						Log.i("123", "data = " + data);
						Gson mGson = new Gson();
						mSharePoints = mGson.fromJson(data, SharePoints.class);
						initCommentDatas();
						TalkingData.setTalkingComments(mContext, "Comments",
								"评论", BaseApplication.account.uid,
								articlesBean.id, articlesBean.title, commentText);
						HashMap<String, String> hashMap = new HashMap<String, String>();
						hashMap.put("标题", articlesBean.title);
						hashMap.put("用户名", BaseApplication.account.display_name);
						hashMap.put("评论内容", commentText);
						MobclickAgent.onEvent(mContext, "评论", hashMap);
						TCAgent.onEvent(mContext, "评论", "评论", hashMap);
						handler.sendEmptyMessage(5);
					}

					@Override
					public void onError(Response response, int code, Exception e) {
						showCommentFailed(commentText);
					}

					@Override
					public void onFailure(Request response, IOException exception) {
						showCommentFailed(commentText);
					}
				});
			}
		}
	}

	// Posts a reply to the comment at mPosition, in the list chosen by isFromWhichList. mPosition
	// must still index that list when send is tapped.
	public void replyCommnetByOther() {
		String data = etWriteComment.getText() + "";
		final String commentText = data;
		etWriteComment.setText("");
		// The popup is dismissed before the emptiness check, so even an empty reply closes it.
		if (mPopWindowWriteCommentbase.isShowing()) {
			mPopWindowWriteCommentbase.dismiss();
		}
		if (!TextUtils.isEmpty(data)) {
			BaseApplication.closeBoard(mContext);
			closePopupWindowWriteComment();
			if (BaseApplication.account != null
					&& BaseApplication.account.isLogin) {
				if (BaseApplication.account.isLogin) {
					HashMap<String, Object> hashMap = new HashMap<String, Object>();
					hashMap.put("text", data);
					// The reply target is sent as inReplyTo, taken from the stored comment's
					// _id.$id in the hot or newest list.
					if (isFromWhichList.equals("hot"))
						hashMap.put("inReplyTo",
								listhotComment.get(mPosition)._id.$id);
					else
						hashMap.put("inReplyTo",
								listComment.get(mPosition)._id.$id);
					HashMap<String, String> mHashMapHeader = new HashMap<String, String>();
					mHashMapHeader.put("X-Authorization", "MINENEX-TOKEN "
							+ BaseApplication.account.access_token);
					mOkHttpHelper.postJsonAndHeader(UrlUtils.all_url
							+ articlesBean.id + "/comments", hashMap,
							mHashMapHeader, new BaseCallBack() {

								@Override
								public void onRequestBefore(Request request) {

								}

								@Override
								public void onSuccess(Response response, String data) {
									Gson mGson = new Gson();
									mSharePoints = mGson.fromJson(data,
											SharePoints.class);
									initCommentDatas();
									HashMap<String, String> hashMap = new HashMap<String, String>();
									hashMap.put("标题", articlesBean.title);
									hashMap.put("用户名",
											BaseApplication.account.display_name);
									hashMap.put("评论内容", commentText);
									MobclickAgent.onEvent(mContext, "评论",
											hashMap);
									TCAgent.onEvent(mContext, "评论", "评论",
											hashMap);
									TalkingData.setTalkingComments(mContext,
											"Comments", "评论",
											BaseApplication.account.uid,
											articlesBean.id, articlesBean.title,
											commentText);
									handler.sendEmptyMessage(5);
								}

								@Override
								public void onError(Response response, int code, Exception e) {
									showCommentFailed(commentText);
								}

								@Override
								public void onFailure(Request response, IOException exception) {
									showCommentFailed(commentText);
								}
							});
				}
			} else {
				HashMap<String, Object> hashMap = new HashMap<String, Object>();
				hashMap.put("text", data);
				hashMap.put("deviceId", MyData.getDeviceId(deviceId));
				if (isFromWhichList.equals("hot"))
					hashMap.put("inReplyTo",
							listhotComment.get(mPosition)._id.$id);
				else
					hashMap.put("inReplyTo", listComment.get(mPosition)._id.$id);
				mOkHttpHelper.postJson(UrlUtils.all_url + articlesBean.id
						+ "/comments", hashMap, new BaseCallBack() {

					@Override
					public void onRequestBefore(Request request) {

					}

					@Override
					public void onSuccess(Response response, String data) {
						Gson mGson = new Gson();
						mSharePoints = mGson.fromJson(data, SharePoints.class);
						initCommentDatas();
						HashMap<String, String> hashMap = new HashMap<String, String>();
						hashMap.put("标题", articlesBean.title);
						hashMap.put("用户名", BaseApplication.account.display_name);
						hashMap.put("评论内容", commentText);
						MobclickAgent.onEvent(mContext, "评论", hashMap);
						TCAgent.onEvent(mContext, "评论", "评论", hashMap);
						TalkingData.setTalkingComments(mContext, "Comments",
								"评论", BaseApplication.account.uid,
								articlesBean.id, articlesBean.title, commentText);
						handler.sendEmptyMessage(5);
					}

					@Override
					public void onError(Response response, int code, Exception e) {
						showCommentFailed(commentText);
					}

					@Override
					public void onFailure(Request response, IOException exception) {
						showCommentFailed(commentText);
					}
				});
			}
		}
	}

}
