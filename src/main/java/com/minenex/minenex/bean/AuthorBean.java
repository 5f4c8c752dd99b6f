/*
 * Holds an article author's uid, names, avatar and role names, and is Serializable because
 * ArticlesBean holds one.
 */
package com.minenex.minenex.bean;

import java.io.Serializable;
import java.util.List;

public class AuthorBean implements Serializable {
    private static final long serialVersionUID = 3L;
    public String uid;
    public String name;
    public String display_name;
    public String avatar;
    public List<String> roles;

    /**
     * roles prints through List.toString, for example roles=[a, b], and a null list prints as
     * roles=null.
     */
    @Override
    public String toString() {
        return "AuthorBean{" +
                "uid='" + uid + '\'' +
                ", name='" + name + '\'' +
                ", display_name='" + display_name + '\'' +
                ", avatar='" + avatar + '\'' +
                ", roles=" + roles +
                '}';
    }
}
