// Stand-in for ShareSDK's SinaWeibo platform: its name only; the real service is not rebuilt here.
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
    public static final String NAME = "SinaWeibo";
}
