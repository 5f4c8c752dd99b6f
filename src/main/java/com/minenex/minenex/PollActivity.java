/*
 * Shows one poll article handed in through the Intent extras as a Serializable ArticlesBean under
 * "item". It fills the header, lists the poll sections with a vote total for each, and lets the
 * user vote. Each vote reply replaces that section's options and adds the chosen caption to sb,
 * which the WeChat, Moments and Weibo share texts quote. It also loads like state, related
 * articles and attachments, and posts a like when the heart is toggled. Network callbacks pass
 * like results through the handler's messages 3 and 6. Because articlesBean, sb, likebeam and
 * mSharePoints are shared by these paths, onCreate must run initViews before any step that touches
 * a view.
 */
package com.minenex.minenex;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import com.minenex.minenex.adpter.PollActivityAdapter;
import com.minenex.minenex.adpter.PollActivityItemAdapter;
import com.minenex.minenex.bean.ArticlesBean;
import com.minenex.minenex.bean.AttachmentsBean;
import com.minenex.minenex.bean.HomeRc;
import com.minenex.minenex.bean.Likebeam;
import com.minenex.minenex.bean.OptionsListBean;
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
 * @TODO 投票的列表类
 */
@SuppressLint({"InflateParams", "ClickableViewAccessibility", "UseSparseArrays"})
public class PollActivity extends BaseActivity implements
        ListActivityMoreAdapter.ShowImgExplain {

    // Header container; its height is the first term of the scroll-target sums used by handler
    // message 5 and by the comment-tab click.
    private LinearLayout llayoutIncludeTopParent;
    // noScrollListView shows the poll sections through adapter; noScrollListViewAttach shows the
    // article attachments and is hidden when there are none.
    private NoScrollListView noScrollListView, noScrollListViewAttach;
    // Built in initViews over listHomeRcs with myInterface, so taps on an option come back to
    // ShaXinAdapter below.
    private PollActivityAdapter adapter;
    // The one list instance the poll adapter holds; initDatas clears and refills it from
    // articlesBean.sections instead of replacing it.
    private List<SectionsBean> listHomeRcs = new ArrayList<>();
    // Assigned from OkHttpHelper.getInstance() in onCreate before any init method runs, so every
    // request in this class goes through it.
    private OkHttpHelper mOkHttpHelper;
    // 投票单票的点击监听
    private PollActivityItemAdapter.MyPollActivityItemInterface myInterface = new PollActivityItemAdapter.MyPollActivityItemInterface() {
        // Posts a vote for one option of one section, then rebuilds the poll list from the
        // server's answer.
        @Override
        public void ShaXinAdapter(final int sectionIndex, final int optionIndex) {
            // The reply callback reads the parameters, not these fields. So each reply is written
            // into the section and option of the tap that sent it.
            PollActivity.this.sectionIndex = sectionIndex;
            PollActivity.this.optionIndex = optionIndex;
            // The request body carries only the option position as a string under key "j"; for
            // example optionIndex 2 becomes "2".
            HashMap<String, Object> mHashMap = new HashMap<>();
            mHashMap.put("j", optionIndex + "");
            // The path is "poll/", the article id, "/" and the section index; for article id 42
            // and section 1 that gives "poll/42/1" after the base URL.
            mOkHttpHelper.postJsonAndHeaderPoll(UrlUtils.all_url2 + "poll/"
                    + articlesBean.id + "/" + PollActivity.this.sectionIndex, mHashMap, null,
                    new BaseCallBack() {
                        @Override
                        public void onRequestBefore(Request request) {

                        }
                        @Override
                        public void onSuccess(Response response, String data) {
                            // Logs the raw vote reply under tag "123".
                            Log.i("123", "data = " + data);
                            Gson gson = new Gson();
                            // The reply is expected to be JSON that Gson maps to an
                            // OptionsListBean whose list holds the section's updated options.
                            OptionsListBean optionsBean = gson.fromJson(data, OptionsListBean.class);
                            // Sets flag 1 on each returned option before it goes into the section,
                            // so every option of a voted section carries the same flag.
                            for (int optionPosition = 0; optionPosition < optionsBean.getListBeans().size(); optionPosition++) {
                                optionsBean.getListBeans().get(optionPosition).setFlag(1);
                            }
                            // Clears and refills the section's existing options list rather than
                            // replacing the section, so listHomeRcs and the adapter keep pointing
                            // at the same objects.
                            articlesBean.sections.get(sectionIndex).options.clear();
                            articlesBean.sections.get(sectionIndex).options.addAll(optionsBean.getListBeans());

                            // Looks up the tapped position in the new list, so the reply's order
                            // decides which caption is recorded. Null or empty captions are
                            // skipped.
                            if (articlesBean.sections.get(sectionIndex).options.get(optionIndex).caption != null
                                    && !("").equals(articlesBean.sections.get(sectionIndex).options.get(optionIndex).caption)) {
                                // Each successful vote appends "caption;". Votes for "Cats" and
                                // then "Dogs" leave "Cats;Dogs;", and voting again for the same
                                // option appends it a second time.
                                sb.append(articlesBean.sections.get(sectionIndex).options.get(optionIndex).caption + ";");
                            }
                            // Recomputes every section's total_vote from the new vote counts and
                            // hands the list back to the adapter.
                            initDatas();
                        }

                        // On an error or failed request nothing changes: the options, sb and the
                        // list stay as they were.
                        @Override
                        public void onError(Response response, int code,
                                            Exception exception) {
                        }

                        @Override
                        public void onFailure(Request response, IOException exception) {
                        }
                    });

        }
    };
    // The outer scroll container; the comment-jump code computes its targets from the heights of
    // the views inside it.
    private ScrollView scrollView;
    private ImageView ivIncludeTopImg, ivPropagationImg;
    private RelativeLayout rlayoutIncludeTopTabBack;
    // tvJbNum is not in the page layout. initViews takes it from the inflated toastView, so
    // writing to it changes the next coin toast.
    private TextView tvIncludeTopTitle, tvIncludeTopSource, tvTag,
            tvIncludeTopPublished_at, tvIncludeButtomComment, tvDescription,
            tvCommentLikes, tvPropagationTv, tvSource, tvJbNum; // 金币数量
    ;
    private TextView tvNumber, tvDisplayName, tvDisplayNameLine,
            tvWocainiLike, tvWoCainiLikeLine;
    // The three share icons each build their own share in initEvents. ivImgAd opens the coin page
    // or the login screen.
    private ImageView ivSharePengyouquan, ivShareWeixin, ivShareWeibo,
            ivImgAd;
    // Related articles, filled once by initMoreDatas and shown by adapterMore.
    private List<ArticlesBean> listMore = new ArrayList<>();
    private ListActivityMoreAdapter adapterMore;
    private NoScrollListView noScrollLvMore;
    // The attachment adapter and the list it shows, which initAttach sets to
    // articlesBean.attachments itself.
    private AttachAdapter mAttachAdapter;
    private List<AttachmentsBean> mListAttachmentsBeans = new ArrayList<>();
    // Collects "caption;" entries from successful votes for the whole life of the activity. An
    // empty buffer means the share texts leave out the "我支持" line.
    private StringBuffer sb = new StringBuffer();
    // sectionIndex and optionIndex hold the last tapped option; the vote URL reads sectionIndex
    // right after ShaXinAdapter sets it.
    private int sectionIndex, optionIndex, index = -1;
    // Overlay and image used for the like animation; CollectMagic makes the overlay visible and
    // message 6 hides it again.
    private LinearLayout llayoutFlowerToLarge;
    private ImageView ivFlowerToLarge;
    // Reassigned on each like animation; they only serve as parts of the AnimationSet built there.
    private Animation animation, animation1;
    // Parsed reply of a like POST; it stays null until the heart is toggled in this session. When
    // non-null it turns on the like animation, and any non-zero points make the coin toast appear.
    private SharePoints mSharePoints;
    // Inflated once in initViews and reused as the custom view of every coin toast.
    private View toastView;
    // Latest result of a likes GET. likes is a count kept as a string, and liked is compared with
    // "true".
    private Likebeam likebeam;
    private CheckBox checkBox; // 爱心的点击监听

    // Drives the share popup attached to tvShare in onCreate.
    private ShareByAll mShareByAll = new ShareByAll();

    // Created during construction on the main thread, so its messages run on the UI thread.
    // Network callbacks use it to change views: message 3 follows a likes GET, and message 6 is
    // sent 500 ms after a like animation starts.
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // Handles messages 3, 5 and 6 on the thread that created the handler.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any other message code falls through and does nothing.
            switch (msg.what) {

                // Applies the freshly parsed likebeam to the like count and heart through
                // CollectMagic.
                case 3:
                    if (BaseApplication.getUserLoginStatues(mContext)) {
                        CollectMagic();
                    } else {
                        CollectMagic();
                    }
                    break;
                // With points earned, this shows the coin toast and scrolls to the comment header
                // after 1000 ms, so the toast is seen first. Without points it scrolls on the next
                // frame. The target is the header height plus the poll list height plus the
                // comment header's top, for example 600 + 1200 + 40 = 1840.
                case 5:
                    if (mSharePoints != null && mSharePoints.getPoints() != 0) {
                        Toast toast = new Toast(PollActivity.this);
                        // Sets the text inside toastView before show; 5 points give "金币数量＋5".
                        tvJbNum.setText("金币数量＋" + mSharePoints.getPoints());
                        toast.setDuration(Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0,
                                0);
                        toast.setView(toastView);
                        toast.show();
                        scrollView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                scrollView
                                        .smoothScrollTo(
                                                0,
                                                (llayoutIncludeTopParent
                                                        .getHeight()
                                                        + noScrollListView.getHeight() + tvIncludeButtomComment
                                                        .getTop()));
                            }
                        }, 1000);
                    } else {
                        // post waits until pending layout is done, so the heights in the sum are
                        // current.
                        scrollView.post(new Runnable() {
                            @Override
                            public void run() {
                                scrollView
                                        .smoothScrollTo(
                                                0,
                                                (llayoutIncludeTopParent
                                                        .getHeight()
                                                        + noScrollListView.getHeight() + tvIncludeButtomComment
                                                        .getTop()));
                            }
                        });
                    }
                    break;
                // Ends the like animation: hides the overlay and clears the image's animation. It
                // shows the coin toast only when the like reply carried non-zero points.
                case 6:
                    llayoutFlowerToLarge.setVisibility(View.GONE);
                    ivFlowerToLarge.clearAnimation();
                    if (mSharePoints != null && mSharePoints.getPoints() != 0) {
                        tvJbNum.setText("金币数量＋" + mSharePoints.getPoints());
                        Toast toast = new Toast(PollActivity.this);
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

    // Does nothing until a likes GET has produced a likebeam with liked set. The animation also
    // needs mSharePoints, which only a like POST in this session sets. So opening an article that
    // is already liked only selects the heart and does not play the flower burst.
    private void CollectMagic() { // 获取赞赏的数量
        if (likebeam == null || likebeam.liked == null) {
            return;
        }
        // A count of "0" clears the label, and any other count is shown after two spaces, for
        // example "  12".
        if (likebeam.likes.equals("0")) { // 赞赏数量
            tvCommentLikes.setText("");
        } else {
            tvCommentLikes.setText("  " + likebeam.likes);
        }
        // Comparing from the "true" literal means any other value, including other spellings,
        // counts as not liked.
        if ("true".equals(likebeam.liked)) {
            // Uses the selected state, not the checked state, so the change does not fire the
            // OnCheckedChangeListener set in initEvents.
            checkBox.setSelected(true); // 已点赞,设置颜色

            MyData.TCAgentAndMobclickAgent(mContext, "收藏", "标题", articlesBean.slug);
            if (mSharePoints != null) {
                llayoutFlowerToLarge.setVisibility(View.VISIBLE);
                // The flower grows from 1x to 3x around its centre while fading from opaque to
                // transparent. AnimationSet(true) shares one interpolator, and setDuration(500)
                // applies to both parts.
                animation = new ScaleAnimation(1, 3, 1, 3,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                animation1 = new AlphaAnimation(1, 0);
                AnimationSet set = new AnimationSet(true);
                set.addAnimation(animation);
                set.addAnimation(animation1);
                set.setDuration(500);
                ivFlowerToLarge.startAnimation(set);
                // The 500 ms delay matches the animation length, so message 6 hides the overlay
                // just as the animation ends.
                handler.sendEmptyMessageDelayed(6, 500);
            }

        } else { // 未点赞
            checkBox.setSelected(false);
        }

    }

    // Takes the liked state from mSharePoints when a like POST has answered and leaves the count
    // label alone. Otherwise it behaves like CollectMagic with likebeam.
    private void CollectMagicByNoLogin() {
        if (mSharePoints != null) {
            if (mSharePoints.liked) {
                checkBox.setSelected(true); // 已点赞,设置颜色

                MyData.TCAgentAndMobclickAgent(mContext, "收藏", "标题", articlesBean.slug);
                llayoutFlowerToLarge.setVisibility(View.VISIBLE);
                animation = new ScaleAnimation(1, 3, 1, 3,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                animation1 = new AlphaAnimation(1, 0);
                AnimationSet set = new AnimationSet(true);
                set.addAnimation(animation);
                set.addAnimation(animation1);
                set.setDuration(500);
                ivFlowerToLarge.startAnimation(set);
                handler.sendEmptyMessageDelayed(6, 500);
            } else {
                checkBox.setSelected(false);
            }
        } else {
            if (likebeam == null || likebeam.liked == null) {
                return;
            }
            if (likebeam.likes.equals("0")) {
                tvCommentLikes.setText("");
            } else {
                tvCommentLikes.setText("  " + likebeam.likes);
            }
            if ("true".equals(likebeam.liked)) {
                checkBox.setSelected(true); // 已点赞,设置颜色

                MyData.TCAgentAndMobclickAgent(mContext, "收藏", "标题", articlesBean.slug);
                if (mSharePoints != null) {
                    llayoutFlowerToLarge.setVisibility(View.VISIBLE);
                    animation = new ScaleAnimation(1, 3, 1, 3,
                            Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);
                    animation1 = new AlphaAnimation(1, 0);
                    AnimationSet set = new AnimationSet(true);
                    set.addAnimation(animation);
                    set.addAnimation(animation1);
                    set.setDuration(500);
                    ivFlowerToLarge.startAnimation(set);
                    handler.sendEmptyMessageDelayed(6, 500);
                }

            } else { // 未点赞
                checkBox.setSelected(false);
            }
        }

    }

    // Needs extras holding a Serializable ArticlesBean under "item"; without them getExtras
    // returns null and the next lines fail. articlesBean and isHome are set before super.onCreate
    // runs.
    @Override
    @SuppressLint("InflateParams")
    protected void onCreate(Bundle savedInstanceState) {
        // mArticleTypes, articlesBean, isHome, mContext and parentView are declared on
        // BaseActivity, not here.
        mArticleTypes = BaseApplication.ListName;
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        articlesBean = (ArticlesBean) bundle.getSerializable("item");
        isHome = bundle.getBoolean("isHome", false);
        // Passes the article slug to BaseApplication.setTracker.
        BaseApplication.setTracker(articlesBean.slug);
        super.onCreate(savedInstanceState);
        mContext = PollActivity.this;
        // Initialises ShareSDK before any OnekeyShare is built in the share click handlers.
        ShareSDK.initSDK(this);
        // Inflated with no parent and kept as parentView. It is used for findViewById, popup
        // anchors and the share helper.
        parentView = LayoutInflater.from(PollActivity.this).inflate(
                R.layout.activity_poll, null);
        setContentView(parentView);
        mOkHttpHelper = OkHttpHelper.getInstance();
        // The order matters: initViews assigns every view and adapter the later steps use.
        // initDataToViews and initDatas fill those views, and the comment set-up plus mShareByAll
        // need tvShare and parentView ready.
        initViews();
        initDataToViews();
        initLikeDatas();
        initEvents();
        initDatas();
        initMoreDatas();
        initAttach();
        initCommentViews();//评论条目以及弹框初始化
        initCommentPops();
        initCommentEvent();
        mShareByAll.initPops(this);
        mShareByAll.initEvents(tvShare, this, parentView, articlesBean);
    }

    // Called back by ListActivityMoreAdapter, which receives this activity through
    // setShowImgExplain. It shows mPopImgExplain centred over the whole page.
    @Override
    public void mShowImgExplainVoid() { //显示图片说明
        mPopImgExplain.showAtLocation(parentView, Gravity.CENTER, 0, 0);
    }

    // Uses the article's attachments list directly; it must not be null. An empty list hides the
    // attachment view, but the adapter is still attached.
    private void initAttach() {
        mListAttachmentsBeans = articlesBean.attachments;
        if (mListAttachmentsBeans.size() > 0) {
            noScrollListViewAttach.setVisibility(View.VISIBLE);
        } else {
            noScrollListViewAttach.setVisibility(View.GONE);
        }
        // The adapter also gets articlesBean.author along with the list.
        mAttachAdapter = new AttachAdapter(articlesBean.author,
                mListAttachmentsBeans, PollActivity.this);
        noScrollListViewAttach.setAdapter(mAttachAdapter);
        mAttachAdapter.setList(mListAttachmentsBeans);
    }

    // Logged-in users get the authenticated GET in getLikesData. Others get an anonymous GET
    // identified by device_id.
    private void initLikeDatas() {
        if (BaseApplication.getUserLoginStatues(mContext)) {
            getLikesData();
        } else {
            // The "_" parameter is the current time in milliseconds, so each request URL is
            // different and a cached answer is not reused.
            mOkHttpHelper.get(
                    UrlUtils.all_url + articlesBean.id + "/likes"
                            + "?_=" + System.currentTimeMillis()
                            + "&device_id=" + MyData.getDeviceId(deviceId),
                    new BaseCallBack() {
                        @Override
                        public void onRequestBefore(Request request) {

                        }

                        @Override
                        public void onSuccess(Response response, String data) {
                            // An empty body leaves likebeam and the heart as they were.
                            if (!TextUtils.isEmpty(data)) {
                                Gson gson = new Gson();
                                likebeam = gson.fromJson(data,
                                        Likebeam.class);
                                // Parsing happens here, but the views change only in handler
                                // message 3.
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

    /**
     * @TODO 获取我赞还是赞的数量
     */
    private void getLikesData() {
        if (BaseApplication.getUserLoginStatues(mContext)) {
            HashMap<String, String> mHashMap = new HashMap<>();
            mHashMap.put("X-Authorization", "MINENEX-TOKEN"
                    + " "
                    + BaseApplication.account.access_token);
            mOkHttpHelper.getAndHeader(UrlUtils.all_url + articlesBean.id
                            + "/likes" + "?_="
                            + System.currentTimeMillis(), mHashMap,
                    new BaseCallBack() {

                        @Override
                        public void onRequestBefore(Request request) {

                        }

                        @Override
                        public void onSuccess(Response response, String data) {
                            if (!TextUtils.isEmpty(data)) {
                                Gson gson = new Gson();
                                likebeam = gson.fromJson(data,
                                        Likebeam.class);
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

        } else {
            mOkHttpHelper.get(
                    UrlUtils.all_url + articlesBean.id + "/likes"
                            + "?_=" + System.currentTimeMillis()
                            + "&device_id=" + MyData.getDeviceId(deviceId),
                    new BaseCallBack() {
                        @Override
                        public void onRequestBefore(Request request) {
                        }

                        @Override
                        public void onSuccess(Response response, String data) {
                            if (!TextUtils.isEmpty(data)) {
                                Gson gson = new Gson();
                                likebeam = gson.fromJson(data,
                                        Likebeam.class);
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

    // Fills the article header: title, description, category tag, relative publish time, author
    // and source rows, and the header image.
    @SuppressLint({"SimpleDateFormat", "NewApi"})
    private void initDataToViews() {
        tvIncludeTopTitle.setText(articlesBean.title);
        // A null or empty description hides the description view; it is not set to empty text.
        if (articlesBean.description == null
                || "".equals(articlesBean.description)) {
            tvDescription.setVisibility(View.GONE);
        } else {
            tvDescription.setText(articlesBean.description);
        }
        // The tag and number are set only when there is at least one category, and only the first
        // category is used. isHome decides whether the number shows.
        if (articlesBean.categories != null && articlesBean.categories.size() > 0) {
            if (isHome) {
                tvNumber.setVisibility(View.VISIBLE);
            } else {
                tvNumber.setVisibility(View.GONE);
            }
            BaseApplication.setTagAndNum(null, tvNumber, tvTag,
                    articlesBean.flag, articlesBean.categories.get(0), true,
                    this);
        }
        String date = articlesBean.published_at;
        // Shows published_at as a relative time span through DateUtils.
        tvIncludeTopPublished_at.setText(DateUtils
                .get_RelativeTimeSpanString(date));
        // When who is "you", the header image and the editor and name rows are hidden, and the
        // author's display name goes in the source slot.
        if (articlesBean.who != null && "you".equals(articlesBean.who)) {
            ivIncludeTopImg.setVisibility(View.GONE);
            tvIncludeTopSource.setText(articlesBean.author.display_name);
            tvDisplayName.setVisibility(View.GONE);
            tvWocainiLike.setVisibility(View.GONE);
            tvWoCainiLikeLine.setVisibility(View.GONE);
            tvDisplayNameLine.setVisibility(View.GONE);
        } else {
            if (articlesBean.author != null) {
                tvDisplayName.setText("编辑：" + articlesBean.author.display_name);
            }
            // The source slot takes the author's display name only when it is not blank after
            // trimming.
            if (articlesBean.author != null
                    && !articlesBean.author.display_name.trim().equals("")) {
                tvIncludeTopSource.setText(articlesBean.author.display_name);
            }

            // The source row needs a non-blank credit. Tapping it opens SourceActivity with the
            // article's via, not with credit.
            if (articlesBean.credit != null && !articlesBean.credit.trim().equals("")) {
                tvSource.setVisibility(View.VISIBLE);
                tvSource.setText("文章来源:" + articlesBean.credit);
                tvSource.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(
                                PollActivity.this,
                                SourceActivity.class);
                        intent.putExtra("articleSource", articlesBean.via);
                        startActivity(intent);
                    }
                });
            } else {
                tvSource.setVisibility(View.GONE);
            }
            // The header image comes from the thumbnail first, then from the first section's media
            // image; if neither exists nothing is loaded. f_bg is the placeholder and the error
            // image.
            if (articlesBean.thumbnail != null
                    && articlesBean.thumbnail.path != null) {
                Glide.with(this).load(articlesBean.thumbnail.path)
                        .placeholder(R.drawable.f_bg).error(R.drawable.f_bg)
                        .centerCrop().into(ivIncludeTopImg);
            } else if (articlesBean.sections != null
                    && articlesBean.sections.size() != 0
                    && articlesBean.sections.get(0).media != null
                    && articlesBean.sections.get(0).media.image != null
                    && articlesBean.sections.get(0).media.image.path != null) {
                Glide.with(this)
                        .load(articlesBean.sections.get(0).media.image.path)
                        .placeholder(R.drawable.f_bg).error(R.drawable.f_bg)
                        .centerCrop().into(ivIncludeTopImg);
            }
        }

    }

    /**
     * 点击分享的时候上报统计事件，phoneType 为分享的平台，userName 为用户名称
     */

    public void mobclickToShare(String phoneType, String userName) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("标题", articlesBean.title);
        hashMap.put("用户名", userName);
        hashMap.put("分享的平台", phoneType);
        MobclickAgent.onEvent(this, "分享", hashMap);
        TCAgent.onEvent(this, "分享", "分享", hashMap);

    }


    // Request code 500 is the login started from the ad image. resultCode is ignored; only the
    // current login state decides whether the coin page opens.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 500:
                if (BaseApplication.getUserLoginStatues(PollActivity.this)) {
                    MyData.TCAgentAndMobclickAgent(this, "金币商城图片转化", "标题", articlesBean.slug);
                    Intent intent = new Intent(PollActivity.this, MyIntegral.class);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    // Wires the pull gestures, the ad, the comment tab, the three share icons, back, the heart and
    // the related-article list.
    private void initEvents() {
        // Refresh and load-more both reload comments with freshFlg set. Each closes its indicator
        // after a fixed 1200 ms, whether or not the comment request has finished.
        mPullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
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
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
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
        // A logged-in user goes straight to MyIntegral. Otherwise login starts with request code
        // 500, and onActivityResult continues from there.
        ivImgAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseApplication.getUserLoginStatues(PollActivity.this)) {
                    MyData.TCAgentAndMobclickAgent(PollActivity.this, "金币商城图片转化", "标题", articlesBean.slug);
                    Intent intent = new Intent(PollActivity.this, MyIntegral.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(PollActivity.this, LoginActivity.class);
                    startActivityForResult(intent, 500);
                }
            }
        });
        // Tapping this tab toggles between the comment area and the saved reading position, with
        // readflg holding which way the next tap goes. The target adds the header, poll list,
        // description and count-bar heights, for example 600 + 1200 + 80 + 50 = 1930.
        tvReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyData.TCAgentAndMobclickAgent(PollActivity.this, "评论", "标题", articlesBean.slug);
                if (!readflg) {
                    mReadY = scrollView.getScrollY(); // 记录当前滚动位置
                    scrollView.smoothScrollTo(
                            0,
                            (llayoutIncludeTopParent.getHeight()
                                    + noScrollListView.getHeight()
                                    + tvDescription.getHeight()
                                    + parentView.findViewById(R.id.linea_count_height).getHeight()));
                    readflg = true;
                } else {
                    scrollView.smoothScrollTo(0, mReadY); // 回到之前记录的位置
                    readflg = false;
                }
            }
        });
        // Shares to WeChat Moments. When sb has votes, the title quotes them: title "Best pet?"
        // with sb "Cats;" gives "Best pet?我支持:\"Cats;\",你呢？".
        ivSharePengyouquan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnekeyShare oks = new OnekeyShare();
                oks.setPlatform(WechatMoments.NAME);
                if (sb.length() == 0) {
                    oks.setTitle("" + articlesBean.title);
                } else {
                    oks.setTitle(articlesBean.title + "我支持:\"" + sb.toString()
                            + "\",你呢？");
                }
                // The link is built from author.name and slug, so the article must have an author.
                oks.setUrl("www.pollsite.example/" + articlesBean.author.name + "/"
                        + articlesBean.slug);
                // The image is the thumbnail, or else the first section's image, and any path
                // containing ".gif" is left out. The WeChat and Weibo handlers repeat this same
                // rule.
                if (articlesBean.thumbnail != null
                        && articlesBean.thumbnail.path != null) {
                    if (!articlesBean.thumbnail.path.contains(".gif")) {
                        oks.setImageUrl("" + articlesBean.thumbnail.path);
                    }
                } else if (articlesBean.sections != null
                        && articlesBean.sections.size() != 0
                        && articlesBean.sections.get(0).media != null
                        && articlesBean.sections.get(0).media.image != null
                        && articlesBean.sections.get(0).media.image.path != null) {
                    if (!articlesBean.sections.get(0).media.image.path
                            .contains(".gif")) {
                        oks.setImageUrl(""
                                + articlesBean.sections.get(0).media.image.path);
                    }
                }
                // The site name is read from com.cjj.R.string.app_name.
                oks.setSite(getString(com.cjj.R.string.app_name));
                oks.setSiteUrl("http://www.pollsite.example");
                // Non-silent sharing shows the ShareSDK edit screen before sending.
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
                        // Only a completed share awards coins through shareGetGold. It then
                        // reports analytics with the account uid and display name, or an empty uid
                        // and "没有登录".
                        BaseApplication.shareGetGold(PollActivity.this, articlesBean);
                        if (BaseApplication.account != null
                                && BaseApplication.account.uid != null) {
                            TalkingData.setTalkingShare(PollActivity.this,
                                    "Share", "分享", BaseApplication.account.uid,
                                    articlesBean.id, articlesBean.title, "朋友圈");
                            mobclickToShare("朋友圈", BaseApplication.account.display_name);
                        } else {
                            TalkingData.setTalkingShare(PollActivity.this,
                                    "Share", "分享", "", articlesBean.id,
                                    articlesBean.title, "朋友圈");
                            mobclickToShare("朋友圈", "没有登录");
                        }

                    }

                    @Override
                    public void onCancel(Platform arg0, int arg1) {
                        Log.i("123", "onCancel = " + arg1);
                    }
                });
                // 启动分享GUI
                oks.show(PollActivity.this);

            }
        });
        // Shares to Weibo with the link inside the text, since the text alone carries it. The slug
        // is URL-encoded in UTF-8, a charset every Java platform must support.
        ivShareWeibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnekeyShare oks = new OnekeyShare();
                oks.setPlatform(SinaWeibo.NAME);
                String url = null;
                try {
                    url = "http://www.pollsite.example/" + articlesBean.author.name
                            + "/" + URLEncoder.encode(articlesBean.slug, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                // The title sits in brackets over a line break. The vote line is added only when
                // sb is not empty, and the source tag always ends the text.
                if (sb.length() != 0) {

                    oks.setText("[" + articlesBean.title + "\n"
                            + "]我支持:\"" + sb.toString() + "\",你呢？" + url
                            + " (来源:@趣闻社)");

                } else {
                    oks.setText("[" + articlesBean.title + "\n"
                            + "]" + url + " (来源:@趣闻社)");
                }
                if (articlesBean.thumbnail != null
                        && articlesBean.thumbnail.path != null) {
                    if (!articlesBean.thumbnail.path.contains(".gif")) {
                        oks.setImageUrl("" + articlesBean.thumbnail.path);
                    }
                } else if (articlesBean.sections != null
                        && articlesBean.sections.size() != 0
                        && articlesBean.sections.get(0).media != null
                        && articlesBean.sections.get(0).media.image != null
                        && articlesBean.sections.get(0).media.image.path != null) {
                    if (!articlesBean.sections.get(0).media.image.path
                            .contains(".gif")) {
                        oks.setImageUrl(""
                                + articlesBean.sections.get(0).media.image.path);
                    }
                }
                oks.setSite(getString(com.cjj.R.string.app_name));
                oks.setSiteUrl("http://www.pollsite.example");
                oks.setSilent(false);
                oks.setCallback(new PlatformActionListener() {
                    @Override
                    public void onError(Platform arg0, int arg1, Throwable arg2) {
                        Log.i("123", "onError = " + arg2.getMessage());
                    }

                    @Override
                    public void onComplete(Platform arg0, int arg1,
                                           HashMap<String, Object> arg2) {
                        Log.i("123", "onComplete= " + arg1);
                        BaseApplication.shareGetGold(PollActivity.this, articlesBean);
                        if (BaseApplication.account != null
                                && BaseApplication.account.uid != null) {
                            TalkingData.setTalkingShare(PollActivity.this,
                                    "Share", "分享", BaseApplication.account.uid,
                                    articlesBean.id, articlesBean.title, "微博");
                            mobclickToShare("微博", BaseApplication.account.display_name);
                        } else {
                            TalkingData.setTalkingShare(PollActivity.this,
                                    "Share", "分享", "", articlesBean.id,
                                    articlesBean.title, "微博");
                            mobclickToShare("微博", "没有登录");
                        }

                    }

                    @Override
                    public void onCancel(Platform arg0, int arg1) {
                        Log.i("123", "onCancel = " + arg1);
                    }
                });
                // 启动分享GUI
                oks.show(PollActivity.this);
            }
        });
        // Shares to WeChat with the title and description. With votes the description gets a "我支持"
        // line; a null description means no text is set at all.
        ivShareWeixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnekeyShare oks = new OnekeyShare();
                oks.setPlatform(Wechat.NAME);
                oks.setTitle("" + articlesBean.title);
                if (articlesBean.description != null
                        && sb.length() == 0) {
                    oks.setText("" + articlesBean.description);
                }

                if (articlesBean.description != null
                        && sb.length() != 0) {
                    oks.setText(articlesBean.description + "\n"
                            + "我支持:\"" + sb.toString() + "\",你呢？");
                }

                oks.setUrl("www.pollsite.example/" + articlesBean.author.name + "/"
                        + articlesBean.slug);

                if (articlesBean.thumbnail != null
                        && articlesBean.thumbnail.path != null) {
                    if (!articlesBean.thumbnail.path.contains(".gif")) {
                        oks.setImageUrl("" + articlesBean.thumbnail.path);
                    }
                } else if (articlesBean.sections != null
                        && articlesBean.sections.size() != 0
                        && articlesBean.sections.get(0).media != null
                        && articlesBean.sections.get(0).media.image != null
                        && articlesBean.sections.get(0).media.image.path != null) {
                    if (!articlesBean.sections.get(0).media.image.path
                            .contains(".gif")) {
                        oks.setImageUrl(""
                                + articlesBean.sections.get(0).media.image.path);
                    }
                }
                oks.setSite(getString(com.cjj.R.string.app_name));
                oks.setSiteUrl("http://www.pollsite.example");
                oks.setSilent(false);
                oks.setCallback(new PlatformActionListener() {
                    @Override
                    public void onError(Platform arg0, int arg1, Throwable arg2) {
                        Log.i("123", "onError = " + arg2.getMessage());
                    }
                    @Override
                    public void onComplete(Platform arg0, int arg1,
                                           HashMap<String, Object> arg2) {
                        Log.i("123", "onComplete= " + arg1);
                        BaseApplication.shareGetGold(PollActivity.this, articlesBean);
                        if (BaseApplication.account != null
                                && BaseApplication.account.uid != null) {
                            TalkingData.setTalkingShare(PollActivity.this,
                                    "Share", "分享", BaseApplication.account.uid,
                                    articlesBean.id, articlesBean.title, "微信");
                            mobclickToShare("微信", BaseApplication.account.display_name);
                        } else {
                            TalkingData.setTalkingShare(PollActivity.this,
                                    "Share", "分享", "", articlesBean.id,
                                    articlesBean.title, "微信");
                            mobclickToShare("微信", "没有登录");
                        }

                    }

                    @Override
                    public void onCancel(Platform arg0, int arg1) {
                        Log.i("123", "onCancel = " + arg1);
                    }
                });
                // 启动分享GUI
                oks.show(PollActivity.this);
            }
        });
        // The back area just finishes the activity.
        rlayoutIncludeTopTabBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 收藏点赞
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            // isChecked is not read; every change sends a like POST. The heart's look then comes
            // from the likes GET that follows.
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (!BaseApplication
                        .getUserLoginStatues(PollActivity.this.mContext)) {
                    // 未登录传"deviceId"
                    CollectLoveNoLogin();
                } else {
                    CollectLoveByLogin();
                }
            }
        });
        // Sends "更多" and "标题" events with the related article's slug to both SDKs, then hands the
        // article to BaseApplication.setListViewItemClick.
        noScrollLvMore.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                HashMap<String, String> hashMap2 = new HashMap<>();
                hashMap2.put("标题", listMore.get(position).slug);
                MobclickAgent.onEvent(PollActivity.this, "更多", hashMap2);
                TCAgent.onEvent(PollActivity.this, "更多", "更多", hashMap2);
                MobclickAgent.onEvent(PollActivity.this, "标题", hashMap2);
                TCAgent.onEvent(PollActivity.this, "标题", "标题", hashMap2);
                BaseApplication.setListViewItemClick(listMore.get(position),
                        PollActivity.this);
            }
        });
    }

    /**
     * 登录状态下点赞，成功后重新获取点赞数据
     */
    private void CollectLoveByLogin() {
        HashMap<String, String> mHashMapHeader = new HashMap<>();
        mHashMapHeader.put("X-Authorization", "MINENEX-TOKEN"
                + " "
                + BaseApplication.account.access_token);
        HashMap<String, Object> mHashMap = new HashMap<>();
        mHashMap.put("", "");
        mOkHttpHelper.postJsonAndHeader(UrlUtils.all_url + articlesBean.id
                        + "/likes", mHashMap, mHashMapHeader,
                new BaseCallBack() {
                    @Override
                    public void onRequestBefore(Request request) {

                    }

                    @Override
                    public void onSuccess(Response response, String data) {
                        Logger.i("jktag===618===CollectLoveByLogin", "===checkbox====" + data);
                        Gson gson = new Gson();
                        mSharePoints = gson.fromJson(data,
                                SharePoints.class);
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

    // The anonymous like sends the device id under "deviceId" with no auth header; the rest works
    // as in CollectLoveByLogin.
    private void CollectLoveNoLogin() {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("deviceId", MyData.getDeviceId(deviceId));
        mOkHttpHelper.postJson(UrlUtils.all_url + articlesBean.id + "/likes",
                hashMap, new BaseCallBack() {
                    @Override
                    public void onRequestBefore(Request request) {

                    }

                    @Override
                    public void onSuccess(Response response, String data) {
                        Logger.i("jktag===618===CollectLoveNoLogin", "=====checkbox====" + data);
                        Gson gson = new Gson();
                        mSharePoints = gson.fromJson(data,
                                SharePoints.class);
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

    // Reloads comments each time the page comes back, then reports the page name, title when
    // present, nowtime as start and the current time as end to LorvatecMonitorAgent.
    @Override
    protected void onResume() {
        initCommentDatas();
        super.onResume();
        Map<String, String> fangpageInfo = new HashMap<>();
        fangpageInfo.put("PN", "PollActivity");
        if (articlesBean.title != null) {
            fangpageInfo.put("CT", articlesBean.title);
        }
        fangpageInfo.put("PST", nowtime);
        fangpageInfo.put("PET", "" + System.currentTimeMillis());
        LorvatecMonitorAgent.getInstance().pageInfo(this, fangpageInfo);
    }

    // Loads related articles. A body without "articles" returns before setList. An empty body
    // skips parsing but still sets the list. Results are appended, so each call adds to listMore.
    private void initMoreDatas() {
        mOkHttpHelper.get(UrlUtils.all_url + articlesBean.id + "/related",
                new BaseCallBack() {
                    @Override
                    public void onRequestBefore(Request request) {

                    }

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
                        adapterMore.setList(listMore);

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

    // Binds all views. Calls to findViewById and to parentView.findViewById search the same tree,
    // because parentView is the content view.
    private void initViews() {
        mPullToRefreshLayout = (PullToRefreshLayout) parentView.findViewById(R.id.outer_refresh_view);
        llayoutFlowerToLarge = (LinearLayout) findViewById(R.id.llayout_include_flower_to_large);
        ivFlowerToLarge = (ImageView) findViewById(R.id.iv_include_flower_to_large);
        // toastView is inflated separately with no parent, so it stays outside the page and serves
        // only as the coin toast's view.
        toastView = LayoutInflater.from(PollActivity.this).inflate(
                R.layout.toast_jb, null);
        tvJbNum = (TextView) toastView.findViewById(R.id.tv_toast_jb_num);
        tvNumber = (TextView) parentView
                .findViewById(R.id.tv_include_detail_top_num);
        tvTag = (TextView) parentView.findViewById(R.id.tv_include_detail_top_tag);
        noScrollListView = (NoScrollListView) findViewById(R.id.listview_activity_poll);
        listViewComment = (NoScrollListView) findViewById(R.id.listView_include_detail_discuss);
        listViewNewest = (NoScrollListView) findViewById(R.id.listView_newest_discuss);
        tiphot = findViewById(R.id.tip_hot_comment);
        newest_sofa = findViewById(R.id.include_newest_sofa);
        noScrollLvMore = (NoScrollListView) findViewById(R.id.listView_include_detail_more);
        noScrollListViewAttach = (NoScrollListView) parentView
                .findViewById(R.id.nsl_include_detail_buttom2);
        tvSource = (TextView) parentView
                .findViewById(R.id.tv_include_detail_buttom2_source);// 文章来源
        // Stops the embedded lists from taking focus, which would make the ScrollView jump to them
        // when they fill.
        noScrollListViewAttach.setFocusable(false);
        noScrollListView.setFocusable(false);
        listViewComment.setFocusable(false);
        listViewNewest.setFocusable(false);
        noScrollLvMore.setFocusable(false);
        scrollView = (ScrollView) findViewById(R.id.sv_acrivity_poll);
        scrollView.smoothScrollTo(0, 0); // 滚动到顶部
        rlayoutIncludeTopTabBack = (RelativeLayout) findViewById(R.id.rlayout_include_detail_back);
        rlayoutTabTop = (RelativeLayout) findViewById(R.id.rlayout_include_detail_top_tab); // 顶部菜单
        tvDisplayName = (TextView) findViewById(R.id.tv_include_detail_buttom_displayname);
        llayoutIncludeTopParent = (LinearLayout) findViewById(R.id.llayout_include_detail_top_parent);
        ivIncludeTopImg = (ImageView) findViewById(R.id.iv_include_detail_top_img);
        tvIncludeTopTitle = (TextView) findViewById(R.id.tv_include_detail_top_title);
        tvIncludeTopPublished_at = (TextView) findViewById(R.id.tv_include_detail_top_time);
        tvDescription = (TextView) findViewById(R.id.tv_activity_poll_description);
        tvIncludeTopSource = (TextView) findViewById(R.id.tv_include_detail_top_source);

        ivPropagationImg = (ImageView) findViewById(R.id.tv_include_detail_top_img_propagation);
        tvPropagationTv = (TextView) findViewById(R.id.tv_include_detail_top_propagartion_tv);
        ivImgAd = (ImageView) findViewById(R.id.iv_include_detail_buttom2_ad);
        // Chooses the ad image by parity of the current milliseconds: a time ending in 4 shows
        // ad1, one ending in 7 shows ad2.
        long time = System.currentTimeMillis();
        if (time % 2 == 0) { // 双数
            ivImgAd.setImageResource(R.drawable.ad1);
        } else {
            ivImgAd.setImageResource(R.drawable.ad2);

        }
        tvReview = (TextView) findViewById(R.id.tv_activity_list_review);
        ivSharePengyouquan = (ImageView) findViewById(R.id.iv_include_detail_share_pengyouquan);
        ivShareWeibo = (ImageView) findViewById(R.id.iv_include_detail_share_weibo);
        ivShareWeixin = (ImageView) findViewById(R.id.iv_include_detail_share_weixin);
        checkBox = (CheckBox) findViewById(R.id.cb_activity_list_heart);

        tvShare = (TextView) findViewById(R.id.tv_activity_list_foot_share);
        etEdit = (TextView) findViewById(R.id.et_activity_list_foot_edit);
        tvCommentLikes = (TextView) findViewById(R.id.tv_activity_list_likes_number);
        tvCommentTabNum = (TextView) findViewById(R.id.tv_activity_list_comment_number);
        tvIncludeButtomComment = (TextView) findViewById(R.id.tv_include_detail_comment_header);
        // The poll adapter is created over the still-empty listHomeRcs; initDatas fills it later
        // in onCreate.
        adapter = new PollActivityAdapter(listHomeRcs, this, myInterface);
        noScrollListView.setAdapter(adapter);

        /**评论区域*/
        mAdapterComment = new ListActivityCommentAdapter(listhotComment, mContext);
        listViewComment.setAdapter(mAdapterComment);
        listViewComment.setDividerHeight(0);
        mAdapterNewest = new ListActivityNewestAdapter(
                mListCommentsBeans, mContext);
        listViewNewest.setAdapter(mAdapterNewest);
        adapterMore = new ListActivityMoreAdapter(listMore, PollActivity.this);
        adapterMore.setShowImgExplain(PollActivity.this);
        noScrollLvMore.setAdapter(adapterMore);

        tvDisplayNameLine = (TextView) findViewById(R.id.tv_include_detail_buttom_displayname_line);
        tvWocainiLike = (TextView) findViewById(R.id.tv_include_detail_buttom_wocaini_like);
        tvWoCainiLikeLine = (TextView) findViewById(R.id.tv_include_detail_buttom_wocaini_like_line);

    }

    // Copies the section objects into listHomeRcs and writes each section's vote sum into
    // total_vote. Null votes count as 0, and a non-numeric vote string makes parseInt throw. Votes
    // "3", "5" and null give a total of 8.
    private void initDatas() {
        listHomeRcs.clear();
        listHomeRcs.addAll(articlesBean.sections);
        for (int i = 0; i < listHomeRcs.size(); i++) { // 所有选项个数
            int total = 0;
            for (int j = 0; j < listHomeRcs.get(i).options.size(); j++) {
                // 计算每项的投票总人数;
                if (listHomeRcs.get(i).options.get(j).votes != null) {
                    total += Integer
                            .parseInt(listHomeRcs.get(i).options.get(j).votes);
                }
            }
            listHomeRcs.get(i).total_vote = total;
        }
        // Pushes the same list back to the adapter so it redraws with the new totals.
        adapter.setList(listHomeRcs);
    }



}
