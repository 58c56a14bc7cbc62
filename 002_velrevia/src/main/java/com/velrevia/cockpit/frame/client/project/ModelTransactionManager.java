/*
 * executeTransaction raises a per-thread counter before running the runnable and lowers it in a
 * finally block. isInTransaction compares that counter with its initial value. The project agent
 * is used only by toString.
 */
package com.velrevia.cockpit.frame.client.project;

import com.velrevia.cockpit.client.base.interfaces.frame.IModelTransactionManager;

/**
 * Counts, per thread, the model transactions of one project that are running. A nested
 * transaction runs within the outer one.
 */
public class ModelTransactionManager implements IModelTransactionManager {

	/**
	 * Holds an int[1] per thread, so the counter can be changed in place without setting the
	 * ThreadLocal again.
	 */
	private final ThreadLocal<int[]> transactionParenthesisCount = new ThreadLocal<int[]>() {
		@Override
		protected int[] initialValue() {
			return new int[] { transactionParenthesisCountInitialValue };
		}
	};

	private final IFrameProjectAgent projectAgent;

	public ModelTransactionManager(final IFrameProjectAgent projectAgent) {
		this.projectAgent = projectAgent;
	}

	@Override
	public void executeTransaction(final Runnable runnable) {
		final int[] count = this.transactionParenthesisCount.get();
		count[0]++;
		try {
			runnable.run();
		} finally {
			// Runs even when the runnable throws, so the count returns to its earlier value. For
			// example, two nested calls raise it by 2 and then leave it where it started.
			count[0]--;
		}
	}

	@Override
	public int getTransactionParenthesisCount() {
		return this.transactionParenthesisCount.get()[0];
	}

	@Override
	public boolean isInTransaction() {
		return getTransactionParenthesisCount() > transactionParenthesisCountInitialValue;
	}

	@Override
	public String toString() {
		return "model transactions of project " + this.projectAgent.getProjectUID(); //$NON-NLS-1$
	}
}
