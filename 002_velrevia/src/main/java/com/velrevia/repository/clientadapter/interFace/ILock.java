package com.velrevia.repository.clientadapter.interFace;

public interface ILock {

	
	/**
	 * Holds nothing, so release does nothing and may be called any number of times.
	 */
	ILock DUMMY = new ILock() {		
		@Override
		public void release() {
			/* nothing to do */
		}
	};
	
	/** Release all the resources that the lock holds.
	 * Double releasing of a lock is allowed.
	 */
	void release();
}
