// Stand-in for ShareSDK's OnekeyShare: records the share and reports completion; the real service is not rebuilt here.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

public class OnekeyShare {
    /** ShareSDK's action code for a share. */
    private static final int ACTION_SHARE = 9;
    /** The params of the last share shown (keys: platform, title, titleUrl, text, imageUrl, url, site, siteUrl, silent). */
    public static HashMap<String, Object> lastShare;

    private final HashMap<String, Object> params = new HashMap<String, Object>();
    private PlatformActionListener callback;

    public void setPlatform(String platform) {
        params.put("platform", platform);
    }

    public void setTitle(String title) {
        params.put("title", title);
    }

    public void setTitleUrl(String titleUrl) {
        params.put("titleUrl", titleUrl);
    }

    public void setText(String text) {
        params.put("text", text);
    }

    public void setImageUrl(String imageUrl) {
        params.put("imageUrl", imageUrl);
    }

    public void setUrl(String url) {
        params.put("url", url);
    }

    public void setSite(String site) {
        params.put("site", site);
    }

    public void setSiteUrl(String siteUrl) {
        params.put("siteUrl", siteUrl);
    }

    public void setSilent(boolean silent) {
        params.put("silent", silent);
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    /** Records the share and reports it done to the callback on the main thread. */
    public void show(Context context) {
        lastShare = new HashMap<String, Object>(params);
        final PlatformActionListener listener = callback;
        final Platform platform = new Platform((String) params.get("platform"));
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, ACTION_SHARE, new HashMap<String, Object>());
            }
        });
    }
}
