/*
 * Holds a likes value and a liked value, both as Strings.
 */
package com.minenex.minenex.bean;

public class Likebeam {
    public String likes;
    public String liked;
}
