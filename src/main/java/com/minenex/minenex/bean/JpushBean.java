/*
 * Holds a single id string.
 */
package com.minenex.minenex.bean;

public class JpushBean {
    public String id;
}
