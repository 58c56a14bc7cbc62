/*
 * Supplies ILock handles for sequence modification. One kind releases by rolling back a
 * transaction controller, the other is a shared lock that does nothing on release.
 */
package com.velrevia.repository.clientadapter.lib;

import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.ILocksAndPermissionsTransactionController;
import com.velrevia.repository.clientadapter.interFace.ILock;

public class LockHelper {
	/**
	 * One shared instance. release() has no effect and can be called any number of times.
	 */
	private static final ILock DUMMY_LOCK = new ILock() {
		public void release() {}
	};
	
	/**
	 * Each call wraps the given controller. release() rolls that controller back, which ends the
	 * locks it acquired.
	 */
	public static ILock getILock(final ILocksAndPermissionsTransactionController transactionController) {
		return new ILock() {
			public void release() {
				transactionController.rollback();
			}
		};
	}

	public static ILock getDummyLock() {
		return DUMMY_LOCK;
	}
}
