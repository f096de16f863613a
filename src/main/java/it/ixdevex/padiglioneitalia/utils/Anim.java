package it.ixdevex.padiglioneitalia.utils;

import android.view.View;
import android.view.animation.Interpolator;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public class Anim {

	/**
	 * @return the animator of the view's float property through values
	 */
	public static ObjectAnimator getAnimator(View view, String property, Interpolator interpolator, long duration, float... values) {
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, property, values);
		animator.setDuration(duration);
		if (interpolator != null)
			animator.setInterpolator(interpolator);
		return animator;
	}

	/**
	 * The press animation: scales the view through values on both axes.
	 */
	public static AnimatorSet getCoverAnimation(View view, Interpolator interpolator, long duration, float... values) {
		AnimatorSet set = new AnimatorSet();
		set.playTogether(getAnimator(view, "scaleX", interpolator, duration, values),
				getAnimator(view, "scaleY", interpolator, duration, values));
		return set;
	}
}
