/*
 * Presents a read-only repository view over the cockpit controller that the workspace reaches.
 * Snapshots are keyed by commit UIDs. The current one is either made-up local-change information,
 * while the controller reports local modifications, or the newest server commit. Manager and
 * adapter lookups are passed to the module manager. State is shared between localChangesDone,
 * which sets the local snapshot information and the cached current UID, and openSnapshot and
 * sampleCurrentSnapshotInformation, which read it. The constructor seeds that state and hooks into
 * the workspace, so that disposing the workspace shuts this interface down.
 */
package com.velrevia.repository.clientadapter.implementation.adapter;

import com.velrevia.cockpit.frame.client.global.profiling.CockpitProfiler;
import com.velrevia.cockpit.frame.client.project.IFrameCockpitController;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.lib.UUIDGenerator;
import com.velrevia.lib.java.Assert;
import com.velrevia.lib.java.To;
import com.velrevia.lib.java.collections.ArrayList_;
import com.velrevia.lib.java.collections.IListRW_;
import com.velrevia.lib.java.collections.IList_;
import com.velrevia.lib.listener.IListenerCaller;
import com.velrevia.lib.listener.ListenerKey;
import com.velrevia.lib.listener.ListenerManager;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.repository.clientadapter.implementation.adapter.locks.ILockManager;
import com.velrevia.repository.clientadapter.implementation.manager.PlatformAdapterModuleManager;
import com.velrevia.repository.clientadapter.interFace.ICockpitDataID;
import com.velrevia.repository.clientadapter.interFace.IDataManagerAdapter;
import com.velrevia.repository.clientadapter.interFace.IDataManagerRootAdapter;
import com.velrevia.repository.clientadapter.interFace.ILinkManagerAdapter;
import com.velrevia.repository.clientadapter.interFace.IOccurrenceManager;
import com.velrevia.repository.cockpit.interFace.declaration.frame.project.COTIDsSnapshot;
import com.velrevia.repository.cockpitadapter.EOCommitCountAndCommitInformation;
import com.velrevia.repository.cockpitadapter.EOCommitInformation;
import com.velrevia.repository.cockpitadapter.EOUserInformation;
import com.velrevia.repository.interFace.data.attributeset.IRepositoryPropertySetSample;
import com.velrevia.repository.interFace.data.data.IRepositoryData;
import com.velrevia.repository.interFace.data.object.IRepositoryObjectSample;
import com.velrevia.repository.interFace.dataaccess.EXNotReproducibleSnapshot;
import com.velrevia.repository.interFace.dataaccess.IRepositoryFileArchive;
import com.velrevia.repository.interFace.dataaccess.IRepositoryInterfaceListener;
import com.velrevia.repository.interFace.dataaccess.IRepositoryInterfaceRO;
import com.velrevia.repository.interFace.dataaccess.IRepositorySnapshotRO;
import com.velrevia.repository.interFace.dataaccess.locksandpermissions.ILocksAndPermissionsManagerDeprecated;
import com.velrevia.repository.interFace.implementation.workspace.IRepositoryWorkspaceListener;
import com.velrevia.repository.interFace.implementation.workspace.IRepositoryWorkspaceRO;
import com.velrevia.repository.interFace.registration.type.IRepositoryTypeManagerRO;
import com.velrevia.repository.interFace.registration.type.object.IRepositoryObjectType;
import com.velrevia.repository.interFace.registration.type.relation.ICrossLinkRepositoryRelationType;
import com.velrevia.repository.interFace.registration.type.relation.IOccurrenceRepositoryRelationType;
import com.velrevia.repository.lib.high.registration.data.lib.RDTUserReference;
import com.velrevia.repository.lib.high.registration.data.lib.UserReference;

import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PlatformAdapterInterface implements IRepositoryInterfaceRO {
	
	private static final ILogger logger = Logger.getLogger(PlatformAdapterInterface.class);
	/**
	 * Static, so every instance uses the same key to add and later remove its workspace listener.
	 */
	private static final ListenerKey WORKSPACE_LISTENER_KEY = new ListenerKey();
	/**
	 * Only disposal matters here: when the workspace disposes its listeners, this interface shuts
	 * down. Workspace information changes are ignored.
	 */
	private final IRepositoryWorkspaceListener workspaceListener=new IRepositoryWorkspaceListener() {
		
		public void dispose() {
			PlatformAdapterInterface.this.shutdown();
		}
		
		public void workspaceInformationChanged(IRepositoryObjectSample newWorkspaceInformation) {
		}
	};

	private final PlatformAdapterModuleManager moduleManager;
	private final ListenerManager<IRepositoryInterfaceListener> listenerManager;
	
	private final IRepositoryWorkspaceRO workspace;
	private final PlatformAdapterLocksAndPermissionsManagerDeprecated platformAdapterLocksAndPermissionsManagerDeprecated;
	

	/**
	 * The workspace must be a PlatformAdapterWorkspace. getWorkspaceImplementation casts it, and
	 * localChangesDone at the end of this constructor already goes through that cast.
	 */
	public PlatformAdapterInterface(PlatformAdapterModuleManager moduleManager, IRepositoryWorkspaceRO workspace) {
		super();
		
		listenerManager = new ListenerManager<IRepositoryInterfaceListener>();
		
		Assert.checkArgumentBeeingNotNull(moduleManager);
		Assert.checkArgumentBeeingNotNull(workspace);
		
		this.moduleManager = moduleManager;
		this.workspace = workspace;

		if (logger.isDebugEnabled(34)) {
			logger.debug(34, "v Interface "+To.string(this)+": setting up");
		}
		
		
		// Registered before the rest of setup, so a workspace disposal from here on reaches
		// shutdown.
		workspace.getListenerManager().addListener(WORKSPACE_LISTENER_KEY, workspaceListener);
		platformAdapterLocksAndPermissionsManagerDeprecated = new PlatformAdapterLocksAndPermissionsManagerDeprecated(this);
		// Passing null computes the initial local snapshot information and cached UID without
		// updating any snapshot.
		localChangesDone(null);
		
		if (logger.isDebugEnabled(34)) {
			logger.debug(34, "^ Interface "+To.string(this)+": set up");
		}
	}
	
	//*********** Interface stuff **************
	
	public ListenerManager<IRepositoryInterfaceListener> getListenerManager(){
		return listenerManager;
	}
	

	public PlatformAdapterModuleManager getModuleManager() {
		return moduleManager;
	}
	
	/**
	 * Only the snapshot that is current right now can be opened; there is no way back to an older
	 * commit. For example, with local modifications the current UID is a generated one, so asking
	 * for the UID of the newest server commit throws EXNotReproducibleSnapshot.
	 */
	@Override
	public IRepositorySnapshotRO openSnapshot(IRepositoryPropertySetSample snapshotID) throws EXNotReproducibleSnapshot{
		
		String desiredCommitUID = getWorkstationImplementation().getCommitUID(snapshotID);
		
		if (logger.isDebugEnabled(34)) {
			logger.debug(34, "v Interface "+To.string(this)+": open snapshot "+desiredCommitUID);
		}

		IRepositoryObjectSample currentlyActiveSnapshotInformation = sampleCurrentSnapshotInformation();
		String currentCommitUID = getWorkstationImplementation().getCommitUID(currentlyActiveSnapshotInformation);
		if(!desiredCommitUID.equals(currentCommitUID)) {
			
			if (logger.isDebugEnabled(34)) {
				logger.debug(34, "^ Interface "+To.string(this)+": open snapshot failed; the wished snapshot "+desiredCommitUID+" is not equal to the current snapshot "+currentCommitUID);
			}
			throw new EXNotReproducibleSnapshot();
		}
		
		// The new snapshot is built on the same sampled information the UID check used, not on a
		// fresh sample.
		PlatformAdapterSnapshot snapshot = new PlatformAdapterSnapshot(this, currentlyActiveSnapshotInformation);

		if (logger.isDebugEnabled(34)) {
			logger.debug(34, "^ Interface "+To.string(this)+": snapshot opened "+To.string(snapshot));
		}

		return snapshot;
	}

	/**
	 * Disposes this interface's own listeners, then detaches from the workspace using the shared
	 * static key.
	 */
	public void shutdown() {
		
		if (logger.isDebugEnabled(34)) {
			logger.debug(34, "v Interface "+To.string(this)+": shutting down");
		}

		listenerManager.dispose();
		
		workspace.getListenerManager().removeListener(WORKSPACE_LISTENER_KEY);
		
		if (logger.isDebugEnabled(34)) {
			logger.debug(34, "^ Interface "+To.string(this)+": shut down");
		}
	}

	public IFrameProjectAgent getProjectAgent() {
		return moduleManager.getProjectAgent();
	}

	public IDataManagerRootAdapter getDataManagerRootAdapter() {
		// The cast relies on the module manager returning a root adapter for the root object type.
		return (IDataManagerRootAdapter) moduleManager.getDataManagerAdapter(getRootObjectType());
	}
	
	public IDataManagerAdapter getDataManagerAdapter(
			IRepositoryObjectType concreteObjectType) {
		return moduleManager.getDataManagerAdapter(concreteObjectType);
	}
	
	public IDataManagerAdapter getDataManagerAdapter(ICockpitProjectData cockpitData) {
		return moduleManager.getDataManagerAdapter(cockpitData);
	}

	public IDataManagerAdapter getDataManagerAdapter(ICockpitDataID cockpitDataID) {
		return moduleManager.getDataManagerAdapter(cockpitDataID);
	}

	public ILinkManagerAdapter getLinkManagerAdapter(ICrossLinkRepositoryRelationType conreteRelationType) {
		return moduleManager.getLinkManagerAdapter(conreteRelationType);
	}

	public IOccurrenceManager getOccurrenceManager(IOccurrenceRepositoryRelationType relationType) {
		return moduleManager.getOccurrenceManager(relationType);
	}
	
	
	public IRepositoryObjectType getRootObjectType(){
		return getTypeManager().getRootModuleType().getRootObjectType();
	}
	
	@Override
	public IRepositoryTypeManagerRO getTypeManager(){
		return workspace.getTypeManagerRO();
	}
	

	@Override
	public IRepositoryWorkspaceRO getWorkspace() {
		return workspace;
	}

	/**
	 * Throws ClassCastException if the workspace given to the constructor is another
	 * IRepositoryWorkspaceRO implementation.
	 */
	public PlatformAdapterWorkspace getWorkspaceImplementation() {
		return (PlatformAdapterWorkspace) getWorkspace();
	}

	public PlatformAdapterWorkstation getWorkstationImplementation() {
		return getWorkspaceImplementation().getWorkstationImplementation();
	}
	

	public ILocksAndPermissionsManagerDeprecated getLocksAndPermissionsManagerDeprecatedImplementation() {
		return platformAdapterLocksAndPermissionsManagerDeprecated;
	}
	

	public IFrameCockpitController getCockpitController(){
		return getWorkspaceImplementation().getCockpitController();
	}
	
	public ILockManager getLockManager(){
		return getWorkspaceImplementation().getLockManager();
	}
	
	
	
	
	/**
	 * Server commits come first, in the controller's order, and the local-change entry, if any,
	 * comes last. For example, 3 commits plus local modifications give 4 entries with the local
	 * one at index 3.
	 */
	public IList_<IRepositoryObjectSample> getAvailableSnapshotInformations(){
		List<EOCommitCountAndCommitInformation> commitInformations = getCockpitController().getCommitInformations();
		IListRW_<IRepositoryObjectSample> snapshotInformations = new ArrayList_<IRepositoryObjectSample>(commitInformations.size());
		
		for (EOCommitCountAndCommitInformation commitInformation : commitInformations) {
			snapshotInformations.add(
					getWorkstationImplementation().createSnapshotInformation(commitInformation.getCommitInformation()));
		}
		
		if(currentLocalSnapshotInformation!=null) {
			snapshotInformations.add(currentLocalSnapshotInformation);
		}
		
		return snapshotInformations;
	}
	
	public UserReference getUserReferenceFromSnapshot(IRepositoryObjectSample snapshotInformation){
		// Reads the modifier property of the snapshot's property set and converts it to a user
		// reference.
		IRepositoryData data = snapshotInformation.getPropertySetSample().getPropertySample(COTIDsSnapshot.PROPERTY_TYPE_ID_MODIFIER).getValue();
		return RDTUserReference.getInstance().dataToValue(data);
	}
	

	/** 
	 * Snapshot information of the local changes. It is null if there are no local modifications.  */
	private IRepositoryObjectSample currentLocalSnapshotInformation;
	
	
	/**
	 * Local-change information, when present, takes priority over the newest server commit.
	 */
	@Override
	public IRepositoryObjectSample sampleCurrentSnapshotInformation(){
		IRepositoryObjectSample currentSnapshotInformation;
		if(currentLocalSnapshotInformation!=null) {
			currentSnapshotInformation = currentLocalSnapshotInformation;
		} else {
			currentSnapshotInformation = sampleCurrentServerStateSnapshotInformation();
		}

		return currentSnapshotInformation;
	}

	private IRepositoryObjectSample sampleCurrentServerStateSnapshotInformation(){
		EOCommitInformation currentCommitInformation = sampleCurrentServerStateCommitInformation();
		return getWorkstationImplementation().createSnapshotInformation(currentCommitInformation);
	}

	/** Made-up commit information used while there are no server commits; created once. */
	private EOCommitInformation commitInformationWithoutServerCommits;

	/**
	 * The last element of the controller's commit list is taken as the current server state. For
	 * example, with 3 entries the one at index 2 is used.
	 */
	private EOCommitInformation sampleCurrentServerStateCommitInformation() {
		List<EOCommitCountAndCommitInformation> commitInformations = getCockpitController().getCommitInformations();
		int numberOfCommitInformations = commitInformations.size();
		
		EOCommitInformation currentCommitInformation;
		
		if(numberOfCommitInformations>0){
			currentCommitInformation = commitInformations.get(numberOfCommitInformations - 1).getCommitInformation();
		} else{
			// With no commits at all, a local-change commit is made up once and reused, so every
			// call gets the same UID.
			if(commitInformationWithoutServerCommits==null){
				commitInformationWithoutServerCommits = createCommitInformationForLocalChange();
			}
			currentCommitInformation = commitInformationWithoutServerCommits;
		}
		return currentCommitInformation;
	}
	
	/**
	 * Each call with local modifications generates a new UID. Snapshots opened under the previous
	 * UID then no longer match the current one, and openSnapshot with that UID throws. Without
	 * modifications, the local information is cleared and the newest server commit, or the reused
	 * made-up one, becomes current.
	 */
	public void localChangesDone(PlatformAdapterSnapshot changingSnapshotRW){
		
		if (logger.isDebugEnabled(34)) {
			logger.debug(34, "v Interface "+To.string(this)+": doing local changes on snapshot " + To.string(changingSnapshotRW));
		}
		
		EOCommitInformation newCommitInformation;
		IRepositoryObjectSample newSnapshotInformation;
		
		if (getCockpitController().hasLocalModifications()) {
			newCommitInformation = createCommitInformationForLocalChange();
			newSnapshotInformation = getWorkstationImplementation().createSnapshotInformation(newCommitInformation);
			currentLocalSnapshotInformation = newSnapshotInformation;
		} else{
			currentLocalSnapshotInformation = null;
			newCommitInformation = sampleCurrentServerStateCommitInformation();
			newSnapshotInformation = getWorkstationImplementation().createSnapshotInformation(newCommitInformation);

		}
		
		// The cache follows whichever branch ran above. It changes only here, not in
		// snapshotChanged.
		cacheForCurrentSnapshotUID=newCommitInformation.getCommitUID();
		
		// Null only from the constructor; otherwise the snapshot that made the change receives the
		// new information.
		if (changingSnapshotRW != null) {
			if (logger.isDebugEnabled(34)) {
				logger.debug(34, "> Interface "+To.string(this)+": update information on snapshot " + To.string(changingSnapshotRW));
			}
			
			changingSnapshotRW.updateSnapshotInformation(newSnapshotInformation);
			
			if (logger.isDebugEnabled(34)) {
				logger.debug(34, "< Interface "+To.string(this)+":  information on snapshot " + To.string(changingSnapshotRW) + " updated");
			}
		}
		
		if (logger.isDebugEnabled(34)) {
			logger.debug(34, "^ Interface "+To.string(this)+": local changes done on snapshot " + To.string(changingSnapshotRW));
		}
	}

	/**
	 * Combines a fresh unique ID, the current time, the last user information of the workspace,
	 * and a label localized to the project's language.
	 */
	private EOCommitInformation createCommitInformationForLocalChange(){
		String commitUID = UUIDGenerator.getUniqueID();
		Date date = new Date();
		EOUserInformation userInformation = getCockpitController().getWorkspaceInformation().getLastUserInformation();
		EOCommitInformation newCommitInformation = new EOCommitInformation(commitUID, date, userInformation, Messages.getString("PlatformAdapterInterface.LocalChange", new Locale(getCockpitController().getProjectAgent().getLanguage())));//$NON-NLS-1$
		return newCommitInformation;
	}	

	
	
	/**
	 * don't use this directly, but the method getCurrentSnapshotUID() from {@link PlatformAdapterSnapshot} instead!
	 */
	String getCurrentSnapshotUID() {
		// Returns the UID cached by the most recent localChangesDone call, without asking the
		// controller again.
		return cacheForCurrentSnapshotUID;
	}
	
	
	private String cacheForCurrentSnapshotUID;
	

	public void snapshotChanged() {
		if (logger.isDebugEnabled(34)) {
			logger.debug(34, "v Interface "+To.string(this)+": changing snapshot");
		}

		CockpitProfiler.addCurrentCallStack();

		// Sampled once before notifying, so every listener receives the same object.
		final IRepositoryObjectSample currentSnapshotInformation = sampleCurrentSnapshotInformation();
		listenerManager.callListeners(new IListenerCaller<IRepositoryInterfaceListener>() {
			public void callListener(IRepositoryInterfaceListener listener) {
				// Each listener is first told that the snapshot list changed and then given the
				// new current snapshot, in that order.
				listener.repositorySnapshotListModified();
				listener.repositoryNewCurrentSnapshot(currentSnapshotInformation);
			};
		});

		if (logger.isDebugEnabled(34)) {
			logger.debug(34, "^ Interface "+To.string(this)+": snapshot changed");
		}
	}
	
	private Locale contentLocale = null;
	/**
	 * Built once from the project language on first use. Later calls return the same Locale even
	 * if the language changes.
	 */
	public Locale getContentLocale() {
		if(contentLocale==null){
			contentLocale = new Locale(getCockpitController().getProjectAgent().getLanguage());
		}
		return contentLocale;
	}
	
	public IRepositoryFileArchive getFileArchive() {
		return getWorkspaceImplementation().getFileArchiveImplementation();
	}

	@Override
	public ILocksAndPermissionsManagerDeprecated getLocksAndPermissionsManagerDeprecated() {
		return getLocksAndPermissionsManagerDeprecatedImplementation();
	}

}
