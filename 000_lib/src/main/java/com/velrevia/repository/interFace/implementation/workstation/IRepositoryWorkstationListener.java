package com.velrevia.repository.interFace.implementation.workstation;

import com.velrevia.repository.interFace.data.object.IRepositoryObjectSample;

/**
 * Told about changes of the workspaces of a repository and of the connection to its server.
 */
public interface IRepositoryWorkstationListener {

	void availableWorkspaceInformationsChanged();

	void connectionStateChanged(RepositoryWorkstationConnectionState newConnectionState);

	void workspaceLocksChanged(IRepositoryObjectSample workspaceInformation);

	void dispose();
}
