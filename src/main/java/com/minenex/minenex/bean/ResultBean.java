/*
 * Wraps one Result in the field result.
 */
package com.minenex.minenex.bean;

public class ResultBean {
    public Result result;
}
