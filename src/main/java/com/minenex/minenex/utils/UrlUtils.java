/*
 * Holds the endpoint addresses the app calls, mostly built by joining the API host, the "v3"
 * segment from dev and a path. Some fields are complete URLs, some end in "=" so the caller
 * appends an id or value, and some are bare query or path fragments to be glued onto another URL.
 * homeFramgnet's timestamp is taken once, when the class loads, so it stays the same for the whole
 * process.
 */
package com.minenex.minenex.utils;

public class UrlUtils {

    public static String downLoadUrl = "http://android.myapp.com/myapp/detail.htm?apkName=com.minenex.app";
    //首頁get
    public static String homeFramgnet = "http://api.newsapp.example/v3/journals?_=" + System.currentTimeMillis();

    /**
     * Constant joined into most API URLs below, so changing it moves every one of those endpoints
     * together.
     */
    public static final String dev = "v3";

    public static String post_user_read = "http://api.newsapp.example/dev/";

    //签到
    public static String User_Login = "http://api.newsapp.example/" + dev + "/check_ins";

    public static final String sRecommend = "recommendations";

    /**
     * Has no leading "&", so it must start a query; sNewRecommendpara starts with "&" and must
     * follow an existing query.
     */
    public static final String sHotRecommendpara = "chart=mostPopular&replies=true";

    public static final String sNewRecommendpara = "&replies=true";

    public static final String pageviews = "http://api.newsapp.example/" + dev + "/pageviews";

    // 注册
    public static String url_register = "http://api.newsapp.example/" + dev + "/register";

    // 登录
    public static String url_login = "http://api.newsapp.example/" + dev + "/login";

    // 第三方登录
    public static String url_oauth_login = "http://api.newsapp.example/" + dev + "/oauth_login";

    //通过短信发送验证码
    public static String url_sms_single_send = "https://sms.yunpian.com/" + UrlUtils.v2
            + "/sms/single_send.json";

    //邀请
    public static String url_invites = "http://api.newsapp.example/" + dev
            + "/invites";
    //积分兑换商城
    public static final String exchangemall = "http://api.newsapp.example/" + dev
            + "/points/login.php?device_id=";
    //提交意见反馈
    public static String url_feedback = "http://api.newsapp.example/" + dev
            + "/feedback";

    /**
     * Declared after url_sms_single_send uses it, but as a static final String literal it is a
     * compile-time constant, so that earlier initializer already gets "v2" rather than null.
     */
    public static final String v2 = "v2";
    //更多
    public static String home_categories = "http://api.newsapp.example/" + dev
            + "/categories/";
    //发现
    public static String home_discovery = "http://api.newsapp.example/" + dev
            + "/discovery/";

    //综合那个搜索接口
    public static final String searchsome = "http://api.newsapp.example/" + dev
            + "/articles?q=";


    /**
     * Ends with "device_id=", so the caller appends the device id.
     */
    public static final String integral = "http://api.newsapp.example/" + dev
            + "/my/points?device_id=";

    /**
     * Both fragments start with "&" and only fit after a URL that already has a "?" query.
     */
    public static final String devicepram = "&device_id=";

    public static final String countpageparm = "&page[number]=";

    //首页获取数据和更多标签获取
    public static String all_url = "http://api.newsapp.example/" + dev + "/articles/";
    /**
     * Same base without "articles/", for callers that add their own resource path.
     */
    public static String all_url2 = "http://api.newsapp.example/" + dev + "/";


    //评论路径
    public final static String comments = "/comments";

    /**
     * Builds a fresh URL per call; for pager 2 it gives ".../v3/my/likes?page[number]=2&_=" plus
     * the current milliseconds, so each request URL differs.
     */
    public static String getCollectionUrl(int pager){
      return "http://api.newsapp.example/" + dev + "/my/likes?page[number]="+pager + "&_=" + System.currentTimeMillis();
    }
}
