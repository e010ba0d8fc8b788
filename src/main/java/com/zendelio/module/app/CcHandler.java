package com.zendelio.module.app;

import android.os.Handler;

import java.util.HashMap;

/**
 * Keeps one wrapper runnable per string key so that posted work can be cancelled by key.
 */
public class CcHandler extends Handler {

    HashMap<String, Runnable> mRunnableMap;

    public CcHandler() {
        mRunnableMap = new HashMap<String, Runnable>();
    }


    /**
     * key 로 나중에 취소할 수 있도록 작업을 예약한다.
     * 실행이 끝나면 key 는 자동으로 해제된다.
     */
    public boolean postDelayed(final Runnable r, long delay, String key) {
        // A newer post under a key replaces and cancels a pending one. The wrapper runs the task,
        // then drops its key unless a newer post under the same key has replaced the stored
        // wrapper.
        final Runnable wrapRunnable = new Runnable() {
            @Override
            public void run() {
                r.run();
                if (mRunnableMap.get(key) == this) mRunnableMap.remove(key);
            }
        };
        removeCallbacks(mRunnableMap.put(key, wrapRunnable));
        return postDelayed(wrapRunnable, delay);
    }

    public boolean postRepeatDelayed(final Runnable r, final long delay) {
        // The key is the runnable's hash code as text, matching removeRepeatDelayedCallbacks.
        final String key = r.hashCode() + "";
        return postRepeatDelayed(r, delay, key);
    }

    public boolean postRepeatDelayed(final Runnable r, final long delay, final String key) {
        final Runnable wrapRunnable = new Runnable() {
            @Override
            public void run() {
                r.run();

                // Reposts the wrapper stored under the key; removeCallbacks(key) stops the repeat
                // by removing the pending wrapper.
                Runnable runnable = mRunnableMap.get(key);

                postDelayed(runnable, delay);
            }
        };
        mRunnableMap.put(key, wrapRunnable);
        return postDelayed(wrapRunnable, delay);
    }

    /**
     * postDelayed 로 등록된 key 를 이용해서 특정 handler 컨트롤 삭제 한다.
     */
    public void removeCallbacks(String key) {
        Runnable wrapRunnable = mRunnableMap.remove(key);
        removeCallbacks(wrapRunnable);
    }

    /**
     * postRepeatDelayed 함수로 반복 실행되는 함수를 종료한다.
     */
    public void removeRepeatDelayedCallbacks(final Runnable r) {
        final String key = r.hashCode() + "";
        removeCallbacks(key);
    }
}
