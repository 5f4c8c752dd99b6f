/*
 * Holds a list of articles.
 */
package com.minenex.minenex.bean;

import java.util.List;

public class JPushHomeRc {
    public List<ArticlesBean> article;

    /**
     * The accessors are named for articles but read and write the field article.
     */
    public List<ArticlesBean> getArticles() {
        return article;
    }

    public void setArticles(List<ArticlesBean> articles) {
        this.article = articles;
    }

}
