/*
 * Holds a user account's profile fields and linked social identifiers and tokens as public mutable
 * fields, with a toString that prints all of them.
 */
package com.minenex.minenex.bean;

/**
 * Fields have no accessors, so callers read and write them directly.
 */
public class Account {
    public String uid;
    public String name;
    public String mail;
    public String timezone;
    public String language;
    public String display_name;
    public String avatar;
    public String gender;
    public String province;
    public String city;
    public String dob;
    public String description;
    public String email;
    public String mobile;
    public String weixin;
    public String weixin_token;
    public String weibo;
    public String weibo_token;
    public String qq;
    public String qq_token;
    public String douban;
    public String douban_token;
    public String access_token;
    /**
     * isLogin is the only non-String field and is false on a new instance.
     */
    public boolean isLogin;
    public String background;

    /**
     * Prints every field verbatim, including access_token and each *_token field. A null String
     * shows inside the quotes, for example uid='null', while isLogin prints as true or false.
     */
    @Override
    public String toString() {
        return "Account{" +
                "uid='" + uid + '\'' +
                ", name='" + name + '\'' +
                ", mail='" + mail + '\'' +
                ", timezone='" + timezone + '\'' +
                ", language='" + language + '\'' +
                ", display_name='" + display_name + '\'' +
                ", avatar='" + avatar + '\'' +
                ", gender='" + gender + '\'' +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", dob='" + dob + '\'' +
                ", description='" + description + '\'' +
                ", email='" + email + '\'' +
                ", mobile='" + mobile + '\'' +
                ", weixin='" + weixin + '\'' +
                ", weixin_token='" + weixin_token + '\'' +
                ", weibo='" + weibo + '\'' +
                ", weibo_token='" + weibo_token + '\'' +
                ", qq='" + qq + '\'' +
                ", qq_token='" + qq_token + '\'' +
                ", douban='" + douban + '\'' +
                ", douban_token='" + douban_token + '\'' +
                ", access_token='" + access_token + '\'' +
                ", isLogin=" + isLogin +
                ", background='" + background + '\'' +
                '}';
    }
}
