/*
 * Keeps app-wide state in two ways: public static fields that pass the selected article, banner
 * items, search results and the chosen date range between screens, and paired get/set helpers over
 * a SharedPreferences supplied by the caller. Each setter writes through an Editor and calls
 * commit, which writes synchronously. Each getter falls back to a default when the key is absent:
 * 0, "", false, or true for the push switch. Several helpers use strings from the caller as keys,
 * so article ids, user ids and day keys share one key space in whatever preferences file is
 * passed.
 */
package com.minenex.minenex.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.minenex.minenex.BaseApplication;
import com.minenex.minenex.bean.Account;
import com.minenex.minenex.bean.AccountBean;
import com.minenex.minenex.bean.ArticlesBean;
import com.minenex.minenex.bean.Focused;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyData {
    /** 当前选中的文章及其样式, 由列表传给详情页 */
    public static ArticlesBean HomeRcs = new ArticlesBean();
    public static String style;
    /** 首页轮播 */
    public static List<Focused> listFocuseds = new ArrayList<Focused>();
    /** 搜索词及结果 */
    public static String SearchStr;
    public static List<ArticlesBean> listArticlesBeans = new ArrayList<ArticlesBean>();
    /** 数据中心选择的起止日期 yyyy-MM-dd */
    public static String startData;
    public static String endData;

    /**
     * 打开app计数
     */
    public static void setOpenTimes(SharedPreferences sharedPreferences, int timesNum) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("timesNum", timesNum);
        editor.commit();
    }

    public static int getOpenTimes(SharedPreferences sharedPreferences) {

        int timesNum = sharedPreferences.getInt("timesNum", 0);

        return timesNum;
    }

    /**
     * 设备号
     */
    public static void setDeviceId(SharedPreferences sharedPreferences, String deviceId) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("deviceId", deviceId);
        editor.commit();
    }

    /**
     * 设备号
     */
    public static String getDeviceId(SharedPreferences sharedPreferences) {
        String deviceId = sharedPreferences.getString("deviceId", "");
        return deviceId;
    }

    /**
     * APP打开快捷方式
     */
    public static void setOneOpenApp_shortcut(SharedPreferences shared, boolean is_one_open) {
        SharedPreferences.Editor editor = shared.edit();
        editor.putBoolean("is_one_open", is_one_open);
        editor.commit();
    }

    /**
     * APP打开快捷方式
     */
    public static boolean getOneOpenApp_shortcut(SharedPreferences shared) {
        boolean is_one_open = shared.getBoolean("is_one_open", false);
        return is_one_open;
    }

    /**
     * APP左右滑动引导页
     */
    public static void setOneOpenSliding(SharedPreferences shared, boolean is_one_sliding) {
        SharedPreferences.Editor editor = shared.edit();
        editor.putBoolean("is_one_sliding", is_one_sliding);
        editor.commit();
    }

    /**
     * APP打开引导页
     */
    public static boolean getOneOpenSliding(SharedPreferences shared) {
        boolean is_one_sliding = shared.getBoolean("is_one_sliding", false);
        return is_one_sliding;
    }

    /**
     * APP第一次打开引导页
     */
    public static void setOneOpen(SharedPreferences shared, boolean is_one_open) {
        SharedPreferences.Editor editor = shared.edit();
        editor.putBoolean("is_one_open", is_one_open);
        editor.commit();
    }

    /**
     * APP第一次打开引导页
     */
    public static boolean getOneOpen(SharedPreferences shared) {
        boolean is_one_open = shared.getBoolean("is_one_open", false);
        return is_one_open;
    }

    /**
     * 第一次滑动到底部
     */
    public static void setOneScrollBottom(SharedPreferences shared, boolean is_one_scrollbottom) {
        SharedPreferences.Editor editor = shared.edit();
        editor.putBoolean("is_one_scrollbottom", is_one_scrollbottom);
        editor.commit();
    }

    /**
     * 第一次滑动到底部
     */
    public static boolean getOneScrollBottom(SharedPreferences shared) {
        boolean is_one_scrollbottom = shared.getBoolean("is_one_scrollbottom", false);
        return is_one_scrollbottom;
    }

    /**
     * 存储imgOrZhineng开关
     */
    public static void setImgOrZhineng(SharedPreferences sharedPreferences, boolean imgOrZhineng) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("imgOrZhineng", imgOrZhineng);
        editor.commit();
    }

    /**
     * 获取imgOrZhineng开关,默认false
     */
    public static boolean getImgOrZhineng(SharedPreferences sharedPreferences) {
        boolean imgOrZhineng = sharedPreferences.getBoolean("imgOrZhineng", false);
        return imgOrZhineng;
    }


    /**
     * 用户是否点击过
     */
    public static void setUserClick(SharedPreferences sharedPreferences, String id, boolean userIsClick) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(id, userIsClick);
        editor.commit();
    }

    /**
     * 用户是否点击过
     */
    public static boolean getUserIsClick(SharedPreferences sharedPreferences, String id) {
        boolean userIsClick = sharedPreferences.getBoolean(id, false);
        return userIsClick;
    }

    /**
     * 用户点击计数
     */
    public static int getUserIsClickCount(SharedPreferences sharedPreferences, String systemCurrentTime) {
        int userIsClickCount = sharedPreferences.getInt(systemCurrentTime, 0);
        return userIsClickCount;
    }

    /**
     * 判断是否是同一天的缓存已读
     */
    public static void setTodayTime(SharedPreferences sharedPreferences, String todayTime) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("todayTime", todayTime);
        editor.commit();
    }

    /**
     * 判断是否是同一天的缓存已读
     */
    public static String getTodayTime(SharedPreferences sharedPreferences) {
        String todayTime = sharedPreferences.getString("todayTime", "");
        return todayTime;
    }

    /**
     * 缓存点赞;
     */
    public static void setSharedPreferencesLike(SharedPreferences sharedPreferences, String id, String userClickTodayTime) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(id, true);
        editor.putBoolean(userClickTodayTime, true);
        editor.commit();
    }

    /**
     * 获取缓存点赞;false
     */
    public static boolean getSharedPreferenceLike(SharedPreferences sharedPreferences, String id, String userClickTodayTime) {
        boolean b = sharedPreferences.getBoolean(id, false);
        boolean b2 = sharedPreferences.getBoolean(userClickTodayTime, false);
        if (b && b2) {
            return true;
        }
        return false;
    }

    /**
     * 缓存点赞状态(按文章id);
     */
    public static void setSharedPreferencesLike(SharedPreferences sharedPreferences, boolean isLike, String id) {
        sharedPreferences.edit().putBoolean(id, isLike).commit();
    }

    public static boolean getSharedPreferenceLike(SharedPreferences sharedPreferences, String id) {
        return sharedPreferences.getBoolean(id, false);
    }

    /**
     * 缓存点赞,登陆之后;
     */
    public static void setSharedPreferencesLikeLogin(SharedPreferences sharedPreferences, String id, String uid, String userClickTodayTime) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(id, true);
        editor.putBoolean(uid, true);
        editor.putBoolean(userClickTodayTime, true);
        editor.commit();
    }

    /**
     * 取消点赞,登陆之后;
     */
    public static void setSharedPreferencesLikeLoginFalse(SharedPreferences sharedPreferences, String id, String uid,
                                                          String userClickTodayTime) {
        // Only the last key, the one of this like, is cleared: the id and uid flags are shared by
        // the user's other likes, which must still read as liked.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(userClickTodayTime, false);
        editor.commit();
    }

    /**
     * 判断点赞,登陆之后;
     */
    public static boolean getSharedPreferenceLikeLogin(SharedPreferences sharedPreferences, String id, String uid,
                                                       String userClickTodayTime) {

        boolean b = sharedPreferences.getBoolean(id, false);
        boolean b2 = sharedPreferences.getBoolean(uid, false);
        boolean b3 = sharedPreferences.getBoolean(userClickTodayTime, false);
        if (b && b2 && b3) {
            return true;
        }
        return false;
    }

    /**
     * 存储jpush开关状态
     */
    public static void setSharedPreferencesJpush(SharedPreferences sharedPreferences, boolean isJpush) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("jpush", isJpush);
        editor.commit();

    }

    /**
     * 获取jpush开关状态,默认是开启(true)状态
     */
    public static boolean getSharedPreferenceJpush(SharedPreferences sharedPreferences) {
        // Besides returning the value, this copies it into BaseApplication.isJpush; a switch that
        // was never set counts as on.
        BaseApplication.isJpush = sharedPreferences.getBoolean("jpush", true);
        return BaseApplication.isJpush;

    }

    /**
     * 存储个人
     *
     * @param accountBean
     */
    public static void setSharedPreferencesData(SharedPreferences sharedPreferences, AccountBean accountBean) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isLogin", accountBean.account.isLogin);
        editor.putString("uid", accountBean.account.uid);
        editor.putString("name", accountBean.account.name);
        editor.putString("mail", accountBean.account.mail);
        editor.putString("timezone", accountBean.account.timezone);
        editor.putString("language", accountBean.account.language);
        editor.putString("display_name", accountBean.account.display_name);
        editor.putString("avatar", accountBean.account.avatar);
        editor.putString("gender", accountBean.account.gender);
        editor.putString("province", accountBean.account.province);
        editor.putString("city", accountBean.account.city);
        editor.putString("dob", accountBean.account.dob);
        editor.putString("description", accountBean.account.description);
        editor.putString("email", accountBean.account.email);
        editor.putString("mobile", accountBean.account.mobile);
        editor.putString("weixin", accountBean.account.weixin);
        editor.putString("weixin_token", accountBean.account.weixin_token);
        editor.putString("weibo", accountBean.account.weibo);
        editor.putString("weibo_token", accountBean.account.weibo_token);
        editor.putString("qq", accountBean.account.qq);
        editor.putString("qq_token", accountBean.account.qq_token);
        editor.putString("douban", accountBean.account.douban);
        editor.putString("douban_token", accountBean.account.douban_token);
        editor.putString("access_token", accountBean.account.access_token);
        editor.commit();
    }

    /**
     * 获取个人
     */
    public static void getSharedPreferencesData(SharedPreferences sharedPreferences) {
        // Creates the shared Account if it is absent, then overwrites every field from
        // preferences. With nothing stored, the account ends up logged out, with empty strings.
        if (BaseApplication.account == null) {
            BaseApplication.account = new Account();
        }
        BaseApplication.account.isLogin = sharedPreferences.getBoolean("isLogin", false);
        BaseApplication.account.uid = sharedPreferences.getString("uid", "");
        BaseApplication.account.name = sharedPreferences.getString("name", "");
        BaseApplication.account.mail = sharedPreferences.getString("mail", "");
        BaseApplication.account.timezone = sharedPreferences.getString("timezone", "");
        BaseApplication.account.language = sharedPreferences.getString("language", "");
        BaseApplication.account.display_name = sharedPreferences.getString("display_name", "");
        BaseApplication.account.avatar = sharedPreferences.getString("avatar", "");
        BaseApplication.account.gender = sharedPreferences.getString("gender", "");
        BaseApplication.account.province = sharedPreferences.getString("province", "");
        BaseApplication.account.city = sharedPreferences.getString("city", "");
        BaseApplication.account.dob = sharedPreferences.getString("dob", "");
        BaseApplication.account.description = sharedPreferences.getString("description", "");
        BaseApplication.account.email = sharedPreferences.getString("email", "");
        BaseApplication.account.mobile = sharedPreferences.getString("mobile", "");
        BaseApplication.account.weixin = sharedPreferences.getString("weixin", "");
        BaseApplication.account.weixin_token = sharedPreferences.getString("weixin_token", "");
        BaseApplication.account.weibo = sharedPreferences.getString("weibo", "");
        BaseApplication.account.weibo_token = sharedPreferences.getString("weibo_token", "");
        BaseApplication.account.qq = sharedPreferences.getString("qq", "");
        BaseApplication.account.qq_token = sharedPreferences.getString("qq_token", "");
        BaseApplication.account.douban = sharedPreferences.getString("douban", "");
        BaseApplication.account.douban_token = sharedPreferences.getString("douban_token", "");
        BaseApplication.account.access_token = sharedPreferences.getString("access_token", "");
    }

    /**
     * 统计
     *
     * @param tag  统计标签
     * @param juti 具体的某种
     */
    public static void TCAgentAndMobclickAgent(Context mContext, String tag, String juti, String data) {
        if (juti == null) {
            // umeng统计
            MobclickAgent.onEvent(mContext, tag);

            // TalkingData统计
            TCAgent.onEvent(mContext, tag, tag);

            // 普通统计
            MobclickAgent.onEvent(mContext, tag);
            TCAgent.onEvent(mContext, tag);
        } else {
            // umeng统计 1
            HashMap<String, String> map = new HashMap<String, String>();
            map.put(juti, data);
            MobclickAgent.onEvent(mContext, tag, map);

            TCAgent.onEvent(mContext, tag, tag, map);

            // umeng统计 2
            MobclickAgent.onEvent(mContext, juti, map);
            TCAgent.onEvent(mContext, juti, juti, map);
        }
    }
}
