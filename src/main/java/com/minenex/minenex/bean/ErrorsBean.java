/*
 * Wraps a list of Errors entries in the field errors.
 */
package com.minenex.minenex.bean;

import java.util.List;

public class ErrorsBean {
	public List<Errors> errors;
}
