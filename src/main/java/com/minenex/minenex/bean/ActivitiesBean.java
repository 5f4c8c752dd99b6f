/*
 * Describes one activity entry: who acted, its type, audience, text and the related article.
 */
package com.minenex.minenex.bean;

import java.io.Serializable;

public class ActivitiesBean  implements Serializable {
    public _idBean _id;
    public String id;
    public UserBean user;
    public String uid;
    public String type;
    public String at;
    public String audience;
    public String text;
    public String inReplyTo;
    public ArticlesBean article;
}
