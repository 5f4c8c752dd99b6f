/*
 * Base activity for article screens that adds a swipe-back container, page-view and analytics
 * tracking, a top bar that slides away on vertical finger drags, and the shared comment section.
 * Subclasses assign mContext, parentView, articlesBean and the comment views, then call
 * initCommentViews, initCommentPops and initCommentEvent in that order. Taps open a bottom pop for
 * a new comment or a reply. Sending posts to the article's comments endpoint, with a token header
 * when logged in or a stored device id otherwise, and on success reloads the newest list through
 * initCommentDatas, which in turn loads the hot list through initHotComment. The hot-list request
 * posts message 2 to mHandler on every outcome to update section visibility, and a successful send
 * also posts message 0 for the coin toast.
 */
package com.minenex.minenex;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvatec.monitor.LorvatecMonitorAgent;
import com.google.gson.Gson;
import com.minenex.app.R;
import com.minenex.minenex.adpter.ListActivityCommentAdapter;
import com.minenex.minenex.adpter.ListActivityMoreAdapter;
import com.minenex.minenex.adpter.ListActivityNewestAdapter;
import com.minenex.minenex.bean.ArticlesBean;
import com.minenex.minenex.bean.CommentsBean;
import com.minenex.minenex.bean.CommentsResultBean;
import com.minenex.minenex.bean.SharePoints;
import com.minenex.minenex.http.BaseCallBack;
import com.minenex.minenex.http.OkHttpHelper;
import com.minenex.minenex.pullrefresh.PullToRefreshLayout;
import com.minenex.minenex.swipebacke.SwipeBackLayout;
import com.minenex.minenex.utils.Logger;
import com.minenex.minenex.utils.MyData;
import com.minenex.minenex.utils.TalkingData;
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
 * Implements AnimatorListener so the top-bar slide animations can report their end and clear
 * mIsAnim. InflateParams is suppressed because every inflate here passes a null parent, as pops
 * and toasts have none.
 */
@SuppressLint("InflateParams")
public class BaseActivity extends FragmentActivity implements AnimatorListener {
    /**
     * Preferences file named deviceId, from which MyData.getDeviceId reads the id sent with
     * comments posted without login. It is opened as the last step of onCreate, so it is still
     * null during the earlier steps there.
     */
    protected SharedPreferences deviceId;
    protected NoScrollListView listViewComment;
    protected NoScrollListView listViewNewest;
    protected ScrollView mReadScrollView;
    /**
     * Not assigned in this class, so a subclass must set it before the comment methods run.
     * Inflation, toasts, dialogs and the keyboard service all use it.
     */
    protected Context mContext;
    protected PullToRefreshLayout mPullToRefreshLayout;
    protected CheckBox checkBox;
    /**
     * Supplies the article id for every comment URL, and the comments count string that message 2
     * uses for the tab badge.
     */
    protected ArticlesBean articlesBean;
    protected OkHttpHelper mOkHttpHelper;
    protected ListActivityCommentAdapter mAdapterComment;
    protected ListActivityNewestAdapter mAdapterNewest;
    protected ListActivityMoreAdapter adapterMore;
    protected TextView etEdit;
    protected TextView tvCommentTabNum;
    protected TextView tvCommentLikes;
    protected TextView tvShare;
    protected TextView tvReview;
    protected String mArticleTypes;
    protected PopupWindow mPopImgExplain;
    protected View mViewPopImgExplain;
    /**
     * Anchor used to show the write pop at the bottom of the screen, and the view searched for
     * loadstate_tv when a page comes back empty.
     */
    protected View parentView;
    protected View tiphot;
    protected View newest_sofa;
    protected RelativeLayout rlayoutBack;
    protected RelativeLayout rlayoutTabTop;
    /**
     * Stamped in onCreate, and finish subtracts it from mTrackEndTime to get mTrackDifferenceTime.
     */
    protected long mTrackStartTime;
    protected long mTrackEndTime;
    protected long mTrackDifferenceTime;
    protected boolean isHome;
    protected boolean readflg = false;
    protected int mReadY = 0;
    /**
     * Paging switch for initCommentDatas: together with countPageNumber it decides whether the
     * next request appends the following page or reloads page 1.
     */
    protected boolean freshFlg = true;
    /**
     * Page number of the next newest-comments request. It starts at 1 and advances after each
     * non-empty page fetched while freshFlg is true.
     */
    protected int countPageNumber = 1;
    // 底部评论弹出的pop
    private PopupWindow mPopWindowWriteComment;
    private EditText etWriteComment;
    private TextView tvSendComment;
    private InputMethodManager imm;
    private View toastView;
    private TextView tvJbNum;
    private SharePoints mSharePoints;
    /**
     * Newest comments from every loaded page. The send check counts the user's own entries here,
     * and replies and deletes index into it by position.
     */
    protected List<CommentsBean> mListCommentsBeans = new ArrayList<CommentsBean>();
    /**
     * Most popular comments. initHotComment clears and refills this list on every comment reload.
     */
    protected List<CommentsBean> listhotComment = new ArrayList<CommentsBean>();
    private View popWriteComment;
    /**
     * -1 means a new top-level comment. Any other value is the tapped row in the list named by
     * isFromWhichList, and that row's comment becomes the reply target.
     */
    private int mPosition = -1;
    /**
     * Static, so one value is shared by every instance of this class and its subclasses. The list
     * tapped last, in any of them, decides which list replyCommnetByOther reads.
     */
    protected static String isFromWhichList = "hot";//标记评论列表的类型
    /**
     * Created without an explicit Looper, so messages run on the thread that constructed the
     * activity. Message 0 shows the coin reward toast, 1 pushes both lists into the adapters, and
     * 2 sets the visibility of the comment sections.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The toast shows only when the post earned a nonzero point count. Only then
                    // is the shared last-comment time stamped, so the 30-second send interval
                    // counts from the last rewarded comment.
                    if (mSharePoints != null && mSharePoints.getPoints() != 0) {
                        MyData.TCAgentAndMobclickAgent(mContext, "评论", "标题", articlesBean.slug);
                        tvJbNum.setText("金币数量＋" + mSharePoints.getPoints());
                        Toast toast = new Toast(mContext);
                        toast.setDuration(Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.setView(toastView);
                        toast.show();
                        BaseApplication.mLastCurrentTimeMillis = System.currentTimeMillis();
                    }
                    break;
                case 1:
                    mAdapterComment.setList(listhotComment);
                    mAdapterNewest.setList(mListCommentsBeans);
                    break;
                case 2:
                    // With at least one newest comment, the badge and the hot header and list show
                    // as the data allows and the sofa placeholder hides. With none, all of them
                    // hide and only newest_sofa shows.
                    if (mListCommentsBeans != null && mListCommentsBeans.size() > 0) {
                        // comments is a count held as a string, so "0" hides the badge even if
                        // comments have been loaded into the list.
                        if (articlesBean.comments.equals("0")) {
                            tvCommentTabNum.setVisibility(View.GONE);
                        } else {
                            tvCommentTabNum.setText("" + articlesBean.comments);
                            tvCommentTabNum.setVisibility(View.VISIBLE);
                        }
                        if (listhotComment != null && listhotComment.size() > 0) {
                            tiphot.setVisibility(View.VISIBLE);
                            listViewComment.setVisibility(View.VISIBLE);
                        } else {
                            tiphot.setVisibility(View.GONE);
                            listViewComment.setVisibility(View.GONE);
                        }
                        listViewNewest.setVisibility(View.VISIBLE);
                        newest_sofa.setVisibility(View.GONE);
                    } else {
                        tvCommentTabNum.setVisibility(View.GONE);
                        tiphot.setVisibility(View.GONE);
                        listViewComment.setVisibility(View.GONE);
                        listViewNewest.setVisibility(View.GONE);
                        newest_sofa.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }

        ;
    };
    String nowtime;
    // ----------------------------动画相关----设置置顶---------------------------------------

    private boolean mIsTitleHide = false;
    private boolean mIsAnim = false;
    private float lastX = 0;
    private float lastY = 0;
    /**
     * Every registered listener sees each touch before the normal dispatch. initListener registers
     * the only entry added in this class.
     */
    private ArrayList<MyOnTouchListener> onTouchListeners = new ArrayList<MyOnTouchListener>(
            10);
    private MyOnTouchListener myOnTouchListener;
    private boolean isDown = false;
    private boolean isUp = false;

    public SwipeBackLayout swipeBackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.activity_ani_enter, 0);
        // The window background becomes a fully transparent color and the decor view loses its
        // background, so the window paints no backdrop of its own behind the swipe-back layout.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().getDecorView().setBackgroundDrawable(null);
        swipeBackLayout = (SwipeBackLayout) LayoutInflater.from(this).inflate(R.layout.base, null);
        // Attaching moves the activity's content under the swipe-back layout. setSwipeBackEnable
        // later toggles the gesture on this same instance.
        swipeBackLayout.attachToActivity(this);
        // Start of the visit length that finish reports back to the caller.
        mTrackStartTime = System.currentTimeMillis();

        // 设置置顶相关的listener
        initListener();
        // The page label passed here must match the one passed to onPageEnd in onDestroy for the
        // two calls to pair up.
        TCAgent.onPageStart(this, mArticleTypes);
        nowtime = System.currentTimeMillis() + "";
        // The helper is fetched before initYMZZ, which sends its page-view request through it.
        mOkHttpHelper = OkHttpHelper.getInstance();
        // 上报页面浏览
        initYMZZ();
        initPopExplain();
        deviceId = getSharedPreferences("deviceId", Context.MODE_PRIVATE);
    }


    // ----------------------- 评论公用的方法---------------------------------------------
    // ------------------全部文章都有的评论-----------------------------------------------
    protected void initCommentViews() {
        // Builds the custom coin toast view that message 0 shows, so this must run before any
        // successful send reaches that message.
        toastView = LayoutInflater.from(mContext).inflate(R.layout.toast_jb, null);
        tvJbNum = (TextView) toastView.findViewById(R.id.tv_toast_jb_num);
    }

    protected void initCommentPops() {
        // The pop is full-screen and focusable (last constructor argument) so its EditText can
        // take keyboard input. The transparent BitmapDrawable background, together with outside
        // touch, lets taps outside the content dismiss it.
        popWriteComment = LayoutInflater.from(mContext).inflate(R.layout.pop_comment_detail_write_comment, null);
        etWriteComment = (EditText) popWriteComment.findViewById(R.id.et_pop_comment_detail_write_comment);
        tvSendComment = (TextView) popWriteComment.findViewById(R.id.tv_pop_comment_detail_write_comment_send);
        // 底部写评论弹出的pop
        mPopWindowWriteComment = new PopupWindow(popWriteComment, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        mPopWindowWriteComment.setBackgroundDrawable(new BitmapDrawable());
        mPopWindowWriteComment.setOutsideTouchable(true);
        mPopWindowWriteComment.setTouchable(true);
        // Each call replaces the soft input mode, so the resize mode set next is the one in
        // effect, and the window resizes to keep the pop above the keyboard.
        mPopWindowWriteComment.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        mPopWindowWriteComment.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Needs initCommentPops first for popWriteComment, etWriteComment and tvSendComment. It also
     * needs the subclass-assigned etEdit, parentView, listViewComment and listViewNewest, or
     * wiring the listeners throws NullPointerException.
     */
    protected void initCommentEvent() {
        // popWriteComment fills the screen, so a tap on its empty area reaches this listener and
        // closes the pop without sending anything.
        popWriteComment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPopWindowWriteComment.isShowing()) {
                    mPopWindowWriteComment.dismiss();
                }

            }
        });

        etEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the reply target so the send button posts a new top-level comment instead
                // of a reply to an earlier tapped row.
                mPosition = -1;
                etWriteComment.setHint("优质评论将展示给大家");
                mPopWindowWriteComment.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
                // A zero delay still defers the toggle until this click returns, after the pop is
                // shown. toggleSoftInput flips the keyboard state, so a hidden keyboard opens.
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        if (imm == null) {
                            imm = (InputMethodManager) mContext.getSystemService(INPUT_METHOD_SERVICE);
                        }
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }, 0);
            }
        });
        tvSendComment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The checks run in order: fewer than 3 characters, then less than 10 * 1000 * 3 =
                // 30000 ms since the last rewarded comment, then the per-user limit. For example,
                // a send 12 s after a rewarded comment gets the interval toast.
                if (etWriteComment.getText().toString().length() < 3) {
                    Toast.makeText(mContext, "文字限制3个文字", Toast.LENGTH_SHORT).show();
                } else if (System.currentTimeMillis() - BaseApplication.mLastCurrentTimeMillis < 10 * 1000 * 3) {
                    Toast.makeText(mContext, "评论的事件间隔太短", Toast.LENGTH_SHORT).show();
                } else {
                    // Counts only the loaded newest comments whose uid matches the account's. With
                    // 3 matches, count > 2 blocks a fourth, and comments on pages not yet loaded
                    // are not counted.
                    int count = 0;
                    for (int i = 0; i < mListCommentsBeans.size(); i++) {
                        if (BaseApplication.account.uid.equals(mListCommentsBeans.get(i).uid)) {
                            count = count + 1;
                        }
                    }
                    if (count > 2) {
                        Toast.makeText(mContext, "同一篇文章评论不能超过3条", Toast.LENGTH_SHORT).show();
                    } else {
                        // mPosition -1 means the pop was opened from etEdit. Otherwise a row was
                        // tapped and the send becomes a reply.
                        if (mPosition == -1) {
                            replyCommentBySelf();
                        } else {
                            replyCommnetByOther();
                        }
                    }
                }
            }
        });
        // ------------实现热门评论点击 和 最新评论的回复-------
        listViewComment.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if ((position >= 0 && position <= listhotComment.size()) && listhotComment.size() > 0) {
                    // Stores the row and the list it came from so replyCommnetByOther can find the
                    // reply target. The hint shows the target author's display name.
                    mPosition = position;
                    isFromWhichList = "hot";
                    etWriteComment.setHint("回复@" + listhotComment.get(mPosition).user.display_name + "：");
                    mPopWindowWriteComment.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
                    mHandler.postDelayed(new Runnable() {
                        public void run() {
                            if (imm == null) {
                                imm = (InputMethodManager) mContext.getSystemService(INPUT_METHOD_SERVICE);
                            }
                            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }, 0);
                }
            }
        });
        // Deletion is offered only to a logged-in user on comments whose uid equals the account's.
        // Returning true consumes the long press, so no item click follows it.
        listViewComment.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (BaseApplication.getUserLoginStatues(mContext)) {
                    if (listhotComment.get(position).uid != null) {
                        if (listhotComment.get(position).uid.equals(BaseApplication.account.uid)) {
                            showDialogView(listhotComment, position);
                        }
                    }
                }
                return true;
            }
        });
        listViewNewest.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same as the hot-list click, but marks the newest list as the source of the reply
                // target.
                if ((position >= 0 && position <= mListCommentsBeans.size()) && mListCommentsBeans.size() > 0) {
                    mPosition = position;
                    isFromWhichList = "new";
                    etWriteComment.setHint("回复@" + mListCommentsBeans.get(mPosition).user.display_name + "：");
                    mPopWindowWriteComment.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
                    mHandler.postDelayed(new Runnable() {
                        public void run() {
                            if (imm == null) {
                                imm = (InputMethodManager) mContext.getSystemService(INPUT_METHOD_SERVICE);
                            }
                            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }, 0);
                }
            }
        });


        // Same own-comment check as for the hot list, but passes the newest list to the dialog so
        // the delete reads that row.
        listViewNewest.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (BaseApplication.getUserLoginStatues(mContext)) {
                    if (mListCommentsBeans.get(position).uid != null) {
                        if (mListCommentsBeans.get(position).uid.equals(BaseApplication.account.uid)) {
                            showDialogView(mListCommentsBeans, position);
                        }
                    }
                }
                return true;
            }
        });
    }





    /*
     * 新增评论点击发送的
     */
    private void replyCommentBySelf() {
        // The text is captured, the field cleared and the pop closed before any request is made.
        // On error or failure, restoreUnsentComment puts the captured text back.
        final String data = etWriteComment.getText().toString();
        final String commentText = data;
        etWriteComment.setText("");
        if (mPopWindowWriteComment.isShowing()) {
            mPopWindowWriteComment.dismiss();
        }
        // Empty text sends nothing, and the 3-character check in the send listener normally keeps
        // this branch from being reached with empty text.
        if (!TextUtils.isEmpty(data)) {
            BaseApplication.closeBoard(mContext);
            // Logged in: the post carries the access token header. Otherwise the else branch posts
            // anonymously with the stored device id.
            if (BaseApplication.account != null && BaseApplication.account.isLogin) {
                if (BaseApplication.account.isLogin) {
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("text", data);
                    HashMap<String, String> mHashMapHeader = new HashMap<String, String>();
                    // The header value is "MINENEX-TOKEN " followed by the access token.
                    mHashMapHeader.put("X-Authorization", "MINENEX-TOKEN " + BaseApplication.account.access_token);
                    mOkHttpHelper.postJsonAndHeader(UrlUtils.all_url + articlesBean.id + "/comments", hashMap, mHashMapHeader, new BaseCallBack() {
                        @Override
                        public void onRequestBefore(Request request) {
                        }

                        @Override
                        public void onSuccess(Response response, String data) {
                            // Inside this callback, data is the response body and shadows the
                            // typed text, so the "评论内容" analytics entry uses commentText.
                            Gson gson = new Gson();
                            // The parsed points decide in message 0 whether the coin toast shows.
                            // The comment lists reload at once, so the new comment appears.
                            mSharePoints = gson.fromJson(data, SharePoints.class);
                            initCommentDatas();
                            HashMap<String, String> hashMap = new HashMap<String, String>();
                            hashMap.put("标题", articlesBean.title);
                            hashMap.put("用户名", BaseApplication.account.display_name);
                            hashMap.put("评论内容", commentText);
                            MobclickAgent.onEvent(mContext, "评论", hashMap);
                            TCAgent.onEvent(mContext, "评论", "评论", hashMap);
                            TalkingData.setTalkingComments(mContext, "Comments", "评论", BaseApplication.account.uid, articlesBean.id, articlesBean.title, commentText);
                            mHandler.sendEmptyMessage(0);
                        }

                        @Override
                        public void onError(Response response, int code, Exception e) {
                            // This callback has no data parameter, so data here is the captured
                            // comment text, which is handed back to the field.
                            restoreUnsentComment(data);
                        }


                        @Override
                        public void onFailure(Request response, IOException exception) {
                            restoreUnsentComment(data);
                        }
                    });
                }
            } else {
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("text", data);
                // Anonymous posts identify the device with the id read from the deviceId
                // preferences instead of a token.
                hashMap.put("deviceId", MyData.getDeviceId(deviceId));
                mOkHttpHelper.postJson(UrlUtils.all_url + articlesBean.id + "/comments", hashMap, new BaseCallBack() {

                    @Override
                    public void onRequestBefore(Request request) {

                    }

                    @Override
                    public void onSuccess(Response response, String data) {
                        Logger.i("jktag===Baseactivity", "data_anddeviceonSuccess ==" + data);
                        Gson gson = new Gson();
                        mSharePoints = gson.fromJson(data, SharePoints.class);
                        initCommentDatas();
                        HashMap<String, String> hashMap = new HashMap<String, String>();
                        hashMap.put("标题", articlesBean.title);
                        hashMap.put("用户名", BaseApplication.account.display_name);
                        hashMap.put("评论内容", commentText);
                        MobclickAgent.onEvent(mContext, "评论", hashMap);
                        TCAgent.onEvent(mContext, "评论", "评论", hashMap);
                        TalkingData.setTalkingComments(mContext, "Comments", "评论", BaseApplication.account.uid, articlesBean.id, articlesBean.title, commentText);
                        mHandler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onError(Response response, int code, Exception e) {
                        restoreUnsentComment(data);
                    }


                    @Override
                    public void onFailure(Request response, IOException exception) {
                        restoreUnsentComment(data);
                    }
                });
            }
        }
    }

    /**
     * Posts to mHandler so the EditText and the toast are touched on the handler's thread. The
     * text is put back only when the field is still empty, so anything typed since the send is
     * kept, and the failure toast shows either way.
     */
    private void restoreUnsentComment(final String text) {
        mHandler.post(new Runnable() {
            public void run() {
                if (etWriteComment.getText().length() == 0) {
                    etWriteComment.setText(text);
                }
                Toast.makeText(mContext, "评论发送失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /*
     * 评论点击列表进行回复的
     */
    private void replyCommnetByOther() {
        // Same flow as replyCommentBySelf, except that the body also carries inReplyTo, the id of
        // the comment being answered.
        final String data = etWriteComment.getText().toString();
        final String commentText = data;
        etWriteComment.setText("");
        if (mPopWindowWriteComment.isShowing()) {
            mPopWindowWriteComment.dismiss();
        }
        if (!TextUtils.isEmpty(data)) {
            BaseApplication.closeBoard(mContext);
            if (BaseApplication.account != null && BaseApplication.account.isLogin) {

                if (BaseApplication.account.isLogin) {

                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("text", data);
                    // mPosition indexes the list named by isFromWhichList, and the reply target is
                    // that comment's _id.$id.
                    if (isFromWhichList.equals("hot")) {
                        hashMap.put("inReplyTo", listhotComment.get(mPosition)._id.$id);
                    } else {
                        hashMap.put("inReplyTo", mListCommentsBeans.get(mPosition)._id.$id);
                    }

                    HashMap<String, String> mHashMapHeader = new HashMap<String, String>();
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
                            HashMap<String, String> hashMap = new HashMap<String, String>();
                            hashMap.put("标题", articlesBean.title);
                            hashMap.put("用户名", BaseApplication.account.display_name);
                            hashMap.put("评论内容", commentText);
                            MobclickAgent.onEvent(mContext, "评论", hashMap);
                            TCAgent.onEvent(mContext, "评论", "评论", hashMap);
                            TalkingData.setTalkingComments(mContext, "Comments", "评论", BaseApplication.account.uid, articlesBean.id, articlesBean.title, commentText);
                            mHandler.sendEmptyMessage(0);
                        }

                        @Override
                        public void onError(Response response, int code, Exception e) {
                            restoreUnsentComment(data);
                        }

                        @Override
                        public void onFailure(Request response, IOException exception) {
                            restoreUnsentComment(data);
                        }
                    });
                }
            } else {
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("text", data);
                hashMap.put("deviceId", MyData.getDeviceId(deviceId));
                // The anonymous reply picks its target in the same way as the logged-in branch,
                // and sends the device id along with it.
                if (isFromWhichList.equals("hot")) {
                    hashMap.put("inReplyTo", listhotComment.get(mPosition)._id.$id);
                } else {
                    hashMap.put("inReplyTo", mListCommentsBeans.get(mPosition)._id.$id);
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
                        HashMap<String, String> hashMap = new HashMap<String, String>();
                        hashMap.put("标题", articlesBean.title);
                        hashMap.put("用户名", BaseApplication.account.display_name);
                        hashMap.put("评论内容", commentText);
                        MobclickAgent.onEvent(mContext, "评论", hashMap);
                        TCAgent.onEvent(mContext, "评论", "评论", hashMap);
                        TalkingData.setTalkingComments(mContext, "Comments", "评论", BaseApplication.account.uid, articlesBean.id, articlesBean.title, commentText);
                        mHandler.sendEmptyMessage(0);
                    }


                    @Override
                    public void onError(Response response, int code, Exception e) {
                        restoreUnsentComment(data);
                    }


                    @Override
                    public void onFailure(Request response, IOException exception) {
                        restoreUnsentComment(data);
                    }
                });
            }
        }
    }

    // -------------自己发布的评论进行删除-------------------
    private void deleteComment(int position) {
        HashMap<String, String> mHashMapHeader = new HashMap<String, String>();
        mHashMapHeader.put("X-Authorization", "MINENEX-TOKEN " + BaseApplication.account.access_token);
        mOkHttpHelper.deleteJsonAndHeader(UrlUtils.all_url + mListCommentsBeans.get(position).id + "/comments/"
                + mListCommentsBeans.get(position)._id.$id, null, mHashMapHeader, new BaseCallBack() {

            @Override
            public void onRequestBefore(Request request) {

            }

            @Override
            public void onSuccess(Response response, String data) {
                initCommentDatas();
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
     * Asks for confirmation, then deletes list.get(position), using the list the long press came
     * from, so hot and newest rows both work. The dialog closes right after the request is issued,
     * without waiting for the reply.
     */
    private void showDialogView(final List<CommentsBean> list, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage("确定要删除吗？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                HashMap<String, String> mHashMapHeader = new HashMap<String, String>();
                mHashMapHeader.put("X-Authorization", "MINENEX-TOKEN " + BaseApplication.account.access_token);
                // The path joins the comment's id field and its _id.$id, the same shape
                // deleteComment builds.
                mOkHttpHelper.deleteJsonAndHeader(UrlUtils.all_url + list.get(position).id + "/comments/" + list.get(position)._id.$id, null, mHashMapHeader, new BaseCallBack() {
                    @Override
                    public void onRequestBefore(Request request) {
                    }

                    @Override
                    public void onSuccess(Response response, String data) {
                        // On success both lists are reloaded, so the comment leaves the hot and the
                        // newest list alike.
                        initCommentDatas();
                    }

                    @Override
                    public void onError(Response response, int code, Exception e) {
                    }


                    @Override
                    public void onFailure(Request response, IOException exception) {

                    }
                });
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }


    /**
     * Trace from the initial state (freshFlg true, page 1): page 1 is requested, the list is
     * replaced, countPageNumber becomes 2 and freshFlg false. A later call with freshFlg still
     * false resets to page 1 and reloads. A caller that sets freshFlg to true first gets page 2
     * appended, and the counter moves to 3.
     */
    protected void initCommentDatas() {
        // The _ parameter carries the current time, so every request URL differs and no cached
        // reply is reused. A pull (freshFlg set) appends the next page; any other call (resume, after
        // posting or deleting) reloads page 1, which replaces the list.
        if (!freshFlg) {
            countPageNumber = 1;
            freshFlg = true;
        }
        mOkHttpHelper.get(UrlUtils.all_url + articlesBean.id + "/comments?_=" + System.currentTimeMillis() + "&replies=true&page[number]=" + countPageNumber, new BaseCallBack() {
            @Override
            public void onRequestBefore(Request request) {
            }


            @Override
            public void onSuccess(Response response, String data) {

                if (!TextUtils.isEmpty(data)) {
                    Logger.i("jktag62828==url==" + UrlUtils.all_url + articlesBean.id + "/comments?_=" + System.currentTimeMillis() + "&replies=true&page[number]=" + countPageNumber);
                    Logger.i("jktag62828==data=" + data);
                    // A body without "comments" skips parsing and paging. It only refreshes the
                    // adapters and visibility, and the hot list is not reloaded in that case.
                    if(data.contains("comments")){
                        Gson gson = new Gson();
                        CommentsResultBean commentsResultBean = gson.fromJson(data, CommentsResultBean.class);
                        // Page 1 replaces the stored list, so a reload after a post or delete
                        // shows no duplicates. Later pages append.
                        if (countPageNumber == 1) {
                            mListCommentsBeans.clear();
                        }
                        mListCommentsBeans.addAll(commentsResultBean.comments);
                        if (commentsResultBean.comments.size() != 0) {
                            // The page number advances only while freshFlg is true, and then
                            // freshFlg is cleared.
                            if (freshFlg) {
                                countPageNumber++;
                                freshFlg = false;
                            }

                        } else {
                            ((TextView) parentView.findViewById(R.id.loadstate_tv)).setText("已经加载全部");
                            freshFlg = false;

                        }
                    }else{
                        // 返回内容不含评论时，直接刷新列表
                        mAdapterComment.setList(listhotComment);
                        mAdapterNewest.setList(mListCommentsBeans);
                        mHandler.sendEmptyMessage(2);
                        return;
                    }

                }
                // Also reached when the body is empty, which leaves the list as it was. The hot
                // list then reloads, and that request posts message 2 on every outcome.
                mAdapterNewest.setList(mListCommentsBeans);
                initHotComment();
            }

            // A failed newest-list request changes nothing: no adapter update, no hot reload and
            // no message 2.
            @Override
            public void onError(Response response, int code, Exception e) {

            }


            @Override
            public void onFailure(Request response, IOException exception) {

            }
        });
    }

    /**
     * Always called after the newest list is set, so both adapters get current data and message 2
     * can judge visibility from both lists.
     */
    private void initHotComment() {
        // Cleared before the request, so the hot list stays empty until the reply arrives, and
        // stays empty after a failed request.
        listhotComment.clear();
        mOkHttpHelper.get(UrlUtils.all_url + articlesBean.id + "/comments?chart=mostPopular&replies=true", new BaseCallBack() {

            @Override
            public void onRequestBefore(Request request) {
            }

            @Override
            public void onSuccess(Response response, String data) {
                Logger.i("jktag===data===" + data);
                if (!TextUtils.isEmpty(data)) {
                    // As in initCommentDatas, a body without "comments" is not parsed. The cleared
                    // hot list is pushed as it stands, which hides the hot section.
                    if(data.contains("comments")){
                        Gson gson = new Gson();
                        CommentsResultBean commentsResultBean = gson.fromJson(data, CommentsResultBean.class);
                        listhotComment.addAll(commentsResultBean.comments);
                    }else{
                        // 返回内容不含评论时，直接刷新列表
                        mAdapterComment.setList(listhotComment);
                        mAdapterNewest.setList(mListCommentsBeans);
                        mHandler.sendEmptyMessage(2);
                        return;
                    }

                }
                mAdapterComment.setList(listhotComment);
                mAdapterNewest.setList(mListCommentsBeans);
                mHandler.sendEmptyMessage(2);
            }

            // Errors still refresh both adapters and send message 2, so the empty hot section
            // hides and the newest list shows.
            @Override
            public void onError(Response response, int code, Exception e) {
                mAdapterComment.setList(listhotComment);
                mAdapterNewest.setList(mListCommentsBeans);
                mHandler.sendEmptyMessage(2);
            }

            @Override
            public void onFailure(Request response, IOException exception) {
                mAdapterComment.setList(listhotComment);
                mAdapterNewest.setList(mListCommentsBeans);
                mHandler.sendEmptyMessage(2);
            }
        });
    }

    //----初始化评论界其他需要的东西
    private void initPopExplain() {
        // Full-screen explanation pop that a subclass shows. It is not outside-touchable, so it
        // closes only through the tap listener on its own content view.
        mViewPopImgExplain = LayoutInflater.from(this).inflate(R.layout.pop_home_fragment_img_explain, null);
        mPopImgExplain = new PopupWindow(mViewPopImgExplain, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mPopImgExplain.setBackgroundDrawable(new BitmapDrawable());
        mPopImgExplain.setOutsideTouchable(false);
        mViewPopImgExplain.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                if (mPopImgExplain.isShowing()) {
                    mPopImgExplain.dismiss();
                }
            }
        });
    }

    /**
     * 设置是否可滑动返回
     * @param enable
     */
    public void setSwipeBackEnable(boolean enable) {
        swipeBackLayout.setEnableGesture(enable);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mArticleTypes);
        MobclickAgent.onResume(this);
        TCAgent.onResume(this);
        LorvatecMonitorAgent.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mArticleTypes);
        MobclickAgent.onPause(this);
        TCAgent.onPause(this);
        LorvatecMonitorAgent.getInstance().onPause();

    }

    @Override
    protected void onDestroy() {
        // Ends the page started by TCAgent.onPageStart in onCreate, using the same mArticleTypes
        // label.
        super.onDestroy();

        TCAgent.onPageEnd(this, mArticleTypes);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, R.anim.activity_ani_exist);
    }

    @Override
    public void finish() {
        mTrackEndTime = System.currentTimeMillis();
        mTrackDifferenceTime = mTrackEndTime - mTrackStartTime;
        Intent intent = new Intent();
        intent.putExtra("mTrackDifferenceTime", mTrackDifferenceTime);
        setResult(200, intent);
        super.finish();
        overridePendingTransition(0, R.anim.activity_ani_exist);

    }

    //----------------------------动画相关----设置置顶---------------------------------------

    private void initListener() {
        myOnTouchListener = new MyOnTouchListener() {
            @Override
            public boolean dispatchTouchEvent(MotionEvent ev) {
                return dispathTouchEvent(ev);
            }
        };
        registerMyOnTouchListener(myOnTouchListener);
    }

    /**
     * Ignores touches while a slide runs. DOWN stores the point, and each MOVE compares with the
     * previous event. A move counts when horizontal change is under 8 px and vertical change is
     * over 3 px: an upward move slides a shown bar up by its height, and a downward move brings a
     * hidden bar back. Example: y from 500 to 494 with dx 2 gives dY 6, not down, so a shown bar
     * hides.
     */
    private boolean dispathTouchEvent(MotionEvent event) {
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
                    float dY = Math.abs(y - lastY);
                    float dX = Math.abs(x - lastX);
                    boolean down;
                    if (y > lastY) {
                        down = true;
                    } else {
                        down = false;
                    }
                    lastY = y;
                    lastX = x;
                    // Both flags need the bar's current state to differ from the target, so a move
                    // in the same direction as the last slide starts nothing.
                    isUp = dX < 8 && dY > 3 && !mIsTitleHide && !down;
                    isDown = dX < 8 && dY > 3 && mIsTitleHide && down;
                    if (isUp) {
                        float f[] = {0, -rlayoutTabTop.getHeight()};
                        ObjectAnimator animator1 = ObjectAnimator.ofFloat(
                                rlayoutTabTop, "translationY", f);
                        animator1
                                .setInterpolator(new AccelerateDecelerateInterpolator());
                        animator1.setDuration(200);
                        animator1.start();
                        animator1.addListener(this);
                    } else if (isDown) {
                        float f[] = {-rlayoutTabTop.getHeight(), 0};
                        ObjectAnimator animator1 = ObjectAnimator.ofFloat(
                                rlayoutTabTop, "translationY", f);
                        animator1.setDuration(200);
                        animator1
                                .setInterpolator(new AccelerateDecelerateInterpolator());
                        animator1.start();
                        animator1.addListener(this);
                    } else {
                        break;
                    }
                    // Reached only when a slide started. The flag flips, and mIsAnim stops further
                    // gestures until onAnimationEnd.
                    mIsTitleHide = !mIsTitleHide;
                    mIsAnim = true;
                    break;
            }
        }
        // The result is always false, and the dispatcher discards it anyway, so this handler only
        // observes touches.
        return false;

    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    /**
     * Clearing mIsAnim when the slide ends lets dispathTouchEvent react to the next gesture.
     */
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
     * Hook that sees each touch before normal dispatch. Its return value is not used by the
     * dispatcher.
     */
    private interface MyOnTouchListener {
        boolean dispatchTouchEvent(MotionEvent ev);
    }

    /**
     * Each listener sees the event first, but their results are discarded, so they can never
     * consume it. The normal dispatch then always runs.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        for (MyOnTouchListener listener : onTouchListeners) {
            listener.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    private void registerMyOnTouchListener(MyOnTouchListener myOnTouchListener) {
        onTouchListeners.add(myOnTouchListener);
    }


    /**
     * 上报页面浏览数据
     */
    private void initYMZZ() {
        HashMap<String, Object> mHashMap = new HashMap<>();
        if (articlesBean != null) {
            if(!TextJudgeUtils.isEmpty(articlesBean.id)) {
                mHashMap.put("id", articlesBean.id);
            }

            mHashMap.put("type", articlesBean.type);
            mHashMap.put("uid", (BaseApplication.account != null) ? BaseApplication.account.uid : null);
            if(articlesBean.author != null && !TextJudgeUtils.isEmpty(articlesBean.author.name) && !TextJudgeUtils.isEmpty(articlesBean.slug)) {
                mHashMap.put("url","http://www.news-site.example/" + articlesBean.author.name + "/" + articlesBean.slug);
            }
        }
        mOkHttpHelper.postJson("http://api.news-site.example/v3/pageviews", mHashMap, new BaseCallBack() {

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
            public void onFailure(Request response, IOException exception) {

            }
        });
    }
}
