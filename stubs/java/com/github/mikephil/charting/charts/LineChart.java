// Stand-in for MPAndroidChart 2.0's LineChart: draws the lines, fills, axis labels and legend it is given; no touch gestures.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

public class LineChart extends View {
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final XAxis xAxis = new XAxis();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;
    private String description = "";
    private String noDataText = "";
    private boolean drawGridBackground = true;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setNoDataTextDescription(String text) {
        this.noDataText = text;
    }

    public void setDrawGridBackground(boolean draw) {
        this.drawGridBackground = draw;
    }

    // This chart does not react to touch, so the gesture switches change nothing.
    public void setTouchEnabled(boolean enabled) {
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public Legend getLegend() {
        return legend;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float dp = getResources().getDisplayMetrics().density;
        float text = 10 * dp;
        float pad = 6 * dp;
        paint.setTextSize(text);
        paint.setStyle(Paint.Style.FILL);
        // With no data this stub draws only the text given to setNoDataTextDescription,
        // left-aligned at mid-height. MPAndroidChart also draws its own no-data message in the
        // centre and puts that description below it.
        if (data == null || data.dataSets.isEmpty()) {
            paint.setColor(Color.GRAY);
            canvas.drawText(noDataText, pad, getHeight() / 2f, paint);
            return;
        }
        float max = 0;
        for (LineDataSet set : data.dataSets) {
            for (Entry e : set.entries) {
                max = Math.max(max, e.val);
            }
        }
        max = max > 0 ? max : 1;
        boolean xTop = xAxis.getPosition() == XAxis.XAxisPosition.TOP;
        float left = pad + (axisLeft.isEnabled() ? paint.measureText(axisLeft.label(max)) + pad : 0);
        float right = getWidth() - pad - (axisRight.isEnabled() ? paint.measureText(axisRight.label(max)) + pad : 0);
        float top = pad + 2 * text + (xTop ? text + pad : 0);
        float bottom = getHeight() - pad - text - pad - (xTop ? 0 : text + pad);
        if (drawGridBackground) {
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(left, top, right, bottom, paint);
        }
        int count = Math.max(2, data.xVals.size());
        float stepX = (right - left) / (count - 1);
        for (LineDataSet set : data.dataSets) {
            if (set.entries.isEmpty()) {
                continue;
            }
            Path line = new Path();
            for (int i = 0; i < set.entries.size(); i++) {
                Entry e = set.entries.get(i);
                float x = left + e.xIndex * stepX;
                float y = bottom - e.val / max * (bottom - top);
                if (i == 0) {
                    line.moveTo(x, y);
                } else {
                    line.lineTo(x, y);
                }
            }
            if (set.drawFilled) {
                Path fill = new Path(line);
                fill.lineTo(left + set.entries.get(set.entries.size() - 1).xIndex * stepX, bottom);
                fill.lineTo(left + set.entries.get(0).xIndex * stepX, bottom);
                fill.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.fillColor);
                paint.setAlpha(set.fillAlpha);
                canvas.drawPath(fill, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(set.lineWidth * dp);
            paint.setColor(set.color);
            canvas.drawPath(line, paint);
            paint.setStyle(Paint.Style.FILL);
            for (Entry e : set.entries) {
                float x = left + e.xIndex * stepX;
                float y = bottom - e.val / max * (bottom - top);
                if (set.drawCircles) {
                    paint.setColor(set.circleColor);
                    canvas.drawCircle(x, y, set.circleSize * dp, paint);
                }
                paint.setColor(set.color);
                String value = data.valueFormatter != null ? data.valueFormatter.getFormattedValue(e.val)
                        : String.valueOf(e.val);
                canvas.drawText(value, x - paint.measureText(value) / 2, y - pad, paint);
            }
        }
        paint.setColor(Color.BLACK);
        if (axisLeft.isEnabled()) {
            canvas.drawText(axisLeft.label(max), pad, top + text / 2, paint);
            canvas.drawText(axisLeft.label(0), pad, bottom, paint);
        }
        if (axisRight.isEnabled()) {
            canvas.drawText(axisRight.label(max), right + pad, top + text / 2, paint);
            canvas.drawText(axisRight.label(0), right + pad, bottom, paint);
        }
        // X labels, skipping some so that they do not overlap.
        float labelY = xTop ? top - pad : bottom + pad + text;
        float lastEnd = -1;
        for (int i = 0; i < data.xVals.size(); i++) {
            String label = data.xVals.get(i);
            float x = left + i * stepX - paint.measureText(label) / 2;
            if (x > lastEnd) {
                canvas.drawText(label, x, labelY, paint);
                lastEnd = x + paint.measureText(label) + pad;
            }
        }
        // Legend: a form and the label of each line, along the bottom.
        float x = pad;
        float y = getHeight() - pad;
        float form = legend.getFormSize() * dp;
        for (LineDataSet set : data.dataSets) {
            paint.setColor(set.color);
            if (legend.getForm() == Legend.LegendForm.CIRCLE) {
                canvas.drawCircle(x + form / 2, y - form / 2, form / 2, paint);
            } else {
                canvas.drawRect(x, y - form, x + form, y, paint);
            }
            x += form + pad / 2;
            paint.setColor(legend.getTextColor());
            canvas.drawText(set.label, x, y, paint);
            x += paint.measureText(set.label) + pad;
        }
        paint.setColor(Color.BLACK);
        canvas.drawText(description, getWidth() - pad - paint.measureText(description), y, paint);
    }
}
