/*
 * One article section: a title, media and caption, an optional question part and result part, a
 * vote total and answer options. It is Serializable because ArticlesBean holds a list of sections.
 */
package com.minenex.minenex.bean;

import java.io.Serializable;
import java.util.List;

public class SectionsBean implements Serializable {
    private static final long serialVersionUID = 4L;
    public String id;
    public String i;
    public int flag;

    public String title;
    /**
     * media and question_media are MediaBean objects, while result_media is a plain String.
     */
    public MediaBean media;
    public String caption;
    public String credit;
    public String via;
    public String question_title;
    public MediaBean question_media;
    public String question_caption;
    public String result_title;
    public String result_media;
    public String result_caption;
    /**
     * total_vote is an int, 0 on a new instance, unlike the String counters on ArticlesBean.
     */
    public int total_vote;
    public String hide_media_until_vote;
    public List<OptionsBean> options;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    /**
     * options prints each OptionsBean through its own toString, which nests media, so one section
     * can produce a very long line.
     */
    @Override
    public String toString() {
        return "SectionsBean{" +
                "flag=" + flag +
                ", id='" + id + '\'' +
                ", i='" + i + '\'' +
                ", title='" + title + '\'' +
                ", media=" + media +
                ", caption='" + caption + '\'' +
                ", credit='" + credit + '\'' +
                ", via='" + via + '\'' +
                ", question_title='" + question_title + '\'' +
                ", question_media=" + question_media +
                ", question_caption='" + question_caption + '\'' +
                ", result_title='" + result_title + '\'' +
                ", result_media='" + result_media + '\'' +
                ", result_caption='" + result_caption + '\'' +
                ", total_vote=" + total_vote +
                ", hide_media_until_vote='" + hide_media_until_vote + '\'' +
                ", options=" + options +
                '}';
    }
}
