/*
 * Stands in for the server connection while a project is worked on offline. User, group, user-list
 * and permission data come from an IOfflineDataProvider. Locks, commits, downloads, uploads,
 * versions and refresh need a live server and throw UnsupportedOperationException, while
 * sendRequest throws EXOfflineMode. setupAfterDataManagersAreCreated must run before the user and
 * permission getters, because only it fills the cached fields they assert on. Permission removals
 * made offline are kept in memory and written to a file in the project's offline data area, and
 * the constructor reads that file back. The static cleanUpWithBackup and restoreFromBackup pair
 * lets callers blank that file and later write its content back.
 */
package com.velrevia.cockpit.frame.client.project.offlinemode;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.EXCorruptProjectData;
import com.velrevia.cockpit.cockpitlib.client.files.FileContentProviderForXMLFilesWithFixContent;
import com.velrevia.cockpit.cockpitlib.client.files.IFileContentProviderForXMLFiles;
import com.velrevia.cockpit.cockpitlib.client.files.XMLFileAccessor;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.files.FileID;
import com.velrevia.cockpit.frame.client.project.core.serverproxy.IFrameServerProxy;
import com.velrevia.cockpit.frame.client.project.core.serverproxy.ServerDataContainer;
import com.velrevia.cockpit.frame.client.project.offlinemode.exceptions.EXOfflineDataNotAvailable;
import com.velrevia.cockpit.frame.client.project.offlinemode.exceptions.EXOfflineMode;
import com.velrevia.cockpit.frame.shared.message.EOCockpitProjectData;
import com.velrevia.cockpit.frame.shared.message.EOCommit;
import com.velrevia.cockpit.frame.shared.message.EOLock;
import com.velrevia.cockpit.frame.shared.message.MessageDataFactory;
import com.velrevia.cockpit.frame.shared.message.genericframedata.EOFrameData;
import com.velrevia.cockpit.frame.shared.serverexceptions.EXPendingAsynchronousUpdates;
import com.velrevia.lib.codec.EXDecoderException;
import com.velrevia.lib.java.Assert;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.repository.cockpitadapter.locks.EOPlatformLock;

import de.welreren.lib.util.INotificationBusListener;
import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.psc.client.communication.ExPrematureEndOfTransfer;
import de.welreren.psc.client.communication.LoginCanceledException;
import de.welreren.psc.client.communication.ServerNotAvailableException;
import de.welreren.psc.client.communication.UnknownServerException;
import de.welreren.psc.shared.message.EOClientRequest;
import de.welreren.psc.shared.message.EOGroup;
import de.welreren.psc.shared.message.EOPermission;
import de.welreren.psc.shared.message.EOServerResponse;
import de.welreren.psc.shared.message.EOUser;
import de.welreren.psc.shared.message.EOUserAndGroupAndPermissions;
import de.welreren.psc.shared.message.IPermissionOwner;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.swt.widgets.Shell;

public class OfflineFrameServerProxy implements IFrameServerProxy {

	private static final ILogger logger = Logger.getLogger(OfflineFrameServerProxy.class);

	/**
	 * The suppressed permissions are stored here as an outer list holding role-tagged inner lists.
	 * OfflineModeManager.getOfflineDataRelatedFile resolves the file's location against the
	 * project root.
	 */
	private static final String FILE_NAME_SUPRESSED_PERMISSIONS_IDS = "permissions.data";
	/**
	 * These role tags tell the two inner lists apart. initializeSupressedPermissionData and
	 * OfflineFrameServerProxyDataContainer match them with equals, so changing a value changes how
	 * files already written are read.
	 */
	public static final String ROLE_ADDED_PERMISSIONS = "addedpermissions"; //$NON-NLS-1$
	public static final String ROLE_REMOVED_PERMISSIONS = "removedpermissions"; //$NON-NLS-1$

	/**
	 * Supplies the project root that locates the permissions file, and the stakeholder roles added
	 * to getAllPermissionOwners.
	 */
	private final IFrameProjectAgent projectAgent;
	private final IOfflineDataProvider offlineDataProvider;

	/**
	 * Reads the current file content first, then overwrites the file with a null fixed content,
	 * and returns what was read so that restoreFromBackup can write it back. A null read becomes
	 * an empty outer list. Reading must come before the write, otherwise the backup would capture
	 * the blanked content.
	 */
	public static OfflineFrameServerProxyDataContainer cleanUpWithBackup(final File projectRootDirectory) throws IOException, EXDecoderException {
		final XMLFileAccessor<EOList<EOList<EOPermission>>> permissionsXmlFileAccessor = createSupressedPermissionsFileAccessor(projectRootDirectory);

		EOList<EOList<EOPermission>> supressedPermissions = permissionsXmlFileAccessor.read();
		if(supressedPermissions == null){
			supressedPermissions = new EOList<EOList<EOPermission>>();
		}

		permissionsXmlFileAccessor.write(new FileContentProviderForXMLFilesWithFixContent(null));

		return new OfflineFrameServerProxyDataContainer(supressedPermissions);
	}

	/**
	 * Does nothing, so unlike cleanUpWithBackup it leaves the permissions file as it is.
	 */
	public static void cleanUp(@SuppressWarnings("unused") final File projectRootDirectory) {
	}

	/**
	 * Writes the backed-up outer list as the whole file content, replacing whatever
	 * cleanUpWithBackup or later updates left there. backup must not be null, because
	 * getSupressedPermissions is called on it.
	 */
	public static void restoreFromBackup(final File projectRootDirectory, final OfflineFrameServerProxyDataContainer backup) {
		final XMLFileAccessor<EOList<EOList<EOPermission>>> permissionXmlFileAccessor = createSupressedPermissionsFileAccessor(projectRootDirectory);
		permissionXmlFileAccessor.write(new FileContentProviderForXMLFilesWithFixContent(backup.getSupressedPermissions()));
	}

	/**
	 * Builds a new accessor on every call, so no accessor state carries over between reads and
	 * writes. Each use goes to the file again.
	 */
	@SuppressWarnings("unchecked")
	private static XMLFileAccessor<EOList<EOList<EOPermission>>> createSupressedPermissionsFileAccessor(final File projectRootDirectory) {
		final File offlineDataFile = OfflineModeManager.getOfflineDataRelatedFile(
				FILE_NAME_SUPRESSED_PERMISSIONS_IDS,
				projectRootDirectory);

		final XMLFileAccessor<EOList<EOList<EOPermission>>> xmlFileAccessor =	 new XMLFileAccessor<EOList<EOList<EOPermission>>>(offlineDataFile, MessageDataFactory
				.getInstance());
		return xmlFileAccessor;
	}

	/**
	 * These stay null until loadOfflineData fills them. The getters assert on them instead of
	 * loading lazily, so calling a getter too early fails the assertion rather than returning
	 * null.
	 */
	private EOUserAndGroupAndPermissions userData = null;

	private Collection<EOGroup> allServerGroups = null;
	private Collection<EOUser> allServerUser = null;
	private Collection<EOPermission> allPermissions = null;

	/**
	 * Holds the permissions removed while offline and the list filed under the added role. Both
	 * are non-null once the constructor returns, and together they are the two inner lists written
	 * to the permissions file.
	 */
	private EOList<EOPermission> removedPermissions;
	private EOList<EOPermission> addedPermissions;

	/**
	 * Loads the persisted permission lists during construction. A missing file yields two empty
	 * lists, while unreadable or undecodable content surfaces as EXCorruptProjectData.
	 */
	public OfflineFrameServerProxy(final IFrameProjectAgent projectAgent, final IOfflineDataProvider offlineDataProvider) throws EXCorruptProjectData {
		this.projectAgent = projectAgent;
		this.offlineDataProvider = offlineDataProvider;

		try {
			initializeSupressedPermissionData(projectAgent.getProjectRoot());
		} catch (final IOException e) {
			throw new EXCorruptProjectData(e);
		} catch (final EXDecoderException e) {
			throw new EXCorruptProjectData(e);
		}
	}

	/**
	 * Valid only after setupAfterDataManagersAreCreated has loaded the offline data; before that,
	 * checkState fails.
	 */
	@Override
	public EOUser getCurrentUser() {
		Assert.checkState(userData != null, "Server Data was not yet requestet. Therefore, user data is not loaded.");
		return userData.getUser();
	}

	@Override
	public EOUserAndGroupAndPermissions getUserData(@SuppressWarnings("unused") final boolean forceLogin) throws ServerNotAvailableException, EXServerException,
	LoginCanceledException {
		// There is no login while offline, so forceLogin has no effect and the cached data is
		// returned.
		Assert.checkState(userData != null, "Server Data was not yet requestet. Therefore, user data is not loaded.");
		return userData;
	}

	// ////////////////////////////////////////////////////////////////////////////////////
	// ////////////////////////////// Functions supported in offline mode ////////////////

	private ServerDataContainer loadOfflineData() throws EXOfflineDataNotAvailable{
		// Fetches the offline container once and copies its user data, groups, users and
		// permissions into the cache fields, each only while that field is still null. A second
		// call therefore keeps the first values. It returns the server data container from that
		// same fetch.
		OfflineDataContainer offlineDataContainer;
		try {
			offlineDataContainer = offlineDataProvider.getOfflineData();
		} catch (final EXOfflineDataNotAvailable e) {
			throw e;
		}

		if (userData == null) {
			userData = offlineDataContainer.getUserData();
		}

		if (allServerGroups == null) {
			allServerGroups = offlineDataContainer.getAllServerGroups();
		}

		if (allServerUser == null) {
			allServerUser = offlineDataContainer.getAllServerUsers();
		}

		if (allPermissions == null) {
			allPermissions = offlineDataContainer.getAllPermissions();
		}

		return offlineDataContainer.getServerDataContainer();
	}

	/**
	 * Splits the file's inner lists by role. A list tagged removedpermissions becomes
	 * removedPermissions, a list with any other role becomes addedPermissions, and when a role
	 * repeats the later list wins.
	 */
	private void initializeSupressedPermissionData(final File projectRootDirectory) throws IOException, EXDecoderException {
		final XMLFileAccessor<EOList<EOList<EOPermission>>> permissionsXmlFileAccessor = createSupressedPermissionsFileAccessor(projectRootDirectory);
		final EOList<EOList<EOPermission>> supressedPermissions = permissionsXmlFileAccessor.read();
		if(supressedPermissions != null){ // file exists
			for (final EOList<EOPermission> permissions : supressedPermissions) {
				if(permissions.getRole().equals(ROLE_REMOVED_PERMISSIONS)){
					removedPermissions = permissions;
				}else{
					addedPermissions = permissions;
				}
			}
			// A list absent from the file is replaced by an empty one carrying the matching role,
			// so later writes always contain both tags.
			if(removedPermissions == null){
				removedPermissions = new EOList<EOPermission>(ROLE_REMOVED_PERMISSIONS);
			}
			if(addedPermissions == null){
				addedPermissions = new EOList<EOPermission>(ROLE_ADDED_PERMISSIONS);
			}
		}else{  // does not exist yet in project folder
			removedPermissions = new EOList<EOPermission>(ROLE_REMOVED_PERMISSIONS);
			addedPermissions = new EOList<EOPermission>(ROLE_ADDED_PERMISSIONS);
		}
	}

	// / End of offline functions /////////////////////
	// ////////////////////////////////////////////

	@Override
	public EOList<EOPlatformLock> allocateLocks(@SuppressWarnings("unused") final Collection<EOPlatformLock> locksToCheck, @SuppressWarnings("unused") final Collection<EOPlatformLock> locksToRelease,
			@SuppressWarnings("unused") final Collection<EOPlatformLock> locksToAllocate) throws ServerNotAvailableException, EXServerException, LoginCanceledException,
			UnknownServerException {
		// Lock handling needs the server, so this method and the other lock operations throw.
		throw new UnsupportedOperationException();
	}

	@Override
	public List<Collection<EOLock>> atomicCheckAndSetLocks(@SuppressWarnings("unused") final Collection<EOLock> locksToBeChecked, @SuppressWarnings("unused") final Collection<EOLock> clientLocksNeededByServer,
			@SuppressWarnings("unused") final Collection<EOLock> locksToBeSet) throws ServerNotAvailableException, LoginCanceledException, EXServerException, UnknownServerException {
		throw new UnsupportedOperationException();
	}

	@Override
	public List<EOLock> getForeignLocks(@SuppressWarnings("unused") final Collection<EOLock> clientLocksNeededByServer, @SuppressWarnings("unused") final boolean considerCommitVersion)
	throws ServerNotAvailableException, LoginCanceledException, EXServerException, UnknownServerException {
		throw new UnsupportedOperationException();
	}

	@Override
	public EOCommit commitProject(@SuppressWarnings("unused") final EOCommit projectModifications, @SuppressWarnings("unused") final Shell parentShell)
	throws ServerNotAvailableException, LoginCanceledException, EXServerException, UnknownServerException {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean concurrentWorkPossible() {
		return false;
	}

	@Override
	public void downloadFile(@SuppressWarnings("unused") final FileID fileID, @SuppressWarnings("unused") final File file)
	throws ServerNotAvailableException, EXServerException, LoginCanceledException, UnknownServerException, ExPrematureEndOfTransfer {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean fileExistsOnServer(@SuppressWarnings("unused") final FileID fileID)
	throws ServerNotAvailableException, EXServerException, LoginCanceledException, UnknownServerException {
		throw new UnsupportedOperationException();
	}

	@Override
	public Collection<IPermissionOwner> getAllPermissionOwners() {
		// Combines the server users, server groups and the project's stakeholder roles into a new
		// list, in that order. The first two getters assert that offline data is loaded, so this
		// fails before setupAfterDataManagersAreCreated has run.
		final Collection<IPermissionOwner> permissionOwners = new ArrayList<IPermissionOwner>();
		permissionOwners.addAll(getAllServerUsers());
		permissionOwners.addAll(getAllServerGroups());
		permissionOwners.addAll(projectAgent.getFrameStakeholderManager().getRoles());
		return permissionOwners;
	}

	@Override
	public List<EOPermission> getAllPermissions() {
		// Fails the state check until loadOfflineData has stored the provider's permission
		// collection.
		Assert.checkState(allPermissions != null,"Server Data was not yet requestet. Therefore, permissions are not loaded.");
		return (List<EOPermission>) allPermissions;
	}

	@Override
	public Collection<EOGroup> getAllServerGroups() {
		Assert.checkState(allServerGroups != null, "Server Data was not yet requestet. Therefore, server user data is not loaded.");
		return allServerGroups;
	}

	@Override
	public Collection<EOUser> getAllServerUsers() {
		Assert.checkState(allServerGroups != null,"Server Data was not yet requestet. Therefore, server group data is not loaded.");
		return allServerUser;
	}

	@Override
	public String getAvailabilityState() {
		// No availability state is reported in this mode, so callers receive null.
		return null;
	}

	@Override
	public boolean isCommitable() {
		return false;
	}

	@Override
	public boolean prepareCommit(@SuppressWarnings("unused") final boolean useDefaultDestination, @SuppressWarnings("unused") final Shell parentShell) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void refreshProject() throws ServerNotAvailableException, EXServerException, LoginCanceledException, UnknownServerException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void releaseLocks(@SuppressWarnings("unused") final Collection<EOLock> locksToBeReleased) throws ServerNotAvailableException,
	LoginCanceledException, EXServerException, UnknownServerException {
		throw new UnsupportedOperationException();
	}

	@Override
	public EOClientRequest subscribeListenerOnClientBusAndGetRequestToRegisterOnServer(@SuppressWarnings("unused") final INotificationBusListener listener,
			@SuppressWarnings("unused") final String notificationtype) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void subscribeListenerOnServer(@SuppressWarnings("unused") final INotificationBusListener listener, @SuppressWarnings("unused") final String notificationtype)
	throws ServerNotAvailableException, EXServerException, LoginCanceledException, UnknownServerException {
		//nothing to notify to in offline mode
	}

	@Override
	public void unsubscribeListenerOnServer(@SuppressWarnings("unused") final INotificationBusListener listener, @SuppressWarnings("unused") final String notificationType)
	throws ServerNotAvailableException, EXServerException, LoginCanceledException, UnknownServerException {
		//nothing to unregister from in offline mode
	}

	@Override
	public boolean supportsVersioning() {
		return false;
	}

	@Override
	public EOFrameData getVersion(@SuppressWarnings("unused") final String itemUID, @SuppressWarnings("unused") final String typeID, @SuppressWarnings("unused") final int modCount,
			@SuppressWarnings("unused") final String requestGroupID) {
		throw new UnsupportedOperationException();
	}

	@Override
	public List<EOCockpitProjectData> getAllVersions(@SuppressWarnings("unused") final String itemUID, @SuppressWarnings("unused") final String typeID, @SuppressWarnings("unused") final String requestGroupID) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updatePermissions(final Collection<EOPermission> permissionsToAdd, final Collection<EOPermission> permissionsToRemove) throws ServerNotAvailableException, EXServerException,
	LoginCanceledException, UnknownServerException {
		// Additions are only logged as an error. This method never touches addedPermissions, so
		// that list keeps whatever was read from the file.
		if(permissionsToAdd != null && !permissionsToAdd.isEmpty()){
			logger.error("Tried to add permissions in offline mode. This is currently not supported.");
		}

		// Removals accumulate in memory across calls, and afterwards the whole state is rewritten,
		// not just the new entries.
		removedPermissions.addAll(permissionsToRemove);

		final XMLFileAccessor<EOList<EOList<EOPermission>>> permissionsXmlFileAccessor = createSupressedPermissionsFileAccessor(projectAgent.getProjectRoot());

		// The provider builds the content from the current fields when write asks for it: the
		// removed list first, then the added list. Each keeps its role tag, so the constructor can
		// split them again on the next load.
		permissionsXmlFileAccessor.write(new IFileContentProviderForXMLFiles<EOList<EOList<EOPermission>>>() {
			@Override
			public EOList<EOList<EOPermission>> getFileContent() {
				final EOList<EOList<EOPermission>> supressedPermissions = new EOList<EOList<EOPermission>>();
				supressedPermissions.add(removedPermissions);
				supressedPermissions.add(addedPermissions);
				return supressedPermissions;
			}
		});
	}

	@Override
	public List<String> uploadFiles(@SuppressWarnings("unused") final List<File> files) throws ServerNotAvailableException, EXServerException, LoginCanceledException, UnknownServerException,
	ExPrematureEndOfTransfer {
		throw new UnsupportedOperationException();
	}

	@Override
	public EOServerResponse sendRequest(@SuppressWarnings("unused") final String reqGroup, @SuppressWarnings("unused") final String reqSubID, @SuppressWarnings("unused") final EncodableObjectBase reqParam)
	throws ServerNotAvailableException, LoginCanceledException, EXServerException, UnknownServerException, EXOfflineMode {
		// Generic requests are refused with the checked EXOfflineMode rather than
		// UnsupportedOperationException, which lets callers catch the offline case specifically.
		throw new EXOfflineMode();
	}

	@Override
	public ServerDataContainer fetchServerDataContainer(@SuppressWarnings("unused") final Collection<EOLock> allLocksCurrentlyAllocatedOnServer) throws EXServerException, UnknownServerException, LoginCanceledException, ServerNotAvailableException,
	EXOfflineDataNotAvailable, EXPendingAsynchronousUpdates {
		// Fetches from the provider on every call and leaves the cached user and permission fields
		// alone, so a newer offline container does not change what the getters return.
		return offlineDataProvider.getOfflineData().getServerDataContainer();
	}

	@Override
	public ServerDataContainer setupAfterDataManagersAreCreated() throws EXServerException, UnknownServerException, LoginCanceledException, ServerNotAvailableException, EXOfflineDataNotAvailable {
		// This is the only path that fills the cached fields, so it must precede getCurrentUser,
		// getUserData and the user, group and permission getters.
		final ServerDataContainer referenceToServerData = loadOfflineData();
		return referenceToServerData;
	}
}
