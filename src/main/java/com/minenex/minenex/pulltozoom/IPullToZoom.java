/*
 * Contract for a pull-to-zoom view whose root has the View type T. It gives access to the header,
 * root and zoom views, reads styled attributes, and answers four state queries.
 */
package com.minenex.minenex.pulltozoom;

import android.content.res.TypedArray;
import android.view.View;

public interface IPullToZoom<T extends View> {

    /**
     * 得到HeaderView
     */
    public View getHeaderView();

    /**
     * Returns T, so callers get the concrete root view type without a cast.
     */
    public T getRootView();

    /**
     * 得到ZoomView
     */
    public View getZoomView();

    /**
     * 初始化属性
     */
    public void handleStyledAttributes(TypedArray typedArray);

    /**
     * 是否隐藏HeaderView
     */
    public boolean isHideHeader();

    /**
     * 是否是视差
     */
    public boolean isParallax();

    /**
     * 是否能够下拉缩放
     */
    public boolean isPullToZoomEnabled();

    /**
     * 是否正在zoom
     */
    public boolean isZooming();
}
