package com.velrevia.cockpit.frame.client.project;

import com.velrevia.cockpit.frame.shared.IPermissionOperand;
import com.velrevia.cockpit.client.base.interfaces.frame.propertychanges.IPropertyChangesListenerManager;
import com.velrevia.cockpit.client.base.interfaces.frame.propertychanges.IPropertyChangesProviderManager;
import com.velrevia.cockpit.interFace.ICockpitProjectData;

/**
 * A project known to the client, opened or not: its identity, its server and its property change managers.
 * The project agent is also the operand of the project-wide permissions.
 */
public interface IProjectAgent extends com.velrevia.cockpit.client.base.interfaces.frame.IProjectAgent, ICockpitProjectData, IPermissionOperand {

	/**
	 * The ID of the server that holds the project.
	 */
	public String getServerID();

	public boolean isOpened();

	public IPropertyChangesListenerManager getPropertyChangesListenerManager();

	public IPropertyChangesProviderManager getPropertyChangesProviderManager();
}
