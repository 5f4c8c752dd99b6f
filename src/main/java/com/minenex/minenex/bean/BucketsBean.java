/*
 * One aggregation bucket with a key and a document count; social holds a nested bucket of the same
 * type.
 */
package com.minenex.minenex.bean;

public class BucketsBean {
    public String key;
    public String doc_count;
    public BucketsBean social;
}
