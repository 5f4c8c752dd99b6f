/*
 * Three shard counts (total, successful, failed), all held as strings, not numbers.
 */
package com.minenex.minenex.bean;

public class ShardsBean {
    public String total;
    public String successful;
    public String failed;
}
