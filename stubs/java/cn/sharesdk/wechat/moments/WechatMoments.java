// Stand-in for ShareSDK's WechatMoments platform: its name only; the real service is not rebuilt here.
package cn.sharesdk.wechat.moments;

public class WechatMoments {
    public static final String NAME = "WechatMoments";
}
