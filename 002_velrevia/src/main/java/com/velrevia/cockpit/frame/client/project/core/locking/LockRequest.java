/*
 * Value object pairing a lockable item with an operation name; equality and hashing use both
 * parts, and createEOLock turns the pair into a new EOLock.
 */
package com.velrevia.cockpit.frame.client.project.core.locking;

import com.velrevia.cockpit.frame.shared.ILockable;
import com.velrevia.cockpit.frame.shared.message.EOLock;
import com.velrevia.lib.UUIDGenerator;

import java.sql.Timestamp;

public class LockRequest {
	
	private final ILockable lockable;
	private final String operation;
	
	public LockRequest(ILockable lockable, String operation){
		this.lockable = lockable;
		this.operation = operation;
	}

	public ILockable getLockable() {
		return lockable;
	}

	public String getOperation() {
		return operation;
	}
	
	/**
	 * Each call makes a distinct lock with a fresh unique ID and the current time, so two calls on
	 * the same request never give equal-UID locks.
	 */
	public EOLock createEOLock(){
		EOLock lock = new EOLock(
			UUIDGenerator.getUniqueID(),
			getLockable().getProjectUID(),
			getOperation(),
			getLockable().getUID(),
			getLockable().getTypeID(),
			"", //$NON-NLS-1$
			"", //$NON-NLS-1$
			new Timestamp(System.currentTimeMillis())
			); 
		return lock;
	}
	
	/**
	 * Same instance is equal; otherwise equal when lockable and operation both match, which
	 * requires both fields of the argument to be non-null.
	 */
	public boolean equals(Object obj){
		if(!super.equals(obj)){
			if(obj instanceof LockRequest){
				LockRequest lr = (LockRequest) obj;
				if(lr.getLockable().equals(getLockable()) && lr.getOperation().equals(getOperation())){
					return true;
				}
			}
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * XOR of the two field hashes, consistent with equals; null lockable or operation throws here.
	 */
	public int hashCode() {
		return getLockable().hashCode() ^ getOperation().hashCode();
	}

	
	
	
}
