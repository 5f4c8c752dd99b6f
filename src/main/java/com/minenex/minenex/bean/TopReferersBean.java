/*
 * Pairs a doc_count string with a ClassifyBean held in top.
 */
package com.minenex.minenex.bean;

public class TopReferersBean {
    public String doc_count;
    public ClassifyBean top;
}
