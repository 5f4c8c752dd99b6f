/*
 * Shares an article to one of five ShareSDK platforms and then rewards the user. Each shareBy
 * method fills a new OnekeyShare with text, a link and, through setImagePath, an image, then
 * attaches the setShareCallBack listener and shows it. On completion the listener dismisses the
 * popup, calls shareGetGold and posts a what=1 analytics message. shareGetGold POSTs the share
 * with the account token; on success it stores the parsed SharePoints and posts what=2. mHandler
 * handles both messages, and case 2 relies on mSharePoints, tvJbNum and toastView, which
 * shareGetGold sets beforehand.
 */
package com.minenex.minenex.share;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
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

import com.cjj.R;
import com.google.gson.Gson;
import com.minenex.minenex.BaseApplication;
import com.minenex.minenex.bean.ArticlesBean;
import com.minenex.minenex.bean.SharePoints;
import com.minenex.minenex.http.BaseCallBack;
import com.minenex.minenex.http.OkHttpHelper;
import com.minenex.minenex.utils.MyData;
import com.minenex.minenex.utils.UrlUtils;
import com.minenex.minenex.utils.VersionJudgmentUtils;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class ShareUtils {
    /**
     * Assigned only in shareGetGold's success callback and read in handler case 2. It is null
     * until the first successful response.
     */
    private SharePoints mSharePoints;
    /**
     * Re-inflated on every shareGetGold call. Handler case 2 writes the points into tvJbNum and
     * uses toastView as the toast's layout.
     */
    private TextView tvJbNum;
    private String imagePath;
    private View toastView;
    /**
     * The constructor's value is replaced by OkHttpHelper.getInstance() inside shareGetGold before
     * each request.
     */
    private OkHttpHelper mOkHttpHelper;

    /**
     * Must run on a thread that has a Looper: the mHandler field initializer calls new Handler(),
     * which binds to the constructing thread's Looper.
     */
    public ShareUtils(OkHttpHelper mOkHttpHelper) {
        this.imagePath = "http://www.site.example/logo@236.png";
        this.mOkHttpHelper = mOkHttpHelper;
    }

    /**
     * Picks the share image, using the thumbnail first and otherwise the first section's image. If
     * the chosen path is a GIF, no image URL is set at all. When the thumbnail path is null and
     * sections is empty, no image URL is set either. The thumbnail test
     * matches ".gif", while the section test matches "gif" anywhere in the path.
     */
    public void setImagePath(OnekeyShare oks, ArticlesBean mArticlesBean) {
        if (mArticlesBean.thumbnail != null && mArticlesBean.thumbnail.path != null) {
            if (mArticlesBean.thumbnail.path.contains(".gif")) {
                return;
            }
            oks.setImageUrl("" + mArticlesBean.thumbnail.path);
        } else if (mArticlesBean.sections != null && !mArticlesBean.sections.isEmpty() && mArticlesBean.sections.get(0).media != null && mArticlesBean.sections.get(0).media.image != null && mArticlesBean.sections.get(0).media.image.path != null) {
            if (mArticlesBean.sections.get(0).media.image.path.contains("gif")) {
                return;
            }
            oks.setImageUrl("" + mArticlesBean.sections.get(0).media.image.path);
        }
    }

    /**
     * 分享到微信朋友圈
     *
     * @param mContext         上下文对象
     * @param mSharePopWindow  分享的popwindow对象
     * @param mArticlesBean    全局的文章bean对象
     */
    public void shareByPengyouquan(final Context mContext, final PopupWindow mSharePopWindow, ArticlesBean mArticlesBean) {
        // A fresh OnekeyShare per call means settings from one share never carry into another.
        OnekeyShare oks = new OnekeyShare();
        oks.setPlatform(WechatMoments.NAME);
        oks.setTitle(mArticlesBean.title);
        // The image and callback are configured before show(), which is the last call in every
        // shareBy method.
        setImagePath(oks, mArticlesBean);//设置分享图片路径
        setShareCallBack(oks,mContext,mArticlesBean.slug,mArticlesBean,mSharePopWindow,"Pengyouquan");//分享回调判断分享是否成功
        String url=null;
        try {
           url="http://www.site.example/"+mArticlesBean.author.name+"/"+ URLEncoder.encode(mArticlesBean.slug, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        oks.setUrl(url);
        oks.setSite(mContext.getString(R.string.app_name));
        oks.setSiteUrl("http://www.site.example");
        oks.setSilent(false);
        oks.show(mContext);
    }

    public void shareByWeibo(final Context mContext, final PopupWindow mSharePopWindow, ArticlesBean mArticlesBean) {
        OnekeyShare oks = new OnekeyShare();
        oks.setPlatform(SinaWeibo.NAME);
        oks.setText("[" + mArticlesBean.slug + "] " + mArticlesBean.short_url + " (来源:@示例站点)");
        setImagePath(oks, mArticlesBean);
        setShareCallBack(oks,mContext,mArticlesBean.slug,mArticlesBean,mSharePopWindow,"Weibo");
        oks.setSite(mContext.getString(R.string.app_name));
        oks.setSiteUrl("http://www.site.example");
        // If isShareByWeiBo() returns true, silent mode is off; if it returns false, silent mode
        // is on.
        if (VersionJudgmentUtils.isShareByWeiBo()) {
            oks.setSilent(false);
        } else {
            oks.setSilent(true);
        }
        oks.show(mContext);
    }

    public void shareByWeixin(final Context mContext, final PopupWindow mSharePopWindow, ArticlesBean mArticlesBean) {
        OnekeyShare oks = new OnekeyShare();
        oks.setPlatform(Wechat.NAME);
        oks.setTitle(mArticlesBean.title);
        oks.setText(mArticlesBean.description);
        setImagePath(oks, mArticlesBean);
        // The label "Wechart" is used as given, so the analytics value becomes, for example,
        // "Wechart_my-post".
        setShareCallBack(oks,mContext,mArticlesBean.slug,mArticlesBean,mSharePopWindow,"Wechart");
        oks.setUrl(mArticlesBean.short_url);
        oks.setSite(mContext.getString(R.string.app_name));
        oks.setSiteUrl("http://www.site.example");
        oks.setSilent(false);
        oks.show(mContext);
    }

    public void shareByQQ(final Context mContext, final PopupWindow mSharePopWindow, ArticlesBean mArticlesBean) {
        OnekeyShare oks = new OnekeyShare();
        oks.setPlatform(QQ.NAME);
        oks.setTitle(mArticlesBean.title);
        oks.setText(mArticlesBean.description);
        // QQ and QZone put the link in setTitleUrl rather than setUrl; the two methods differ only
        // in platform name and label.
        oks.setTitleUrl(mArticlesBean.short_url);
        setImagePath(oks, mArticlesBean);
        setShareCallBack(oks,mContext,mArticlesBean.slug,mArticlesBean,mSharePopWindow,"QQ");
        oks.setSite(mContext.getString(R.string.app_name));
        oks.setSiteUrl("http://www.site.example");
        oks.setSilent(false);
        oks.show(mContext);
    }

    public void shareByQQZone(final Context mContext, final PopupWindow mSharePopWindow, ArticlesBean mArticlesBean) {
        OnekeyShare oks = new OnekeyShare();
        oks.setPlatform(QZone.NAME);
        oks.setTitle(mArticlesBean.title);
        oks.setText(mArticlesBean.description);
        oks.setTitleUrl(mArticlesBean.short_url);
        setImagePath(oks, mArticlesBean);
        setShareCallBack(oks,mContext,mArticlesBean.slug,mArticlesBean,mSharePopWindow,"QQZone");
        oks.setSite(mContext.getString(R.string.app_name));
        oks.setSiteUrl("http://www.site.example");
        oks.setSilent(false);
        oks.show(mContext);
    }

    /**
     * 分享结果回调的函数,并做判断
     *
     * @param oks             oks对象
     * @param mContext        上下文对象
     * @param mPlatform       分享的平台名
     * @param slug            slug
     * @param mSharePopWindow 分享用的popwindow
     */
    private void setShareCallBack(OnekeyShare oks, final Context mContext, final String slug,final ArticlesBean articlesBean, final PopupWindow mSharePopWindow, final String mPlatform) {
        // All three outcomes dismiss the popup, but only onComplete awards points and records the
        // share.
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Log.i("123", "onError = " + throwable.getMessage());
                mSharePopWindow.dismiss();
            }

            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Log.i("123", "onComplete = " + i);
                mSharePopWindow.dismiss();
                //分享成功奖励金币
                shareGetGold(mContext,mSharePopWindow,articlesBean);
                //设置diy事件进行统计,分享平台_slug
                HashMap<String, Object> hashMap1 = new HashMap<String, Object>();
                // The Message carries a single obj, so the Context and the "platform_slug" label
                // go together in one map. For mPlatform "QQ" and slug "my-post" the label is
                // "QQ_my-post".
                hashMap1.put("mContext", mContext);
                hashMap1.put("Platform", (mPlatform + "_" + slug));//分享平台_slug
                Message msg = new Message();
                msg.what = 1;
                msg.obj = hashMap1;
                // Posting to mHandler makes the analytics call run on the handler's thread rather
                // than inside the ShareSDK callback.
                mHandler.sendMessage(msg);
            }

            @Override
            public void onCancel(Platform platform, int i) {
                mSharePopWindow.dismiss();
                Log.i("123", "onCancel = " + i);
            }
        });
    }

    /**
     * 处理分享统计(what=1)和金币提示(what=2)的Handler
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    // The unchecked cast matches the map built in setShareCallBack, which is the
                    // only sender of what=1.
                    HashMap<String, Object> hashMap = (HashMap<String, Object>) msg.obj;

                    //设置diy事件
                    String evenID = "分享";
                    String labelKey = "平台_标题";
                    // Passes a fixed event id and label key, plus the platform_slug value, to
                    // MyData's tracking helper.
                    MyData.TCAgentAndMobclickAgent((Context) hashMap.get("mContext"), evenID, labelKey, (String) hashMap.get("Platform"));
                    break;
                case 2:
                    // For what=2, obj is the Context placed there by shareGetGold's success
                    // callback.
                    Context mContext=(Context)msg.obj;
                    // A point value of 0 shows nothing. Case 2 is posted only right after
                    // mSharePoints is assigned. With 5 points the text reads "金币数量＋5".
                    if (mSharePoints.getPoints()!= 0) {
                        tvJbNum.setText("金币数量＋" + mSharePoints.getPoints());
                        // A Toast built with new Toast plus setView shows the custom inflated
                        // layout, centred, instead of a plain text toast.
                        Toast toast = new Toast(mContext);
                        toast.setDuration(Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.setView(toastView);
                        toast.show();
                    }
                    break;
            }
        }
    };

    /**
     * 用于分享成功后自动加金币
     *
     * @param mContext        上下文对象
     * @param mSharePopWindow 分享的popwindow对象
     * @param mArticlesBean    全局的文章bean对象
     */
    private void shareGetGold(final Context mContext, PopupWindow mSharePopWindow,ArticlesBean mArticlesBean) {
                                            mSharePopWindow.dismiss();
                                            // Inflated with a null parent because the view goes to
                                            // a Toast rather than into a view hierarchy. It is
                                            // created before the request is sent, so it exists
                                            // when case 2 runs.
                                            toastView= LayoutInflater.from(mContext).inflate(com.minenex.app.R.layout.toast_jb,null);
                                            tvJbNum=(TextView)toastView.findViewById(com.minenex.app.R.id.tv_toast_jb_num);
                                            //OKhttp 执行自动加金币的操作,通过 mArticlesBean.id 代表不同文章的id,添加分享点
                                            mOkHttpHelper=OkHttpHelper.getInstance();
                                            HashMap<String,Object>mHashMap=new HashMap<String, Object>();
                                            mHashMap.put("invited","");
                                            HashMap<String,String>mHashMapHeader=new HashMap<String, String>();
                                            // The token is read when the share completes, so it
                                            // reflects whatever account BaseApplication holds at
                                            // that moment.
                                            mHashMapHeader.put("X-Authorization", "MINENEX-TOKEN " + BaseApplication.account.access_token);
                                            // The article id is appended directly after
                                            // UrlUtils.all_url, followed by "/shares". The body is
                                            // {"invited": ""}, and the header value is
                                            // "MINENEX-TOKEN " plus the token.
                                            mOkHttpHelper.postJsonAndHeader(UrlUtils.all_url+mArticlesBean.id+"/shares",mHashMap,mHashMapHeader, new BaseCallBack() {
                                                @Override
                                                public void onRequestBefore(Request request) {

                                                }

                                                @Override
                                                public void onSuccess(Response response, String jsonStr) {
                                                    // Each successful response replaces any earlier
                                                    // mSharePoints with the newly parsed object.
                                                    Gson gson=new Gson();
                                                    mSharePoints=gson.fromJson(jsonStr,SharePoints.class);
                                                    Message msg = new Message();
                                                    // what=2 routes to the toast branch of mHandler.
                                                    msg.what = 2;
                                                    msg.obj=mContext;
                                                    mHandler.sendMessage(msg);
                                                }

                                                // Failure and error are dropped, so no toast appears
                                                // and mSharePoints keeps its previous value.
                                                @Override
                                                public void onFailure(Request request, IOException e) {

                                                }

                                                @Override
                                                public void onError(Response response, int errorCode, Exception e) {

                                                }
                                            });
    }
}
