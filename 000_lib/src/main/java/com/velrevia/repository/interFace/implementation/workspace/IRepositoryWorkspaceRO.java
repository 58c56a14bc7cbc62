package com.velrevia.repository.interFace.implementation.workspace;

import com.velrevia.lib.listener.ListenerManager;
import com.velrevia.repository.interFace.data.object.IRepositoryObjectSample;
import com.velrevia.repository.interFace.dataaccess.IRepositoryInterfaceRO;
import com.velrevia.repository.interFace.registration.type.IRepositoryTypeManagerRO;

/**
 * A workspace of a repository on a workstation: a working copy through which the repository's
 * data is read.
 */
public interface IRepositoryWorkspaceRO {

	ListenerManager<IRepositoryWorkspaceListener> getListenerManager();

	IRepositoryTypeManagerRO getTypeManagerRO();

	IRepositoryInterfaceRO getRepositoryInterfaceRO();

	IRepositoryObjectSample getWorkspaceInformation();
}
