/*
 * Describes an avatar image, and stores every attribute, including width, height and size, as a
 * String.
 */
package com.minenex.minenex.bean;

public class AvatarBean {
    public String name;
    public String credit;
    public String via;
    public String type;
    public String path;
    public String size;
    public String position;
    public String width;
    public String height;
}
