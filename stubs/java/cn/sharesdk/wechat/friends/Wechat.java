// Stand-in for ShareSDK's Wechat platform: its name only; the real service is not rebuilt here.
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
