/*
 * Implements all four Animator.AnimatorListener callbacks as empty methods, so subclasses override
 * only the ones they need.
 */
package com.ixtafen.learn_to_draw.widget;

import android.animation.Animator;

/**
 * An animator listener that does nothing; override only the callbacks needed.
 */
public class AnimatorCallback implements Animator.AnimatorListener {
	@Override
	public void onAnimationStart(Animator animation) {
	}

	@Override
	public void onAnimationEnd(Animator animation) {
	}

	@Override
	public void onAnimationCancel(Animator animation) {
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}
}
