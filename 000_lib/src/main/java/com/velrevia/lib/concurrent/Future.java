package com.velrevia.lib.concurrent;

/**
 * Something threads can wait for: once triggered, it stays triggered, and waiting returns at
 * once.
 */
public class Future {

	public enum UnblockReason {
		TRIGGERED, TIMEOUT, INTERRUPTED
	}

	private boolean triggered = false;

	public synchronized void triggerWaitingThreads() {
		triggered = true;
		notifyAll();
	}

	/**
	 * Waits until this is triggered or the time (in milliseconds, 0 for no limit) is up.
	 */
	public synchronized UnblockReason waitUntilTriggered(long timeout) {
		final long end = System.currentTimeMillis() + timeout;
		while (!triggered) {
			final long remaining = timeout == 0 ? 0 : end - System.currentTimeMillis();
			if (timeout != 0 && remaining <= 0) {
				return UnblockReason.TIMEOUT;
			}
			try {
				wait(remaining);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return UnblockReason.INTERRUPTED;
			}
		}
		return UnblockReason.TRIGGERED;
	}
}
