/*
 * Shows a share sheet for an article and sends the article to WeChat Moments, WeChat, QQ, QZone or
 * Sina Weibo through ShareSDK's OnekeyShare. initPops must run before initEvents, because it
 * creates the views that get the listeners and the static popup that the share callbacks dismiss.
 * Each share method fills an OnekeyShare with the article's title, text, link and a non-GIF image,
 * and attaches a callback that closes the popup on every outcome. On success, shareGetGold posts
 * to the article's shares endpoint and routes the result through mHandler, which shows either a
 * points toast or a login prompt.
 */
package com.minenex.minenex.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.gson.Gson;
import com.minenex.app.R;
import com.minenex.minenex.BaseApplication;
import com.minenex.minenex.bean.ArticlesBean;
import com.minenex.minenex.bean.SharePoints;
import com.minenex.minenex.http.BaseCallBack;
import com.minenex.minenex.http.OkHttpHelper;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.HashMap;

@SuppressLint("InflateParams")
public class ShareByAll {

    /**
     * Static so that the static share callbacks can dismiss it; each initPops call replaces it for
     * every instance.
     */
    private static PopupWindow mSharePopWindow;
    private View mSharePopView;
    private RelativeLayout rlayoutShare;
    private LinearLayout llayoutShareWechartMoment;
    private LinearLayout llayoutShareWechart;
    private LinearLayout llayoutQZone;
    private LinearLayout llayoutQQ;
    private LinearLayout llayoutSina;
    private TextView tvShareCancel;

    /**
     * Shared state: shareGetGold fills these, and mHandler reads them when the request finishes.
     */
    public static View toastView;
    public static TextView tvJbNum;
    public static SharePoints mSharePoints;
    public static OkHttpHelper mOkHttpHelper;

    public void initPops(Context mContext) {
        // Inflated with a null parent, so the root's layout params are ignored and the
        // PopupWindow's MATCH_PARENT size applies.
        mSharePopView = LayoutInflater.from(mContext).inflate(R.layout.pop_share, null);
        rlayoutShare = (RelativeLayout) mSharePopView.findViewById(R.id.rlayout_pop_share);
        llayoutShareWechartMoment = (LinearLayout) mSharePopView.findViewById(R.id.llayout_pop_share_wechartmoment);
        llayoutShareWechart = (LinearLayout) mSharePopView.findViewById(R.id.llayout_pop_share_wechart);
        llayoutQZone = (LinearLayout) mSharePopView.findViewById(R.id.llayout_pop_share_qzone);
        llayoutQQ = (LinearLayout) mSharePopView.findViewById(R.id.llayout_pop_share_qq);
        llayoutSina = (LinearLayout) mSharePopView.findViewById(R.id.llayout_pop_share_sina);
        tvShareCancel = (TextView) mSharePopView.findViewById(R.id.tv_pop_share_cancel);

        mSharePopWindow = new PopupWindow(mSharePopView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // 使其点击外部或后退按钮后，popuwindow消失
        mSharePopWindow.setBackgroundDrawable(new BitmapDrawable());//要为popWindow设置一个背景才有效
        mSharePopWindow.setOutsideTouchable(true);
    }

    /**
     * The listeners capture articlesBean, so the buttons keep sharing the article given here until
     * initEvents is called again.
     */
    public void initEvents(TextView tvShare, final Context mContext, final View parentView, final ArticlesBean articlesBean) {
        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSharePopWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);// 在中间显示
            }
        });

        tvShareCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSharePopWindow.dismiss();
            }
        });

        // Tapping rlayoutShare closes the sheet, just as the cancel button does.
        rlayoutShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSharePopWindow.dismiss();
            }
        });

        llayoutShareWechartMoment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareByPengyouquan(mContext, articlesBean);
            }
        });

        llayoutShareWechart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareByWeixin(mContext, articlesBean);
            }
        });

        llayoutQZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareByQQZone(mContext, articlesBean);
            }
        });

        llayoutQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareByQQ(mContext, articlesBean);
            }
        });

        llayoutSina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareByWeibo(mContext, articlesBean);
            }
        });
    }

    /**
     * 分享至微信朋友圈
     */
    public static void shareByPengyouquan(Context mContext, final ArticlesBean articlesBean) {
        OnekeyShare oks = new OnekeyShare();
        // Moments gets a title, an image and a link, but no text.
        oks.setPlatform(WechatMoments.NAME);
        // title标题，微信、QQ和QQ空间等平台使用
        oks.setTitle(articlesBean.title);
        setImagePath(oks, articlesBean);
        setShareCallBack(mContext, oks, articlesBean);

        // url在微信、Facebook等平台中使用
        oks.setUrl(articlesBean.short_url);
        // site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSite(mContext.getString(com.cjj.R.string.app_name));
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl("http://www.shareapp.example");

        // 启动分享GUI
        oks.setSilent(false);
        oks.show(mContext);
    }

    /**
     * 分享至新浪微博
     */
    public static void shareByWeibo(Context mContext, final ArticlesBean articlesBean) {
        OnekeyShare oks = new OnekeyShare();
        oks.setPlatform(SinaWeibo.NAME);
        // text是分享文本，所有平台都需要这个字段
        oks.setText("[" + articlesBean.slug + "] " + articlesBean.short_url + " (来源:@示例站)");
        setImagePath(oks, articlesBean);
        setShareCallBack(mContext, oks, articlesBean);

        // site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSite(mContext.getString(com.cjj.R.string.app_name));
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl("http://www.shareapp.example");

        // 启动分享GUI
        if (VersionJudgmentUtils.isShareByWeiBo()) {
            oks.setSilent(false);
        } else {
            oks.setSilent(true);
        }

        oks.show(mContext);
    }

    /**
     * 分享至微信好友
     */
    public static void shareByWeixin(Context mContext, final ArticlesBean articlesBean) {
        OnekeyShare oks = new OnekeyShare();
        oks.setPlatform(Wechat.NAME);
        // title标题，微信、QQ和QQ空间等平台使用
        oks.setTitle(articlesBean.title);
        // text是分享文本，所有平台都需要这个字段
        oks.setText(articlesBean.description);
        setImagePath(oks, articlesBean);
        setShareCallBack(mContext, oks, articlesBean);

        // url在微信、Facebook等平台中使用
        oks.setUrl(articlesBean.short_url);
        // site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSite(mContext.getString(com.cjj.R.string.app_name));
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl("http://www.shareapp.example");

        // 启动分享GUI
        oks.setSilent(false);
        oks.show(mContext);
    }

    /**
     * 分享至QQ好友
     */
    public static void shareByQQ(Context mContext, final ArticlesBean articlesBean) {
        OnekeyShare oks = new OnekeyShare();
        oks.setPlatform(QQ.NAME);
        // title标题，微信、QQ和QQ空间等平台使用
        oks.setTitle(articlesBean.title);
        // text是分享文本，所有平台都需要这个字段
        oks.setText(articlesBean.description);
        // titleUrl QQ和QQ空间跳转链接
        oks.setTitleUrl(articlesBean.short_url);
        setImagePath(oks, articlesBean);
        setShareCallBack(mContext, oks, articlesBean);

        // site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSite(mContext.getString(com.cjj.R.string.app_name));
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl("http://www.shareapp.example");

        // 启动分享GUI
        oks.setSilent(false);
        oks.show(mContext);
    }

    /**
     * 分享至QQ空间
     */
    public static void shareByQQZone(Context mContext, final ArticlesBean articlesBean) {
        OnekeyShare oks = new OnekeyShare();
        oks.setPlatform(QZone.NAME);
        // title标题，微信、QQ和QQ空间等平台使用
        oks.setTitle(articlesBean.title);
        // text是分享文本，所有平台都需要这个字段
        oks.setText(articlesBean.description);
        // titleUrl QQ和QQ空间跳转链接
        oks.setTitleUrl(articlesBean.short_url);
        setImagePath(oks, articlesBean);
        setShareCallBack(mContext, oks, articlesBean);

        // site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSite(mContext.getString(com.cjj.R.string.app_name));
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl("http://www.shareapp.example");

        // 启动分享GUI
        oks.setSilent(false);
        oks.show(mContext);
    }


    /**************************** 分享公用方法 ****************************/
    public static void setImagePath(OnekeyShare oks, final ArticlesBean articlesBean) {
        // imageUrl是图片的网络路径，新浪微博、人人网、QQ空间和Linked-In支持此字段
        if (articlesBean.thumbnail != null && articlesBean.thumbnail.path != null) {
            if (!articlesBean.thumbnail.path.contains(".gif")) {
                oks.setImageUrl("" + articlesBean.thumbnail.path);
            }
        } else if (articlesBean.sections != null && !articlesBean.sections.isEmpty()
                && articlesBean.sections.get(0).media != null
                && articlesBean.sections.get(0).media.image != null
                && articlesBean.sections.get(0).media.image.path != null) {
            if (!articlesBean.sections.get(0).media.image.path.contains("gif")) {
                oks.setImageUrl("" + articlesBean.sections.get(0).media.image.path);
            }
        }
    }

    /**
     * Sets one listener per OnekeyShare. Every outcome dismisses the static popup, and only
     * onComplete requests the share reward.
     */
    public static void setShareCallBack(final Context mContext, OnekeyShare oks, final ArticlesBean articlesBean) {
        oks.setCallback(new PlatformActionListener() {

            //分享失败
            public void onError(Platform platform, int arg1, Throwable arg2) {
                Log.i("123", "onError = " + arg2.getMessage());

                mSharePopWindow.dismiss();
            }

            //分享成功
            public void onComplete(Platform platform, int arg1, HashMap<String, Object> arg2) {
                Log.i("123", "onComplete = " + arg1);

                mSharePopWindow.dismiss();

                shareGetGold(mContext, articlesBean);
            }

            //取消分享
            public void onCancel(Platform platform, int arg1) {
                Log.i("123", "onCancel = " + arg1);

                mSharePopWindow.dismiss();
            }
        });
    }

    /**
     * 分享成功,调接口,获取金币
     */
    public static void shareGetGold(final Context mContext, final ArticlesBean articlesBean) {

        // The toast view is inflated before the request so that mHandler can fill tvJbNum once the
        // reply arrives.
        toastView = LayoutInflater.from(mContext).inflate(R.layout.toast_jb, null);
        tvJbNum = (TextView) toastView.findViewById(R.id.tv_toast_jb_num);

        mOkHttpHelper = OkHttpHelper.getInstance();
        HashMap<String, Object> mHashMap = new HashMap<>();
        mHashMap.put("text", "");
        HashMap<String, String> mHashMapHeader = new HashMap<>();
        // The body is {"text": ""}. The header carries "MINENEX-TOKEN " plus the stored access
        // token, so BaseApplication.account must already be loaded.
        mHashMapHeader.put("X-Authorization", "MINENEX-TOKEN " + BaseApplication.account.access_token);
        // POSTs to UrlUtils.all_url + id + "/shares". Each outcome is posted as a Message with the
        // Context in obj: what 1 after the reply is parsed, and what 0 on an HTTP error or a
        // network failure.
        mOkHttpHelper.postJsonAndHeader(UrlUtils.all_url + articlesBean.id + "/shares", mHashMap, mHashMapHeader, new BaseCallBack() {
            @Override
            public void onRequestBefore(Request request) {

            }

            @Override
            public void onSuccess(Response response, String data) {
                Log.i("123", "onSuccess =" + data);

                Gson gson = new Gson();
                // mSharePoints must be set before the message is sent, because case 1 reads it.
                mSharePoints = gson.fromJson(data, SharePoints.class);

                Message msg = new Message();
                msg.what = 1;
                msg.obj = mContext;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onError(Response response, int code, Exception exception) {

                Message msg = new Message();
                msg.what = 0;
                msg.obj = mContext;
                mHandler.sendMessage(msg);

            }

            @Override
            public void onFailure(Request response, IOException exception) {

                Message msg = new Message();
                msg.what = 0;
                msg.obj = mContext;
                mHandler.sendMessage(msg);

            }
        });

    }

    /**
     * Built with the no-argument constructor, so it uses the Looper of the thread that loads
     * ShareByAll, and the toasts and TextView updates run on that thread.
     */
    public static Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    /**未登录,以及其他情况*/
                    Context mContext = (Context) msg.obj;
                    // Every error or failure shows this prompt, not only a missing login.
                    Toast.makeText(mContext, "请先登录", Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Context mContext1 = (Context) msg.obj;
                    /**获取金币成功*/
                    if (mSharePoints.getPoints() != 0) {
                        tvJbNum.setText("金币数量＋" + mSharePoints.getPoints());

                        Toast toast = new Toast(mContext1);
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

}
