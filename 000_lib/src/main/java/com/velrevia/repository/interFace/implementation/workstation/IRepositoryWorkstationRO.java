/*
 * Read access to a workstation's repository state: the type manager, the listeners, whether the
 * server is reachable, the known workspaces and which workspaces hold which locks. The two lock
 * queries answer the same relation from both ends.
 */
package com.velrevia.repository.interFace.implementation.workstation;

import com.velrevia.lib.java.collections.ICollection_;
import com.velrevia.lib.java.collections.ISet_;
import com.velrevia.lib.listener.ListenerManager;
import com.velrevia.repository.interFace.data.attributeset.IRepositoryPropertySetSample;
import com.velrevia.repository.interFace.data.lock.AbstractRepositoryLockSample;
import com.velrevia.repository.interFace.data.object.IRepositoryObjectSample;
import com.velrevia.repository.interFace.registration.type.IRepositoryTypeManagerRO;

/**
 * The workstation a repository is used on: the workspaces of the repository, their locks and the
 * connection to the server.
 */
public interface IRepositoryWorkstationRO {

	IRepositoryTypeManagerRO getTypeManagerRO();

	ListenerManager<IRepositoryWorkstationListener> getListenerManager();

	RepositoryWorkstationConnectionState getConnectionState();

	ICollection_<IRepositoryObjectSample> getAvailableWorkspaceInformations();

	/**
	 * Gives the workspaces that hold the given lock, each as its workspace information sample.
	 */
	ISet_<IRepositoryObjectSample> getLockingWorkspaceInformations(AbstractRepositoryLockSample lockSample);

	/**
	 * The reverse lookup: the locks held by the workspace with this ID.
	 */
	ISet_<AbstractRepositoryLockSample> getWorkspaceLocks(IRepositoryPropertySetSample workspaceID);
}
