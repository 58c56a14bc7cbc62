/*
 * Callback that receives a generated ID and its lock.
 */
package com.velrevia.cockpit.modulelib2.client.core.project;

public interface INewIDReceiver {
	public void setNewID(String newID);
	public void setLock(LockAccess lock);
}
