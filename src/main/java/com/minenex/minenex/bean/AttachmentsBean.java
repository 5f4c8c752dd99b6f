/*
 * Read-only attachment of an article, whose type string tells which source it comes from. It is
 * Serializable so it can travel inside a serialized ArticlesBean.
 */
package com.minenex.minenex.bean;

import java.io.Serializable;

/**
 * 文章附件(微博、百度、知乎、百科、小编), 随 ArticlesBean 序列化
 */
public class AttachmentsBean implements Serializable {
    /**
     * A fixed version id keeps serialized instances readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 8L;
    private String type;
    private String created_at;
    private String nickname;
    private String text;
    private String title;
    private String link;
    private String image;

    public String getType() {
        return type;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getNickname() {
        return nickname;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public String getImage() {
        return image;
    }
}
