/*
 * Draws a filled pie wedge over a full circle outline inside a square view of side twice the
 * radius. Radius, colour, start angle and sweep are read from the view's XML attributes in the
 * constructor. setSomeValues later swaps the colour and angles and redraws. The radius and the
 * drawing bounds are fixed after construction.
 */
package com.minenex.minenex.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.minenex.app.R;

public class CalendarCircle extends View {

    /**
     * Pixel radius; stays 0 when the attribute is absent, which gives a 0 by 0 view.
     */
    private int radius;
    private int color;
    /**
     * Angles in degrees as Canvas.drawArc takes them: 0 is three o'clock and positive sweeps run
     * clockwise.
     */
    private int start;
    private int much;
    private RectF rectf;
    private Paint paint;

    public CalendarCircle(Context context) {
        this(context, null);
    }

    public CalendarCircle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarCircle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.CalendarCircle, defStyle, 0);

        // Only attributes actually set in XML are visited. attr is the position within
        // R.styleable.CalendarCircle, so the cases follow that array's order.
        int n = typedArray.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = typedArray.getIndex(i);
            switch (attr) {
                case 0: // 半径
                    // Applying COMPLEX_UNIT_PX to 20 returns 20 unchanged.
                    radius = typedArray.getDimensionPixelSize(attr,
                            (int) TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_PX, 20,
                                    getResources().getDisplayMetrics()));// 默认为20 px
                    break;
                case 1: // 颜色
                    color = typedArray.getColor(attr, 0xFF00FF00);
                    break;
                case 2: // 起始角度
                    start = typedArray.getInt(attr, 0);
                    break;
                case 3: // 扫过角度
                    much = typedArray.getInt(attr, 0);
                    break;
            }
        }
        paint = new Paint();
        // Bounds are built once from the constructor's radius, so nothing later can resize the
        // circle.
        rectf = new RectF(0, 0, radius * 2, radius * 2);

        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's specs; radius 20 always measures 40 by 40.
        setMeasuredDimension(radius * 2, radius * 2);
    }

    public void setSomeValues(int color,int radius_start,int radius_much) {
        this.color=color;
        this.start=radius_start;
        this.much=radius_much;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setAntiAlias(true);// 抗锯齿
        paint.setStyle(Paint.Style.FILL);

        paint.setColor(color);
        // useCenter true closes the arc through the centre. Start 270 with much 90 fills the
        // top-right quarter, from twelve o'clock to three.
        canvas.drawArc(rectf, start, much, true, paint);

        paint.setStyle(Paint.Style.STROKE);
        // Outline uses the same colour and the paint's default stroke width.
        canvas.drawArc(rectf, 0, 360, false, paint);

    }

}
