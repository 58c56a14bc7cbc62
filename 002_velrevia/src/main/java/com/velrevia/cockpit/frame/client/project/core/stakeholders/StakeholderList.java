/*
 * Read-only view of the project's stakeholder list that delegates every query to the stakeholder
 * manager and keeps no data of its own. Its UID is the same fixed string as its type ID.
 */
package com.velrevia.cockpit.frame.client.project.core.stakeholders;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.stakeholders.IStakeholder;
import com.velrevia.cockpit.frame.client.project.IFrameStakeholderManager;

public class StakeholderList {
	private final IFrameStakeholderManager stakeholderManager;

	protected StakeholderList(final IFrameStakeholderManager stakeholderManager) {
		this.stakeholderManager = stakeholderManager;
	}

	@SuppressWarnings("null")
	public String getProjectUID(){
		return this.stakeholderManager.getProjectUID();
	}

	public String getTypeID() {
		return "frame.stakeholderlist"; //$NON-NLS-1$
	}

	public String getUID() {
		// The list has one instance per project, so it reuses the type ID as its UID.
		return getTypeID();
	}

	public boolean containsStakeholders() {
		return this.stakeholderManager.containsStakeholders();
	}

	public IStakeholder[] getStakeholders() {
		return this.stakeholderManager.getStakeholdersArray();
	}

	public boolean hasLocalModifications(){
		return this.stakeholderManager.hasLocalModificationsForStakeholders();
	}

}
