/*
 * Holds one OverviewBean, created eagerly so that overview is non-null on a new instance.
 */
package com.minenex.minenex.bean;

public class DataCenter {
	public OverviewBean overview = new OverviewBean();
}
