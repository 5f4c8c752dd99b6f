/*
 * Shows one article in full from the ArticlesBean passed in the launching intent: a header with
 * title, author, time, tag and image, the body, attachments, related articles, comments, and like,
 * share and ad actions. When style is "0" the body is rendered as HTML in a WebView, and clicks on
 * its images open a gallery through an injected JavaScript bridge. Network results are parsed with
 * Gson into fields such as likebeam, mSharePoints and listMore. The like flow posts a like, then
 * re-fetches the like data, then sends message 3 to the handler, which updates the count and heart
 * and may play the flower animation and points toast. onCreate must call initViews before the
 * other init methods, because they all use the views it assigns.
 */
package com.minenex.minenex;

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
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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
import com.example.imggalerlydemo.GalleryActivity;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 详情列表
 */

@SuppressLint({"InflateParams", "ClickableViewAccessibility", "NewApi", "SetJavaScriptEnabled"})
public class ListActivity extends BaseActivity implements ListActivityMoreAdapter.ShowImgExplain {

    private TextView tvIncludeTopTitle, tvIncludeTopSource, tvIncludeTopPublishedAt,//
            tvIncludeButtomDisplayName, tvCommentNum, tvSource;
    private ImageView ivIncludeTopImg,ivPropagationImg;
    private ImageView ivImgAd;
    private ImageView ivLoading;
    private ImageView ivSharePengyouquan, ivShareWeibo, ivShareWeixin;
    private TextView tvNumber, tvTag;
    private NoScrollListView listViewContent;
    private NoScrollListView listViewMore;
    private LinearLayout llayoutIncludeTopParent;
    private ScrollView mScrollView;
    private RelativeLayout rlayoutBack;
    private RelativeLayout rlayoutloading;
    private WebView webView;
    // Last progress value reported by the WebView. It lets onProgressChanged spot a progress value
    // that repeats.
    private int oldProgress;
    // Most recent GET /likes result. Its likes string sets the count text and its liked string
    // ("true" or other) sets the heart's selected state.
    private Likebeam likebeam;
    // Related articles. The same list object is handed to adapterMore, so an item-click position
    // indexes straight into it.
    private List<ArticlesBean> listMore = new ArrayList<>();
    private TextView tvPropagationTv;
    private LinearLayout llayoutFlowerToLarge;
    private ImageView ivFlowerToLarge;
    private TextView tvJbNum;
    // Inflated once in initViews and reused by every points toast. tvJbNum lives inside it, not in
    // parentView.
    private View toastView;
    private NoScrollListView noScrollListViewAttach;
    private AttachAdapter mAttachAdapter;
    private List<AttachmentsBean> mListAttachmentsBeans = new ArrayList<>();
    // Needs initPops and then initEvents, both called in onCreate, before the share button works.
    private ShareByAll mShareByAll = new ShareByAll();
    // Scale and alpha parts of the like animation. They are rebuilt on each animated like.
    private Animation animation;
    private Animation animation1;
    // Response of the last like POST, so null until the user toggles the heart. While it is null,
    // no animation or points toast is shown.
    private SharePoints mSharePoints;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 3:// checkbox的点击监听
                    // Reached after each successful GET of like data. Both branches call
                    // CollectMagic.
                    if (BaseApplication.getUserLoginStatues(mContext)) {//已经登录
                        CollectMagic();
                    } else {
                        CollectMagic();
                    }
                    break;
                // Shows the points toast if any were earned, and in every case scrolls to the
                // comment header.
                case 4: {
                    // With no like response, or zero points, there is no toast; the code only
                    // scrolls and returns.
                    if (mSharePoints == null || mSharePoints.getPoints() == 0) {
                        mScrollView.post(new Runnable() {
                            @Override
                            public void run() {
                                // Posted so the heights are read after layout. The target is the
                                // top block, WebView and content list heights added together, plus
                                // the header's top offset.
                                mScrollView.smoothScrollTo(0, llayoutIncludeTopParent.getHeight() + webView.getHeight() + listViewContent.getHeight() + tvCommentNum.getTop());
                            }
                        });

                        return;
                    }
                    tvJbNum.setText("金币数量＋" + mSharePoints.getPoints());
                    Toast toast = new Toast(mContext);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.setView(toastView);
                    toast.show();
                    // The scroll starts 1000 ms after the toast appears.
                    mScrollView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mScrollView.smoothScrollTo(0, llayoutIncludeTopParent.getHeight() + webView.getHeight() + listViewContent.getHeight() + tvCommentNum.getTop());
                        }
                    }, 1000);
                    break;
                }
                case 5://显示听风
                    // Sent one second after initViews when the article is not in WebView style. It
                    // swaps the spinner for the content list.
                    listViewContent.setVisibility(View.VISIBLE);
                    rlayoutloading.setVisibility(View.GONE);
                    ivLoading.clearAnimation();
                    break;
                case 6:
                    // Sent 500 ms after the flower animation starts, matching its length, so the
                    // overlay is hidden once the animation ends.
                    llayoutFlowerToLarge.setVisibility(View.GONE);
                    ivFlowerToLarge.clearAnimation();
                    // A zero or missing points value ends here, after the overlay is hidden but
                    // before any toast.
                    if (mSharePoints == null || mSharePoints.getPoints() == 0) {
                        return;
                    }
                    tvJbNum.setText("金币数量＋" + mSharePoints.getPoints());
                    Toast toast = new Toast(mContext);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.setView(toastView);
                    toast.show();
                    break;
                case 8:// 更多
                    // Rebinds listMore so the adapter shows its current contents.
                    adapterMore.setList(listMore);
                    break;
                default:
                    break;
            }
        }
    };

    // Applies likebeam to the like count and the heart. The animation runs only once a like POST
    // has filled mSharePoints. Example: likes "0" and liked "false" gives a blank count and an
    // unselected heart; likes "12" and liked "true" shows "  12" and a selected heart.
    private void CollectMagic() {
        if (likebeam != null && likebeam.liked != null) {
            if (likebeam.likes.equals("0")) {
                tvCommentLikes.setText("");
            } else {
                tvCommentLikes.setText("  " + likebeam.likes);
            }
            if ("true".equals(likebeam.liked)) {
                checkBox.setSelected(true);
                MyData.TCAgentAndMobclickAgent(mContext, "收藏", "标题", articlesBean.slug);
                // On the initial load mSharePoints is still null, so an already-liked article
                // shows no animation.
                if (mSharePoints != null) {
                    llayoutFlowerToLarge.setVisibility(View.VISIBLE);
                    //创建放大动画对象
                    animation = new ScaleAnimation(1.0f, 3.0f, 1.0f, 3.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    animation1 = new AlphaAnimation(1, 0);
                    //创建动画集合
                    AnimationSet set = new AnimationSet(true);
                    set.addAnimation(animation);
                    set.addAnimation(animation1);
                    // A duration set on the AnimationSet applies to both children: the view scales
                    // from 1x to 3x about its centre while fading from opaque to clear over 500
                    // ms.
                    set.setDuration(500);
                    ivFlowerToLarge.startAnimation(set);
                    handler.sendEmptyMessageDelayed(6, 500);
                }

            } else {
                checkBox.setSelected(false);
            }
        }
    }

    // Reads mSharePoints.liked first, when present, and then leaves the like count text untouched.
    // It falls back to likebeam, as CollectMagic does, only when no like POST has happened yet.
    private void CollectMagicByNoLogin() {
        if (mSharePoints != null) {
            if (mSharePoints.liked) {
                checkBox.setSelected(true);
                MyData.TCAgentAndMobclickAgent(mContext, "收藏", "标题", articlesBean.slug);
                llayoutFlowerToLarge.setVisibility(View.VISIBLE);
                //创建放大动画对象
                animation = new ScaleAnimation(1.0f, 3.0f, 1.0f, 3.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                animation1 = new AlphaAnimation(1, 0);
                //创建动画集合
                AnimationSet set = new AnimationSet(true);
                set.addAnimation(animation);
                set.addAnimation(animation1);
                set.setDuration(500);
                ivFlowerToLarge.startAnimation(set);
                handler.sendEmptyMessageDelayed(6, 500);
            } else {
                checkBox.setSelected(false);
            }
        } else if (likebeam != null && likebeam.liked != null) {
            if (likebeam.likes.equals("0")) {
                tvCommentLikes.setText("");
            } else {
                tvCommentLikes.setText("  " + likebeam.likes);
            }
            if ("true".equals(likebeam.liked)) {
                checkBox.setSelected(true);
                MyData.TCAgentAndMobclickAgent(mContext, "收藏", "标题", articlesBean.slug);
                if (mSharePoints != null) {
                    llayoutFlowerToLarge.setVisibility(View.VISIBLE);
                    //创建放大动画对象
                    animation = new ScaleAnimation(1.0f, 3.0f, 1.0f, 3.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    animation1 = new AlphaAnimation(1, 0);
                    //创建动画集合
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

    // Precondition: the intent extras must hold a serializable ArticlesBean under "item", or the
    // reads below throw. isHome defaults to false.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These fields are set before super.onCreate, so the base class already sees the article
        // and list name when it runs.
        mArticleTypes = BaseApplication.ListName;
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        articlesBean = (ArticlesBean) bundle.getSerializable("item");
        isHome = bundle.getBoolean("isHome", false);
        BaseApplication.setTracker(articlesBean.slug);
        super.onCreate(savedInstanceState);
        mContext = this;
        ShareSDK.initSDK(mContext);
        parentView = LayoutInflater.from(mContext).inflate(R.layout.activity_list, null);
        setContentView(parentView);
        // Order matters: initViews assigns every view and adapter that the later calls touch.
        initViews();
        initEvents();
        initLikeDatas();
        initMoreDatas();
        initAttach();
        initDataToView();
        initCommentViews();
        initCommentPops();
        initCommentEvent();
        // initPops must come before initEvents wires tvShare to the same helper.
        mShareByAll.initPops(mContext);
        mShareByAll.initEvents(tvShare, mContext, parentView, articlesBean);
    }

    // Callback from ListActivityMoreAdapter, registered in initViews through
    // setShowImgExplain(this). It shows the image-explain popup centred over the page.
    @Override
    public void mShowImgExplainVoid() {
        mPopImgExplain.showAtLocation(parentView, Gravity.CENTER, 0, 0);
    }

    // Shows the attachment list only when the article has attachments. attachments must be
    // non-null, because size() is called on it.
    private void initAttach() {
        //获取附件
        mListAttachmentsBeans = articlesBean.attachments;
        if (mListAttachmentsBeans.size() > 0) {
            noScrollListViewAttach.setVisibility(View.VISIBLE);
        } else {
            noScrollListViewAttach.setVisibility(View.GONE);
        }
        // The adapter gets the article author along with the list; notifyDataSetChanged makes it
        // draw the current items.
        mAttachAdapter = new AttachAdapter(articlesBean.author, mListAttachmentsBeans, mContext);
        noScrollListViewAttach.setAdapter(mAttachAdapter);
        mAttachAdapter.notifyDataSetChanged();
    }

    // Comments are reloaded on every resume: on first start, right after onCreate, and again on
    // each return from another screen.
    @Override
    protected void onResume() {
        initCommentDatas();
        super.onResume();
    }

    // Logged-in users go through getLikesData, which sends the auth token. Others fetch likes by
    // device id.
    private void initLikeDatas() {
        if (BaseApplication.getUserLoginStatues(mContext)) {
            getLikesData();
        } else {
            // The "_" timestamp parameter makes each request URL different. device_id ties the
            // anonymous like state to this device.
            mOkHttpHelper.get(UrlUtils.all_url + articlesBean.id + "/likes?_=" + System.currentTimeMillis() + "&device_id=" + MyData.getDeviceId(deviceId), new BaseCallBack() {
                @Override
                public void onRequestBefore(Request request) {
                }
                @Override
                public void onSuccess(Response response, String data) {
                    // An empty body leaves likebeam unchanged and sends no handler message.
                    if (!TextUtils.isEmpty(data)) {
                        Gson gson = new Gson();
                        likebeam = gson.fromJson(data, Likebeam.class);
                        handler.sendEmptyMessage(3);
                    }
                }
                @Override
                public void onError(Response response, int code, Exception exception) {
                }
                @Override
                public void onFailure(Request response, IOException exception) {
                }
            });
        }
    }

    // Re-checks login and picks one of two GET /likes forms: device id in the query, or the token
    // header. Each success replaces likebeam and sends message 3, so CollectMagic runs on the UI
    // thread.
    private void getLikesData() {

        if (!BaseApplication.getUserLoginStatues(mContext)) {
            mOkHttpHelper.get(UrlUtils.all_url + articlesBean.id + "/likes?_=" + System.currentTimeMillis() + "&device_id=" + MyData.getDeviceId(deviceId), new BaseCallBack() {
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
                public void onError(Response response, int code, Exception exception) {
                }
                @Override
                public void onFailure(Request response, IOException exception) {
                }
            });

        } else {
            HashMap<String, String> mHashMap = new HashMap<String, String>();
            // The token is sent as "MINENEX-TOKEN " followed by the access token, in the
            // X-Authorization header.
            mHashMap.put("X-Authorization", "MINENEX-TOKEN " + BaseApplication.account.access_token);
            mOkHttpHelper.getAndHeader(UrlUtils.all_url + articlesBean.id + "/likes?_=" + System.currentTimeMillis(), mHashMap, new BaseCallBack() {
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
                public void onError(Response response, int code, Exception exception) {
                }
                @Override
                public void onFailure(Request response, IOException exception) {
                }
            });
        }
    }

    // Records one share event in both analytics SDKs, with the article title, the sharer's display
    // name and the platform name.
    public void mobclickToShare(String name, String displayName) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("标题", articlesBean.title);
        hashMap.put("用户名", displayName);
        hashMap.put("分享的平台", name);
        MobclickAgent.onEvent(mContext, "分享", hashMap);
        TCAgent.onEvent(mContext, "分享", "分享", hashMap);
    }

    // Request code 500 comes from the ad image's click when the user was logged out. resultCode is
    // not checked, only whether a login now exists, before opening the points page.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 500:
                if (BaseApplication.getUserLoginStatues(this)) {
                    MyData.TCAgentAndMobclickAgent(mContext, "金币商城图片转化", "标题", articlesBean.slug);
                    Intent intent = new Intent(mContext, MyIntegral.class);
                    startActivity(intent);
                }
                break;

            default:
                break;
        }
    }

    // Wires every interactive view. Needs initViews to have run first.
    @SuppressLint("ClickableViewAccessibility")
    private void initEvents() {
        mPullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                // Pull-down and pull-up both just reload comments. The spinner is closed by a
                // fixed 1200 ms timer, not by the request finishing.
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
                        // 千万别忘了告诉控件加载完毕了哦！
                        pullToRefreshLayout.loadmoreFinish(0);
                    }
                }.sendEmptyMessageDelayed(0, 1200);
            }
        });


        //广告图片，添加点击事件
        ivImgAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-in users go straight to the points page. Others log in first, and
                // onActivityResult continues the flow under request code 500.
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


        //查看评论，添加点击事件
        tvReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyData.TCAgentAndMobclickAgent(mContext, "评论", "标题", articlesBean.slug);
                // Toggles between jumping to the comments and returning. The first tap stores the
                // current scroll position in mReadY, and the second tap scrolls back to it.
                if (readflg == false) {
                    mReadY = mScrollView.getScrollY();
                    // Target is the top block, WebView and content list heights added together,
                    // plus the height of the comment-count row.
                    mScrollView.smoothScrollTo(0, llayoutIncludeTopParent.getHeight() + webView.getHeight() + listViewContent.getHeight() + parentView.findViewById(R.id.linea_count_height).getHeight());
                    readflg = true;
                } else {
                    mScrollView.smoothScrollTo(0, mReadY);
                    readflg = false;
                }
            }
        });

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Either branch posts a like, stores mSharePoints, and re-fetches like data, which
                // finally updates the heart through message 3.
                if (!BaseApplication.getUserLoginStatues(mContext)) {//没有登录
                    CollectLoveNoLogin();
                }
                // 登录
                else {
                    CollectLoveByLogin();
                }
            }
        });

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
                finish();
            }
        });


        //——————更多的数据
        listViewMore.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HashMap<String, String> hashMap2 = new HashMap<>();
                // position indexes listMore directly, because adapterMore was given this same
                // list.
                hashMap2.put("标题", listMore.get(position).slug);
                MobclickAgent.onEvent(mContext, "更多", hashMap2);
                TCAgent.onEvent(mContext, "更多", "更多", hashMap2);
                MobclickAgent.onEvent(mContext, "标题", hashMap2);
                TCAgent.onEvent(mContext, "标题", "标题", hashMap2);
                // Opening the chosen article is left to BaseApplication.
                BaseApplication.setListViewItemClick(listMore.get(position), mContext);
            }
        });
    }

    // POSTs to this article's likes endpoint with the token header. The response is parsed as
    // SharePoints, then getLikesData refreshes the displayed state.
    private void CollectLoveByLogin() {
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
                Logger.i("jktag===618===CollectLoveByLogin", "===checkbox====" + data);
                Gson gson = new Gson();
                // The response is parsed with no empty check. Any body Gson accepts becomes
                // mSharePoints, and getLikesData runs after each success.
                mSharePoints = gson.fromJson(data, SharePoints.class);
                getLikesData();
            }
            @Override
            public void onError(Response response, int code, Exception exception) {
            }
            @Override
            public void onFailure(Request response, IOException exception) {
            }
        });
    }

    // Anonymous version of the like POST: the device id goes in the JSON body instead of a token
    // header.
    private void CollectLoveNoLogin() {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("deviceId", MyData.getDeviceId(deviceId));
        mOkHttpHelper.postJson(UrlUtils.all_url + articlesBean.id + "/likes", hashMap, new BaseCallBack() {
            @Override
            public void onRequestBefore(Request request) {
            }
            @Override
            public void onSuccess(Response response, String data) {
                Logger.i("jktag===618===CollectLoveNoLogin", "=====checkbox====" + data);
                Gson gson = new Gson();
                mSharePoints = gson.fromJson(data, SharePoints.class);
                getLikesData();
            }
            @Override
            public void onError(Response response, int code, Exception exception) {
            }
            @Override
            public void onFailure(Request response, IOException exception) {
            }
        });
    }

    // Fetches related articles once, from onCreate. Results are appended to listMore and pushed to
    // adapterMore.
    private void initMoreDatas() {
        mOkHttpHelper.get(UrlUtils.all_url + articlesBean.id + "/related", new BaseCallBack() {
            @Override
            public void onRequestBefore(Request request) {

            }

            @Override
            public void onSuccess(Response response, String data) {
                // Bodies that are empty or lack the text "articles" are ignored, so listMore stays
                // empty.
                if (!TextUtils.isEmpty(data) && data.contains("articles")) {
                    Gson gson = new Gson();
                    HomeRc homeRc = gson.fromJson(data, HomeRc.class);
                    listMore.addAll(homeRc.articles);
                    adapterMore.setList(listMore);
                }
            }

            @Override
            public void onError(Response response, int code, Exception exception) {

            }

            @Override
            public void onFailure(Request response, IOException exception) {

            }
        });
    }

    // Fills the header and footer from articlesBean. Optional fields (author, credit, categories,
    // histogram, thumbnail) each hide or skip their view when missing.
    @SuppressLint("SimpleDateFormat")
    private void initDataToView() {
        tvIncludeTopTitle.setText(articlesBean.title);
        if (articlesBean.author != null && !TextJudgeUtils.isEmpty(articlesBean.author.display_name)) {
            tvIncludeTopSource.setText(articlesBean.author.display_name);
        }

        // The label shows credit, but a tap opens SourceActivity with the via field.
        if (articlesBean.credit!=null&&!TextJudgeUtils.isEmpty(articlesBean.credit)){//判断文章来源是否为空
            tvSource.setVisibility(View.VISIBLE);
            tvSource.setText("文章来源:"+articlesBean.credit);
            tvSource.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent =new Intent(mContext,SourceActivity.class);
                    intent.putExtra("articleSource",articlesBean.via);
                    startActivity(intent);
                }
            });
        }else {
            tvSource.setVisibility(View.GONE);
        }

        String date = articlesBean.published_at;
        // published_at is shown as relative time text through DateUtils.
        tvIncludeTopPublishedAt.setText(DateUtils.get_RelativeTimeSpanString(date));
        if (articlesBean.categories != null && articlesBean.categories.size() > 0) {
            // The number view shows only when opened from the home list. Tag and number come from
            // the first category.
            if (isHome) {
                tvNumber.setVisibility(View.VISIBLE);
            } else {
                tvNumber.setVisibility(View.GONE);
            }
            BaseApplication.setTagAndNum(null, tvNumber, tvTag, articlesBean.flag, articlesBean.categories.get(0), true, mContext);
        }
        if (articlesBean.histogram != null) {
            // Splits on commas and decodes the second piece into a bitmap. Example: "head,body"
            // passes "body". A value with no comma has no index 1 and throws.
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

        // The header image comes from the thumbnail when present. Otherwise it comes from the
        // first section's media image, and if neither exists the view keeps its current content.
        if (articlesBean.thumbnail != null && articlesBean.thumbnail.path != null) {
            Glide.with(mContext).load(articlesBean.thumbnail.path).placeholder(R.drawable.f_bg).error(R.drawable.f_bg).centerCrop().into(ivIncludeTopImg);
        } else {
            if (articlesBean.sections != null && articlesBean.sections.size() > 0) {
                if (articlesBean.sections.get(0).media != null && articlesBean.sections.get(0).media.image != null && articlesBean.sections.get(0).media.image.path != null) {
                    Glide.with(mContext).load(articlesBean.sections.get(0).media.image.path).placeholder(R.drawable.f_bg).error(R.drawable.f_bg).centerCrop().into(ivIncludeTopImg);
                }
            }
        }
    }

    // Looks up every view, picks the ad image and sets up the body: a WebView for style "0", or a
    // delayed reveal of the content list otherwise. It also creates the comment, newest and
    // related adapters over their current lists.
    @SuppressLint("SetJavaScriptEnabled")
    private void initViews() {
        mPullToRefreshLayout = (PullToRefreshLayout) parentView.findViewById(R.id.outer_refresh_view);
        // 点赞输出大图片
        llayoutFlowerToLarge = (LinearLayout) findViewById(R.id.llayout_include_flower_to_large);

        // The flower overlay sits outside the scroll content and is shown only while the like
        // animation plays.
        ivFlowerToLarge = (ImageView) findViewById(R.id.iv_include_flower_to_large);
        // 加载布局给View对象
        toastView = LayoutInflater.from(mContext).inflate(R.layout.toast_jb, null);
        // Found in toastView, so this text changes the toast content, not the page.
        tvJbNum = (TextView) toastView.findViewById(R.id.tv_toast_jb_num);
        tvNumber = (TextView) parentView.findViewById(R.id.tv_include_detail_top_num);
        tvTag = (TextView) parentView.findViewById(R.id.tv_include_detail_top_tag);
        listViewContent = (NoScrollListView) parentView.findViewById(R.id.listView_listactivity_content);
        //listView滚动缓存
        listViewContent.setScrollingCacheEnabled(false);
        listViewMore = (NoScrollListView) parentView.findViewById(R.id.listView_include_detail_more);
        listViewComment = (NoScrollListView) parentView.findViewById(R.id.listView_include_detail_discuss);
        listViewNewest = (NoScrollListView) findViewById(R.id.listView_newest_discuss);
        tiphot = findViewById(R.id.tip_hot_comment);
        newest_sofa = findViewById(R.id.include_newest_sofa);
        noScrollListViewAttach= (NoScrollListView) parentView.findViewById(R.id.nsl_include_detail_buttom2);
        tvSource= (TextView) parentView.findViewById(R.id.tv_include_detail_buttom2_source);
        // None of the embedded lists, or the WebView below, can take focus.
        listViewContent.setFocusable(false);
        listViewMore.setFocusable(false);
        listViewComment.setFocusable(false);
        listViewNewest.setFocusable(false);
        noScrollListViewAttach.setFocusable(false);
        mScrollView = (ScrollView) findViewById(R.id.scrollview_activity_list);
        llayoutIncludeTopParent = (LinearLayout) findViewById(R.id.llayout_include_detail_top_parent);
        rlayoutTabTop = (RelativeLayout) findViewById(R.id.rlayout_include_detail_top_tab);
        rlayoutloading = (RelativeLayout) findViewById(R.id.rlayout_pop_loading);
        ivLoading = (ImageView) findViewById(R.id.iv_pop_loading_img);
        // Posted so the spinner's rotation starts once the view is attached. It is cleared by
        // WebView progress or by message 5.
        ivLoading.post(new Runnable() {
            public void run() {
                ivLoading.startAnimation(AnimationHelper.getRotateAnimation());
            }
        });
        rlayoutBack = (RelativeLayout) findViewById(R.id.rlayout_include_detail_back);
        ivIncludeTopImg = (ImageView) findViewById(R.id.iv_include_detail_top_img);
        tvIncludeTopTitle = (TextView) findViewById(R.id.tv_include_detail_top_title);
        tvIncludeTopSource = (TextView) findViewById(R.id.tv_include_detail_top_source);
        tvIncludeTopPublishedAt = (TextView) findViewById(R.id.tv_include_detail_top_time);
        tvIncludeButtomDisplayName = (TextView) findViewById(R.id.tv_include_detail_buttom_displayname);
        ivPropagationImg = (ImageView) findViewById(R.id.tv_include_detail_top_img_propagation);
        tvPropagationTv = (TextView) findViewById(R.id.tv_include_detail_top_propagartion_tv);
        ivImgAd= (ImageView) findViewById(R.id.iv_include_detail_buttom2_ad);
        //广告切换
        if (System.currentTimeMillis()%2==0){
            // Even millisecond time picks ad1 and odd picks ad2, roughly a coin toss per visit.
            ivImgAd.setImageResource(R.drawable.ad1);
        }else {
            ivImgAd.setImageResource(R.drawable.ad2);
        }

        webView = (WebView) parentView.findViewById(R.id.wv_activity_list);
        webView.setFocusable(false);
        ivSharePengyouquan = (ImageView) parentView.findViewById(R.id.iv_include_detail_share_pengyouquan);
        ivShareWeibo = (ImageView) parentView.findViewById(R.id.iv_include_detail_share_weibo);
        ivShareWeixin = (ImageView) parentView.findViewById(R.id.iv_include_detail_share_weixin);
        //查看评论
        tvReview = (TextView) parentView.findViewById(R.id.tv_activity_list_review);
        tvShare = (TextView) findViewById(R.id.tv_activity_list_foot_share);
        checkBox = (CheckBox) findViewById(R.id.cb_activity_list_heart);
        etEdit = (TextView) findViewById(R.id.et_activity_list_foot_edit);
        tvCommentNum = (TextView) findViewById(R.id.tv_include_detail_comment_header);
        //评论个数
        tvCommentTabNum = (TextView) findViewById(R.id.tv_activity_list_comment_number);
        //喜欢个数
        tvCommentLikes = (TextView) findViewById(R.id.tv_activity_list_likes_number);

        // style must be non-null; "0" means the first section's caption holds HTML to render.
        if (articlesBean.style.equals("0")) {
            webView.setVisibility(View.VISIBLE);
            WebSettings webSettings = webView.getSettings();

            webSettings.setJavaScriptEnabled(true);

            webSettings.setJavaScriptCanOpenWindowsAutomatically(false);

            webSettings.setSupportMultipleWindows(false);

            webSettings.setSupportZoom(false);

            webSettings.setUseWideViewPort(true);

            webSettings.setLoadWithOverviewMode(true);

            // No caching: each load ignores cached resources.
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

            webSettings.setDefaultTextEncodingName("UTF-8");

            // Builds a page: a viewport meta tag, CSS that centres images and caps them at full
            // width, then the caption. The regex turns each "/upload/ckeditor…" path into the
            // fixed CDN prefix plus the captured part. Example: "/upload/ckeditor/a.png" becomes
            // the prefix followed by "ckeditor/a.png".
            webView.loadDataWithBaseURL(null, " <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0,minimum-scale=0.1, maximum-scale=1.0, user-scalable=yes\">"
                            + "<style>body{padding: .4375em;font-size: 1em;line-height: 1.7em;color: #2f2f2f}img,input[type=\"image\"]{display: block;margin: auto;max-width: 100% !important;height: auto !important}</style> "
                            + articlesBean.sections.get(0).caption.replaceAll("\\/upload\\/(ckeditor[^\"]+)",
                            "http://cdn.example/$1"), "text/html", "UTF-8",
                    null);
            // The name "imagelistner" must match window.imagelistner in the script that
            // addImageClickListner injects.
            webView.addJavascriptInterface(new JavascriptInterface(mContext), "imagelistner");
            webView.setVerticalScrollBarEnabled(false);
            webView.setHorizontalScrollBarEnabled(false);
            webView.setWebViewClient(new MyWebViewClient());
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    Log.i("123", "newProgress = " + newProgress);
                    // Hides the spinner once progress reaches 50, or when a nonzero value repeats.
                    // Examples: 30 then 30 hides it, 10 then 49 does not, and 50 always does.
                    if ((newProgress == oldProgress && newProgress != 0) || newProgress >= 50) {
                        rlayoutloading.setVisibility(View.GONE);
                        ivLoading.clearAnimation();
                    }
                    oldProgress = newProgress;
                }
            });

        } else {
            // The thread only schedules message 5 one second later. Because handler is bound to
            // the main looper, the reveal still runs on the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    handler.sendEmptyMessageDelayed(5, 1000);
                }
            }).start();
        }
        // 评论根据空数据传值
        mAdapterComment = new ListActivityCommentAdapter(listhotComment, mContext);
        // Comment adapters start on their current lists and show more once those lists are filled
        // elsewhere.
        listViewComment.setAdapter(mAdapterComment);
        listViewComment.setDividerHeight(0);

        mAdapterNewest = new ListActivityNewestAdapter(mListCommentsBeans, mContext);
        listViewNewest.setAdapter(mAdapterNewest);

        adapterMore = new ListActivityMoreAdapter(listMore, mContext);
        // Registers this activity so the related adapter can call mShowImgExplainVoid.
        adapterMore.setShowImgExplain(this);
        listViewMore.setAdapter(adapterMore);
    }

    // Runs JavaScript in the loaded page that makes every img, and every input of type image, call
    // openImage on the bridge with its src. It must run after the page finishes loading, so the
    // elements exist; onPageFinished calls it each time.
    private void addImageClickListner() {
        webView.loadUrl("javascript:(function(){"
                + "var objs = document.getElementsByTagName(\"img\"); "
                + "for(var i=0;i<objs.length;i++)  "
                + "{ "
                + " objs[i].onclick=function()  "
                + " { "
                + "  window.imagelistner.openImage(this.src);  "
                + "  } "
                + "  }" + "var objs = document.getElementsByTagName(\"input\"); "
                + "for(var i=0;i<objs.length;i++)  " + "{ "
                + " if (objs[i].type == 'image') " + "objs[i].onclick=function()  "
                + " { "
                + "  window.imagelistner.openImage(this.src);  "
                + "  } "
                + "  }" + "" + "})()");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // Keeps JavaScript on at the start and end of each page load. After each load it injects the
    // image-click script.
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Uses the default WebViewClient handling for link navigation.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageFinished(view, url);
            // html加载完成之后，添加监听图片的点击js函数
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

    /**
     * 注入js函数监听
     */
    public class JavascriptInterface {
        /**
         * Context passed in from initViews, the ListActivity itself, used to start the gallery.
         */
        private Context context;

        public JavascriptInterface(Context context) {
            this.context = context;
        }

        /**
         * The annotation exposes this method to page scripts. It opens GalleryActivity in "list"
         * style with the clicked image as both the path and the only entry of listpath.
         */
        @android.webkit.JavascriptInterface
        @SuppressWarnings("unused")
        public void openImage(String img) {
            Intent intent = new Intent(context, GalleryActivity.class);
            intent.putExtra("path", img);
            intent.putExtra("style", "list");
            ArrayList<String> listpath = new ArrayList<>();
            listpath.add(img);
            intent.putStringArrayListExtra("listpath", listpath);
            context.startActivity(intent);
        }
    }
}
