/*
 * Wraps the single Animation made by one CcAnimation factory call and lets the caller adjust it
 * through chained setters. Each subclass constructor runs setAnimation, which copies the parent's
 * duration and interpolator, so later calls here override those defaults. The chain ends in one of
 * two ways. with() queues the animation on the parent and returns the parent for the next effect.
 * animation() merges the queue and this animation into one AnimationSet and resets the parent.
 */
package com.zendelio.module.view.anim;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

public abstract class CcAnimationHelper {

	CcAnimation mCcAnimation;
	/**
	 * The animation being configured. It is null after with() or animation(), so any setter called
	 * on this helper afterwards throws a NullPointerException.
	 */
	Animation mCurrentAnimation;

	CcAnimationHelper(CcAnimation ccAnimation) {
		mCcAnimation = ccAnimation;
	}

	/**
	 * The duration is always copied, but the interpolator is copied only when the parent has one.
	 */
	void setAnimation(Animation animation) {
		mCurrentAnimation = animation;
		mCurrentAnimation.setDuration(mCcAnimation.getDuration());
		if (mCcAnimation.getInterpolator() != null) {
			mCurrentAnimation.setInterpolator(mCcAnimation.getInterpolator());
		}
	}

	public CcAnimationHelper duration(int duration) {
		mCurrentAnimation.setDuration(duration);
		return this;
	}

	public CcAnimationHelper startOffset(int startOffset) {
		mCurrentAnimation.setStartOffset(startOffset);
		return this;
	}

	public CcAnimationHelper repeatCount(int repeatCount) {
		mCurrentAnimation.setRepeatCount(repeatCount);
		return this;
	}

	public CcAnimationHelper repeatInfinite() {
		mCurrentAnimation.setRepeatCount(Animation.INFINITE);
		return this;
	}

	public CcAnimationHelper fillAfter() {
		mCurrentAnimation.setFillAfter(true);
		return this;
	}

	public CcAnimationHelper accelerate() {
		mCurrentAnimation.setInterpolator(new AccelerateInterpolator());
		return this;
	}

	public CcAnimationHelper decelerate() {
		mCurrentAnimation.setInterpolator(new DecelerateInterpolator());
		return this;
	}

	public CcAnimationHelper accelerateDecelerate() {
		mCurrentAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		return this;
	}

	public CcAnimationHelper anticipate() {
		mCurrentAnimation.setInterpolator(new AnticipateInterpolator());
		return this;
	}

	public CcAnimationHelper overshoot() {
		mCurrentAnimation.setInterpolator(new OvershootInterpolator());
		return this;
	}

	public CcAnimationHelper anticipateOvershoot() {
		mCurrentAnimation.setInterpolator(new AnticipateOvershootInterpolator());
		return this;
	}

	public CcAnimationHelper bounce() {
		mCurrentAnimation.setInterpolator(new BounceInterpolator());
		return this;
	}

	public CcAnimationHelper linear() {
		mCurrentAnimation.setInterpolator(new LinearInterpolator());
		return this;
	}

	/**
	 * Attaches the listener to this single animation, not to the AnimationSet returned by
	 * animation().
	 */
	public CcAnimationHelper listener(Animation.AnimationListener listener) {
		mCurrentAnimation.setAnimationListener(listener);
		return this;
	}

	/**
	 * For example, fadeIn().with().zoomIn().animation() yields one set that holds both animations.
	 */
	public CcAnimation with() {
		mCcAnimation.addAnimationSet(mCurrentAnimation);
		mCurrentAnimation = null;
		return mCcAnimation;
	}

	/**
	 * Returns the combined set and clears the parent's queue. When neither the queue nor this
	 * helper holds an animation, it returns null.
	 */
	public Animation animation() {
		AnimationSet animationSet = mCcAnimation.getAnimationSet();
		if (mCurrentAnimation != null) {
			animationSet.addAnimation(mCurrentAnimation);
		}
		if (animationSet.getAnimations().size() > 0) {
			mCurrentAnimation = null;
			mCcAnimation.clearAnimationSet();
			return animationSet;
		} else {
			mCurrentAnimation = null;
			return mCurrentAnimation;
		}
	}

}
