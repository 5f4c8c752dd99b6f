package com.minenex.minenex.bean;

import java.util.List;

/**
 * my/liked 的返回: 已赞文章的 id
 */
public class UserLike {
    public List<String> liked;

    public List<String> getLiked() {
        return liked;
    }
}
