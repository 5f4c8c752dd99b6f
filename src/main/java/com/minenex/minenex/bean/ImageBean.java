/*
 * Describes one image by its path and attributes, and is Serializable because MediaBean holds one.
 */
package com.minenex.minenex.bean;

import java.io.Serializable;

public class ImageBean implements Serializable {
    private static final long serialVersionUID = 6L;
    public String type;
    public String name;
    public String credit;
    public String via;
    public String path;
    /**
     * height is an int while width is a String, so the two need different handling.
     */
    public int height;
    public String width;
    public String size;
    public String position;
}
