/*
 * Read-only view of a Focused entry, used for the recommendation list.
 */
package com.minenex.minenex.bean;

/**
 * 热巢推荐条目, 字段同 Focused
 */
public class HomeCr extends Focused {

    public String getComments() {
        return comments;
    }

    public String getLikes() {
        return likes;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPath() {
        // Returns null when the entry has no thumbnail instead of throwing.
        return thumbnail == null ? null : thumbnail.path;
    }
}
