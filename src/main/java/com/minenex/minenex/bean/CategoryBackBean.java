/*
 * Holds a URL, a text and a tag string for one category entry. It is built either all at once or
 * empty and then filled through setters.
 */
package com.minenex.minenex.bean;

public class CategoryBackBean {
    private String mUrlString;
    private String mTextString;
    private String mTagString;

    /**
     * Arguments are taken in the order URL, text, tag.
     */
    public CategoryBackBean(String urlString,String textString,String tagString){
        this.mUrlString = urlString;
        this.mTextString = textString;
        this.mTagString = tagString;

    }
    /**
     * Leaves all three fields null until the setters are called.
     */
    public CategoryBackBean(){

    }
    public String getmTagString() {
        return mTagString;
    }

    public void setmTagString(String mTagString) {
        this.mTagString = mTagString;
    }

    public String getmUrlString() {

        return mUrlString;
    }

    public void setmUrlString(String mUrlString) {
        this.mUrlString = mUrlString;
    }

    public String getmTextString() {
        return mTextString;
    }

    public void setmTextString(String mTextString) {
        this.mTextString = mTextString;
    }


    /**
     * A null field still prints inside quotes, for example mTagString='null'.
     */
    @Override
    public String toString() {
        return "CategoryBackBean{" +
                "mUrlString='" + mUrlString + '\'' +
                ", mTextString='" + mTextString + '\'' +
                ", mTagString='" + mTagString + '\'' +
                '}';
    }
}
