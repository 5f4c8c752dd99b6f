/*
 * Holds one rule row with a product fraction and a limit, labelled either by an int action or by
 * an action string.
 */
package com.minenex.minenex.bean;

public class IntegralruleBean {
private int action;
private String productfraction;
private String limit;
private String actionString;



	/**
	 * Leaves actionString null.
	 */
	public IntegralruleBean(int action, String productfraction, String limit) {
	this.action = action;
	this.productfraction = productfraction;
	this.limit = limit;
}

	/**
	 * Parameter order differs from the int constructor because limit comes second here. new
	 * IntegralruleBean("a", "5", "10") stores limit 5 and productfraction 10, and action stays 0.
	 */
	public IntegralruleBean(String actionString, String limit, String productfraction) {
		this.actionString= actionString;
		this.productfraction = productfraction;
		this.limit = limit;
	}

	public String getActionString() {
	return actionString;
}

	public void setActionString(String actionString) {
		this.actionString = actionString;
	}

	public int getAction() {
		return action;
	}
	public void setAction(int action) {
		this.action = action;
	}
	public String getProductfraction() {
		return productfraction;
	}
	public void setProductfraction(String productfraction) {
		this.productfraction = productfraction;
	}
	public String getLimit() {
		return limit;
	}
	public void setLimit(String limit) {
		this.limit = limit;
	}

}
