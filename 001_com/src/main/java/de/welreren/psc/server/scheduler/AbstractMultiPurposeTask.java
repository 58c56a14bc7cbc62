/*
 * Base for tasks run on the multi-purpose processor pool; each task carries the user context it
 * was given at construction and implements run.
 */
package de.welreren.psc.server.scheduler;

import de.welreren.psc.server.context.UserContext;

public abstract class AbstractMultiPurposeTask {	
	private final UserContext userContext;
	
	public AbstractMultiPurposeTask(UserContext userContext) {
		this.userContext = userContext;
	}

	public UserContext getUserContext() {
		return userContext;
	}
	
	public abstract void run();
}
