// Stand-in for lidroid xUtils 2's BitmapUtils: loads the image into the view through Glide 3.
package com.lidroid.xutils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

public class BitmapUtils {
    private final Context context;
    private int loadFailedImage;

    public BitmapUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    public BitmapUtils configDefaultLoadFailedImage(int resId) {
        loadFailedImage = resId;
        return this;
    }

    public void display(ImageView view, String uri) {
        display(view, uri, null);
    }

    public void display(ImageView view, String uri, BitmapDisplayConfig config) {
        DrawableRequestBuilder<String> request = Glide.with(context).load(uri);
        if (config != null && config.getLoadingDrawable() != null) {
            request = request.placeholder(config.getLoadingDrawable());
        }
        if (config != null && config.getLoadFailedDrawable() != null) {
            request = request.error(config.getLoadFailedDrawable());
        } else if (loadFailedImage != 0) {
            request = request.error(loadFailedImage);
        }
        request.into(view);
    }
}
