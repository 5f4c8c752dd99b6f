/*
 * Interpolator that draws two parabolic bounces, each starting and ending at 0, with flat zero
 * stretches between and after them.
 */
package com.minenex.minenex.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;

public class DropBounceInterpolator implements Interpolator {

    public DropBounceInterpolator() {
    }

    /**
     * Both arguments are ignored; this constructor behaves like the no-arg one.
     */
    public DropBounceInterpolator(Context context, AttributeSet attrs) {
    }

    public float getInterpolation(float input) {
        float inputLength = input;

        // For input 0 to 0.25 the curve peaks at 0.6 when input is 0.125. For 0.5 to 0.75 it peaks
        // at 0.3 when input is 0.625. At 0.5, -19.2*0.015625+0.3 gives 0, and every other input
        // returns 0.
        if (inputLength < 0.25F) {

            return -38.4F * (float) Math.pow(input - 0.125, 2) + 0.6F;
        } else if (inputLength >= 0.5 && inputLength < 0.75) {

            return -19.2F * (float) Math.pow(input - 0.625, 2) + 0.3F;
        }
        return 0;
    }

}
