/*
 * Serializable holder for a user's uid, name, display_name and avatar strings.
 */
package com.minenex.minenex.bean;

import java.io.Serializable;

public class UserBean implements Serializable {
    private static final long serialVersionUID=12l;
    public String uid;
    public String name;
    public String display_name;
    public String avatar;
}
