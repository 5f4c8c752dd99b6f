/*
 * One comment or reply, with its commenter, article, counters, nested replies and the comment it
 * answers.
 */
package com.minenex.minenex.bean;

import java.io.Serializable;

public class CommentsBean implements Serializable {
    /**
     * A fixed UID for serialization. Because inReplyTo is itself a CommentsBean, a reply chain
     * serializes as nested objects.
     */
    private static final long serialVersionUID = 10L;
    public String id;
    public _idBean _id;
    public String text;//回复内容
    public String commenter;
    public String at;
    public String comments; //评论
    public String uid;
    public ArticlesBean article;
    public String pageviews;
    public String likes;//被点赞的数量
    public RepliesBean repliesbean;
    public UserBean user;//回复的用户信息
    public CommentsBean inReplyTo;//当前用户回复了哪条评论
    public String $id;

}
