/*
 * Declares no fields or methods, so instances carry no data.
 */
package com.minenex.minenex.bean;

public class PageviewsBean {
}
