/*
 * Sends one project's client-side server traffic to the server whose ID is taken from the project
 * agent: commits, lock checks and releases, permissions, users and groups, notification
 * subscriptions, historic versions, file transfers and the initial load of project data. construct
 * must run before any other method, because serverID and projectAgent stay null until then. Most
 * methods wrap a parameter in an EOClientRequest (group, sub ID, payload) and send it through a
 * service facade. The commit and setup paths bundle several requests into one "setOfRequests"
 * batch and match each answer to its request by position in the list. The setup path builds
 * IRequester objects whose responses fill shared collections that end up in a ServerDataContainer.
 */
package com.velrevia.cockpit.frameserverproxy.client;

import com.velrevia.cockpit.frame.client.global.Icons;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.files.FileID;
import com.velrevia.cockpit.frame.client.project.core.locking.LockResult;
import com.velrevia.cockpit.frame.client.project.core.locking.SplittedLockSet;
import com.velrevia.cockpit.frame.client.project.core.serverproxy.ExRetryProjectOpen;
import com.velrevia.cockpit.frame.client.project.core.serverproxy.IFrameServerProxy;
import com.velrevia.cockpit.frame.client.project.core.serverproxy.IProjectManagerServerProxy;
import com.velrevia.cockpit.frame.client.project.core.serverproxy.ServerDataContainer;
import com.velrevia.cockpit.frame.client.project.modules.IFMCAModule;
import com.velrevia.cockpit.frame.client.project.modules.IRequesterForServerData;
import com.velrevia.cockpit.frame.client.project.modules.ModuleInformation;
import com.velrevia.cockpit.frame.client.project.offlinemode.exceptions.EXOfflineDataNotAvailable;
import com.velrevia.cockpit.frame.client.project.offlinemode.exceptions.EXOfflineMode;
import com.velrevia.cockpit.frame.shared.message.EOCockpitProjectData;
import com.velrevia.cockpit.frame.shared.message.EOCommit;
import com.velrevia.cockpit.frame.shared.message.EOCurrentCommitVersions;
import com.velrevia.cockpit.frame.shared.message.EOFileID;
import com.velrevia.cockpit.frame.shared.message.EOFileRequestParameter;
import com.velrevia.cockpit.frame.shared.message.EOForeignLocksRequest;
import com.velrevia.cockpit.frame.shared.message.EOGetHistoricItemParameter;
import com.velrevia.cockpit.frame.shared.message.EOLock;
import com.velrevia.cockpit.frame.shared.message.EOLockRequest;
import com.velrevia.cockpit.frame.shared.message.FrameDataTypeIDs;
import com.velrevia.cockpit.frame.shared.serverexceptions.EXPendingAsynchronousUpdates;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.repository.cockpitadapter.EOWorkspaceInformation;
import com.velrevia.repository.cockpitadapter.locks.EOPlatformLock;

import de.welreren.fmca.client.PSCServices;
import de.welreren.lib.util.INotificationBusListener;
import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EOEncodableObjectWithRole;
import de.welreren.lib.xml.encoding.EOGenericMessage;
import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EOValue;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.primitiveTypes.EOString;
import de.welreren.psc.client.PSCClientServiceFacade;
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
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * This class acts as a proxy for all communications with a frame server.<BR>
 * To put it the other way: All communication to the frame server is done via this class.
 */
public class FrameServerProxy implements IFrameServerProxy {
	
	private static final ILogger logger = Logger.getLogger(FrameServerProxy.class);
	
	/**
	 * Copied from the agent in construct and not refreshed afterwards; methods that call
	 * projectAgent.getServerID() instead read the agent's current value on each call.
	 */
	private String serverID; //the ID of the server this project is located on.
	/**
	 * Source of the project UIDs, lock manager, commit manager, module controller and stakeholder
	 * manager used below; null until construct is called.
	 */
	private IFrameProjectAgent projectAgent;

	/**
	 * Leaves both fields unset, so construct has to follow before the proxy is used.
	 */
	public FrameServerProxy() {
		super();
	}

	/**
	 * Returns true at once when the default destination is used; otherwise the result depends on
	 * the user's answer to an OK/Cancel question.
	 */
	public boolean prepareCommit(boolean useDefaultDestination, Shell parentShell) {
		
		if (!useDefaultDestination) {
			// The last argument is an index into the button array, so Cancel (index 1) is the
			// default button, not OK.
			MessageDialog md = new MessageDialog(parentShell,
												 Messages.getString("CommitAction.Label"),
												 Icons.getVelreViaLogo(),
												 Messages.getString("CommitAction.Do_you_really_want_to_upload_the_local_changes_to_the_server__6"),
												 MessageDialog.QUESTION,
												 new String[]{IDialogConstants.OK_LABEL, IDialogConstants.CANCEL_LABEL},
												 1);
    		// Any close other than OK, including Cancel or closing the dialog window, counts as a
    		// refusal and returns false.
    		if (md.open() == Window.OK) {
    			return true;
    		} else {
    			return false;
    		}
		} else {
			return true;
		}
	}
	
	/**
	 * Takes a unique commit lock, adds marker modifications and the client's server locks to the
	 * commit, then sends commit, lock release and marker fetch as one batch. The marker answer
	 * decides whether the commit lock is also released through the lock manager. Returns the
	 * EOCommit from the first answer, or null when that answer is missing or malformed.
	 */
	@Override
	public EOCommit commitProject(EOCommit projectModifications, Shell parentShell) throws ServerNotAvailableException, LoginCanceledException, EXServerException, UnknownServerException {
		assert projectModifications != null : "projectModifications can't be null";
			
		// acquire commit lock
		EOLock currentCommitLock = CommitProgressDetector.generateUUniqueCommitLock(projectAgent.getUID());
		
		// The check list is empty and the set list holds only the new commit lock, so this call
		// only tries to allocate that one lock.
		LockResult lockResult = projectAgent.getLockManager().atomicCheckAndSetLocks(
				new ArrayList<EOLock>(), 
				new ArrayList<EOLock>(Collections.singletonList(currentCommitLock)),
				false										
				);
		
		// Reads the server-side lock state after the allocation attempt and keeps only the commit
		// locks; this set feeds both the marker modifications and the later success assessment.
		Collection<EOLock> commitLocks = new SplittedLockSet(projectAgent.getLockManager().getAllLocksCurrentlyAllocatedOnServer()).getCommitLocks();
		
		// Throws when no commit lock is known, or when the allocation was not successful, added
		// nothing, or carried a server exception. Example: wasSuccessful() true but
		// getNewlyAddedLocks() empty still throws, using the fallback message because there is no
		// server exception.
		if (commitLocks.isEmpty() || !(lockResult.wasSuccessful() && !lockResult.getNewlyAddedLocks().isEmpty() && lockResult.getPossibleServerException() == null)) {
			// commit lock could not be acquired -> throw exception
			throw new EXServerException(
					"frame.locks",
					"InputOutputException",
					lockResult.getPossibleServerException() != null ? lockResult.getPossibleServerException().getLocalizedMessage() : "commit lock could not be acquired",
					lockResult.getPossibleServerException()
				);
		} 
		
		// These asserts are only evaluated when assertions are enabled; past the check above,
		// exactly one lock is expected to have been added.
		assert lockResult.getConflictingLocks().isEmpty();
		assert lockResult.getNewlyAddedLocks().size() == 1;
		
		// append further modifications
		projectModifications.addFrameDataModifications(CommitProgressDetector.createCommitSuccessMarkerModifications(
				projectAgent.getUID(),
				commitLocks));
		
		// add locks needed by server
		projectModifications.setClientLocks(projectAgent.getLockManager().getAllLocksCurrentlyAllocatedOnServer());
		
		// build batch request with commit, lock release and marker retrieval
		EOList<EOClientRequest> requests = new EOList<EOClientRequest>();
		// Position matters: the commit answer is read from index 0 and the marker answer from
		// index 2 of the batch response.
		requests.add(new EOClientRequest("frame.Commit", "frame.Commit", projectModifications));
		// The release of the commit lock goes in the same batch right after the commit, so no
		// separate round trip is needed to free it.
		requests.add(new EOClientRequest("frame.lock", "frame.releaselock", new EOList<EOLock>(Collections.singletonList(currentCommitLock))));
		// Reuses the static request builder of FrameDataRequester to fetch the commit marker data
		// for this project.
		requests.add(FrameDataRequester.getRequest(projectAgent.getUID(), "com.velrevia.cockpit.commitmarker"));
		
		// The empty sub ID and the "setOfRequests" group mark this as a batch container for the
		// three subrequests.
		EOClientRequest request = new EOClientRequest("setOfRequests", "", requests);
		
		// send request
		EOServerResponse responseBatch = PSCClientServiceFacade.getFacade().sendRequest(serverID, request);

		// Both stay null unless the matching slot of the batch answer has the expected form;
		// commitResult is what the method finally returns.
		EOCommit commitResult = null;
		EOServerResponse commitMarkerFetchResponse = null;
		
		// validate batch response
		StringBuilder sb = new StringBuilder();
		// Problems are collected into the builder and only logged; a malformed answer does not
		// throw here but leads to a null result.
		if (responseBatch != null) {
			EncodableObjectBase responseBatchData = responseBatch.getResponseData();
			if (responseBatchData instanceof EOList<?>) {
				EOList<?> responses = (EOList<?>)responseBatchData;
				if (!responses.isEmpty() && responses.get(0) instanceof EOServerResponse) {
					// A non-EOCommit payload in slot 0 would throw ClassCastException; a null
					// payload leaves commitResult null.
					commitResult = (EOCommit) ((EOServerResponse)responses.get(0)).getResponseData();
				}
				if (commitResult == null) {
					sb.append("Unexpected commit response: expected non-null EOCommit in answer.");
				}
				// The marker answer is only used when exactly three answers came back; with two or
				// four it stays null and the success check below is skipped.
				if (responses.size()==3 && responses.get(2) instanceof EOServerResponse) {
					commitMarkerFetchResponse = (EOServerResponse)responses.get(2);
				}
				if (responses.size()!=3) {
					sb.append("Unexpected commit response: expected answers for exactly 3 subrequests but received "+responses.size());
				}
			} else if (responseBatchData == null) {
				sb.append("Unexpected <empty/null> commit responseBatchData");
			} else {
					sb.append("Unexpected commit responseBatchData of type: "+responseBatch.getResponseData());
			}
		} else {
			sb.append("Unexpected <empty/null> commit responseBatch.");
		}
		// Logging is the only reaction to a malformed answer; the method carries on to the marker
		// check and return.
		if (sb.length()>0) {
			logger.error(sb.toString());
		}
		
		// Without a marker answer, freeing the commit lock is left to the release request sent in
		// the batch.
		if (commitMarkerFetchResponse != null) {
			// When the marker shows the commit did not succeed, the lock manager is asked to
			// release the single commit lock taken at the start.
			if (!CommitProgressDetector.assessCommitSuccess(
															commitLocks,
															commitMarkerFetchResponse
															)
				) {
				// Release commit lock now.
				projectAgent.getLockManager().releaseCommitLocks(Collections.singletonList(currentCommitLock));
			}
		}
		
		// May be null, which callers must handle.
		return commitResult;
	}
	
	/**
	 * Reads the agent's getUID(), which is a different accessor from the agent's getProjectUID()
	 * used in other methods here.
	 */
	public String getProjectUID() {
		return projectAgent.getUID();
	}

	public String getServerID() {
		return serverID;
	}
	
	/**
	 * Sends a check-and-set request together with a snapshot of the current commit versions,
	 * updates ProjectMgr with that same snapshot once the answer arrives, and relabels conflicting
	 * locks that come from pending asynchronous updates.
	 */
	@Override
	public List<Collection<EOLock>> atomicCheckAndSetLocks(Collection<EOLock> locksToBeChecked,Collection<EOLock> clientLocksNeededByServer, Collection<EOLock> locksToBeSet) throws ServerNotAvailableException, LoginCanceledException, EXServerException, UnknownServerException {
		
		// Only the check and set lists are asserted; clientLocksNeededByServer is passed on
		// unchecked.
		assert locksToBeChecked != null : "lock list can't be null";
		assert locksToBeSet != null : "lock list can't be null";

		// The map taken here is sent with the request and later passed back to
		// refreshCommitVersions, so both steps use the same snapshot.
		Map<String, List<String>> projectUID2CommitUIDs = ProjectMgr.getProjectMgr().getCurrentCommitVersions(serverID);
		EOCurrentCommitVersions currentCommitVersions = new EOCurrentCommitVersions(projectUID2CommitUIDs);

		// Each list gets a role name so the three lock lists can be told apart inside one encoded
		// request.
		EOList<EOLock> locksToBeCheckedWithRole = new EOList<EOLock>(locksToBeChecked, "locksToBeChecked");
		EOList<EOLock> locksToBeSetWithRole = new EOList<EOLock>(locksToBeSet, "locksToBeSet");
		EOList<EOLock> clientLocksNeededByServerWithRole = new EOList<EOLock>(clientLocksNeededByServer, "clientLocksNeededByServer");
		EOLockRequest lockRequest = new EOLockRequest(locksToBeCheckedWithRole,locksToBeSetWithRole, clientLocksNeededByServerWithRole, projectAgent.getProjectUID(), currentCommitVersions);
		
		EOClientRequest req = new EOClientRequest("frame.lock", "frame.atomiccheckandsetlocks", lockRequest);
		EOServerResponse res = PSCServices.getServiceFacade().sendRequest(serverID, req);

		// Runs only when sendRequest returned without throwing; a failed request leaves the commit
		// versions unrefreshed.
		ProjectMgr.getProjectMgr().refreshCommitVersions(serverID, projectUID2CommitUIDs);
		
		// Index 0 of the returned list is treated as the conflicting locks; any further entries
		// are passed back to the caller untouched.
		@SuppressWarnings("unchecked")
		List<Collection<EOLock>> responseData = (List<Collection<EOLock>>)res.getResponseData();

		// code to modify conflicting locks from async-updates for out-of-sync calculations:
		Collection<EOLock> conflictingLocks = responseData.get(0);			

		// The two localized parts build the text shown in place of the raw user name of such
		// locks.
		String localizedMessage_part1 = Messages.getString("FrameServerProxy.conflictingLocksByNotYetAppliedAsyncUpd.1");			

		String localizedMessage_part2 = Messages.getString("FrameServerProxy.conflictingLocksByNotYetAppliedAsyncUpd.2");

		
		// Locks are changed in place, so the relabelled objects are the very ones inside the
		// returned responseData.
		for(EOLock eoLock:conflictingLocks){
			String userName = eoLock.getUserName();
			// Example: a lock whose user name contains "%asyncUpd%" gets part1+part2 as user name
			// and part1 alone as client name; all other conflicting locks keep their names.
			if (userName.contains("%asyncUpd%")) {
				eoLock.setUserName(localizedMessage_part1+localizedMessage_part2);
				eoLock.setClientName(localizedMessage_part1);
			}
		}
		
		return responseData;
	}

	/**
	 * Fire-and-forget: the server answer is not read, and failures only surface as the declared
	 * exceptions.
	 */
	@Override
	public void releaseLocks(Collection<EOLock> locksToBeReleased) throws ServerNotAvailableException, LoginCanceledException, EXServerException, UnknownServerException {
		assert locksToBeReleased != null : "locks can't be null";
		
		// An empty collection sends nothing to the server.
		if (!locksToBeReleased.isEmpty()) {
			EOClientRequest req = new EOClientRequest("frame.lock", "frame.releaselock", new EOList<EOLock>(locksToBeReleased));
			PSCServices.getServiceFacade().sendRequest(serverID, req);
		}
	}
	
	/**
	 * With considerCommitVersion false, null is sent in place of the commit versions and
	 * ProjectMgr is not refreshed afterwards.
	 */
	@Override
	public List<EOLock> getForeignLocks(Collection<EOLock> clientLocksNeededByServer, boolean considerCommitVersion) throws ServerNotAvailableException, LoginCanceledException, EXServerException, UnknownServerException {

		EOCurrentCommitVersions currentCommitVersions = null;
		Map<String, List<String>> projectUID2CommitUIDs = null;
		boolean refreshCommitVersions = false ;
		
		if(considerCommitVersion){
			projectUID2CommitUIDs = ProjectMgr.getProjectMgr().getCurrentCommitVersions(serverID);
			currentCommitVersions = new EOCurrentCommitVersions(projectUID2CommitUIDs);
			refreshCommitVersions = true;
		} 
		
		EOList<EOLock> clientLocksNeededByServerWithRole = new EOList<EOLock>(clientLocksNeededByServer, "clientLocksNeededByServer");
		EOForeignLocksRequest foreignLocksRequest = new EOForeignLocksRequest(clientLocksNeededByServerWithRole, projectAgent.getProjectUID(), currentCommitVersions);
		
		EOClientRequest req = new EOClientRequest("frame.lock", "frame.getallforeignlocks", foreignLocksRequest);
		EOServerResponse res = PSCServices.getServiceFacade().sendRequest(serverID, req);

		// Only refreshes when a snapshot was taken above, and then with that same map.
		if(refreshCommitVersions)
			ProjectMgr.getProjectMgr().refreshCommitVersions(serverID, projectUID2CommitUIDs);
		
		@SuppressWarnings("unchecked")
		List<EOLock> responseData = (List<EOLock>)res.getResponseData();
		return responseData;
	}
	
	/**
	 * Delegates directly to the facade for this proxy's server.
	 */
	@Override
	public void updatePermissions(Collection<EOPermission> permissionsToAdd, Collection<EOPermission> permissionsToRemove) throws ServerNotAvailableException, EXServerException, LoginCanceledException, UnknownServerException {
		PSCClientServiceFacade.getFacade().updatePermissions(permissionsToAdd, permissionsToRemove, serverID);
	}

	/**
	 * Any Throwable, including Errors and a failed cast, is logged and turned into an empty list,
	 * so callers cannot tell a failure from a project without permissions.
	 */
	@Override
	public List<EOPermission> getAllPermissions() {
		EOGenericMessage parameter = new EOGenericMessage();
		// The permission subset is addressed by this project's UID with the subset type "PROJECT".
		parameter.addAttribute("permissionSubSetUID", projectAgent.getUID());
		parameter.addAttribute("permissionSubSetType", "PROJECT");
		
		EOClientRequest getRequest = new EOClientRequest("permission", "getPermissionOfSubSet", parameter);

		EOServerResponse response;
		try {
			response = PSCServices.getServiceFacade().sendRequest(projectAgent.getServerID(), getRequest);
			return (List<EOPermission>)response.getResponseData();
		} catch (Throwable ta) {
			logger.error("error while getting permissions from server", ta);
			return Collections.emptyList();
		} 
	}

	/**
	 * Users, groups and stakeholder roles are merged into one new list; a failed user or group
	 * fetch just adds nothing.
	 */
	@Override
	public Collection<IPermissionOwner> getAllPermissionOwners() {		
		List<IPermissionOwner> permissionOwners = new ArrayList<IPermissionOwner>();
		
		// The two server lookups each make their own request, so this method causes two round
		// trips.
		permissionOwners.addAll(getAllServerUsers());
		permissionOwners.addAll(getAllServerGroups());
		permissionOwners.addAll(projectAgent.getFrameStakeholderManager().getRoles());
		
		return permissionOwners;
	}

	/**
	 * The request carries no parameter; the four checked communication exceptions are logged and
	 * yield an empty list instead of propagating.
	 */
	@Override
	public Collection<EOUser> getAllServerUsers() {
		try {
			EOClientRequest reqUsers;
			reqUsers = new EOClientRequest("User", "GetAllUsers", null);
    		EOServerResponse ru = PSCServices.getServiceFacade().sendRequest(projectAgent.getServerID(), reqUsers);
    		return (Collection<EOUser>)ru.getResponseData();
		} catch (ServerNotAvailableException e) {
			logger.error("could not execute",e);
		} catch (EXServerException e) {
			logger.error("could not execute",e);
		} catch (LoginCanceledException e) {
			logger.error("could not execute",e);
		} catch (UnknownServerException e) {
			logger.error("could not execute",e);
		}
		return Collections.emptyList();
	}
	
	/**
	 * Same pattern as getAllServerUsers, with the "GetAllGroups" request.
	 */
	@Override
	public Collection<EOGroup> getAllServerGroups() {
		try {
			EOClientRequest reqGroups;
			reqGroups = new EOClientRequest("User", "GetAllGroups", null);
    		EOServerResponse rg = PSCServices.getServiceFacade().sendRequest(projectAgent.getServerID(), reqGroups);
    		return (Collection<EOGroup>)rg.getResponseData();
		} catch (ServerNotAvailableException e) {
			logger.error("could not execute",e);
		} catch (EXServerException e) {
			logger.error("could not execute",e);
		} catch (LoginCanceledException e) {
			logger.error("could not execute",e);
		} catch (UnknownServerException e) {
			logger.error("could not execute",e);
		}
		return Collections.emptyList();
	}
	
	/**
	 * Uses the serverID field, not the agent's server ID.
	 */
	@Override
	public EOUser getCurrentUser() {
		return PSCServices.getServiceFacade().getUserData(serverID).getUser();
	}

	/**
	 * Has to be called once before any other method; the server ID is copied at this moment.
	 */
	public void construct(IFrameProjectAgent newProjectAgent) {
		assert(newProjectAgent != null);

		this.serverID = newProjectAgent.getServerID();
		this.projectAgent = newProjectAgent;
	}
	
	/**
	 * Unlike most methods here, this goes through the project manager's proxy for the agent's
	 * server and may therefore also throw EXOfflineMode.
	 */
	@Override
	public EOServerResponse sendRequest(String reqGroup, String reqSubID, EncodableObjectBase reqParam) throws ServerNotAvailableException, LoginCanceledException, EXServerException, UnknownServerException, EXOfflineMode {
		IProjectManagerServerProxy projectManagerServerProxy = ProjectMgr.getProjectMgr().getProjectManagerServerProxy(projectAgent.getServerID());
		return projectManagerServerProxy.sendRequest(reqGroup, reqSubID, reqParam);
	}
	
	/**
	 * Subscriptions go to the notification bus for the agent's current server ID.
	 */
	@Override
	public void subscribeListenerOnServer(INotificationBusListener listener, String notificationtype) throws ServerNotAvailableException, EXServerException, LoginCanceledException, UnknownServerException {
		PSCServices.getServiceFacade().getNotificationBus().subscribeListenerOnServer(listener, notificationtype, projectAgent.getServerID());
	}
	
	/**
	 * Subscribes locally and returns the registration request built by the bus; sending that
	 * request is left to the caller.
	 */
	@Override
	public EOClientRequest subscribeListenerOnClientBusAndGetRequestToRegisterOnServer(INotificationBusListener listener, String notificationtype) {
		return PSCServices.getServiceFacade().getNotificationBus().subscribeListenerOnClientBusAndGetRequestToRegisterOnServer(listener, notificationtype, projectAgent.getServerID());
	}
	
	@Override
	public void unsubscribeListenerOnServer(INotificationBusListener listener, String notificationType) throws ServerNotAvailableException, EXServerException, LoginCanceledException, UnknownServerException {
		PSCServices.getServiceFacade().getNotificationBus().unsubscribeListenerOnServer(listener, notificationType, projectAgent.getServerID());
	}
	
	/**
	 * forceLogin is passed through to the facade.
	 */
	@Override
	public EOUserAndGroupAndPermissions getUserData(boolean forceLogin) throws ServerNotAvailableException, EXServerException, LoginCanceledException {
		return PSCServices.getServiceFacade().getUserData(projectAgent.getServerID(), forceLogin);
	}
	
	@Override
	public boolean concurrentWorkPossible() {
		return true;
	}
	
	@Override
	public boolean isCommitable() {
		return true;
	}
	
	/**
	 * Builds one requester per data set, sends all their requests as a single batch, hands each
	 * answer back to its requester by index, and wraps the collected data in a
	 * ServerDataContainer. The flag chooses between the plain project request with notification
	 * registration, and the request variant that checks that asynchronous updates are applied,
	 * without registration.
	 */
	private ServerDataContainer trySetupAfterDataManagersAreCreated(Collection<EOLock> allLocksCurrentlyAllocatedOnServer, final boolean registerForNotificationsAndDontCheckForPendingAsynchronousUpdates)
			throws EXServerException, UnknownServerException, LoginCanceledException, ServerNotAvailableException,
			EXPendingAsynchronousUpdates {
		// Shared accumulator for most requesters. Its final order is: frame_data and module data
		// lists (added before sending), then metadata, user-defined attribute types, file meta
		// information, object type categories, plans, sections, unique elements, occurrences,
		// containment, stakeholders, roles, role connections and links, following the requester
		// order.
		final EOList<EOList<? extends EncodableObjectBase>> importData = new EOList<EOList<? extends EncodableObjectBase>>();

		// The metadata requester is always first in the batch, so its answer is read from index 0.
		IRequester metaData = new IRequester() {
			@Override
			public EOClientRequest getRequest() {
				EOGenericMessage metadataReqContent = new EOGenericMessage();
				metadataReqContent.addAttribute("uid", projectAgent.getProjectUID());
				// The caller's lock list goes along as a child of the project request.
				metadataReqContent.addChild(new EOList<EOLock>(allLocksCurrentlyAllocatedOnServer));
				
				String requestID;
				// true selects "frame.GetProject"; false selects the variant that checks
				// asynchronous updates, as used by fetchServerDataContainer.
				if(registerForNotificationsAndDontCheckForPendingAsynchronousUpdates){
					requestID = "frame.GetProject";
				}else {
					requestID = "frame.GetProjectCheckAsyncUpdatesAreApplied";
				}

				return new EOClientRequest("frame.project", requestID, metadataReqContent);
			}

			@Override
			public void setResponse(EOServerResponse response) {
				// Wraps the single project object into a list with role "metadata" so it fits the
				// list-of-lists shape of importData.
				EOList<EncodableObjectBase> metaDataFromServer = new EOList<EncodableObjectBase>("metadata");
				EncodableObjectBase eoProject = response.getResponseData();
				metaDataFromServer.add(eoProject);
				
				importData.add(metaDataFromServer);
			}
		};
		IRequester userDefAttr = new IRequester() {
			@Override
			public EOClientRequest getRequest() {
				EOValue paramProjectUID = new EOValue(projectAgent.getUID());
				
				return new EOClientRequest("frame.userdefinedattributetypes", "frame.userdefinedattributetypes.get", paramProjectUID);
			}

			@Override
			public void setResponse(EOServerResponse response) {
				@SuppressWarnings("unchecked")
				EOList<EncodableObjectBase> userDefinedAttributeTypes = (EOList<EncodableObjectBase>)response.getResponseData();
				// The role is set on the list received from the server, so that list object itself
				// is what goes into importData, labelled.
				userDefinedAttributeTypes.setRole("userDefinedAttributeTypes");
				
				importData.add(userDefinedAttributeTypes);
			}
		};

		// The parameter is a list with one role-tagged string, in the "parameter.N" form that
		// FrameDataRequester also uses.
		IRequester objectTypeCategoriesRequest = new IRequester() {
			@Override
			public EOClientRequest getRequest() {
				EOList<EOEncodableObjectWithRole> reqParam = new EOList<EOEncodableObjectWithRole>();
				reqParam.add(new EOString(projectAgent.getProjectUID(), "parameter.1"));
				
				return new EOClientRequest("frame.objecttypecategories", "frame.objecttypecategories.getalldata", reqParam);
			}

			@Override
			public void setResponse(EOServerResponse response) {
				EOList<? extends EncodableObjectBase> objectTypeCategories = (EOList<? extends EncodableObjectBase>) response.getResponseData();
				objectTypeCategories.setRole("object-type-category");			
				
				importData.add(objectTypeCategories);
			}
		};
		
		IRequester fileMetaInformation = new IRequester() {
			@Override
			public EOClientRequest getRequest() {
				EOValue paramProjectUID = new EOValue(projectAgent.getUID());
				
				return new EOClientRequest("frame.files", "frame.files.getallmetainformation", paramProjectUID);
			}

			@Override
			public void setResponse(EOServerResponse response) {
				EOList<? extends EncodableObjectBase> fileMetaInformation = (EOList<? extends EncodableObjectBase>) response.getResponseData();
				fileMetaInformation.setRole("fileMetaInformation");
				
				importData.add(fileMetaInformation);
			}
		};

		// Same one-element "parameter.1" list format as the object type category request.
		IRequester plans = new IRequester() {
			@Override
			public EOClientRequest getRequest() {
				EOList<EOEncodableObject> parameter = new EOList<EOEncodableObject>();
				EOString projectUID = new EOString(projectAgent.getUID(), "parameter.1");
				parameter.add(projectUID);
				
				return new EOClientRequest("frame.Plan", "frame.GetPlans", parameter);
			}

			@Override
			public void setResponse(EOServerResponse response) {
				EOList<? extends EncodableObjectBase> serverPlans = (EOList<? extends EncodableObjectBase>) response.getResponseData();
				serverPlans.setRole("plans");			
				importData.add(serverPlans);
			}
		};

		IRequester sections = new IRequester() {
			@Override
			public EOClientRequest getRequest() {
				EOValue paramProjectUID = new EOValue(projectAgent.getUID());
				return new EOClientRequest("frame.Section", "frame.GetSections", paramProjectUID);
			}

			@Override
			public void setResponse(EOServerResponse response) {
				EOList<? extends EncodableObjectBase> serverSections = (EOList<? extends EncodableObjectBase>) response.getResponseData();
				serverSections.setRole("sections");			
				importData.add(serverSections);
			}
		};

		IRequester uniqueElements = new IRequester() {
			@Override
			public EOClientRequest getRequest() {
				EOValue paramProjectUID = new EOValue(projectAgent.getUID());
				return new EOClientRequest("frame.UniqueElement", "frame.GetAllUniqueElements", paramProjectUID);
			}

			@Override
			public void setResponse(EOServerResponse response) {
				EOList<? extends EncodableObjectBase> serverUniqueElements = (EOList<? extends EncodableObjectBase>) response.getResponseData();
				serverUniqueElements.setRole("unique elements");			
				importData.add(serverUniqueElements);
			}
		};
		
		IRequester uniqueElementsOccurrences = new IRequester() {
			@Override
			public EOClientRequest getRequest() {
				EOValue paramProjectUID = new EOValue(projectAgent.getUID());
				return new EOClientRequest("frame.UniqueElement", "frame.GetAllUniqueElementOccurances", paramProjectUID);
			}

			@Override
			public void setResponse(EOServerResponse response) {
				EOList<? extends EncodableObjectBase> serverUniqueElementsOccurrences = (EOList<? extends EncodableObjectBase>) response.getResponseData();
				serverUniqueElementsOccurrences.setRole("unique element occurences");			
				importData.add(serverUniqueElementsOccurrences);
			}
		};
		
		IRequester uniqueElementsRelationships = new IRequester() {
			@Override
			public EOClientRequest getRequest() {
				EOValue paramProjectUID = new EOValue(projectAgent.getUID());
				return new EOClientRequest("frame.UniqueElementRelationship", "frame.GetAllUniqueElementRelationships", paramProjectUID);
			}

			@Override
			public void setResponse(EOServerResponse response) {
				EOList<? extends EncodableObjectBase> serverUniqueElementsRelationships = (EOList<? extends EncodableObjectBase>) response.getResponseData();
				// The relationships are stored under the role "uniqueElementContainment", not
				// under a name matching the request.
				serverUniqueElementsRelationships.setRole("uniqueElementContainment");			
				importData.add(serverUniqueElementsRelationships);
			}
		};

		IRequester stakeholders = new IRequester() {
			@Override
			public EOClientRequest getRequest() {
				// Calls the outer getProjectUID(), which returns projectAgent.getUID().
				EOValue paramProjectUID = new EOValue(getProjectUID());
				return new EOClientRequest("frame.Stakeholder", "frame.GetAllStakeholders", paramProjectUID);
			}

			@Override
			public void setResponse(EOServerResponse response) {
				EOList<? extends EncodableObjectBase> serverStakeholders = (EOList<? extends EncodableObjectBase>) response.getResponseData();
				serverStakeholders.setRole("stakeholders");			
				importData.add(serverStakeholders);
			}
		};

		IRequester roles = new IRequester() {
			@Override
			public EOClientRequest getRequest() {
				EOValue paramProjectUID = new EOValue(getProjectUID());
				return new EOClientRequest("frame.Stakeholder", "frame.getAllStakeholderRoles", paramProjectUID);
			}

			@Override
			public void setResponse(EOServerResponse response) {
				EOList<? extends EncodableObjectBase> stakeholderRoles = (EOList<? extends EncodableObjectBase>) response.getResponseData();
				stakeholderRoles.setRole("stakeholder roles");			
				importData.add(stakeholderRoles);
			}
		};

		IRequester stakeholderRoleConnections = new IRequester() {
			@Override
			public EOClientRequest getRequest() {
				EOValue paramProjectUID = new EOValue(getProjectUID());
				return new EOClientRequest("frame.Stakeholder", "frame.getAllRoleAndStakeholder", paramProjectUID);
			}

			@Override
			public void setResponse(EOServerResponse response) {
				EOList<? extends EncodableObjectBase> serverStakeholderRoleConnections = (EOList<? extends EncodableObjectBase>) response.getResponseData();
				serverStakeholderRoleConnections.setRole("stakeholder role connections");			
				importData.add(serverStakeholderRoleConnections);
			}
		};
		
		// Added to importData before any answer arrives; the three report requesters below fill
		// it, each list carrying its data type ID as role.
		EOList<EOList<EOEncodableObject>> wholeFrameData = new EOList<EOList<EOEncodableObject>>("frame_data");
		importData.add(wholeFrameData);
		IRequester reportTemplateFolders = new FrameDataRequester(projectAgent.getUID(), FrameDataTypeIDs.DATA_TYPE_REPORT_TEMPLATE_FOLDER, wholeFrameData);
		IRequester reportTemplates = new FrameDataRequester(projectAgent.getUID(), FrameDataTypeIDs.DATA_TYPE_REPORT_TEMPLATE, wholeFrameData);
		IRequester reportOutputtemplates = new FrameDataRequester(projectAgent.getUID(), FrameDataTypeIDs.DATA_TYPE_REPORT_OUTPUT_TEMPLATE, wholeFrameData);
		
		// A one-element array lets the anonymous requester hand back its result, since captured
		// locals must stay effectively final; the slot stays null if no answer reaches it.
		final EOList[] commitInformations = new EOList[1];
		IRequester lastCommitInformationRequester = new IRequester() {
			@Override
			public EOClientRequest getRequest() {
				return new EOClientRequest("plaform.locks", "commitInformations", new EOString(projectAgent.getUID()));
			}

			@Override
			public void setResponse(EOServerResponse response) {
				commitInformations[0] = (EOList) response.getResponseData();
			}
		};
		
		// Workspace information goes into its own collection, not importData, and is passed
		// separately to the container.
		final Collection<EOWorkspaceInformation> workspaceInformations = new ArrayList<EOWorkspaceInformation>();
		IRequester workspacesOnServerRequester = new IRequester() {
			@Override
			public EOClientRequest getRequest() {
				return new EOClientRequest("plaform.locks", "getWorkspaceInformations", new EOString(projectAgent.getUID()));
			}

			@SuppressWarnings("unchecked")
			@Override
			public void setResponse(EOServerResponse response) {
				workspaceInformations.addAll((Collection<EOWorkspaceInformation>) response.getResponseData());
			}
		};
		
		// Keyed by the role of each inner list; two lists with the same role leave only the later
		// one in the map.
		final Map<String, Collection<EOPlatformLock>> workspaceUID_locks = new HashMap<String, Collection<EOPlatformLock>>();
		IRequester workspaceUID_locks_request = new IRequester() {
			@Override
			public EOClientRequest getRequest() {
				return new EOClientRequest("plaform.locks", "getWorkspaceUIDwithLocks", new EOString(projectAgent.getUID()));
			}

			@SuppressWarnings("unchecked")
			@Override
			public void setResponse(EOServerResponse response) {
				// each inner list carries its workspace UID as role
				EOList<EOList<EOPlatformLock>> allLockLists = (EOList<EOList<EOPlatformLock>>)response.getResponseData();
				for (EOList<EOPlatformLock> workspace : allLockLists) {
					String workspaceUID = workspace.getRole();
					workspaceUID_locks.put(workspaceUID, workspace);
				}
			}
		};
		
		// A HashSet, so locks that are equal to each other are kept once.
		final Collection<EOPlatformLock> lockLog = new HashSet<EOPlatformLock>();
		IRequester logLockRequester = new IRequester() {
			@Override
			public EOClientRequest getRequest() {
				return new EOClientRequest("plaform.locks", "getLogLocks", new EOString(projectAgent.getUID()));
			}

			@Override
			public void setResponse(EOServerResponse response) {
				EOList<EOPlatformLock> allLocks = (EOList<EOPlatformLock>)response.getResponseData();
				for (EOPlatformLock lock : allLocks) {
					lockLog.add(lock);
				}
			}
		};

		// The order of this list fixes both the order of requests in the batch and the mapping of
		// answers back to requesters.
		List<IRequester> requesters = new ArrayList<IRequester>();

		requesters.add(metaData);

		// Added to importData up front; module requesters append their lists to it, each labelled
		// with its data type ID.
		final EOList<EOList<EOEncodableObject>> moduleData = new EOList<EOList<EOEncodableObject>>("module data");
		importData.add(moduleData);
		
		Collection<ModuleInformation> allModuleInformation = projectAgent.getModuleController().getAllModuleInformation();
		// Adds one requester per data type of every module, so the batch size grows with the
		// modules and their data types.
		for (ModuleInformation moduleInformation : allModuleInformation) {
			final IFMCAModule moduleFacade = moduleInformation.getModuleFacade();
			Collection<String> moduleDataTypes = moduleFacade.getTrueDataTypeIDs();
			
			for (final String moduleDataTypeID : moduleDataTypes) {
				// The module's requester is obtained once while the batch is built and reused for
				// both request creation and response handling.
				final IRequesterForServerData exportDataProviderModuleDataRequester = moduleFacade.getRequesterToGetModuleDataFromServer(moduleDataTypeID);
				IRequester moduleDataRequester = new IRequester() {
					@Override
					public EOClientRequest getRequest() {
						return exportDataProviderModuleDataRequester.createRequest(); 
					}
	
					@Override
					public void setResponse(EOServerResponse response) {
						EOList<EOEncodableObject> moduleDataList = exportDataProviderModuleDataRequester.handleResponse(response);
						moduleDataList.setRole(moduleDataTypeID);
						moduleData.add(moduleDataList);
					}
				};
				requesters.add(moduleDataRequester);
			}
		}
		
		// Only with the flag set do these two registration requests join the batch; they come
		// right after the module requesters and shift the indices of everything after them.
		if(registerForNotificationsAndDontCheckForPendingAsynchronousUpdates){
			IRequester notificationListenerRegistrationRequester = new IRequester() {
				@Override
				public EOClientRequest getRequest() {
					return projectAgent.getCommitMgr().registerNotificationListenerOnClientAndGetRegistrationRequest();
				}

				@Override
				public void setResponse(EOServerResponse response) {
					if (logger.isDebugEnabled()) logger.debug("initialize() - Registered for server updates of project "+projectAgent.getProjectUID());
				}
			};	
			
			IRequester commitVersionListenerRegistrationRequester = new IRequester() {
				@Override
				public EOClientRequest getRequest() {
					return projectAgent.getCommitMgr().getCommitVersionListenerRegistrationRequest();
				}

				// The answer is received but nothing is done with it.
				@Override
				public void setResponse(EOServerResponse response) {
					// the transmitted version information is ignored here
				}
			};

			requesters.add(notificationListenerRegistrationRequester);
			requesters.add(commitVersionListenerRegistrationRequester);
		}
		
		IRequester linkDataReqeuster = new IRequester() {
			@Override
			public EOClientRequest getRequest() {
				return new EOClientRequest("frame.link", "frame.GetAllLinks", new EOValue(projectAgent.getUID()));
			}

			@Override
			public void setResponse(EOServerResponse response) {
				EOList<? extends EncodableObjectBase> linkData = (EOList<? extends EncodableObjectBase>) response.getResponseData();
				linkData.setRole("links");
				
				importData.add(linkData);
			}
		};

		// From here the order is fixed; changing it changes the order of lists in importData.
		requesters.add(userDefAttr);
		requesters.add(fileMetaInformation);
		requesters.add(objectTypeCategoriesRequest);
		requesters.add(plans);
		requesters.add(sections);
		requesters.add(uniqueElements);
		requesters.add(uniqueElementsOccurrences);
		requesters.add(uniqueElementsRelationships);
		requesters.add(stakeholders);
		requesters.add(roles);
		requesters.add(stakeholderRoleConnections);
		requesters.add(reportTemplateFolders);
		requesters.add(reportTemplates);
		requesters.add(reportOutputtemplates);
		requesters.add(lastCommitInformationRequester);
		requesters.add(workspacesOnServerRequester);
		requesters.add(workspaceUID_locks_request);
		requesters.add(logLockRequester);
		requesters.add(linkDataReqeuster);
		
		// Each requester is asked for its request exactly once, in list order.
		EOList<EOClientRequest> requests = new EOList<EOClientRequest>();
		Iterator<IRequester> i = requesters.listIterator();
		while (i.hasNext()) {
			IRequester requester = i.next();
			EOClientRequest request = requester.getRequest();
			requests.add(request);
		}

		EOClientRequest request = new EOClientRequest("setOfRequests", "", requests);

		// One round trip fetches all data; the declared exceptions from this call propagate to the
		// caller.
		EOServerResponse response = PSCClientServiceFacade.getFacade().sendRequest(serverID, request);
				
		// The batch answer is expected to be a list; any other payload throws ClassCastException
		// here.
		EOList<?> responses = (EOList<?>) response.getResponseData();
		
		// responses arrive in the order of the requesters
		for (int i2 = 0; i2 < responses.size(); i2++) {
			// Each element is cast to EOServerResponse.
			EOServerResponse serverResponse = (EOServerResponse) responses.get(i2);
			
			// With fewer answers than requesters, the trailing requesters never get a response;
			// with more, get() throws IndexOutOfBoundsException.
			IRequester requester = requesters.get(i2);
			
			requester.setResponse(serverResponse);
		}
		
		ServerDataContainer serverDataContainer;
		// The container receives the commit informations (null if none was set), the workspace
		// data, the per-workspace lock map, the lock log and importData.
		serverDataContainer = new ServerDataContainer(projectAgent, commitInformations[0], workspaceInformations, workspaceUID_locks, lockLog, importData);
		return serverDataContainer;
	}
	
	@Override
	public boolean supportsVersioning() {
		return true;
	}
	
	/**
	 * Asks for one version, given by modCount, of an item through the module server proxy, using
	 * the caller's request group.
	 */
	@Override
	public EOCockpitProjectData getVersion(String itemUID, String typeID, int modCount, String requestGroupID) {
		EOGetHistoricItemParameter param = new EOGetHistoricItemParameter();
		param.setProjectUID(projectAgent.getProjectUID());
		param.setDataUID(itemUID);
		param.setTypeID(typeID);
		param.setVersion(modCount);

		EOCockpitProjectData historicItem = null;
		// Any Exception, including a failed cast, is logged and leads to the null return below
		// rather than propagating.
		try {
			EOServerResponse response = projectAgent.getModuleServerProxy().sendRequest(
					requestGroupID,
					"frame.any.gethistoricitem",
					param);
			if (response != null) {
				historicItem = (EOCockpitProjectData) response.getResponseData();
			}
		} catch (Exception e) {
			logger.error("getVersion() - Error on retrieving a historic item from the server", e);
		}
		
		// A failed request and a null payload are treated alike: a warning is logged and null
		// returned.
		if (historicItem == null) {
			logger.warn("getVersion() - Null item retrieved.");
			return null;
		}
		
		return historicItem; 
	}
	
	/**
	 * Like getVersion but leaves the version unset and expects a list of all versions; returns
	 * null on any failure or empty answer.
	 */
	@Override
	public List<EOCockpitProjectData> getAllVersions(
													 String itemUID,
													 String typeID,
													 String requestGroupID
													 ) {
		EOGetHistoricItemParameter param = new EOGetHistoricItemParameter();
		param.setProjectUID(projectAgent.getProjectUID());
		param.setDataUID(itemUID);
		param.setTypeID(typeID);
		
		EOList<EOCockpitProjectData> historicItems = null;
		try {
			EOServerResponse response = projectAgent.getModuleServerProxy().sendRequest(
					requestGroupID,
					"frame.any.getallhistoricversions",
					param);
			if (response != null) {
				historicItems = (EOList<EOCockpitProjectData>) response.getResponseData();
			}
		} catch (Exception e) {
			logger.error("getAllVersions() - Error on retrieving the historic versions of an item from the server", e);
		}
		
		if (historicItems == null) {
			logger.warn("getAllVersions() - Null item retrieved.");
			return null;
		}
		
		return historicItems;
	}

	/**
	 * {@inheritDoc}
	 * @return null
	 * @see com.velrevia.cockpit.frame.client.project.core.serverproxy.IFrameServerProxy#getAvailabilityState()
	 */
	@Override
	public String getAvailabilityState() {
		return null;
	}
	
	/**
	 * The server answer is expected to be an EOValue holding a boolean.
	 */
	public boolean fileExistsOnServer(FileID fileID) throws ServerNotAvailableException, EXServerException, LoginCanceledException, UnknownServerException {
		EOFileID eoFileID = new EOFileID(fileID.getFileUID());
		EOFileRequestParameter param = new EOFileRequestParameter(eoFileID, projectAgent.getUID());
		EOClientRequest req = new EOClientRequest("frame.files", "frame.files.checkExistens", param);

		EOServerResponse response = PSCServices.getServiceFacade().sendRequest(serverID, req);
		EOValue responseValue = (EOValue)response.getResponseData();

		return responseValue.getBooleanValue();
	}

	/**
	 * Two steps: the server first hands out a transfer ID for the file, then the download runs
	 * with one-element ID and file lists.
	 */
	public void downloadFile(FileID fileID, File file) throws ServerNotAvailableException, EXServerException, LoginCanceledException, UnknownServerException, ExPrematureEndOfTransfer {
		EOFileID eoFileID = new EOFileID(fileID.getFileUID());
		EOFileRequestParameter param = new EOFileRequestParameter(eoFileID, projectAgent.getUID());
		
		EOClientRequest req = new EOClientRequest("frame.files", "frame.files.getDownloadID", param);
		EOServerResponse res = PSCServices.getServiceFacade().sendRequest(serverID, req);
		
		// If the answer is not an EOValue, nothing is downloaded and no error is raised.
		if (res.getResponseData() instanceof EOValue) {
			EOValue v = (EOValue) res.getResponseData();
			String transferID = v.getValue();
			
			List<String> ids = new ArrayList<String>();
			List<File> files = new ArrayList<File>();
			ids.add(transferID);
			files.add(file);
						
			PSCServices.getServiceFacade().downloadFiles(serverID, ids, files);
		}
	}
		
	/**
	 * Asks for as many transfer IDs as there are files, then uploads each file under the ID at the
	 * same position. Example: three files send "3", get three IDs back, and file 0 goes under ID
	 * 0.
	 */
	public List<String> uploadFiles(List<File> files) throws ServerNotAvailableException, EXServerException, LoginCanceledException, UnknownServerException, ExPrematureEndOfTransfer {
		EOValue numberOfFiles = new EOValue(Integer.toString(files.size()));
		
		EOClientRequest req = new EOClientRequest("frame.files", "frame.files.getUploadIDs", numberOfFiles);
		EOServerResponse res = PSCServices.getServiceFacade().sendRequest(serverID, req);
				
		@SuppressWarnings("unchecked")
		List<EOValue> eoTransferIDs = (List<EOValue>)res.getResponseData();
		List<String> transferIDs = new ArrayList<String>();
		for (EOValue transferID: eoTransferIDs) {
			transferIDs.add(transferID.getValue());
		}
		
		PSCServices.getServiceFacade().uploadFiles(serverID, transferIDs, files);
		
		// The IDs are returned so the caller can refer to the uploaded files.
		return transferIDs;
	}
	
    @Override
    public void refreshProject() throws ServerNotAvailableException, EXServerException, LoginCanceledException, UnknownServerException{
		// Must be called on the thread of the default display; Display.getCurrent() is null on
		// other threads, so the assert fails there when assertions are enabled.
		Display display = Display.getCurrent();
		assert display == Display.getDefault();
		
    	// A keep-alive round trip is made first, then queued asynchronous updates for this server
    	// are delivered at once.
    	EOClientRequest enquiryRequest = new EOClientRequest("Notification", "KeepAlive", null);
    	PSCClientServiceFacade.getFacade().sendRequest(serverID, enquiryRequest);
		PSCClientServiceFacade.getFacade().deliverAsynchronousUpdatesNow(serverID);
    }

	/**
	 * Sends check, release and allocate sets of platform locks with the workspace information in
	 * one request; returns the server's lock list, or null if the answer is not a list.
	 */
	@Override
	public EOList<EOPlatformLock> allocateLocks(Collection<EOPlatformLock> locksToCheck,
			Collection<EOPlatformLock> locksToRelease,
			Collection<EOPlatformLock> locksToAllocate
			) throws ServerNotAvailableException, EXServerException, LoginCanceledException, UnknownServerException {
		EOList<EOPlatformLock> toCheck = new EOList<EOPlatformLock>(locksToCheck);
		EOList<EOPlatformLock> toRelease = new EOList<EOPlatformLock>(locksToRelease);
		EOList<EOPlatformLock> toAllocate = new EOList<EOPlatformLock>(locksToAllocate);

		// The project UID is passed to the list constructor, which elsewhere in this class takes
		// the list's role name.
		EOList<EOEncodableObject> param = new EOList<EOEncodableObject>(projectAgent.getProjectUID());
		// The server reads the elements by position: workspace information, then the check,
		// release and allocate lists.
		param.add(projectAgent.getCockpitController().getWorkspaceInformation());
		param.add(toCheck);
		param.add(toRelease);
		param.add(toAllocate);
		EOClientRequest request = new EOClientRequest("plaform.locks", "allocatePlatformLocks", param);
		EOServerResponse response = PSCClientServiceFacade.getFacade().sendRequest(serverID, request);
		EncodableObjectBase responseData = response.getResponseData();
		if (responseData instanceof EOList<?>) {
			return (EOList<EOPlatformLock>) responseData;
		}
		return null;
	}

	/**
	 * A requester has to build its request before its response is handed back;
	 * trySetupAfterDataManagersAreCreated calls getRequest on every requester before any
	 * setResponse.
	 */
	private static interface IRequester {
		EOClientRequest getRequest();
		void setResponse(EOServerResponse response);
	}

	
	/**
	 * The constructor is private, so only this class creates instances; the static getRequest is
	 * also used alone by the commit batch.
	 */
	public static class FrameDataRequester implements IRequester {
		
		private final String projectUID;
		private final String dataTypeUID;
		/**
		 * Receives every answered list; the report requesters here share one container.
		 */
		private final Collection dataContainer;
		
		private FrameDataRequester(String projectUID, String dataTypeUID, Collection dataContainer) {
			this.projectUID = projectUID;
			this.dataTypeUID = dataTypeUID;
			this.dataContainer = dataContainer;
		}
		
		@Override
		public EOClientRequest getRequest() {
			return getRequest(projectUID, dataTypeUID);
		}

		/**
		 * The project UID and data type ID go as "parameter.1" and "parameter.2" in that order.
		 */
		public static EOClientRequest getRequest(String projectUID, String dataTypeUID) {
			EOList<EOEncodableObject> parameter = new EOList<EOEncodableObject>();
			EOString projectUIDEO = new EOString(projectUID, "parameter.1");
			EOString dataTypeIDEO = new EOString(dataTypeUID, "parameter.2");
			parameter.add(projectUIDEO);
			parameter.add(dataTypeIDEO);

			return new EOClientRequest("frame.framedata", "frame.framedata.getalldata", parameter);
		}

		@Override
		public void setResponse(EOServerResponse response) {
			EOList<?> list = (EOList<?>)response.getResponseData();
			// The role is the data type ID, so lists of several data types in the same container
			// can be told apart.
			list.setRole(dataTypeUID);

			dataContainer.add(list);
		}
	}
	/**
	 * Loads project data without registering for notifications and with the request that checks
	 * for applied asynchronous updates; may throw EXPendingAsynchronousUpdates.
	 */
	public ServerDataContainer fetchServerDataContainer(Collection<EOLock> allLocksCurrentlyAllocatedOnServer)
			throws EXServerException, UnknownServerException, LoginCanceledException, ServerNotAvailableException,
			EXOfflineDataNotAvailable, EXPendingAsynchronousUpdates {

		ServerDataContainer serverDataContainer;
		boolean registerForNotificationsAndDontCheckForPendingAsynchronousUpdates = false;
		serverDataContainer = trySetupAfterDataManagersAreCreated(allLocksCurrentlyAllocatedOnServer, registerForNotificationsAndDontCheckForPendingAsynchronousUpdates);

		return serverDataContainer;
	}
	/**
	 * Loads project data with notification registration, using the locks the lock manager reports
	 * for the server. On an EXServerException, the stale-commit-lock check runs first: its
	 * ExRetryProjectOpen propagates, otherwise the original exception is rethrown.
	 */
	@Override
	public ServerDataContainer setupAfterDataManagersAreCreated()
			throws EXServerException, UnknownServerException, LoginCanceledException, ServerNotAvailableException, 
			EXOfflineDataNotAvailable, ExRetryProjectOpen {
		ServerDataContainer serverDataContainer;
		boolean registerForNotificationsAndDontCheckForPendingAsynchronousUpdates = true;
		Collection<EOLock> allLocksCurrentlyAllocatedOnServer = projectAgent.getLockManager().getAllLocksCurrentlyAllocatedOnServer();
		try {
			serverDataContainer = trySetupAfterDataManagersAreCreated(allLocksCurrentlyAllocatedOnServer, registerForNotificationsAndDontCheckForPendingAsynchronousUpdates);
		} catch (EXServerException openException) {
			// Stays false only if the check threw something other than ExRetryProjectOpen; then
			// the finally block logs the original exception at debug level and the new exception
			// propagates in its place.
			boolean checkForStaleCommitLocksCompletedNormally = false;
			try {
				CommitProgressDetector.checkForStaleCommitLocksAndProposeSecondAttempt(serverID, projectAgent, allLocksCurrentlyAllocatedOnServer, openException);
				checkForStaleCommitLocksCompletedNormally = true;
			} catch (ExRetryProjectOpen e) {
				checkForStaleCommitLocksCompletedNormally = true;
				throw e;
			} finally {
				if (!checkForStaleCommitLocksCompletedNormally) {
					logger.debug("Check for stale commit locks did not complete normally:", openException );
				}
			}
			// Reached when the check returned normally: the original open failure is passed on
			// unchanged.
			throw openException;
		}
		
		return serverDataContainer;
	}
}
