/*
 * An aggregation result holding an error bound, an other-documents count and its list of buckets.
 */
package com.minenex.minenex.bean;

import java.util.List;

public class ClassifyBean {
    public String doc_count_error_upper_bound;
    public String sum_other_doc_count;
    public List<BucketsBean> buckets;
}
