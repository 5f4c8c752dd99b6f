/*
 * Shows a test-style article passed in the launching Intent: its header, a list of sections whose
 * options the reader picks, attachments, related articles and comments, and it posts the picked
 * answers to get a result that is shown and can be shared. onCreate reads the article from the
 * extras, initView looks up views and builds the adapters, and later steps fill them and start the
 * likes, related-articles and comment requests. Option taps arrive through adapterInterface, which
 * stores each section's pick in hashMap and tallies count; adapterInterface2 submits once count
 * equals the number of section rows. Network replies are handed to handler, whose message codes
 * drive the result panel, the heart state and the flower animation.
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
import com.minenex.minenex.adpter.TextActivityAdapter;
import com.minenex.minenex.bean.ArticlesBean;
import com.minenex.minenex.bean.AttachmentsBean;
import com.minenex.minenex.bean.HomeRc;
import com.minenex.minenex.bean.Likebeam;
import com.minenex.minenex.bean.ResultBean;
import com.minenex.minenex.bean.SectionsBean;
import com.minenex.minenex.bean.SharePoints;
import com.minenex.minenex.http.BaseCallBack;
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
 * Acts as the click listener for the eight share icons registered in initView, and as
 * ShowImgExplain so the related-articles adapter can ask this screen to open its image-explain
 * popup.
 */
@SuppressLint({"InflateParams", "SimpleDateFormat", "ClickableViewAccessibility", "NewApi"})
public class TextActivity extends BaseActivity implements View.OnClickListener, ListActivityMoreAdapter.ShowImgExplain {
    private ScrollView scrollView;
    private NoScrollListView noScrollListView;
    private TextActivityAdapter adapter;
    private LinearLayout llayout;
    // Sections of the article, refilled in place by initDatas from articlesBean.sections. The
    // loops in the adapter callbacks and in submitFailed index it by the child position of
    // noScrollListView, and its options list by the child position of each section's grid, so row
    // i and option j must line up with the adapter's order.
    private List<SectionsBean> listHomeRcs = new ArrayList<SectionsBean>();
    private ImageView ivShareWeixin;
    private ImageView ivSharePengyouquan;
    private RelativeLayout rlayoutBack;
    private TextView tvDispalyName;
    private ListActivityMoreAdapter adapterMore;
    private TextView tvDescription;
    private TextView tvPublished_at;
    private NoScrollListView noScrollLvMore;
    // Related articles, appended by initMoreDatas and shown through adapterMore; the related-list
    // click handler reads it by the clicked position.
    private List<ArticlesBean> listMore = new ArrayList<>();
    private TextView tvTitle;
    private ImageView ivImg;
    // Inflated once in initView and reused as the body of every points toast; tvJbNum is looked up
    // inside it, so setting tvJbNum changes the toast text.
    private View toastView;
    private TextView tvNumber;
    private TextView tvTag;
    private ImageView ivResultImg;
    private TextView tvResultTilte;
    private TextView tvResultContext;
    private ImageView ivShareWeibo;
    private LinearLayout llayoutHead;
    private TextView tvIncludeTopSource;
    private TextView tvJbNum;
    private ImageView ivPropagationImg;
    private TextView tvPropagationTv;
    private NoScrollListView noScrollListViewAttach;
    private TextView tvSource;
    private ImageView ivImgAd;
    private AttachAdapter mAttachAdapter;
    // Replaced by articlesBean.attachments in initAttach; the empty list assigned here only lasts
    // until then.
    private List<AttachmentsBean> mListAttachmentsBeans = new ArrayList<>();
    private CheckBox checkBox;
    // Last like state parsed from the likes endpoint; null until a non-empty reply arrives, and
    // CollectMagic returns early while it or its liked field is null.
    private Likebeam likebeam;
    private TextView tvCommentLikes;
    private TextView tvCommentsHeaderNum;
    private RelativeLayout mRlayoutResultShare;
    private ImageView mIvResultShareWechatMoments;
    private ImageView mIvResultShareWechat;
    private ImageView mIvResultShareWeiBo;
    private ImageView mIvResultShareQQ;
    private ImageView mIvResultShareQQZone;
    // Set by message 0 only when the result carries an image; stays null otherwise, and the result
    // share methods then fall back to the article thumbnail.
    private String mResultImageUrl;
    // Result caption from message 0; only the WeChat share uses it, and it stays null when the
    // result has no caption.
    private String mResultContent;
    // Result title from message 0; null means no result yet, and the share methods then leave out
    // the result text or use the article title.
    private String mResultTitle;
    private LinearLayout llayoutFlowerToLarge;
    private ImageView ivFlowerToLarge;
    // Reply to a like post sent from this screen; null until the first such post succeeds. A
    // non-null value is what lets CollectMagic play the flower animation and lets messages 5 and 6
    // show the points toast.
    private SharePoints mSharePoints;
    private Animation animation, animation1;
    // Section index to picked option index. A later pick in the same section overwrites the
    // earlier one, so each section keeps at most one entry, which getData reads back when building
    // the submit body.
    private HashMap<Integer, Integer> hashMap = new HashMap<>();
    private ShareByAll mShareByAll = new ShareByAll();
    private RelativeLayout mRlayoutShare;
    // Running number of answered sections: a checked pick adds one and an unchecked one takes one
    // away. getData submits only when it equals the number of section rows, e.g. three sections
    // each with one pick gives 3 and the answers are sent.
    private int count;
    // Receives a toggle from TextActivityAdapter as section posi, option posj and bool; true
    // records the pick, clears the other options of that section and scrolls on, false lowers
    // count.
    private TextActivityAdapter.TextActivityAdapterInterface adapterInterface = new TextActivityAdapter.TextActivityAdapterInterface() {
        @Override
        public void TextAdapterInterface(final int posi, final int posj, final boolean bool) {
            // Posting to the list view runs the update on the main thread after the current event
            // handling has finished.
            noScrollListView.post(new Runnable() {
                @Override
                public void run() {
                    if (bool) {
                        hashMap.put(posi, posj);
                        // Walks the visible section rows but acts only on row posi, the section
                        // that was tapped.
                        for (int i = 0; i < noScrollListView.getChildCount(); i++) {
                            LinearLayout item = (LinearLayout) noScrollListView.getChildAt(i);
                            NoScrollGridView noScrollGridView = (NoScrollGridView) item.findViewById(R.id.gv_activity_text_item_tupian);
                            if (i == posi) {
                                for (int j = 0; j < noScrollGridView.getChildCount(); j++) {
                                    LinearLayout llLayout2 = (LinearLayout) noScrollGridView.getChildAt(j);
                                    CheckBox cb;
                                    // A media value that is null, empty or the text "null" marks a
                                    // text-only option, whose checkbox has a different id from an
                                    // image option's; the same test is repeated in getData and
                                    // submitFailed.
                                    if (listHomeRcs.get(posi).options.get(j).media == null ||
                                            "".equals(listHomeRcs.get(posi).options.get(j).media) ||
                                            "null".equals(listHomeRcs.get(posi).options.get(j).media)) {
                                        cb = (CheckBox) llLayout2.findViewById(R.id.cb_activity_text_item_wenzi_btn);
                                    } else {
                                        cb = (CheckBox) llLayout2.findViewById(R.id.cb_activity_text_item_tupian_item_btn);
                                    }
                                    // The tapped option adds one to count, at most once per call
                                    // since j is unique; every other option in the same section is
                                    // unchecked so a section holds a single pick.
                                    if (posj == j) {
                                        count++;
                                    } else {
                                        cb.setChecked(false);
                                    }
                                }
                            }
                        }
                        // If a later section row exists the view scrolls to its top, otherwise
                        // past the bottom of the last row. llayoutHead's height is added because
                        // getTop and getBottom are relative to the list, which sits below the
                        // header inside scrollView; e.g. a 600 px header and a next row at top 900
                        // scroll to 1500.
                        if (posi < noScrollListView.getChildCount() - 1) {
                            final View nextSection = noScrollListView.getChildAt(posi + 1);
                            // The scroll waits 500 ms after the pick is handled; nextSection is
                            // captured as final so the delayed Runnable can use it.
                            noScrollListView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    scrollView.smoothScrollTo(0, nextSection.getTop() + llayoutHead.getHeight());
                                }
                            }, 500);
                        } else {
                            final View nextSection = noScrollListView.getChildAt(posi);
                            noScrollListView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    scrollView.smoothScrollTo(0, nextSection.getBottom() + llayoutHead.getHeight());
                                }
                            }, 500);
                        }
                    } else {
                        // An unchecked option takes its section back out of the answered tally;
                        // hashMap keeps the old entry until a new pick overwrites it.
                        count--;
                    }
                }
            });
        }
    };
    // Submit trigger from TextActivityAdapter. It does nothing until every section row is
    // answered, then disables every option so the answers cannot change during the request, builds
    // the form from hashMap and posts it to the test endpoint.
    private TextActivityAdapter.TextActivityAdapterInterface2 adapterInterface2 = new TextActivityAdapter.TextActivityAdapterInterface2() {
        @Override
        public void getData() {
            noScrollListView.post(new Runnable() {
                @Override
                public void run() {
                    // Example: with four section rows, count 4 submits, while count 3 returns
                    // without sending anything.
                    if (count == noScrollListView.getChildCount()) {
                        HashMap<String, Object> mHashMap = new HashMap<>();
                        for (int i = 0; i < noScrollListView.getChildCount(); i++) {
                            LinearLayout item = (LinearLayout) noScrollListView.getChildAt(i);
                            NoScrollGridView noScrollGridView = (NoScrollGridView) item.findViewById(R.id.gv_activity_text_item_tupian);

                            for (int j = 0; j < noScrollGridView.getChildCount(); j++) {
                                LinearLayout llLayout2 = (LinearLayout) noScrollGridView.getChildAt(j);
                                CheckBox cb;
                                if (listHomeRcs.get(i).options.get(j).media == null ||
                                        "".equals(listHomeRcs.get(i).options.get(j).media) ||
                                        "null".equals(listHomeRcs.get(i).options.get(j).media)) {
                                    cb = (CheckBox) llLayout2.findViewById(R.id.cb_activity_text_item_wenzi_btn);
                                } else {
                                    cb = (CheckBox) llLayout2.findViewById(R.id.cb_activity_text_item_tupian_item_btn);
                                }

                                // Both the checkbox and its container are disabled; submitFailed
                                // reverses exactly these two calls.
                                cb.setEnabled(false);
                                llLayout2.setEnabled(false);
                            }

                            // Each answer becomes a key "ij[i][0]" with the picked option index as
                            // a string, e.g. section 2 with option 1 gives "ij[2][0]" = "1".
                            int index = hashMap.get(i);
                            mHashMap.put("ij[" + i + "][0]", "" + index);
                        }


                        // The endpoint is built from the first section's id, so all answers of the
                        // article go in one request; null is passed in the headers slot.
                        mOkHttpHelper.postJsonAndHeaderTest(UrlUtils.all_url2 + "test/" + listHomeRcs.get(0).id, mHashMap, null, new BaseCallBack() {

                            @Override
                            public void onRequestBefore(Request request) {

                            }

                            @Override
                            public void onSuccess(Response response, String data) {
                                Log.i("1234", "onSuccess = " + data);
                                // A non-empty body goes to handler as message 0 with the JSON in
                                // obj; an empty body leaves the options disabled and shows no
                                // result.
                                if (!TextUtils.isEmpty(data)) {
                                    Message msg = new Message();
                                    msg.obj = data;
                                    msg.what = 0;
                                    handler.sendMessage(msg);
                                }
                            }

                            @Override
                            public void onError(Response response, int code,
                                                Exception e) {
                                Log.i("1234", "onError = " + code);
                                // On an HTTP error or a transport failure the options are enabled
                                // again, so another toggle that reaches adapterInterface2 can
                                // submit once more.
                                submitFailed();
                            }

                            @Override
                            public void onFailure(Request response, IOException exception) {
                                Log.i("1234", "onFailure = " + exception.getMessage());
                                submitFailed();
                            }
                        });
                    }
                }
            });
        }
    };

    /**
     * The answers were not sent: every option is enabled again, so changing an answer sends them
     * once more.
     */
    private void submitFailed() {
        // The toast text reads "submit failed".
        Toast.makeText(mContext, "提交失败", Toast.LENGTH_SHORT).show();
        for (int i = 0; i < noScrollListView.getChildCount(); i++) {
            NoScrollGridView noScrollGridView = (NoScrollGridView) noScrollListView.getChildAt(i).findViewById(R.id.gv_activity_text_item_tupian);
            for (int j = 0; j < noScrollGridView.getChildCount(); j++) {
                View llLayout2 = noScrollGridView.getChildAt(j);
                llLayout2.setEnabled(true);
                // Chooses the checkbox id with the same media test used when the answers were
                // recorded.
                if (listHomeRcs.get(i).options.get(j).media == null ||
                        "".equals(listHomeRcs.get(i).options.get(j).media) ||
                        "null".equals(listHomeRcs.get(i).options.get(j).media)) {
                    llLayout2.findViewById(R.id.cb_activity_text_item_wenzi_btn).setEnabled(true);
                } else {
                    llLayout2.findViewById(R.id.cb_activity_text_item_tupian_item_btn).setEnabled(true);
                }
            }
        }
    }

    // Created on the main thread, so its messages run there. Message 0 shows the test result, 3
    // refreshes the like state, 5 shows the points toast and then scrolls to the comments, and 6
    // ends the flower animation.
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
                    // Gson maps the reply onto ResultBean; the nested result fields are read below
                    // without a check on result itself.
                    ResultBean resultBean = gson.fromJson(data, ResultBean.class);

                    // The footer and the result share row are made visible before any field check,
                    // so they appear even when the result carries no image, caption or title.
                    llayout.setVisibility(View.VISIBLE);
                    mRlayoutResultShare.setVisibility(View.VISIBLE);
                    // Each of image, caption and title is shown only when present and not the text
                    // "null", and is also kept in a field for the result share methods.
                    if (resultBean != null && resultBean.result.media != null
                            && !resultBean.result.media.equals("")
                            && !resultBean.result.media.equals("null")) {
                        // Glide shows f_bg while loading and if the image fails.
                        Glide.with(TextActivity.this)
                                .load(resultBean.result.media.image.path)
                                .placeholder(R.drawable.f_bg)
                                .error(R.drawable.f_bg)
                                .into(ivResultImg);
                        ivResultImg.setVisibility(View.VISIBLE);
                        mResultImageUrl = resultBean.result.media.image.path;
                    }

                    if (resultBean != null && resultBean.result.caption != null
                            && !resultBean.result.caption.equals("")
                            && !resultBean.result.caption.equals("null")) {
                        tvResultContext.setText("" + resultBean.result.caption);
                        tvResultContext.setVisibility(View.VISIBLE);
                        mResultContent = resultBean.result.caption;
                    }

                    if (resultBean != null && resultBean.result.title != null
                            && !resultBean.result.title.equals("")
                            && !resultBean.result.title.equals("null")) {
                        tvResultTilte.setText("" + resultBean.result.title);
                        tvResultTilte.setVisibility(View.VISIBLE);
                        mResultTitle = resultBean.result.title;
                    }
                    break;
                case 3:
                    //重新初始化收藏是否显示的状态
                    if (BaseApplication.getUserLoginStatues(mContext)) {
                        CollectMagic();
                    } else {
                        CollectMagic();
                    }
                    break;
                case 5:
                    // A points toast is shown only for a non-zero award; the scroll then waits
                    // 1000 ms, while a zero or missing award scrolls at once.
                    if (mSharePoints != null && mSharePoints.getPoints() != 0) {
                        tvJbNum.setText("金币数量＋" + mSharePoints.getPoints());
                        Toast toast = new Toast(TextActivity.this);
                        toast.setDuration(Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.setView(toastView);
                        toast.show();
                        scrollView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (llayout.getVisibility() == View.VISIBLE) {
                                    // Target is the comment header: footer height when the footer
                                    // is visible, plus the header's top, the back bar, the article
                                    // header and the section list. E.g. 400 + 50 + 120 + 600 +
                                    // 2000 = 3170 px.
                                    scrollView.smoothScrollTo(0, llayout.getHeight() + tvCommentsHeaderNum.getTop()
                                            + rlayoutBack.getHeight()
                                            + llayoutHead.getHeight()
                                            + noScrollListView.getHeight());
                                } else {
                                    // Same target without the footer height, since a hidden footer
                                    // adds no space above the comments.
                                    scrollView.smoothScrollTo(0, tvCommentsHeaderNum.getTop()
                                            + rlayoutBack.getHeight()
                                            + llayoutHead.getHeight() + noScrollListView.getHeight());
                                }
                            }
                        }, 1000);
                    } else {
                        scrollView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (llayout.getVisibility() == View.VISIBLE) {
                                    scrollView.smoothScrollTo(0, llayout.getHeight() + tvCommentsHeaderNum.getTop()
                                            + rlayoutBack.getHeight()
                                            + llayoutHead.getHeight()
                                            + noScrollListView.getHeight());
                                } else {
                                    scrollView.smoothScrollTo(0, tvCommentsHeaderNum.getTop()
                                            + rlayoutBack.getHeight()
                                            + llayoutHead.getHeight() + noScrollListView.getHeight());
                                }
                            }
                        });
                    }
                    break;
                case 6:
                    // Sent 500 ms after the flower animation starts, matching its duration, so the
                    // overlay is hidden as the animation ends; the points toast follows if the
                    // award is non-zero.
                    llayoutFlowerToLarge.setVisibility(View.GONE);
                    ivFlowerToLarge.clearAnimation();
                    if (mSharePoints != null && mSharePoints.getPoints() != 0) {
                        tvJbNum.setText("金币数量＋" + mSharePoints.getPoints());
                        Toast toast = new Toast(TextActivity.this);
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

    // Applies likebeam to the like label and heart. A count of "0" blanks the label, any other
    // count is shown with two leading spaces. When liked, the heart is selected and a like event
    // is logged; the flower animation plays only if mSharePoints is set, which happens after a
    // like posted from this screen, so opening an already-liked article does not animate.
    private void CollectMagic() {
        if (likebeam == null || likebeam.liked == null) {
            return;
        }
        if (likebeam.likes.equals("0")) {
            tvCommentLikes.setText("");
        } else {
            tvCommentLikes.setText("  " + likebeam.likes);
        }
        if ("true".equals(likebeam.liked)) {
            // setSelected changes only the drawn state; it does not fire the checkbox's
            // OnCheckedChangeListener, so refreshing the heart does not send another like request.
            checkBox.setSelected(true);
            MyData.TCAgentAndMobclickAgent(mContext, "收藏", "标题", articlesBean.slug);
            if (mSharePoints != null) {
                llayoutFlowerToLarge.setVisibility(View.VISIBLE);
                // The flower scales from 1x to 3x about its own centre while fading from opaque to
                // clear, both over 500 ms.
                animation = new ScaleAnimation(1.0f, 3.0f, 1.0f, 3.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                animation1 = new AlphaAnimation(1.0f, 0.0f);
                AnimationSet animation2 = new AnimationSet(true);//实例化AnimationSet对象，true代表使用AnimationSet定义的interpolator，false为使用默认的
                animation2.addAnimation(animation);
                animation2.addAnimation(animation1);
                animation2.setDuration(500);
                ivFlowerToLarge.startAnimation(animation2);
                // Message 6 is queued for the end of the 500 ms animation to hide the overlay.
                handler.sendEmptyMessageDelayed(6, 500);
            }
        } else {
            checkBox.setSelected(false);
        }
    }

    // Like-state refresh that prefers mSharePoints.liked when a like reply exists and falls back
    // to the same likebeam logic as CollectMagic when it does not.
    private void CollectMagicByNoLogin() {
        /**
         * 没有登录的收藏
         */
        if (mSharePoints != null) {
            if (mSharePoints.liked) {
                checkBox.setSelected(true);
                MyData.TCAgentAndMobclickAgent(mContext, "收藏", "标题", articlesBean.slug);
                llayoutFlowerToLarge.setVisibility(View.VISIBLE);
                animation = new ScaleAnimation(1.0f, 3.0f, 1.0f, 3.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                animation1 = new AlphaAnimation(1.0f, 0.0f);
                AnimationSet animation2 = new AnimationSet(true);//实例化AnimationSet对象，true代表使用AnimationSet定义的interpolator，false为使用默认的
                animation2.addAnimation(animation);
                animation2.addAnimation(animation1);
                animation2.setDuration(500);
                ivFlowerToLarge.startAnimation(animation2);
                handler.sendEmptyMessageDelayed(6, 500);
            } else {
                checkBox.setSelected(false);
            }
        } else {
            /**
             * 根据likes判断是否收藏了
             */
            if (likebeam == null || likebeam.liked == null) {
                return;
            }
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
                    animation = new ScaleAnimation(1.0f, 3.0f, 1.0f, 3.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    animation1 = new AlphaAnimation(1.0f, 0.0f);
                    AnimationSet animation2 = new AnimationSet(true);//实例化AnimationSet对象，true代表使用AnimationSet定义的interpolator，false为使用默认的
                    animation2.addAnimation(animation);
                    animation2.addAnimation(animation1);
                    animation2.setDuration(500);
                    ivFlowerToLarge.startAnimation(animation2);
                    handler.sendEmptyMessageDelayed(6, 500);
                }
            } else {
                checkBox.setSelected(false);
            }
        }
    }

    // The article and isHome come from the extras before super.onCreate; the bundle must carry a
    // serializable ArticlesBean under "item", since its slug is used at once. initView has to run
    // before the later steps because they use the views it looks up and the adapters it creates.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mArticleTypes = BaseApplication.ListName;
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        articlesBean = (ArticlesBean) bundle.getSerializable("item");
        isHome = bundle.getBoolean("isHome", false);
        BaseApplication.setTracker(articlesBean.slug);
        super.onCreate(savedInstanceState);
        mContext = this;
        // ShareSDK is set up here, before any share button can be tapped.
        ShareSDK.initSDK(this);
        parentView = LayoutInflater.from(this).inflate(
                R.layout.activity_text, null);
        setContentView(parentView);
        initView();
        initEvents();
        initLikeDatas();
        initDataToView();
        initDatas();
        initMoreDatas();
        initAttach();
        initCommentViews();
        initCommentPops();
        initCommentEvent();
        // The share popup is prepared and then bound to tvShare with the article, so tapping share
        // opens it over parentView.
        mShareByAll.initPops(this);
        mShareByAll.initEvents(tvShare, this, parentView, articlesBean);

    }

    // Called by adapterMore, registered in initView, to show the image-explain popup centred over
    // the whole screen.
    @Override
    public void mShowImgExplainVoid() {
        mPopImgExplain.showAtLocation(parentView, Gravity.CENTER, 0, 0);
    }

    // Uses the article's own attachment list and hides the attachment list view when it is empty;
    // the adapter is created with the author and then given the same list again.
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


    // A logged-in user goes through getLikesData's token branch; otherwise the likes are read by
    // device id, the same request as getLikesData's non-login branch.
    private void initLikeDatas() {
        if (BaseApplication.getUserLoginStatues(mContext)) {
            getLikesData();
        } else {
            // The "_" parameter carries the current time in ms, giving every request a distinct
            // URL.
            mOkHttpHelper.get(UrlUtils.all_url + articlesBean.id + "/likes?_=" + System.currentTimeMillis() + "&device_id=" + MyData.getDeviceId(deviceId), new BaseCallBack() {

                        @Override
                        public void onRequestBefore(Request request) {

                        }

                        @Override
                        public void onSuccess(Response response, String data) {
                            // An empty or failed reply leaves likebeam as it was and sends no
                            // message 3.
                            if (!TextUtils.isEmpty(data)) {
                                Gson gson = new Gson();
                                likebeam = gson.fromJson(data, Likebeam.class);
                                handler.sendEmptyMessage(3);
                            }
                        }

                        @Override
                        public void onError(Response response, int code,
                                            Exception e) {

                        }

                        @Override
                        public void onFailure(Request response, IOException exception) {

                        }
                    });
        }
    }

    // Reads the like count and state for this article and, on a non-empty reply, stores it in
    // likebeam and sends message 3 so CollectMagic redraws the heart. Logged-out users are
    // identified by device id; logged-in users send the account token in the X-Authorization
    // header instead, with no device id.
    private void getLikesData() {
        if (!BaseApplication.getUserLoginStatues(mContext)) {
            mOkHttpHelper.get(UrlUtils.all_url + articlesBean.id + "/likes?_=" + System.currentTimeMillis() + "&device_id=" + MyData.getDeviceId(deviceId),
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
                        public void onError(Response response, int code,
                                            Exception e) {

                        }

                        @Override
                        public void onFailure(Request response, IOException exception) {

                        }
                    });
        } else {
            HashMap<String, String> mHashMap = new HashMap<String, String>();
            // Header value is the scheme word MINENEX-TOKEN, a space, then the account's access
            // token.
            mHashMap.put("X-Authorization", "MINENEX-TOKEN " + BaseApplication.account.access_token);
            mOkHttpHelper.getAndHeader(UrlUtils.all_url + articlesBean.id + "/likes?_=" + System.currentTimeMillis(),
                    mHashMap, new BaseCallBack() {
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
                        public void onError(Response response, int code,
                                            Exception e) {

                        }

                        @Override
                        public void onFailure(Request response, IOException exception) {

                        }
                    });
        }
    }

    // Sends one share event to both Umeng and TalkingData with the article title, the user name
    // and the platform name; the result share callbacks pass "没有登录" (not logged in) as the name
    // for guests.
    public void mobclickToShare(String name, String displayName) {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("标题", articlesBean.title);
        hashMap.put("用户名", displayName);
        hashMap.put("分享的平台", name);
        MobclickAgent.onEvent(this, "分享", hashMap);
        TCAgent.onEvent(this, "分享", "分享", hashMap);
    }

    // Request 500 is the login screen opened from the ad image; the result code is not checked,
    // only whether the user is now logged in, and only then does the points mall open.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 500:
                if (BaseApplication.getUserLoginStatues(this)) {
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
        //下拉刷新的监听
        mPullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                // 下拉刷新操作
                freshFlg = true;
                initCommentDatas();
                // A Handler created here on the main thread, used only to delay refreshFinish.
                new Handler() {

                    @Override
                    public void handleMessage(Message msg) {
                        // 告诉控件刷新完毕
                        pullToRefreshLayout.refreshFinish(0);
                    }
                }.sendEmptyMessageDelayed(0, 1200);
            }

            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                // 加载操作
                freshFlg = true;
                initCommentDatas();
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // 告诉控件加载完毕
                        pullToRefreshLayout.loadmoreFinish(0);
                    }
                }.sendEmptyMessageDelayed(0, 1200);
            }
        });

        // Logged-in users go straight to the points mall; guests are sent to login with request
        // code 500, handled in onActivityResult.
        ivImgAd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (BaseApplication.getUserLoginStatues(TextActivity.this)) {
                    MyData.TCAgentAndMobclickAgent(TextActivity.this, "金币商城图片转化", "标题", articlesBean.slug);
                    Intent intent = new Intent(TextActivity.this, MyIntegral.class);
                    startActivity(intent);

                } else {
                    Intent intent = new Intent(TextActivity.this, LoginActivity.class);
                    startActivityForResult(intent, 500);
                }
            }
        });
        // Toggles between the reading position and the comments: the first tap saves the current
        // scroll and jumps to the comments, the next returns to the saved position. readflg
        // records which way the next tap goes.
        tvReview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MyData.TCAgentAndMobclickAgent(TextActivity.this, "评论", "标题", articlesBean.slug);
                if (!readflg) {
                    mReadY = scrollView.getScrollY();
                    // The comments start below the header, sections, description, footer and the
                    // count row, so their heights are summed; a hidden view adds no height.
                    scrollView.smoothScrollTo(
                            0,
                            llayoutHead.getHeight()
                                    + noScrollListView.getHeight()
                                    + tvDescription.getHeight()
                                    + llayout.getHeight()
                                    + parentView.findViewById(R.id.linea_count_height).getHeight());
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

        // Any change of the heart, on or off, posts to the likes endpoint; login status decides
        // which post. The reply then refreshes likebeam through getLikesData, message 3 and
        // CollectMagic.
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

        // Logs the clicked related article's slug to both analytics under two event names, then
        // lets BaseApplication open it.
        noScrollLvMore.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("标题", listMore.get(position).slug);
                MobclickAgent.onEvent(TextActivity.this, "更多", hashMap);
                TCAgent.onEvent(TextActivity.this, "更多", "更多", hashMap);
                MobclickAgent.onEvent(TextActivity.this, "标题", hashMap);
                TCAgent.onEvent(TextActivity.this, "标题", "标题", hashMap);
                BaseApplication.setListViewItemClick(listMore.get(position), TextActivity.this);
            }
        });
    }

    /**
     * 点击收藏按钮的监听
     */
    private void CollectLoveByLogin() {
        // The token header matches the one in getLikesData; an empty key and value make up the
        // JSON body.
        HashMap<String, String> mHashMapHeader = new HashMap<String, String>();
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
                // The reply is kept in mSharePoints before likes are fetched again, so
                // CollectMagic sees it and plays the flower animation; errors and failures are
                // ignored and the heart keeps its toggled state.
                mSharePoints = gson.fromJson(data, SharePoints.class);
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

    /**
     * 没有登录时 点击收藏按钮的监听
     */
    private void CollectLoveNoLogin() {
        // Guests are identified by the device id in the JSON body rather than by a header.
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
                        // As in CollectLoveByLogin, storing the reply first lets the following
                        // refresh animate.
                        mSharePoints = gson.fromJson(data, SharePoints.class);
                        getLikesData();
                    }

                    @Override
                    public void onError(Response response, int code, Exception e) {

                    }

                    @Override
                    public void onFailure(Request response, IOException exception) {

                    }
                }
        );
    }


    // Fills the article header and footer from articlesBean; each optional field hides or skips
    // its view when absent.
    private void initDataToView() {
        if (articlesBean.author != null) {
            tvDispalyName.setText("编辑：" + articlesBean.author.display_name);
        }
        // The top source label needs an author whose trimmed display name is not empty, while the
        // footer name above only needs an author.
        if (articlesBean.author != null && !articlesBean.author.display_name.trim().equals("")) {
            tvIncludeTopSource.setText(articlesBean.author.display_name);
        }

        // The source line is shown only for a non-blank credit; tapping it opens SourceActivity
        // with articlesBean.via, not the credit text.
        if (articlesBean.credit != null && !articlesBean.credit.trim().equals("")) {
            tvSource.setVisibility(View.VISIBLE);
            tvSource.setText("文章来源:" + articlesBean.credit);
            tvSource.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(TextActivity.this, SourceActivity.class);
                    intent.putExtra("articleSource", articlesBean.via);
                    TextActivity.this.startActivity(intent);
                }
            });
        } else {
            tvSource.setVisibility(View.GONE);
        }

        if (articlesBean.categories != null && articlesBean.categories.size() > 0) {
            // The number label is shown only when the article was opened from the home list; tag
            // and number come from the first category.
            if (isHome) {
                tvNumber.setVisibility(View.VISIBLE);
            } else {
                tvNumber.setVisibility(View.GONE);
            }
            BaseApplication.setTagAndNum(null, tvNumber, tvTag, articlesBean.flag,
                    articlesBean.categories.get(0), true, this);
        }

        String date = articlesBean.published_at;
        tvPublished_at.setText(DateUtils.get_RelativeTimeSpanString(date));

        // The histogram must hold at least one comma; the second comma-separated piece becomes the
        // bitmap, e.g. "a,b" passes "b".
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

        tvDescription.setText(articlesBean.description);
        tvTitle.setText(articlesBean.title);
        // Glide shows f_bg while loading and on failure, and crops the thumbnail to fill ivImg.
        Glide.with(this).load(articlesBean.thumbnail.path).placeholder(R.drawable.f_bg).error(R.drawable.f_bg).centerCrop().into(ivImg);


    }

    // Comments are reloaded every time the screen resumes, including the first start.
    @Override
    protected void onResume() {
        initCommentDatas();
        super.onResume();
        Map<String, String> fangpageInfo = new HashMap<String, String>();
        fangpageInfo.put("PN", "TextActivity");
        if (articlesBean.title != null)
            fangpageInfo.put("CT", articlesBean.title);
        // Page record for LorvatecMonitor: page name, the title when present, start time nowtime, and
        // end time now in ms.
        fangpageInfo.put("PST", nowtime);
        // Page end time is taken as the current time in ms.
        fangpageInfo.put("PET", System.currentTimeMillis() + "");
        LorvatecMonitorAgent.getInstance().pageInfo(this, fangpageInfo);

    }

    // Clears and refills the existing list instead of replacing it, so the adapter and the
    // callbacks that index listHomeRcs keep seeing the same object.
    private void initDatas() {
        listHomeRcs.clear();
        listHomeRcs.addAll(articlesBean.sections);
        adapter.setList(listHomeRcs);
    }

    // Fetches related articles once per screen; a reply without "articles" in it returns without
    // touching the adapter, and an empty reply still calls setList with the current list.
    private void initMoreDatas() {
        mOkHttpHelper.get(UrlUtils.all_url + articlesBean.id
                + "/related", new BaseCallBack() {
            @Override
            public void onRequestBefore(Request request) {

            }

            @Override
            public void onSuccess(Response response, String data) {
                if (!TextUtils.isEmpty(data)) {
                    if (!data.contains("articles"))
                        return;
                    Gson gson = new Gson();
                    HomeRc homeRc = gson.fromJson(data, HomeRc.class);
                    // New articles are appended to listMore, so the adapter shows the server order
                    // after anything already held.
                    listMore.addAll(homeRc.articles);

                }
                adapterMore.setList(listMore);
            }

            @Override
            public void onError(Response response, int code,
                                Exception e) {

            }

            @Override
            public void onFailure(Request response, IOException exception) {

            }
        });
    }

    // Looks up every view, sets up the ad image and share icons, and creates the four list
    // adapters; later init steps rely on all of these being set.
    private void initView() {
        mPullToRefreshLayout = (PullToRefreshLayout) parentView.findViewById(R.id.outer_refresh_view);
        llayoutFlowerToLarge = (LinearLayout) findViewById(R.id.llayout_include_flower_to_large);

        ivFlowerToLarge = (ImageView) findViewById(R.id.iv_include_flower_to_large);
        // Inflated with no parent because it becomes a toast body, not part of this layout.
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
        // The ad image is picked by the parity of the current time in ms: e.g. ...124 is even and
        // shows ad1, ...125 shows ad2.
        long adNum = System.currentTimeMillis();
        if (adNum % 2 == 0) {
            ivImgAd.setImageResource(R.drawable.ad1);
        } else {
            ivImgAd.setImageResource(R.drawable.ad2);
        }
        // Keeping the embedded lists unfocusable stops a list taking focus and making scrollView
        // jump to it.
        noScrollListViewAttach.setFocusable(false);
        noScrollListView.setFocusable(false);
        listViewComment.setFocusable(false);
        listViewNewest.setFocusable(false);
        noScrollLvMore.setFocusable(false);
        scrollView = (ScrollView) findViewById(R.id.sv_acrivity_text);
        scrollView.smoothScrollTo(0, 0);
        tvPublished_at = (TextView) findViewById(R.id.tv_include_detail_top_time);
        tvTitle = (TextView) findViewById(R.id.tv_include_detail_top_title);
        tvDescription = (TextView) findViewById(R.id.tv_activity_text_description);
        ivImg = (ImageView) findViewById(R.id.iv_include_detail_top_img);

        ivResultImg = (ImageView) findViewById(R.id.iv_activity_text_result_img);
        tvResultTilte = (TextView) findViewById(R.id.tv_activity_text_result_title);
        tvResultContext = (TextView) findViewById(R.id.tv_activity_text_result_context);

        llayout = (LinearLayout) findViewById(R.id.llayout_activity_text_footer);
        rlayoutBack = (RelativeLayout) findViewById(R.id.rlayout_include_detail_back);
        rlayoutTabTop = (RelativeLayout) findViewById(R.id.rlayout_include_detail_top_tab);
        llayoutHead = (LinearLayout) findViewById(R.id.llayout_include_detail_top_parent);
        tvReview = (TextView) findViewById(R.id.tv_activity_list_review);

        tvDispalyName = (TextView) findViewById(R.id.tv_include_detail_buttom_displayname);

        ivPropagationImg = (ImageView) findViewById(R.id.tv_include_detail_top_img_propagation);
        tvPropagationTv = (TextView) findViewById(R.id.tv_include_detail_top_propagartion_tv);

        mRlayoutShare = (RelativeLayout) findViewById(R.id.rlayout_include_detail_share);
        // The article share row starts hidden, though its three icons are still wired to onClick.
        mRlayoutShare.setVisibility(View.GONE);
        ivSharePengyouquan = (ImageView) findViewById(R.id.iv_include_detail_share_pengyouquan);
        ivSharePengyouquan.setOnClickListener(this);
        ivShareWeibo = (ImageView) findViewById(R.id.iv_include_detail_share_weibo);
        ivShareWeibo.setOnClickListener(this);
        ivShareWeixin = (ImageView) findViewById(R.id.iv_include_detail_share_weixin);
        ivShareWeixin.setOnClickListener(this);

        tvCommentTabNum = (TextView) findViewById(R.id.tv_activity_list_comment_number);
        tvCommentsHeaderNum = (TextView) findViewById(R.id.tv_include_detail_comment_header);
        tvCommentLikes = (TextView) findViewById(R.id.tv_activity_list_likes_number);
        tvIncludeTopSource = (TextView) findViewById(R.id.tv_include_detail_top_source);

        tvShare = (TextView) findViewById(R.id.tv_activity_list_foot_share);
        etEdit = (TextView) findViewById(R.id.et_activity_list_foot_edit);

        checkBox = (CheckBox) findViewById(R.id.cb_activity_list_heart);

        mRlayoutResultShare = (RelativeLayout) findViewById(R.id.rlayout_activity_text_result_share);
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

        // The section adapter gets both callback objects, so option toggles and the submit trigger
        // come back to this activity.
        adapter = new TextActivityAdapter(listHomeRcs, this, adapterInterface, adapterInterface2);
        noScrollListView.setAdapter(adapter);

        mAdapterComment = new ListActivityCommentAdapter(listhotComment, this);
        listViewComment.setAdapter(mAdapterComment);

        mAdapterNewest = new ListActivityNewestAdapter(mListCommentsBeans, mContext);
        listViewNewest.setAdapter(mAdapterNewest);

        adapterMore = new ListActivityMoreAdapter(listMore, this);
        // Lets the related-articles adapter call mShowImgExplainVoid.
        adapterMore.setShowImgExplain(this);
        noScrollLvMore.setAdapter(adapterMore);

    }

    // Routes the five result share icons to the shareResult methods and the three article share
    // icons to BaseApplication's share helpers; other ids are ignored.
    @Override
    public void onClick(View v) {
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

    // Weibo takes one text field, so the article title, the result title when present and the
    // short link are joined into it. GIF images are left out; with no result image the thumbnail
    // is used unless it is a GIF.
    private void shareResultWeiBo() {
        OnekeyShare oks = new OnekeyShare();
        oks.setPlatform(SinaWeibo.NAME);
        String url = articlesBean.short_url;
        if (mResultTitle != null) {
            oks.setText(articlesBean.title + "我的测试结果：[" + mResultTitle + "] " + url + " (来源:@示例网)");
        } else {
            oks.setText(articlesBean.title + " " + url + " (来源:@示例网)");
        }

        if (mResultImageUrl != null) {
            if (!mResultImageUrl.contains(".gif")) {
                oks.setImageUrl("" + mResultImageUrl);
            }
        } else {
            if (!articlesBean.thumbnail.path.contains(".gif")) {
                oks.setImageUrl(articlesBean.thumbnail.path);
            }
        }

        // setSilent(false) makes ShareSDK show its edit page before sending.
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
                // A completed share grants gold and is logged; a user with an account and uid is
                // logged by display name, others with an empty name and "没有登录".
                BaseApplication.shareGetGold(TextActivity.this, articlesBean);
                if (BaseApplication.account != null && BaseApplication.account.uid != null) {
                    TalkingData.setTalkingShare(TextActivity.this, "Share", "分享",
                            BaseApplication.account.display_name, articlesBean.id, articlesBean.title, "微博");
                    mobclickToShare("微博", BaseApplication.account.display_name);
                } else {
                    TalkingData.setTalkingShare(TextActivity.this, "Share", "分享",
                            "", articlesBean.id, articlesBean.title, "微博");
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

    // WeChat gets the result title and caption only when present, the result image or thumbnail
    // unless it is a GIF, and the article's short link.
    private void shareResultWeChat() {
        OnekeyShare oks = new OnekeyShare();
        oks.setPlatform(Wechat.NAME);

        if (mResultTitle != null) {
            oks.setTitle("" + mResultTitle);
        }
        if (mResultContent != null) {
            oks.setText("" + mResultContent);
        }
        if (mResultImageUrl != null) {
            if (!mResultImageUrl.contains(".gif")) {
                oks.setImageUrl("" + mResultImageUrl);
            }
        } else {
            if (!articlesBean.thumbnail.path.contains(".gif")) {
                oks.setImageUrl(articlesBean.thumbnail.path);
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
                BaseApplication.shareGetGold(TextActivity.this, articlesBean);
                if (BaseApplication.account != null && BaseApplication.account.uid != null) {
                    TalkingData.setTalkingShare(TextActivity.this, "Share", "分享",
                            BaseApplication.account.display_name, articlesBean.id, articlesBean.title, "微信");
                    mobclickToShare("微信", BaseApplication.account.display_name);
                } else {
                    TalkingData.setTalkingShare(TextActivity.this, "Share", "分享",
                            "", articlesBean.id, articlesBean.title, "微信");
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


    // Moments shows just a title, so the result title is used when present and the article title
    // otherwise.
    private void shareResultWeChatMoment() {
        OnekeyShare oks = new OnekeyShare();
        oks.setPlatform(WechatMoments.NAME);

        if (mResultTitle != null) {
            oks.setTitle(mResultTitle);
        } else {
            oks.setTitle(articlesBean.title);
        }

        if (mResultImageUrl != null) {
            if (!mResultImageUrl.contains(".gif")) {
                oks.setImageUrl("" + mResultImageUrl);
            }
        } else {
            if (!articlesBean.thumbnail.path.contains(".gif")) {
                oks.setImageUrl(articlesBean.thumbnail.path);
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
                BaseApplication.shareGetGold(TextActivity.this, articlesBean);
                if (BaseApplication.account != null && BaseApplication.account.uid != null) {
                    TalkingData.setTalkingShare(TextActivity.this, "Share", "分享",
                            BaseApplication.account.display_name, articlesBean.id, articlesBean.title, "朋友圈");
                    mobclickToShare("朋友圈", BaseApplication.account.display_name);
                } else {
                    TalkingData.setTalkingShare(TextActivity.this, "Share", "分享",
                            "", articlesBean.id, articlesBean.title, "朋友圈");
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

    // QQ uses the article title with the result title as text, and links both the title and the
    // site; the site name comes from a library's app_name string.
    private void shareResultQQ() {
        OnekeyShare oks = new OnekeyShare();
        oks.setPlatform(QQ.NAME);

        oks.setTitle(articlesBean.title);
        if (mResultTitle != null) {
            oks.setText("我的测试结果：" + mResultTitle);
        }
        if (mResultImageUrl != null) {
            if (!mResultImageUrl.contains(".gif")) {
                oks.setImageUrl("" + mResultImageUrl);
            }
        } else {
            if (!articlesBean.thumbnail.path.contains(".gif")) {
                oks.setImageUrl(articlesBean.thumbnail.path);
            }
        }

        oks.setTitleUrl(articlesBean.short_url);
        oks.setSilent(false);
        oks.setSite(getString(com.cjj.R.string.app_name));
        oks.setSiteUrl("http://www.news-site.example");
        oks.setCallback(new PlatformActionListener() {

            @Override
            public void onError(Platform arg0, int arg1, Throwable arg2) {
                Log.i("123", "onError = " + arg2.getMessage());
            }

            @Override
            public void onComplete(Platform arg0, int arg1,
                                   HashMap<String, Object> arg2) {
                Log.i("123", "onComplete = " + arg1);
                BaseApplication.shareGetGold(TextActivity.this, articlesBean);
                if (BaseApplication.account != null && BaseApplication.account.uid != null) {
                    TalkingData.setTalkingShare(TextActivity.this, "Share", "分享",
                            BaseApplication.account.display_name, articlesBean.id, articlesBean.title, "QQ");
                    mobclickToShare("QQ", BaseApplication.account.display_name);
                } else {
                    TalkingData.setTalkingShare(TextActivity.this, "Share", "分享",
                            "", articlesBean.id, articlesBean.title, "QQ");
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

    // QZone gets the same fields as the QQ share.
    private void shareResultQQZone() {
        OnekeyShare oks = new OnekeyShare();
        oks.setPlatform(QZone.NAME);
        oks.setTitle(articlesBean.title);
        if (mResultTitle != null) {
            oks.setText("我的测试结果：" + mResultTitle);
        }

        if (mResultImageUrl != null) {
            if (!mResultImageUrl.contains(".gif")) {
                oks.setImageUrl("" + mResultImageUrl);
            }
        } else {
            if (!articlesBean.thumbnail.path.contains(".gif")) {
                oks.setImageUrl(articlesBean.thumbnail.path);
            }
        }

        oks.setTitleUrl(articlesBean.short_url);
        oks.setSilent(false);
        oks.setSite(getString(com.cjj.R.string.app_name));
        oks.setSiteUrl("http://www.news-site.example");
        oks.setCallback(new PlatformActionListener() {

            @Override
            public void onError(Platform arg0, int arg1, Throwable arg2) {
                Log.i("123", "onError = " + arg2.getMessage());
            }

            @Override
            public void onComplete(Platform arg0, int arg1,
                                   HashMap<String, Object> arg2) {
                Log.i("123", "onComplete = " + arg1);
                BaseApplication.shareGetGold(TextActivity.this, articlesBean);
                if (BaseApplication.account != null && BaseApplication.account.uid != null) {
                    TalkingData.setTalkingShare(TextActivity.this, "Share", "分享",
                            BaseApplication.account.display_name, articlesBean.id, articlesBean.title, "QZone");
                    mobclickToShare("QZone", BaseApplication.account.display_name);
                } else {
                    TalkingData.setTalkingShare(TextActivity.this, "Share", "分享",
                            "", articlesBean.id, articlesBean.title, "QZone");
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

    // The article share icons delegate to BaseApplication with the whole article.
    private void shareWeiBo() {
        BaseApplication.shareByWeibo(this, articlesBean);
    }

    private void shareWeChat() {
        BaseApplication.shareByWeixin(this, articlesBean);
    }

    private void shareWeChatMoment() {
        BaseApplication.shareByPengyouquan(this, articlesBean);
    }

    // Only defers to the base class; nothing set up here is torn down.
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
