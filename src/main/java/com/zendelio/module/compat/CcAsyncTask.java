/*
 * Runs an AsyncTask that takes no parameters or progress and yields E, choosing the executor by a
 * flag.
 */
package com.zendelio.module.compat;

import android.os.AsyncTask;
import android.os.Build;

/**
 * @see     android.os.AsyncTask
 */
public abstract class CcAsyncTask<E> extends AsyncTask<Void, Void, E> {
	public void execute() {
		execute(false);
	}

	public void execute(boolean isSerial) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// By default tasks run on the shared thread pool in parallel; passing true queues them
			// on the serial executor instead.
			executeOnExecutor(isSerial ? SERIAL_EXECUTOR : THREAD_POOL_EXECUTOR);
		}
		else {
			super.execute();
		}
	}

	@Override
	protected void onPostExecute(E result) {
		super.onPostExecute(result);
	}
}
