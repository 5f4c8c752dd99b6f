/*
 * Stores one feedback item: a checkbox state, a label text and an entered text.
 */
package com.minenex.minenex.bean;

public class FeedBackBean {
	private boolean chechbox_statue;
	private String textview_string;
	private String edittext_string;

	/**
	 * The only constructor takes all three values and offers no no-argument form, so every
	 * instance starts with the checkbox state and both texts set.
	 */
	public FeedBackBean(boolean chechbox_statue, String textview_string, String edittext_string) {
		this.chechbox_statue = chechbox_statue;
		this.textview_string = textview_string;
		this.edittext_string = edittext_string;

	}

	/**
	 * The boolean getter uses the is prefix followed by the field name as spelled.
	 */
	public boolean isChechbox_statue() {
		return chechbox_statue;
	}

	public void setChechbox_statue(boolean chechbox_statue) {
		this.chechbox_statue = chechbox_statue;
	}

	public String getTextview_string() {
		return textview_string;
	}

	public void setTextview_string(String textview_string) {
		this.textview_string = textview_string;
	}

	public String getEdittext_string() {
		return edittext_string;
	}

	public void setEdittext_string(String edittext_string) {
		this.edittext_string = edittext_string;
	}

}
