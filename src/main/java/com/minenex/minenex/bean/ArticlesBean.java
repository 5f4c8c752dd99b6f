/*
 * Carries one article's metadata, thumbnail, author, categories, tags, sections and counters as
 * public fields. It adds int and boolean fields such as flag, color, userIsLike, love and
 * firstClick, which are 0 or false on a new instance. The class is Serializable so that whole
 * articles can go through Java serialization.
 */
package com.minenex.minenex.bean;

import java.io.Serializable;
import java.util.List;

public class ArticlesBean implements Serializable {
    /**
     * A fixed UID keeps earlier serialized instances readable after recompiling, as long as the
     * fields stay compatible. Serializing an article also serializes thumbnail, author,
     * attachments and sections, so each of their classes must be Serializable as well.
     */
    private static final long serialVersionUID = 1L;
    public int flag;

    public String who;
    public int color;
    public String type;
    public String id;
    public boolean userIsLike;
    public String user_id;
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
    public String recommended_at;
    public AuthorBean author;

    public List<String> categories;
    public List<String> tags;
    public List<AttachmentsBean> attachments;
    public int attached;
    public String velocity;
    public String histogram;
    public List<SectionsBean> sections;
    /**
     * pageviews, comments and likes are Strings, so numeric use needs parsing first, for example
     * Integer.parseInt on likes.
     */
    public String pageviews;
    public String comments;
    public String likes;
    public String short_url;
    public boolean love;

    public boolean userIsClick;
    public boolean firstClick;

    /**
     * Only color, who and flag have accessors; every other field is read and written directly.
     */
    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getWho() {
        return who;
    }

    public void setWho(String who) {
        this.who = who;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    /**
     * Nested values print through their own toString: author through AuthorBean's, and each entry
     * of sections through SectionsBean's, which in turn prints its options and their media.
     */
    @Override
    public String toString() {
        return "ArticlesBean{" +
                "flag=" + flag +
                ", who='" + who + '\'' +
                ", color=" + color +
                ", type='" + type + '\'' +
                ", id='" + id + '\'' +
                ", userIsLike=" + userIsLike +
                ", user_id='" + user_id + '\'' +
                ", slug='" + slug + '\'' +
                ", title='" + title + '\'' +
                ", thumbnail=" + thumbnail +
                ", description='" + description + '\'' +
                ", credit='" + credit + '\'' +
                ", via='" + via + '\'' +
                ", style='" + style + '\'' +
                ", visibility='" + visibility + '\'' +
                ", status='" + status + '\'' +
                ", created_at='" + created_at + '\'' +
                ", published_at='" + published_at + '\'' +
                ", last_modified='" + last_modified + '\'' +
                ", recommended_at='" + recommended_at + '\'' +
                ", author=" + author +
                ", categories=" + categories +
                ", tags=" + tags +
                ", attachments=" + attachments +
                ", attached=" + attached +
                ", velocity='" + velocity + '\'' +
                ", histogram='" + histogram + '\'' +
                ", sections=" + sections +
                ", pageviews='" + pageviews + '\'' +
                ", comments='" + comments + '\'' +
                ", likes='" + likes + '\'' +
                ", short_url='" + short_url + '\'' +
                ", love=" + love +
                ", userIsClick=" + userIsClick +
                ", firstClick=" + firstClick +
                '}';
    }
}
