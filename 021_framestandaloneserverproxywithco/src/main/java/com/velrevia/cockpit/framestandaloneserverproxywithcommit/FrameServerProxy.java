/*
 * Acts as the project's server proxy when there is no server. A commit exports the whole project
 * to a local file, and loading reads that file back. construct must run first, because it fixes
 * the cache directory and export file shared by commitProject, loadImport and getFile.
 * prepareCommit may then choose an extra target, which commitProject fills with a copy of the
 * export before it empties the cache and unzips the export into it. Queries for users, groups,
 * permissions and locks give empty or fixed answers, and the current user is always DummyUser's
 * single user.
 */
package com.velrevia.cockpit.framestandaloneserverproxywithcommit;

import com.velrevia.cockpit.frame.client.global.FramePlugin;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.license.licensetypes.ClientFunctionLicenseTypeProjectsLoad;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.files.FileID;
import com.velrevia.cockpit.frame.client.project.core.serverproxy.IFrameServerProxy;
import com.velrevia.cockpit.frame.client.project.core.serverproxy.ServerDataContainer;
import com.velrevia.cockpit.frame.client.project.datainterchange.ProjectFileAccess;
import com.velrevia.cockpit.frame.client.project.datainterchange.ProjectFileFormatVersionIncompatibleException;
import com.velrevia.cockpit.frame.client.project.offlinemode.exceptions.EXOfflineDataNotAvailable;
import com.velrevia.cockpit.frame.client.project.offlinemode.exceptions.EXOfflineMode;
import com.velrevia.cockpit.frame.shared.message.EOCockpitProjectData;
import com.velrevia.cockpit.frame.shared.message.EOCommit;
import com.velrevia.cockpit.frame.shared.message.EOFrameDataModification;
import com.velrevia.cockpit.frame.shared.message.EOGenericCockpitDatabaseData;
import com.velrevia.cockpit.frame.shared.message.EOLock;
import com.velrevia.cockpit.frame.shared.message.genericframedata.EOFrameData;
import com.velrevia.cockpit.frame.shared.serverexceptions.EXPendingAsynchronousUpdates;
import com.velrevia.lib.UUIDGenerator;
import com.velrevia.lib.eclipse.gui.dialogs.FileChooserDialog;
import com.velrevia.lib.io.DataCopyHelper;
import com.velrevia.lib.io.FileHelper;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.memento.IVelreviaMemento;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;
import com.velrevia.repository.cockpitadapter.EOCommitCountAndCommitInformation;
import com.velrevia.repository.cockpitadapter.EOCommitInformation;
import com.velrevia.repository.cockpitadapter.EOUserInformation;
import com.velrevia.repository.cockpitadapter.EOWorkspaceInformation;
import com.velrevia.repository.cockpitadapter.locks.EOPlatformLock;

import de.welreren.lib.eclipse.JFaceProgressMonitorToProgressDisplayAdapter;
import de.welreren.lib.util.INotificationBusListener;
import de.welreren.lib.util.Zip;
import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.psc.client.communication.ExPrematureEndOfTransfer;
import de.welreren.psc.client.communication.LoginCanceledException;
import de.welreren.psc.client.communication.ServerConnection;
import de.welreren.psc.client.communication.ServerNotAvailableException;
import de.welreren.psc.client.communication.UnknownServerException;
import de.welreren.psc.shared.message.EOClientRequest;
import de.welreren.psc.shared.message.EOException;
import de.welreren.psc.shared.message.EOGroup;
import de.welreren.psc.shared.message.EOPermission;
import de.welreren.psc.shared.message.EOServerResponse;
import de.welreren.psc.shared.message.EOUser;
import de.welreren.psc.shared.message.EOUserAndGroupAndPermissions;
import de.welreren.psc.shared.message.IPermissionOwner;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Shell;

/**
 * Server proxy for the single-user version. A commit exports the project
 * into a local file, which can additionally be copied to a location chosen
 * by the user, so that data can be saved without a server.
 */
public class FrameServerProxy implements IFrameServerProxy {

    private static final ILogger logger = Logger.getLogger(FrameServerProxy.class);

    /**
     * Key in the project's local settings where getUserFile remembers the last chosen file. The
     * same key is used for both the load and the save dialog.
     */
    private static final String KEY_LAST_LOAD_FILE = "lastLoadFile"; //$NON-NLS-1$

    /**
     * Project data file that commitProject writes and loadImport reads. It is assigned in
     * construct.
     */
    private File exportFile;

    private IFrameProjectAgent projectAgent;

    /**
     * Holds the unpacked project data. commitProject empties and refills it, loadImport copies
     * into it, and getFile looks under its files subfolder.
     */
    private File cacheDirectory;

    /**
     * Extra copy target for the next commit, where null means only the export file is written.
     * Either prepareCommit variant sets it, and it stays set after a commit until the next
     * prepareCommit.
     */
    private File userSelectedFileForCommit;
    

	/**
	 * Returns projectRoot/server-cache. A plain file with that name is deleted first so that the
	 * directory can be created. The result of mkdir is ignored, so an existing directory is simply
	 * reused.
	 */
	public static File getCacheDirectory(File projectRoot) {
		
    	File cacheDirectory = new File(projectRoot, "server-cache");  //$NON-NLS-1$
        
    	if (cacheDirectory.exists() && !cacheDirectory.isDirectory()) {
            cacheDirectory.delete();
        }
        
    	cacheDirectory.mkdir();
        
        return cacheDirectory;
		
	}

	
	/**
	 * The name is the project UID plus the project-data extension. For example, UID abc with
	 * extension ext gives abc.ext inside the given directory.
	 */
	public static File getExportFile(File cacheDirectory, String projectUID) {
		
    	
    	String fileName = projectUID;
    	
        fileName += "." + FramePlugin.getFileExtensionForProjectData(); //$NON-NLS-1$

        return new File(cacheDirectory, fileName);
		
	}

	
	public void construct(IFrameProjectAgent newProjectAgent) {
		
    	this.projectAgent = newProjectAgent;
        
        cacheDirectory = getCacheDirectory(newProjectAgent.getProjectRoot());
        
        // The export file is placed in the project root, not inside server-cache. As a result,
        // deleteContentOfDirectory in commitProject does not remove it.
        exportFile = getExportFile(newProjectAgent.getProjectRoot(), newProjectAgent.getUID());
        
	}


    /* (non-Javadoc)
     * @see com.velrevia.cockpit.frame.client.project.core.serverproxy.IFrameServerProxy#getAllPermissions()
     */
    public List<EOPermission> getAllPermissions() {
    	// Without a server there is no permission data. This query and the owner, group and user
    	// queries below return immutable empty lists.
    	return Collections.<EOPermission>emptyList();
    }
    

	/*
	 * (non-Javadoc)
	 * @see com.velrevia.cockpit.frame.client.project.core.serverproxy.IServerProxy#concurrentWorkPossible()
	 */
	
	public boolean concurrentWorkPossible () {
		// Only one user works on the data, so concurrent work is reported as impossible while
		// committing remains allowed.
		return false;
	}


	/*
	 * (non-Javadoc)
	 * @see com.velrevia.cockpit.frame.client.project.core.serverproxy.IServerProxy#isCommitable()
	 */
	
	public boolean isCommitable () {
		return true;
	}
    

    /* (non-Javadoc)
     * @see com.velrevia.cockpit.frame.client.project.core.serverproxy.IFrameServerProxy#getAllPermissionOwners()
     */
    public Collection<IPermissionOwner> getAllPermissionOwners() {
    	return Collections.<IPermissionOwner>emptyList();
    }

    
	/* (non-Javadoc)
	 * @see com.velrevia.cockpit.frame.client.project.core.serverproxy.IFrameServerProxy#getAllServerGroups()
	 */
	
	public Collection<EOGroup> getAllServerGroups() {
		return Collections.<EOGroup>emptyList();
	}

    
	/* (non-Javadoc)
	 * @see com.velrevia.cockpit.frame.client.project.core.serverproxy.IFrameServerProxy#getAllServerUsers()
	 */
	
	public Collection<EOUser> getAllServerUsers() {
		return Collections.<EOUser>emptyList();
	}
    

    /**
     * Serves a file from the cache that the last commit or load filled. Both a missing file and a
     * failed copy surface as EXServerException.
     */
    public void downloadFile(FileID fileID, File file ) throws ServerNotAvailableException, EXServerException, LoginCanceledException, UnknownServerException, ExPrematureEndOfTransfer {
    	
    	File serverFile = getFile(fileID);
    	
    	if (serverFile == null) {
    		throw new EXServerException("standalone version", "download file", "The requested file " + fileID + " was not found!"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    	}
    	
    	try {
	    	DataCopyHelper.copyFile(serverFile, file);
	    } catch(JvmExternalResourceInteractionException e) {
	    	throw new EXServerException("standalone version", "download file", e.getMessage());
	    }
    }
    
    
    /**
     * Uses the same cache lookup as downloadFile but copies nothing.
     */
    public boolean fileExistsOnServer(FileID fileID) throws ServerNotAvailableException, EXServerException, LoginCanceledException, UnknownServerException {
    	
    	File serverFile = getFile(fileID);
    	
    	if (serverFile != null) {
    		return true;
    	}
        
        return false;
    }
    
    

    /* (non-Javadoc)
     * @see com.velrevia.cockpit.frame.client.project.core.serverproxy.IFrameServerProxy#releaseLocks(java.util.Collection)
     */
    public void releaseLocks(Collection<EOLock> locksToBeReleased) {
    }

    
    /**
     * No other user can hold locks, so the result is always an empty list regardless of the
     * arguments.
     */
    public List<EOLock> getForeignLocks(Collection<EOLock> clientLocksNeededByServer, boolean considerCommitVersion)
            throws ServerNotAvailableException, LoginCanceledException, EXServerException, UnknownServerException {
        return Collections.<EOLock>emptyList();
    }



    /**
     * Open editors are saved first so that the export includes their content. With the default
     * destination no extra file is chosen and true is returned. Otherwise a null result from the
     * dialog gives false, and an existing target gives the user's answer to the overwrite
     * question.
     */
    public boolean prepareCommit (boolean useDefaultDestination, Shell parentShell) {
    	
    	this.projectAgent.saveAllEditors(parentShell, Messages.getString("FrameServerProxy.PrepareCommit.CloseEditors"), false, false, true); //$NON-NLS-1$
    	
    	// Reset before choosing, so a file picked for an earlier commit is not copied to again.
    	userSelectedFileForCommit = null;

    	
    	if (!useDefaultDestination)
    	{
    		userSelectedFileForCommit = getUserFile (this.projectAgent, false, parentShell);
    		
        	if (userSelectedFileForCommit != null) {
        		if  (userSelectedFileForCommit.exists()) {
        			return MessageDialog.openQuestion(parentShell, Messages.getString("FrameServerProxy.file_exists"), Messages.getString("FrameServerProxy.file_will_be_overwritten")); //$NON-NLS-1$ //$NON-NLS-2$
        		}
        		return true;
        	}
    		return false;
    	}
    	
    	return true;
    }
    
    
    /**
     * Sets the copy target directly, with no dialog and no overwrite question. Passing null means
     * no copy is made.
     */
    public void prepareCommit (File fileForCommit) {
    	userSelectedFileForCommit = fileForCommit;
    }
    
    
    /* (non-Javadoc)
     * @see com.velrevia.cockpit.frame.client.project.core.serverproxy.IFrameServerProxy#commitProject(com.velrevia.cockpit.frame.shared.message.EOCommit, org.eclipse.swt.widgets.Shell)
     */
    public EOCommit commitProject(EOCommit projectModifications, Shell parentShell) {

        Exception exception = null;
    	
    	final ProgressMonitorDialog pmd= new ProgressMonitorDialog(parentShell);

		// The export writes the whole project to exportFile and reports its progress to the
		// dialog's monitor. IOException and resource failures are wrapped in
		// InvocationTargetException, which is how IRunnableWithProgress may signal failure.
		IRunnableWithProgress rwp = new IRunnableWithProgress() {
			public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					
					try {
						
				        FrameServerProxy.this.projectAgent.getFrameExportDataProvider()
				        	.exportData(exportFile, new JFaceProgressMonitorToProgressDisplayAdapter(monitor));
				        
				    } catch (IOException e) {
		    				throw new InvocationTargetException(e);
		    		} catch (JvmExternalResourceInteractionException jeriE) {
		    				// When the resource exception has a cause, the cause is wrapped
		    				// instead, so the logged error shows the underlying failure.
		    				throw new InvocationTargetException(jeriE.getCause() != null ? jeriE.getCause() : jeriE);
			        }
					
				}
			};
	    
			try {
				
				pmd.setOpenOnRun(true);
				
				// With fork and cancelable both false, the export runs in the calling UI thread
				// and offers no cancel button. The steps below therefore start only after the
				// export has finished or failed.
				pmd.run(false, false, rwp);
				
				// The created/modified list and the deleted list each go through
				// replaceRequestByResponse. That method edits the list in place and returns it, so
				// each setter receives the same object it came from.
				EOList<EOFrameDataModification<? extends EOGenericCockpitDatabaseData>> moduleChanges =
					projectModifications.getCreatedOrModifiedModuleDataChanges();
				
				if (moduleChanges != null) {
					EOList<EOFrameDataModification<? extends EOGenericCockpitDatabaseData>> newModuleChanges = replaceRequestByResponse(moduleChanges);
					projectModifications.setCreatedOrModifiedModuleDataChanges(newModuleChanges);
				}
				
				moduleChanges =
					projectModifications.getDeletedModuleDataChanges();
				
				if (moduleChanges != null) {
					EOList<EOFrameDataModification<? extends EOGenericCockpitDatabaseData>> newModuleChanges = replaceRequestByResponse(moduleChanges);
					projectModifications.setDeletedModuleDataChanges(newModuleChanges);
				}
				
				
		        // An existing plain file at the target is deleted before copying. A directory with
		        // that name is not deleted here.
		        if (this.userSelectedFileForCommit != null) {
                    if (this.userSelectedFileForCommit.exists() && !this.userSelectedFileForCommit.isDirectory()) {
                        FileHelper.deleteExistingFileOrDirectory(this.userSelectedFileForCommit);
                    }
		        	DataCopyHelper.copyFile (exportFile, this.userSelectedFileForCommit);
			   }
					
				
				// The cache is emptied and then refilled from the new export, so later getFile and
				// downloadFile calls see the committed files. Any exception skips the remaining
				// steps. For example, a failed export leaves both the copy target and the cache
				// untouched.
				FileHelper.deleteContentOfDirectory(cacheDirectory);

		        
		        Zip.unzipFile(exportFile.getAbsolutePath(), cacheDirectory.getAbsolutePath());

		        
			} catch (InvocationTargetException e) {
				exception = e;
				logger.error("Error while committing data.", e); //$NON-NLS-1$
			} catch (InterruptedException e) {
				exception = e;
				logger.error("Error while committing data.", e); //$NON-NLS-1$
			} catch (JvmExternalResourceInteractionException e) {
				exception = e;
				logger.error("Error while committing data.", e); //$NON-NLS-1$
			} catch (IOException e) {
				exception = e;
				logger.error("Error while committing data.", e); //$NON-NLS-1$
			}
			
			// A failure is attached to the commit as an EOException instead of being thrown, so
			// callers must check it. The same projectModifications object is returned in both
			// cases.
			if (exception != null) {
				String description = Messages.getString("FrameServerProxy.ErrorWhileCommittingData"); //$NON-NLS-1$
				EXServerException serverException = new EXServerException("SeriousErrorException", "Exception", description, exception); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				EOException exceptionAsEOException = serverException.convertToEOException();
				projectModifications.setException(exceptionAsEOException);
			}
			
	        return projectModifications;
    }

    
    /**
     * Sets isHistoricItem to false on every created and modified data item of each modification.
     * No other part of a modification is changed. The list is edited in place and returned.
     */
    private static EOList<EOFrameDataModification<? extends EOGenericCockpitDatabaseData>> replaceRequestByResponse(
		EOList<EOFrameDataModification<? extends EOGenericCockpitDatabaseData>> moduleChanges) {

    	Iterator<EOFrameDataModification<? extends EOGenericCockpitDatabaseData>> iterator = moduleChanges.iterator();
    	while (iterator.hasNext()) {
    		EOFrameDataModification<? extends EOGenericCockpitDatabaseData> mc = iterator.next();
    		
    		Iterator<? extends EOGenericCockpitDatabaseData> createdModuleDataIterator = mc.getCreatedData().iterator();
    		while (createdModuleDataIterator.hasNext()) {
    			EOGenericCockpitDatabaseData createdModuleDataItem = createdModuleDataIterator.next();
    			createdModuleDataItem.setIsHistoricItem(false);
    		}
    		
    		Iterator<? extends EOGenericCockpitDatabaseData> modifiedModuleDataIterator = mc.getModifiedData().iterator();
    		while (modifiedModuleDataIterator.hasNext()) {
    			EOGenericCockpitDatabaseData modifiedModuleDataItem = modifiedModuleDataIterator.next();
    			modifiedModuleDataItem.setIsHistoricItem(false);
    		}	
    	}
    	
    	return moduleChanges;
    }


    /**
     * No data is transferred. Each file only gets a fresh unique ID in list order, so the result
     * has exactly as many entries as there are files, and an empty list gives an empty result.
     */
    public List<String> uploadFiles(List<File> files) throws ServerNotAvailableException, EXServerException, LoginCanceledException, UnknownServerException, ExPrematureEndOfTransfer {

    	List<String> transferIDs = new ArrayList<String>(files.size());
    	
    	for (int i = 0; i < files.size(); i++) {
    		transferIDs.add(UUIDGenerator.getUniqueID());
    	}
        
        return transferIDs;
    }

    /* (non-Javadoc)
     * @see com.velrevia.cockpit.frame.client.project.core.serverproxy.IFrameServerProxy#getCurrentUser()
     */
    public EOUser getCurrentUser() {
        return DummyUser.getSingleUser();
    }
    

    /**
     * @param forceLogin
     * @return user data containing only the single user
     */
    public EOUserAndGroupAndPermissions getUserData(boolean forceLogin)
            throws ServerNotAvailableException, EXServerException,
            LoginCanceledException {

        // build a ugpm that contains only the current user
        EOUserAndGroupAndPermissions ugp = new EOUserAndGroupAndPermissions();
        
        // Only the user is set, and forceLogin has no effect because no login takes place.
        ugp.setUser(DummyUser.getSingleUser());

		return ugp;
}


    public void updatePermissions(Collection<EOPermission> permissionsToAdd,
            Collection<EOPermission> permissionsToRemove) throws ServerNotAvailableException,
            EXServerException,
            LoginCanceledException,
            UnknownServerException {
    }


    /**
     * Always returns two entries: an empty list first, and then an EOList built from locksToBeSet.
     * The check list and the server-lock list are never read.
     */
    public List<Collection<EOLock>> atomicCheckAndSetLocks(Collection<EOLock> locksToBeChecked,
            Collection<EOLock> clientLocksNeededByServer, Collection<EOLock> locksToBeSet)
            throws ServerNotAvailableException,
            LoginCanceledException,
            EXServerException,
            UnknownServerException {
        List<Collection<EOLock>> list = new ArrayList<Collection<EOLock>>();
        EOList<EOLock> emptyLockList = new EOList<EOLock>();
        EOList<EOLock> locksToBeSetList = new EOList<EOLock>(locksToBeSet);
        list.add(emptyLockList);
        list.add(locksToBeSetList);
        return list;
    }


    /**
     * No server registration is created for a listener, so null is returned and nothing is
     * subscribed on the client bus here.
     */
    public EOClientRequest subscribeListenerOnClientBusAndGetRequestToRegisterOnServer(INotificationBusListener listener, String notificationtype) {
        return null;
    }

    
    public void subscribeListenerOnServer(
            INotificationBusListener listener, String notificationtype)
            throws ServerNotAvailableException,
            EXServerException,
            LoginCanceledException,
            UnknownServerException {
    }


    public void unsubscribeListenerOnServer(INotificationBusListener listener, String notificationType)
            throws ServerNotAvailableException,
            EXServerException,
            LoginCanceledException,
            UnknownServerException {
    }


    public EOServerResponse sendRequest(String reqGroup, String reqSubID, EncodableObjectBase reqParam)
    throws ServerNotAvailableException,
    LoginCanceledException,
    EXServerException,
    UnknownServerException,
    EXOfflineMode {
        // Generic requests reach no server, so every call gets null as its response.
        return null;
    }


    
    /**
     * @param projectAgent
     * @param forLoad
     * @param shell
     * @return the file chosen by the user, or null
     */
    private static File getUserFile(IFrameProjectAgent projectAgent, boolean forLoad, Shell shell) {
        // get filename

        FileChooserDialog dialog = null;

        // The dialog filter allows only the project-data extension.
        String[] fileExtensions = new String[]{"*."+FramePlugin.getFileExtensionForProjectData()}; //$NON-NLS-1$

        IVelreviaMemento localSettings = projectAgent.getFrameLocalSettings();

        String lastFileName = localSettings.getString(KEY_LAST_LOAD_FILE);

        // The remembered file is used to start the dialog only if its parent directory still
        // exists and, when loading, the file itself still exists. For example, a remembered file
        // in a folder that has since been deleted falls through to the plain dialog.
        if (lastFileName != null) {
            File lastFile = new File(lastFileName);
            // check if this filename is really possible
            if (lastFile.getParentFile() != null
                    && lastFile.getParentFile().exists()
                    && (!forLoad || lastFile.exists())) {
                // use this file name as filename
                dialog = new FileChooserDialog(fileExtensions, lastFile.getParentFile(), true, shell);
                dialog.setStartFileName(lastFile.getName());
            }
        }

        if (dialog == null) {
            // use yet unknown filename
            dialog = new FileChooserDialog(fileExtensions,  shell);
        }

        File userFile;

        if (forLoad) {
            userFile = dialog.openForLoad();
        } else {
            userFile = dialog.openForSave();
        }

        // Only a non-null choice is stored. If the dialog returns null, the previously remembered
        // file is kept.
        if (userFile != null) {
            // set filename in init data
            localSettings.putString(KEY_LAST_LOAD_FILE, userFile.toString());
        }

        return userFile;
    }


    /**
     * No version history is kept, so the two version queries below throw
     * UnsupportedOperationException.
     */
    public boolean supportsVersioning() {
        return false;
    }

    
	public EOFrameData getVersion(String itemUID, String typeID, int modCount, String requestGroupID) {
		throw new UnsupportedOperationException();
	}

	public List<EOCockpitProjectData> getAllVersions(String itemUID, String typeID, String requestGroupID) {
		throw new UnsupportedOperationException();
	}

	public String getAvailabilityState() {
        // A message is returned only when the license manager refuses the project-load operation.
        // Otherwise the result is null.
        if (projectAgent.getServerLicenseManager().isLicenseOperationAllowed(ClientFunctionLicenseTypeProjectsLoad.getInstance()) == false) {
            return Messages.getString("FrameServerProxy.license_expired"); //$NON-NLS-1$
        } else {
            return null;
        }
	}


	public void refreshProject() throws ServerNotAvailableException, EXServerException, LoginCanceledException, UnknownServerException {
		
	}


	public EOList<EOPlatformLock> allocateLocks(Collection<EOPlatformLock> locksToCheck, Collection<EOPlatformLock> locksToRelease, Collection<EOPlatformLock> locksToAllocate)
		throws ServerNotAvailableException, EXServerException, LoginCanceledException, UnknownServerException {
		// Lock allocation returns null rather than a list of locks.
		return null;
	}


	public ServerDataContainer fetchServerDataContainer(Collection<EOLock> allLocksCurrentlyAllocatedOnServer) throws EXServerException, UnknownServerException, LoginCanceledException,
		ServerNotAvailableException, EXOfflineDataNotAvailable, EXPendingAsynchronousUpdates {
		// Returns null. In this class a ServerDataContainer is built only by
		// setupAfterDataManagersAreCreated.
		return null;
	}

	public ServerDataContainer setupAfterDataManagersAreCreated() throws EXServerException, UnknownServerException, LoginCanceledException, ServerNotAvailableException, EXOfflineDataNotAvailable {
        
        return createServerDataContainer();
	}

	/**
	 * Builds the container from a single fixed commit entry: count 1, commit ID "1", dated at the
	 * epoch, and authored by the user of the connection registered for this project's server ID.
	 * Workspace and lock data are empty. If loadImport yields no main data, null is returned
	 * instead of a container.
	 */
	private ServerDataContainer createServerDataContainer() {
		String serverID = projectAgent.getServerID();
		ServerConnection serverConnection = ProjectMgr.getProjectMgr().getServerConnectionByServerID(serverID);
    	EOUserInformation currentUserInformation = new EOUserInformation(serverConnection.getDirectoryType(), serverConnection.getDirectoryNameOrURL(), serverConnection.getDistinguishedName(), serverConnection.getLoginID(), serverConnection.getRealName());
    	
		Collection<EOWorkspaceInformation> workspaceInformations = Collections.<EOWorkspaceInformation>emptyList();
		EOList<EOCommitCountAndCommitInformation> commitInformations = new EOList<EOCommitCountAndCommitInformation>();
		commitInformations.add(new EOCommitCountAndCommitInformation(1, new EOCommitInformation("1", new Date(0), currentUserInformation, ""))); //$NON-NLS-1$ //$NON-NLS-2$
		Map<String, Collection<EOPlatformLock>> workspaceUID_locks = Collections.emptyMap();
		Collection<EOPlatformLock> lockLog = Collections.emptyList();
		
        EOList<EOList<? extends EncodableObjectBase>> mainData = loadImport();

        final ServerDataContainer serverDataContainer;
        
        if (mainData != null) {
			serverDataContainer = new ServerDataContainer(
					this.projectAgent, commitInformations, 
					workspaceInformations, workspaceUID_locks, lockLog, mainData);
        } else {
        	serverDataContainer = null;
        }

		return serverDataContainer;
	}


	/**
	 * @param fileID
	 * @return the cached file, or null if it does not exist
	 */
	private File getFile(FileID fileID) {
		
		// Downloadable files are kept under cacheDirectory/files, each named by its file UID.
		File dir = new File(cacheDirectory, "files");
		
		if (dir.exists()) {
			String fileName = fileID.getFileUID();   
			File file = new File(dir, fileName);
			if (file.exists()) {
				return file;
			}
		}
		return null;
	}
	

    /**
     * Reads the main data from the export file and then copies the unpacked project into the
     * cache, which gives getFile its files. The result is null when there is no export file or
     * when loading fails. Those errors are only logged, and a failure in getMainData also skips
     * the copy.
     */
    private EOList<EOList<? extends EncodableObjectBase>> loadImport() {

        EOList<EOList<? extends EncodableObjectBase>> mainData = null;
        if(exportFile != null) {
        	try {
        		if(exportFile.exists()) {
        			ProjectFileAccess preparedLoadFile = new ProjectFileAccess(exportFile, 2, null);
        			try {
        				mainData = preparedLoadFile.getMainData();
        				FileHelper.copyDirectoryContent(preparedLoadFile.getRootDirectoryOfUnzippedProjectFile(), cacheDirectory);
        			} finally {
        				// The load file is disposed on success and on an exception.
        				preparedLoadFile.dispose();
        			}
        		}

			} catch (JvmExternalResourceInteractionException e) {
				logger.error("could not load file", e);
			} catch (ProjectFileAccess.ProjectFileAccessException e) {
				logger.error("could not load file", e);
			} catch (ProjectFileFormatVersionIncompatibleException e) {
				logger.error("could not load file", e);
			}
        }
        return mainData;
    }



	
	
}
