/*
 * Declares the calls between the cockpit controller and the platform adapter. One group is
 * notifications: the connection mode, the workspace list, locks, concurrent local modifications, a
 * commit and a discard. These return nothing. The other group translates between cockpit data,
 * given by UID or ICockpitDataID, and repository object IDs, objects and references, and also
 * allocates IDs for new objects.
 */
package com.velrevia.repository.clientadapter.implementation.adapter;

import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeOwnerRW;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.repository.clientadapter.interFace.ICockpitDataID;
import com.velrevia.repository.cockpitadapter.EOCommitInformation;
import com.velrevia.repository.cockpitadapter.EOWorkspaceInformation;
import com.velrevia.repository.interFace.data.attributeset.IRepositoryPropertySetSample;
import com.velrevia.repository.interFace.data.object.IRepositoryObject;
import com.velrevia.repository.interFace.data.object.IRepositoryObjectReference;
import com.velrevia.repository.interFace.data.object.IRepositoryObjectSample;
import com.velrevia.repository.interFace.dataaccess.EXNotReproducibleSnapshot;
import com.velrevia.repository.interFace.dataaccess.IRepositorySnapshotRO;

/**
 * What the cockpit controller tells the platform adapter and asks of it: changes of the
 * connection, the workspaces and the commits, and the translation between cockpit data and
 * repository objects.
 */
public interface IRepositoryPlatformController {

	/**
	 * Turns the information of one commit into a repository object sample.
	 */
	IRepositoryObjectSample createSnapshotInformation(EOCommitInformation commitInformation);

	/**
	 * The flag is true when the connection goes online and false when it goes offline.
	 */
	void connectionModeChanged(boolean online);

	void workspaceListChanged();

	void workspaceLocksChanged(EOWorkspaceInformation workspaceInformation);

	void concurrentLocalModifications();

	void workspaceCommited(EOWorkspaceInformation workspaceInformation, EOCommitInformation commit);

	void workspaceDiscarded();

	/**
	 * This method and getCockpitDataUID convert in opposite directions between a cockpit data UID
	 * and a repository property set sample.
	 */
	IRepositoryPropertySetSample getRepositoryObjectID(String cockpitDataUID);

	String getCockpitDataUID(IRepositoryPropertySetSample repositoryObjectID);

	/**
	 * The only method here that declares EXNotReproducibleSnapshot, and the only one that takes a
	 * snapshot to look the object up in.
	 */
	IRepositoryObject findRepositoryObject(IRepositorySnapshotRO snapshot, ICockpitDataID cockpitDataID) throws EXNotReproducibleSnapshot;

	ICockpitProjectData findCockpitProjectData(ICockpitDataID cockpitDataID);

	IAttributeOwnerRW findAttributeOwnerRW(ICockpitDataID cockpitDataID);

	/**
	 * Looks up the parent of a child's cockpit data, by the child's ID.
	 */
	ICockpitProjectData getParentCockpitProjectData(ICockpitDataID childDataID);

	/**
	 * Hands out the repository ID for an object that does not exist yet.
	 */
	IRepositoryPropertySetSample allocateNewObjectID();

	IRepositoryObjectReference getRepositoryObjectReference(ICockpitProjectData cockpitData);
}
