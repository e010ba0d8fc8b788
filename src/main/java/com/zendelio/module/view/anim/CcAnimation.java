/*
 * Builds Android view animations through a fluent chain. The duration and interpolator set here
 * act as defaults. Each factory call, such as fadeIn, translateIn or rotate, returns a helper that
 * wraps one new Animation, and that helper either queues its animation in mAnimationList through
 * with() or finishes the chain with animation(). Queued animations are combined into one
 * AnimationSet that does not share an interpolator, so each child keeps its own timing curve.
 * Defaults are read when a helper is created, so duration() and the interpolator calls must come
 * before the factory call they should affect. The direction and pivot codes choose offsets or
 * pivot points as fractions of the view's size or of its parent's size.
 */
package com.zendelio.module.view.anim;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import java.util.ArrayList;

public class CcAnimation {

	/**
	 * Animations queued by CcAnimationHelper.with(). It is emptied through clearAnimationSet once
	 * CcAnimationHelper.animation() has built the final set.
	 */
	private ArrayList<Animation> mAnimationList = new ArrayList<Animation>();
	/**
	 * Default duration in milliseconds, copied into each animation when its helper is created.
	 * Changing it later leaves helpers that already exist unchanged.
	 */
	private int mDuration = DEFAULT_DURATION;
	/**
	 * Default interpolator for helpers created after it is set. While it is null, each animation
	 * keeps the interpolator that Animation has by default.
	 */
	private Interpolator mInterpolator;

	/**
	 * Direction codes read by the translate and resize helpers. Only the resize helpers have
	 * branches for HORIZONTAL and VERTICAL.
	 */
	public static final int TO_TOP = 1;
	public static final int TO_BOTTOM = 2;
	public static final int TO_LEFT = 3;
	public static final int TO_RIGHT = 4;
	public static final int TO_TOP_LEFT = 5;
	public static final int TO_TOP_RIGHT = 6;
	public static final int TO_BOTTOM_LEFT = 7;
	public static final int TO_BOTTOM_RIGHT = 8;
	public static final int HORIZONTAL = 9;
	public static final int VERTICAL = 10;

	/**
	 * Pivot codes for rotate. PIVOT_CENTER is 0, which is the pivot the two-argument rotate
	 * passes.
	 */
	public static final int PIVOT_CENTER = 0;
	public static final int PIVOT_TOP = 1;
	public static final int PIVOT_BOTTOM = 2;
	public static final int PIVOT_LEFT = 3;
	public static final int PIVOT_RIGHT = 4;
	public static final int PIVOT_TOP_LEFT = 5;
	public static final int PIVOT_TOP_RIGHT = 6;
	public static final int PIVOT_BOTTOM_LEFT = 7;
	public static final int PIVOT_BOTTOM_RIGHT = 8;

	public static final int DEFAULT_DURATION = 300;

	/**
	 * Sets the default duration only for helpers created after this call, and returns this so the
	 * chain can continue.
	 */
	public CcAnimation duration(int duration) {
		mDuration = duration;
		return this;
	}

	int getDuration() {
		return mDuration;
	}

	/**
	 * Each interpolator method replaces the default with a new instance, so the last one called
	 * before a factory call is the one that applies.
	 */
	public CcAnimation accelerate() {
		mInterpolator = new AccelerateInterpolator();
		return this;
	}

	public CcAnimation decelerate() {
		mInterpolator = new DecelerateInterpolator();
		return this;
	}

	public CcAnimation accelerateDecelerate() {
		mInterpolator = new AccelerateDecelerateInterpolator();
		return this;
	}

	public CcAnimation anticipate() {
		mInterpolator = new AnticipateInterpolator();
		return this;
	}

	public CcAnimation overshoot() {
		mInterpolator = new OvershootInterpolator();
		return this;
	}

	public CcAnimation anticipateOvershoot() {
		mInterpolator = new AnticipateOvershootInterpolator();
		return this;
	}

	public CcAnimation bounce() {
		mInterpolator = new BounceInterpolator();
		return this;
	}

	public CcAnimation linear() {
		mInterpolator = new LinearInterpolator();
		return this;
	}

	Interpolator getInterpolator() {
		return mInterpolator;
	}

	/**
	 * fadeIn runs alpha from 0, fully transparent, to 1, fully opaque, and fadeOut runs it the
	 * other way.
	 */
	public CcAnimationHelper fadeIn() {
		return fade(0.0f, 1.0f);
	}

	public CcAnimationHelper fadeOut() {
		return fade(1.0f, 0.0f);
	}

	public CcAnimationHelper fade(float fromAlpha, float toAlpha) {
		return new CcFadeAnimation(fromAlpha, toAlpha);
	}

	/**
	 * zoomIn grows both axes equally from 0 to full size, and zoomOut shrinks them from full size
	 * to 0.
	 */
	public CcAnimationHelper zoomIn() {
		return zoom(0.0f, 1.0f);
	}

	public CcAnimationHelper zoomOut() {
		return zoom(1.0f, 0.0f);
	}

	public CcAnimationHelper zoom(float fromScale, float toScale) {
		return new CcZoomAnimation(fromScale, toScale);
	}

	/**
	 * The default value is 1.0 relative to the view itself, which moves it by one whole width or
	 * height. For example, translateIn(TO_LEFT) starts one width to the right and slides into
	 * place.
	 */
	public CcAnimationHelper translateIn(int direction) {
		return translateIn(direction, 1.0f, true);
	}

	public CcAnimationHelper translateIn(int direction, float value) {
		return translateIn(direction, value, true);
	}

	public CcAnimationHelper translateIn(int direction, float value, boolean relativeToSelf) {
		return new CcTranslateInAnimation(direction, value, relativeToSelf);
	}

	public CcAnimationHelper translateOut(int direction) {
		return translateOut(direction, 1.0f, true);
	}

	public CcAnimationHelper translateOut(int direction, float value) {
		return translateOut(direction, value, true);
	}

	public CcAnimationHelper translateOut(int direction, float value, boolean relativeToSelf) {
		return new CcTranslateOutAnimation(direction, value, relativeToSelf);
	}

	/**
	 * The default value is 0.0, so the view grows from nothing to full size along the axes its
	 * direction selects.
	 */
	public CcAnimationHelper resizeIn(int direction) {
		return resizeIn(direction, 0.0f, true);
	}

	public CcAnimationHelper resizeIn(int direction, float value) {
		return resizeIn(direction, value, true);
	}

	public CcAnimationHelper resizeIn(int direction, float value, boolean relativeToSelf) {
		return new CcResizeInAnimation(direction, value, relativeToSelf);
	}

	public CcAnimationHelper resizeOut(int direction) {
		return resizeOut(direction, 0.0f, true);
	}

	public CcAnimationHelper resizeOut(int direction, float value) {
		return resizeOut(direction, value, true);
	}

	public CcAnimationHelper resizeOut(int direction, float value, boolean relativeToSelf) {
		return new CcResizeOutAnimation(direction, value, relativeToSelf);
	}

	/**
	 * Passes 0, which is PIVOT_CENTER, so rotate(0, 90) turns the view 90 degrees clockwise about
	 * its centre.
	 */
	public CcAnimationHelper rotate(int fromDegree, int toDegree) {
		return rotate(0, fromDegree, toDegree, true);
	}

	public CcAnimationHelper rotate(int pivot, int fromDegree, int toDegree) {
		return rotate(pivot, fromDegree, toDegree, true);
	}

	public CcAnimationHelper rotate(int pivot, int fromDegree, int toDegree, boolean relativeToSelf) {
		return new CcRotateAnimation(pivot, fromDegree, toDegree, relativeToSelf);
	}

	/**
	 * The super call must run first, because setAnimation reads the parent's defaults through
	 * mCcAnimation.
	 */
	class CcFadeAnimation extends CcAnimationHelper {

		public CcFadeAnimation(float fromAlpha, float toAlpha) {
			super(CcAnimation.this);
			setAnimation(new AlphaAnimation(fromAlpha, toAlpha));
		}

	}

	class CcZoomAnimation extends CcAnimationHelper {

		public CcZoomAnimation(float fromScale, float toScale) {
			super(CcAnimation.this);
			// A pivot of 0.5, 0.5 relative to the view itself keeps its centre fixed while it
			// scales.
			setAnimation(new ScaleAnimation(fromScale, toScale, fromScale, toScale, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f));
		}

	}

	class CcTranslateInAnimation extends CcAnimationHelper {

		public CcTranslateInAnimation(int direction, float value, boolean relativeToSelf) {
			super(CcAnimation.this);
			// Chooses whether value is a fraction of the view's own size or of its parent's size.
			int relative;
			if (relativeToSelf) {
				relative = Animation.RELATIVE_TO_SELF;
			} else {
				relative = Animation.RELATIVE_TO_PARENT;
			}
			// Each branch starts the view offset by value on the side opposite the direction and
			// ends it at its laid-out position, 0. For example, TO_TOP with value 1 starts one
			// height below and moves up. Any other code, including HORIZONTAL and VERTICAL, sets
			// no animation.
			if (direction == TO_TOP) {
				setAnimation(new TranslateAnimation(relative, 0.0f, relative, 0.0f, relative, value, relative, 0.0f));
			} else if (direction == TO_BOTTOM) {
				setAnimation(new TranslateAnimation(relative, 0.0f, relative, 0.0f, relative, -value, relative, 0.0f));
			} else if (direction == TO_LEFT) {
				setAnimation(new TranslateAnimation(relative, value, relative, 0.0f, relative, 0.0f, relative, 0.0f));
			} else if (direction == TO_RIGHT) {
				setAnimation(new TranslateAnimation(relative, -value, relative, 0.0f, relative, 0.0f, relative, 0.0f));
			} else if (direction == TO_TOP_LEFT) {
				setAnimation(new TranslateAnimation(relative, value, relative, 0.0f, relative, value, relative, 0.0f));
			} else if (direction == TO_TOP_RIGHT) {
				setAnimation(new TranslateAnimation(relative, -value, relative, 0.0f, relative, value, relative, 0.0f));
			} else if (direction == TO_BOTTOM_LEFT) {
				setAnimation(new TranslateAnimation(relative, value, relative, 0.0f, relative, -value, relative, 0.0f));
			} else if (direction == TO_BOTTOM_RIGHT) {
				setAnimation(new TranslateAnimation(relative, -value, relative, 0.0f, relative, -value, relative, 0.0f));
			}
		}

	}

	class CcTranslateOutAnimation extends CcAnimationHelper {

		public CcTranslateOutAnimation(int direction, float value, boolean relativeToSelf) {
			super(CcAnimation.this);
			int relative;
			if (relativeToSelf) {
				relative = Animation.RELATIVE_TO_SELF;
			} else {
				relative = Animation.RELATIVE_TO_PARENT;
			}
			// Each branch starts at 0 and ends offset by value toward the named side. For example,
			// TO_BOTTOM_RIGHT with 0.5 ends half a width to the right and half a height down.
			// Unmatched codes set no animation.
			if (direction == TO_TOP) {
				setAnimation(new TranslateAnimation(relative, 0.0f, relative, 0.0f, relative, 0.0f, relative, -value));
			} else if (direction == TO_BOTTOM) {
				setAnimation(new TranslateAnimation(relative, 0.0f, relative, 0.0f, relative, 0.0f, relative, value));
			} else if (direction == TO_LEFT) {
				setAnimation(new TranslateAnimation(relative, 0.0f, relative, -value, relative, 0.0f, relative, 0.0f));
			} else if (direction == TO_RIGHT) {
				setAnimation(new TranslateAnimation(relative, 0.0f, relative, value, relative, 0.0f, relative, 0.0f));
			} else if (direction == TO_TOP_LEFT) {
				setAnimation(new TranslateAnimation(relative, 0.0f, relative, -value, relative, 0.0f, relative, -value));
			} else if (direction == TO_TOP_RIGHT) {
				setAnimation(new TranslateAnimation(relative, 0.0f, relative, value, relative, 0.0f, relative, -value));
			} else if (direction == TO_BOTTOM_LEFT) {
				setAnimation(new TranslateAnimation(relative, 0.0f, relative, -value, relative, 0.0f, relative, value));
			} else if (direction == TO_BOTTOM_RIGHT) {
				setAnimation(new TranslateAnimation(relative, 0.0f, relative, value, relative, 0.0f, relative, value));
			}
		}

	}

	class CcResizeInAnimation extends CcAnimationHelper {

		public CcResizeInAnimation(int direction, float value, boolean relativeToSelf) {
			super(CcAnimation.this);
			int relative;
			if (relativeToSelf) {
				relative = Animation.RELATIVE_TO_SELF;
			} else {
				relative = Animation.RELATIVE_TO_PARENT;
			}
			// Scales from value up to 1 on the selected axes. For the eight edge and corner
			// directions, the pivot sits on the edge opposite the direction, so the view grows
			// toward it. For example, TO_TOP pins the bottom edge with pivotY 1.0 and grows
			// upward.
			if (direction == TO_TOP) {
				setAnimation(new ScaleAnimation(1.0f, 1.0f, value, 1.0f, relative, 0.5f, relative, 1.0f));
			} else if (direction == TO_BOTTOM) {
				setAnimation(new ScaleAnimation(1.0f, 1.0f, value, 1.0f, relative, 0.5f, relative, 0.0f));
			} else if (direction == TO_LEFT) {
				setAnimation(new ScaleAnimation(value, 1.0f, 1.0f, 1.0f, relative, 1.0f, relative, 0.5f));
			} else if (direction == TO_RIGHT) {
				setAnimation(new ScaleAnimation(value, 1.0f, 1.0f, 1.0f, relative, 0.0f, relative, 0.5f));
			} else if (direction == TO_TOP_LEFT) {
				setAnimation(new ScaleAnimation(value, 1.0f, value, 1.0f, relative, 1.0f, relative, 1.0f));
			} else if (direction == TO_TOP_RIGHT) {
				setAnimation(new ScaleAnimation(value, 1.0f, value, 1.0f, relative, 0.0f, relative, 1.0f));
			} else if (direction == TO_BOTTOM_LEFT) {
				setAnimation(new ScaleAnimation(value, 1.0f, value, 1.0f, relative, 1.0f, relative, 0.0f));
			} else if (direction == TO_BOTTOM_RIGHT) {
				setAnimation(new ScaleAnimation(value, 1.0f, value, 1.0f, relative, 0.0f, relative, 0.0f));
			} else if (direction == HORIZONTAL) {
				setAnimation(new ScaleAnimation(1.0f, 1.0f, value, 1.0f, relative, 0.5f, relative, 0.5f));
			} else if (direction == VERTICAL) {
				setAnimation(new ScaleAnimation(value, 1.0f, 1.0f, 1.0f, relative, 0.5f, relative, 0.5f));
			}
		}

	}

	class CcResizeOutAnimation extends CcAnimationHelper {

		public CcResizeOutAnimation(int direction, float value, boolean relativeToSelf) {
			super(CcAnimation.this);
			int relative;
			if (relativeToSelf) {
				relative = Animation.RELATIVE_TO_SELF;
			} else {
				relative = Animation.RELATIVE_TO_PARENT;
			}
			// Scales from 1 down to value. For the eight edge and corner directions, the pivot
			// sits on the named edge, so the view shrinks toward it. For example, TO_LEFT pins
			// pivotX 0.0 and collapses leftward.
			if (direction == TO_TOP) {
				setAnimation(new ScaleAnimation(1.0f, 1.0f, 1.0f, value, relative, 0.5f, relative, 0.0f));
			} else if (direction == TO_BOTTOM) {
				setAnimation(new ScaleAnimation(1.0f, 1.0f, 1.0f, value, relative, 0.5f, relative, 1.0f));
			} else if (direction == TO_LEFT) {
				setAnimation(new ScaleAnimation(1.0f, value, 1.0f, 1.0f, relative, 0.0f, relative, 0.5f));
			} else if (direction == TO_RIGHT) {
				setAnimation(new ScaleAnimation(1.0f, value, 1.0f, 1.0f, relative, 1.0f, relative, 0.5f));
			} else if (direction == TO_TOP_LEFT) {
				setAnimation(new ScaleAnimation(1.0f, value, 1.0f, value, relative, 0.0f, relative, 0.0f));
			} else if (direction == TO_TOP_RIGHT) {
				setAnimation(new ScaleAnimation(1.0f, value, 1.0f, value, relative, 1.0f, relative, 0.0f));
			} else if (direction == TO_BOTTOM_LEFT) {
				setAnimation(new ScaleAnimation(1.0f, value, 1.0f, value, relative, 0.0f, relative, 1.0f));
			} else if (direction == TO_BOTTOM_RIGHT) {
				setAnimation(new ScaleAnimation(1.0f, value, 1.0f, value, relative, 1.0f, relative, 1.0f));
			} else if (direction == HORIZONTAL) {
				setAnimation(new ScaleAnimation(1.0f, 1.0f, 1.0f, value, relative, 0.5f, relative, 0.5f));
			} else if (direction == VERTICAL) {
				setAnimation(new ScaleAnimation(1.0f, value, 1.0f, 1.0f, relative, 0.5f, relative, 0.5f));
			}
		}

	}

	class CcRotateAnimation extends CcAnimationHelper {

		public CcRotateAnimation(int pivot, int fromDegree, int toDegree, boolean relativeToSelf) {
			super(CcAnimation.this);
			int relative;
			if (relativeToSelf) {
				relative = Animation.RELATIVE_TO_SELF;
			} else {
				relative = Animation.RELATIVE_TO_PARENT;
			}
			// Pivot fractions use 0.0 for the left or top edge, 1.0 for the right or bottom edge
			// and 0.5 for the middle. A pivot code outside 0 to 8 sets no animation.
			if (pivot == PIVOT_CENTER) {
				setAnimation(new RotateAnimation(fromDegree, toDegree, relative, 0.5f, relative, 0.5f));
			} else if (pivot == PIVOT_TOP) {
				setAnimation(new RotateAnimation(fromDegree, toDegree, relative, 0.5f, relative, 0.0f));
			} else if (pivot == PIVOT_BOTTOM) {
				setAnimation(new RotateAnimation(fromDegree, toDegree, relative, 0.5f, relative, 1.0f));
			} else if (pivot == PIVOT_LEFT) {
				setAnimation(new RotateAnimation(fromDegree, toDegree, relative, 0.0f, relative, 0.5f));
			} else if (pivot == PIVOT_RIGHT) {
				setAnimation(new RotateAnimation(fromDegree, toDegree, relative, 1.0f, relative, 0.5f));
			} else if (pivot == PIVOT_TOP_LEFT) {
				setAnimation(new RotateAnimation(fromDegree, toDegree, relative, 0.0f, relative, 0.0f));
			} else if (pivot == PIVOT_TOP_RIGHT) {
				setAnimation(new RotateAnimation(fromDegree, toDegree, relative, 1.0f, relative, 0.0f));
			} else if (pivot == PIVOT_BOTTOM_LEFT) {
				setAnimation(new RotateAnimation(fromDegree, toDegree, relative, 0.0f, relative, 1.0f));
			} else if (pivot == PIVOT_BOTTOM_RIGHT) {
				setAnimation(new RotateAnimation(fromDegree, toDegree, relative, 1.0f, relative, 1.0f));
			}
		}

	}

	/**
	 * Called by CcAnimationHelper.with() to queue one animation.
	 */
	public void addAnimationSet(Animation animation) {
		mAnimationList.add(animation);
	}

	/**
	 * Builds a new AnimationSet from the queue each time it is called and leaves the queue as it
	 * is. Passing false lets each child keep its own interpolator.
	 */
	public AnimationSet getAnimationSet() {
		AnimationSet animationSet = new AnimationSet(false);
		if (mAnimationList.size() > 0) {
			for (Animation animation : mAnimationList) {
				animationSet.addAnimation(animation);
			}
		}
		return animationSet;
	}

	/**
	 * Called by CcAnimationHelper.animation() after the set is built, so the next chain starts
	 * from an empty queue.
	 */
	public void clearAnimationSet() {
		mAnimationList.clear();
	}

}
