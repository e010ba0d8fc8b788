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
                    // Counts completions, not particular events, so any child that reports twice
                    // advances the count twice. Children finish on their own threads, so the count
                    // is taken under a lock and only the completion that reaches the size finishes.
                    boolean isLast;
                    synchronized (CcEventBatch.this) {
                        isLast = mEventList.size() == ++mEventSize;
                    }
                    if(isLast) {
                        finish();
                    }
                }
            });

            startChildEvent(event);
        }

        // With no children, no completion comes, so the batch finishes here.
        if(mEventList.size() == 0) {
            finish();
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
