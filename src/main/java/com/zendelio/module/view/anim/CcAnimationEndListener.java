/*
 * Adapter for Animation.AnimationListener with empty start and repeat callbacks, so subclasses
 * implement only onAnimationEnd.
 */
package com.zendelio.module.view.anim;

import android.view.animation.Animation;

public abstract class CcAnimationEndListener implements Animation.AnimationListener {

	@Override
	public void onAnimationStart(Animation animation) {
	}
	
	@Override
	public void onAnimationRepeat(Animation animation) {
	}

}
