/*
 * Shows one video article inside a pager. It reads the cached home-feed JSON, picks the article at
 * the position passed in the arguments, loads its player page into a WebView, and fills the
 * header, attachments, related articles, likes and two comment lists from HTTP calls. Network
 * callbacks write into shared fields (likebeam, mSharePoints, listComment, listhotComment) and
 * then post message codes 0, 3, 4 or 6 to the handler, which does the view work. onCreateView sets
 * the order: views and adapters are set up first, then the WebView, then the cached article is
 * parsed, and articlesBean must be set before any later init that reads it. Vertical touch moves
 * on the scroll view slide the top tab bar out of view or back, and comments go through the write
 * popup into replyCommentBySelf or replyCommnetByOther.
 */
package com.minenex.minenex.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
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

import com.lorvatec.monitor.LorvatecMonitorAgent;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.minenex.app.R;
import com.minenex.minenex.BaseApplication;
import com.minenex.minenex.LoginActivity;
import com.minenex.minenex.MyIntegral;
import com.minenex.minenex.SourceActivity;
import com.minenex.minenex.adpter.AttachAdapter;
import com.minenex.minenex.adpter.ListActivityCommentAdapter;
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
import com.minenex.minenex.utils.AnimationHelper;
import com.minenex.minenex.utils.DateUtils;
import com.minenex.minenex.utils.Logger;
import com.minenex.minenex.utils.MyData;
import com.minenex.minenex.utils.TalkingData;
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
 * Implements AnimatorListener so that the tab-bar slide animators started in dispathTouchEvent can
 * clear mIsAnim when they end, which re-enables gesture detection.
 */
@SuppressLint({"InflateParams", "ClickableViewAccessibility"})
public class VideoFragment extends BaseFragment implements Animator.AnimatorListener {

    // Left empty; this fragment starts all of its loading from onCreateView.
    @Override
    protected void lazyLoad() {

    }

    private Context mContext;
    private RelativeLayout rlayoutBack, rlayoutTabTop, rlayoutLoading;
    private ImageView ivIncludeTopImg, ivImgAd, ivSharePengyouquan,
            ivShareWeibo, ivShareWeixin, ivPropagationImg, ivFlowerToLarge;
    private TextView tvIncludeTopTitle, tvIncludeTopSource,
            tvIncludeTopPublished_at, tvDisplayName, tvSource, tvNumber, tvTag,
            tvPropagationTv, tvCommentsHeaderNum, tvIncludeButtomComment,
            tvReview, tvShare, etEditbase, tvLikesNum;
    private NoScrollListView listViewMore, listViewComment, noScrollListViewAttach,
            noScrollNewest;
    private LinearLayout llayoutIncludeTopParent, llayoutFlowerToLarge;
    private AttachAdapter mAttachAdapter;
    private CheckBox checkBox;
    private WebView webView;
    private ListActivityMoreAdapter adapterMore;
    private ListActivityCommentAdapter adapterComment;
    private ListActivityNewestAdapter adapterNewest;
    private OkHttpHelper mOkHttpHelper;
    private DisplayImageOptions mOptions;
    private ImageLoader mImageLoader;
    private ArticlesBean articlesBean;
    private SharePoints mSharePoints;
    private Likebeam likebeam;
    // Read from the arguments; initDataToView uses it only to decide whether tvNumber is visible.
    private boolean isHome;
    private View newest_sofa, tiphot;
    private ScrollView scrollView;
    // position is this article's index in the cached feed. mPosition is the index of the comment
    // being replied to, with -1 meaning a new top-level comment.
    private int position, mPosition = -1, index = -1;
    // listContent receives the article's sections in initDatas unless the style is "0".
    private List<SectionsBean> listContent = new ArrayList<SectionsBean>();
    private List<ArticlesBean> listMore = new ArrayList<ArticlesBean>();
    // listComment holds the loaded pages of newest comments and listhotComment holds the
    // most-popular ones. initViews hands these same list objects to their adapters, so the loaders
    // clear and refill them in place instead of assigning new lists.
    private List<CommentsBean> listComment = new ArrayList<CommentsBean>();
    private List<CommentsBean> listhotComment = new ArrayList<CommentsBean>();
    private List<AttachmentsBean> mListAttachmentsBeans = new ArrayList<AttachmentsBean>();
    // Rebuilt on every like that plays the flower burst, so they always hold the most recent
    // animation pair.
    private Animation animation, animation1;
    private TextView tvVideoContentTitle, tvJbNum;
    // Inflated once in initViews and reused as the custom view of every coin toast; only tvJbNum
    // inside it is rewritten before each show.
    private View toastView;
    private ImageView ivLoading;
    // Last progress value reported by the player page's chrome client. A repeat of the same
    // non-zero value is treated as loaded.
    private int oldProgress = 0;
    // Creation time in milliseconds as text, sent as the page start time with every onResume page
    // record.
    String nowtime;
    // Bound to the looper of the thread that constructs the fragment, and does the view updates
    // that callbacks request by code: 0 redraws the comment counts and list visibility, 3 applies
    // the like state, 4 shows any coin toast and scrolls to the comments after a post, and 6 ends
    // the like burst.
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // The bottom-bar number is the count of newest comments loaded so far, so it
                    // grows as more pages are appended. The hot section is shown only when
                    // listhotComment also has entries.
                    if (listComment != null && listComment.size() > 0) {
                        tvIncludeButtomComment.setText("" + listComment.size());
                        tvIncludeButtomComment.setVisibility(View.VISIBLE);
                        if (listhotComment != null && listhotComment.size() > 0) {
                            tiphot.setVisibility(View.VISIBLE);
                            listViewComment.setVisibility(View.VISIBLE);
                        } else {
                            tiphot.setVisibility(View.GONE);
                            listViewComment.setVisibility(View.GONE);
                        }
                        noScrollNewest.setVisibility(View.VISIBLE);
                        newest_sofa.setVisibility(View.GONE);
                    } else {
                        tvIncludeButtomComment.setVisibility(View.GONE);
                        tiphot.setVisibility(View.GONE);
                        listViewComment.setVisibility(View.GONE);
                        noScrollNewest.setVisibility(View.GONE);
                        newest_sofa.setVisibility(View.VISIBLE);
                    }
                    // Set outside both branches, so with an empty list the header reads 0.
                    tvCommentsHeaderNum.setText(listComment.size() + "条评论");
                    break;
                // Posted after a likes response has been parsed into likebeam.
                case 3:
                    if (BaseApplication.getUserLoginStatues(mContext)) {
                        CollectMagic();
                    } else {
                        CollectMagic();
                    }
                    break;
                case 4:
                    // mSharePoints holds the last parsed response of a like or comment POST. A
                    // non-zero points value means coins were earned, so the toast is shown and the
                    // scroll waits one second until it has appeared.
                    if (mSharePoints != null) {
                        if (mSharePoints.getPoints() != 0) {
                            tvJbNum.setText("金币数量＋" + mSharePoints.getPoints());
                            Toast toast = new Toast(mContext);
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.setView(toastView);
                            toast.show();
                            // Stamps the time of a coin-earning post; the send button refuses
                            // another comment until 30000 ms have passed since this value.
                            BaseApplication.mLastCurrentTimeMillis = System.currentTimeMillis();
                            scrollView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The target is the top block height plus the WebView height
                                    // plus the comment header's bottom edge; for example 400 + 600
                                    // + 250 gives 1250 px.
                                    scrollView.smoothScrollTo(
                                            0,
                                            llayoutIncludeTopParent.getHeight()
                                                    + webView.getHeight()
                                                    + tvCommentsHeaderNum
                                                    .getBottom());
                                }
                            }, 1000);
                        } else {
                            // Without earned points there is no toast, so the same scroll is
                            // posted with no delay.
                            scrollView.post(new Runnable() {
                                @Override
                                public void run() {
                                    scrollView.smoothScrollTo(
                                            0,
                                            llayoutIncludeTopParent.getHeight()
                                                    + webView.getHeight()
                                                    + tvCommentsHeaderNum
                                                    .getBottom());
                                }
                            });
                        }
                    } else {
                        // A null mSharePoints still scrolls to the comment header with the same
                        // offset.
                        scrollView.post(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.smoothScrollTo(0,
                                        llayoutIncludeTopParent.getHeight()
                                                + webView.getHeight()
                                                + tvCommentsHeaderNum.getBottom());
                            }
                        });
                    }
                    break;
                case 6:
                    // Arrives 500 ms after a like burst started, matching the AnimationSet
                    // duration, to hide the overlay and drop the finished animation.
                    llayoutFlowerToLarge.setVisibility(View.GONE);
                    ivFlowerToLarge.clearAnimation();
                    // The coin toast is shown only when the like earned a non-zero number of
                    // points.
                    if (mSharePoints != null) {
                        if (mSharePoints.getPoints() != 0) {
                            tvJbNum.setText("金币数量＋" + mSharePoints.getPoints());
                            Toast toast = new Toast(mContext);
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.setView(toastView);
                            toast.show();
                        }
                    }
                    break;
            }
        }
    };

    // Applies a like state, preferring mSharePoints.liked when a like POST has been parsed and
    // falling back to likebeam otherwise. The ScaleAnimation grows the flower from 1x to 3x about
    // its center while the AlphaAnimation fades it from opaque to clear, both over 500 ms, and
    // message 6 cleans up when they finish.
    private void CollectMagicByNoLogin() {
        if (mSharePoints != null) {
            if (mSharePoints.liked) {
                checkBox.setSelected(true);
                MyData.TCAgentAndMobclickAgent(mContext, "收藏", "标题",
                        articlesBean.slug);
                llayoutFlowerToLarge.setVisibility(View.VISIBLE);
                animation = new ScaleAnimation(1f, 3f, 1f, 3f,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                animation1 = new AlphaAnimation(1f, 0f);
                AnimationSet animationSet = new AnimationSet(true);
                animationSet.addAnimation(animation);
                animationSet.addAnimation(animation1);
                animationSet.setDuration(500);
                ivFlowerToLarge.startAnimation(animationSet);
                handler.sendEmptyMessageDelayed(6, 500);
            } else {
                checkBox.setSelected(false);
            }
        } else if (likebeam != null) {
            if (likebeam.liked != null) {
                // likes is compared as text. "0" blanks the counter, and any other value is shown
                // after two leading spaces, for example "  12".
                if (likebeam.likes.equals("0")) {
                    tvLikesNum.setText("");
                } else {
                    tvLikesNum.setText("  " + likebeam.likes);
                }
                // liked is a string, so only the exact text "true" selects the heart; any other
                // value deselects it.
                if ("true".equals(likebeam.liked)) {
                    checkBox.setSelected(true);
                    MyData.TCAgentAndMobclickAgent(mContext, "收藏", "标题",
                            articlesBean.slug);
                    // In the likebeam branch the burst plays only when mSharePoints is set, which
                    // happens after a like or comment POST succeeds.
                    if (mSharePoints != null) {
                        llayoutFlowerToLarge.setVisibility(View.VISIBLE);
                        animation = new ScaleAnimation(1f, 3f, 1f, 3f,
                                Animation.RELATIVE_TO_SELF, 0.5f,
                                Animation.RELATIVE_TO_SELF, 0.5f);
                        animation1 = new AlphaAnimation(1f, 0f);
                        AnimationSet animationSet = new AnimationSet(true);
                        animationSet.addAnimation(animation);
                        animationSet.addAnimation(animation1);
                        animationSet.setDuration(500);
                        ivFlowerToLarge.startAnimation(animationSet);
                        handler.sendEmptyMessageDelayed(6, 500);
                    }
                } else {
                    checkBox.setSelected(false);
                }
            }
        }
    }

    // Run through message 3 after every likes GET, and draws the count and the heart from
    // likebeam. A response whose liked field is missing changes nothing. The burst plays only when
    // mSharePoints is non-null, so the first load of the page shows the state silently, while the
    // refresh that follows a like POST animates.
    private void CollectMagic() {
        if (likebeam != null) {
            if (likebeam.liked != null) {
                if (likebeam.likes.equals("0")) {
                    tvLikesNum.setText("");
                } else {
                    tvLikesNum.setText("  " + likebeam.likes);
                }
                if ("true".equals(likebeam.liked)) {
                    // The heart is driven with setSelected rather than setChecked, so redrawing it
                    // here does not fire the checkbox listener and cannot start another like POST.
                    checkBox.setSelected(true);
                    MyData.TCAgentAndMobclickAgent(mContext, "收藏", "标题",
                            articlesBean.slug);
                    if (mSharePoints != null) {
                        llayoutFlowerToLarge.setVisibility(View.VISIBLE);
                        animation = new ScaleAnimation(1f, 3f, 1f, 3f,
                                Animation.RELATIVE_TO_SELF, 0.5f,
                                Animation.RELATIVE_TO_SELF, 0.5f);
                        animation1 = new AlphaAnimation(1f, 0f);
                        // Passing true makes both children share the set's interpolator, and the
                        // set's 500 ms duration is applied to both of them.
                        AnimationSet animationSet = new AnimationSet(true);
                        animationSet.addAnimation(animation);
                        animationSet.addAnimation(animation1);
                        animationSet.setDuration(500);
                        ivFlowerToLarge.startAnimation(animationSet);
                        // Timed to the same 500 ms as the animation, so the overlay is hidden
                        // right as the burst ends.
                        handler.sendEmptyMessageDelayed(6, 500);
                    }
                } else {
                    checkBox.setSelected(false);
                }
            }
        }
    }

    // Builds the view and starts every load. Views and adapters are set up first so that callbacks
    // have targets, the WebView is configured before the cached article is loaded into it, and
    // articlesBean must be set by GsonForArticles before setTracker and every later init, all of
    // which dereference it.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContext = getActivity();
        // Captured before anything else so that the page records sent from onResume measure from
        // creation.
        nowtime = System.currentTimeMillis() + "";
        // Inflated with a null parent, so the root's layout params are not applied.
        // loadingAnimation and initViews read from parentView, so they must run after this.
        parentView = LayoutInflater.from(mContext).inflate(
                R.layout.activity_video, null);
        loadingAnimation();
        ShareSDK.initSDK(mContext);
        Bundle arguments = getArguments();
        // getArguments is read without a null check, so the fragment must be created with a Bundle
        // that holds isHome and position.
        isHome = arguments.getBoolean("isHome", false);
        position = arguments.getInt("position");
        initViews();
        initWebView();
        // The article comes from the cached home-feed JSON rather than from the arguments;
        // position only selects which entry is used.
        String asString = ACache.get(mContext, "minenex_cache").getAsString(
                "HomeFragment1");
        // When the cache is empty, parsing is skipped and articlesBean keeps its prior value for
        // the calls that follow.
        if (!TextUtils.isEmpty(asString)) {
            GsonForArticles(asString);
        }
        BaseApplication.setTracker(articlesBean.slug);
        TCAgent.onPageStart(mContext, BaseApplication.VideoName);
        initCommentPops();
        initCommentEvent();
        initEvents();
        // initLikeDatas, initCommentDatas and initMoreDatas only start requests whose results
        // arrive later in callbacks. initDatas is synchronous, so initDataToView below renders the
        // cached article alone.
        initLikeDatas();
        initDatas();
        initCommentDatas();
        initMoreDatas();
        initDataToView();
        // listMore is filled asynchronously by initMoreDatas, so whether the page view sent here
        // includes a type depends on whether that response has already arrived.
        initYMZZ();
        initAttach();
        initPop();
        initPops(mContext);
        initPopExplain(mContext);
        // This four-argument initEvents is a separate overload from the no-argument one called
        // above. It receives the share view, context, root view and article.
        initEvents(tvShare, mContext, parentView, articlesBean);
        // Registered last, after scrollView and rlayoutTabTop have both been looked up, because
        // the touch hook reads them.
        initListener();
        return parentView;
    }

    // Starts the spinning loader that stays until the player page reports enough progress. The
    // start is posted so that it runs after the image view has been attached and laid out.
    private void loadingAnimation() {
        rlayoutLoading = (RelativeLayout) parentView
                .findViewById(R.id.rlayout_pop_loading);
        ivLoading = (ImageView) parentView
                .findViewById(R.id.iv_pop_loading_img);
        ivLoading.post(new Runnable() {
            @Override
            public void run() {
                ivLoading
                        .startAnimation(AnimationHelper.getRotateAnimation());
            }
        });
    }

    // Parses the cached feed, numbers every article with its index through setFlag, and keeps the
    // one at position. The first section's media id and provider then choose which embedded player
    // URL is loaded. The gate is a plain substring test, so any cached text containing "articles"
    // is handed to Gson.
    private void GsonForArticles(String asString) {
        if (asString.contains("articles")) {
            Gson gson = new Gson();
            HomeRc homeRc = gson.fromJson(asString, HomeRc.class);
            for (int i = 0; i < homeRc.getArticles().size(); i++) {
                // The flag is the article's index in the feed, for example 3 for the fourth entry.
                // initDataToView passes it to setTagAndNum for the numbered tag.
                homeRc.getArticles().get(i).setFlag(i);
                // When position is past the end of the list, no entry matches and articlesBean is
                // not assigned here.
                if (i == position) {
                    articlesBean = homeRc.articles.get(i);
                }
            }
            // Only the first section is read; both the video id and the provider come from its
            // media entry.
            String id = articlesBean.sections.get(0).media.id;
            String provider = articlesBean.sections.get(0).media.provider;
            // Each known provider maps to its own embed URL with the id appended. Any other
            // provider value loads nothing into the WebView.
            if (provider.equals("qq")) {
                webView.loadUrl("http://v.qq.com/iframe/player.html?vid=" + id
                        + "&tiny=0&auto=0");
            } else if (provider.equals("youku")) {
                webView.loadUrl("http://player.youku.com/embed/" + id);
            }

            // Replaces the plain chrome client installed in initWebView. Its only job is to decide
            // when to hide the loader.
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    // The loader hides once progress reaches 80, or when the same non-zero value
                    // is reported twice in a row, for example 45 then 45. Repeated zeros do not
                    // count.
                    if ((newProgress == oldProgress && newProgress != 0)
                            || newProgress >= 80) {
                        ivLoading.clearAnimation();
                        rlayoutLoading.setVisibility(View.GONE);
                    }
                    oldProgress = newProgress;
                }
            });
        }
    }

    // Points mListAttachmentsBeans at the article's own attachment list, so the adapter works on
    // that list. The list view is shown only when it has at least one entry.
    private void initAttach() {
        mListAttachmentsBeans = articlesBean.attachments;
        if (mListAttachmentsBeans.size() > 0) {
            noScrollListViewAttach.setVisibility(View.VISIBLE);
        } else {
            noScrollListViewAttach.setVisibility(View.GONE);
        }
        mAttachAdapter = new AttachAdapter(articlesBean.author,
                mListAttachmentsBeans, mContext);
        noScrollListViewAttach.setAdapter(mAttachAdapter);
        mAttachAdapter.notifyDataSetChanged(); // 改变数据源
    }

    private void initPop() {
    }

    // Null-checked because touch and send handlers may call it before the popup has been created.
    private void closePopupWindowWriteComment() {
        if (mPopWindowWriteCommentbase != null) {
            mPopWindowWriteCommentbase.dismiss();
        }
    }

    // Ends the page timing that onCreateView started with TCAgent.onPageStart.
    @Override
    public void onDestroy() {
        TCAgent.onPageEnd(mContext, "Video");
        Log.i("1234", "onDestroy");
        super.onDestroy();
    }

    // Reports a page view by posting the article id, the first related article's title as type
    // when one has loaded, the user id or null, and a page URL built from the author name and
    // slug. Every callback is empty, so the outcome is ignored.
    private void initYMZZ() {
        HashMap<String, Object> mHashMap = new HashMap<>();
        mHashMap.put("id", articlesBean.id);
        if (listMore.size() != 0) {
            mHashMap.put("type", listMore.get(0).title);
        }
        // uid is null for readers without an account.
        mHashMap.put("uid", BaseApplication.account != null ? BaseApplication.account.uid : null);
        mHashMap.put("url", "http://www.minenex.com/"
                + articlesBean.author.name + "/" + articlesBean.slug);
        mOkHttpHelper.postJsonAndHeader(UrlUtils.all_url + "pageviews",
                mHashMap, null, new BaseCallBack() {
                    @Override
                    public void onRequestBefore(Request request) {
                    }

                    @Override
                    public void onSuccess(Response response, String data) {
                    }

                    @Override
                    public void onError(Response response, int code, Exception e) {
                    }

                    @Override
                    public void onFailure(Request request, IOException e) {
                    }
                });
    }

    // Logged-in users go through getLikesData, which adds the token header. Anonymous readers
    // fetch the same likes path identified by device id. Either way a non-empty body is parsed
    // into likebeam and message 3 redraws the heart.
    private void initLikeDatas() {
        if (BaseApplication.getUserLoginStatues(mContext)) {
            getLikesData();
        } else {
            // The _ parameter carries the current time, so each request URL is distinct from
            // earlier ones.
            mOkHttpHelper.get(UrlUtils.all_url + articlesBean.id + "/likes?_="
                    + System.currentTimeMillis() + "&device_id="
                    + MyData.getDeviceId(deviceId), new BaseCallBack() {
                @Override
                public void onRequestBefore(Request request) {
                }

                @Override
                public void onSuccess(Response response, String data) {
                    // An empty body leaves likebeam as it was and posts no message.
                    if (!TextUtils.isEmpty(data)) {
                        Gson gson = new Gson();
                        likebeam = gson.fromJson(data, Likebeam.class);
                        handler.sendEmptyMessage(3);
                    }
                }

                @Override
                public void onError(Response response, int code, Exception e) {

                }

                @Override
                public void onFailure(Request request, IOException e) {

                }
            });
        }
    }

    // Re-checks the login status itself, so the like POST callbacks can call it no matter which
    // path sent the like. The anonymous branch uses the device id, and the logged-in branch sends
    // the token header instead.
    private void getLikesData() {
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
                        Gson gson = new Gson();
                        likebeam = gson.fromJson(data, Likebeam.class);
                        handler.sendEmptyMessage(3);
                    }
                }

                @Override
                public void onError(Response response, int code, Exception e) {

                }

                @Override
                public void onFailure(Request request, IOException e) {

                }
            });

        } else {
            // The header value is the token prefix followed by the account's access token, as in
            // the like POST.
            HashMap<String, String> mHashMapHeader = new HashMap<>();
            mHashMapHeader.put("X-Authorization", "MINENEX-TOKEN "
                    + BaseApplication.account.access_token);
            mOkHttpHelper.getAndHeader(UrlUtils.all_url + articlesBean.id
                            + "/likes?_=" + System.currentTimeMillis(), mHashMapHeader,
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
                        public void onError(Response response, int code, Exception e) {

                        }

                        @Override
                        public void onFailure(Request request, IOException e) {

                        }
                    });
        }
    }

    // Sends one share event with the article title, the user's display name and the platform name
    // to both analytics agents.
    public void mobclickToShare(String name, String displayName) {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("标题", articlesBean.title);
        hashMap.put("用户名", displayName);
        hashMap.put("分享的平台", name);
        MobclickAgent.onEvent(mContext, "分享", hashMap);
        TCAgent.onEvent(mContext, "分享", "分享", hashMap);
    }

    // Request code 500 belongs to the login started from the ad image. The rewards page opens only
    // if the user is now logged in, judged by the login status rather than by resultCode.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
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

    // Wires every control on the page. Pull-to-refresh and load-more both reload comments with
    // freshFlg set. A separate one-off Handler closes the indicator after a fixed 1200 ms, whether
    // or not the request has finished by then.
    private void initEvents() {
        mPullToRefreshLayout
                .setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

                    @Override
                    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                        // Setting freshFlg first keeps countPageNumber. For example, after the
                        // first load the counter is 2, so a pull fetches page 2 and appends it to
                        // listComment.
                        freshFlg = true;
                        initCommentDatas();
                        // 完成刷新操作，发送消息
                        new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                pullToRefreshLayout.refreshFinish(0);
                            }
                        }.sendEmptyMessageDelayed(0, 1200);
                    }

                    @Override
                    public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                        // Load-more follows the same path as a pull: the current page number is
                        // fetched and appended.
                        freshFlg = true;
                        initCommentDatas();
                        // 加载操作
                        // 千万别忘了告诉控件加载完毕了哦！
                        new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                pullToRefreshLayout.loadmoreFinish(0);
                            }
                        }.sendEmptyMessageDelayed(0, 1200);
                    }

                });

        // Logged-in users go straight to the rewards page. Others are sent to login with request
        // code 500, which onActivityResult picks up to continue to the same page.
        ivImgAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                // Closing is delegated to the host through mDetailToViewpagerItemInterface rather
                // than finishing anything here.
                mDetailToViewpagerItemInterface.detailActivityFinish();
            }
        });

        // 评论
        tvReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyData.TCAgentAndMobclickAgent(mContext, "评论", "标题",
                        articlesBean.slug);
                // readflg toggles between jumping to the comments and returning. The first tap
                // saves the scroll Y and scrolls to the sum of the top block, video, description
                // and count-row heights, for example 400 + 600 + 80 + 50 = 1130; the second tap
                // scrolls back to the saved Y.
                if (!readflg) {
                    mReadY = scrollView.getScrollY();
                    scrollView
                            .smoothScrollTo(
                                    0,
                                    llayoutIncludeTopParent.getHeight()
                                            + webView.getHeight()
                                            + tvVideoContentTitle.getHeight()
                                            + parentView.findViewById(
                                            R.id.linea_count_height).getHeight()
                            );
                    readflg = true;
                } else {
                    scrollView.smoothScrollTo(0, mReadY);
                    readflg = false;
                }

            }
        });

        // 分享
        ivShareWeixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each share button hands the whole article to a BaseApplication helper for one
                // platform.
                BaseApplication.shareByWeixin(mContext, articlesBean);
            }
        });

        ivShareWeibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseApplication.shareByWeibo(mContext, articlesBean);
            }
        });

        ivSharePengyouquan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseApplication.shareByPengyouquan(mContext, articlesBean);
            }
        });

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // The login status chooses the like endpoint, and both paths refresh the likes
                // afterwards. The listener responds to every checked change, including ones not
                // caused by a tap.
                if (BaseApplication.getUserLoginStatues(mContext)) {
                    CollectLoveByLogin();
                } else {
                    CollectLoveNoLogin();
                }

            }
        });


        // 编辑
        etEditbase.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // mPosition -1 marks a new top-level comment, so the send button routes to
                // replyCommentBySelf.
                mPosition = -1;
                etWriteComment.setHint("优质评论将展示给大家");
                mPopWindowWriteCommentbase.showAtLocation(parentView,
                        Gravity.BOTTOM, 0, 0);
                // Posted with zero delay so that the keyboard toggles after the popup is shown.
                // imm is looked up once and then reused.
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
        });

        // 发送
        tvSendComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.i("jktag617===tvsend");
                // Checks run in this order: at least 3 characters, then 30000 ms since the last
                // coin-earning comment, then at most 3 comments by this user among the loaded
                // ones.
                if (etWriteComment.getText().toString().length() < 3) {
                    Toast.makeText(mContext, "文字限制3个文字", Toast.LENGTH_SHORT).show();

                } else if (System.currentTimeMillis()
                        - BaseApplication.mLastCurrentTimeMillis < 30000
                        ) {
                    Toast.makeText(mContext, "评论的事件间隔太短", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    // Counts only the comments already in listComment, which means the pages
                    // loaded so far. For example, 3 matching entries gives count 3 > 2 and the
                    // post is refused. This reads BaseApplication.account.uid, so the account must
                    // be set here.
                    int count = 0;
                    for (int i = 0; i < listComment.size(); i++) {
                        if (BaseApplication.account.uid
                                .equals(listComment.get(i).uid)) {
                            count++;
                        }
                    }
                    if (count > 2) {
                        Toast.makeText(mContext, "同一篇文章评论不能超过3条",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // mPosition tells the two cases apart: -1 means a new comment, and any
                        // other value is the index of the comment being replied to.
                        if (mPosition == -1) {
                            replyCommentBySelf();
                        } else {
                            replyCommnetByOther();
                        }
                    }
                }
            }
        });

        listViewMore.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Logs the clicked related article's slug under two event names in both analytics
                // agents, then opens it through setListViewItemClick.
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("标题", listMore.get(position).slug);
                MobclickAgent.onEvent(mContext, "更多", hashMap);
                TCAgent.onEvent(mContext, "更多", "更多", hashMap);
                MobclickAgent.onEvent(mContext, "标题", hashMap);
                TCAgent.onEvent(mContext, "标题", "标题", hashMap);
                BaseApplication.setListViewItemClick(listMore.get(position),
                        mContext);
            }
        });

        listViewComment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (position >= 0 && position <= listhotComment.size()) {
                    if (listhotComment.size() <= 0) {
                        return;
                    }
                    // Stores the reply target and the list it came from; replyCommnetByOther reads
                    // both to choose the inReplyTo id.
                    mPosition = position;
                    isFromWhichList = "hot";
                    // The hint names the author of the comment being answered.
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
                                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                            }
                            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }, 0);
                }
            }
        });
        noScrollNewest.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (position >= 0 && position <= listComment.size()) {
                    if (listComment.size() <= 0) {
                        return;
                    }
                    // The target is recorded before the login check, so an anonymous reader is
                    // sent to login with mPosition and isFromWhichList already set.
                    mPosition = position;
                    isFromWhichList = "new";
                    if (!BaseApplication.getUserLoginStatues(mContext)) {
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        startActivity(intent);
                    } else {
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
                                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                                }
                                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                            }
                        }, 0);
                    }
                }
            }
        });

        popWriteCommentbase.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the popup background hides the keyboard and dismisses the popup.
                // Returning false lets the touch continue to other handlers.
                BaseApplication.closeBoard(mContext);
                closePopupWindowWriteComment();
                return false;
            }
        });
    }

    /**
     * 没有登陆时收藏
     */
    private void CollectLoveNoLogin() {
        // Anonymous like: posts the device id. The response becomes mSharePoints, and the
        // follow-up likes GET lets message 3 redraw the heart and play the burst.
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("deviceId", MyData.getDeviceId(deviceId));
        mOkHttpHelper.postJson(UrlUtils.all_url + articlesBean.id + "/likes",
                hashMap, new BaseCallBack() {

                    @Override
                    public void onRequestBefore(Request request) {

                    }

                    @Override
                    public void onSuccess(Response response, String data) {
                        // The body is parsed without an empty check. On error or failure nothing
                        // happens, and the heart keeps its previous state.
                        Gson gson = new Gson();
                        mSharePoints = gson.fromJson(data, SharePoints.class);
                        getLikesData();
                    }

                    @Override
                    public void onError(Response response, int code, Exception e) {

                    }

                    @Override
                    public void onFailure(Request request, IOException e) {

                    }
                });
    }

    /**
     * 登陆时收藏
     */
    private void CollectLoveByLogin() {
        // The server expects the access token as "MINENEX-TOKEN <token>" in X-Authorization.
        HashMap<String, String> mHashMapHeader = new HashMap<>();
        mHashMapHeader.put("X-Authorization", "MINENEX-TOKEN "
                + BaseApplication.account.access_token);
        HashMap<String, Object> mHashMap = new HashMap<>();
        mHashMap.put("", "");
        mOkHttpHelper.postJsonAndHeader(UrlUtils.all_url + articlesBean.id
                + "/likes", mHashMap, mHashMapHeader, new BaseCallBack() {

            @Override
            public void onRequestBefore(Request request) {
            }

            @Override
            public void onSuccess(Response response, String data) {
                // The like response replaces mSharePoints, so a later message 6 shows the points
                // from this like.
                Gson gson = new Gson();
                mSharePoints = gson.fromJson(data, SharePoints.class);

                // Reloads the likes so the count and heart come from the server instead of the
                // local checkbox state.
                getLikesData();
            }

            @Override
            public void onError(Response response, int code, Exception e) {
            }

            @Override
            public void onFailure(Request request, IOException e) {
            }
        });
    }

    // Resumes analytics page timing, restarts the WebView's JavaScript timers and calls its
    // onResume by reflection, then sends a page record whose start is the creation time and whose
    // end is now.
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(BaseApplication.VideoName); // 统计页面
        MobclickAgent.onResume(mContext);
        TCAgent.onResume(getActivity());
        if (webView != null) {
            // pauseTimers and resumeTimers act on every WebView in the process, so onPause and
            // onResume call them in pairs.
            webView.resumeTimers();
            callHiddenWebViewMethod("onResume");
        }
        Map<String, String> fangpageInfo = new HashMap<String, String>();
        fangpageInfo.put("PN", "VideoFragment");// 页面名称
        fangpageInfo.put("CT", "1");
        fangpageInfo.put("PST", nowtime); // 页面开始时间
        fangpageInfo.put("PET", System.currentTimeMillis() + ""); // 页面结束时间
        LorvatecMonitorAgent.getInstance().pageInfo(getActivity(), fangpageInfo);
    }

    // Copies all sections into listContent unless the style is the text "0"; in that case the list
    // keeps whatever it held.
    private void initDatas() {
        if (!articlesBean.style.equals("0")) {
            listContent.clear();
            listContent.addAll(articlesBean.sections);
        }
    }

    // Fetches related articles and appends them to listMore. A body without "articles" returns
    // before notifying the adapter, while an empty body still notifies with the list unchanged.
    private void initMoreDatas() {
        mOkHttpHelper.get(UrlUtils.all_url + articlesBean.id + "/related",
                new BaseCallBack() {
                    @Override
                    public void onRequestBefore(Request request) {
                    }

                    @Override
                    public void onSuccess(Response response, String data) {
                        if (!TextUtils.isEmpty(data)) {
                            if (data.contains("articles")) {
                                Gson gson = new Gson();
                                HomeRc homeRc = gson.fromJson(data, HomeRc.class);
                                listMore.addAll(homeRc.articles);
                            } else {
                                return;
                            }
                        }
                        adapterMore.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Response response, int code, Exception e) {
                    }

                    @Override
                    public void onFailure(Request request, IOException e) {
                    }
                });
    }

    // Loads one page of newest comments. freshFlg works as a one-shot keep-the-page flag: false
    // resets to page 1, and true keeps countPageNumber. After a non-empty page the counter
    // advances and the flag clears. For example, the first load fetches page 1 and leaves the
    // counter at 2. An empty page switches the footer text and leaves the counter where it was.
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
            public void onRequestBefore(Request request) {
            }

            @Override
            public void onSuccess(Response response, String data) {
                if (!TextUtils.isEmpty(data)) {
                    // A body without "comments" pushes the current lists to the adapters and
                    // redraws without requesting hot comments.
                    if (!data.contains("comments")) {
                        adapterNewest.setList(listComment);
                        adapterComment.setList(listhotComment);
                        handler.sendEmptyMessage(0);
                        return;
                    }
                    Gson gson = new Gson();
                    CommentsResultBean commentsResultBean = gson.fromJson(data,
                            CommentsResultBean.class);
                    // Page 1 replaces the list, and later pages are appended after what is already
                    // there.
                    if (countPageNumber == 1) {
                        listComment.clear();
                    }
                    if (commentsResultBean != null
                            && commentsResultBean.comments != null
                            && commentsResultBean.comments.size() > 0) {
                        listComment.addAll(commentsResultBean.comments);
                    }
                    // The counter advances only while freshFlg is true, so if two callbacks
                    // overlap the page number still moves forward once.
                    if (commentsResultBean.comments.size() != 0) {
                        if (freshFlg) {
                            ++countPageNumber;
                            freshFlg = false;
                        }
                    } else {
                        // 没有更多可加载
                        TextView refresh_view = (TextView) parentView.findViewById(R.id.loadstate_tv);
                        refresh_view.setText("已经加载全部");
                        freshFlg = false;
                    }
                }
                // Hot comments are requested only after a newest-comments response is handled, so
                // message 0 redraws with both lists current.
                adapterNewest.setList(listComment);
                initHotComment();
            }

            @Override
            public void onError(Response response, int code, Exception e) {
            }

            @Override
            public void onFailure(Request request, IOException e) {
            }
        });
    }

    // Fetches the most-popular comments with replies. Every outcome, including error and failure,
    // pushes both lists to their adapters and posts message 0, so counts and visibility are
    // redrawn even when the hot request fails.
    private void initHotComment() {
        // Cleared when the response arrives so it replaces the hot list instead of appending to
        // it.
        mOkHttpHelper.get(UrlUtils.all_url + articlesBean.id
                        + "/comments?chart=mostPopular&replies=true",
                new BaseCallBack() {
                    @Override
                    public void onRequestBefore(Request request) {
                    }

                    @Override
                    public void onSuccess(Response response, String data) {
                        if (!TextUtils.isEmpty(data)) {
                            if (!data.contains("comments")) {
                                adapterNewest.setList(listComment);
                                adapterComment.setList(listhotComment);
                                handler.sendEmptyMessage(0);
                                return;
                            }
                            Gson gson = new Gson();
                            CommentsResultBean commentsResultBean = gson.fromJson(data, CommentsResultBean.class);
                            listhotComment.clear();
                            listhotComment.addAll(commentsResultBean.comments);
                        }
                        adapterComment.setList(listhotComment);
                        adapterNewest.setList(listComment);
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onError(Response response, int code, Exception e) {
                        adapterComment.setList(listhotComment);
                        adapterNewest.setList(listComment);
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onFailure(Request request, IOException e) {
                        adapterComment.setList(listhotComment);
                        adapterNewest.setList(listComment);
                        handler.sendEmptyMessage(0);
                    }
                });
    }

    // Fills the page from the cached article: title, author, an optional source link, editor line,
    // tag and number, relative publish time, propagation image, thumbnail and description.
    @SuppressLint("SimpleDateFormat")
    private void initDataToView() {
        tvIncludeTopTitle.setText(articlesBean.title);
        if (articlesBean.author != null
                && !articlesBean.author.display_name.trim().equals("")) {
            tvIncludeTopSource.setText(articlesBean.author.display_name);
        }

        // The source line appears only for a non-blank credit, and tapping it opens SourceActivity
        // with the article's via value.
        if (articlesBean.credit != null && !articlesBean.credit.trim().equals("")) {
            tvSource.setVisibility(View.VISIBLE);
            tvSource.setText("文章来源:" + articlesBean.credit);
            tvSource.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, SourceActivity.class);
                    intent.putExtra("articleSource",
                            articlesBean.via);
                    startActivity(intent);
                }
            });
        } else {
            tvSource.setVisibility(View.GONE);
        }

        if (articlesBean.author != null) {
            tvDisplayName.setText("编辑：" + articlesBean.author.display_name);
        }
        // The tag and number are set only when the article has categories, and only the first
        // category is used.
        if (articlesBean.categories != null && articlesBean.categories.size() > 0) {
            if (isHome) {
                tvNumber.setVisibility(View.VISIBLE);
            } else {
                tvNumber.setVisibility(View.GONE);
            }
            BaseApplication.setTagAndNum(null, tvNumber, tvTag,
                    articlesBean.flag, articlesBean.categories.get(0), true,
                    mContext);
        }
        String date = articlesBean.published_at;
        // The publish time is shown relative to now rather than as a date.
        tvIncludeTopPublished_at.setText(DateUtils
                .get_RelativeTimeSpanString(date));

        // histogram is split on commas and only the second part is turned into a bitmap, so the
        // value must contain at least one comma.
        if (articlesBean.histogram != null) {
            String[] path = articlesBean.histogram.split(",");
            Bitmap bm = BaseApplication.convertStringToIcon(path[1]);
            ivPropagationImg.setImageBitmap(bm);
            ivPropagationImg.setVisibility(View.VISIBLE);
            tvPropagationTv.setVisibility(View.VISIBLE);
        } else {
            ivPropagationImg.setVisibility(View.GONE);
            tvPropagationTv.setVisibility(View.GONE);
        }

        // Loaded through the shared image loader with mOptions, so the placeholder shows until the
        // thumbnail arrives or fails.
        mImageLoader.displayImage(articlesBean.thumbnail.path, ivIncludeTopImg,
                mOptions);
        ivIncludeTopImg.setVisibility(View.VISIBLE);

        tvVideoContentTitle.setText(articlesBean.description);

    }

    // Looks up every view, creates the adapters over the shared lists, and gets the shared HTTP
    // helper and image loader. It must run before anything that sends a request or touches a view.
    private void initViews() {
        mPullToRefreshLayout = (PullToRefreshLayout) parentView.findViewById(R.id.outer_refresh_view);
        llayoutFlowerToLarge = (LinearLayout) parentView
                .findViewById(R.id.llayout_include_flower_to_large);
        ivFlowerToLarge = (ImageView) parentView
                .findViewById(R.id.iv_include_flower_to_large);
        toastView = LayoutInflater.from(mContext).inflate(R.layout.toast_jb,
                null);
        tvJbNum = (TextView) toastView
                .findViewById(R.id.tv_toast_jb_num);
        tvNumber = (TextView) parentView
                .findViewById(R.id.tv_include_detail_top_num);
        tvTag = (TextView) parentView
                .findViewById(R.id.tv_include_detail_top_tag);
        listViewMore = (NoScrollListView) parentView
                .findViewById(R.id.listView_include_detail_more);
        listViewComment = (NoScrollListView) parentView
                .findViewById(R.id.listView_include_detail_discuss);
        noScrollNewest = (NoScrollListView) parentView
                .findViewById(R.id.listView_newest_discuss);
        tiphot = parentView.findViewById(R.id.tip_hot_comment);
        newest_sofa = parentView.findViewById(R.id.include_newest_sofa);
        noScrollListViewAttach = (NoScrollListView) parentView
                .findViewById(R.id.nsl_include_detail_buttom2);
        tvSource = (TextView) parentView
                .findViewById(R.id.tv_include_detail_buttom2_source);
        // The list views and the WebView are made non-focusable so they cannot take focus and pull
        // the outer ScrollView to themselves as content loads.
        noScrollListViewAttach.setFocusable(false);
        listViewMore.setFocusable(false);
        listViewComment.setFocusable(false);
        noScrollNewest.setFocusable(false);
        rlayoutTabTop = (RelativeLayout) parentView
                .findViewById(R.id.rlayout_include_detail_top_tab);
        llayoutIncludeTopParent = (LinearLayout) parentView
                .findViewById(R.id.llayout_include_detail_top_parent);
        rlayoutBack = (RelativeLayout) parentView
                .findViewById(R.id.rlayout_include_detail_back);
        scrollView = (ScrollView) parentView
                .findViewById(R.id.sv_PullToRefesh_activity_video);
        ivIncludeTopImg = (ImageView) parentView
                .findViewById(R.id.iv_include_detail_top_img);
        tvIncludeTopTitle = (TextView) parentView
                .findViewById(R.id.tv_include_detail_top_title);
        tvIncludeTopPublished_at = (TextView) parentView
                .findViewById(R.id.tv_include_detail_top_time);
        tvIncludeTopSource = (TextView) parentView
                .findViewById(R.id.tv_include_detail_top_source);
        ivImgAd = (ImageView) parentView
                .findViewById(R.id.iv_include_detail_buttom2_ad);
        // Picks one of the two ad images by whether the current millisecond count is even, which
        // splits views about evenly.
        if (System.currentTimeMillis() % 2 == 0) {
            ivImgAd.setImageResource(R.drawable.ad1);
        } else {
            ivImgAd.setImageResource(R.drawable.ad2);
        }
        tvVideoContentTitle = (TextView) parentView
                .findViewById(R.id.tv_activity_video_content_title);
        webView = (WebView) parentView.findViewById(R.id.wv_activity_video);
        webView.setFocusable(false);
        ivSharePengyouquan = (ImageView) parentView
                .findViewById(R.id.iv_include_detail_share_pengyouquan);
        ivShareWeibo = (ImageView) parentView
                .findViewById(R.id.iv_include_detail_share_weibo);

        ivShareWeixin = (ImageView) parentView
                .findViewById(R.id.iv_include_detail_share_weixin);
        tvDisplayName = (TextView) parentView
                .findViewById(R.id.tv_include_detail_buttom_displayname);
        ivPropagationImg = (ImageView) parentView
                .findViewById(R.id.tv_include_detail_top_img_propagation);
        tvPropagationTv = (TextView) parentView
                .findViewById(R.id.tv_include_detail_top_propagartion_tv);
        tvCommentsHeaderNum = (TextView) parentView
                .findViewById(R.id.tv_include_detail_comment_header);

        tvIncludeButtomComment = (TextView) parentView
                .findViewById(R.id.tv_activity_list_comment_number);
        tvReview = (TextView) parentView
                .findViewById(R.id.tv_activity_list_review);
        tvShare = (TextView) parentView
                .findViewById(R.id.tv_activity_list_foot_share);
        etEditbase = (TextView) parentView
                .findViewById(R.id.et_activity_list_foot_edit);
        checkBox = (CheckBox) parentView
                .findViewById(R.id.cb_activity_list_heart);
        tvLikesNum = (TextView) parentView
                .findViewById(R.id.tv_activity_list_likes_number);
        // Resets the scroll view to the top before any content has loaded.
        scrollView.smoothScrollTo(0, 0);

        mOkHttpHelper = OkHttpHelper.getInstance();
        mImageLoader = BaseApplication.initImageLoad(mContext);
        // The same placeholder drawable covers loading, an empty URI and a failed load. Images are
        // cached in memory and on disk.
        mOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.f_bg)
                .showImageForEmptyUri(R.drawable.f_bg)
                .showImageOnFail(R.drawable.f_bg).cacheInMemory(true)
                .cacheOnDisc(true).build();
        // The hot adapter backs listViewComment and the newest adapter backs noScrollNewest. Each
        // wraps the list that its loader refills.
        adapterComment = new ListActivityCommentAdapter(listhotComment,
                mContext);
        adapterNewest = new ListActivityNewestAdapter(listComment, mContext);
        listViewComment.setAdapter(adapterComment);
        noScrollNewest.setAdapter(adapterNewest);
        adapterMore = new ListActivityMoreAdapter(listMore, mContext);
        // adapterMore receives this fragment through setShowImgExplain.
        adapterMore.setShowImgExplain(this);
        listViewMore.setAdapter(adapterMore);
    }

    // Enables JavaScript, window opening and plugins for the embedded player, makes the background
    // transparent, and installs a back-key handler.
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // This plain chrome client is later replaced in GsonForArticles by the one that hides the
        // loader.
        webView.setWebChromeClient(new WebChromeClient());
        webSettings.setAllowFileAccess(true);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean flag = false;
                // The back key walks mHistory, whose newest entry is at index 0. That entry is
                // removed and the next one is loaded. With one entry or none, or when the WebView
                // cannot go back, the key is not consumed.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (mHistory != null)
                        && (webView.canGoBack()) && (mHistory.size() > 1)) {
                    mHistory.remove(0);
                    webView.loadUrl(mHistory.get(0));
                    flag = true;
                }
                return flag;
            }
        });
    }

    /**
     * 利用反射机制调用WebView的onPause()，onResume()等函数
     */
    private void callHiddenWebViewMethod(String name) {
        if (webView != null) {
            try {
                Method method = WebView.class.getMethod(name);
                method.invoke(webView);
            } catch (Exception e) {

            }
        }
    }

    // Stops analytics timing, then pauses the WebView's timers and the WebView itself.
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(BaseApplication.VideoName);
        MobclickAgent.onPause(mContext);
        TCAgent.onPause(getActivity()); // 结束并统计数据
        if (webView != null) {
            webView.pauseTimers();
            // When the activity is finishing, the player page is replaced with a blank one before
            // the WebView pauses, which unloads the video.
            if (getActivity().isFinishing()) {
                webView.loadUrl("about:blank");
            }
            callHiddenWebViewMethod("onPause");
        }
        Log.i("1234", "onPause");

    }

    /************************************
     * 滑动监听
     ***********************************/
    private List<String> mHistory = new ArrayList<String>();
    // mIsTitleHide records whether the tab bar is slid up; mIsAnim blocks new slides while one is
    // running.
    private boolean mIsTitleHide = false;
    private boolean mIsAnim = false;
    // The previous touch position, updated on every down and move, so each move is compared with
    // the last event rather than with the start of the gesture.
    private float lastX = 0;
    private float lastY = 0;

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
        Log.i("1234","onDestroyView");
    }

    // Wraps dispathTouchEvent in a MyOnTouchListener and adds it to the list that the scroll
    // view's touch listener forwards to.
    private void initListener() {
        myOnTouchListener = new MyOnTouchListener() {
            @Override
            public boolean dispatchTouchEvent(MotionEvent ev) {
                return dispathTouchEvent(ev);
            }
        };
        registerMyOnTouchListener(myOnTouchListener);
    }

    // Slides the top tab bar on a mostly vertical move between two consecutive events: less than 8
    // px sideways and more than 3 px vertically. For example, a move from y=500 to y=490 with 2 px
    // sideways is upward, so a visible bar slides to minus its height over 200 ms. It returns
    // false in every case so the scroll view still scrolls.
    private boolean dispathTouchEvent(MotionEvent event) {
        if (!mIsAnim) {
            int action = event.getAction();
            float x = event.getX();
            float y = event.getY();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    lastX = x;
                    lastY = y;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float distanceX = Math.abs(x - lastX);
                    float distanceY = Math.abs(y - lastY);
                    // Screen y grows downward, so a larger y than the last event means the finger
                    // moved down.
                    boolean isDownwards = y > lastY ? true : false;
                    lastX = x;
                    lastY = y;
                    // isUp needs the bar visible and an upward move; isDown needs it hidden and a
                    // downward move. Both are recomputed on every move, so at most one is true.
                    isUp = distanceX < 8 && distanceY > 3 && !mIsTitleHide && !isDownwards ? true
                            : false;
                    isDown = distanceX < 8 && distanceY > 3 && mIsTitleHide && isDownwards ? true
                            : false;
                    if (isUp) {
                        // Slides from 0 to minus the bar height, which moves it fully above its
                        // normal place.
                        float[] f = new float[]{0, -rlayoutTabTop.getHeight()};
                        ObjectAnimator translationY = ObjectAnimator.ofFloat(
                                rlayoutTabTop, "translationY", f);
                        translationY
                                .setInterpolator(new AccelerateDecelerateInterpolator());
                        translationY.setDuration(200).start();
                        // Attached after start; onAnimationEnd still fires and clears mIsAnim, and
                        // that is the only callback with work to do.
                        translationY.addListener(this);
                    } else if (isDown) {
                        float[] f = new float[]{-rlayoutTabTop.getHeight(), 0};
                        ObjectAnimator translationY = ObjectAnimator.ofFloat(
                                rlayoutTabTop, "translationY", f);
                        translationY.setDuration(200);
                        translationY
                                .setInterpolator(new AccelerateDecelerateInterpolator());
                        translationY.start();
                        translationY.addListener(this);
                    } else {
                        // When neither case matches, the break leaves mIsTitleHide and mIsAnim
                        // unchanged.
                        break;
                    }
                    // Flips the bar state and locks out further slides until onAnimationEnd.
                    mIsTitleHide = !mIsTitleHide;
                    mIsAnim = true;
                    break;
                case MotionEvent.ACTION_UP:
                    break;
            }
        }
        return false;
    }

    @Override
    public void onAnimationCancel(Animator arg0) {
    }

    @Override
    public void onAnimationEnd(Animator arg0) {
        if (isDown) {
        }

        // Clears the lock so the next qualifying move can slide the bar again.
        mIsAnim = false;
    }

    @Override
    public void onAnimationRepeat(Animator arg0) {
    }

    @Override
    public void onAnimationStart(Animator arg0) {
    }

    private MyOnTouchListener myOnTouchListener;
    // Holds every registered listener; the scroll view's single OnTouchListener forwards each
    // event to all of them.
    private ArrayList<MyOnTouchListener> onTouchListeners = new ArrayList<>(10);
    private boolean isDown = false;
    private boolean isUp = false;

    private interface MyOnTouchListener {
        boolean dispatchTouchEvent(MotionEvent event);
    }

    // Each call installs a new OnTouchListener on the scroll view that walks the shared list, so
    // earlier registrations keep receiving events. Returning false leaves scrolling to the
    // ScrollView.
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

    // =============================================评论功能==================================================================================

    public void replyCommentBySelf() {
        // The text is read and the field cleared before sending; a failed request puts it back.
        String data = "" + etWriteComment.getText();
        // commentText is a final copy that the callbacks can capture.
        final String commentText = data;
        etWriteComment.setText("");
        // TextUtils.isEmpty only rejects zero length, so whitespace passes here; the send button
        // has already required 3 characters.
        if (!TextUtils.isEmpty(data)) {
            BaseApplication.closeBoard(mContext);
            closePopupWindowWriteComment();
            // A null account, or isLogin false, takes the anonymous path, which sends deviceId
            // instead of the token header.
            if (BaseApplication.account == null || !BaseApplication.account.isLogin) {
                // 没登陆的
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("text", data);
                hashMap.put("deviceId", MyData.getDeviceId(deviceId));
                mOkHttpHelper.postJson(UrlUtils.all_url + articlesBean.id +
                                "/comments", hashMap,
                        new BaseCallBack() {

                            @Override
                            public void onRequestBefore(Request request) {
                            }

                            // Inside this callback, data is the response body, which shadows the
                            // typed text, so the "评论内容" event uses commentText.
                            @Override
                            public void onSuccess(Response response, String data) {
                                Log.i("123", "data = " + data);
                                Gson gson = new Gson();
                                // The comment response is parsed into the same SharePoints field
                                // as a like, so a comment that earns coins gets the same toast
                                // through message 4.
                                mSharePoints = gson.fromJson(data, SharePoints.class);
                                initCommentDatas();
                                HashMap<String, String> hashMap = new HashMap<String, String>();
                                hashMap.put("标题", articlesBean.title);
                                hashMap.put("用户名", BaseApplication.account.display_name);
                                hashMap.put("评论内容", commentText);
                                MobclickAgent.onEvent(mContext, "评论", hashMap);
                                TCAgent.onEvent(mContext, "评论", "评论", hashMap);
                                // Message 4 shows any coin toast and scrolls down to the comment
                                // header.
                                handler.sendEmptyMessage(4);
                            }

                            @Override
                            public void onError(Response response, int code, Exception e) {
                                showCommentFailed(commentText);
                            }

                            @Override
                            public void onFailure(Request request, IOException e) {
                                showCommentFailed(commentText);
                            }
                        });
            } else {
                if (BaseApplication.account.isLogin) {
                    // 已经登陆了的
                    HashMap<String, Object> hashMap = new HashMap<>();
                    // The logged-in body carries only the text; the user is identified by the
                    // token header.
                    hashMap.put("text", data);
                    HashMap<String, String> mHashMapHeader = new HashMap<>();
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
                                    Log.i("123", "data = " + data);
                                    Gson gson = new Gson();
                                    mSharePoints = gson.fromJson(data, SharePoints.class);
                                    initCommentDatas();
                                    HashMap<String, String> hashMap = new HashMap<String, String>();
                                    hashMap.put("标题", articlesBean.title);
                                    hashMap.put("用户名",
                                            BaseApplication.account.display_name);
                                    hashMap.put("评论内容", commentText);
                                    MobclickAgent.onEvent(mContext, "评论", hashMap);
                                    TCAgent.onEvent(mContext, "评论", "评论", hashMap);
                                    handler.sendEmptyMessage(4);
                                }

                                @Override
                                public void onError(Response response, int code, Exception e) {
                                    showCommentFailed(commentText);
                                }

                                @Override
                                public void onFailure(Request request, IOException e) {
                                    showCommentFailed(commentText);
                                }
                            });
                }
            }

        }
    }

    // Posts a reply. It differs from replyCommentBySelf by adding inReplyTo, the id of the comment
    // at mPosition in the list named by isFromWhichList, and by recording an extra comment event
    // on success. The popup is dismissed before the empty check, so an empty reply still closes
    // it.
    public void replyCommnetByOther() {
        String data = etWriteComment.getText().toString();
        final String commentText = data;
        etWriteComment.setText("");
        if (mPopWindowWriteCommentbase.isShowing()) {
            mPopWindowWriteCommentbase.dismiss();
        }
        if (!TextUtils.isEmpty(data)) {
            BaseApplication.closeBoard(mContext);
            if (BaseApplication.account == null || !BaseApplication.account.isLogin) {
                // 没登陆的
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("text", data);
                hashMap.put("deviceId", MyData.getDeviceId(deviceId));
                // Any value other than "hot" selects listComment, and mPosition must still be a
                // valid index into the chosen list when this runs.
                if (isFromWhichList.equals("hot")) {
                    hashMap.put("inReplyTo",
                            listhotComment.get(mPosition)._id.$id);
                } else {
                    hashMap.put("inReplyTo", listComment.get(mPosition)._id.$id);
                }
                mOkHttpHelper.postJson(UrlUtils.all_url + articlesBean.id
                        + "/comments", hashMap, new BaseCallBack() {
                    @Override
                    public void onRequestBefore(Request request) {
                    }

                    @Override
                    public void onSuccess(Response response, String data) {
                        Gson gson = new Gson();
                        mSharePoints = gson.fromJson(data, SharePoints.class);
                        initCommentDatas();
                        HashMap<String, String> hashMap = new HashMap<String, String>();
                        hashMap.put("标题", articlesBean.title);
                        hashMap.put("用户名", BaseApplication.account.display_name);
                        hashMap.put("评论内容", commentText);
                        MobclickAgent.onEvent(mContext, "评论", hashMap);
                        TCAgent.onEvent(mContext, "评论", "评论", hashMap);
                        // Beyond the two analytics events, this reply path also records the user
                        // id, article id, title and text through TalkingData.setTalkingComments.
                        TalkingData.setTalkingComments(mContext, "Comments", "评论", BaseApplication.account.uid, articlesBean.id, articlesBean.title, commentText);
                        handler.sendEmptyMessage(4);
                    }

                    @Override
                    public void onError(Response response, int code, Exception e) {
                        showCommentFailed(commentText);
                    }

                    @Override
                    public void onFailure(Request request, IOException e) {
                        showCommentFailed(commentText);
                    }
                });
            } else {
                if (BaseApplication.account.isLogin) {
                    // 已经登陆了的
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("text", data);
                    // Same list choice as in the anonymous branch: "hot" reads from
                    // listhotComment, and anything else reads from listComment.
                    if (isFromWhichList.equals("hot")) {
                        hashMap.put("inReplyTo",
                                listhotComment.get(mPosition)._id.$id);
                    } else {
                        hashMap.put("inReplyTo",
                                listComment.get(mPosition)._id.$id);
                    }
                    HashMap<String, String> mHashMapHeader = new HashMap<>();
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
                                    Gson gson = new Gson();
                                    mSharePoints = gson.fromJson(data,
                                            SharePoints.class);
                                    // Reloads the comments so the new reply appears under its
                                    // parent after the server accepts it.
                                    initCommentDatas();
                                    HashMap<String, String> hashMap = new HashMap<String, String>();
                                    hashMap.put("标题", articlesBean.title);
                                    hashMap.put("用户名",
                                            BaseApplication.account.display_name);
                                    hashMap.put("评论内容", commentText);
                                    MobclickAgent.onEvent(mContext, "评论", hashMap);
                                    TCAgent.onEvent(mContext, "评论", "评论", hashMap);
                                    TalkingData.setTalkingComments(mContext, "Comments", "评论",
                                            BaseApplication.account.uid,
                                            articlesBean.id, articlesBean.title, commentText);
                                    // As for a new comment, message 4 handles the coin toast and
                                    // the scroll to the comment header.
                                    handler.sendEmptyMessage(4);
                                }

                                @Override
                                public void onError(Response response, int code, Exception e) {
                                    showCommentFailed(commentText);
                                }

                                @Override
                                public void onFailure(Request request, IOException e) {
                                    showCommentFailed(commentText);
                                }
                            });
                }
            }

        }
    }

}
