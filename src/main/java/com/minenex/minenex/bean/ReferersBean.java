/*
 * A referer document count with classify and referer bucket results.
 */
package com.minenex.minenex.bean;

public class ReferersBean {
    public String doc_count;
    public ClassifyBean classify;
    public ClassifyBean referer;
}
