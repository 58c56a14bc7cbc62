package com.velrevia.repository.interFace.implementation.workspace;

import com.velrevia.repository.interFace.data.object.IRepositoryObjectSample;

/**
 * Told when the information of a workspace changes or the workspace is disposed.
 */
public interface IRepositoryWorkspaceListener {

	void workspaceInformationChanged(IRepositoryObjectSample newWorkspaceInformation);

	void dispose();
}
