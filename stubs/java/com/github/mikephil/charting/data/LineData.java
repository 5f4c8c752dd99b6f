// Stand-in for MPAndroidChart 2.0's LineData: the x labels, the lines, and how values read.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.utils.ValueFormatter;

import java.util.List;

public class LineData {
    public final List<String> xVals;
    public final List<LineDataSet> dataSets;
    public ValueFormatter valueFormatter;

    public LineData(List<String> xVals, List<LineDataSet> dataSets) {
        this.xVals = xVals;
        this.dataSets = dataSets;
    }

    public void setValueFormatter(ValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }
}
