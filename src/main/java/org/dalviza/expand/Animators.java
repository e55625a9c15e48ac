/*
 * Slides a view to absolute x and y positions over 2500 ms, each axis using an overshoot
 * interpolator so the view passes the target and settles back.
 */
package org.dalviza.expand;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.OvershootInterpolator;

final class Animators {
	
	private static int duration = 2500;
	
	public static void doAnimators(View v, float x, float y) {
		AnimatorSet as = new AnimatorSet();
		
		ObjectAnimator moveX = ObjectAnimator.ofFloat(v, "x", new float[]{x});
		moveX.setDuration(duration);
		moveX.setInterpolator(new OvershootInterpolator());
		
		ObjectAnimator moveY = ObjectAnimator.ofFloat(v, "y", new float[]{y});
		moveY.setDuration(duration);
		moveY.setInterpolator(new OvershootInterpolator());
		
		ObjectAnimator rotate = ObjectAnimator.ofFloat(v, "rotation", new float[]{50});
		rotate.setDuration(duration);
		
		as.play(moveX);
		// with() makes the y move start together with the x move.
		as.play(moveY).with(moveX);
		
		as.start();
		
	}
}
