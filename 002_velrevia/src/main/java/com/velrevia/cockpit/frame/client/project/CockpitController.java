/*
 * Keeps the client-side view of one project's repository state: past commits keyed by commit
 * count, the known workspaces, and which workspaces hold which platform locks. The constructor
 * loads the saved user information when the project is offline. install then creates the file
 * archive and lock manager, fills the state from a ServerDataContainer and subscribes to
 * lock-change notifications, so it must run before any commit or notification is applied.
 * activateBegin must run before activateEnd, which needs the module manager that activateBegin
 * creates. Commits and server notifications update the lock maps and the workspace map together,
 * then inform the platform controller. Offline mode is entered by writing the user information to
 * an offline data file and left by overwriting that file with null content.
 */
package com.velrevia.cockpit.frame.client.project;

import com.velrevia.cockpit.client.base.interfaces.frame.propertychanges.IGlobalPropertyChangesListener;
import com.velrevia.cockpit.cockpitlib.client.files.FileContentProviderForXMLFilesWithFixContent;
import com.velrevia.cockpit.cockpitlib.client.files.XMLFileAccessor;
import com.velrevia.cockpit.cockpitlib.client.filter.gui.IFilterItem;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.project.core.serverproxy.ServerDataContainer;
import com.velrevia.cockpit.frame.client.project.offlinemode.OfflineModeManager;
import com.velrevia.cockpit.frame.client.project.offlinemode.exceptions.EXOfflineDataNotAvailable;
import com.velrevia.cockpit.frame.shared.message.FrameMessageIDs;
import com.velrevia.cockpit.frame.shared.message.MessageDataFactory;
import com.velrevia.lib.codec.EXDecoderException;
import com.velrevia.lib.java.Assert;
import com.velrevia.lib.java.EXConnectionLost;
import com.velrevia.lib.java.IntegerComparator;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.repository.clientadapter.implementation.adapter.IRepositoryPlatformController;
import com.velrevia.repository.clientadapter.implementation.adapter.PlatformAdapterFileArchive;
import com.velrevia.repository.clientadapter.implementation.adapter.locks.EXConcurrentCommit;
import com.velrevia.repository.clientadapter.implementation.adapter.locks.EXConcurrentLocks;
import com.velrevia.repository.clientadapter.implementation.adapter.locks.ILockManager;
import com.velrevia.repository.clientadapter.implementation.manager.PlatformAdapterModuleManager;
import com.velrevia.repository.cockpitadapter.EOCommitCountAndCommitInformation;
import com.velrevia.repository.cockpitadapter.EOCommitInformation;
import com.velrevia.repository.cockpitadapter.EOUserInformation;
import com.velrevia.repository.cockpitadapter.EOWorkspaceInformation;
import com.velrevia.repository.cockpitadapter.locks.EOPlatformLock;
import com.velrevia.repository.interFace.dataaccess.IRepositoryFileArchiveRW;

import de.welreren.lib.util.INotificationBusListener;
import de.welreren.lib.util.Notification;
import de.welreren.lib.xml.encoding.EOList;
import de.welreren.psc.client.communication.LoginCanceledException;
import de.welreren.psc.client.communication.ServerConnection;
import de.welreren.psc.client.communication.ServerNotAvailableException;
import de.welreren.psc.client.communication.UnknownServerException;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import org.eclipse.osgi.util.NLS;

public class CockpitController implements IFrameCockpitController, IGlobalPropertyChangesListener, INotificationBusListener {

	private static final ILogger		logger							= Logger.getLogger(CockpitController.class);
	/**
	 * File name inside the project's offline data location that holds the user information saved
	 * for offline mode.
	 */
	private static final String			FILE_NAME_USER_INFORMATION		= "userinformation.data";							//$NON-NLS-1$

	private final IFrameProjectAgent	projectAgent;
	private PlatformAdapterFileArchive	fileArchive;
	private LockManager					lockManager;
	/**
	 * Commit information keyed by commit count, ordered by IntegerComparator so that values come
	 * back in ascending count order; it is filled by finishInitialization and gets one entry per
	 * applied commit.
	 */
	private SortedMap<Integer, EOCommitCountAndCommitInformation>	serverSideSnapshotInformations;

	/**
	 * The constructor, the offline enter and leave methods and cleanUpWithBackup all get their
	 * accessor here, so they all read and write the same file under the project root.
	 */
	private static XMLFileAccessor<EOUserInformation> createUserInformationFileAccessor(File projectRootDirectory){
		File offlineDataFile = OfflineModeManager.getOfflineDataRelatedFile(FILE_NAME_USER_INFORMATION, projectRootDirectory);
		return new XMLFileAccessor<EOUserInformation>(offlineDataFile, MessageDataFactory.getInstance());
	}

	/**
	 * Saves the given identity so that a later constructor call in offline mode can restore it
	 * without asking the server.
	 */
	public static void enterOfflineMode(File projectRootDirectory, EOUserInformation userInformation) {
		XMLFileAccessor<EOUserInformation> xmlFileAccessor = createUserInformationFileAccessor(projectRootDirectory);
		xmlFileAccessor.write(new FileContentProviderForXMLFilesWithFixContent<EOUserInformation>(userInformation));
	}

	/**
	 * Overwrites the file with null content and returns nothing, unlike cleanUpWithBackup, which
	 * reads the old content first and hands it back.
	 */
	public static void leaveOfflineModeWithoutBackup(File projectRootDirectory) {
		XMLFileAccessor<EOUserInformation> xmlFileAccessor = createUserInformationFileAccessor(projectRootDirectory);
		xmlFileAccessor.write(new FileContentProviderForXMLFilesWithFixContent<EOUserInformation>(null));
	}

	
	
	/**
	 * Workspaces known to this client, keyed by UID. The local workspace is put in by
	 * setupWorkspaceInformations and is never replaced or removed afterwards, because
	 * locksAllocated and allLocksReleased skip its UID. Other workspaces are added when they
	 * allocate locks and dropped when they commit or have no locks left.
	 */
	private final Map<String,EOWorkspaceInformation>	workspaceUID_workspaceInformation	= new HashMap<String,EOWorkspaceInformation>();
	private PlatformAdapterModuleManager adapterModuleManager;
	/**
	 * Non-null only in offline mode; getCurrentUserInformation treats null as the signal to build
	 * the identity from the live server connection.
	 */
	private EOUserInformation storedUserInformationForOfflineMode;
	
	/**
	 * In offline mode it throws EXOfflineDataNotAvailable if the file cannot be read, cannot be
	 * decoded, or yields no user information; in online mode it only clears the field.
	 */
	public CockpitController(IFrameProjectAgent projectAgent) throws EXOfflineDataNotAvailable {
		Assert.checkArgumentBeeingNotNull(projectAgent);
		this.projectAgent = projectAgent;
		
		if(projectAgent.getOfflineModeManager().isInOfflineMode()){
			try {
				XMLFileAccessor<EOUserInformation> xmlFileAccessor = createUserInformationFileAccessor(this.projectAgent.getProjectRoot());
				storedUserInformationForOfflineMode = xmlFileAccessor.read();
			} catch (IOException e) {
				logger.error("Error while reading offline user data.", e);
				throw new EXOfflineDataNotAvailable(e);
			} catch (EXDecoderException e) {
				logger.error("Error while reading offline user data.", e);
				throw new EXOfflineDataNotAvailable(e);
			}
			
			// A read that succeeds but returns no object is reported as a missing file, wrapped in
			// a FileNotFoundException so the localized message names the file.
			if(storedUserInformationForOfflineMode == null){
				final FileNotFoundException fnfE = new FileNotFoundException(NLS.bind(Messages.getString("CockpitController.OfflineDataFileNotFound"), FILE_NAME_USER_INFORMATION));
				logger.error("Offline data file for user informations not found.", fnfE);
				throw new EXOfflineDataNotAvailable(fnfE);
			}
			
		}else {
			storedUserInformationForOfflineMode = null;
		}

		
	}
	
	/**
	 * The order matters: finishInitialization calls lockManager.setupLocks, so the lock manager
	 * must exist first. Subscribing last keeps lock notifications, which use lockManager, from
	 * arriving before the state is filled.
	 */
	public void install(ServerDataContainer serverDataContainer){
		this.fileArchive = new PlatformAdapterFileArchive(this);
		this.lockManager = new LockManager();

		finishInitialization(serverDataContainer);
		registerForNotifications();
	}

	public void activateBegin() {
		this.adapterModuleManager = new PlatformAdapterModuleManager(projectAgent);
	}
	
	/**
	 * Reference count of activations; the listener is registered with the manager only when the
	 * count goes from 0 to 1 and deregistered only when it falls back to 0.
	 */
	private int nrOfCurrentGlobalPropertyChangeListenerRegistrations = 0;

	public void activatePropertyChangesListening() {		
		if(this.nrOfCurrentGlobalPropertyChangeListenerRegistrations == 0) {
			this.projectAgent.getPropertyChangesListenerManager().registerGlobalPropertyChangeListener(this);
		}
		this.nrOfCurrentGlobalPropertyChangeListenerRegistrations++;
	}
	
	
	/**
	 * Calls must balance the activations. For example, two activations followed by one
	 * deactivation leave the count at 1 and the listener still registered.
	 */
	public void deactivatePropertyChangesListening() {	
		this.nrOfCurrentGlobalPropertyChangeListenerRegistrations--;
		if(this.nrOfCurrentGlobalPropertyChangeListenerRegistrations == 0) {
			this.projectAgent.getPropertyChangesListenerManager().deregisterGlobalPropertyChangeListener(this);
		}	
	}

	/**
	 * adapterModuleManager is created in activateBegin, so that call must come first. The
	 * registration added here is the one that deactivate removes.
	 */
	public void activateEnd() {
		this.adapterModuleManager.setup();
		activatePropertyChangesListening();
	}

	/**
	 * Any of the four server or login failures becomes a RuntimeException, so install fails when
	 * the server cannot be reached.
	 */
	private void registerForNotifications(){
		try {
			final String notificationID = FrameMessageIDs.getProjectSpecificNotificationID("cockpit.platform.locks.changed", projectAgent.getProjectUID());
			getProjectAgent().getFrameServerProxy().subscribeListenerOnServer(this, notificationID);
		} catch (ServerNotAvailableException e) {
			throw new RuntimeException("could not register for lock notifications", e);
		} catch (EXServerException e) {
			throw new RuntimeException("could not register for lock notifications", e);
		} catch (LoginCanceledException e) {
			throw new RuntimeException("could not register for lock notifications", e);
		} catch (UnknownServerException e) {
			throw new RuntimeException("could not register for lock notifications", e);
		}
	}
	
	public void deactivate() {
		deactivatePropertyChangesListening();
	}

	public void uninstall(){
		unregisterForNotifications();
	}
	
	/**
	 * Drops a workspace from the known-workspace map. The local one is matched by UID, because
	 * getWorkspaceInformation builds a new object on every call, and is kept.
	 */
	private void allLocksReleased(String workspaceUID){
		if(!workspaceUID.equals(this.getWorkspaceInformation().getWorkspaceUID())){
			workspaceUID_workspaceInformation.remove(workspaceUID);
		}
	}
	
	/**
	 * Adds or replaces another workspace's entry; the local entry stays as
	 * setupWorkspaceInformations left it.
	 */
	private void locksAllocated(EOWorkspaceInformation workspaceInformation){
		if(!workspaceInformation.getWorkspaceUID().equals(this.getWorkspaceInformation().getWorkspaceUID())){
			workspaceUID_workspaceInformation.put(workspaceInformation.getWorkspaceUID(), workspaceInformation);
		}
	}
	
	/**
	 * Unlike registration, the connection-related failures are swallowed here, and only a
	 * server-side EXServerException is rethrown.
	 */
	private void unregisterForNotifications(){
		try {
			final String notificationID = FrameMessageIDs.getProjectSpecificNotificationID("cockpit.platform.locks.changed", projectAgent.getProjectUID());
			getProjectAgent().getFrameServerProxy().unsubscribeListenerOnServer(this, notificationID);
		} catch (ServerNotAvailableException e) {
			// ignore - no connection = no listener
		} catch (EXServerException e) {
			throw new RuntimeException("could not unregister for lock notifications", e);
		} catch (LoginCanceledException e) {
			// ignore - no connection = no listener
		} catch (UnknownServerException e) {
			// ignore - no connection = no listener
		}
		
	}

	public IFrameProjectAgent getProjectAgent() {
		return projectAgent;
	}

	public IRepositoryFileArchiveRW getFileArchiveImplementation() {
		return fileArchive;
	}

	/**
	 * Replaces the whole map. The local workspace is put in last, so it overwrites a server-sent
	 * entry with the same UID.
	 */
	private void setupWorkspaceInformations(Collection<EOWorkspaceInformation> workspaceInformations){
		workspaceUID_workspaceInformation.clear();
		for (EOWorkspaceInformation workspaceInformation : workspaceInformations) {
			workspaceUID_workspaceInformation.put(workspaceInformation.getWorkspaceUID(), workspaceInformation);
		}
		
		// add information about local workspace
		final EOWorkspaceInformation workspaceInformation = getWorkspaceInformation();
		workspaceUID_workspaceInformation.put(workspaceInformation.getWorkspaceUID(), workspaceInformation);
		
	}

	public ILockManager getLockManager() {
		return lockManager;
	}
	
	private static ProjectMgr getProjectMgr() {
		return ProjectMgr.getProjectMgr();
	}

	/**
	 * Rebuilds the commit map from the container; if two entries share a commit count, the later
	 * one wins.
	 */
	private void finishInitialization(ServerDataContainer serverDataContainer){
		final EOList<EOCommitCountAndCommitInformation> commitInformations = serverDataContainer.getCommitInformations();
		
		serverSideSnapshotInformations = new TreeMap<Integer, EOCommitCountAndCommitInformation>(IntegerComparator.getInstance());
		for (EOCommitCountAndCommitInformation commitInformation : commitInformations) {
			serverSideSnapshotInformations.put(commitInformation.getCommitCount(), commitInformation);
		}

		setupWorkspaceInformations(serverDataContainer.getWorkspaceInformations());
		// setupLocks also clears the commit UIDs and refills them from the lock log.
		lockManager.setupLocks(serverDataContainer.getLockLog(), serverDataContainer.getWorkspaceUID_locks());
	}


	/**
	 * Handles a commit made by another workspace. The committer's locks are released, the commit
	 * UIDs from the lock log are recorded, the committer is dropped from the workspace map unless
	 * it is local, and the commit is added. Only then is the platform told about the commit and
	 * the changed workspace list.
	 */
	public void applyAsynchronousModifications(EOCommitCountAndCommitInformation commitInformation, EOWorkspaceInformation commitingWorkspaceInformation, EOList<EOPlatformLock> platformLockLogs) {
		lockManager.allLocksReleased(commitingWorkspaceInformation.getWorkspaceUID());
		lockManager.applyModifications(platformLockLogs);
		this.allLocksReleased(commitingWorkspaceInformation.getWorkspaceUID());
		serverSideSnapshotInformations.put(commitInformation.getCommitCount(), commitInformation);
		
		getPlatformController().workspaceCommited(commitingWorkspaceInformation, commitInformation.getCommitInformation());
		getPlatformController().workspaceListChanged();
	}

	/**
	 * Handles a commit made by the local workspace with the same steps. The workspace map is left
	 * untouched, because allLocksReleased skips the local UID, so no workspaceListChanged is sent.
	 */
	public void applySynchronousModification(EOCommitCountAndCommitInformation commitInformation, EOList<EOPlatformLock> platformLockLogs) {
		// the committing workspace is the local one
		lockManager.allLocksReleased(getWorkspaceInformation().getWorkspaceUID());
		lockManager.applyModifications(platformLockLogs);
		this.allLocksReleased(getWorkspaceInformation().getWorkspaceUID());
		serverSideSnapshotInformations.put(commitInformation.getCommitCount(), commitInformation);
		
		getPlatformController().workspaceCommited(getWorkspaceInformation(), commitInformation.getCommitInformation());
	}

	public void discardLocalModifications() {
		getPlatformController().workspaceDiscarded();
	}



	
	public boolean isOnline() {
		return ! (projectAgent.getOfflineModeManager()).isInOfflineMode();
	}

	
	/**
	 * Builds a new object on every call from the project manager's workspace UID, the client
	 * location of this project's server connection and the current user, so callers compare
	 * workspaces by UID rather than by identity.
	 */
	public EOWorkspaceInformation getWorkspaceInformation() {
		final String serverID = this.getProjectAgent().getServerID();
		final ProjectMgr projectMgr = getProjectMgr();
		final String workspaceUID = projectMgr.getWorkspaceUID();
		final ServerConnection serverConnection = projectMgr.getServerConnectionByServerID(serverID);
		final String clientLocation = serverConnection.getClientLocation();
		
		EOWorkspaceInformation workspaceInformation = 
			new EOWorkspaceInformation(workspaceUID, clientLocation, getCurrentUserInformation());
		
		return workspaceInformation;
	}

	
	/**
	 * Offline, it returns the stored information. Online, it copies five identity fields from the
	 * server connection for this project's server ID.
	 */
	private EOUserInformation getCurrentUserInformation() {
		
		if(storedUserInformationForOfflineMode == null){
		
			// online 
			final ProjectMgr projectMgr = getProjectMgr();
	
			final String serverID = projectAgent.getServerID();
			final ServerConnection serverConnection = projectMgr.getServerConnectionByServerID(serverID);
			
			final String directoryType = serverConnection.getDirectoryType();
			final String directoryNameOrURL = serverConnection.getDirectoryNameOrURL();
			final String distinguishedName = serverConnection.getDistinguishedName();
			final String loginID = serverConnection.getLoginID();
			final String realName = serverConnection.getRealName();
			
			return new EOUserInformation(directoryType, directoryNameOrURL, distinguishedName, loginID, realName);
		
		}else {
			
			return storedUserInformationForOfflineMode;
		
		}

		
	}

	
	/**
	 * A live view of the map values, so its contents change as notifications and commits arrive.
	 */
	public Collection<EOWorkspaceInformation> getAvailableWorkspaceInformations() {
		return workspaceUID_workspaceInformation.values();
	}

	
	public EOWorkspaceInformation getWorkspaceInformation(String workspaceUID) {
		return workspaceUID_workspaceInformation.get(workspaceUID);
	}


	
	/**
	 * A copy in ascending commit count order.
	 */
	public List<EOCommitCountAndCommitInformation> getCommitInformations() {
		return new ArrayList<EOCommitCountAndCommitInformation>(serverSideSnapshotInformations.values());
	}


	
	/**
	 * For an unknown commit count, get returns null and this call throws NullPointerException.
	 */
	public EOCommitInformation getCommitInformation(int commitCount) {
		return serverSideSnapshotInformations.get(commitCount).getCommitInformation();
	}

	
	private IRepositoryPlatformController getPlatformController() {
		return projectAgent.getRepositoryPlattformController();
	}

	
	/**
	 * Keeps two inverse maps in step, lock to the workspace UIDs holding it and workspace UID to
	 * its locks, plus each lock's commit UID taken from the lock log. Only allocateLocks talks to
	 * the server; the other methods update the local maps.
	 */
	private class LockManager implements ILockManager {
	
		private final Map<EOPlatformLock,Set<String>>	lock_workspaceUIDs	= new HashMap<EOPlatformLock,Set<String>>();
		private final Map<String,Set<EOPlatformLock>>	workspaceUID_locks	= new HashMap<String,Set<EOPlatformLock>>();
		private final Map<EOPlatformLock,String>	lock_commitUID	= new HashMap<EOPlatformLock,String>();
	
		
		public String getCommitUID(EOPlatformLock lock) {
			return lock_commitUID.get(lock);
		}
	
		
		/**
		 * An unknown lock yields an empty list instead of null; a known lock returns the internal
		 * set itself.
		 */
		public Collection<String> getLockingWorkspaceUIDs(EOPlatformLock lock) {
			Collection<String> lockingWorkspaceUIDs = lock_workspaceUIDs.get(lock);

			if (lockingWorkspaceUIDs == null){
				lockingWorkspaceUIDs = Collections.emptyList();
			}
			
			return lockingWorkspaceUIDs;
		}

		
		public Collection<EOPlatformLock> getLocks(String workspaceUID) {
			Collection<EOPlatformLock> locks = workspaceUID_locks.get(workspaceUID);

			if (locks == null) {
				locks = Collections.emptyList();
			}
			
			return locks;
		}
	
		
		/**
		 * Checks, releases and allocates on the server in one call. A null result becomes
		 * EXConcurrentCommit, a non-empty list becomes EXConcurrentLocks carrying the conflicts,
		 * and an empty list means success. This method does not change the local maps.
		 */
		public void allocateLocks(
			Collection<EOPlatformLock> locksToCheck,
			Collection<EOPlatformLock> locksToRelease,
			Collection<EOPlatformLock> locksToAllocate)
				throws EXConnectionLost,
					EXConcurrentCommit,
					EXConcurrentLocks
		{
			// All four server or login failures become the same EXConnectionLost, so callers
			// cannot tell them apart.
			try {
				EOList<EOPlatformLock> conflictingLocks = 
					CockpitController.this.getProjectAgent().getFrameServerProxy().allocateLocks(locksToCheck, locksToRelease, locksToAllocate);
				
				if(conflictingLocks == null) {
					throw new EXConcurrentCommit();
				}
				
				if(!conflictingLocks.isEmpty()){
					throw new EXConcurrentLocks(conflictingLocks);
				}
			} catch (ServerNotAvailableException e) {
				throw new EXConnectionLost();
			} catch (EXServerException e) {
				throw new EXConnectionLost();
			} catch (LoginCanceledException e) {
				throw new EXConnectionLost();
			} catch (UnknownServerException e) {
				throw new EXConnectionLost();
			}
		}

		
		/**
		 * Clears both ownership maps and rebuilds them one workspace at a time, then clears the
		 * commit UIDs and refills them from the lock log.
		 */
		private void setupLocks(Collection<EOPlatformLock> lockLog,
				Map<String,Collection<EOPlatformLock>> workspaceUID_locks) {
			
			this.lock_workspaceUIDs.clear();
			this.workspaceUID_locks.clear();
			
			for (Map.Entry<String, Collection<EOPlatformLock>> entry : workspaceUID_locks.entrySet()) {
				final String workspaceUID = entry.getKey();
				Collection<EOPlatformLock> locks = entry.getValue();
				
				locksAllocated(workspaceUID, locks);
			}

			this.lock_commitUID.clear();
			
			applyModifications(lockLog);
		}
		
		
		/**
		 * Creates holder sets lazily, and HashSets ignore duplicates. For example, locks A and B
		 * for ws1 and then A for ws2 give A→{ws1,ws2}, B→{ws1}, ws1→{A,B} and ws2→{A}.
		 */
		private void locksAllocated(String workspaceUID, Collection<EOPlatformLock> locks){
			for (EOPlatformLock lock : locks) {
				Set<String> workspacesUIDsOfLock = lock_workspaceUIDs.get(lock);
				if(workspacesUIDsOfLock == null){
					workspacesUIDsOfLock = new HashSet<String>();
					lock_workspaceUIDs.put(lock, workspacesUIDsOfLock);
				}
				workspacesUIDsOfLock.add(workspaceUID);
			}
			
			Set<EOPlatformLock> locksOfWorkspace = workspaceUID_locks.get(workspaceUID); 
			if(locksOfWorkspace == null){
				locksOfWorkspace = new HashSet<EOPlatformLock>();
				workspaceUID_locks.put(workspaceUID, locksOfWorkspace);
			}
			locksOfWorkspace.addAll(locks);
		}
		
		
		/**
		 * The inverse of locksAllocated; it removes sets that become empty so neither map keeps
		 * empty entries. It expects the lock and the workspace to be known already, which the
		 * assertions check only when assertions are enabled.
		 */
		private void locksReleased(String workspaceUID, Collection<EOPlatformLock> locks){
			for (EOPlatformLock lock : locks) {
				Set<String> workspacesUIDsOfLock = lock_workspaceUIDs.get(lock);
				assert workspacesUIDsOfLock != null : "How can an unknown lock be released?";
				workspacesUIDsOfLock.remove(workspaceUID);
				
				if(workspacesUIDsOfLock.isEmpty()){
					lock_workspaceUIDs.remove(lock);
				}
			}

			Set<EOPlatformLock> locksOfWorkspace = workspaceUID_locks.get(workspaceUID); 
			assert locksOfWorkspace != null : "How can an unknown lock be released?";
			locksOfWorkspace.removeAll(locks);
			
			if(locksOfWorkspace.isEmpty()){
				workspaceUID_locks.remove(workspaceUID);
			}
		}
		
		
		/**
		 * Removes the workspace from every lock it holds and empties its own set, but leaves the
		 * emptied sets in the maps, unlike locksReleased.
		 */
		private void allLocksReleased(String workspaceUID){
			final Collection<EOPlatformLock> locks = getLocks(workspaceUID);
			
			for (EOPlatformLock lock : locks) {
				Set<String> workspaceUIDsOfLock = lock_workspaceUIDs.get(lock);
				assert workspaceUIDsOfLock != null : "How can an unknown lock be released?";
				workspaceUIDsOfLock.remove(workspaceUID);
			}

			Set<EOPlatformLock> locksOfWorkspace = workspaceUID_locks.get(workspaceUID); 
			if(locksOfWorkspace != null){
				locksOfWorkspace.removeAll(locks);
			}
		}
		
		
		/**
		 * A later lock equal to an earlier one overwrites its commit UID.
		 */
		private void applyModifications(Collection<EOPlatformLock> platformLocks){
			for (EOPlatformLock lock : platformLocks) {
				this.lock_commitUID.put(lock, lock.getCommitUID());
			}
		}
		
	}


	public PlatformAdapterModuleManager getPlatformAdapterModuleManager() {
		return adapterModuleManager;
	}

	/**
	 * The platform is told of concurrent local modifications only if at least one non-null
	 * refreshed class is not an IFilterItem. A refresh of filter-item classes alone, or of nulls
	 * alone, is ignored.
	 */
	public void modelRefreshed(final Collection<Class<?>> clazzes) {
		assert clazzes != null && !clazzes.isEmpty();

		boolean modelRefreshForRefreshingPurposesOnly = true;

		for (final Class<?> clazz : clazzes) {
			if ((clazz != null) && ! IFilterItem.class.isAssignableFrom(clazz)) {
				modelRefreshForRefreshingPurposesOnly = false;
				break;
			}
		}
		
		if(!modelRefreshForRefreshingPurposesOnly) {
			getPlatformController().concurrentLocalModifications();
		}
	}


	
	/**
	 * The parameter list is handled only when its role matches this project agent's UID. Entry 0
	 * is the workspace, entry 1 the allocated locks and entry 2 the released locks.
	 */
	public void receiveNotification(Notification notification) {
		EOList<?> parameter = (EOList<?>) notification.getParameter();
		if (parameter.getRole().equals(getProjectAgent().getUID())){
			EOWorkspaceInformation workspaceInformation = (EOWorkspaceInformation) parameter.get(0);
			EOList<EOPlatformLock> allocatedLocks = (EOList<EOPlatformLock>) parameter.get(1);
			EOList<EOPlatformLock> releasedLocks = (EOList<EOPlatformLock>) parameter.get(2);
			
			// The workspace is recorded before its locks change, and it is dropped again below if
			// it ends with no locks.
			this.locksAllocated(workspaceInformation);
			lockManager.locksAllocated(workspaceInformation.getWorkspaceUID(), allocatedLocks);
			lockManager.locksReleased(workspaceInformation.getWorkspaceUID(), releasedLocks);
			// locksReleased removes a workspace entry once it is empty, so getLocks then returns
			// the empty list.
			if(lockManager.getLocks(workspaceInformation.getWorkspaceUID()).isEmpty()){
				this.allLocksReleased(workspaceInformation.getWorkspaceUID());
			}
			
			getPlatformController().workspaceLocksChanged(workspaceInformation);
			getPlatformController().workspaceListChanged();
		}
	}

	
	/**
	 * Saves the current identity, taken from the server connection while online, before the
	 * project goes offline.
	 */
	public void enterOfflineMode() {
		enterOfflineMode(projectAgent.getProjectRoot(), getCurrentUserInformation());
	}

	
	public EOUserInformation leaveOfflineModeWithBackup() throws IOException, EXDecoderException {
		return cleanUpWithBackup();
	}

	/**
	 * Reads the saved identity, then overwrites the file with null content, and returns what was
	 * read.
	 */
	private EOUserInformation cleanUpWithBackup() throws IOException,EXDecoderException {
		XMLFileAccessor<EOUserInformation> xmlFileAccessor = createUserInformationFileAccessor(projectAgent.getProjectRoot());
		EOUserInformation userInformationBackup = xmlFileAccessor.read();
		
		xmlFileAccessor.write(new FileContentProviderForXMLFilesWithFixContent<EOUserInformation>(null));
		
		return userInformationBackup;
	}

	public boolean hasLocalModifications() {
		return projectAgent.getCommitMgr().areModificationsPresent();
	}
}
