/*
 * Holds replies, initialised to an empty list so it is non-null on a new instance.
 */
package com.minenex.minenex.bean;

import java.util.ArrayList;
import java.util.List;

public class RepliesBean {

    public List<Replies> replies=new ArrayList<Replies>();
}
