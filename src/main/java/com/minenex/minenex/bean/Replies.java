/*
 * One reply holding an id, text, an at string, a user id, the replied-to id and the user.
 */
package com.minenex.minenex.bean;

public class Replies {
    public String id;
    public _idBean _id;
    public String text;
    public String at;
    public String uid;
    public String inReplyTo;
    public UserBean user;
}
