/*
 * Holder for an article list reply. Its fields are public, and each getter returns its field
 * unchanged.
 */
package com.minenex.minenex.bean;

import java.util.List;

/**
 * 文章列表 ({"articles":[...]}), 首页还带日期和每日一句
 */
public class HomeRc {
    public List<ArticlesBean> articles;
    public String date;
    public String saying;
    public String person;

    public List<ArticlesBean> getArticles() {
        return articles;
    }

    public String getDate() {
        return date;
    }

    public String getSaying() {
        return saying;
    }

    public String getPerson() {
        return person;
    }
}
