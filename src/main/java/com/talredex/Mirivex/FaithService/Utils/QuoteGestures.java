package com.talredex.Mirivex.FaithService.Utils;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.talredex.Mirivex.R;

/**
 * Swipes through the quotes of a flipper: a fling to the left shows the next quote, a fling to the
 * right the previous one, each sliding in from its side.
 */
public class QuoteGestures extends GestureDetector.SimpleOnGestureListener {

	private static final int SWIPE_MIN_DISTANCE = 80;
	private static final int SWIPE_MIN_VELOCITY = 150;

	private final Context context;
	private final ViewFlipper flipper;

	public QuoteGestures(Context context, ViewFlipper flipper) {
		this.context = context;
		this.flipper = flipper;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// the gesture must be claimed at its start to receive the fling
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (e1 == null || e2 == null || flipper.getChildCount() < 2)
			return false;
		float distance = e2.getX() - e1.getX();
		if (Math.abs(distance) < SWIPE_MIN_DISTANCE || Math.abs(velocityX) < SWIPE_MIN_VELOCITY)
			return false;
		if (distance < 0) {
			flipper.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_left_in));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_left_out));
			flipper.showNext();
		} else {
			flipper.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_right_in));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_right_out));
			flipper.showPrevious();
		}
		return true;
	}
}
