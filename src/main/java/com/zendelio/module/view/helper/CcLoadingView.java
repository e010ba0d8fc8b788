/*
 * Shows a given view as a loading indicator while at least one caller id is registered, and hides
 * it once the last id is removed; show and hide without an id use -1.
 */
package com.zendelio.module.view.helper;

import android.view.View;

import java.util.ArrayList;

public class CcLoadingView implements CcLoading {
    View mView;
    ArrayList<Integer> mIds = new ArrayList<Integer>();

    public CcLoadingView(View v) {
        mView = v;
    }

    @Override
    public void show() {
        show(-1);
    }

    public void show(int id) {
        // Repeating show for the same id is ignored, so one hide releases it.
        if ( !mIds.contains(id) ) {
            mIds.add(id);
            mView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hide() {
        hide(-1);
    }

    public void hide(int id) {
        if ( mIds.contains(id) ) {
            // The Integer cast makes remove work by value, not by index.
            mIds.remove((Integer)id);
            if ( mIds.size() == 0 )
                mView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isVisible() {
        return mView.getVisibility() == View.VISIBLE;
    }
}
