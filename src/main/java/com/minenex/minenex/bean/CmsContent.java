/*
 * Mutable state for one editor block: title and text, a count, a position, and an image held as a
 * File, a Bitmap or an ImageBean, each with its own flag. No member checks that the flags agree
 * with the stored values.
 */
package com.minenex.minenex.bean;

import android.graphics.Bitmap;

import java.io.File;

/**
 * 编辑器中的一段内容(标题、正文、图片)
 */
public class CmsContent {
    private String content;
    private String contentTitle;
    private int count;
    private int index;
    private File file;
    private boolean isFile;
    private Bitmap bitmap;
    private boolean bitmapBool;
    private ImageBean imageBean;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public void setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public File getFile() {
        return file;
    }

    /**
     * Stores the file only; the isFile flag is set separately through setFile(boolean).
     */
    public void setFile(File file) {
        this.file = file;
    }

    /**
     * 是否已选了图片文件
     */
    public boolean isFile() {
        return isFile;
    }

    /**
     * Overloads setFile(File). A null argument resolves to the File version, because null cannot
     * be a boolean.
     */
    public void setFile(boolean isFile) {
        this.isFile = isFile;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public boolean isBitmapBool() {
        return bitmapBool;
    }

    public void setBitmapBool(boolean bitmapBool) {
        this.bitmapBool = bitmapBool;
    }

    public ImageBean getImageBean() {
        return imageBean;
    }

    public void setImageBean(ImageBean imageBean) {
        this.imageBean = imageBean;
    }
}
