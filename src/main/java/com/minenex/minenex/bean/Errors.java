/*
 * One error entry made of a code string and a message string.
 */
package com.minenex.minenex.bean;

public class Errors {
	public  String code;
	public  String message;	
}
