package com.zendelio.module.manager.event;

import com.zendelio.module.compat.CcAsyncTask;

/**
 * Starts every child at once in its own background task. Finishes when the completions reach the
 * list size.
 */
public class CcEventBatch extends CcEventGroup {
    private int mEventSize;

    @Override
    public void run() {
        while(hasNext()) {
            CcEvent event = next();
            event.setGroupListener(new CcEventListener() {
                @Override
                public void onEvent() {
                    mEventSize++;

                    // Counts completions, not particular events, so any child that reports twice
                    // advances the count twice.
                    if(mEventList.size() <= mEventSize) {
                        finish();
                    }
                }
            });

            startChildEvent(event);
        }
    }

    void startChildEvent(final CcEvent event) {
        new CcAsyncTask<Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                event.start();
                return null;
            }
        }.execute();
    }
}
