/*
 * Shows one article's detail page: lazyLoad takes the article at the "position" argument from the
 * cached home feed JSON, builds the views, and renders the body either as HTML in a WebView (style
 * "0") or as a list of sections. It then sends separate requests for likes, newest comments
 * (paged), hot comments, related articles and attachments. Results are stored in fields, and most
 * view updates go through the handler's message codes (0 comment block, 3 like state, 4 and 6
 * points toast, 5 reveal sections). Liking and commenting post to the article's likes and comments
 * endpoints with either a token header or the device id, then refetch so the handler can redraw.
 * Vertical drags on the scroll view slide the title bar out or back in, one animation at a time.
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
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.bumptech.glide.Glide;
import com.lorvatec.monitor.LorvatecMonitorAgent;
import com.example.imggalerlydemo.GalleryActivity;
import com.google.gson.Gson;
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
import com.minenex.minenex.myinterface.OnRefreshListener;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 详情 Fragment
 */
@SuppressLint({"InflateParams", "ClickableViewAccessibility", "NewApi", "SetJavaScriptEnabled"})
public class ListFragment extends BaseFragment implements Animator.AnimatorListener {

    // View ---------------------------------------------------------------------------------

    private WebView webView;
    // Outer scroll view holding the whole article; the review button scrolls it to the comment
    // block and back, and its touch listener drives the title bar animation.
    private ScrollView mScrollView;
    // The adapters are built once in initViews and bound to the list fields below, so later
    // clear/addAll on those lists plus setList or notify shows the change.
    private ListActivityContentAdapter adapterContent;
    private ListActivityMoreAdapter adapterMore;
    private ListActivityCommentAdapter adapterComment;
    private ListActivityNewestAdapter adapterNewest;
    // Article being shown, chosen from the cached feed by GsonForArticles; almost every method and
    // callback reads it, so it must be set before initViews runs.
    private ArticlesBean articlesBean;
    private ImageView ivIncludeTopImg, ivImgAd, ivPropagationImg,
            ivSharePengyouquan, ivShareWeibo, ivShareWeixin,
            ivLoading, ivFlowerToLarge;
    private TextView tvIncludeTopTitle, tvIncludeTopSource, tvIncludeTopPublishedAt,
            tvIncludeButtomDisplayName, tvNumber, tvSource,
            tvTag, tvPropagationTv, tvJbNum, tvCommentNumber, tvCommentLikes;
    private LinearLayout llayoutIncludeTopParent, llayoutFlowerToLarge;
    private RelativeLayout rlayoutTabTop, rlayoutloading, rlayoutBack;
    private NoScrollListView listViewContent, listViewMore, listViewComment, listViewNewest,
            noScrollListViewAttach;
    private CheckBox checkBox;
    private PopupWindow mpopopReply;
    private View popReply;
    private TextView tvReview, tvpopReply;
    private TextView tvShare, etEditbase;
    // Custom toast layout, inflated once in initViews and reused for every points toast; tvJbNum
    // inside it is rewritten before each show.
    private View toastView;
    // tiphot heads the hot comment list; newest_sofa is the placeholder shown instead of the
    // comment lists when no newest comments are loaded.
    private View tiphot, newest_sofa;
    private TextView tvCommentNum;

    /**
     * 刷新底部 View
     **/
    View footerView;
    // Animation
    private Animation animation;
    private Animation animation1;
    private boolean isBottom = false;
    private boolean isLoadingMore = false;
    // Data  ---------------------------------------------------------------------------------
    private List<SectionsBean> listContent = new ArrayList<>();//详情数据
    // Related articles, appended once by initMoreDatas.
    private List<ArticlesBean> listMore = new ArrayList<>();//更多数据
    // Newest comments accumulated across pages: cleared when page 1 arrives and appended to for
    // later pages.
    private List<CommentsBean> listComment = new ArrayList<>();//评论列表
    // Hot comments, cleared and reloaded on every initHotComment call.
    private List<CommentsBean> listhotComment = new ArrayList<>();//热评列表

    // WebView progress from the previous callback, compared with the new value to decide when the
    // loading overlay can go.
    private int oldProgress;
    // Latest like state from the likes endpoint: likes holds the count as a string and liked is
    // compared with "true"; each likes response replaces it.
    private Likebeam likebeam;
    // From the "isHome" argument; decides whether the number label beside the tag is shown.
    private boolean isHome;
    // Index into the cached feed's article list, from the "position" argument.
    private int position;
    // Parsed from the response of a like or comment POST; once it is non-null, a liked state plays
    // the flower animation and a nonzero points value shows the points toast.
    private SharePoints mSharePoints;
    private AttachAdapter mAttachAdapter;
    private List<AttachmentsBean> mListAttachmentsBeans = new ArrayList<>();
    // Host activity, captured in onCreateView; every request callback and dialog uses it.
    private Context mContext;
    // Shared HTTP helper, obtained in lazyLoad before any request method runs.
    private OkHttpHelper mOkHttpHelper;

    // isPrepared becomes true once the root view is inflated; mHasLoadedOnce becomes true at the
    // end of lazyLoad, so the full load runs at most once per fragment instance.
    private boolean isPrepared;
    private boolean mHasLoadedOnce;

    // -1 means the next comment is top level; any other value is an index into the hot or newest
    // list, chosen by isFromWhichList, for replyCommnetByOther.
    private int mPosition = -1;
    // Set after a reply succeeds; the next message 0 logs once and clears it.
    private boolean testdemo = false;
    private int index = -1;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // The count shown is listComment.size(), which covers only the pages loaded so
                    // far: two loaded pages of 10 comments each show 20.
                    if (listComment != null && listComment.size() > 0) {

                        tvCommentNumber.setText("" + (listComment.size()));
                        tvCommentNumber.setVisibility(View.VISIBLE);
                        // The hot list and its header are shown only when there are newest
                        // comments and the hot list is also non-empty.
                        if (listhotComment != null && listhotComment.size() > 0) {
                            tiphot.setVisibility(View.VISIBLE);
                            listViewComment.setVisibility(View.VISIBLE);

                        } else {
                            tiphot.setVisibility(View.GONE);
                            listViewComment.setVisibility(View.GONE);
                        }
                        listViewNewest.setVisibility(View.VISIBLE);
                        newest_sofa.setVisibility(View.GONE);
                        if (testdemo) {
                            Logger.i("jktag=====624===hanlder====", "刷新=====listfra");
                            testdemo = false;
                        }
                    } else {
                        tvCommentNumber.setVisibility(View.GONE);
                        tiphot.setVisibility(View.GONE);
                        listViewComment.setVisibility(View.GONE);
                        listViewNewest.setVisibility(View.GONE);
                        newest_sofa.setVisibility(View.VISIBLE);
                    }
                    // The header count is updated on every message 0 and reads "0条评论" when nothing
                    // is loaded.
                    tvCommentNum.setText(listComment.size()+"条评论");
                    break;
                // Both branches call CollectMagic, so login state does not change how the like
                // state is drawn.
                case 3:
                    if (BaseApplication.getUserLoginStatues(mContext)) {
                        CollectMagic();
                    } else {
                        CollectMagic();
                    }
                    break;
                case 4:
                    // Sent after a comment is posted. The toast appears only for a nonzero points
                    // value, and it stamps mLastCurrentTimeMillis, the clock behind the 30-second
                    // gap between comments checked by the send button.
                    if (mSharePoints != null) {
                        if (mSharePoints.getPoints() != 0) {
                            tvJbNum.setText("金币数量＋" + mSharePoints.getPoints());
                            Toast toast = new Toast(mContext);
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.setView(toastView);
                            toast.show();
                            BaseApplication.mLastCurrentTimeMillis = System.currentTimeMillis();
                        }
                    }
                    break;
                case 5:
                    // Sent 1000 ms after initViews for section-style articles; the section list
                    // stays hidden until then.
                    listViewContent.setVisibility(View.VISIBLE);
                    break;
                case 6:
                    // Sent 500 ms after the flower animation starts, matching its duration, so the
                    // overlay is removed as the fade ends. Unlike case 4, it does not stamp
                    // mLastCurrentTimeMillis.
                    llayoutFlowerToLarge.setVisibility(View.GONE);
                    ivFlowerToLarge.clearAnimation();
                    if (mSharePoints != null) {
                        if (mSharePoints.getPoints() != 0) {
                            tvJbNum.setText("金币数量＋" + mSharePoints.getPoints());
                            Toast t = new Toast(mContext);
                            t.setDuration(Toast.LENGTH_SHORT);
                            t.setGravity(Gravity.CENTER, 0, 0);
                            t.setView(toastView);
                            t.show();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 标题栏隐藏、现出动画
     */
    private TranslateAnimation mShowAction;
    private TranslateAnimation mHiddenAction;

    /**
     * 标题栏是否显示
     */
    private boolean mIsTitleHide = false;
    /**
     * 动画是否执行中
     */
    private boolean mIsAnim = false;
    /**
     * 上次触摸位置
     */
    private float lastX = 0;
    // Coordinates of the previous touch event. They are updated on every move, so differences in
    // dispathTouchEvent are per-event steps, not distances from the first down.
    private float lastY = 0;
    // onTouchListeners is the list the scroll view's touch listener fans each event out to; the 10
    // is only the initial capacity.
    private MyOnTouchListener myOnTouchListener;
    private ArrayList<MyOnTouchListener> onTouchListeners = new ArrayList<MyOnTouchListener>(10);

    private OnRefreshListener mOnRefreshListener = new OnRefreshListener() {
        @Override
        public void onDownPullRefresh() {
        }

        @Override
        public void onLoadingMore() {
        }
    };

    /**
     * 标题栏动画展示
     */
    private void setViewShowAction() {
        // Slides from one full own height above its place down to its place in 100 ms.
        mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f,
                Animation.RELATIVE_TO_SELF, 0f);
        mShowAction.setDuration(100);
    }
    /**
     * 标题栏动画隐藏
     */
    private void setViewHiddenAction() {
        // Reverse of the show action: from its place to one full own height above, in 100 ms.
        mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -1f);
        mHiddenAction.setDuration(100);
    }


    // ---------------------------------------Handler----------------------------------------

    private void CollectMagicByNoLogin() {
        // Same steps as CollectMagic, guarded the same way on likebeam and likebeam.liked.
        if(likebeam!=null&&likebeam.liked!=null){

        if (likebeam.likes.equals("0")) {
            tvCommentLikes.setText("");
        } else {
            tvCommentLikes.setText("  " + likebeam.likes);
        }

        if ("true".equals(likebeam.liked)) {
            checkBox.setSelected(true);
            MyData.TCAgentAndMobclickAgent(mContext,"收藏","标题", articlesBean.slug);
            if (mSharePoints != null) {
                llayoutFlowerToLarge.setVisibility(View.VISIBLE);
                animation = new ScaleAnimation(1.0f, 3.0f, 1.0f, 3.0f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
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

    // Draws the like state held in likebeam. A count of "0" leaves the label empty, and any other
    // count is prefixed with two spaces. liked equal to "true" marks the heart and records a
    // favourite event; when a POST has already filled mSharePoints, it also plays a 500 ms scale
    // 1x to 3x plus fade around the centre, then sends message 6. setSelected changes only the
    // drawn state, not the checked state, so the checkbox's change listener, which posts a like,
    // does not fire from here.
    private void CollectMagic() {
        if(likebeam!=null&&likebeam.liked!=null){
        if (likebeam.likes.equals("0")) {
            tvCommentLikes.setText("");
        } else {
            tvCommentLikes.setText("  " + likebeam.likes);
        }

        if ("true".equals(likebeam.liked)) {
            checkBox.setSelected(true);
            MyData.TCAgentAndMobclickAgent(mContext,"收藏","标题", articlesBean.slug);
            if (mSharePoints != null) {
                llayoutFlowerToLarge.setVisibility(View.VISIBLE);
                animation = new ScaleAnimation(1.0f, 3.0f, 1.0f, 3.0f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // nowtime is reset on each onCreateView and later sent as the page start time in onResume.
        mContext = getActivity();
        nowtime = System.currentTimeMillis() + "";
        // The root view is inflated only once and kept in parentView; only that first inflation
        // marks the fragment prepared and tries lazyLoad.
        if (parentView == null) {
            parentView = LayoutInflater.from(mContext).inflate(R.layout.activity_list, null);
            isPrepared = true;
            lazyLoad();
        }

        //缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) parentView.getParent();
        if (parent != null) {
            parent.removeView(parentView);
        }
        return parentView;
    }

    @Override
    protected void lazyLoad() {
        // Needs the view inflated, the fragment visible and no earlier full load; otherwise it
        // returns and a later call can try again.
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }
        // The order below matters. articlesBean must come from the cache before anything reads it,
        // and initViews must find the views and create the adapters before the listeners and
        // request callbacks use them.
        loadingAnimation();
        ShareSDK.initSDK(mContext);
        mOkHttpHelper = OkHttpHelper.getInstance();
        Bundle bundle = getArguments();
        // getArguments must be non-null and should carry "position"; getInt returns 0 when it is
        // missing.
        isHome = bundle.getBoolean("isHome", false);
        position = bundle.getInt("position");
        // The cached home feed JSON is the only source of the article. articlesBean is read right
        // after with no null check, so the cache must hold an entry at position.
        String ff = ACache.get(mContext, "minenex_cache").getAsString("HomeFragment1");
        if (!TextUtils.isEmpty(ff)) {
            GsonForArticles(ff);

        }
        BaseApplication.setTracker(articlesBean.slug);
        // Pairs with TCAgent.onPageEnd in onDestroy, so the page is tracked from first load to
        // destruction rather than per resume.
        TCAgent.onPageStart(mContext, BaseApplication.ListName);
        initViews();//初始化View
        initCommentPops();
        initCommentEvent();

        initEvents();// 初始化Event
        initPop();
        initPopExplain(mContext);
        initLikeDatas();//初始化点赞数据
        initDatas();// 加载数据
        initCommentDatas();//加载评论数据
        initMoreDatas();//初始化更多内容数据
        initAttach();//初始化附件
        initDataToView();  // 填充数据到View
        setViewShowAction();//动画配置
        setViewHiddenAction();//动画配置
        // The two-argument initEvents below wires the share view with the current article, so it
        // must run after articlesBean is set.
        initPops(mContext);//评论框
        initEvents(tvShare, mContext, parentView, articlesBean);//分享view改变，重新设置分享数据

        initListener();//初始化listener
        // Set last, so nothing above runs again when lazyLoad is called later.
        mHasLoadedOnce = true;

    }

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

    // Requests the related articles for this article id. The body must contain "articles" before
    // Gson parses it; the result is appended to listMore without clearing, and the list is
    // refreshed. Error and failure callbacks do nothing, leaving the list empty.
    private void initMoreDatas() {
        // 加载更多数据
        mOkHttpHelper.get(UrlUtils.all_url + articlesBean.id+"/related", new BaseCallBack() {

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
                        adapterMore.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }

            @Override
            public void onFailure(Request arg0, IOException arg1) {
            }

        });
    }

    // Finds the loading overlay and spins its image; post defers the animation start to the view's
    // message queue instead of starting it during view creation.
    private void loadingAnimation() {
        rlayoutloading = (RelativeLayout) parentView.findViewById(R.id.rlayout_pop_loading);
        ivLoading = (ImageView) parentView.findViewById(R.id.iv_pop_loading_img);
        ivLoading.post(new Runnable() {
            @Override
            public void run() {
                ivLoading.startAnimation(AnimationHelper.getRotateAnimation());
            }
        });
    }

    // Parses the cached feed only if it mentions "articles". It stamps each article's flag with
    // its index up to and including position, then stops: position 2 sets flags 0, 1 and 2 and
    // picks the third article. flag is later passed to setTagAndNum. If position is past the end,
    // articlesBean stays unset.
    private void GsonForArticles(String ff) {
        if (ff.contains("articles")) {
            Gson gson = new Gson();
            HomeRc homeRc = gson.fromJson(ff, HomeRc.class);
            for (int i = 0; i < homeRc.getArticles().size(); i++) {
                homeRc.getArticles().get(i).setFlag(i);
                if (i == position) {
                    articlesBean = homeRc.articles.get(i);
                    break;
                }
            }
        }
    }

    // Uses the article's own attachment list as the adapter's data; the attachment list view is
    // visible only when that list has entries. The author goes to the adapter along with the list.
    private void initAttach() {
        mListAttachmentsBeans = articlesBean.attachments;
        if (mListAttachmentsBeans.size() > 0) {
            noScrollListViewAttach.setVisibility(View.VISIBLE);
        }else{
            noScrollListViewAttach.setVisibility(View.GONE);
        }
        mAttachAdapter = new AttachAdapter(articlesBean.author, mListAttachmentsBeans, mContext);
        noScrollListViewAttach.setAdapter(mAttachAdapter);
        mAttachAdapter.notifyDataSetChanged();
    }

    // Time in milliseconds, as a string, when the view was last created; reported as PST.
    String nowtime;
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(BaseApplication.ListName);
        MobclickAgent.onResume(mContext);
        TCAgent.onResume(getActivity());
        Log.i("1234", "onResume");
        Map<String, String> fangpageInfo = new HashMap<>();
        fangpageInfo.put("PN", "ListListFragment");
        fangpageInfo.put("CT", "1");
        fangpageInfo.put("PST", nowtime);
        fangpageInfo.put("PET", System.currentTimeMillis() + "");
        LorvatecMonitorAgent.getInstance().pageInfo(getActivity(), fangpageInfo);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(BaseApplication.ListName);
        MobclickAgent.onPause(mContext);
        TCAgent.onPause(getActivity());
        Log.i("1234", "onPause");
    }

    // Full-screen reply popup around popReply. The background drawable is what lets a PopupWindow
    // react to outside touches and dismiss on older platform versions.
    private void initPop() {
        mpopopReply = new PopupWindow(popReply, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mpopopReply.setBackgroundDrawable(new BitmapDrawable());
        mpopopReply.setOutsideTouchable(true);
    }

    // A logged-in user goes through getLikesData; otherwise the likes are fetched here with the
    // device id. Either path parses likebeam and sends message 3 only for a non-empty body.
    private void initLikeDatas() {
        if(BaseApplication.getUserLoginStatues(mContext)){
            getLikesData();
        }else{
            mOkHttpHelper.get(UrlUtils.all_url+articlesBean.id+"/likes?_="+System.currentTimeMillis()
                    +"&device_id="+MyData.getDeviceId(deviceId),new BaseCallBack() {
                @Override
                public void onRequestBefore(Request request) {

                }

                @Override
                public void onSuccess(Response response, String data) {
                    if(!TextUtils.isEmpty(data)){
                        Gson gson = new Gson();
                        likebeam = gson.fromJson(data, Likebeam.class);
                        handler.sendEmptyMessage(3);
                    }
                }

                @Override
                public void onError(Response response, int code, Exception e) {

                }

                @Override
                public void onFailure(Request arg0, IOException arg1) {
                }

            });
        }

    }

    // Re-checks login on each call, because the like POSTs also come back here. Anonymous requests
    // carry device_id; logged-in requests carry the token in X-Authorization instead. The _
    // parameter is the current time, so each URL differs and no cached reply is reused.
    private void getLikesData() {
        if (!BaseApplication.getUserLoginStatues(mContext)) {
            mOkHttpHelper.get(UrlUtils.all_url + articlesBean.id + "/likes?_="+System.currentTimeMillis()
                    +"&device_id="+MyData.getDeviceId(deviceId), new BaseCallBack() {
                @Override
                public void onRequestBefore(Request request) {

                }

                @Override
                public void onSuccess(Response response, String data) {
                    if(!TextUtils.isEmpty(data)){
                        Gson gson = new Gson();
                        likebeam = gson.fromJson(data, Likebeam.class);
                        handler.sendEmptyMessage(3);
                    }
                }

                @Override
                public void onError(Response response, int code, Exception e) {

                }

                @Override
                public void onFailure(Request arg0, IOException arg1) {
                }

            });
        } else {
            HashMap<String, String> mHashMap = new HashMap<>();
            mHashMap.put("X-Authorization", "MINENEX-TOKEN " + BaseApplication.account.access_token);
            mOkHttpHelper.getAndHeader(UrlUtils.all_url + articlesBean.id + "/likes?_="+System.currentTimeMillis(),
                    mHashMap, new BaseCallBack() {

                        @Override
                        public void onRequestBefore(Request request) {

                        }

                        @Override
                        public void onSuccess(Response response, String data) {
                            if(!TextUtils.isEmpty(data)){
                                Gson gson = new Gson();
                                likebeam = gson.fromJson(data, Likebeam.class);
                                handler.sendEmptyMessage(3);
                            }
                        }

                        @Override
                        public void onError(Response response, int code, Exception e) {

                        }

                        @Override
                        public void onFailure(Request arg0, IOException arg1) {
                        }

                    });
        }
    }

    // Records one share event in both analytics agents, tagged with the article title, the given
    // display name and the platform name.
    public void mobclickToShare(String name, String displayName) {
        HashMap<String, String> mHashMap = new HashMap<String, String>();
        mHashMap.put("标题", articlesBean.title);
        mHashMap.put("用户名", displayName);
        mHashMap.put("分享的平台", name);
        MobclickAgent.onEvent(mContext, "分享", mHashMap);
        TCAgent.onEvent(mContext, "分享", "分享", mHashMap);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 500 is the request code the ad image uses when it sends a logged-out user to
            // LoginActivity; if the user is logged in on return, the ad continues to MyIntegral.
            case 500:
                if (BaseApplication.getUserLoginStatues(mContext)) {
                    MyData.TCAgentAndMobclickAgent(mContext,"金币商城图片转化","标题",articlesBean.slug);
                    Intent it = new Intent(mContext, MyIntegral.class);
                    startActivity(it);
                }
                break;
        }
    }

    //------------------listener------------------------------------
    private void initEvents() {
        // Both gestures set freshFlg before calling initCommentDatas, so the request keeps the
        // current countPageNumber (the next page) instead of restarting at page 1. The spinner is
        // closed after a fixed 1200 ms, whether or not the request has finished.
        mPullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                freshFlg = true;
                // 下拉刷新操作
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
                // 加载操作
                initCommentDatas();
                // 千万别忘了告诉控件加载完毕了哦！
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        pullToRefreshLayout.loadmoreFinish(0);
                    }
                }.sendEmptyMessageDelayed(0, 1200);
            }
        });
        // Logged-in users open MyIntegral directly; others log in first, and onActivityResult with
        // code 500 finishes the jump.
        ivImgAd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (BaseApplication.getUserLoginStatues(mContext)) {
                    MyData.TCAgentAndMobclickAgent(mContext,"金币商城图片转化","标题",articlesBean.slug);
                    Intent it = new Intent(mContext, MyIntegral.class);
                    startActivity(it);
                } else {
                    Intent it = new Intent(mContext, LoginActivity.class);
                    startActivityForResult(it, 500);
                }

            }
        });

        // Toggles between the reading position and the comment block. The first tap saves the
        // current scroll and scrolls to the summed heights of the header, WebView, section list
        // and count block: 300 + 1200 + 0 + 80 would land at 1580. The second tap returns to the
        // saved offset.
        tvReview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MyData.TCAgentAndMobclickAgent(mContext,"评论","标题",articlesBean.slug);
                if (!readflg) {
                    mReadY = mScrollView.getScrollY();
                    mScrollView.smoothScrollTo(0,
                            llayoutIncludeTopParent.getHeight() + webView.getHeight() + listViewContent.getHeight()+parentView.findViewById(R.id.linea_count_height).getHeight());
                    readflg = true;
                } else {
                    mScrollView.smoothScrollTo(0, mReadY);
                    readflg = false;
                }

            }
        });

        // Fires on every checked change, including un-checking, and each time posts a like; the
        // POST callback then refetches the like state.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean b) {
                if (!BaseApplication.getUserLoginStatues(mContext)) {
                    CollectLoveNoLogin();
                } else {
                    CollectLoveByLogin();
                }

            }
        });

        // 微信朋友圈
        ivSharePengyouquan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseApplication.shareByPengyouquan(mContext, articlesBean);
            }
        });

        ivShareWeibo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BaseApplication.shareByWeibo(mContext, articlesBean);

            }
        });

        ivShareWeixin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BaseApplication.shareByWeixin(mContext, articlesBean);
            }
        });

        rlayoutBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDetailToViewpagerItemInterface.detailActivityFinish();
            }
        });

        // mPosition = -1 marks a top-level comment. The keyboard toggle is posted so it runs after
        // the popup has been shown rather than inside this click.
        etEditbase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPosition = -1;
                etWriteComment.setHint("优质评论将展示给大家");
                mPopWindowWriteCommentbase.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (imm == null)
                            imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }, 0);
            }
        });
        // Checks run in order: at least 3 characters, at least 30000 ms since
        // mLastCurrentTimeMillis, then the user's own comments among the loaded newest list. A
        // count of 2 still passes, so the third comment is allowed, while 3 existing comments
        // block a fourth.
        tvSendComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (etWriteComment.getText().toString().length() < 3) {
                    Toast.makeText(mContext, "文字限制3个文字", Toast.LENGTH_SHORT).show();
                } else if (System.currentTimeMillis() - BaseApplication.mLastCurrentTimeMillis < 30000) {
                    Toast.makeText(mContext, "评论的事件间隔太短", Toast.LENGTH_SHORT).show();
                } else {
                    int count = 0;
                    for (int i = 0; i < listComment.size(); i++) {
                        if (BaseApplication.account.uid.equals(listComment.get(i).uid))
                            count++;
                    }
                    if (count > 2) {
                        Toast.makeText(mContext, "同一篇文章评论不能超过3条", Toast.LENGTH_SHORT).show();
                    } else {
                        // mPosition -1 posts a top-level comment; any other value replies to the
                        // selected comment.
                        if (mPosition == -1) {
                            replyCommentBySelf();
                        } else {
                            replyCommnetByOther();
                        }
                    }

                }
            }
        });

        // Records the tap in both analytics agents under "更多" and "标题" with the related article's
        // slug, then hands that article to BaseApplication to open.
        listViewMore.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HashMap<String, String> mHashMap2 = new HashMap<String, String>();
                mHashMap2.put("标题", listMore.get(position).slug);
                MobclickAgent.onEvent(mContext, "更多", mHashMap2);
                TCAgent.onEvent(mContext, "更多", "更多", mHashMap2);
                MobclickAgent.onEvent(mContext, "标题", mHashMap2);
                TCAgent.onEvent(mContext, "标题", "标题", mHashMap2);
                BaseApplication.setListViewItemClick(listMore.get(position), mContext);

            }
        });

        // Tapping a hot comment stores its index and the "hot" source for replyCommnetByOther,
        // puts the author's display name in the hint, and opens the comment popup with the
        // keyboard.
        listViewComment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position >= 0 && position <= listhotComment.size()) {
                    if (listhotComment.size() > 0) {
                        mPosition = position;
                        isFromWhichList = "hot";
                        etWriteComment.setHint("回复@" + listhotComment.get(mPosition).user.display_name + "：");
                        mPopWindowWriteCommentbase.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (imm == null)
                                    imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                            }
                        }, 0);
                    }
                }
            }
        });

        // Same as the hot list, but the index refers to listComment and the source is "new".
        listViewNewest.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position >= 0 && position <= listComment.size()) {
                    if (listComment.size() > 0) {
                        mPosition = position;
                        isFromWhichList = "new";
                        etWriteComment.setHint("回复@" + listComment.get(mPosition).user.display_name + "：");
                        mPopWindowWriteCommentbase.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (imm == null)
                                    imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                            }
                        }, 0);
                    }
                }
            }
        });

        // Any touch on the reply popup closes it; returning false lets the touch continue to its
        // children.
        popReply.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                closePopupWindow();
                return false;
            }
        });

        // A touch on the comment popup's root hides the keyboard and dismisses the popup.
        popWriteCommentbase.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                BaseApplication.closeBoard(mContext);
                closePopupWindowWriteComment();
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

    // Posts a like with the token header. The response is parsed into mSharePoints, then
    // getLikesData refetches the like state, and message 3 redraws it and may play the flower
    // animation. Errors are ignored, so the heart stays as it was.
    private void CollectLoveByLogin() {
        // 添加点赞数据
        HashMap<String, String> mHashMapHeader = new HashMap<>();
        mHashMapHeader.put("X-Authorization", "MINENEX-TOKEN " + BaseApplication.account.access_token);
        HashMap<String, Object> mHashMap = new HashMap<>();
        mHashMap.put("", "");
        mOkHttpHelper.postJsonAndHeader(UrlUtils.all_url + articlesBean.id + "/likes", mHashMap, mHashMapHeader, new BaseCallBack() {

            @Override
            public void onRequestBefore(Request request) {

            }

            @Override
            public void onSuccess(Response response, String data) {
                Logger.i("jktag===618===CollectLoveByLogin", "===checkbox===="+data);
                Gson gson = new Gson();
                mSharePoints = gson.fromJson(data, SharePoints.class);
                getLikesData();
            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }

            @Override
            public void onFailure(Request arg0, IOException arg1) {
            }

        });
    }

    // Anonymous like: posts the device id, then follows the same mSharePoints and refetch path as
    // CollectLoveByLogin.
    private void CollectLoveNoLogin() {
        // 未登录情况下添加点赞数据
        HashMap<String, Object> mHashMap = new HashMap<>();
        mHashMap.put("deviceId", MyData.getDeviceId(deviceId));
        Logger.i("jktag===618===CollectLoveNoLogin", "=====checkbox===="+articlesBean.id);
        mOkHttpHelper.postJson(UrlUtils.all_url + articlesBean.id + "/likes", mHashMap, new BaseCallBack() {

            @Override
            public void onRequestBefore(Request request) {

            }

            @Override
            public void onSuccess(Response response, String data) {
                Logger.i("jktag===618===CollectLoveNoLogin", "=====checkbox===="+data);
                Gson gson = new Gson();
                mSharePoints = gson.fromJson(data, SharePoints.class);
                getLikesData();
            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }

            @Override
            public void onFailure(Request arg0, IOException arg1) {
            }

        });
    }

    // Dismisses the reply popup only if it exists and is showing.
    private void closePopupWindow() {
        if (mpopopReply != null) {
            if (mpopopReply.isShowing()) {
                mpopopReply.dismiss();
            }
        }
    }

    // Dismisses the comment popup whenever it exists; dismissing one that is not showing does
    // nothing.
    private void closePopupWindowWriteComment() {
        if (mPopWindowWriteCommentbase != null) {
            mPopWindowWriteCommentbase.dismiss();
        }
    }

    //-----------------------------data----------------------------
    private void initDatas() {
        // Style "0" is rendered as HTML in the WebView, so only other styles copy their sections
        // into the list, each stamped with its index as flag.
        if (!articlesBean.style.equals("0")) {// 短文

            listContent.clear();
            listContent.addAll(articlesBean.sections);
            for (int i = 0; i < listContent.size(); i++) {
                listContent.get(i).flag = i;
            }
        }
    }

    // Pagination works through countPageNumber and freshFlg. With freshFlg false, as on first load
    // or after posting, page 1 is requested, and a non-empty page 1 clears the list, appends,
    // moves to page 2 and clears the flag. Pull gestures set the flag first, so page 2 is
    // requested and appended, and a non-empty result moves to page 3.
    private void initCommentDatas() {
        // 不是上拉/下拉时（首次、发表评论后）从第一页重新加载，新评论只出现一次
        if (!freshFlg) {
            countPageNumber = 1;
            freshFlg = true;
        }
        // Timestamp for cache busting, and replies=true so nested replies come with each comment.
        mOkHttpHelper.get(UrlUtils.all_url + articlesBean.id + "/comments?_="+System.currentTimeMillis()+"&replies=true&page[number]=" + countPageNumber, new BaseCallBack() {

            @Override
            public void onRequestBefore(Request request) {

            }

            @Override
            public void onSuccess(Response response, String data) {
                Logger.i("jktag===newcommentdata===" + data);
                if (!TextUtils.isEmpty(data)) {

                    // A body without "comments" keeps the current lists, redraws through message
                    // 0, and skips the hot comment request.
                    if (!data.contains("comments")) {
                        adapterNewest.setList(listComment);
                        adapterComment.setList(listhotComment);
                        handler.sendEmptyMessage(0);
                        return;
                    }
                    Gson gson = new Gson();
                    CommentsResultBean commentsResultBean = gson.fromJson(data, CommentsResultBean.class);
                    if (countPageNumber == 1) {
                        listComment.clear();
                    }
                    listComment.addAll(commentsResultBean.comments);
                    // An empty page leaves countPageNumber where it is and shows "已经加载全部", so the
                    // next pull asks for the same page again.
                    if(commentsResultBean.comments.size()!=0){
                        if (freshFlg) {
                            countPageNumber++;
                            freshFlg = false;
                        }
                    }else{
                        ((TextView)parentView.findViewById(R.id.loadstate_tv)).setText("已经加载全部");
                        freshFlg = false;
                    }
                }
                // Runs even for an empty body, so the hot list request always follows a successful
                // newest request.
                adapterNewest.setList(listComment);
                initHotComment();//发起热评请求
            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }

            @Override
            public void onFailure(Request arg0, IOException arg1) {
            }

        });
    }

    private void initHotComment() {
        // The hot list is emptied before the request goes out, so the hot adapter shows nothing
        // until the response arrives. Every callback ends in message 0, so the comment block is
        // redrawn even on failure.
        listhotComment.clear();
        mOkHttpHelper.get(UrlUtils.all_url + articlesBean.id + "/comments?chart=mostPopular&replies=true", new BaseCallBack() {

            @Override
            public void onRequestBefore(Request request) {

            }

            @Override
            public void onSuccess(Response response, String data) {
                Logger.i("jktag===hotcommentdata===" + data);
                if (!TextUtils.isEmpty(data)) {

                    if (!data.contains("comments")) {
                        adapterNewest.setList(listComment);
                        adapterComment.setList(listhotComment);
                        handler.sendEmptyMessage(0);
                        return;
                    }
                    Gson gson = new Gson();
                    CommentsResultBean commentsResultBean = gson.fromJson(data, CommentsResultBean.class);
                    listhotComment.addAll(commentsResultBean.comments);
                }

                adapterComment.setList(listhotComment);
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                adapterComment.setList(listhotComment);
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onFailure(Request arg0, IOException arg1) {
                adapterComment.setList(listhotComment);
                handler.sendEmptyMessage(0);
            }

        });
    }
    //-----------------------view---------------------------------------

    @SuppressLint("SimpleDateFormat")
    private void initDataToView() {
        tvIncludeTopTitle.setText(articlesBean.title);
        if (articlesBean.author != null) {
            // A blank author name keeps the layout's default text in the source label.
            if (!articlesBean.author.display_name.trim().equals("")) {
                tvIncludeTopSource.setText(articlesBean.author.display_name);
            }
        }
        if (articlesBean.credit != null) {
            // A non-blank credit shows a clickable source line that opens SourceActivity with the
            // article's via value; a missing or blank credit hides it.
            if (!articlesBean.credit.trim().equals("")) {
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
            } else {
                tvSource.setVisibility(View.GONE);
            }
        } else {
            tvSource.setVisibility(View.GONE);
        }

        String date = articlesBean.published_at;
        // The raw published_at string is turned into relative text by DateUtils.
        tvIncludeTopPublishedAt.setText(DateUtils.get_RelativeTimeSpanString(date));
        //设置标签
        if (articlesBean.categories != null) {
            if (articlesBean.categories.size() > 0) {
                // Only the first category is passed on; flag is the feed index set in
                // GsonForArticles.
                if (isHome) {
                    tvNumber.setVisibility(View.VISIBLE);
                } else {
                    tvNumber.setVisibility(View.GONE);
                }

                BaseApplication.setTagAndNum(null, tvNumber, tvTag, articlesBean.flag, articlesBean.categories.get(0), true, mContext);
            }
        }

        if (articlesBean.histogram != null) {
            // Only the second comma-separated field of histogram is converted to a bitmap.
            String[] path = articlesBean.histogram.split(",");
            Bitmap bm = BaseApplication.convertStringToIcon(path[1]);
            ivPropagationImg.setImageBitmap(bm);
            ivPropagationImg.setVisibility(View.VISIBLE);
            tvPropagationTv.setVisibility(View.VISIBLE);
        } else {
            ivPropagationImg.setVisibility(View.GONE);
            tvPropagationTv.setVisibility(View.GONE);
        }
        if (articlesBean.author != null) {
            tvIncludeButtomDisplayName.setText("编辑：" + articlesBean.author.display_name);
        }
        // The thumbnail is preferred; otherwise the first section's image is used; with neither,
        // the header keeps its layout image. f_bg shows while loading and on error.
        if (articlesBean.thumbnail != null && articlesBean.thumbnail.path != null) {
            Glide.with(mContext).load(articlesBean.thumbnail.path).placeholder(R.drawable.f_bg).error(R.drawable.f_bg).centerCrop().into(ivIncludeTopImg);
        } else if (articlesBean.sections != null && articlesBean.sections.size() > 0) {
            if (articlesBean.sections.get(0).media != null) {
                if (articlesBean.sections.get(0).media.image != null) {
                    if (articlesBean.sections.get(0).media.image.path != null) {
                        // 设置默认图片，设置加载失败图片
                        Glide.with(mContext).load(articlesBean.sections.get(0).media.image.path).placeholder(R.drawable.f_bg).error(R.drawable.f_bg).centerCrop().into(ivIncludeTopImg);
                    }
                }
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initViews() {
        mPullToRefreshLayout = (PullToRefreshLayout) parentView.findViewById(R.id.outer_refresh_view);
        llayoutFlowerToLarge = (LinearLayout) parentView.findViewById(R.id.llayout_include_flower_to_large);
        ivFlowerToLarge = (ImageView) parentView.findViewById(R.id.iv_include_flower_to_large);
        mScrollView = (ScrollView) parentView.findViewById(R.id.scrollview_activity_list);
        llayoutIncludeTopParent = (LinearLayout) parentView.findViewById(R.id.llayout_include_detail_top_parent);
        rlayoutTabTop = (RelativeLayout) parentView.findViewById(R.id.rlayout_include_detail_top_tab);
        rlayoutBack = (RelativeLayout) parentView.findViewById(R.id.rlayout_include_detail_back);
        ivIncludeTopImg = (ImageView) parentView.findViewById(R.id.iv_include_detail_top_img);
        tvIncludeTopTitle = (TextView) parentView.findViewById(R.id.tv_include_detail_top_title);
        tvIncludeTopSource = (TextView) parentView.findViewById(R.id.tv_include_detail_top_source);
        tvIncludeTopPublishedAt = (TextView) parentView.findViewById(R.id.tv_include_detail_top_time);
        tvIncludeButtomDisplayName = (TextView) parentView.findViewById(R.id.tv_include_detail_buttom_displayname);
        ivPropagationImg = (ImageView) parentView.findViewById(R.id.tv_include_detail_top_img_propagation);
        tvPropagationTv = (TextView) parentView.findViewById(R.id.tv_include_detail_top_propagartion_tv);
        ivImgAd = (ImageView) parentView.findViewById(R.id.iv_include_detail_buttom2_ad);
        //广告
        if (System.currentTimeMillis() % 2 == 0) {
            ivImgAd.setImageResource(R.drawable.ad1);
        } else {
            ivImgAd.setImageResource(R.drawable.ad2);
        }

        // The toast layout and the reply popup are inflated with no parent, because they live in a
        // Toast and a PopupWindow, not in this hierarchy.
        toastView = LayoutInflater.from(mContext).inflate(R.layout.toast_jb, null);
        tvJbNum = (TextView) toastView.findViewById(R.id.tv_toast_jb_num);

        popReply = LayoutInflater.from(mContext).inflate(R.layout.pop_comment, null);
        tvpopReply = (TextView) popReply.findViewById(R.id.tv_pop_comment_reply);

        // -------------------------标签和数量-----------------------------------
        tvNumber = (TextView) parentView.findViewById(R.id.tv_include_detail_top_num);
        tvTag = (TextView) parentView.findViewById(R.id.tv_include_detail_top_tag);
        // -----------------------Listview-----------------------------------
        listViewContent = (NoScrollListView) parentView.findViewById(R.id.listView_listactivity_content);
        listViewContent.setScrollingCacheEnabled(false);
        listViewMore = (NoScrollListView) parentView.findViewById(R.id.listView_include_detail_more);

        listViewComment = (NoScrollListView) parentView.findViewById(R.id.listView_include_detail_discuss);
        listViewNewest = (NoScrollListView) parentView.findViewById(R.id.listView_newest_discuss);
        tiphot = parentView.findViewById(R.id.tip_hot_comment);
        newest_sofa = parentView.findViewById(R.id.include_newest_sofa);
        noScrollListViewAttach = (NoScrollListView) parentView.findViewById(R.id.nsl_include_detail_buttom2);
        tvSource = (TextView) parentView.findViewById(R.id.tv_include_detail_buttom2_source);
        // Nested lists and the WebView are made non-focusable, because a ScrollView scrolls to a
        // focused child and would jump away from the top.
        listViewContent.setFocusable(false);
        listViewMore.setFocusable(false);
        listViewComment.setFocusable(false);
        listViewNewest.setFocusable(false);

        //refresh base
        footerView = View.inflate(getContext(), R.layout.refresh_footer_view, null);
        noScrollListViewAttach.setFocusable(false);
        // --------------webview
        webView = (WebView) parentView.findViewById(R.id.wv_activity_list);
        webView.setFocusable(false);
        // ----------------pinglunshare
        ivSharePengyouquan = (ImageView) parentView.findViewById(R.id.iv_include_detail_share_pengyouquan);
        ivShareWeibo = (ImageView) parentView.findViewById(R.id.iv_include_detail_share_weibo);
        ivShareWeixin = (ImageView) parentView.findViewById(R.id.iv_include_detail_share_weixin);
        // ---------------------- Checkbox ------------------------------------
        tvReview = (TextView) parentView.findViewById(R.id.tv_activity_list_review);
        tvShare = (TextView) parentView.findViewById(R.id.tv_activity_list_foot_share);
        checkBox = (CheckBox) parentView.findViewById(R.id.cb_activity_list_heart);
        etEditbase = (TextView) parentView.findViewById(R.id.et_activity_list_foot_edit);
        tvCommentNum = (TextView) parentView.findViewById(R.id.tv_include_detail_comment_header);
        //green--------------
        tvCommentNumber = (TextView) parentView.findViewById(R.id.tv_activity_list_comment_number);
        tvCommentLikes = (TextView) parentView.findViewById(R.id.tv_activity_list_likes_number);
        // Style "0" articles are HTML. A viewport meta and inline CSS are put before the first
        // section's caption, and relative ckeditor upload paths are rewritten to an absolute host
        // so images load without a base URL.
        if (articlesBean.style.equals("0")) {
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setDefaultTextEncodingName("UTF-8");
            webView.loadDataWithBaseURL(null, " <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0,minimum-scale=0.1, " +
                            "maximum-scale=1.0, user-scalable=yes\"><style>body{padding: .4375em;" +
                            "font-size: 1em;" +
                            "line-height: 1.7em;" +
                            "color: #2f2f2f}" +
                            "img,input[type=\"image\"]{display: block;margin: auto;max-width: 100% !important;height: auto !important}</style> " + articlesBean.sections.get(0).caption.replaceAll("\\/upload\\/(ckeditor[^\"]+)", "http://cloud.example/$1")
                    , "text/html", "UTF-8", null);
            /**
             * 获取图片的点击的地址
             */
            webView.addJavascriptInterface(new JavascriptInterface(mContext), "imagelistner");
            //设置监听
            webView.setWebViewClient(new MyWebViewClient());
            webView.setWebChromeClient(new WebChromeClient() {
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    // Hides the overlay when progress hits 100 or repeats a nonzero value: 70
                    // followed by 70 hides it, while 0 followed by 0 does not.
                    if ((newProgress == oldProgress && newProgress != 0) || newProgress == 100) {//如果当前进度和上次进度相同，且不等于0，隐藏进度条
                        //进度条不可见
                        rlayoutloading.setVisibility(View.GONE);
                        ivLoading.clearAnimation();
                        webView.setVisibility(View.VISIBLE);
                    }
                    oldProgress = newProgress;//把当前进度赋值给一个中间值，用于判断
                }
            });
        } else {// 组件
            // The thread only schedules message 5 on the handler, so the section list becomes
            // visible about 1000 ms later.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    handler.sendEmptyMessageDelayed(5, 1000);
                }
            }).start();
        }
        // The content adapter gets the style as well as the sections.
        adapterContent = new ListActivityContentAdapter(mContext, listContent, articlesBean.style);
        listViewContent.setAdapter(adapterContent);

        adapterComment = new ListActivityCommentAdapter(listhotComment, mContext);
        adapterNewest = new ListActivityNewestAdapter(listComment, mContext);
        listViewComment.setAdapter(adapterComment);
        listViewNewest.setAdapter(adapterNewest);

        adapterMore = new ListActivityMoreAdapter(listMore, mContext);
        // The related-articles adapter is given this fragment through setShowImgExplain.
        adapterMore.setShowImgExplain(this);
        listViewMore.setAdapter(adapterMore);
    }

    // Converts dp to whole pixels by density, rounding half up: 10 dp at density 3 gives 30.5,
    // truncated to 30.
    public int Dp2Px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    //注入js，为网页中的图片添加点击事件
    private void addImageClickListner() {
        // Called from onPageFinished, once the images exist in the DOM. Every img, and every input
        // of type image, gets an onclick that passes its src to openImage on the "imagelistner"
        // interface.
        webView.loadUrl("javascript:(function(){"
                + "var objs = document.getElementsByTagName(\"img\"); for(var i=0;i<objs.length;i++)  { objs[i].onclick=function()  "
                + "{   window.imagelistner.openImage(this.src);   }  }" + "var objs = document.getElementsByTagName(\"input\"); for(var i=0;i<objs.length;i++)  { if (objs[i].type == 'image') objs[i].onclick=function()  "
                + "{   window.imagelistner.openImage(this.src);   }  }" + "})()");
    }

    /**
     * 自己写一个JavaScriptInterface类，把我们本地的java方法暴露出去，这里我们仅仅暴露了一个，所以在上面js方法声明时名字为“imagelistner”；
     * 这样js和java代码便可以交互
     */
    public class JavascriptInterface {

        private Context context;

        public JavascriptInterface(Context context) {
            this.context = context;

        }

        /**
         * The annotation is what lets page script call this method on API 17 and later.
         */
        @android.webkit.JavascriptInterface
        public void openImage(String img) {
            Intent it = new Intent(context, GalleryActivity.class);
            it.putExtra("path", img);//这是点击当前的图片的地址
            it.putExtra("style", "list");
            ArrayList<String> listpath = new ArrayList<>();
            listpath.add(img);
            it.putStringArrayListExtra("listpath", listpath);
            context.startActivity(it);
        }
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Re-enables JavaScript before the script is injected, so the injected listener can
            // run.
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageFinished(view, url);
            addImageClickListner();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

        }

    }
    //------------------滚动监听-------------------------------------------

    private void initListener() {
        // 添加TouchListener
        myOnTouchListener = new MyOnTouchListener() {

            @Override
            public boolean dispatchTouchEvent(MotionEvent ev) {
                return dispathTouchEvent(ev);
            }
        };
        registerMyOnTouchListener(myOnTouchListener);
    }

    // Ignores touches while the title bar animation is running. On each move, a horizontal step
    // under 8 px with a vertical step over 3 px toggles the bar. isScollUp is true when y grew;
    // when y shrank, a shown bar hides, and when y grew, a hidden bar shows. Example: lastY 500, y
    // 494, dx 2 hides a shown bar. Returns false, so the scroll view still scrolls.
    private boolean dispathTouchEvent(MotionEvent event) {
        if (!mIsAnim) {
            int eventAction = event.getAction(); // 获取按下动作
            float y = event.getY();
            float x = event.getX();
            switch (eventAction) {
                // 获取手指第一次按下的位置
                case MotionEvent.ACTION_DOWN:
                    this.lastY = y;
                    this.lastX = x;
                    break;

                case MotionEvent.ACTION_MOVE:
                    float differenceY = Math.abs(y - lastY);
                    float differenceX = Math.abs(x - lastX);
                    boolean isScollUp = y > lastY ? true : false;
                    this.lastY = y;
                    this.lastX = x;


                    isUp = differenceX < 8 ? (differenceY > 3 ? (!mIsTitleHide ? (!isScollUp) : false) : false) : false;
                    isDown = differenceX < 8 ? (differenceY > 3 ? (mIsTitleHide ? (isScollUp) : false) : false) : false;
                    if (isUp) {
                        // Slides the bar up by its own height over 200 ms; the fragment's listener
                        // clears mIsAnim when the slide ends.
                        float a[] = {0, -rlayoutTabTop.getHeight()};
                        final ObjectAnimator animator1 = ObjectAnimator.ofFloat(rlayoutTabTop, "translationY", a);
                        animator1.setInterpolator(new AccelerateDecelerateInterpolator());
                        animator1.setDuration(200);
                        animator1.start();
                        animator1.addListener(this);
                    } else if (isDown) {
                        float a[] = {-rlayoutTabTop.getHeight(), 0};
                        final ObjectAnimator animator1 = ObjectAnimator.ofFloat(rlayoutTabTop, "translationY", a);
                        animator1.setDuration(200);
                        animator1.setInterpolator(new AccelerateDecelerateInterpolator());
                        animator1.start();
                        animator1.addListener(this);
                    } else {
                        break;
                    }
                    // The hidden flag flips as the animation starts, and mIsAnim blocks further
                    // toggles until onAnimationEnd.
                    mIsTitleHide = !mIsTitleHide;
                    mIsAnim = true;
                    break;

                case MotionEvent.ACTION_UP:
                    break;

                default:
                    break;
            }
            return false;
        }
        return false;

    }

    // Recomputed on every move event; isUp means hide and isDown means show.
    private boolean isDown = false, isUp = false;

    @Override
    public void onAnimationStart(Animator arg0) {

    }

    @Override
    public void onAnimationEnd(Animator arg0) {
        if (isDown) {
        }
        mIsAnim = false;
    }

    @Override
    public void onAnimationCancel(Animator arg0) {

    }

    @Override
    public void onAnimationRepeat(Animator arg0) {
    }

    // Adds the listener and installs a scroll view touch listener that passes every event to all
    // registered listeners. Returning false leaves the scroll view's own scrolling in place.
    private void registerMyOnTouchListener(MyOnTouchListener myOnTouchListener) {
        onTouchListeners.add(myOnTouchListener);
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                for (MyOnTouchListener listener : onTouchListeners) {
                    listener.dispatchTouchEvent(event);
                }
                return false;
            }
        });
    }

    // Lets several handlers watch the scroll view's touches through the one View listener.
    private interface MyOnTouchListener {
        boolean dispatchTouchEvent(MotionEvent ev);
    }

    @Override
    public void onDestroy() {
        TCAgent.onPageEnd(mContext, BaseApplication.ListName);
        Log.i("1234", "onDestroy");
        super.onDestroy();
    }

    //--------------------留言------------------------------------------

    /**
     * 评论后调用的方法
     */
    public void replyCommentBySelf() {
        // Final so the callbacks can use it. onError and onFailure refer to this text, while
        // onSuccess's own data parameter shadows it with the response body.
        final String data = etWriteComment.getText() + "";
        final String commentText = data;
        etWriteComment.setText("");
        if (mPopWindowWriteCommentbase.isShowing()) {
            mPopWindowWriteCommentbase.dismiss();
        }
        if (!TextUtils.isEmpty(data)) {
            BaseApplication.closeBoard(mContext);
            closePopupWindowWriteComment();
            if (null == BaseApplication.account || !BaseApplication.account.isLogin) {
                //未登录时上传用户评论
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("text", data);
                hashMap.put("deviceId", MyData.getDeviceId(deviceId));
                mOkHttpHelper.postJson(UrlUtils.all_url + articlesBean.id + "/comments", hashMap, new BaseCallBack() {

                    @Override
                    public void onRequestBefore(Request request) {

                    }

                    @Override
                    public void onSuccess(Response response, String data) {
                        Log.i("123", "data = " + data);
                        Gson gson = new Gson();
                        mSharePoints = gson.fromJson(data, SharePoints.class);
                        // initCommentDatas refetches the comments; because its callback clears
                        // freshFlg after each page, this normally restarts at page 1 and the new
                        // comment appears there.
                        initCommentDatas();
                        HashMap<String, String> mHashMap = new HashMap<String, String>();
                        mHashMap.put("标题", articlesBean.title);
                        mHashMap.put("用户名", BaseApplication.account.display_name);
                        mHashMap.put("评论内容", commentText);
                        MobclickAgent.onEvent(mContext, "评论", mHashMap);
                        TCAgent.onEvent(mContext, "评论", "评论", mHashMap);
                        //android增加自定义事件
                        TalkingData.setTalkingComments(mContext, "Comments", "评论", BaseApplication.account.uid, articlesBean.id, articlesBean.title, commentText);
                        // Message 4 shows the points toast and stamps the time the 30-second check
                        // uses.
                        handler.sendEmptyMessage(4);
                    }

                    @Override
                    public void onError(Response response, int code, Exception e) {
                        showCommentFailed(data);
                    }

                    @Override
                    public void onFailure(Request arg0, IOException arg1) {
                        showCommentFailed(data);
                    }

                });
            } else if (BaseApplication.account.isLogin) {// 添加评论数据
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("text", data);
                HashMap<String, String> mHashMapHeader = new HashMap<>();
                mHashMapHeader.put("X-Authorization", "MINENEX-TOKEN " + BaseApplication.account.access_token);

                mOkHttpHelper.postJsonAndHeader(UrlUtils.all_url + articlesBean.id + "/comments", hashMap, mHashMapHeader, new BaseCallBack() {

                    @Override
                    public void onRequestBefore(Request request) {
                    }

                    @Override
                    public void onSuccess(Response response, String data) {
                        Log.i("123", "data = " + data);
                        Gson gson = new Gson();
                        mSharePoints = gson.fromJson(data, SharePoints.class);
                        initCommentDatas();
                        HashMap<String, String> mHashMap = new HashMap<String, String>();
                        mHashMap.put("标题", articlesBean.title);
                        mHashMap.put("用户名", BaseApplication.account.display_name);
                        mHashMap.put("评论内容", commentText);
                        MobclickAgent.onEvent(mContext, "评论", mHashMap);
                        TCAgent.onEvent(mContext, "评论", "评论", mHashMap);
                        //android增加自定义事件
                        TalkingData.setTalkingComments(mContext, "Comments", "评论", BaseApplication.account.uid, articlesBean.id, articlesBean.title, commentText);
                        handler.sendEmptyMessage(4);
                    }

                    @Override
                    public void onError(Response response, int code, Exception e) {
                        showCommentFailed(data);
                    }

                    @Override
                    public void onFailure(Request arg0, IOException arg1) {
                        showCommentFailed(data);
                    }

                });
            }
        }
    }

    // Posts a reply to the comment chosen by mPosition and isFromWhichList, with the same login
    // split, refetch, analytics and message 4 as replyCommentBySelf. inReplyTo carries the chosen
    // comment's _id.$id.
    public void replyCommnetByOther() {

        final String data = etWriteComment.getText() + "";

        final String commentText = data;
        etWriteComment.setText("");
        if (mPopWindowWriteCommentbase.isShowing()) {
            mPopWindowWriteCommentbase.dismiss();
        }
        if (!TextUtils.isEmpty(data)) {

            BaseApplication.closeBoard(mContext);
            closePopupWindowWriteComment();
            if (null == BaseApplication.account || !BaseApplication.account.isLogin) {
                //未登录时上传用户评论
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("text", data);
                hashMap.put("deviceId", MyData.getDeviceId(deviceId));
                // "hot" indexes the hot list; any other value indexes the newest list, with the
                // same mPosition the click handlers stored.
                if (isFromWhichList.equals("hot")) {
                    hashMap.put("inReplyTo", listhotComment.get(mPosition)._id.$id);//根据选中的item，设置InReplyTo的id号
                } else {
                    hashMap.put("inReplyTo", listComment.get(mPosition)._id.$id);
                }
                mOkHttpHelper.postJson(UrlUtils.all_url + articlesBean.id + "/comments", hashMap, new BaseCallBack() {

                    @Override
                    public void onRequestBefore(Request request) {

                    }

                    @Override
                    public void onSuccess(Response response, String data) {
                        Gson gson = new Gson();
                        mSharePoints = gson.fromJson(data, SharePoints.class);
                        initCommentDatas();
                        // Marks the next message 0 to log the refresh once.
                        testdemo = true;
                        HashMap<String, String> mHashMap = new HashMap<String, String>();
                        mHashMap.put("标题", articlesBean.title);
                        mHashMap.put("用户名", BaseApplication.account.display_name);
                        mHashMap.put("评论内容", commentText);
                        MobclickAgent.onEvent(mContext, "评论", mHashMap);
                        TCAgent.onEvent(mContext, "评论", "评论", mHashMap);
                        //android增加自定义事件
                        TalkingData.setTalkingComments(mContext, "Comments", "评论", BaseApplication.account.uid, articlesBean.id, articlesBean.title, commentText);
                        handler.sendEmptyMessage(4);
                    }

                    @Override
                    public void onError(Response response, int code, Exception e) {
                        showCommentFailed(data);
                    }

                    @Override
                    public void onFailure(Request arg0, IOException arg1) {
                        showCommentFailed(data);
                    }

                });
            } else if (BaseApplication.account.isLogin) {// 添加评论数据
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("text", data);
                if (isFromWhichList.equals("hot")) {
                    hashMap.put("inReplyTo", listhotComment.get(mPosition)._id.$id);//根据选中的item，设置InReplyTo的id号
                } else {
                    hashMap.put("inReplyTo", listComment.get(mPosition)._id.$id);
                }
                HashMap<String, String> mHashMapHeader = new HashMap<>();
                mHashMapHeader.put("X-Authorization", "MINENEX-TOKEN " + BaseApplication.account.access_token);

                mOkHttpHelper.postJsonAndHeader(UrlUtils.all_url + articlesBean.id + "/comments", hashMap, mHashMapHeader, new BaseCallBack() {

                    @Override
                    public void onRequestBefore(Request request) {
                    }

                    @Override
                    public void onSuccess(Response response, String data) {
                        Gson gson = new Gson();
                        mSharePoints = gson.fromJson(data, SharePoints.class);
                        initCommentDatas();
                        testdemo = true;
                        HashMap<String, String> mHashMap = new HashMap<String, String>();
                        mHashMap.put("标题", articlesBean.title);
                        mHashMap.put("用户名", BaseApplication.account.display_name);
                        mHashMap.put("评论内容", commentText);
                        MobclickAgent.onEvent(mContext, "评论", mHashMap);
                        TCAgent.onEvent(mContext, "评论", "评论", mHashMap);
                        //android增加自定义事件
                        TalkingData.setTalkingComments(mContext, "Comments", "评论", BaseApplication.account.uid, articlesBean.id, articlesBean.title, commentText);
                        handler.sendEmptyMessage(4);
                    }

                    @Override
                    public void onError(Response response, int code, Exception e) {
                        showCommentFailed(data);
                    }

                    @Override
                    public void onFailure(Request arg0, IOException arg1) {
                        showCommentFailed(data);
                    }

                });
            }
        }

    }

}
