/*
 * Measures and logs elapsed wall-clock time. start records the current time; each stop logs the
 * seconds since the last start or stop and then moves the mark, so repeated stops act as laps.
 */
package com.zendelio.module.util;

import com.zendelio.module.app.CcLog;

public class CcStopWatch {
	public long mTimeMillis;
	private CcStopWatch() { }
	
	public static CcStopWatch newInstance() {
		return new CcStopWatch();
	}
	
	public void start() {
		CcLog.d("=============== Stop Watch start ===============");
		mTimeMillis = System.currentTimeMillis();
	}
	public void stop() {
		stop(null);
	}
	public void stop(String title) {
		long t = System.currentTimeMillis();
		// Milliseconds times 0.001 gives seconds, so 1500 ms logs 1.5 sec. Calling stop before
		// start measures from time 0.
		CcLog.d("=============== " + (title != null ? title + " : " : "") + ((t - mTimeMillis) * 0.001) + " sec ===============");
		mTimeMillis = t;
	}
}
