package org.dalviza.expand;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.OvershootInterpolator;

final class Animators {
	
	private static int duration = 2500;
	
	/**
	 * Moves v to the given x and y together over 2500 ms, with an overshoot at the end.
	 */
	public static void doAnimators(View v, float index_dp, float slideLength_dp) {
		AnimatorSet as = new AnimatorSet();
		
		ObjectAnimator oa1 = ObjectAnimator.ofFloat(v, "x", new float[]{index_dp});
		oa1.setDuration(duration);
		oa1.setInterpolator(new OvershootInterpolator());
		
		ObjectAnimator oa2 = ObjectAnimator.ofFloat(v, "y", new float[]{slideLength_dp});
		oa2.setDuration(duration);
		oa2.setInterpolator(new OvershootInterpolator());
		
		ObjectAnimator oa3 = ObjectAnimator.ofFloat(v, "rotation", new float[]{50});
		oa3.setDuration(duration);
		
		as.play(oa1);
		// with() makes both animators start at the same moment.
		as.play(oa2).with(oa1);
		
		as.start();
		
	}
}
