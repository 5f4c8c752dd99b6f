/*
 * Single callback that receives an alpha value and the total drag distance, both floats.
 */
package com.minenex.minenex.myinterface;

public interface PullToNoZoomListViewInterface {
    public void getAlph(float numAlph,float totalDragDistance);

}
