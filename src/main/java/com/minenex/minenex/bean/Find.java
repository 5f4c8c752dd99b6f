/*
 * Holds a single int index, which is 0 on a new instance.
 */
package com.minenex.minenex.bean;

public class Find {
    public int index;
}
