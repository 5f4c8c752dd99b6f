/*
 * Holds article data: text metadata, thumbnail, author, categories, tags, sections and String
 * counters.
 */
package com.minenex.minenex.bean;

import java.util.List;

/**
 * Unlike ArticlesBean, it is not Serializable and has no flag, color or like fields and no
 * toString.
 */
public class Focused {
    public String id;
    public String slug;
    public String title;
    public ThumbnailBean thumbnail;
    public String description;
    public String credit;
    public String via;
    public String style;
    public String visibility;
    public String status;
    public String created_at;
    public String published_at;
    public String last_modified;
    public AuthorBean author;
    public List<String> categories;
    public List<String> tags;
    public String type;
    public String user_id;
    public List<SectionsBean> sections;
    public String pageviews;
    public String comments;
    public String likes;
}
