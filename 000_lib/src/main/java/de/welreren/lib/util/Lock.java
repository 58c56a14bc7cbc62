package de.welreren.lib.util;

import java.util.concurrent.Semaphore;

/**
 * A lock that one holder at a time can acquire; any thread may release it.
 */
public class Lock {

	private final Semaphore semaphore = new Semaphore(1, true);

	public void acquire() {
		semaphore.acquireUninterruptibly();
	}

	public void release() {
		semaphore.release();
	}
}
