/*
 * Shows up to ten articles loaded over HTTP or from an ACache copy, with a footer holding a read
 * counter, a quote and a ring of ten numbered dots that mark which articles the user has opened,
 * plus a popup grid of recent days marked from a database. onCreateView builds the views and
 * popups, then initOnceDatas fetches JSON that GsonForArticles parses into listArticlesBeans,
 * recolours the dots and posts message 2 to mHandler to end loading. Opening an article, from a
 * list row or a dot, starts DetailActivity with request code 200. Its result updates read flags
 * kept in SharedPreferences. When all ten are read, a CalendarBean is saved for the day and a
 * two-stage dot animation runs, chained through mHandler messages 1 and 0. Scroll and touch
 * listeners report scroll distance, header alpha and snap state to the host through
 * CategryInterface, which the host supplies with setCategryInterface and setFirstItemHeigh.
 */
package com.minenex.minenex.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.minenex.app.R;
import com.minenex.minenex.BaseApplication;
import com.minenex.minenex.DetailActivity;
import com.minenex.minenex.adpter.CalendarAdapter;
import com.minenex.minenex.adpter.HomeRcAdapter;
import com.minenex.minenex.bean.ArticlesBean;
import com.minenex.minenex.bean.CalendarBean;
import com.minenex.minenex.bean.HomeRc;
import com.minenex.minenex.cache.ACache;
import com.minenex.minenex.http.BaseCallBack;
import com.minenex.minenex.http.HttpUtil;
import com.minenex.minenex.http.OkHttpHelper;
import com.minenex.minenex.myinterface.CategryInterface;
import com.minenex.minenex.utils.AnimationHelper;
import com.minenex.minenex.utils.DateUtils;
import com.minenex.minenex.utils.DisplayUtil;
import com.minenex.minenex.utils.Logger;
import com.minenex.minenex.utils.MyData;
import com.minenex.minenex.utils.UrlUtils;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.xutils.DbManager;
import org.xutils.x;

/**
 * The suppressions cover inflating layouts with a null parent, calls to newer platform APIs and
 * the anonymous Handler subclass held in mHandler.
 */
@SuppressLint({"InflateParams", "NewApi", "HandlerLeak"})
public class HomeFragment extends Fragment implements HomeRcAdapter.ShowImgExplain {

    private Context mContext;
    private View mParentView;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private ListView mListView;
    private ImageView ivLoading;
    private RelativeLayout rlayoutLoading;
    // After a parse, index 0 holds an empty ArticlesBean placeholder for the list's first row, so
    // article i (0-based) sits at index i + 1; every lookup from a dot index or an activity result
    // adds 1 for that reason.
    private List<ArticlesBean> listArticlesBeans = new ArrayList<ArticlesBean>();

    public HomeRcAdapter adapter;
    // Used both for flag numbering and for the cache key "HomeFragment" + pager; it is only ever 1
    // here, so the key written matches the "HomeFragment1" key read back.
    private int pager = 1;
    private View mFooterView;
    private RelativeLayout rlayoutFooter, rlayoutFooterDone, rlayoutFooterCircle;
    private TextView tvNum, tvDoneCalendar, tvCalendar, tvSaying, tvPerson;
    // Dot TextViews in ring order, filled by addTvToRlayout; index i is the dot for article i, and
    // index 0 is the top dot.
    private List<TextView> mListTvCircle = new ArrayList<TextView>();

    private RelativeLayout rlayoutCircle;

    private AnimationSet as = new AnimationSet(true);
    // Updated on every onScroll call, even when no drag is active, so homeActivityResult can tell
    // whether the footer rows are in view; firstVisibleItem, by contrast, only changes during a
    // touch-started scroll.
    private int firstVisibleItemList = 0;
    // Number of read articles among the ten, recomputed on each parse and each activity result and
    // mirrored into BaseApplication.hmreadflg.
    private int countClick = 0;
    // True once the completion animation has run or the data arrived already fully read, so the
    // animation plays at most once per load; GsonForArticles sets it back to false when fewer than
    // ten are read.
    private boolean isShowAnimation = false;
    private TranslateAnimation taInt, taOut;

    private List<RelativeLayout> mListRlayout = new ArrayList<RelativeLayout>();
    // Offset from the list top, supplied by the host, at which item 1 is parked when the header
    // row snaps away.
    private int radioButtonHeigh;
    private int fragmentSize;
    // Set when a touch scroll begins and cleared on idle, so onScroll reports distance for the
    // drag and any fling that follows, but not for scrolls the code starts while idle.
    private boolean mListScrollStarted;
    // This and the next two fields hold the first visible child's index, bottom and height from
    // the previous scroll callback; onScroll compares against them to get a per-frame delta.
    private int mFirstVisibleItem;
    private int mFirstVisibleBottom;
    private int mFirstVisibleHeight;
    private int mTouchSlop;
    // Bottom of the header row when the drag began, or 0 if the header row was not the first
    // visible item then; passed unchanged to the host with every delta.
    private int mFirstItemBottom;
    // Sum of all deltas since the current drag began.
    private int mTotalScrollDistance;

    private CategryInterface mCategryInterface;
    private ImageView ivImg;
    private int firstVisibleItem;
    // Header image height from setFirstItemHeigh; while it is 0, the snapping, alpha and distance
    // reporting in the listeners are all skipped.
    private int firstItemHeigh;
    private int mFirstVisibleTop;

    private PopupWindow mpopupWindow;
    private View mpopTutorial;
    private SharedPreferences prefs_one_scrolldown;
    private int categoryPosition;
    public PopupWindow mPopImgExplain;
    private View mViewPopImgExplain;
    private boolean canLoadingData = false;
    private int userClickPosition = 0;
    // Message 0 reveals the "done" footer, 1 runs the second stage of dot arg1's animation, and 2
    // ends loading. Built without a Looper argument, it binds to the thread that constructs the
    // fragment, and its messages run there.
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    // Grows the "done" footer from zero to full size about its centre over 500 ms
                    // and swaps it in for the dot ring; fill-after keeps the final scale.
                    ScaleAnimation sa1 = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                            0.5f);
                    as = new AnimationSet(true);
                    as.addAnimation(sa1);
                    as.setDuration(500);
                    as.setFillAfter(true);
                    rlayoutFooterDone.startAnimation(as);
                    rlayoutFooterDone.setVisibility(View.VISIBLE);
                    rlayoutFooterCircle.setVisibility(View.GONE);
                    break;
                case 1:
                    // Starts where showAnimation left dot j, a third of the way out, and ends
                    // about (-xy·sin, xy·cos − 10) from its layout position. Added to the layout
                    // margins (xx + xy·sin, yy − xy·cos), that puts every dot near (xx, yy − 10),
                    // so all ten meet at one point while shrinking to half size.
                    final int j = msg.arg1;
                    set = new AnimationSet(true);
                    ScaleAnimation sa = new ScaleAnimation(1.0f, 0.5f, 1.0f, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                            0.5f);
                    taInt = new TranslateAnimation((int) (xy * Math.sin(Math.toRadians(j * 36)) / 3), -(int) (xy
                            * Math.sin(Math.toRadians(j * 36))), -(int) (xy
                            * Math.cos(Math.toRadians(j * 36)) - 10) / 3, (int) (xy
                            * Math.cos(Math.toRadians(j * 36)) - 10));
                    set.addAnimation(sa);
                    set.addAnimation(taInt);
                    set.setDuration(800);
                    set.setFillAfter(true);
                    // A factor of 3 makes the pull inward start slowly and speed up sharply near
                    // the end of the 800 ms.
                    AccelerateInterpolator lin = new AccelerateInterpolator(3);
                    set.setInterpolator(lin);
                    mListTvCircle.get(j).startAnimation(set);
                    set.setAnimationListener(new AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation arg0) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation arg0) {
                        }

                        @Override
                        public void onAnimationEnd(Animation arg0) {
                            // Every one of the ten dots sends message 0 when it finishes. Case 0
                            // therefore runs ten times, and each run starts a fresh scale
                            // animation set.
                            mHandler.sendEmptyMessage(0);
                        }
                    });
                    break;
                case 2:
                    // Stops both the pull-to-refresh spinner and the first-load spinner; every
                    // load path ends by sending this message, whether it succeeded or not.
                    mSwipeRefreshLayout.setRefreshing(false);
                    if (rlayoutLoading.getVisibility() == View.VISIBLE) {
                        ivLoading.clearAnimation();
                        rlayoutLoading.setVisibility(View.GONE);
                    }
                    // Gives the host the article at index 1, the first real article after the
                    // placeholder, with its thumbnail path, title and first category.
                    if (mCategryInterface != null && listArticlesBeans != null
                            && listArticlesBeans.size() > 0) {
                        mCategryInterface
                                .categryFragment_MainActivity_ImageView_Url(
                                        0,
                                        listArticlesBeans.get(1).thumbnail.path,
                                        listArticlesBeans.get(1).title,
                                        listArticlesBeans.get(1).categories.get(0));
                    }
                    // The footer stays hidden until the list has content, so an empty first load
                    // shows no dot ring.
                    if (listArticlesBeans != null && listArticlesBeans.size() > 0) {
                        mFooterView.setVisibility(View.VISIBLE);
                    } else {
                        mFooterView.setVisibility(View.GONE);
                    }
                    break;
            }
        }

        ;
    };
    // Ring radius. Dot i gets left margin xx + xy·sin(i·36°) and top margin yy − xy·cos(i·36°);
    // because y grows downward, the dots run clockwise from the top. With the dp inputs 95, 145
    // and 150, dot 0 sits at (145, 55) and dot 5 at (145, 245).
    private int xy = DisplayUtil.dip2px2(BaseApplication.scaleDensity, 95);
    // 第一个元素X坐标
    private int xx = DisplayUtil.dip2px2(BaseApplication.scaleDensity, 145);
    // 第一个元素Y坐标
    private int yy = DisplayUtil.dip2px2(BaseApplication.scaleDensity, 150);

    // Grid entries: a two-digit month label, then that month's "yyyy-MM-dd" days in descending
    // order, then the same for the previous month, capped at 30 entries in all.
    private List<CalendarBean> mListCalendar = new ArrayList<CalendarBean>();
    private View PopViewCalendar;
    public PopupWindow mPopCalendar;
    private GridView mGridView;
    private DbManager mDbManager;
    private CalendarAdapter mAdapter;
    private Calendar cal;
    // Holds the current month's day count at first; everyClickCalendar overwrites it with the
    // previous month's.
    private int dayNumInMonth;
    private Date date;
    private String yyyy, dd;
    // Current month as 1 to 12; Date.getMonth is zero-based, hence the + 1 where it is set.
    private int nowMon;
    private SimpleDateFormat sd1, sd2;
    private SimpleDateFormat simpleDateFormat;
    private int index;

    private String strSaying, strPerson;
    private SharedPreferences preferences_userIsClick;
    private AnimationSet set;
    private OkHttpHelper mOkHttpHelper;
    // Date string from the last parsed response. Its first ten characters become a CalendarBean
    // day, and whether it contains "PM" chooses evening over morning.
    private String thisDay;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The order matters. initViews creates the dots and footer views; initPop builds the
        // tutorial panels the scroll listener uses; initEvents attaches listeners to the ten dots
        // created earlier; initOnceDatas runs last because parsing writes into footer views and
        // the adapter.
        mContext = getActivity();
        // Inflated without a parent; every popup in this class is shown anchored to this root
        // view.
        mParentView = LayoutInflater.from(mContext).inflate(
                R.layout.fragment_home, null);
        mDbManager = x.getDb(BaseApplication.mDaoConfig);

        mTouchSlop = ViewConfiguration.get(mContext).getScaledTouchSlop();
        // This preferences file records whether the one-time tutorial popup at the list bottom has
        // already been shown.
        prefs_one_scrolldown = mContext.getSharedPreferences(
                "one_scrollbottom", 0);
        mOkHttpHelper = OkHttpHelper.getInstance();
        // Read flags are stored per article id in this file through MyData, so they survive
        // reloads of the same articles.
        preferences_userIsClick = mContext.getSharedPreferences("User_is_Click", Context.MODE_PRIVATE);
        initViews(mParentView);
        setPopView();
        initPop();
        initEvents();
        // listArticlesBeans is a field, so it can still hold items from an earlier view of the
        // same fragment; clearing it keeps the new adapter from showing them before the load
        // finishes.
        listArticlesBeans.clear();
        initOnceDatas();
        return mParentView;
    }

    // Builds two full-screen popups. The image explanation closes when tapped anywhere. The
    // tutorial starts with only its fourth panel visible.
    private void initPop() {
        mViewPopImgExplain = LayoutInflater.from(mContext).inflate(R.layout.pop_home_fragment_img_explain, null);
        mPopImgExplain = new PopupWindow(mViewPopImgExplain, -1, -1);
        mPopImgExplain.setBackgroundDrawable(new BitmapDrawable());
        mPopImgExplain.setOutsideTouchable(false);
        mViewPopImgExplain.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mPopImgExplain.isShowing()) {
                    mPopImgExplain.dismiss();
                }
            }
        });

        mpopTutorial = LayoutInflater.from(mContext).inflate(
                R.layout.pop_tutorial_tab, null);
        RelativeLayout rlayoutOne = (RelativeLayout) mpopTutorial
                .findViewById(R.id.rlayout_pop_tutorial_one);
        RelativeLayout rlayoutTwo = (RelativeLayout) mpopTutorial
                .findViewById(R.id.rlayout_pop_tutorial_two);
        RelativeLayout rlayoutThree = (RelativeLayout) mpopTutorial
                .findViewById(R.id.rlayout_pop_tutorial_three);
        RelativeLayout rlayoutFore = (RelativeLayout) mpopTutorial
                .findViewById(R.id.rlayout_pop_tutorial_fore);
        rlayoutOne.setVisibility(View.GONE);
        rlayoutTwo.setVisibility(View.GONE);
        rlayoutThree.setVisibility(View.GONE);
        rlayoutFore.setVisibility(View.VISIBLE);
        // The order here fixes the indices 0 to 3 the scroll listener uses when it shows only the
        // fourth panel.
        mListRlayout.clear();
        mListRlayout.add(rlayoutOne);
        mListRlayout.add(rlayoutTwo);
        mListRlayout.add(rlayoutThree);
        mListRlayout.add(rlayoutFore);
        mpopupWindow = new PopupWindow(mpopTutorial, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        mpopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mpopupWindow.setOutsideTouchable(true);
    }

    /**
     * 初始化数据
     */
    private void initOnceDatas() {
        // With a network, the fresh response is used and the cache serves as fallback on failure
        // or error; offline, only the cache is tried. If no text is found, message 2 still ends
        // the loading state.
        if (HttpUtil.isNetworkAvailable(mContext)) {
            mOkHttpHelper.get(UrlUtils.homeFramgnet, new BaseCallBack() {
                @Override
                public void onSuccess(Response response, String data) {
                    // When the fresh response is textually identical to the cached copy,
                    // BaseApplication.upflg is set; the fresh data is parsed either way.
                    String result = ACache.get(mContext, "minenex_cache").getAsString("HomeFragment1");

                    if (!TextUtils.isEmpty(data) && !TextUtils.isEmpty(result) && result.equals(data)) {
                        BaseApplication.upflg = true;
                        Logger.i("jktag===upflg===" + BaseApplication.upflg);
                    }

                    if (!TextUtils.isEmpty(data)) {
                        GsonForArticles(data);
                    } else {
                        mHandler.sendEmptyMessage(2);
                    }
                }

                @Override
                public void onRequestBefore(Request request) {
                }

                @Override
                public void onFailure(Request response, IOException exception) {
                    // On failure, the last cached response is shown instead; with nothing cached,
                    // only the spinners are stopped.
                    String result = ACache.get(mContext, "minenex_cache").getAsString("HomeFragment1");

                    if (!TextUtils.isEmpty(result)) {
                        GsonForArticles(result);
                    } else {
                        mHandler.sendEmptyMessage(2);
                    }
                }

                @Override
                public void onError(Response response, int code, Exception exception) {
                    String result = ACache.get(mContext, "minenex_cache").getAsString("HomeFragment1");

                    if (!TextUtils.isEmpty(result)) {
                        GsonForArticles(result);
                    } else {
                        mHandler.sendEmptyMessage(2);
                    }
                }
            });
        } else {
            Toast.makeText(mContext, "没有网络", Toast.LENGTH_SHORT).show();
            // Offline, the cached copy is shown after the toast, if there is one.
            String result = ACache.get(mContext, "minenex_cache").getAsString("HomeFragment1");

            if (!TextUtils.isEmpty(result)) {
                GsonForArticles(result);
            } else {
                mHandler.sendEmptyMessage(2);
            }
        }
    }

    // Data without the substring "articles" is ignored apart from message 2, which leaves the
    // current list in place.
    private void GsonForArticles(String data) {
        if (data.contains("articles")) {
            List<ArticlesBean> listArticles = new ArrayList<ArticlesBean>();
            Gson gson = new Gson();
            HomeRc homeRc = gson.fromJson(data, HomeRc.class);
            int count = 0;
            for (int i = 0; i < homeRc.getArticles().size(); i++) {
                if (homeRc.getArticles() != null) {
                    // Flags run on across pages: with pager 1 they are 1 to n, and a page 2 would
                    // start at 11.
                    homeRc.getArticles().get(i).setFlag((pager - 1) * 10 + i + 1);
                    listArticles.add(homeRc.getArticles().get(i));
                    // The read state comes from preferences by article id, so a reloaded article
                    // keeps its coloured dot.
                    listArticles.get(i).userIsClick = MyData.getUserIsClick(preferences_userIsClick, listArticles.get(i).id);
                    if (listArticles.get(i).userIsClick) {
                        count++;
                        // The dot takes the drawable at the same index as the article's first
                        // category in BaseApplication.category; if no category matches, the read
                        // dot keeps its previous look.
                        for (int j = 0; j < BaseApplication.category.length; j++) {
                            if (listArticles.get(i).categories.get(0)
                                    .equals(BaseApplication.category[j])) {
                                setItemTextViewColor(i,
                                        BaseApplication.mListDrawable.get(j));
                                break;
                            }
                        }
                    } else {
                        setItemTextViewColor(i, R.drawable.circle_home_all);
                    }
                }
            }
            countClick = count;
            BaseApplication.hmreadflg = countClick;

            // Shows, for example, "3 / 10"; the denominator is fixed at 10 whatever the article
            // count.
            tvNum.setText(new StringBuilder().append(count).append(" / 10")
                    .toString());
            thisDay = homeRc.getDate();
            listArticlesBeans.clear();
            listArticlesBeans.addAll(listArticles);
            // The placeholder is inserted after the real articles so that they shift to indices 1
            // and up.
            listArticlesBeans.add(0, new ArticlesBean());
            // If all ten were already read when the data arrived, the done footer appears at once
            // and isShowAnimation blocks the completion animation from replaying.
            if (count == 10) {
                rlayoutFooterDone.setVisibility(View.VISIBLE);
                rlayoutFooterCircle.setVisibility(View.GONE);
                isShowAnimation = true;
            } else {
                rlayoutFooterDone.setVisibility(View.GONE);
                rlayoutFooterCircle.setVisibility(View.VISIBLE);
                isShowAnimation = false;// 可以显示动画
            }
            adapter.setList(listArticlesBeans);
            // Stores the raw text under the page key, including when that text was itself read
            // from the cache.
            ACache.get(mContext, "minenex_cache").put("HomeFragment" + pager, data);

            strSaying = homeRc.getSaying();
            // The author's name is prefixed with a full-width dash before display.
            strPerson = "－" + homeRc.getPerson();
            tvSaying.setText(strSaying);
            tvPerson.setText(strPerson);
            if (mCategryInterface != null) {
                mCategryInterface.oneOpenApp();
            }
            mHandler.sendEmptyMessage(2);
        } else {
            mHandler.sendEmptyMessage(2);
        }

    }

    // position is the dot index 0 to 9 and is shown as position + 1. View.post queues the change
    // on the UI thread, so this may be called from a network callback. The default drawable gets
    // grey text and any category drawable gets white text.
    public void setItemTextViewColor(final int position, final int drawableId) {
        final TextView tv = mListTvCircle.get(position);
        if (drawableId == R.drawable.circle_home_all) {
            if (tv != null) {
                tv.post(new Runnable() {
                    @Override
                    public void run() {
                        tv.setBackgroundResource(drawableId);
                        tv.setTextColor(Color.parseColor("#CDCBCB"));
                        tv.setText(position + 1 + "");
                    }
                });
            }
        } else {
            if (tv != null) {
                tv.post(new Runnable() {
                    @Override
                    public void run() {
                        tv.setBackgroundResource(drawableId);
                        tv.setTextColor(Color.parseColor("#ffffff"));
                        tv.setText(position + 1 + "");
                    }
                });
            }

        }
    }

    private void initViews(View view) {
        // A 320 dp square ring container, centred with 30 dp top and bottom margins, into which
        // the ten dots are placed by their margins alone.
        rlayoutCircle = new RelativeLayout(mContext);
        LayoutParams params = new LayoutParams(
                DisplayUtil.dip2px2(BaseApplication.scaleDensity, 320),
                DisplayUtil.dip2px2(BaseApplication.scaleDensity, 320));
        params.setMargins(0,
                DisplayUtil.dip2px2(BaseApplication.scaleDensity, 30), 0,
                DisplayUtil.dip2px2(BaseApplication.scaleDensity, 30));
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        rlayoutCircle.setLayoutParams(params);
        mListTvCircle.clear();
        // The dots are created in ring order, which makes each one's list index equal to its
        // article index.
        for (int i = 0; i < 10; i++) {
            addTvToRlayout(i, R.drawable.circle_home_all);
        }

        mSwipeRefreshLayout = (SwipeRefreshLayout) view
                .findViewById(R.id.swiperefreshlayout_fragment_home);
        mSwipeRefreshLayout.setSize(100);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light,
                android.R.color.holo_green_light, android.R.color.holo_orange_light);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mSwipeRefreshLayout.setRefreshing(true);
                // A pull loads fresh data with no cache fallback; see getRefreshData.
                getRefreshData();//请求最新数据
            }
        });
        mListView = (ListView) view
                .findViewById(R.id.pulltozoomscrollview_fragment_home);
        mListView.setDividerHeight(0);
        // The adapter is built on the same list object; GsonForArticles and homeActivityResult
        // later hand it the list again through setList.
        adapter = new HomeRcAdapter(mContext, listArticlesBeans);
        rlayoutLoading = (RelativeLayout) view
                .findViewById(R.id.rlayout_pop_loading);
        ivLoading = (ImageView) view.findViewById(R.id.iv_pop_loading_img);
        // Posted so the rotation starts once the image view is attached; message 2 clears it.
        ivLoading.post(new Runnable() {
            @Override
            public void run() {
                ivLoading.startAnimation(AnimationHelper.getRotateAnimation());
            }
        });
        adapter.setShowImgExplain(this);
        mFooterView = LayoutInflater.from(mContext).inflate(
                R.layout.home_fragment_footview, null);
        rlayoutFooterDone = (RelativeLayout) mFooterView
                .findViewById(R.id.rlayout_home_fragment_footview);
        rlayoutFooter = (RelativeLayout) mFooterView
                .findViewById(R.id.llayout_home_fragment_footview);
        rlayoutFooterCircle = (RelativeLayout) mFooterView
                .findViewById(R.id.llayout_home_fragment_footview_circle);
        tvNum = (TextView) mFooterView
                .findViewById(R.id.tv_home_fragment_footerview_num);
        tvDoneCalendar = (TextView) mFooterView
                .findViewById(R.id.tv_home_fragment_footview_done_calendar);
        tvCalendar = (TextView) mFooterView
                .findViewById(R.id.tv_home_fragment_footview_calendar);
        tvSaying = (TextView) mFooterView
                .findViewById(R.id.tv_home_fragment_footview_saying);
        tvPerson = (TextView) mFooterView
                .findViewById(R.id.tv_home_fragment_footview_person);
        // The footer is added before setAdapter, which older platform versions require for
        // addFooterView to take effect.
        rlayoutFooter.addView(rlayoutCircle);
        mListView.addFooterView(mFooterView);
        mListView.setAdapter(adapter);
    }

    // 刷新后清除之前的全部数据，再重新addAll
    private void getRefreshData() {
        // Unlike the first load, a failure or a missing network only stops the spinner, and the
        // list keeps what it already shows.
        if (HttpUtil.isNetworkAvailable(mContext)) {
            mOkHttpHelper.get(UrlUtils.homeFramgnet, new BaseCallBack() {
                @Override
                public void onSuccess(Response response, String data) {
                    if (!TextUtils.isEmpty(data)) {
                        GsonForArticles(data);
                    } else {
                        mHandler.sendEmptyMessage(2);
                    }
                }

                @Override
                public void onRequestBefore(Request request) {
                }

                @Override
                public void onFailure(Request response, IOException exception) {
                    mHandler.sendEmptyMessage(2);
                }

                @Override
                public void onError(Response response, int code, Exception exception) {
                    mHandler.sendEmptyMessage(2);
                }
            });
        } else {
            Toast.makeText(mContext, "没有网络", Toast.LENGTH_SHORT).show();
            mHandler.sendEmptyMessage(2);
        }
    }

    /**
     * 顶部 RadioButton 响应点击
     *
     * @param up_down
     * @param currentItem
     */
    public void setCategryFragment_Up_Down(int up_down, int currentItem) {
        // With up_down 0, the header row returns to the top at offset radioButtonHeigh. With 1,
        // item 1 is parked under the bar only if the header row is currently first. Other values,
        // or a call before the view exists, do nothing.
        if (mListView != null) {
            if (up_down == 0) {
                mListView.setSelectionFromTop(0, radioButtonHeigh);
            } else if (up_down == 1) {
                if (mListView.getFirstVisiblePosition() == 0) {
                    mListView.setSelectionFromTop(1, radioButtonHeigh);
                }
            }
        }
    }

    /**
     * 获取首 ImageView 的高度
     *
     * @param radioButtonHeigh
     */
    public void setFirstItemHeigh(int radioButtonHeigh, ImageView ivImg, int fragmentSize) {
        // If ivImg has not been laid out yet, getHeight returns 0 and the scroll and touch
        // snapping stays off until this is called again with a measured view.
        this.radioButtonHeigh = radioButtonHeigh;
        this.fragmentSize = fragmentSize;
        this.ivImg = ivImg;
        if (ivImg != null) {
            firstItemHeigh = ivImg.getHeight();
        }
    }

    /**
     * Fragment 与 MainActivity 建立接口回调
     *
     * @param mCategryInterface
     */
    public void setCategryInterface(CategryInterface mCategryInterface) {
        this.mCategryInterface = mCategryInterface;
    }

    public void addTvToRlayout(int i, int drawable) {
        // Each dot is a 23 dp square placed on the ring by its margins, 36 degrees apart; its
        // label "1" is replaced when data arrives.
        TextView tv = new TextView(mContext);
        // 十个圆点按 36 度间隔排成一圈
        LayoutParams LP_WW = new LayoutParams(
                DisplayUtil.dip2px2(BaseApplication.scaleDensity, 23),
                DisplayUtil.dip2px2(BaseApplication.scaleDensity, 23));
        LP_WW.setMargins(xx + (int) (xy * Math.sin(Math.toRadians(i * 36))),
                (int) (yy - xy * Math.cos(Math.toRadians(i * 36))), 0, 0);
        tv.setBackgroundResource(drawable);
        tv.setGravity(Gravity.CENTER);
        tv.setText("1");
        tv.setTextColor(Color.parseColor("#CDCBCB"));
        tv.setTextSize(10);
        tv.setLayoutParams(LP_WW);
        rlayoutCircle.addView(tv);
        mListTvCircle.add(tv);
    }

    private void initEvents() {
        // Both calendar links reload the database marks into the grid before showing the popup, so
        // a day recorded since the last opening appears.
        tvDoneCalendar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                initPopDatas();
                mPopCalendar.showAtLocation(mParentView, Gravity.CENTER, 0, 0);
            }
        });
        tvCalendar.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                initPopDatas();
                mPopCalendar.showAtLocation(mParentView, Gravity.CENTER, 0, 0);
            }
        });
        // Dot j opens article j, the same article list row j + 1 opens.
        for (int i = 0; i < 10; i++) {
            final int j = i;
            mListTvCircle.get(j).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setGotoCircleMenuLayoutIntent(j);
                }
            });
        }
        mListView.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Nothing is done until the list has rows, the host interface is set and the
                // header height is known.
                if (view.getCount() < 1 || mCategryInterface == null || firstItemHeigh == 0)
                    return;

                switch (scrollState) {
                    case OnScrollListener.SCROLL_STATE_IDLE:
                        mListScrollStarted = false;
                        // When the header row is already off screen, the host is told the bar is
                        // fully up and no snap is needed.
                        if (firstVisibleItem != 0) {
                            mCategryInterface.categryFragment_MainActivity_Up_Down(1.0f);
                        } else {
                            View v = view.getChildAt(0);
                            if (v != null) {
                                int bottom = v.getBottom();
                                // Integer maths gives the threshold: with firstItemHeigh 600 it is
                                // 400. A header bottom of 350 snaps item 1 under the bar with
                                // alpha 1; a bottom of 450 snaps back to the top with alpha 0.
                                if (bottom < firstItemHeigh * 2 / 3) {

                                    view.smoothScrollToPositionFromTop(1, radioButtonHeigh, 100);
                                    mCategryInterface.categryFragment_MainActivity_Up_Down(1.0f);
                                    mCategryInterface.categryFragment_MainActivity_Alpha(1);
                                } else {
                                    view.smoothScrollToPositionFromTop(0, 0, 100);
                                    mCategryInterface.categryFragment_MainActivity_Up_Down(0.0f);
                                    mCategryInterface.categryFragment_MainActivity_Alpha(0);

                                }
                            }
                        }
                        break;
                    case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        // These values become the baseline for the first onScroll delta of the
                        // drag; the count guard above makes a first child present.
                        View firstChild = view.getChildAt(0);
                        mFirstVisibleItem = view.getFirstVisiblePosition();
                        mFirstVisibleTop = firstChild.getTop();
                        mFirstVisibleBottom = firstChild.getBottom();
                        mFirstVisibleHeight = firstChild.getHeight();
                        mListScrollStarted = true;
                        mTotalScrollDistance = 0;
                        // Here firstVisibleItem is the field set by the previous onScroll, not a
                        // fresh reading.
                        if (firstVisibleItem == 0) {
                            mFirstItemBottom = mFirstVisibleBottom;
                        } else {
                            mFirstItemBottom = 0;
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Recorded before the early return so that it stays current during code-driven
                // scrolls too.
                firstVisibleItemList = firstVisibleItem;
                if (totalItemCount == 0 || !mListScrollStarted)
                    return;


                HomeFragment.this.firstVisibleItem = firstVisibleItem;
                View firstChild = view.getChildAt(0);
                if (firstChild == null)
                    return;

                if (mCategryInterface != null && firstItemHeigh != 0) {
                    int firstVisibleTop = firstChild.getTop();
                    int firstVisibleBottom = firstChild.getBottom();
                    int firstVisibleHeight = firstChild.getHeight();

                    int delta;
                    // When the first row has advanced, the old top is moved down by the old row's
                    // height to compare like with like. Example: old top −180 with height 200
                    // becomes 20; a new top of −10 gives a delta of −30, meaning 30 px scrolled
                    // up. When it has gone back, the old bottom is moved up by the old height
                    // instead.
                    if (firstVisibleItem > mFirstVisibleItem) {
                        mFirstVisibleTop += mFirstVisibleHeight;
                        delta = firstVisibleTop - mFirstVisibleTop;
                    } else if (firstVisibleItem < mFirstVisibleItem) {
                        mFirstVisibleBottom = mFirstVisibleBottom - mFirstVisibleHeight;
                        delta = firstVisibleBottom - mFirstVisibleBottom;
                    } else {
                        delta = firstVisibleBottom - mFirstVisibleBottom;
                    }

                    mTotalScrollDistance += delta;
                    mCategryInterface.onScrollDistanceChanged(delta,
                            mTotalScrollDistance, firstVisibleItem,
                            mFirstItemBottom);

                    // The baseline moves on every frame, so each delta covers one callback only,
                    // while mTotalScrollDistance holds the total.
                    mFirstVisibleTop = firstVisibleTop;
                    mFirstVisibleBottom = firstVisibleBottom;
                    mFirstVisibleHeight = firstVisibleHeight;
                    mFirstVisibleItem = firstVisibleItem;
                    if (firstVisibleItem == 0) {
                        View v = view.getChildAt(0);
                        if (ivImg != null && v != null) {
                            int top = v.getBottom();

                            // Alpha rises as the header's bottom moves up. With firstItemHeigh 600
                            // and radioButtonHeigh 100, a bottom of 600 gives 0, 350 gives 250 /
                            // 500 = 0.5, and 100 gives 1. Values beyond those ends are passed on
                            // unclamped.
                            float f = firstItemHeigh - top;
                            float alpha = f
                                    / (firstItemHeigh - radioButtonHeigh);
                            mCategryInterface
                                    .categryFragment_MainActivity_Alpha(alpha);
                        }
                    }
                    // Fires when the first visible row reaches exactly 7 with all ten read, so the
                    // ring is in view when the animation plays.
                    if (firstVisibleItem == 7 && countClick == 10
                            && !isShowAnimation) {// 仅仅执行一次
                        showAnimation();
                        isShowAnimation = true;
                    }
                    // The tutorial shows once per install, when the footer is below the list top
                    // and ends exactly at the screen height. The preference flag is saved before
                    // the popup can be dismissed, so it is not shown again even if the app closes
                    // now.
                    if (mFooterView.getTop() > 0 && mFooterView.getBottom() == BaseApplication.getScreenHeight(mContext)) {
                        if (!MyData.getOneScrollBottom(prefs_one_scrolldown)) {
                            mListRlayout.get(0).setVisibility(View.GONE);
                            mListRlayout.get(1).setVisibility(View.GONE);
                            mListRlayout.get(2).setVisibility(View.GONE);
                            mListRlayout.get(3).setVisibility(View.VISIBLE);
                            mpopupWindow.showAtLocation(mParentView, Gravity.CENTER, 0, 0);
                            MyData.setOneScrollBottom(prefs_one_scrolldown, true);
                            mpopTutorial.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (mpopupWindow.isShowing()) {
                                        mpopupWindow.dismiss();
                                    }
                                }
                            });
                        }

                    }


                }
            }

        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0, the header placeholder, is treated as the first article. Rows 1 to 10
                // open DetailActivity with a 0-based "position", and the footer row and anything
                // past it are ignored.
                if (position == 0)
                    position = 1;
                if (position >= 1 && position < 10 + 1) {
                    index = position;
                    HashMap<String, String> hashMap2 = new HashMap<String, String>();
                    if (listArticlesBeans != null && listArticlesBeans.size() > 0) {
                        userClickPosition = position;
                        hashMap2.put("标题", listArticlesBeans.get(position).slug);
                        MobclickAgent.onEvent(mContext,
                                BaseApplication.HomeFragment_Name, hashMap2);
                        TCAgent.onEvent(mContext,
                                BaseApplication.HomeFragment_Name, BaseApplication.HomeFragment_Name, hashMap2);
                        Intent intent = new Intent(mContext,
                                DetailActivity.class);
                        intent.putExtra("position", position - 1);
                        startActivityForResult(intent, 200);
                    }
                }
            }
        });

        // Snaps the header on release too, and only when the finger moved at least the touch slop
        // on both axes. Returning false lets the list still scroll and handle clicks.
        mListView.setOnTouchListener(new OnTouchListener() {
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
                        if (firstVisibleItem == 0 && firstItemHeigh != 0) {
                            if (Math.abs(event.getRawX() - downX) < mTouchSlop)
                                break;
                            else if (Math.abs(event.getRawY() - downY) < mTouchSlop)
                                break;
                            View view = mListView.getChildAt(0);
                            if (view != null) {
                                int bottom = view.getBottom();
                                if (bottom < firstItemHeigh * 2 / 3) {

                                    mListView.smoothScrollToPositionFromTop(1, radioButtonHeigh, 100);
                                    mCategryInterface.categryFragment_MainActivity_Up_Down(1.0f);
                                    mCategryInterface.categryFragment_MainActivity_Alpha(1);
                                } else {
                                    mListView.smoothScrollToPositionFromTop(0, 0, 100);
                                    mCategryInterface.categryFragment_MainActivity_Up_Down(0.0f);
                                    mCategryInterface.categryFragment_MainActivity_Alpha(0);
                                }
                            }
                        }
                        break;
                }
                return false;
            }
        });


    }

    private void setDataToListViewItem(Intent intent, ArticlesBean articlesBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("item", articlesBean);
        bundle.putBoolean("isHome", true);
        intent.putExtras(bundle);
        startActivityForResult(intent, 200);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 200, used for both list rows and dots, is handled.
        switch (requestCode) {
            case 200:
                homeActivityResult(data);
                break;
        }
    }

    private void homeActivityResult(Intent data) {
        // A result without an Intent changes nothing.
        if (data != null) {

            for (int i = 0; i < 10 && i + 1 < listArticlesBeans.size(); i++) {
                // Here an item can only go from unread to read. It stays read if it was read
                // before, even when its result extra is false. Extras are named "item0" to
                // "item9"; a journal of fewer than ten articles is read as far as it goes.
                if (data.getBooleanExtra("item" + i, false) || listArticlesBeans.get(i + 1).userIsClick) {
                    listArticlesBeans.get(i + 1).userIsClick = true;
                    MyData.setUserClick(preferences_userIsClick, listArticlesBeans.get(i + 1).id, true);
                } else {
                    listArticlesBeans.get(i + 1).userIsClick = false;
                    MyData.setUserClick(preferences_userIsClick, listArticlesBeans.get(i + 1).id, false);
                }
            }
            // Only read dots are recoloured here, since no item can turn back to unread in the
            // loop above.
            int count = 0;
            for (int i = 0; i < 10 && i + 1 < listArticlesBeans.size(); i++) {
                if (listArticlesBeans.get(i + 1).userIsClick) {
                    count++;
                    for (int j = 0; j < BaseApplication.category.length; j++) {
                        if (listArticlesBeans.get(i + 1).categories.get(0)
                                .equals(BaseApplication.category[j])) {
                            setItemTextViewColor(i, BaseApplication.mListDrawable.get(j));
                            break;
                        }
                    }
                }
            }
            countClick = count;
            BaseApplication.hmreadflg = countClick;
            // The completion record is written only while isShowAnimation is false, so a second
            // activity result after the animation does not save the day again.
            if (countClick == 10 && !isShowAnimation) {
                try {
                    // The existing record is looked up by DateUtils.getSystemCurrentTime(), while
                    // the saved day comes from the response date.
                    CalendarBean calendarBean = mDbManager.selector(CalendarBean.class).where("day", "=", DateUtils.getSystemCurrentTime()).findFirst();
                    if (calendarBean != null) {
                        // A "PM" date sets the evening flag and keeps the stored morning flag; any
                        // other date sets morning and keeps evening.
                        if (thisDay.contains("PM")) {
                            calendarBean.setDay(thisDay.substring(0, 10));
                            calendarBean.setMorning(calendarBean.isMorning());
                            calendarBean.setEvening(true);
                        } else {
                            calendarBean.setDay(thisDay.substring(0, 10));
                            calendarBean.setMorning(true);
                            calendarBean.setEvening(calendarBean.isEvening());
                        }
                    } else {
                        if (thisDay.contains("PM")) {
                            // A new record marks only the half of the day indicated by the date
                            // string.
                            calendarBean = new CalendarBean(thisDay.substring(0, 10), false, true);
                        } else {
                            calendarBean = new CalendarBean(thisDay.substring(0, 10), true, false);
                        }
                    }
                    mDbManager.saveOrUpdate(calendarBean);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                // The animation runs now only if the ring rows are in view; otherwise the scroll
                // listener starts it when row 7 becomes the first visible row.
                if (firstVisibleItemList >= 7) {
                    showAnimation();
                    isShowAnimation = true;
                }
            }

            tvNum.setText(new StringBuilder().append(count).append(" / 10")
                    .toString());
            adapter.setList(listArticlesBeans);
        }
    }

    // First stage: each dot moves outward from the ring centre by a third of the radius over 600
    // ms. Dot 0, for example, rises by (xy − 10) / 3 with no sideways move. The 1-to-1 scale
    // leaves its size unchanged. When it ends, message 1 with the dot index starts the pull
    // inward.
    private void showAnimation() {
        for (int i = 0; i < 10; i++) {
            final int j = i;
            taOut = new TranslateAnimation(0, (int) (xy
                    * Math.sin(Math.toRadians(i * 36)) / 3), 0,
                    -(int) (xy * Math.cos(Math.toRadians(i * 36)) - 10) / 3);

            ScaleAnimation sa = new ScaleAnimation(1.0f, 1.0f, 1.0f, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                    0.5f);

            set = new AnimationSet(true);
            set.addAnimation(sa);
            set.addAnimation(taOut);
            set.setDuration(600);
            set.setFillAfter(true);
            mListTvCircle.get(i).startAnimation(set);
            set.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Passing the index in arg1 tells case 1 which dot's second stage to run.
                    Message msg = new Message();
                    msg.arg1 = j;
                    msg.what = 1;
                    mHandler.sendMessageDelayed(msg, 0);
                }
            });
        }
    }


    // position is the 0-based dot index, which is also the value DetailActivity receives from a
    // list row; the article itself is read at position + 1 past the placeholder.
    private void setGotoCircleMenuLayoutIntent(int position) {
        index = position;
        HashMap<String, String> hashMap2 = new HashMap<String, String>();
        if (listArticlesBeans != null && listArticlesBeans.size() > 0) {
            userClickPosition = position;
            hashMap2.put("标题", listArticlesBeans.get(position + 1).slug);
            MobclickAgent.onEvent(mContext,
                    BaseApplication.HomeFragment_Name, hashMap2);
            TCAgent.onEvent(mContext,
                    BaseApplication.HomeFragment_Name, BaseApplication.HomeFragment_Name, hashMap2);
            Intent intent = new Intent(mContext, DetailActivity.class);
            intent.putExtra("position", position);
            startActivityForResult(intent, 200);
        }
    }

    // Called back by the adapter; shows the full-screen explanation popup over this fragment's
    // view.
    @Override
    public void mShowImgExplainVoid() {
        mPopImgExplain.showAtLocation(mParentView, Gravity.CENTER, 0, 0);
    }

    // Builds the calendar popup and takes today's year, day and month; everyClickCalendar then
    // fills the grid from these values.
    private void setPopView() {
        PopViewCalendar = LayoutInflater.from(mContext).inflate(R.layout.pop_done_calendar, null);
        mPopCalendar = new PopupWindow(PopViewCalendar, -1, -1);
        mPopCalendar.setBackgroundDrawable(new BitmapDrawable());
        mPopCalendar.setOutsideTouchable(false);
        mDbManager = x.getDb(BaseApplication.mDaoConfig);
        sd1 = new SimpleDateFormat("yyyy", Locale.getDefault());
        sd2 = new SimpleDateFormat("dd", Locale.getDefault());
        // 格式化年月
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        mGridView = (GridView) PopViewCalendar.findViewById(R.id.gv_pop_done_calendar);
        mAdapter = new CalendarAdapter(mListCalendar, mContext);
        mGridView.setAdapter(mAdapter);
        cal = Calendar.getInstance();// 获取当天的时间
        dayNumInMonth = getDayNumInMonth(cal);// 当前月的天数
        date = new Date();// 得到当前的系统时间
        nowMon = date.getMonth() + 1;// 得到当前系统时间的月
        yyyy = sd1.format(date);// 年
        dd = sd2.format(date);// 日
        everyClickCalendar();
    }

    // Example: on day 5 of a month after a 31-day month, the grid holds the label, days 05 to 01,
    // then the previous month's label and days 31 down to 9, which makes exactly 30 entries.
    private void everyClickCalendar() {
        mListCalendar.clear();
        setGvListData(dayNumInMonth,
                new StringBuilder()
                        .append(cal.get(Calendar.YEAR))
                        .append("-")
                        .append(getMonth(cal.get(Calendar.MONTH) + 1))
                        .toString(),
                getMonth(cal.get(Calendar.MONTH) + 1));
        try {
            // In January the previous month is December of last year, parsed with today's day
            // number; only its year, month and day count are used.
            if (nowMon == 1) {// 跨年的情况
                date = simpleDateFormat.parse(Integer.parseInt(yyyy) - 1
                        + "-12-" + dd);// 得到上一年的12月的dt
                cal.setTime(date);
                dayNumInMonth = getDayNumInMonth(cal);
                setGvListData2(dayNumInMonth, new StringBuilder().append(cal.get(Calendar.YEAR)).append("-").append(getMonth(cal.get(Calendar.MONTH) + 1)).toString(), getMonth(cal.get(Calendar.MONTH) + 1));
            } else if (!(nowMon - 1 < 1)) {// 未跨年的情况
                // Months below 10 need a leading zero to match the "yyyy-MM-dd" pattern.
                if (nowMon - 1 < 10) {// 未跨年 月号为 "01，02，03," 的时候
                    date = simpleDateFormat.parse(Integer.parseInt(yyyy) + "-"
                            + "0" + (nowMon - 1) + "-01");// 得到上一个月的dt
                    cal.setTime(date);
                    dayNumInMonth = getDayNumInMonth(cal);
                    setGvListData2(dayNumInMonth, new StringBuilder().append(cal.get(Calendar.YEAR)).append("-").append(getMonth(cal.get(Calendar.MONTH) + 1)).toString(), getMonth(cal.get(Calendar.MONTH) + 1));
                } else {// 未跨年 月号为 "10，11，12,"
                    date = simpleDateFormat.parse(Integer.parseInt(yyyy) + "-"
                            + (nowMon - 1) + "-01");// 得到上一个月的dt
                    cal.setTime(date);
                    dayNumInMonth = getDayNumInMonth(cal);
                    setGvListData2(dayNumInMonth, new StringBuilder().append(cal.get(Calendar.YEAR)).append("-").append(getMonth(cal.get(Calendar.MONTH) + 1)).toString(), getMonth(cal.get(Calendar.MONTH) + 1));
                }

            } else {
                return;
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Runs only after both months are built, so stored records land on existing grid entries.
        initPopDatas();
        initPopEvents();
    }

    private void initPopEvents() {
        PopViewCalendar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopCalendar.dismiss();
            }
        });

    }

    // Each stored record replaces the grid entry with the same day string. Matching is exact
    // string equality, so a record counts only when its day is in the same "yyyy-MM-dd" form. Any
    // database error is caught and printed, leaving the grid unmarked.
    private void initPopDatas() {
        try {
            List<CalendarBean> mListCalendar2 = new ArrayList<>();
            mListCalendar2 = mDbManager.selector(CalendarBean.class).orderBy("id", true).findAll();
            if (mListCalendar2 != null) {
                Log.i("123", mListCalendar2.get(0).getDay() + "," + mListCalendar2.get(0).isMorning() + "," + mListCalendar2.get(0).isEvening());
                for (int i = 0; i < mListCalendar2.size(); i++) {
                    for (int j = 0; j < mListCalendar.size(); j++) {
                        if (mListCalendar2.get(i).getDay().equals(mListCalendar.get(j).getDay())) {
                            mListCalendar.set(j, mListCalendar2.get(i));
                            break;
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int getDayNumInMonth(Calendar cal) {
        // getActualMaximum gives 28 to 31 for the month currently set in cal, leap years included.
        return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private void setGvListData(int dayNumInMonth, String YM, String M) {
        // Days after today are skipped; the label plus today back to day 1 fills the first part of
        // the grid, with no more than 30 entries.
        int aa = Integer.parseInt(dd);//当前天号
        // 先添加月份
        mListCalendar.add(new CalendarBean(M, false, false));
        // 再添加今天以前的日期
        for (int j = dayNumInMonth; j >= 1; j--) {
            if (!(j > aa)) {
                if (!(mListCalendar.size() >= 30)) {
                    if (j < 10) {
                        mListCalendar.add(new CalendarBean(new StringBuilder().append(YM).append("-0").append(String.valueOf(j)).toString(), false, false));
                    } else {
                        mListCalendar.add(new CalendarBean(new StringBuilder().append(YM).append("-").append(String.valueOf(j)).toString(), false, false));
                    }
                }
            }
        }
    }

    // Fills from the month's last day downward, stopping once the grid reaches 30 entries, so only
    // the days nearest the current month are shown.
    private void setGvListData2(int dayNumInMonth, String YM, String M) {
        // 先添加月份
        if (!(mListCalendar.size() >= 30))
            mListCalendar.add(new CalendarBean(M, false, false));
        // 再添加今天以前的日期
        for (int j = dayNumInMonth; j >= 1; j--) {
            if (!(mListCalendar.size() >= 30)) {
                if (j < 10) {
                    mListCalendar.add(new CalendarBean(new StringBuilder().append(YM).append("-0").append(String.valueOf(j)).toString(), false, false));
                } else {
                    mListCalendar.add(new CalendarBean(new StringBuilder().append(YM).append("-").append(String.valueOf(j)).toString(), false, false));
                }
            }
        }
    }

    // Pads to two digits: 3 gives "03" and 11 gives "11".
    private String getMonth(int month) {
        String mon = "";
        if (month < 10) {
            mon = "0" + month;
        } else {
            mon = month + "";
        }
        return mon;
    }

}
