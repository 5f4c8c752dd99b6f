/*
 * Builds a fresh, endless rotation about the view's center, turning once per second at constant
 * speed.
 */
package com.minenex.minenex.utils;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * 加载中的旋转动画
 */
public class AnimationHelper {

    public static Animation getRotateAnimation() {
        RotateAnimation animation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(1000);
        // Repeats until the animation is cleared or cancelled on its view.
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(new LinearInterpolator());
        return animation;
    }
}
