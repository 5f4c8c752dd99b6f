/*
 * Immutable side-menu row read by UserItemAdapter: first shows a top divider, icon is a drawable
 * resource id, num shows as a badge only when above zero, and highlight shows a dot.
 */
package com.minenex.minenex.bean;

/**
 * 侧滑菜单的一行
 */
public class UserItem {
    private boolean first;
    private int icon;
    private String title;
    private String hint;
    private int num;
    private boolean highlight;

    public UserItem(boolean first, int icon, String title, String hint, int num, boolean highlight) {
        this.first = first;
        this.icon = icon;
        this.title = title;
        this.hint = hint;
        this.num = num;
        this.highlight = highlight;
    }

    public boolean isFirst() {
        return first;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getHint() {
        return hint;
    }

    public int getNum() {
        return num;
    }

    public boolean isHighlight() {
        return highlight;
    }
}
