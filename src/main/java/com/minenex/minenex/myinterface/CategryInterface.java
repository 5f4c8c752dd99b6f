/*
 * Callbacks from a category screen to its host. They cover the first app open, item clicks, a
 * float for up/down movement, an alpha float, drag distance with two margins, and an image URL
 * with an id and two more strings.
 */
package com.minenex.minenex.myinterface;

public interface CategryInterface {
    public void oneOpenApp();
    public void categryFragment_MainActivity_Item_Click();
    public void categryFragment_MainActivity_Up_Down(float num);
    public void categryFragment_MainActivity_Alpha(float alpha);
    public void onScrollDistanceChanged(int currentDragDistance, int totaldistance,int Marginright,int Marginleft);
    public void categryFragment_MainActivity_ImageView_Url(int Id ,String ImageViewUrl, String num,String key);
}
