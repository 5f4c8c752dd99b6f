/*
 * Describes one media item: its type, an image, credits, provider, id and HTML. It is Serializable
 * because options and sections hold it.
 */
package com.minenex.minenex.bean;

import java.io.Serializable;

public class MediaBean implements Serializable {
    private static final long serialVersionUID = 5L;
    public String type;
    public ImageBean image;
    public String credit;
    public String via;
    public String credits;
    public String provider;
    public String id;
    public String html;

    /**
     * image prints through ImageBean, which does not override toString, so it appears as the class
     * name with a hash code, or as null.
     */
    @Override
    public String toString() {
        return "MediaBean{" +
                "type='" + type + '\'' +
                ", image=" + image +
                ", credit='" + credit + '\'' +
                ", via='" + via + '\'' +
                ", credits='" + credits + '\'' +
                ", provider='" + provider + '\'' +
                ", id='" + id + '\'' +
                ", html='" + html + '\'' +
                '}';
    }
}
