/*
 * One answer option with a caption, optional media and vote data. TextActivityItemAdapter renders
 * it as an image row when media is non-null and as a text row otherwise.
 */
package com.minenex.minenex.bean;

import java.io.Serializable;

public class OptionsBean implements Serializable{
    private static final long serialVersionUID = 7L;
    public String id;
    public String i;
    public String j;
    /**
     * For image rows the adapter loads media.image.path, so media.image must be set whenever media
     * is.
     */
    public MediaBean media;
    public String caption;
    /**
     * votes and is_correct are Strings, not numbers or booleans.
     */
    public String votes;
    public String is_correct;
    public int flag;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    @Override
    public String toString() {
        return "OptionsBean{" +
                "flag=" + flag +
                ", id='" + id + '\'' +
                ", i='" + i + '\'' +
                ", j='" + j + '\'' +
                ", media=" + media +
                ", caption='" + caption + '\'' +
                ", votes='" + votes + '\'' +
                ", is_correct='" + is_correct + '\'' +
                '}';
    }
}
