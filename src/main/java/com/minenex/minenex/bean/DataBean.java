/*
 * Pairs the remaining and points counters with one article payload.
 */
package com.minenex.minenex.bean;

public class DataBean {

    public int remaining;
    public int points;
    public ArticlesBean data;

}
