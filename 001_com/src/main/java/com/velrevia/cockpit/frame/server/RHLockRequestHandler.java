package com.velrevia.cockpit.frame.server;

import com.velrevia.cockpit.frame.server.database.DBLockTableMgr;
import com.velrevia.cockpit.frame.shared.message.EOCurrentCommitVersions;
import com.velrevia.cockpit.frame.shared.message.EOForeignLocksRequest;
import com.velrevia.cockpit.frame.shared.message.EOLock;
import com.velrevia.cockpit.frame.shared.message.EOLockRequest;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.lib.database.EXDatabaseException;
import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.primitiveTypes.EOString;
import de.welreren.psc.server.RHAbstractRequestHandler;
import de.welreren.psc.server.RequestBroker;
import de.welreren.psc.server.ServerNotificationBus;
import de.welreren.psc.server.context.IApplicationContextElement;
import de.welreren.psc.server.context.IRequestContext;
import de.welreren.psc.server.context.UserContext;
import de.welreren.psc.shared.message.EONotification;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Handles all requests related to lock handling.
 */
public class RHLockRequestHandler extends RHAbstractRequestHandler {
	
	private static final ILogger logger = Logger.getLogger(RHLockRequestHandler.class);
	/**
	 * Key under which one listener manager per user session is stored in the application context
	 * data. Subscribe creates it, and update, check and unsubscribe read it.
	 */
	private static final String LOCK_REQUEST_APPLICATION_CONTEXT_ELEMENT_KEY = "commitVersionLockDataListener";

	private DBLockTableMgr dbLockTableManager;

 	/**
 	 * Every request is registered under category "frame.lock". Release, commit-version update and
 	 * (un)subscribe reply with null.
 	 */
 	private List<SingleTransactionConcreteRequestHandlerImpl> getSupportedConcreteRequests() {
		return Arrays.asList(
			new SingleTransactionConcreteRequestHandlerImpl("frame.lock", "frame.atomiccheckandsetlocks") {  
				public EncodableObjectBase handleRequest(EncodableObjectBase requestParameter, IRequestContext context) throws EXServerException {
					return atomicCheckAndSet(requestParameter, context);
				} //end of method
			}, 
			new SingleTransactionConcreteRequestHandlerImpl("frame.lock", "frame.releaselock") {  
				public EncodableObjectBase handleRequest(EncodableObjectBase requestParameter, IRequestContext context) throws EXServerException {
					releaseLocks(requestParameter, context);
					return null;
				} //end of method
			},
			new SingleTransactionConcreteRequestHandlerImpl("frame.lock", "frame.getalllocks") {  
				public EncodableObjectBase handleRequest(EncodableObjectBase requestParameter, IRequestContext context) throws EXServerException {
					return getAllLocks(context);
				} //end of method
			}, 
			new SingleTransactionConcreteRequestHandlerImpl("frame.lock", "frame.getallforeignlocks") {  
				public EncodableObjectBase handleRequest(EncodableObjectBase requestParameter, IRequestContext context) throws EXServerException {
					return getAllForeignLocks(requestParameter, context);
				} //end of method
			},
			new SingleTransactionConcreteRequestHandlerImpl("frame.lock", "frame.getalllocksofproject") {  
				public EncodableObjectBase handleRequest(EncodableObjectBase requestParameter, IRequestContext context) throws EXServerException {
					return getAllLocksOfProject(requestParameter, context);
				} //end of method
			},
			new SingleTransactionConcreteRequestHandlerImpl("frame.lock", "frame.updateClientCommitVersions") {  
				public EncodableObjectBase handleRequest(EncodableObjectBase requestParameter, IRequestContext context) throws EXServerException {
					// A parameter of another type fails here with a ClassCastException.
					updateClientCommitVersion((EOCurrentCommitVersions) requestParameter, context);
					return null;
				} //end of method
			},
			new SingleTransactionConcreteRequestHandlerImpl("frame.lock", "frame.subscribeCVL") {  
				public EncodableObjectBase handleRequest(EncodableObjectBase requestParameter, IRequestContext context) throws EXServerException {
					subscribeCommitVersionListener(requestParameter, context);
					return null;
				} //end of method
			},
			new SingleTransactionConcreteRequestHandlerImpl("frame.lock", "frame.unsubscribeCVL") {  
				public EncodableObjectBase handleRequest(EncodableObjectBase requestParameter, IRequestContext context) throws EXServerException {
					unsubscribeCommitVersionListener(requestParameter, context);
					return null;
				} //end of method
			}
		);
	} //end of method getSupportedConcreteRequests
	

	
	/**
	 * Registers the supported requests at the request broker.
	 * @param requestBroker The request broker.
	 * @param newDBLockTableManager The database access object for the lock table
	 * @throws EXServerException
	 */
	public void construct(RequestBroker requestBroker, DBLockTableMgr newDBLockTableManager) throws EXServerException {
		assert (requestBroker != null) : "requestBroker can't be null";
		assert newDBLockTableManager != null : "dbLockTableManager can't be null";
			
		// Must be assigned before registration, because registered handlers use the manager as
		// soon as requests arrive.
		dbLockTableManager = newDBLockTableManager;
		
		registerAtRequestBroker(requestBroker, getSupportedConcreteRequests());
	} //end of method construct
	
	/**
	 * Checks if all locks of checkList are not locked already if yes returns them in the 1st element of the returned
	 * EOList.<br>
	 * If all is ok puts all locks of toSetList into the lock table.
	 * @param requestParameter EOLockRequest
	 * @param context  IRequestContext
	 * @return EOList<EOList<EOLock>> List contains all conflicting locks in 
	 * its first element and all locks that were set in its second element. 
	 * @throws EXServerException 
	 */
	public synchronized EOList<EOList<EOLock>> atomicCheckAndSet(EncodableObjectBase requestParameter, IRequestContext context) throws EXServerException {
		assert (requestParameter != null) : "requestParameter can't be null";
		assert (context != null) : "context can't be null";
  
		EOLockRequest lockRequest = (EOLockRequest) requestParameter;
		
		EOList<EOLock> toCheckList = lockRequest.getLocksToBeChecked();
		EOList<EOLock> toAddList = lockRequest.getLocksToBeSet();
		EOList<EOLock> clientsOwnLocks = lockRequest.getClientLocksNeededByServer();
		EOCurrentCommitVersions currentCommitVersions = lockRequest.getCurrentCommitVersions();
		// Commit versions the client already holds are discarded from its listeners first, so
		// their locks no longer count as pending in the check below.
		updateClientCommitVersion(currentCommitVersions, context);

		//project the require locks belongs to. It is assumed that all locks are belong to the same project
		String projectUID = lockRequest.getProjectUID();
		
		//check locks of pending commit versions
		EOList<EOLock> conflictingLocks = getConflictingLocksByNotImportedAsyncUpd(projectUID, context, toCheckList, clientsOwnLocks);
		
		// The database is only queried when pending commit versions caused no conflict. The result
		// therefore reports either pending conflicts or database conflicts, never both.
		if(conflictingLocks.isEmpty()){
			for(int c = 0; c < toCheckList.size(); c++){
				EOLock lock = toCheckList.get(c);
				EOList<EOLock> databaseLocks;
				try {
					databaseLocks = dbLockTableManager.getLocks(lock.getLockTypeID(), lock.getLockedItemUID(), lock.getLockedItemType(), lock.getProjectUID(), context);
				} catch (EXDatabaseException e) {
					throw new EXServerException("frame.database", "sql_error", e.getLocalizedMessage(), e);
				}
				// Only locks whose UID is not among the client's own locks count as conflicts. A
				// lock the client already holds does not block it.
				if (isLockedBySomeoneElse(databaseLocks, clientsOwnLocks)) {	// don't check for already own locks
					conflictingLocks.addAll(getAlienLocks(databaseLocks, clientsOwnLocks));
				}
			}
		}
		// All or nothing: on any conflict no lock from toAddList is set. The result always has two
		// elements, here [conflicts, empty].
		if (conflictingLocks.size() > 0) {	// the lock check was not successful, hence we have to return the locks that could not be set as indicated
			EOList<EOList<EOLock>> result = new EOList<EOList<EOLock>>();
			result.add(conflictingLocks);
			result.add(new EOList<EOLock>());
			return result;
		}
		// no conflicting locks exist, hence we can set them
		EOList<EOLock> locksAddedList =  new EOList<EOLock>();
		String clientName = context.getUserContext().getClientName();
		String userName = context.getUserContext().getUserName();
		// Client and user name come from the session and overwrite whatever the request carried.
		// On a database failure the loop stops, and locks added before it are not removed here.
		for(int c = 0; c < toAddList.size(); c++){
			EOLock lock = toAddList.get(c);
			lock.setClientName(clientName);
			lock.setUserName(userName);
			try {
				dbLockTableManager.addLock(lock, context);
			} catch (EXDatabaseException e) {
				throw new EXServerException("frame.database", "sql_error", e.getLocalizedMessage(), e);
			}
			locksAddedList.add(lock);
		}
		// the locking was successful, hence we return the locks actually set as indicated
		EOList<EOList<EOLock>> result = new EOList<EOList<EOLock>>();
		// Same two-element shape as the conflict case: [empty, locks set].
		result.add(new EOList<EOLock>());
		result.add(locksAddedList);
		return result;	
	}

	/**
	 * Releases a list with locks. Each lock will be released singly.
	 * @param requestParameter EOList<EOLock> that should be released
	 * @param context IrequestContext
	 * @throws EXServerException
	 */
	private synchronized void releaseLocks(EncodableObjectBase requestParameter, IRequestContext context) throws EXServerException {
		assert (requestParameter != null) : "requestParameter can't be null";
		assert (context != null) : "context can't be null"; 

		EOList<EOLock> locks = (EOList<EOLock>) requestParameter;
		
		for (EOLock lock : locks) {
			try {
				dbLockTableManager.removeLock(lock, context);
			} catch (EXDatabaseException e) {
				throw new EXServerException("frame.database", "sql_error", e.getLocalizedMessage(), e);
			}
		}
	}

	/**
	 * @param context 
	 * @return - empty EOList, if no locks were found
	 *  	   - otherwise EOList containing all locks currently set on all projects
	 * @throws EXServerException 
	 */
	private EOList<EOLock> getAllLocks(IRequestContext context) throws EXServerException {
		EOList<EOLock> allLocks;

		try {
			// The result is a fresh list filled from the manager's result.
			allLocks = new EOList<EOLock>();
			allLocks.addAll(dbLockTableManager.getAllLocks(context));
		} catch (EXDatabaseException e) {
			throw new EXServerException("frame.database", "sql_error", e.getLocalizedMessage(), e);
		}
		
		return allLocks;		
	}
	
	/**
	 * Returns all locks of the requested project that are not among the client's own locks.
	 * If current commit versions are given, locks of pending commit versions are included as well.
	 * @param requestParameter EOForeignLocksRequest
	 * @param context IRequestContext
	 * @return EOList containing all foreign locks, empty if there are none
	 * @throws EXServerException 
	 */
	private EOList<EOLock> getAllForeignLocks(EncodableObjectBase requestParameter, IRequestContext context) throws EXServerException {
		assert requestParameter != null : "requestParameter can't be null";
		
		EOForeignLocksRequest foreignLockRequest = (EOForeignLocksRequest) requestParameter;
		String projectUID = foreignLockRequest.getProjectUID();
		EOList<EOLock> clientsOwnLocks = foreignLockRequest.getClientLocksNeededByServer();

		EOList<EOLock> foreignLocks = new EOList<EOLock>();
		EOCurrentCommitVersions currentCommitVersions = foreignLockRequest.getCurrentCommitVersions();
		// Locks of pending commit versions are only considered when the client sent its current
		// commit versions. Database locks are always considered.
		if (currentCommitVersions != null) {
			updateClientCommitVersion(currentCommitVersions, context);
			//check if foreign locks by pending CV exists
			EOList<EOLock> foreignLocksByNotYetImportedAsyncUpdate = getAllForeignLocksByNotImportedAsyncUpdates(projectUID, context, clientsOwnLocks);
			foreignLocks.addAll(foreignLocksByNotYetImportedAsyncUpdate);
		}
		//in any case also check the current lock table (just to make sure ...)
		EOList<EOLock> allLocks;
		try {
			allLocks = dbLockTableManager.getAllLocksOfProject(projectUID, context);
			if (isLockedBySomeoneElse(allLocks, clientsOwnLocks)) {
				foreignLocks.addAll(getAlienLocks(allLocks, clientsOwnLocks));	// get all alien locks as foreign locks result list
			}
		} catch (EXDatabaseException e) {
			throw new EXServerException("frame.database", "sql_error", e.getLocalizedMessage(), e);
		}
		return foreignLocks;		
	}

	/**
	 * 
	 * @param requestParameter EOString project id 
	 * @param context IRequestContext 
	 * @return - empty EOList, if no locks were found
	 * 		   - otherwise EOList containing locks set on success for the current project
	 * @throws EXServerException 
	 */
	private EOList<EOLock> getAllLocksOfProject(EncodableObjectBase requestParameter, IRequestContext context) throws EXServerException {
		assert (requestParameter != null) : "requestParameter can't be null";

		String projectUID = ((EOString) requestParameter).getString();

		return getAllLocksOfProject(projectUID, context);
	} // end of method

	/**
	 * @param projectUID UID of the project whose locks should be returned
	 */
	protected EOList<EOLock> getAllLocksOfProject(String projectUID, IRequestContext context) throws EXServerException {
		try {
			return dbLockTableManager.getAllLocksOfProject(projectUID, context);
		} catch (EXDatabaseException e) {
			throw new EXServerException("frame.database", "sql_error", e.getLocalizedMessage(), e);
		}
	}
	
	/**
	 * Both exception kinds map to the same "frame.database"/"sql_error" server error.
	 */
	public Collection<String> getUIDsOfAllLocks(String projectUID, IRequestContext rc) throws EXServerException {
		try {
			return dbLockTableManager.getUIDsOfAllLocks(projectUID, rc);
		} catch (EXDatabaseException e) {
			throw new EXServerException("frame.database", "sql_error", e.getLocalizedMessage());
		} catch (SQLException e) {
			throw new EXServerException("frame.database", "sql_error", e.getLocalizedMessage());
		}
	}

	/**
	 * Delete all locks of the specified project
	 */
	protected void deleteProject(String projectUID, IRequestContext context) throws EXServerException {
		assert (context != null) : "context can't be null";
		assert (projectUID != null) : "projectUID can't be null";

		try {
			dbLockTableManager.deleteAllOfProject(projectUID, context);
		} catch (EXDatabaseException e) {
			throw new EXServerException("frame.database", "sql_error", e.getLocalizedMessage(), e);
		}
	}

	/**
	 * Helper method to determine if one of the lock in <code>allLocks</code> is 
	 * not an lock of the given List of exclusive clients own locks.
	 * @param allLocks
	 * 		Set of all locks to test
	 * @param ownLocks
	 * 		Set of all own Locks
	 * @return
	 * 		true if one lock of <code>allLocks</code> is not one out of <code>ownLocks</code>
	 * 		false otherwise
	 */
	private boolean isLockedBySomeoneElse(EOList<EOLock> allLocks, EOList<EOLock> ownLocks) {
		for (int i = 0; i < allLocks.size(); i++) {
			EOLock databaseLock = allLocks.get(i);
			String databaseLockID = databaseLock.getUID();
			boolean databaseLockIsOwnLock = false;
			for (int j = 0; j < ownLocks.size(); j++) {
				EOLock ownLock = ownLocks.get(j);
				if (databaseLockID.equals(ownLock.getUID())) {
					databaseLockIsOwnLock = true;
					break;
				}
			}
			if (!databaseLockIsOwnLock) {
				return true; //we found a foreign lock
			}
		}
		return false; //every lock is an own lock
	}

	/**
	 * Keeps the order of allLocks and uses the same UID rule as isLockedBySomeoneElse. Cost is
	 * allLocks size times ownLocks size.
	 */
	private List<EOLock> getAlienLocks(EOList<EOLock> allLocks, EOList<EOLock> ownLocks) {
		ArrayList<EOLock> alienLocks = new ArrayList<EOLock>();
		for (int i = 0; i < allLocks.size(); i++) {
			EOLock databaseLock = allLocks.get(i);
			String databaseLockID = databaseLock.getUID();
			boolean databaseLockIsOwnLock = false;
			for (int j = 0; j < ownLocks.size(); j++) {
				EOLock ownLock = ownLocks.get(j);
				if (databaseLockID.equals(ownLock.getUID())) {
					databaseLockIsOwnLock = true;
					break;
				}
			}
			if (!databaseLockIsOwnLock) {
				alienLocks.add(databaseLock);
			}
		}
		return alienLocks;
	}

	/**
	 * Does nothing until the session has subscribed a listener, and projects without a listener
	 * are skipped. The commit UIDs per project tell each listener which stored commit versions it
	 * can drop.
	 */
	private void updateClientCommitVersion(EOCurrentCommitVersions eoCommitVersions, IRequestContext context) {
		assert (context != null) : "context can't be null";
		UserContext userContext = context.getUserContext();
		Map<String, IApplicationContextElement> applicationContextData = userContext.getApplicationContextData();
		if (applicationContextData.containsKey(LOCK_REQUEST_APPLICATION_CONTEXT_ELEMENT_KEY)) {
			CommitVersionLockDataListenerManager listenerManager =
					(CommitVersionLockDataListenerManager) applicationContextData.get(LOCK_REQUEST_APPLICATION_CONTEXT_ELEMENT_KEY);
			Map<String, List<String>> projectUID2CommitUIDs = eoCommitVersions.getProjectUID2CommitUIDs();
			Iterator<Map.Entry<String, List<String>>> iter = projectUID2CommitUIDs.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, List<String>> entry = iter.next();
				String projectUID = entry.getKey();
				if (listenerManager.containsListener(projectUID)) {
					listenerManager.getListener(projectUID).discardStoredCommitVersions(entry.getValue());
				}
			}
		}
	}
	
	/**
	 * The manager is created lazily on the first subscription of a session. Only one listener per
	 * project is kept: a second subscribe logs a warning and leaves the existing listener and its
	 * bus subscription unchanged.
	 */
	private void subscribeCommitVersionListener(EncodableObjectBase requestParameter, IRequestContext context) {
		EONotification eoNotification = (EONotification) requestParameter;
		String notificationType = eoNotification.getType();
		EOString eoString = (EOString) eoNotification.getParameter();
		String projectUID = eoString.getString();
		UserContext userContext = context.getUserContext();
		ServerNotificationBus notificationBus = context.getNotificationBus();
		
		Map<String, IApplicationContextElement> applicationContextData = userContext.getApplicationContextData();
		CommitVersionLockDataListenerManager listenerManager; 
		if (! applicationContextData.containsKey(LOCK_REQUEST_APPLICATION_CONTEXT_ELEMENT_KEY)) {
			listenerManager = new CommitVersionLockDataListenerManager();
			applicationContextData.put(LOCK_REQUEST_APPLICATION_CONTEXT_ELEMENT_KEY, listenerManager);
		} else {
			listenerManager = (CommitVersionLockDataListenerManager) 
					applicationContextData.get(LOCK_REQUEST_APPLICATION_CONTEXT_ELEMENT_KEY);
		}
		if (! listenerManager.containsListener(projectUID)) {
			CommitVersionLockDataListener listener = new CommitVersionLockDataListener(userContext, notificationBus);
			listenerManager.addListener(projectUID, listener);
			// The listener only receives notifications of the type named in the request.
			// Unsubscribe must pass the same type to undo this.
			notificationBus.subscribeListener(listener, notificationType, null);
		} else {
			logger.warn("Tried to subscribe listener for project a listener is already registered for.");
		}
	}
	
	/**
	 * Without a manager in the session nothing happens and nothing is logged. A missing project
	 * listener only logs a warning.
	 */
	private void unsubscribeCommitVersionListener(EncodableObjectBase requestParameter, IRequestContext context) {
		EONotification eoNotification = (EONotification) requestParameter;
		String notificationType = eoNotification.getType();
		EOString eoString = (EOString) eoNotification.getParameter();
		String projectUID = eoString.getString();
		Map<String, IApplicationContextElement> applicationContextData = context.getUserContext().getApplicationContextData();
		if (applicationContextData.containsKey(LOCK_REQUEST_APPLICATION_CONTEXT_ELEMENT_KEY)) {
			CommitVersionLockDataListenerManager listenerManager = (CommitVersionLockDataListenerManager)
					applicationContextData.get(LOCK_REQUEST_APPLICATION_CONTEXT_ELEMENT_KEY);
			// Removed from the manager before unsubscribing from the bus, so a later subscribe for
			// this project can register a new listener.
			CommitVersionLockDataListener listener = listenerManager.removeListener(projectUID);
			if (listener == null) {
				logger.warn("No listener to unsubcribe for specified project UID found.");
			} else {
				context.getNotificationBus().unsubscribeListener(listener, notificationType, null);
			}
		}
	}
	
	/** @param projectUID
	       @param toCheckList locks which will checked for conflict with the locks changed by notification in 
	       pending synchronization commitversions 
	     @param reqContext  
	     @param clientsOwnLocks
	     @return two locks are the same if the following holds true:
	     l1.getLockedItemUID() equals l2.getLockedItemUID() &&
	            l1.getLockTypeID() equals l2.getLockTypeID() &&
	            l1.getLockedItemType() equals l2.getLockedItemType()
	            lock are compared to foreign locks, hence ownlocks are not considered
	      - empty EOList: no pending CV changes the locks;
	      - EOList filled with conflicting locks, if conflict(s) are detected
	    */
	
	private EOList<EOLock> getConflictingLocksByNotImportedAsyncUpd(String projectUID,
			IRequestContext reqContext,  EOList<EOLock> toCheckList, EOList<EOLock> clientsOwnLocks) {
		EOList<EOLock> conflictingLocks = new EOList<EOLock>("conflicting locks");
		// check status server notifications
		Map<String, IApplicationContextElement> applicationContextData = 
			reqContext.getUserContext().getApplicationContextData();
		if (applicationContextData.containsKey(LOCK_REQUEST_APPLICATION_CONTEXT_ELEMENT_KEY)) {
			CommitVersionLockDataListenerManager listenerManager =
					(CommitVersionLockDataListenerManager) 
					applicationContextData.get(LOCK_REQUEST_APPLICATION_CONTEXT_ELEMENT_KEY);
			if (listenerManager.containsListener(projectUID)) {
				// Locks carried by commit versions this client has not yet imported; empty once
				// all are discarded.
				EOList<EOLock> locksFromNotImportedAsycUpd = listenerManager.getListener(projectUID).getCurrentStoredLocks();
				if (! locksFromNotImportedAsycUpd.isEmpty()) {
					EOList<EOLock> matchinglocksFromNotImportedAsycUpd = 
						identifyConflictingLocksFromLocksByNotImportedAsyncUpd(toCheckList, locksFromNotImportedAsycUpd);
					if (isLockedBySomeoneElse(matchinglocksFromNotImportedAsycUpd, clientsOwnLocks)) {
						conflictingLocks.addAll(getAlienLocks(matchinglocksFromNotImportedAsycUpd, clientsOwnLocks));
					}
				}
			}
		}	
		return conflictingLocks;
	}
	
	/** @param projectUID
       @param reqContext
       @param clientsOwnLocks
      @return
      - empty EOList if there are no foreign locks of pending CVs for the specified project id
      - otherwise the EOList is filled with all locks of pending
      CV-Operations of the server that are not in clientsOwnLocks
     */
	private EOList<EOLock> getAllForeignLocksByNotImportedAsyncUpdates(String projectUID,
			IRequestContext reqContext, EOList<EOLock> clientsOwnLocks) {
		EOList<EOLock> foreignLocks = new EOList<EOLock>("foreign locks");
		Map<String, IApplicationContextElement> applicationContextData = 
			reqContext.getUserContext().getApplicationContextData();
		if (applicationContextData.containsKey(LOCK_REQUEST_APPLICATION_CONTEXT_ELEMENT_KEY)) {
			CommitVersionLockDataListenerManager listenerManager =
					(CommitVersionLockDataListenerManager) 
					applicationContextData.get(LOCK_REQUEST_APPLICATION_CONTEXT_ELEMENT_KEY);
			if (listenerManager.containsListener(projectUID)) {
				EOList<EOLock> locksFromNotImportedAsycUpd = listenerManager.getListener(projectUID).getCurrentStoredLocks();
				if (! locksFromNotImportedAsycUpd.isEmpty()) {
					if (isLockedBySomeoneElse(locksFromNotImportedAsycUpd, clientsOwnLocks)) {
						foreignLocks.addAll(getAlienLocks(locksFromNotImportedAsycUpd, clientsOwnLocks));
					}
				}
			}
		}
		return foreignLocks;
	}

	/**
	 * A pending lock is added once per matching lock to check. Example: two to-check locks with
	 * equal type, item type and item UID add the same pending lock twice.
	 */
	private EOList<EOLock> identifyConflictingLocksFromLocksByNotImportedAsyncUpd(EOList<EOLock> toCheckList, EOList<EOLock> locksFromNotImportedAsycUpd) {
		EOList<EOLock> matchinglocksFromNotImportedAsycUpd = new EOList<EOLock>();
		for (int i=0; i<toCheckList.size(); i++) {
			EOLock lockToCheck = toCheckList.get(i);
			for (int j=0; j<locksFromNotImportedAsycUpd.size(); j++) {
				EOLock lockToCompareTo = locksFromNotImportedAsycUpd.get(j);
				if (lockToCheck.getLockTypeID().equals(lockToCompareTo.getLockTypeID()) &&
					lockToCheck.getLockedItemType().equals(lockToCompareTo.getLockedItemType()) &&
					lockToCheck.getLockedItemUID().equals(lockToCompareTo.getLockedItemUID())){
					matchinglocksFromNotImportedAsycUpd.add(lockToCompareTo);
				}
				
			}
		}
		return matchinglocksFromNotImportedAsycUpd;
	}

	
	/**
	 * Returns false when the session has no manager or no listener for the project.
	 */
	public boolean checkForPendingCommitVersions(IRequestContext reqContext, 
		String projectUID) {
		boolean pendingCommitVersions = false;
		Map<String, IApplicationContextElement> applicationContextData = 
			reqContext.getUserContext().getApplicationContextData();
		if (applicationContextData.containsKey(LOCK_REQUEST_APPLICATION_CONTEXT_ELEMENT_KEY)) {
			CommitVersionLockDataListenerManager listenerManager =
					(CommitVersionLockDataListenerManager) 
					applicationContextData.get(LOCK_REQUEST_APPLICATION_CONTEXT_ELEMENT_KEY);
			if (listenerManager.containsListener(projectUID)) {
				pendingCommitVersions = listenerManager.getListener(projectUID).checkForPendingCommitVersions();
			}
		}
		return pendingCommitVersions;
	}

	/**
	 * Adds the locks exactly as given: no conflict check, client and user names are kept, and the
	 * method is not synchronized. Stops at the first database failure.
	 */
	public void restoreLocks(EOList<EOLock> locks, IRequestContext context) throws EXServerException {
		for (EOLock lock : locks) {
			try {
				dbLockTableManager.addLock(lock, context);
			} catch (EXDatabaseException e) {
				throw new EXServerException("frame.database", "sql_error", e.getLocalizedMessage(), e);
			}
		}
	}

	/**
	 * Keeps the listeners used to obtain locks of pending commit versions, one per project.
	 * The listeners are bound to a single user session and are released when the session is lost.
	 */
	
	private static class CommitVersionLockDataListenerManager implements IApplicationContextElement {
		HashMap<String/*projectUID*/, CommitVersionLockDataListener> projectUID2Listener = 
			new HashMap<String, CommitVersionLockDataListener>();
		
		public CommitVersionLockDataListenerManager() {
			super();
		}

		/**
		 * Each listener is told of the lost session and then removed through the iterator, which
		 * avoids a ConcurrentModificationException. Afterwards the map is empty.
		 */
		public void sessionLost() {
			Iterator<CommitVersionLockDataListener> it = projectUID2Listener.values().iterator();
			CommitVersionLockDataListener listener;
			while (it.hasNext()) {
				listener = it.next();
				listener.sessionLost();
				it.remove();
			}
		}

		public boolean containsListener(String projectUID) {
			return projectUID2Listener.containsKey(projectUID);
		}

		public CommitVersionLockDataListener getListener(String projectUID) {
			return projectUID2Listener.get(projectUID);
		}

		public void addListener(String projectUID, CommitVersionLockDataListener listener) {
			projectUID2Listener.put(projectUID, listener);
		}

		/**
		 * Returns null when no listener is registered for the project.
		 */
		public CommitVersionLockDataListener removeListener(String projectUID) {
			return projectUID2Listener.remove(projectUID);
		}

	} // end of inner class

} //end of class
