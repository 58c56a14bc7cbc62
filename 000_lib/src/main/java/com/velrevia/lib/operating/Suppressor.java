package com.velrevia.lib.operating;

/**
 * Tells whether something is to be suppressed at the moment: it is while a runnable given to
 * doWithSuppression runs, also when such runs nest.
 */
public class Suppressor {

	private int suppressionDepth = 0;

	public synchronized boolean dontSuppress() {
		return suppressionDepth == 0;
	}

	public void doWithSuppression(Runnable runnable) {
		synchronized (this) {
			suppressionDepth++;
		}
		try {
			runnable.run();
		} finally {
			synchronized (this) {
				suppressionDepth--;
			}
		}
	}
}
