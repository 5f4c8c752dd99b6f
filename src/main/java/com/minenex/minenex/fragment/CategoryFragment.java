/*
 * Shows one article category as a list that first fills from a cached page, then fetches pages
 * from the server and appends the next page as the user nears the end. Category position 0 is a
 * recommendation feed keyed by a user or device id, and its pull-down prepends fresh items; other
 * positions page through a discovery endpoint and reload page 1 on pull-down. Every load ends in
 * compeletRefresh, which stops the spinner, re-arms or rolls back paging and reports the first
 * article to the host. Scroll and touch listeners fade and snap a header row sized through
 * setFirstItemHeigh. A tapped row opens a detail screen; on return it is marked read and its
 * viewing time is posted.
 */
package com.minenex.minenex.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.minenex.app.R;
import com.minenex.minenex.BaseApplication;
import com.minenex.minenex.ListActivity;
import com.minenex.minenex.ListListViewActivity;
import com.minenex.minenex.PollActivity;
import com.minenex.minenex.QuizActivity;
import com.minenex.minenex.TextActivity;
import com.minenex.minenex.VideoActivity;
import com.minenex.minenex.adpter.CategoryAdapter;
import com.minenex.minenex.bean.ArticlesBean;
import com.minenex.minenex.bean.HomeRc;
import com.minenex.minenex.bean.UserLike;
import com.minenex.minenex.cache.ACache;
import com.minenex.minenex.http.BaseCallBack;
import com.minenex.minenex.http.HttpUtil;
import com.minenex.minenex.http.OkHttpHelper;
import com.minenex.minenex.myinterface.CategryInterface;
import com.minenex.minenex.myinterface.ShareInterface;
import com.minenex.minenex.share.ShareUtils;
import com.minenex.minenex.utils.Logger;
import com.minenex.minenex.utils.MyData;
import com.minenex.minenex.utils.UrlUtils;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 类别-fragment
 *
 */
@SuppressLint({"InflateParams", "HandlerLeak"})
public class CategoryFragment extends BaseCategoryFragment implements ShareInterface, CategoryAdapter.ShowImgExplain {

    // Its row 0 is the header row whose bottom edge the snap, fade and touch logic measure against
    // firstItemHeigh.
    private ListView mPullToRefreshListView;
    private CategoryAdapter mAdapter;
    // Backing list for the adapter. Parsers clear it on page 1 and append later pages, and the
    // recommendation refresh inserts at the front. Row positions, userClickPosition and
    // mSharePosition all index into it.
    private List<ArticlesBean> listArticlesBeans = new ArrayList<ArticlesBean>();// 展示数据集合

    private SwipeRefreshLayout mSwipeRefreshLayout;

    private Activity mContext;// 当前activity上下文对象
    // Inflated once and attached by compeletRefresh after the list first has items; it then adds
    // one row at position listArticlesBeans.size().
    private View footerView;// 列表底部的view
    // Page of the category endpoint; it also decides whether a parse clears the list and writes
    // the cache. It moves in step with pagerRecommend: both are incremented before a next-page
    // request and both are decremented when that request brings nothing.
    private int pager = 1;// 展示数据的页数
    // Page sent to the recommendation endpoint and used to number recommendation flags; a
    // pull-down refresh does not reset it.
    private int pagerRecommend = 1;// 猜你喜欢页数
    // Gate for the scroll-triggered preload: cleared while a request runs, set again after a
    // successful parse or after any outcome of a first load or refresh.
    private boolean canLoadingData = false;// 可以加载数据
    // True only between the scroll preload and its outcome, so compeletRefresh can tell a failed
    // next page from a failed first load or refresh.
    private boolean mLoadingNextPage = false;// 是否正在请求下一页
    // Last first-visible position reported by onScroll; the idle snap, the touch listener and
    // setTitleView read it to know whether the header row is on screen.
    private int firstVisibleItem;// 第一个可见的item
    private View parentView;// 当前Fragment的根View
    // Supplied by setFirstItemHeigh; used as the top offset when snapping or jumping to row 1 and
    // subtracted from firstItemHeigh in the fade ratio.
    private int radioButtonHeigh;// radioButton的高度
    // Height of ivImg taken in setFirstItemHeigh; while it is 0 the idle snap, the fade, the touch
    // snap and onScroll's distance reports do nothing.
    private int firstItemHeigh;// 第一个item的高度
    private OkHttpHelper mOkHttpHelper;
    // Category name from the fragment arguments, empty when absent; it titles the tab and forms
    // both the discovery URL and the cache key.
    private String category;
    // Index of the category in BaseApplication.category; 0 sends every load path to the
    // recommendation feed.
    private int categoryPosition;// 该类别的位置
    private ImageView ivImg;
    private CategryInterface mCategryInterface;
    private TextView tvTabTitle;
    // How many times compeletRefresh repeats the thumbnail callback to the host; supplied by
    // setFirstItemHeigh and 0 until then.
    private int fragmentSize;

    // Request code for every detail screen this list opens; onActivityResult posts the viewing
    // time only for results with this code.
    private final int CATEGORY_DETAIL = 100;
    private TextView tvNewContent;// 左上角更新内容提示
    // Index of the last tapped row, read back in onActivityResult to mark that article as read.
    private int userClickPosition = 0;// 用户点击列表的位置
    // Per-article clicked flags in the User_is_Click preferences file, read when items are parsed
    // and written when a detail screen returns.
    private SharedPreferences preferences_userIsClick;// 用户是否已点击标示
    private RelativeLayout rlayoutShare;// 分享
    private View mSharePopView;
    public PopupWindow mSharePopWindow;
    private LinearLayout llayoutShareWechartMoment;// 分享至微信朋友圈
    private LinearLayout llayoutShareWechart;// 分享至微信
    private LinearLayout llayoutQZone;// 分享至QQ空间
    private LinearLayout llayoutQQ;// 分享至QQ
    private LinearLayout llayoutSina;// 分享至微博
    private TextView tvShareCancel;// 取消分享
    // Row index captured by showSharePop; every share target reads the article at this index.
    private int mSharePosition;// 分享位置

    private ShareUtils mShareUtils;

    public PopupWindow mPopImgExplain;
    private View mViewPopImgExplain;

    private LinearLayout llayoutFlowerToLarge;
    private ImageView ivFlowerToLarge;

    // Releases that move less than this on either axis are left alone by the touch-release snap.
    private int mTouchSlop;// 最小滑动距离
    private int mFirstVisibleTop;// 第一项View顶部距屏幕的距离,最小是0
    private int mFirstVisibleBottom;// 第一项View底部距屏幕的距离,最小是0
    private int mFirstItemBottom;// 记录ListView当到达第二个item时(即看不到第一个item时)第一项的bottom值
    private int mFirstVisibleHeight;// 第一项View的高度
    private int mFirstVisibleItem;// 第一个可见项
    private boolean mListScrollStarted;// 标志变量,如果已经发起了滚动事件,则其值为true,默认为false
    // Reset at the start of each touch scroll, so it sums the deltas of one gesture, including any
    // fling that follows it.
    private int mTotalScrollDistance;// 总共的滚动距离

    // Set once the view is inflated; lazyLoad refuses to run before that.
    private boolean isPrepared;
    // Makes the first network load happen once per fragment instance, whether lazyLoad or
    // readjudgeLoad started it.
    private boolean mHasLoadedOnce;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mContext = getActivity();
        // Inflated with no parent, so the root gets no layout params from container.
        parentView = LayoutInflater.from(mContext).inflate(R.layout.activity_finditem, null);
        isPrepared = true;
        // Order matters: category and categoryPosition must be known before initViews sets the
        // title and builds the adapter, and initViews must run before initPop, initEvents and
        // initPops because they use the views it looks up.
        category = getArguments().getString("category", "");
        // 获取该类别在fragment中的位置
        for (int i = 0; i < BaseApplication.category.length; i++) {
            // Linear search: if several entries match, the last one wins; if none match,
            // categoryPosition keeps its default 0 and the fragment behaves as the recommendation
            // feed.
            if (BaseApplication.category[i].equals(category)) {
                categoryPosition = i;
            }
        }

        preferences_userIsClick = mContext.getSharedPreferences(
                "User_is_Click", Context.MODE_PRIVATE);

        // The same helper instance is handed to ShareUtils in initPops.
        mOkHttpHelper = OkHttpHelper.getInstance();
        initViews(parentView);
        initPop();
        initEvents();
        initPops();
        // Only the cache is read here; the network load waits for lazyLoad or readjudgeLoad. A
        // cached page ends in compeletRefresh, which turns the spinner off; without one the
        // spinner stays on until a network outcome.
        if (pager == 1) {
            mSwipeRefreshLayout.setRefreshing(true);
            // 先加载缓存数据
            initCacheData();
        }
        return parentView;
    }

    // 只在第一次设置高度时判断是否需要加载
    private boolean readflgcontrol = true;

    // Starts the first recommendation load outside lazyLoad when setFirstItemHeigh asks for it.
    // The spinner is switched on through post so it runs from the view's message queue, and
    // mHasLoadedOnce is set even when pager is past 1, so lazyLoad will not load again.
    private void readjudgeLoad() {
        if (pager == 1 && mSwipeRefreshLayout != null) {
            // 加载数据
            mSwipeRefreshLayout.post(new Runnable() {

                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(true);
                }
            });
            initOnceDatas();
        }

        mHasLoadedOnce = true;
    }

    @Override
    protected void lazyLoad() {
        // isVisible is the inherited flag; together the checks make the first network load run
        // once, only after onCreateView and only while the page is shown.
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }
        // When pager has already moved past 1, no load is made here but the first load still
        // counts as done.
        if (pager == 1) {
            mSwipeRefreshLayout.setRefreshing(true);
            initOnceDatas();
        }

        mHasLoadedOnce = true;
    }

    // 大图说明
    private void initPop() {
        // Full-screen explanation popup; with outside touches off, the tap handler on its root
        // view is what dismisses it.
        mViewPopImgExplain = LayoutInflater.from(mContext).inflate(
                R.layout.pop_home_fragment_img_explain, null);

        mPopImgExplain = new PopupWindow(mViewPopImgExplain, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        mPopImgExplain.setBackgroundDrawable(new BitmapDrawable());
        mPopImgExplain.setOutsideTouchable(false);
        mViewPopImgExplain.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mPopImgExplain.isShowing()) {
                    mPopImgExplain.dismiss();
                }
            }
        });
    }

    // 初始化控件
    private void initViews(View view) {
        tvNewContent = (TextView) parentView
                .findViewById(R.id.tv_activity_main_new_content);
        llayoutFlowerToLarge = (LinearLayout) parentView
                .findViewById(R.id.llayout_include_flower_to_large);
        ivFlowerToLarge = (ImageView) parentView
                .findViewById(R.id.iv_include_flower_to_large);

        // System touch slop in pixels for this display, compared against drag distances in the
        // touch listener.
        mTouchSlop = ViewConfiguration.get(mContext).getScaledTouchSlop();

        /** 初始化标题View */
        tvTabTitle = (TextView) parentView.findViewById(R.id.tv_include_tab_title);
        tvTabTitle.setText(category);

        /** 列表 */
        mSwipeRefreshLayout = (SwipeRefreshLayout) view
                .findViewById(R.id.swiperefreshlayout_activity_finditem);
        // 设置颜色属性的时候一定要注意是引用了资源文件还是直接设置16进制的颜色，因为都是int值容易搞混
        // 设置下拉进度的主题颜色
        mSwipeRefreshLayout.setSize(100);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light);
        // 下拉时触发SwipeRefreshLayout的下拉动画，动画完毕之后就会回调这个方法
        mSwipeRefreshLayout
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                    @Override
                    public void onRefresh() {
                        // The spinner stays on for the whole request; each outcome the callbacks
                        // report ends in compeletRefresh, which turns it off.
                        mSwipeRefreshLayout.setRefreshing(true);
                        // 获取数据
                        getRefreshData();
                    }
                });

        mPullToRefreshListView = (ListView) view
                .findViewById(R.id.lv_activity_finditem_item);
        mPullToRefreshListView.setDividerHeight(0);

        // Attached later, and only once, by compeletRefresh.
        footerView = LayoutInflater.from(mContext).inflate(
                R.layout.refresh_footer_view, null);

        // The adapter takes categoryPosition, so that must already be set, plus the
        // llayoutFlowerToLarge and ivFlowerToLarge views; later changes to listArticlesBeans reach
        // it through setList.
        mAdapter = new CategoryAdapter(listArticlesBeans, mContext, llayoutFlowerToLarge, ivFlowerToLarge, categoryPosition);
        // The adapter's share and image-explanation requests come back to this fragment through
        // showSharePop and mShowImgExplainVoid.
        mAdapter.setShareInterface(this);
        mAdapter.setShowImgExplain(this);

        mPullToRefreshListView.setAdapter(mAdapter);
        mPullToRefreshListView.invalidate();
    }

    private void getRefreshData() {
        // A refresh supersedes a next-page request still in flight.
        mLoadingNextPage = false;
        // Position 0 keeps its pages and prepends fresh recommendations; other categories restart
        // at page 1, so GsonForArticles clears the list before adding.
        if (categoryPosition == 0) {
            canLoadingData = false;
            // 获取猜你喜欢新数据
            recommendRefreshData();
        } else {
            pager = 1;
            canLoadingData = false;
            initDatas();
        }
    }

    // 猜你喜欢新数据
    private void recommendRefreshData() {
        if (HttpUtil.isNetworkAvailable(mContext)) {
            // 判断是否登录
            String uid = null;
            // Id used by every recommendation and tracking request here: the logged-in uid;
            // otherwise the device id, then the SIM serial, then the Wi-Fi MAC address, each tried
            // only when the previous lookup throws SecurityException.
            if (BaseApplication.account != null && BaseApplication.account.isLogin) {
                uid = BaseApplication.account.uid;
                // TD 猜你喜欢页面
                MyData.TCAgentAndMobclickAgent(mContext, "猜你喜欢下拉", "用户名", BaseApplication.account.display_name);
            } else {
                TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                try {
                    uid = tm.getDeviceId();
                } catch (SecurityException e1) {
                    try {
                        uid = tm.getSimSerialNumber();
                    } catch (SecurityException e2) {
                        WifiManager wm = (WifiManager) mContext
                                .getSystemService(Context.WIFI_SERVICE);
                        uid = wm.getConnectionInfo().getMacAddress();
                    }
                }
                // TD 猜你喜欢页面
                MyData.TCAgentAndMobclickAgent(mContext, "猜你喜欢下拉", "用户名", uid);
            }
            Log.i("1234", "uid = " + uid);
            // The request carries renew=true and no page number; its response goes to the refresh
            // parser, which prepends rather than replaces.
            mOkHttpHelper.get(UrlUtils.post_user_read
                            + "recommendations?uid=" + uid + "&renew=true",
                    new BaseCallBack() {

                        @Override
                        public void onRequestBefore(Request request) {

                        }

                        @Override
                        public void onFailure(Request response, IOException exception) {
                            // Each failure path ends in compeletRefresh, which stops the spinner
                            // and, since getRefreshData cleared mLoadingNextPage, re-enables
                            // paging.
                            compeletRefresh();
                        }

                        @Override
                        public void onSuccess(Response response, String data) {
                            if (!TextUtils.isEmpty(data)) {
                                GsonForArticlesRecommendRefreshData(data);
                            } else {
                                compeletRefresh();
                            }
                        }

                        @Override
                        public void onError(Response response, int code, Exception exception) {
                            compeletRefresh();
                        }
                    });
        } else {
            // Offline, only a short toast is shown; compeletRefresh still ends the refresh.
            Toast.makeText(mContext,
                    "没有网络",
                    Toast.LENGTH_SHORT).show();
            compeletRefresh();
        }
    }

    // 解析猜你喜欢下拉刷新的数据
    private void GsonForArticlesRecommendRefreshData(String data) {
        // A body without the substring articles skips parsing and only ends the refresh.
        if (!data.contains("articles")) {
            compeletRefresh();
            return;
        } else {
            Gson gson = new Gson();
            HomeRc homeRc = gson.fromJson(data, HomeRc.class);
            // Only a non-null, non-empty article list changes the rows; anything else just ends
            // the refresh.
            if (homeRc != null && homeRc.articles != null && homeRc.articles.size() >= 1) {
                /** 判断是否已点击过某项 */
                for (int i = 0; i < homeRc.articles.size(); i++) {
                    homeRc.articles.get(i).userIsClick =
                            MyData.getUserIsClick(preferences_userIsClick,
                                    homeRc.articles.get(i).id);
                }

                // New items go in front, so every earlier row shifts down by
                // homeRc.articles.size().
                listArticlesBeans.addAll(0, homeRc.articles);

                // 给列表标记item位置
                for (int i = 0; i < listArticlesBeans.size(); i++) {
                    // Each item's flag is its index in the whole list, matching (page - 1) * 10 +
                    // index in the other loaders. Every item in the whole list is renumbered, not
                    // just the new ones.
                    listArticlesBeans.get(i).setFlag(i);
                }
                // The cache keeps only this refreshed batch under the page-1 key, so the next cold
                // start shows these items alone.
                if (pager == 1) {
                    // 缓存数据
                    ACache.get(mContext, "minenex_cache").put(
                            "CategoryFragment_" + category + "_" + pager, data);
                }
                // 加载完成，即listview滑动到了底部，有新数据加进来的时候
                compeletRefresh();

                // The banner is shown for 2000 ms; message 4 on mHandler hides it again.
                if (listArticlesBeans.size() > 0) {
                    mAdapter.setList(listArticlesBeans);
                    mPullToRefreshListView.invalidate();

                    // 更新内容
                    tvNewContent.setVisibility(View.VISIBLE);
                    mHandler.sendEmptyMessageDelayed(4, 2000);
                }
                canLoadingData = true;
            } else {
                // 加载完成，即listview滑动到了底部，有新数据加进来的时候
                compeletRefresh();
            }
        }
    }

    // 完成刷新
    private void compeletRefresh() {
        // This runs after every outcome, including failures and empty bodies. It re-arms paging
        // after a refresh. When a next-page request ends without new items, paging stays off and
        // the page counters go back one.
        if (mLoadingNextPage) {
            // Both counters drop whichever one the failed request used, which keeps them equal.
            pager--;
            pagerRecommend--;
        } else {
            canLoadingData = true;
        }
        mLoadingNextPage = false;
        // Posting queues the spinner change on the view's message queue, so it is applied on the
        // UI thread after the work running there.
        mSwipeRefreshLayout.post(new Runnable() {

            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
        // Nothing is reported, and the footer is not attached, until the host has called
        // setCategryInterface.
        if (mCategryInterface != null) {
            if (listArticlesBeans != null && listArticlesBeans.size() > 0) {
                for (int i = 0; i < fragmentSize; i++) {
                    // Reports the first article's thumbnail path, slug and first category for
                    // index categoryPosition + 1, repeated fragmentSize times with identical
                    // arguments; the first article needs a thumbnail and at least one category.
                    mCategryInterface.categryFragment_MainActivity_ImageView_Url(categoryPosition + 1,
                            listArticlesBeans.get(0).thumbnail.path,
                            listArticlesBeans.get(0).slug,
                            listArticlesBeans.get(0).categories.get(0));
                }

                // The count check keeps the footer from being added twice across repeated loads.
                if (mPullToRefreshListView.getFooterViewsCount() == 0) {
                    mPullToRefreshListView.addFooterView(footerView);
                }
            }
        }
    }

    // 联网数据
    private void initDatas() {
        if (HttpUtil.isNetworkAvailable(mContext)) {
            // Serves refreshes of non-zero categories and every scroll preload. The page sent is
            // pagerRecommend for position 0 and pager otherwise, both already advanced by a
            // preload; for category food on page 3 the discovery URL ends in food?page[number]=3.
            if (categoryPosition == 0) {
                // Same id fallback as recommendRefreshData, without the tracking event.
                String uid = null;
                if (BaseApplication.account != null && BaseApplication.account.isLogin) {
                    uid = BaseApplication.account.uid;
                } else {
                    TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                    try {
                        uid = tm.getDeviceId();
                    } catch (SecurityException e1) {
                        try {
                            uid = tm.getSimSerialNumber();
                        } catch (SecurityException e2) {
                            WifiManager wm = (WifiManager) mContext
                                    .getSystemService(Context.WIFI_SERVICE);
                            uid = wm.getConnectionInfo().getMacAddress();
                        }
                    }
                }

                mOkHttpHelper.get(UrlUtils.post_user_read
                                + "recommendations?uid=" + uid + "&page=" + pagerRecommend,
                        new BaseCallBack() {

                            @Override
                            public void onRequestBefore(Request request) {

                            }

                            @Override
                            public void onFailure(Request response, IOException exception) {
                                compeletRefresh();
                            }

                            @Override
                            public void onSuccess(Response response, String data) {
                                if (!TextUtils.isEmpty(data)) {
                                    GsonForArticlesRecommend(data);
                                } else {
                                    compeletRefresh();
                                }
                            }

                            @Override
                            public void onError(Response response, int code, Exception exception) {
                                compeletRefresh();
                            }
                        });
            } else {
                // 类别列表页
                mOkHttpHelper.get(UrlUtils.home_discovery
                                + category + "?page[number]="
                                + pager,
                        new BaseCallBack() {

                            @Override
                            public void onRequestBefore(Request request) {

                            }

                            @Override
                            public void onFailure(Request response, IOException exception) {
                                Log.i("1234", "onFailure = " + exception.getMessage());
                                compeletRefresh();
                            }

                            @Override
                            public void onSuccess(Response response, String data) {
                                if (!TextUtils.isEmpty(data)) {
                                    GsonForArticles(data);
                                } else {
                                    compeletRefresh();
                                }
                            }

                            @Override
                            public void onError(Response response, int code, Exception exception) {
                                Log.i("1234", "onError = " + code);
                                compeletRefresh();
                            }
                        });
            }
        } else {
            // Offline during a preload, compeletRefresh rolls back the page increment and paging
            // stays off until the next refresh.
            Toast.makeText(mContext, "没有网络", Toast.LENGTH_SHORT).show();
            compeletRefresh();
        }
    }

    private void initOnceDatas() {
        // Makes the same requests as initDatas for the current pages and differs only in which
        // callbacks log; lazyLoad and readjudgeLoad are its callers.
        if (HttpUtil.isNetworkAvailable(mContext)) {
            if (categoryPosition == 0) {
                String uid = null;
                if (BaseApplication.account != null && BaseApplication.account.isLogin) {
                    uid = BaseApplication.account.uid;
                } else {
                    TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                    try {
                        uid = tm.getDeviceId();
                    } catch (SecurityException e1) {
                        try {
                            uid = tm.getSimSerialNumber();
                        } catch (SecurityException e2) {
                            WifiManager wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
                            uid = wm.getConnectionInfo().getMacAddress();
                        }
                    }
                }
                mOkHttpHelper.get(UrlUtils.post_user_read
                                + "recommendations?uid=" + uid + "&page=" + pagerRecommend,
                        new BaseCallBack() {

                            @Override
                            public void onRequestBefore(Request request) {

                            }

                            @Override
                            public void onFailure(Request response, IOException exception) {
                                Log.i("1234", "onFailure = " + exception.getMessage());
                                compeletRefresh();
                            }

                            @Override
                            public void onSuccess(Response response, String data) {
                                Log.i("1234", "onSuccess = " + data);
                                if (!TextUtils.isEmpty(data)) {
                                    GsonForArticlesRecommend(data);
                                } else {
                                    compeletRefresh();
                                }
                            }

                            @Override
                            public void onError(Response response, int code, Exception exception) {
                                Log.i("1234", "onError = " + code);
                                compeletRefresh();
                            }
                        });
            } else { // 类别列表页
                mOkHttpHelper.get(UrlUtils.home_discovery
                                + category + "?page[number]="
                                + pager,
                        new BaseCallBack() {

                            @Override
                            public void onRequestBefore(Request request) {

                            }

                            @Override
                            public void onFailure(Request response, IOException exception) {
                                compeletRefresh();
                            }

                            @Override
                            public void onSuccess(Response response, String data) {
                                if (!TextUtils.isEmpty(data)) {
                                    GsonForArticles(data);
                                } else {
                                    compeletRefresh();
                                }
                            }

                            @Override
                            public void onError(Response response, int code, Exception exception) {
                                compeletRefresh();
                            }
                        });
            }
        } else {
            Toast.makeText(mContext, "没有网络", Toast.LENGTH_SHORT).show();
            // As in initDatas, being offline still ends the first load so the spinner stops.
            compeletRefresh();
        }
    }

    // 缓存数据初始化列表
    private void initCacheData() {
        // Runs only while pager is 1, so it reads the page-1 key: the prefix, the category and the
        // page joined, for example CategoryFragment_food_1 for category food.
        String result = ACache.get(mContext,
                "minenex_cache").getAsString(
                "CategoryFragment_" + category + "_" + pager);
        if (!TextUtils.isEmpty(result)) {
            // The cached body goes through the same parser as a network response, so it also
            // rewrites the cache, re-arms paging and may request like states.
            if (categoryPosition == 0) {
                GsonForArticlesRecommend(result);
            } else {
                GsonForArticles(result);
            }
        }
    }

    // 猜你喜欢——实体类
    private void GsonForArticlesRecommend(String data) {
        if (!data.contains("articles")) {
            compeletRefresh();
            return;
        } else {
            Gson gson = new Gson();
            HomeRc homeRc = gson.fromJson(data, HomeRc.class);
            if (homeRc != null && homeRc.articles != null && homeRc.articles.size() >= 1) {
                // Page 1 replaces the shown rows; later pages append to them.
                if (pager == 1) {
                    listArticlesBeans.clear();
                }
                // Cleared before compeletRefresh so a successful preload counts as finished, not
                // rolled back, and paging is re-armed.
                mLoadingNextPage = false;
                for (int i = 0; i < homeRc.articles.size(); i++) {
                    // Null entries get no flag or click state but are still appended to the list.
                    if (homeRc.articles.get(i) != null) {
                        // Flags count ten per page: pagerRecommend 3 and index 2 give flag 22.
                        homeRc.articles.get(i).setFlag((pagerRecommend - 1) * 10 + i);

                        /** 判断是否已点击过某项 */
                        homeRc.articles.get(i).userIsClick =
                                MyData.getUserIsClick(preferences_userIsClick,
                                        homeRc.articles.get(i).id);
                    }
                }
                if (pager == 1) {
                    // 缓存数据
                    ACache.get(mContext, "minenex_cache").put(
                            "CategoryFragment_" + category + "_" + pager, data);
                }

                listArticlesBeans.addAll(homeRc.articles);
                // 加载完成，即listview滑动到了底部，有新数据加进来的时候
                compeletRefresh();
                // Paging is enabled here as well, then like states are requested for the whole
                // list, not only this page.
                canLoadingData = true;
                // 获取用户是否点赞
                getUserIsLike();
            } else {
                // 加载完成，即listview滑动到了底部，有新数据加进来的时候
                compeletRefresh();
            }
        }
    }

    // 解析发现数据
    private void GsonForArticles(String data) {
        // Same flow as GsonForArticlesRecommend, except flags are numbered from pager and entries
        // are not checked for null.
        if (!data.contains("articles")) {
            compeletRefresh();
            return;
        } else {
            Gson gson = new Gson();
            // 实体化联网返回的数据
            HomeRc homeRc = gson.fromJson(data, HomeRc.class);
            if (homeRc != null && homeRc.articles != null && homeRc.articles.size() >= 1) {
                if (pager == 1) {
                    listArticlesBeans.clear();
                }
                mLoadingNextPage = false;
                // Example: pager 2 and index 4 give flag 14.
                for (int i = 0; i < homeRc.articles.size(); i++) {
                    // 给列表标记item位置
                    homeRc.articles.get(i).setFlag((pager - 1) * 10 + i);

                    /** 判断是否已点击过某项 */
                    homeRc.articles.get(i).userIsClick =
                            MyData.getUserIsClick(preferences_userIsClick,
                                    homeRc.articles.get(i).id);

                }
                // Only page 1 is cached, under the key initCacheData reads.
                if (pager == 1) {
                    // 缓存数据
                    ACache.get(mContext, "minenex_cache").put(
                            "CategoryFragment_" + category + "_" + pager, data);
                }

                listArticlesBeans.addAll(homeRc.articles);
                // 加载完成，即listview滑动到了底部，有新数据加进来的时候
                compeletRefresh();
                canLoadingData = true;
                // 获取用户是否点赞
                getUserIsLike();
            } else {
                // 加载完成，即listview滑动到了底部，有新数据加进来的时候
                compeletRefresh();
            }
        }
    }

    // 获取用户是否点赞
    private void getUserIsLike() {
        // Runs only for a logged-in user; the access token goes in the X-Authorization header.
        if (BaseApplication.getUserLoginStatues(mContext)) {
            HashMap<String, String> mHashHeader = new HashMap<String, String>();
            mHashHeader.put("X-Authorization", "MINENEX-TOKEN "
                    + BaseApplication.account.access_token);

            // Every article id in the list is added as a repeated id[] query parameter, so ids a
            // and b give my/liked?id[]=a&id[]=b before encoding.
            HttpUrl.Builder urlBuilder = HttpUrl.parse(UrlUtils.all_url2 + "my/liked").newBuilder();
            for (int i = 0; i < listArticlesBeans.size(); i++) {
                urlBuilder.addQueryParameter("id[]", listArticlesBeans.get(i).id);
            }

            mOkHttpHelper.getHeaderAndJson(mHashHeader, urlBuilder,
                    new BaseCallBack() {
                        @Override
                        public void onRequestBefore(Request request) {

                        }

                        @Override
                        public void onFailure(Request response, IOException exception) {
                            // Failures only log; the rows keep their current like states.
                            Log.i("1234", "onFailure = " + exception.getMessage());
                        }

                        @Override
                        public void onSuccess(Response response, String data) {
                            // Sets userIsLike to true for each article whose id is in the liked
                            // list; articles missing from it keep their current value, so a like
                            // is never cleared here.
                            Gson gson = new Gson();
                            // 实体化联网返回的数据
                            UserLike userLike = gson.fromJson(data, UserLike.class);
                            if (userLike != null) {
                                for (int i = 0; i < listArticlesBeans.size(); i++) {
                                    if (userLike.getLiked() != null) {
                                        for (int j = 0; j < userLike.getLiked().size(); j++) {
                                            if (listArticlesBeans.get(i).id.equals(userLike.getLiked().get(j))) {
                                                listArticlesBeans.get(i).userIsLike = true;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                            if (listArticlesBeans.size() > 0) {
                                mAdapter.setList(listArticlesBeans);
                            }
                        }

                        @Override
                        public void onError(Response response, int code, Exception exception) {
                            Log.i("1234", "onError = " + code);
                        }
                    });
        }
    }

    // 按钮、列表监听事件
    private void initEvents() {
        mPullToRefreshListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // The footer row sits at position listArticlesBeans.size(), so taps on it, or on
                // any position past the data, stop here.
                if (position >= listArticlesBeans.size()) {
                    Logger.i("jktag77===listArticlesBeans.size()===" + listArticlesBeans.size());
                    Logger.i("jktag77===position===" + position);
                    return;
                }

                HashMap<String, String> hashMap = new HashMap<String, String>();
                // The analytics events carry the article slug under one key, once per category and
                // once overall.
                hashMap.put("标题", listArticlesBeans.get(position).slug);
                // 发现-category
                MobclickAgent.onEvent(mContext, "发现_" + category, hashMap);
                TCAgent.onEvent(mContext, "发现_" + category, "发现_" + category, hashMap);
                // 所以点击的标题
                MobclickAgent.onEvent(mContext, "标题", hashMap);
                TCAgent.onEvent(mContext, "标题", "标题", hashMap);

                // Remembered for onActivityResult, which marks this row as read when the detail
                // screen returns.
                userClickPosition = position;
                final ArticlesBean item = listArticlesBeans.get(position);

                Logger.i("jktag==621==activity==position===" + position);
                Logger.i("jktag==621==activity==class==type===" + item.type);
                Logger.i("jktag==621==activity==class==style===" + item.style);
                // Routing by type: list with style 0 opens ListActivity and any other style opens
                // ListListViewActivity; poll opens PollActivity, test opens TextActivity, quiz
                // opens QuizActivity and video opens VideoActivity; other types open nothing.
                // Every screen receives the article as the serializable extra item and is started
                // for CATEGORY_DETAIL.
                if (item.type.equals("list")) {
                    if (item.style.equals("0")) {
                        Intent intent = new Intent(mContext, ListActivity.class);

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("item", item);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, CATEGORY_DETAIL);
                    } else {
                        Intent intent = new Intent(mContext, ListListViewActivity.class);

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("item", item);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, CATEGORY_DETAIL);
                    }
                } else if (item.type.equals("poll")) {
                    Intent intent = new Intent(mContext,
                            PollActivity.class);

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("item", item);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, CATEGORY_DETAIL);
                } else if (item.type.equals("test")) {
                    Intent intent = new Intent(mContext,
                            TextActivity.class);

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("item", item);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, CATEGORY_DETAIL);
                } else if (item.type.equals("quiz")) {
                    Intent intent = new Intent(mContext,
                            QuizActivity.class);

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("item", item);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, CATEGORY_DETAIL);
                } else if (item.type.equals("video")) {
                    Intent intent = new Intent(mContext, VideoActivity.class);

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("item", item);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, CATEGORY_DETAIL);
                }
            }
        });

        mPullToRefreshListView.setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // State changes are handled only with a non-empty list, a host callback and a
                // measured header row.
                if (view.getCount() != 0 &&
                        mCategryInterface != null &&
                        firstItemHeigh != 0) {
                    switch (scrollState) {
                        // 当不滚动时
                        case OnScrollListener.SCROLL_STATE_IDLE:
                            // Ends delta tracking; onScroll ignores movement until the next touch
                            // scroll begins.
                            mListScrollStarted = false;

                            // firstVisibleItem here is the field last set by onScroll; once the
                            // header row is off screen the host header is kept fully up.
                            if (firstVisibleItem != 0) {
                                mCategryInterface.categryFragment_MainActivity_Up_Down(1.0f);
                                break;
                            }
                            final View v = view.getChildAt(0);
                            if (v != null) {
                                int bottom = v.getBottom();
                                // Snap rule: with firstItemHeigh 600 the threshold is 400, so a
                                // row-0 bottom of 350 snaps to row 1 at radioButtonHeigh from the
                                // top, and 450 snaps back to the top. The 100 ms messages update
                                // the adapter title after the 100 ms smooth scroll.
                                if (bottom < firstItemHeigh * 2 / 3) {
                                    view.smoothScrollToPositionFromTop(1, radioButtonHeigh, 100);
                                    mCategryInterface.categryFragment_MainActivity_Up_Down(1.0f);
                                    mCategryInterface.categryFragment_MainActivity_Alpha(1.0f);

                                    mHandler.sendEmptyMessageDelayed(2, 100);
                                } else {
                                    view.smoothScrollToPositionFromTop(0, 0, 100);
                                    mCategryInterface.categryFragment_MainActivity_Up_Down(0.0f);
                                    mCategryInterface.categryFragment_MainActivity_Alpha(0.0f);

                                    mHandler.sendEmptyMessageDelayed(1, 100);
                                }
                            }
                            break;
                        case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                            // 获取第一项View
                            final View firstChild = view.getChildAt(0);
                            // 当前可见第一个条目的位置
                            mFirstVisibleItem = view.getFirstVisiblePosition();
                            mFirstVisibleTop = firstChild.getTop();
                            mFirstVisibleBottom = firstChild.getBottom();
                            mFirstVisibleHeight = firstChild.getHeight();

                            // 标志变量,如果已经发起了滚动事件,则其值为true,默认为false
                            mListScrollStarted = true;

                            mTotalScrollDistance = 0;// 初次滑动时总和为0

                            // mFirstItemBottom is the header row's bottom when the gesture starts
                            // with it visible, otherwise 0; onScroll passes it to the host
                            // unchanged for the whole gesture.
                            if (firstVisibleItem == 0) {
                                // 记录第一项底部距离屏幕顶部的高度
                                mFirstItemBottom = mFirstVisibleBottom;
                            } else {
                                mFirstItemBottom = 0;
                            }
                            break;
                        case OnScrollListener.SCROLL_STATE_FLING:
                            break;
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                // Updated on every callback, before any early return, because the idle snap, the
                // touch listener and setTitleView rely on it.
                CategoryFragment.this.firstVisibleItem = firstVisibleItem;
                if (totalItemCount == 0 || !mListScrollStarted) {
                    return;
                }

                // 获取第一项View
                final View firstChild = view.getChildAt(0);
                // Beyond this point delta is negative while content moves up. When row 3 (top -20,
                // height 100) gives way to row 4 at top -10, the old top is shifted by one row to
                // 80 and delta is -10 - 80 = -90.
                if (firstChild == null ||
                        mCategryInterface == null ||
                        firstItemHeigh == 0) {
                    return;
                }

                // 第一项的top值(top与y值相同,都是指当前View的top位置距其父控件顶部的距离,只不过y属性要求API为11)
                final int firstVisibleTop = firstChild.getTop();
                // 第一个项的bottom值
                final int firstVisibleBottom = firstChild.getBottom();
                // 获取第一个项的实际高度（如果上下边缘的值为负值,则与该项实际高度不相等）
                final int firstVisibleHeight = firstChild.getHeight();
                // Delta表示本次滚动的距离,可能是几个像素,也可能是一个整项的高度
                int delta = 0;

                // 1>第一个可见条目的position在增加
                if (firstVisibleItem > mFirstVisibleItem) {
                    // 上一次滚动后Top值加上上一项的高度
                    mFirstVisibleTop = mFirstVisibleTop + mFirstVisibleHeight;// 起始点在上一项
                    // delta 就是真实滑动的值
                    delta = firstVisibleTop - mFirstVisibleTop;
                }
                // 2>第一个可见条目的position在减小
                else if (firstVisibleItem < mFirstVisibleItem) {
                    // 上一次滚动后bottom值减去上一项的高度
                    mFirstVisibleBottom = mFirstVisibleBottom - mFirstVisibleHeight;
                    // When the first position drops: row 4 had bottom 70 and height 100, so the
                    // reference bottom becomes -30; if row 3 now ends at 20, delta is 20 - (-30) =
                    // 50. A jump of several positions in one callback is corrected by only one row
                    // height.
                    delta = firstVisibleBottom - mFirstVisibleBottom;
                }
                // 3>第一个可见条目没有变化
                else {
                    // Same row still first: delta is the change in its bottom, for example 70 to
                    // 40 gives -30.
                    delta = firstVisibleBottom - mFirstVisibleBottom;
                }

                // 每次滑动时总的距离
                mTotalScrollDistance += delta;

                // 传入滑动距离值
                mCategryInterface.onScrollDistanceChanged(delta,
                        mTotalScrollDistance,
                        firstVisibleItem,
                        mFirstItemBottom);

                // 将这一次的值赋给“上一次”值
                mFirstVisibleTop = firstVisibleTop;
                mFirstVisibleBottom = firstVisibleBottom;
                mFirstVisibleHeight = firstVisibleHeight;
                mFirstVisibleItem = firstVisibleItem;

                // 第一页记录带ImageView条目移动的距离
                if (firstVisibleItem == 0) {
                    // 带ImageView条目移动的距离，由大向小
                    View v = view.getChildAt(0);
                    // Needs ivImg from setFirstItemHeigh; without it the host alpha and adapter
                    // title stay as they are while row 0 is visible.
                    if (ivImg != null && v != null) {
                        // Fade ratio: with firstItemHeigh 600 and radioButtonHeigh 100, a bottom
                        // of 350 gives 250 / 500 = 0.5; it is 0 with the row fully shown and
                        // reaches 1.0 when the bottom meets radioButtonHeigh.
                        int temp = firstItemHeigh - v.getBottom();

                        // 百分比
                        float percent = (float) temp / (firstItemHeigh - radioButtonHeigh);
                        mCategryInterface.categryFragment_MainActivity_Alpha(percent);

                        mAdapter.setTitleView(percent);
                    }
                } else {
                    // Past the header row the adapter title is held at 1.0.
                    mAdapter.setTitleView(1.0f);
                }

                // 还剩4条就开始加载数据
                if (view.getLastVisiblePosition() >= listArticlesBeans
                        .size() - 4 && canLoadingData) {
                    // Example: with 20 items the preload fires once the last visible position
                    // reaches 16. The flag is cleared first so later scroll callbacks cannot start
                    // a second request before this one ends.
                    canLoadingData = false;
                    pager++;
                    pagerRecommend++;
                    mLoadingNextPage = true;
                    initDatas();
                }
            }
        });

        // 当拉动到顶部时考虑带黑色条目的整标题向上移动的问题
        mPullToRefreshListView.setOnTouchListener(new View.OnTouchListener() {
            // Raw screen coordinates of the current gesture's ACTION_DOWN, held by this listener.
            float downX;
            float downY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        downY = event.getRawY();
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Release-time snap for gestures that end with the header row on screen
                        // and measured, using the same two-thirds threshold as the idle snap.
                        if (firstVisibleItem == 0 && firstItemHeigh != 0) {
                            float upX = event.getRawX();
                            float upY = event.getRawY();

                            // 若是点击事件则没必要
                            if (Math.abs(upX - downX) < mTouchSlop) {
                                break;
                            }
                            if (Math.abs((int) upY - downY) < mTouchSlop) {
                                break;
                            }
                            View view = mPullToRefreshListView.getChildAt(0);
                            if (view != null) {
                                int bottom = view.getBottom();
                                if (bottom < firstItemHeigh * 2 / 3) {
                                    int j = Math.abs(bottom - firstItemHeigh) * 300 / firstItemHeigh;
                                    mPullToRefreshListView.smoothScrollToPositionFromTop(1, radioButtonHeigh, 100);
                                    mCategryInterface.categryFragment_MainActivity_Up_Down(1.0f);
                                    mCategryInterface.categryFragment_MainActivity_Alpha(1.0f);
                                } else {
                                    int j = Math.abs(bottom - firstItemHeigh) * 300 / firstItemHeigh;
                                    mPullToRefreshListView.smoothScrollToPositionFromTop(0, 0, 100);
                                    mCategryInterface.categryFragment_MainActivity_Up_Down(0.0f);
                                    mCategryInterface.categryFragment_MainActivity_Alpha(0.0f);
                                }
                            }
                        }
                        break;
                }
                // Returning false leaves the event to the list, so scrolling and item clicks still
                // work.
                return false;
            }
        });
    }

    // Built with the no-argument constructor, so it uses the looper of the thread constructing the
    // fragment. Codes: 0 ends a refresh, 1 and 2 set the adapter title to 0 and 1.0, 3 pushes the
    // list to the adapter, and 4 hides the new-content banner.
    private Handler mHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    compeletRefresh();

                    break;
                case 1:
                    mAdapter.setTitleView(0);

                    break;

                case 2:
                    mAdapter.setTitleView(1.0f);

                    break;
                case 3:
                    if (listArticlesBeans.size() > 0) {
                        mAdapter.setList(listArticlesBeans);
                    }
                    break;
                case 4:
                    tvNewContent.setVisibility(View.GONE);
                    break;
            }
        }

        ;
    };

    // Maps the host's status to the adapter title: only for status 0, with row 0 first and its
    // bottom at least two-thirds of firstItemHeigh, is the title set to 0; every other case,
    // including a missing child view, sets 1. Nothing happens before the adapter exists.
    public void setTitleView(float status) {
        if (mAdapter != null) {
            if (status == 0.0f) {
                if (firstVisibleItem == 0 && mPullToRefreshListView != null) {
                    View view = mPullToRefreshListView.getChildAt(0);
                    if (view != null) {
                        int bottom = view.getBottom();
                        if (bottom < firstItemHeigh * 2 / 3) {
                            mAdapter.setTitleView(1);
                        } else {
                            mAdapter.setTitleView(0);
                        }
                    } else {
                        mAdapter.setTitleView(1);
                    }
                } else {
                    mAdapter.setTitleView(1);
                }
            } else {
                mAdapter.setTitleView(1);
            }
        }
    }

    // up_down 0 jumps to row 0 with radioButtonHeigh as its top offset; 1 jumps to row 1, but only
    // while row 0 is first; other values do nothing. These jumps are immediate, unlike the smooth
    // snaps in the listeners.
    public void setCategryFragment_Up_Down(int up_down,
                                           int currentItem) {
        // 向下，还要移动到初始位置
        if (up_down == 0 && mPullToRefreshListView != null) {
            mPullToRefreshListView.setSelectionFromTop(0, radioButtonHeigh);
            // 向上
        } else if (up_down == 1 &&
                mPullToRefreshListView != null &&
                mPullToRefreshListView.getFirstVisiblePosition() == 0) {
            mPullToRefreshListView.setSelectionFromTop(1, radioButtonHeigh);
        }
    }

    // Called by the host with the header sizes; firstItemHeigh takes ivImg's current height, which
    // is 0 until ivImg is laid out, and keeps its old value when ivImg is null.
    public void setFirstItemHeigh(int radioButtonHeigh, ImageView ivImg,
                                  int fragmentSize) {
        this.radioButtonHeigh = radioButtonHeigh;
        this.fragmentSize = fragmentSize;
        this.ivImg = ivImg;
        if (ivImg != null) {
            this.firstItemHeigh = ivImg.getHeight();
        }
        // On the first call only, the recommendation fragment starts its first load here when
        // BaseApplication.hmreadflg is 10 and upflg is set, instead of waiting for lazyLoad.
        if (readflgcontrol) {
            if (BaseApplication.hmreadflg == 10 && BaseApplication.upflg) {
                if (categoryPosition == 0) {
                    readjudgeLoad();
                }
            }
            readflgcontrol = false;
        }
    }

    // Until this is set, idle snapping, fading, distance reports, the thumbnail callback and the
    // footer are all skipped.
    public void setCategryInterface(CategryInterface mCategryInterface) {
        this.mCategryInterface = mCategryInterface;
    }

    // 返回类别fragment——时回调修改背景和标记用户是否已点击
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Runs for any returning request and result code: the row tapped last is stored as clicked
        // and its flag read back before the list is pushed to the adapter.
        MyData.setUserClick(preferences_userIsClick,
                listArticlesBeans.get(userClickPosition).id, true);

        listArticlesBeans.get(userClickPosition).userIsClick =
                MyData.getUserIsClick(preferences_userIsClick,
                        listArticlesBeans.get(userClickPosition).id);

        mAdapter.setList(listArticlesBeans);
        mPullToRefreshListView.invalidate();

        // Viewing time is reported only for CATEGORY_DETAIL results that carry data; a missing
        // mTrackDifferenceTime extra counts as 0.
        if (requestCode == CATEGORY_DETAIL && data != null) {
            final long mTrackDifferenceTime = data.getLongExtra("mTrackDifferenceTime", 0);

            HashMap<String, Object> mHashMap = new HashMap<String, Object>();
            if (BaseApplication.account != null &&
                    BaseApplication.account.isLogin) {
                mHashMap.put("uid", BaseApplication.account.uid);
            } else {
                TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                String uid = null;
                try {
                    uid = tm.getDeviceId();
                } catch (SecurityException e1) {
                    try {
                        uid = tm.getSimSerialNumber();
                    } catch (SecurityException e2) {
                        WifiManager wm = (WifiManager) mContext
                                .getSystemService(Context.WIFI_SERVICE);
                        uid = wm.getConnectionInfo().getMacAddress();
                    }
                }
                mHashMap.put("uid", uid);
            }
            mHashMap.put("id", listArticlesBeans.get(userClickPosition).id);
            // rating is whole seconds by long division: 4500 becomes 4, and anything under 1000
            // becomes 0.
            mHashMap.put("rating", mTrackDifferenceTime / 1000);

            // Every callback is empty, so the outcome of this post is neither retried nor shown.
            mOkHttpHelper.postJsonByUserRead(UrlUtils.post_user_read + "collect",
                    mHashMap,
                    new BaseCallBack() {
                        @Override
                        public void onRequestBefore(Request request) {

                        }

                        @Override
                        public void onFailure(Request response, IOException exception) {

                        }

                        @Override
                        public void onSuccess(Response response, String data) {

                        }

                        @Override
                        public void onError(Response response, int code, Exception exception) {

                        }
                    });
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showSharePop(int position) {
        // The position is stored before showing, since each share target reads it on click.
        mSharePosition = position;
        mSharePopWindow.showAtLocation(parentView,
                Gravity.CENTER, 0, 0);
    }

    private void initPops() {
        mSharePopView = LayoutInflater.from(mContext).inflate(R.layout.pop_share, null);
        rlayoutShare = (RelativeLayout) mSharePopView
                .findViewById(R.id.rlayout_pop_share);
        llayoutShareWechartMoment = (LinearLayout) mSharePopView
                .findViewById(R.id.llayout_pop_share_wechartmoment);
        llayoutShareWechart = (LinearLayout) mSharePopView
                .findViewById(R.id.llayout_pop_share_wechart);
        llayoutQZone = (LinearLayout) mSharePopView
                .findViewById(R.id.llayout_pop_share_qzone);
        llayoutQQ = (LinearLayout) mSharePopView
                .findViewById(R.id.llayout_pop_share_qq);
        llayoutSina = (LinearLayout) mSharePopView
                .findViewById(R.id.llayout_pop_share_sina);
        tvShareCancel = (TextView) mSharePopView
                .findViewById(R.id.tv_pop_share_cancel);

        // Fills the screen; tapping the rlayoutShare backdrop or the cancel text dismisses it.
        mSharePopWindow = new PopupWindow(mSharePopView,
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mSharePopWindow.setBackgroundDrawable(new BitmapDrawable());
        mSharePopWindow.setOutsideTouchable(true);
        // One ShareUtils over the shared OkHttpHelper serves all five share targets.
        mShareUtils = new ShareUtils(mOkHttpHelper);

        rlayoutShare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mSharePopWindow.dismiss();
            }
        });
        llayoutShareWechartMoment
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Each target passes the popup and the article at mSharePosition to
                        // ShareUtils; none of these handlers dismisses the popup itself.
                        mShareUtils.shareByPengyouquan(mContext, mSharePopWindow, listArticlesBeans.get(mSharePosition));
                    }
                });
        llayoutShareWechart
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mShareUtils.shareByWeixin(mContext, mSharePopWindow, listArticlesBeans.get(mSharePosition));
                    }
                });
        llayoutQQ.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mShareUtils.shareByQQ(mContext, mSharePopWindow, listArticlesBeans.get(mSharePosition));
            }
        });
        llayoutQZone
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mShareUtils.shareByQQZone(mContext, mSharePopWindow, listArticlesBeans.get(mSharePosition));
                    }
                });
        llayoutSina
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mShareUtils.shareByWeibo(mContext, mSharePopWindow, listArticlesBeans.get(mSharePosition));
                    }
                });
        tvShareCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mSharePopWindow.dismiss();
            }
        });
    }

    @Override
    public void mShowImgExplainVoid() {
        // Centered over the fragment's root; the tap handler set in initPop closes it.
        mPopImgExplain.showAtLocation(parentView,
                Gravity.CENTER, 0, 0);
    }

}
