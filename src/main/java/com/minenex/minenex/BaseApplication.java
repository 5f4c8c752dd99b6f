/*
 * Application subclass that holds the app's global state in static fields, plus shared helpers.
 * onCreate reads screen metrics and loads saved account data through MyData. It then creates a
 * random device id once, initialises push according to the saved switch, and sets up image
 * loading, xUtils and the monitor agent. The static helpers cover login status, keyboard control,
 * toasts, relative times, routing articles by type to detail screens, and sharing with a gold
 * reward on success.
 */
package com.minenex.minenex;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lorvatec.monitor.LorvatecMonitorAgent;
import com.minenex.app.R;
import com.minenex.minenex.bean.Account;
import com.minenex.minenex.bean.ArticlesBean;
import com.minenex.minenex.utils.DateUtils;
import com.minenex.minenex.utils.MyData;
import com.minenex.minenex.utils.ShareByAll;
import com.minenex.minenex.utils.VersionJudgmentUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.xutils.DbManager;
import org.xutils.x;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * 全局状态和公用方法
 */
public class BaseApplication extends Application {

    /** 当前用户, 未登录时为空的 Account(isLogin=false) */
    public static Account account;
    /** 上次评论的时间, 两次评论至少间隔30秒 */
    public static long mLastCurrentTimeMillis;

    /** 频道(服务器分类名), 第0个为猜你喜欢 */
    public static String[] category = {"猜你喜欢", "生活", "娱乐", "测试", "视频"};
    /** 顶部标签文字, 第0个为首页 */
    public static String[] category_blank = {"热巢时报", "猜你喜欢", "生活", "娱乐", "测试", "视频"};
    /** 各频道已读角标的背景, 与 category 一一对应 */
    public static List<Integer> mListDrawable = new ArrayList<Integer>(Arrays.asList(R.drawable.circle_home_all,
            R.drawable.circle_home_life, R.drawable.circle_home_fun, R.drawable.circle_home_test,
            R.drawable.circle_home_video));

    /**
     * Set in onCreate from DisplayMetrics.density, for example 3.0 on an xxhdpi screen.
     */
    public static float scaleDensity;
    /**
     * Pixel width captured once in onCreate; it does not follow later rotation.
     */
    public static int screemWidth;

    /** 首页今日已读篇数(0-10), 以及首页数据是否与缓存相同 */
    public static int hmreadflg;
    public static boolean upflg;
    /**
     * Defaults to true; onCreate reads it after loading the rechaojpush preferences, and stops or
     * resumes push according to its value.
     */
    public static boolean isJpush = true;
    public static boolean isGoFind;
    public static boolean articleHaveContent;
    public static boolean articleHaveContent10;
    public static boolean commentsHaveContent;
    public static boolean commentsHaveContent10;
    public static boolean likesHaveContent;
    public static boolean likesHaveContent10;
    /** 编辑器: 清单样式 0文章 1列表 2数字; 投票样式 0文字 1图片 */
    public static int cmsListStyle;
    public static int cmsPollStyle;
    public static View view;

    /**
     * Set in onCreate to name the xUtils database minenex.db; null until then.
     */
    public static DbManager.DaoConfig mDaoConfig;
    /**
     * Created lazily by getHttpUtils and then reused for every later call.
     */
    private static HttpUtils mHttpUtils;

    /** 统计页面名称 */
    public static final String HomeFragment_Name = "HomeFragment_Name";
    public static final String ListName = "ListName";
    public static final String Modity_Name = "Modity_Name";
    public static final String PollName = "PollName";
    public static final String QuizName = "QuizName";
    public static final String Register_Name = "Register_Name";
    public static final String TestName = "TestName";
    public static final String VideoName = "VideoName";
    public static final String WoSettingFreeBack = "WoSettingFreeBack";
    public static final String WoSettingJpush_Name = "WoSettingJpush_Name";
    public static final String WoSettingMyCollection = "WoSettingMyCollection";
    public static final String WoSettingMyIntegral = "WoSettingMyIntegral";
    public static final String WoSettingSetting = "WoSettingSetting";
    public static final String FindFragmentSearchSu_Name = "FindFragmentSearchSu_Name";

    @Override
    public void onCreate() {
        super.onCreate();
        // The metrics are read once here; getScreenWidth and getScreenHeight query them fresh on
        // each call instead.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screemWidth = dm.widthPixels;
        scaleDensity = dm.density;

        // The same call that getUserLoginStatues makes when account is null.
        MyData.getSharedPreferencesData(getSharedPreferences("minenex", Context.MODE_PRIVATE));

        // 匿名设备号, 只生成一次
        SharedPreferences deviceId = getSharedPreferences("deviceId", MODE_PRIVATE);
        // A missing or empty stored id triggers generation; any non-empty value is kept.
        if (TextUtils.isEmpty(MyData.getDeviceId(deviceId))) {
            MyData.setDeviceId(deviceId, UUID.randomUUID().toString());
        }

        // 推送开关
        MyData.getSharedPreferenceJpush(getSharedPreferences("rechaojpush", MODE_PRIVATE));
        // init runs before stopPush or resumePush, so those calls act on an initialised client.
        JPushInterface.init(this);
        if (!isJpush) {
            JPushInterface.stopPush(this);
        } else {
            JPushInterface.resumePush(this);
        }

        // Sets up the global ImageLoader at startup; later initImageLoad calls reuse it.
        initImageLoad(this);

        // xUtils is initialised before mDaoConfig is created for its DbManager.
        x.Ext.init(this);
        mDaoConfig = new DbManager.DaoConfig().setDbName("minenex.db");

        // Passes the Application, so the agent keeps the application Context; the key and channel
        // are both minenex.
        LorvatecMonitorAgent.initLorvatec(this, "minenex", "minenex");
    }

    /**
     * 是否已登录
     */
    public static boolean getUserLoginStatues(Context context) {
        // When account is null, reloads it from the minenex preferences through MyData;
        // account.isLogin is then read directly, so that call must leave account non-null.
        if (account == null) {
            MyData.getSharedPreferencesData(context.getSharedPreferences("minenex", Context.MODE_PRIVATE));
        }
        return account.isLogin;
    }

    /**
     * 关闭软键盘
     */
    public static void closeBoard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Only an Activity supplies the window token needed for hiding; any other context does
        // nothing.
        if (imm != null && context instanceof Activity) {
            Activity activity = (Activity) context;
            View focus = activity.getCurrentFocus();
            // Falls back to the decor view when nothing has focus, because hiding needs some
            // window token.
            View target = focus != null ? focus : activity.getWindow().getDecorView();
            imm.hideSoftInputFromWindow(target.getWindowToken(), 0);
        }
    }

    /**
     * "open" 时延时弹出软键盘, 否则关闭
     */
    public static void KeyBoard(final EditText editText, final String status) {
        // Runs 300 ms later on the view's handler. Any status other than exactly open, including
        // null, hides the keyboard.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) editText.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm == null) {
                    return;
                }
                if ("open".equals(status)) {
                    // Focus is requested first, because showSoftInput only acts on the view that
                    // has input focus.
                    editText.requestFocus();
                    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                } else {
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                }
            }
        }, 300);
    }

    public static void toastUtils(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * 当前阅读的文章
     */
    public static void setTracker(String slug) {
        // Only writes the slug to the log under the tag minenex.
        Log.i("minenex", "tracker: " + slug);
    }

    /**
     * 传播图: base64 转 Bitmap, 失败返回 null
     */
    public static Bitmap convertStringToIcon(String base64) {
        try {
            // Base64.decode throws on malformed input, and decodeByteArray returns null for bytes
            // it cannot decode, so both cases end in null.
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 转换为"几分钟前"
     */
    public static String getTime(String date, Context context) {
        // Null input gives an empty string, and so does a RuntimeException thrown by DateUtils
        // while parsing.
        if (date == null) {
            return "";
        }
        try {
            return DateUtils.get_RelativeTimeSpanString(date);
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static ImageLoader initImageLoad(Context context) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        // Initialises the global ImageLoader only once with the default configuration, so repeated
        // calls return the same instance.
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
        return imageLoader;
    }

    public static BitmapUtils getBitmapUtils(Context context) {
        // Each call creates a new BitmapUtils; getBitmapUtilsWo does the same.
        return new BitmapUtils(context);
    }

    public static BitmapUtils getBitmapUtilsWo(Context context) {
        return new BitmapUtils(context);
    }

    public static HttpUtils getHttpUtils() {
        // Creates the client on first use and returns the same one afterward.
        if (mHttpUtils == null) {
            mHttpUtils = new HttpUtils();
        }
        return mHttpUtils;
    }

    public static int getScreenWidth(Context context) {
        // Reads the current metrics on each call, so after rotation the values differ from
        // screemWidth.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 分类标签和序号角标: 已读时用分类的颜色, 未读时为灰色; tvNum 为 null 时只设标签
     */
    public static void setTagAndNum(View container, TextView tvNum, TextView tvTag, int flag, String category,
                                    boolean userIsClick, Context context) {
        // The tag is set before the null check, so a null tvNum still gets its tag text.
        tvTag.setText(category);
        if (tvNum == null) {
            return;
        }
        // Default badge when the category name is not found in category.
        int drawable = R.drawable.circle_home_all;
        // category and mListDrawable are parallel lists, so a match at index 2 picks the third
        // drawable.
        for (int i = 0; i < BaseApplication.category.length; i++) {
            if (BaseApplication.category[i].equals(category)) {
                drawable = mListDrawable.get(i);
                break;
            }
        }
        // flag is zero-based: flag 0 shows 1 and flag 4 shows 5.
        tvNum.setText(String.valueOf(flag + 1));
        // Read items get the category's circle with white text; unread items get the default
        // circle with grey #CDCBCB text.
        if (userIsClick) {
            tvNum.setBackgroundResource(drawable);
            tvNum.setTextColor(Color.parseColor("#ffffff"));
        } else {
            tvNum.setBackgroundResource(R.drawable.circle_home_all);
            tvNum.setTextColor(Color.parseColor("#CDCBCB"));
        }
    }

    /**
     * 按文章类型打开详情页
     */
    public static void setListViewItemClick(ArticlesBean item, Context context) {
        // Unknown article types open nothing.
        Class<?> target = detailActivity(item);
        if (target == null) {
            return;
        }
        Intent intent = new Intent(context, target);
        Bundle bundle = new Bundle();
        // The whole article is passed as a Serializable extra under the key item.
        bundle.putSerializable("item", item);
        intent.putExtras(bundle);
        // A non-Activity context has no task to start into, so starting an Activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** 文章详情页: 由文章的 type 和 style 决定, 未知类型为 null */
    public static Class<?> detailActivity(ArticlesBean item) {
        // For list, style 0 picks ListActivity and any other style, including null, picks
        // ListListViewActivity; test maps to TextActivity.
        if ("list".equals(item.type)) {
            return "0".equals(item.style) ? ListActivity.class : ListListViewActivity.class;
        } else if ("poll".equals(item.type)) {
            return PollActivity.class;
        } else if ("test".equals(item.type)) {
            return TextActivity.class;
        } else if ("quiz".equals(item.type)) {
            return QuizActivity.class;
        } else if ("video".equals(item.type)) {
            return VideoActivity.class;
        }
        return null;
    }

    /**
     * 分享至微信好友
     */
    public static void shareByWeixin(Context context, ArticlesBean articlesBean) {
        OnekeyShare oks = new OnekeyShare();
        oks.setPlatform(Wechat.NAME);
        oks.setTitle(articlesBean.title);
        oks.setText(articlesBean.description);
        oks.setUrl(articlesBean.short_url);
        // A friend share carries the title, description text and short URL.
        share(context, oks, articlesBean, false);
    }

    /**
     * 分享至微信朋友圈
     */
    public static void shareByPengyouquan(Context context, ArticlesBean articlesBean) {
        // A moments share sets a title and URL but no text.
        OnekeyShare oks = new OnekeyShare();
        oks.setPlatform(WechatMoments.NAME);
        oks.setTitle(articlesBean.title);
        oks.setUrl(articlesBean.short_url);
        share(context, oks, articlesBean, false);
    }

    /**
     * 分享至新浪微博
     */
    public static void shareByWeibo(Context context, ArticlesBean articlesBean) {
        OnekeyShare oks = new OnekeyShare();
        oks.setPlatform(SinaWeibo.NAME);
        // Weibo gets one text line joining the slug and short URL, for example slug a1 gives [a1]
        // followed by the short URL and the source suffix.
        oks.setText("[" + articlesBean.slug + "] " + articlesBean.short_url + " (来源:@示例站)");
        // Silent when isShareByWeiBo returns false, so OnekeyShare posts without showing its edit
        // page.
        share(context, oks, articlesBean, !VersionJudgmentUtils.isShareByWeiBo());
    }

    // 同 ShareByAll, 但这里没有分享弹窗要关闭; 分享成功后领金币
    private static void share(final Context context, OnekeyShare oks, final ArticlesBean articlesBean,
                              boolean silent) {
        // Sets the article's image through ShareByAll before the site fields and callback are
        // attached.
        ShareByAll.setImagePath(oks, articlesBean);
        oks.setSite(context.getString(R.string.app_name));
        oks.setSiteUrl("http://www.shareapp.example");
        // Every platform shares this callback: gold is granted only on onComplete, errors are only
        // logged, and a cancel does nothing.
        oks.setCallback(new PlatformActionListener() {
            public void onError(Platform platform, int i, Throwable t) {
                Log.i("123", "onError = " + t.getMessage());
            }

            public void onComplete(Platform platform, int i, HashMap<String, Object> map) {
                shareGetGold(context, articlesBean);
            }

            public void onCancel(Platform platform, int i) {
            }
        });
        // Set last, just before show, which starts the share with all fields in place.
        oks.setSilent(silent);
        oks.show(context);
    }

    /**
     * 分享成功, 领取金币
     */
    public static void shareGetGold(Context context, ArticlesBean articlesBean) {
        // Delegates directly to ShareByAll, so both share paths grant gold the same way.
        ShareByAll.shareGetGold(context, articlesBean);
    }
}
