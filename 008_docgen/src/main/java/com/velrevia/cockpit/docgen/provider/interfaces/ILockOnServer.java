/*
 * Describes a lock: identifiers, locked item and its type, client, user and creation time.
 */
package com.velrevia.cockpit.docgen.provider.interfaces;

public interface ILockOnServer {
	String getUID();
	
	String getProjectUID();

	String getLockTypeID();

	String getLockedItemUID();

	String getLockedItemType();
	
	String getClientName();
	
	String getUserName();
	
	Long getCreationTime();
}
