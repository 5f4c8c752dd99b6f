/*
 * Wraps a list of activity entries in the field activities.
 */
package com.minenex.minenex.bean;

import java.util.List;

public class NotificationBean {
	public List<ActivitiesBean> activities;
}
