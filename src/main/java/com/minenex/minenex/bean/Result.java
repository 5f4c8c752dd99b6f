/*
 * One result with a k value, title, caption, media and id.
 */
package com.minenex.minenex.bean;

public class Result {
    public String k;
    public String title;
    public String caption;
    public MediaBean media;
    public String id;
}
