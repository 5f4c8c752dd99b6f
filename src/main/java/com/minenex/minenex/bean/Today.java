/*
 * Holds six int counters for a day: check_ins, likes, comments, shares, invites and cmss. Each
 * counter has a plain getter and setter.
 */
package com.minenex.minenex.bean;

public class Today {

    /**
     * None of the setters checks its input, so any int, negative or zero, is stored as given. A
     * counter that was never set reads as 0.
     */
    private int check_ins;
    private int likes;
    private int comments;
    private int shares;
    private int invites;
    private int cmss;

    public int getCmss() {
        return cmss;
    }

    public void setCmss(int cmss) {
        this.cmss = cmss;
    }

    public int getInvites() {
        return invites;
    }

    public void setInvites(int invites) {
        this.invites = invites;
    }

    public int getShares() {
        return shares;
    }

    public void setShares(int shares) {
        this.shares = shares;
    }

    public int getComments() {
        return comments;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public int getCheck_ins() {
        return check_ins;
    }

    public void setCheck_ins(int check_ins) {
        this.check_ins = check_ins;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }
}
