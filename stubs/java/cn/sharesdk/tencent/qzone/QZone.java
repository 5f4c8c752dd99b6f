// Stand-in for ShareSDK's QZone platform: its name only; the real service is not rebuilt here.
package cn.sharesdk.tencent.qzone;

public class QZone {
    public static final String NAME = "QZone";
}
