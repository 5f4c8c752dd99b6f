/*
 * Shared base for article pages in a detail ViewPager: it builds a full-screen write-comment
 * popup, an image-explanation popup and a share popup, and holds comment paging and
 * reading-position state for subclasses. Subclasses must create parentView, and must call
 * initCommentPops before initCommentEvent. They set etEditbase first if the bottom comment box
 * should open the popup. Every popup is shown anchored to parentView, so parentView must exist
 * before any show.
 */
package com.minenex.minenex.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.minenex.app.R;
import com.minenex.minenex.adpter.ListActivityMoreAdapter;
import com.minenex.minenex.bean.ArticlesBean;
import com.minenex.minenex.myinterface.DetailToViewpagerItemInterface;
import com.minenex.minenex.pullrefresh.PullToRefreshLayout;
import com.minenex.minenex.utils.ShareByAll;

/**
 * 详情页ViewPager里文章Fragment的基类：懒加载、写评论弹窗、图片说明弹窗、分享弹窗，
 * 以及评论分页和阅读位置的状态（与BaseActivity对应的部分相同）。
 */
@SuppressLint("InflateParams")
public abstract class BaseFragment extends BaseCategoryFragment implements ListActivityMoreAdapter.ShowImgExplain {
    /** 根View，由子类创建 */
    protected View parentView;
    /**
     * Opened in onAttach, so it is null until the fragment is attached.
     */
    protected SharedPreferences deviceId;
    /**
     * Bound to the main looper, so posted runnables run on the UI thread.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    protected InputMethodManager imm;
    protected ScrollView mReadScrollView;
    protected PullToRefreshLayout mPullToRefreshLayout;
    protected boolean readflg = false;
    protected int mReadY = 0;
    /** 为true时，下一次拿到非空的评论页后页码加一 */
    protected boolean freshFlg = true;
    /** 评论页码，从1开始 */
    protected int countPageNumber = 1;
    /**
     * Static, so one value is shared by every instance of every subclass; a change made on one
     * page is seen on all pages.
     */
    protected static String isFromWhichList = "hot";//标记评论列表的类型
    // 底部评论弹出的pop
    protected View popWriteCommentbase;
    protected PopupWindow mPopWindowWriteCommentbase;
    protected EditText etWriteComment;
    protected TextView tvSendComment;
    /** 底部“写评论”框，设置了才由initCommentEvent处理点击 */
    protected TextView etEditbase;
    /** 回复的评论在列表里的位置，-1为发新评论（点etEditbase时复位；其他子类用自己的） */
    protected int mPosition = -1;
    protected DetailToViewpagerItemInterface mDetailToViewpagerItemInterface;
    protected PopupWindow mPopImgExplain;
    /**
     * Each fragment has its own ShareByAll.
     */
    private ShareByAll mShareByAll = new ShareByAll();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        deviceId = context.getSharedPreferences("deviceId", Context.MODE_PRIVATE);
    }

    public void setDetailToViewpagerItemInterface(DetailToViewpagerItemInterface detailToViewpagerItemInterface) {
        this.mDetailToViewpagerItemInterface = detailToViewpagerItemInterface;
    }

    protected void initCommentPops() {
        // Inflated with no parent because the view becomes the content of a PopupWindow.
        popWriteCommentbase = LayoutInflater.from(getActivity()).inflate(R.layout.pop_comment_detail_write_comment, null);
        etWriteComment = (EditText) popWriteCommentbase.findViewById(R.id.et_pop_comment_detail_write_comment);
        tvSendComment = (TextView) popWriteCommentbase.findViewById(R.id.tv_pop_comment_detail_write_comment_send);
        // 底部写评论弹出的pop：全屏、可获得焦点以便输入
        mPopWindowWriteCommentbase = new PopupWindow(popWriteCommentbase, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        // PopupWindow needs a background drawable for outside touches and back to dismiss it on
        // older Android versions.
        mPopWindowWriteCommentbase.setBackgroundDrawable(new BitmapDrawable());
        mPopWindowWriteCommentbase.setOutsideTouchable(true);
        mPopWindowWriteCommentbase.setTouchable(true);
        // ADJUST_RESIZE shrinks the popup when the keyboard opens, so its content stays above the
        // keyboard.
        mPopWindowWriteCommentbase.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * 需先调用initCommentPops。发送和评论列表的点击由子类自己设置。
     */
    protected void initCommentEvent() {
        // A click that reaches the popup's root view dismisses it; child views that handle their
        // own clicks do not reach this.
        popWriteCommentbase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPopWindowWriteCommentbase.isShowing()) {
                    mPopWindowWriteCommentbase.dismiss();
                }
            }
        });
        // Without a bottom box, only the dismiss handler is installed.
        if (etEditbase == null) {
            return;
        }
        etEditbase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets to new-comment mode, dropping any earlier reply target.
                mPosition = -1;
                etWriteComment.setHint("优质评论将展示给大家");
                mPopWindowWriteCommentbase.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
                // Posted with zero delay so the keyboard toggle runs on a later loop pass, after
                // the popup has been shown.
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        // imm is fetched once and cached; getActivity() must still be non-null
                        // here, so the fragment must still be attached.
                        if (imm == null) {
                            imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        }
                        // toggleSoftInput flips the keyboard's state, so it opens the keyboard
                        // when the keyboard is hidden.
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }, 0);
            }
        });
    }

    /**
     * 评论发送失败: 恢复输入的文字并提示
     */
    protected void showCommentFailed(String text) {
        // Puts the text back into the field so the user can resend it without retyping.
        etWriteComment.setText(text);
        Toast.makeText(etWriteComment.getContext(), "评论发送失败，请重试", Toast.LENGTH_SHORT).show();
    }

    protected void initPopExplain(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_home_fragment_img_explain, null);
        // Not focusable and full screen, so a click on its root view is the way it gets closed.
        mPopImgExplain = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mPopImgExplain.setBackgroundDrawable(new BitmapDrawable());
        mPopImgExplain.setOutsideTouchable(false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPopImgExplain.isShowing()) {
                    mPopImgExplain.dismiss();
                }
            }
        });
    }

    @Override
    public void mShowImgExplainVoid() {
        // Needs initPopExplain to have run and parentView to be set; otherwise mPopImgExplain or
        // the anchor is null.
        mPopImgExplain.showAtLocation(parentView, Gravity.CENTER, 0, 0);
    }

    /** 分享弹窗 */
    protected void initPops(Context context) {
        // Only builds the popup; the click wiring happens in initEvents.
        mShareByAll.initPops(context);
    }

    /**
     * 点击tvShare弹出分享。ShareByAll的弹窗是静态的，ViewPager里后加载的页面会换掉它，
     * 所以每次点击时按本页文章重建后再弹出。
     */
    protected void initEvents(final TextView tvShare, final Context context, final View parentView, final ArticlesBean articlesBean) {
        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is rebuilt for this page's article on each click, before it is shown.
                mShareByAll.initPops(context);
                mShareByAll.initEvents(tvShare, context, parentView, articlesBean);
                // performClick runs whatever click listener tvShare has at this moment.
                tvShare.performClick();
                // Puts this rebuilding listener back on tvShare, so the next click rebuilds the
                // popup again.
                initEvents(tvShare, context, parentView, articlesBean);
            }
        });
    }
}
