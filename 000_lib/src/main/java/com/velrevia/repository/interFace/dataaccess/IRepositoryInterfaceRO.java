package com.velrevia.repository.interFace.dataaccess;

import com.velrevia.lib.listener.ListenerManager;
import com.velrevia.repository.interFace.data.attributeset.IRepositoryPropertySetSample;
import com.velrevia.repository.interFace.data.object.IRepositoryObjectSample;
import com.velrevia.repository.interFace.dataaccess.locksandpermissions.ILocksAndPermissionsManagerDeprecated;
import com.velrevia.repository.interFace.implementation.workspace.IRepositoryWorkspaceRO;
import com.velrevia.repository.interFace.registration.type.IRepositoryTypeManagerRO;

/**
 * Read access to the data of a repository through a workspace: its snapshots, types, files,
 * locks and permissions.
 */
public interface IRepositoryInterfaceRO {

	ListenerManager<IRepositoryInterfaceListener> getListenerManager();

	IRepositoryTypeManagerRO getTypeManager();

	IRepositoryWorkspaceRO getWorkspace();

	/**
	 * The information of the snapshot that is current now; its ID opens it.
	 */
	IRepositoryObjectSample sampleCurrentSnapshotInformation();

	IRepositorySnapshotRO openSnapshot(IRepositoryPropertySetSample snapshotID) throws EXNotReproducibleSnapshot;

	IRepositoryFileArchive getFileArchive();

	ILocksAndPermissionsManagerDeprecated getLocksAndPermissionsManagerDeprecated();
}
