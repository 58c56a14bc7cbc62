/*
 * Declares what the repository side can do with an opened project. It reads workspace and commit
 * information and reaches the lock manager, the file archive and the adapter module manager. It
 * applies commits synchronously or asynchronously, discards local changes, and switches between
 * online and offline mode. getProjectAgent leads back to the frame's project agent.
 */
package com.velrevia.cockpit.frame.client.project;

import com.velrevia.lib.codec.EXDecoderException;
import com.velrevia.repository.clientadapter.implementation.adapter.locks.ILockManager;
import com.velrevia.repository.clientadapter.implementation.manager.PlatformAdapterModuleManager;
import com.velrevia.repository.cockpitadapter.EOCommitCountAndCommitInformation;
import com.velrevia.repository.cockpitadapter.EOCommitInformation;
import com.velrevia.repository.cockpitadapter.EOUserInformation;
import com.velrevia.repository.cockpitadapter.EOWorkspaceInformation;
import com.velrevia.repository.cockpitadapter.locks.EOPlatformLock;
import com.velrevia.repository.interFace.dataaccess.IRepositoryFileArchiveRW;

import de.welreren.lib.xml.encoding.EOList;

import java.io.IOException;
import java.util.Collection;
import java.util.List;

/**
 * The cockpit side of the repository interface of an opened project: workspace and commit information, platform locks
 * and the application of commits to the repository model.
 */
public interface IFrameCockpitController {

	/**
	 * Unlike the synchronous variant, this one also receives the information of the workspace that
	 * made the commit, along with the platform lock logs.
	 */
	public void applyAsynchronousModifications(EOCommitCountAndCommitInformation commitInformation, EOWorkspaceInformation commitingWorkspaceInformation, EOList<EOPlatformLock> platformLockLogs);

	public void applySynchronousModification(EOCommitCountAndCommitInformation commitInformation, EOList<EOPlatformLock> platformLockLogs);

	public void discardLocalModifications();

	public void enterOfflineMode();

	public Collection<EOWorkspaceInformation> getAvailableWorkspaceInformations();

	/**
	 * Looks up one commit by its count. getCommitInformations returns a list that pairs counts
	 * with their information.
	 */
	public EOCommitInformation getCommitInformation(int commitCount);

	public List<EOCommitCountAndCommitInformation> getCommitInformations();

	public IRepositoryFileArchiveRW getFileArchiveImplementation();

	public ILockManager getLockManager();

	public PlatformAdapterModuleManager getPlatformAdapterModuleManager();

	public IFrameProjectAgent getProjectAgent();

	public EOWorkspaceInformation getWorkspaceInformation();

	/**
	 * Looks up any workspace by UID; the overload without arguments gives the current one.
	 */
	public EOWorkspaceInformation getWorkspaceInformation(String workspaceUID);

	public boolean hasLocalModifications();

	public boolean isOnline();

	/**
	 * Leaving offline mode reports I/O and decoding failures as exceptions and returns user
	 * information on success.
	 */
	public EOUserInformation leaveOfflineModeWithBackup() throws IOException, EXDecoderException;
}
