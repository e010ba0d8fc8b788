/*
 * Runs child events one after another. Each child's completion, reported through its group
 * listener, starts the next child, and the sequence finishes after the last one. By default the
 * walk starts on a background task. On a thread with no Looper, the sequence prepares one and
 * loops so that later steps can be posted there.
 */
package com.zendelio.module.manager.event;

import android.os.Handler;
import android.os.Looper;

import com.zendelio.module.app.CcLog;
import com.zendelio.module.compat.CcAsyncTask;

public class CcEventSequence extends CcEventGroup {
    boolean mIsAsync;
    Looper mLooper;

    public CcEventSequence() {
        this(true);
    }

    public CcEventSequence(boolean isAsync) {
        mIsAsync = isAsync;
    }

    @Override
    public void run() {
        if(mIsAsync) {
            new CcAsyncTask<Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    startChildEvent();
                    return null;
                }
            }.execute();
        } else {
            startChildEvent();
        }
    }

    void startChildEvent() {
        if(hasNext()) {
            // Only the first call on a thread without a Looper prepares one. Later calls arrive
            // through the Handler on that same looper and find it already set.
            boolean needsPrepare = Looper.myLooper() == null;

            if(needsPrepare) {
                CcLog.i("Looper.prepare()");
                Looper.prepare();
                mLooper = Looper.myLooper();
            }

            CcEvent event = next();
            event.setGroupListener(new CcEventListener() {
                @Override
                public void onEvent() {
                    // continue on the looper this sequence prepared, if any
                    if (mLooper != null) {
                        new Handler(mLooper).post(new Runnable() {
                            @Override
                            public void run() {
                                startChildEvent();
                            }
                        });
                    } else {
                        startChildEvent();
                    }
                }
            });

            event.start();

            if(needsPrepare) {
                Looper.loop();
            }
        } else {
            // Quitting ends the Looper.loop() call started above, which lets the background thread
            // return.
            if(mLooper != null) {
                mLooper.quit();
                mLooper = null;
                CcLog.i("Looper.quit()");
            }

            finish();
        }
    }
}
