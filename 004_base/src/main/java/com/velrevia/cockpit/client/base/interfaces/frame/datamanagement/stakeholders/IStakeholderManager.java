package com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.stakeholders;

import java.util.Collection;

/**
 * Gives access to the stakeholders and roles of the project named by getProjectUID, and to the
 * current user's stakeholder.
 */
public interface IStakeholderManager {

	String getProjectUID();

	Collection<? extends IStakeholder> getStakeholders();

	IStakeholder getStakeholderForCurrentUser();

	Collection<IStakeholderRole> getRolesOfStakeholder(IStakeholder stakeholder);

	/**
	 * This method returns true if this manager has any changes that have been modified locally but
	 * not saved onto the server.
	 * 
	 */
	boolean hasLocalModifications();
}
