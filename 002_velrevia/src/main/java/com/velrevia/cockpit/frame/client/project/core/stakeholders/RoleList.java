package com.velrevia.cockpit.frame.client.project.core.stakeholders;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.stakeholders.IStakeholderRole;

/**
 * The node of the roles in the project tree. Holds no state of its own; every query is delegated
 * to the stakeholder manager.
 */
public class RoleList {
	private final StakeholderManager stakeholderManager;

	protected RoleList(final StakeholderManager stakeholderManager) {
		this.stakeholderManager = stakeholderManager;
	}

	public String getProjectUID() {
		return this.stakeholderManager.getProjectUID();
	}

	public String getTypeID() {
		return "frame.rolelist"; //$NON-NLS-1$
	}

	/**
	 * The UID is the fixed type ID, so all instances report the same UID.
	 */
	public String getUID() {
		return getTypeID();
	}

	public boolean containsRoles() {
		return this.stakeholderManager.containsRoles();
	}

	public IStakeholderRole[] getRoles() {
		return this.stakeholderManager.getRolesArray();
	}

	public boolean hasLocalModifications() {
		return this.stakeholderManager.hasLocalModificationsForRoles();
	}
}
