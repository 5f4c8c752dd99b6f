/*
 * Reply of the point-earning actions. points and remaining come from DataBean; only the liked flag
 * is declared here.
 */
package com.minenex.minenex.bean;

/**
 * 点赞/评论/分享/签到等接口的返回: 获得的金币(points)、剩余次数(remaining)、是否已赞(liked)
 */
public class SharePoints extends DataBean {
    public boolean liked;

    public int getPoints() {
        return points;
    }

    public int getRemaining() {
        return remaining;
    }

    public boolean isLiked() {
        return liked;
    }
}
