/*
 * Starts a rotation on a view about its own center, from 0 to the given angle, with duration,
 * repeat count and interpolator all set by the caller.
 */
package com.welralor.woniu.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.RotateAnimation;

/**
 * Simple view animations.
 */
public class AnimationSimple {

	/**
	 * 绕中心从 0 旋转到 toDegrees
	 * @param repeatCount 重复次数，Animation.INFINITE 为一直转
	 */
	public static void rotate(View view, long duration, float toDegrees, int repeatCount, Interpolator interpolator) {
		// RELATIVE_TO_SELF with 0.5f on both axes puts the pivot at the view's center whatever its
		// size.
		RotateAnimation animation = new RotateAnimation(0, toDegrees, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(duration);
		animation.setRepeatCount(repeatCount);
		animation.setInterpolator(interpolator);
		view.startAnimation(animation);
	}
}
