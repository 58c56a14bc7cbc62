package com.velrevia.lib.concurrent;

/**
 * An event that happens once: threads wait for it, with a timeout, until some thread triggers
 * it; once triggered, waiting returns at once.
 */
public class Future {

	/**
	 * Why a wait ended.
	 */
	public enum UnblockReason {
		Triggered,
		TimedOut,
		Interrupted
	}

	private boolean triggered;

	public synchronized void triggerWaitingThreads() {
		triggered = true;
		notifyAll();
	}

	public synchronized boolean isTriggered() {
		return triggered;
	}

	/**
	 * @param timeout in milliseconds, 0 to wait without limit
	 */
	public synchronized UnblockReason waitUntilTriggered(long timeout) {
		long end = System.currentTimeMillis() + timeout;
		while (!triggered) {
			long left = end - System.currentTimeMillis();
			if (timeout > 0 && left <= 0) {
				return UnblockReason.TimedOut;
			}
			try {
				wait(timeout > 0 ? left : 0);
			}
			catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return UnblockReason.Interrupted;
			}
		}
		return UnblockReason.Triggered;
	}
}
