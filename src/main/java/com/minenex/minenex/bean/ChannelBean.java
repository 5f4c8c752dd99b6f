/*
 * A home channel's display name paired with its index.
 */
package com.minenex.minenex.bean;

/**
 * 首页频道
 */
public class ChannelBean {
    public String name;
    public int index;

    public ChannelBean(String name, int index) {
        this.name = name;
        this.index = index;
    }
}
