/*
 * Controls showing and hiding one view, with optional in and out animations, buttons or a checkbox
 * that trigger it, delayed show or hide, and a listener told of each change. Objects linked with
 * addHideVisibility hide one another: showing one hides the rest. While an out animation runs, the
 * view is still VISIBLE but counts as hidden through mIsHiding, which is cleared when the
 * animation ends and the view becomes GONE.
 */
package com.zendelio.module.view.helper;

import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.zendelio.module.view.anim.CcAnimationEndListener;

import java.util.ArrayList;

public class CcVisibility {
    /**
     * Runs the delayed show or hide; at most one is pending, held in mDelayRunnable.
     */
    Handler mHandler = new Handler();
    CheckBox mToggleCheckBox;
    CcToggleListsner mToggleListsner;
    Animation mInAnimation;
    Animation mOutAnimation;
    /**
     * Peers that are hidden whenever this view is shown.
     */
    ArrayList<CcVisibility> mHideList = new ArrayList<CcVisibility>();
    Runnable mDelayRunnable;
    View mView;
    boolean mIsHiding;

    public CcVisibility(View v) {
        mView = v;
    }

    public View getView(){
        return mView;
    }

    public void setInAnimation(Animation animation) {
        mInAnimation = animation;
    }

    public void setOutAnimation(Animation animation) {
        mOutAnimation = animation;
    }

    public void setShowButton(View btn) {
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show();
            }
        });
    }

    public void setHideButton(View btn) {
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
    }

    public void setToggleButton(View btn) {
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    public void setToggleButton(CheckBox checkBox) {
        mToggleCheckBox = checkBox;
        // The checkbox drives visibility and setVisible sets it back; CompoundButton notifies only
        // on a real change, so this does not loop.
        mToggleCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if ( isChecked )
                    show();
                else
                    hide();
            }
        });
    }

    public void toggle() {
        setVisible(isVisible() == false);
    }

    public void show() {
        setVisible(true);
    }

    public void showDelayed(int millis) {
        // Cancelling first means only the latest delayed call runs.
        cancelDelayed();

        mDelayRunnable = new Runnable() {
            public void run() {
                show();
            }
        };
        mHandler.postDelayed(mDelayRunnable, millis);
    }

    public void hide() {
        setVisible(false);
    }

    public void hideDelayed(int millis) {
        cancelDelayed();

        mDelayRunnable = new Runnable() {
            public void run() {
                hide();
            }
        };
        mHandler.postDelayed(mDelayRunnable, millis);
    }

    public void cancelDelayed() {
        // setVisible calls this too, so any direct show or hide drops a pending delayed one.
        mHandler.removeCallbacks(mDelayRunnable);
    }

    public boolean isVisible() {
        // A view in the middle of its out animation reports false, so toggling during the fade-out
        // shows it again.
        return mView.getVisibility() == View.VISIBLE && !mIsHiding;
    }

    public void setVisible(final boolean isVisible) {
        cancelDelayed();
        if ( isVisible && isVisible() == false ) {
            // Showing during an out animation clears mIsHiding first, so the view counts as
            // visible again.
            mIsHiding = false;
            mView.setVisibility(View.VISIBLE);

            if ( mToggleCheckBox != null ) {
                mToggleCheckBox.setChecked(isVisible);
            }
            // Peers are hidden after this view becomes visible; hide on a peer that is already
            // hidden does nothing.
            for ( CcVisibility visibility : mHideList ) {
                visibility.hide();
            }

            if ( mToggleListsner != null ) {
                mToggleListsner.onToggle(true);
            }

            if ( mInAnimation != null ) {
                mView.startAnimation(mInAnimation);
            }
        } else if ( !isVisible && isVisible() ) {
            if ( mOutAnimation != null ) {
                mIsHiding = true;
                // The listener is set again on each hide; GONE, the checkbox update and the
                // callback wait until the animation ends.
                mOutAnimation.setAnimationListener(new CcAnimationEndListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mIsHiding = false;
                        mView.setVisibility(View.GONE);

                        if ( mToggleCheckBox != null )
                            mToggleCheckBox.setChecked(isVisible);

                        if ( mToggleListsner != null ) {
                            mToggleListsner.onToggle(false);
                        }
                    }
                });
                mView.startAnimation(mOutAnimation);
            } else {
                mView.setVisibility(View.GONE);

                if ( mToggleCheckBox != null )
                    mToggleCheckBox.setChecked(isVisible);

                if ( mToggleListsner != null ) {
                    mToggleListsner.onToggle(false);
                }
            }
        }
    }

    public interface CcToggleListsner {
        void onToggle(boolean isVisible);
    }

    public void addHideVisibility(CcVisibility visibility) {
        // The link is registered both ways, and the contains check stops the recursion:
        // a.addHideVisibility(b) adds b, then calls b.addHideVisibility(a), which adds a and calls
        // a.addHideVisibility(b), which finds b and returns.
        if ( !mHideList.contains(visibility) ) {
            mHideList.add(visibility);
            visibility.addHideVisibility(this);
        }
    }

    public void setToggleListsner(CcToggleListsner listener) {
        mToggleListsner = listener;
    }
}
