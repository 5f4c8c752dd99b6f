/*
 * One hit with its index, type, id, score and _source payload.
 */
package com.minenex.minenex.bean;

public class HitsBean2 {
    public String _index;
    public String _type;
    public String _id;
    public String _score;
    public _SourceBan _source;
}
