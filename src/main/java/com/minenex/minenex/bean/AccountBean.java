/*
 * Wraps a single Account in the field account, which is null until assigned.
 */
package com.minenex.minenex.bean;

public class AccountBean {
    public Account account;
}
