/*
 * A hits block holding a total, a maximum score and the list of individual hits.
 */
package com.minenex.minenex.bean;

import java.util.List;

public class HitsBean {
    public String total;
    public String max_score;
    public List<HitsBean2> hits;
}
