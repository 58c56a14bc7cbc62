/*
 * Contract for one project's server access. It covers user, group and permission data, file
 * transfer, the project data setup and fetch, commits, notification subscriptions, versions and
 * lock allocation, and it extends the module and lock-allocator contracts. Many methods declare
 * the same server-facing checked exceptions: server unavailable, server error, login canceled and
 * unknown server. Callers must handle these. The setup call can also throw ExRetryProjectOpen,
 * whose cleanup action tells the caller what to do before it tries to open the project again.
 */
package com.velrevia.cockpit.frame.client.project.core.serverproxy;

import com.velrevia.cockpit.frame.client.project.core.files.FileID;
import com.velrevia.cockpit.frame.client.project.core.locking.ILockAllocator;
import com.velrevia.cockpit.frame.client.project.modules.IModuleServerProxy;
import com.velrevia.cockpit.frame.client.project.offlinemode.exceptions.EXOfflineDataNotAvailable;
import com.velrevia.cockpit.frame.shared.message.EOCockpitProjectData;
import com.velrevia.cockpit.frame.shared.message.EOCommit;
import com.velrevia.cockpit.frame.shared.message.EOLock;
import com.velrevia.cockpit.frame.shared.serverexceptions.EXPendingAsynchronousUpdates;
import com.velrevia.repository.cockpitadapter.locks.EOPlatformLock;

import de.welreren.lib.util.INotificationBusListener;
import de.welreren.lib.xml.encoding.EOList;
import de.welreren.psc.client.communication.ExPrematureEndOfTransfer;
import de.welreren.psc.client.communication.LoginCanceledException;
import de.welreren.psc.client.communication.ServerNotAvailableException;
import de.welreren.psc.client.communication.UnknownServerException;
import de.welreren.psc.shared.message.EOClientRequest;
import de.welreren.psc.shared.message.EOGroup;
import de.welreren.psc.shared.message.EOPermission;
import de.welreren.psc.shared.message.EOUser;
import de.welreren.psc.shared.message.EOUserAndGroupAndPermissions;
import de.welreren.psc.shared.message.IPermissionOwner;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.io.File;
import java.util.Collection;
import java.util.List;

import org.eclipse.swt.widgets.Shell;

public interface IFrameServerProxy extends IModuleServerProxy, ILockAllocator {
	
	
	public EOUser getCurrentUser();
	/**
	 * The flag asks for user and group data to be reloaded from the server; unlike most server
	 * calls here, this one does not declare UnknownServerException.
	 */
	public EOUserAndGroupAndPermissions getUserData(boolean reloadUserAndGroupDataFromServer) throws ServerNotAvailableException, EXServerException, LoginCanceledException;
	/**
	 * Changed and deleted permissions travel in two separate collections in a single call.
	 */
	public void updatePermissions(Collection<EOPermission> changedPermissions, Collection<EOPermission> deletedPermissions) throws ServerNotAvailableException, EXServerException, LoginCanceledException, UnknownServerException;
	public List<EOPermission> getAllPermissions();
	public boolean concurrentWorkPossible();
	public boolean isCommitable();
	public Collection<IPermissionOwner> getAllPermissionOwners();
	public Collection<EOUser> getAllServerUsers();
	public Collection<EOGroup> getAllServerGroups();
	
	public boolean fileExistsOnServer(FileID fileID) throws ServerNotAvailableException, EXServerException, LoginCanceledException, UnknownServerException;
	/**
	 * Writes the file to targetPath; an interrupted transfer surfaces as ExPrematureEndOfTransfer.
	 */
	public void downloadFile(FileID fileID, File targetPath) throws ServerNotAvailableException, EXServerException, LoginCanceledException, UnknownServerException, ExPrematureEndOfTransfer;
	public List<String> uploadFiles(List<File> filesToUpload) throws ServerNotAvailableException, EXServerException, LoginCanceledException, UnknownServerException, ExPrematureEndOfTransfer;
	
	/**
	 * Besides the usual server exceptions, this can throw EXOfflineDataNotAvailable, or
	 * ExRetryProjectOpen carrying the cleanup to perform before retrying.
	 */
	public ServerDataContainer setupAfterDataManagersAreCreated() throws EXServerException, UnknownServerException, LoginCanceledException, ServerNotAvailableException, EXOfflineDataNotAvailable, ExRetryProjectOpen;
	
	/**
	 * Takes the locks already held as input; it can additionally throw
	 * EXPendingAsynchronousUpdates.
	 */
	public ServerDataContainer fetchServerDataContainer(Collection<EOLock> existingLocks) throws  EXServerException, UnknownServerException, LoginCanceledException, ServerNotAvailableException, EXOfflineDataNotAvailable, EXPendingAsynchronousUpdates;
	
	/**
	 * Declares no checked exceptions, so failure or refusal can only show through the boolean
	 * result; the Shell is provided for dialogs.
	 */
	public boolean prepareCommit(boolean hintAtSection, Shell shellToOpenDialogIn);
	/**
	 * Takes an optional-looking commit parameter along with a Shell and returns the resulting
	 * EOCommit.
	 */
	public EOCommit commitProject(EOCommit overrideServerConflictsCommit, Shell shell) throws ServerNotAvailableException, LoginCanceledException, EXServerException, UnknownServerException;

	public void subscribeListenerOnServer(INotificationBusListener listener, String messageTypeKey) throws ServerNotAvailableException, EXServerException, LoginCanceledException, UnknownServerException;
	/**
	 * Declares no exceptions and returns an EOClientRequest instead, so the server-side
	 * registration depends on that request being sent; the two neighbouring methods declare server
	 * exceptions.
	 */
	public EOClientRequest subscribeListenerOnClientBusAndGetRequestToRegisterOnServer(INotificationBusListener listener, String messageTypeKey);
	public void unsubscribeListenerOnServer(INotificationBusListener listener, String messageTypeKey) throws ServerNotAvailableException, EXServerException, LoginCanceledException, UnknownServerException;
	
	public boolean supportsVersioning();
	public EOCockpitProjectData getVersion(String branchUID, String versionUID, int updateID, String displayName);
	/**
	 * Declared without public, but interface methods are implicitly public; the result is a list
	 * of project data between two version UIDs on a branch.
	 */
	List<EOCockpitProjectData> getAllVersions(String branchUID, String fromVersionUID,
			String toVersionUID);	
	public String getAvailabilityState();
	
	public void refreshProject() throws ServerNotAvailableException, EXServerException, LoginCanceledException, UnknownServerException;

	/**
	 * Receives three lock collections: the locks requested, those no longer of interest, and those
	 * already held. It returns the resulting platform locks as an EOList.
	 */
	public EOList<EOPlatformLock> allocateLocks(Collection<EOPlatformLock> requestedLocks, Collection<EOPlatformLock> lockedObjectsNoLongerOfInterest, Collection<EOPlatformLock> existingLocks) throws ServerNotAvailableException, EXServerException, LoginCanceledException, UnknownServerException;
	
}
