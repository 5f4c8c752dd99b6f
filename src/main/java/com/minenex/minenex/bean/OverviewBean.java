/*
 * The top level of a search response: timing, timeout, shard info, aggregations and hits.
 */
package com.minenex.minenex.bean;

public class OverviewBean {
	public String took;
	public String timed_out;
	public ShardsBean _shards;
	public AggregationsBean aggregations;
	public HitsBean hits;
}
