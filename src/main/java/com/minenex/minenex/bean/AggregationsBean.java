/*
 * Groups three aggregation results: a bucket histogram, referer counts and top referers.
 */
package com.minenex.minenex.bean;

public class AggregationsBean {
    public ClassifyBean histogram;
    public ReferersBean referers;
    public TopReferersBean topReferers;
}
