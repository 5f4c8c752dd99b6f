// Stand-in for ShareSDK's QQ platform: its name only; the real service is not rebuilt here.
package cn.sharesdk.tencent.qq;

public class QQ {
    public static final String NAME = "QQ";
}
