/*
 * Holds a post's title, one section, style, visibility and status.
 */
package com.minenex.minenex.bean;

public class ListPostBean {
    public String title;
    public SectionsBean sections;
    public String style;
    public String visibility;
    public String status;
}
