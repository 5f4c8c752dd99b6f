/*
 * Wraps a list of comments in the field comments.
 */
package com.minenex.minenex.bean;

import java.util.List;

public class CommentsResultBean {
    public List<CommentsBean> comments;
}
