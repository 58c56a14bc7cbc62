package com.velrevia.cockpit.frameserverproxy.client;

import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.locking.SplittedLockSet;
import com.velrevia.cockpit.frame.client.project.core.serverproxy.ExRetryProjectOpen;
import com.velrevia.cockpit.frame.shared.message.EOFrameDataModification;
import com.velrevia.cockpit.frame.shared.message.EOLock;
import com.velrevia.cockpit.frame.shared.message.genericframedata.EOFrameData;
import com.velrevia.lib.UUIDGenerator;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.lib.xml.encoding.EOGenericMessage;
import de.welreren.lib.xml.encoding.EOList;
import de.welreren.psc.client.PSCClientServiceFacade;
import de.welreren.psc.client.communication.LoginCanceledException;
import de.welreren.psc.client.communication.ServerNotAvailableException;
import de.welreren.psc.client.communication.UnknownServerException;
import de.welreren.psc.shared.message.EOClientRequest;
import de.welreren.psc.shared.message.EOServerResponse;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.HashSet;

/**
 * Helps to detect whether a commit was applied on the server. Every commit carries commit markers (one per commit lock)
 * whose UIDs are the UIDs of the commit locks. If stale commit locks are found on the server when a project is opened,
 * the commit markers are fetched from the server to decide whether the commit succeeded or failed, and a second open
 * attempt is proposed accordingly.
 */

public class CommitProgressDetector {
	
	private static final ILogger LOGGER = Logger.getLogger(CommitProgressDetector.class);

	private CommitProgressDetector(){
		// do not instantiate
	}
	
	private final static String STALE_COMMIT_LOCKS_DETECTED_COMMIT_SUCCESS = "StaleCommitLocksSuccess";
	private final static String STALE_COMMIT_LOCKS_DETECTED_COMMIT_FAILURE = "StaleCommitLocksFailure";


	/**
	 * Creates a commit lock with a unique UID for the given project. The lock holder name and the creation time
	 * contain the client's current time.
	 * 
	 * @return unique commit lock
	 */
	public final static EOLock generateUUniqueCommitLock(final String projectUID) {
		long currentTimeMillis = System.currentTimeMillis();
		// The lock's UID is later reused as the commit marker UID. The lock holder name and
		// creation time share one timestamp.
		final EOLock commitLock = new EOLock(
				UUIDGenerator.getUniqueID(),
				projectUID, // projectUID
				"commit", // lockTypeID
				ProjectMgr.getProjectMgr().getWorkspaceUID(), 
				"clientworkspace." + currentTimeMillis, //lockHolderName
				null, // lockHolderURL 
				null, // hrefUIDs
				new Timestamp(currentTimeMillis)); // lockCreationTime
		return commitLock;
	}

	/**
	 * The method creates the list of modifications that need to be part of the commit contents, to test the commit's success on the 
	 * server-side.
	 * The modifications consist of one added EOFrameData per commit-lock, with type id com.velrevia.cockpit.commitmarker and the 
	 * commit lock's UID.
	 * 
	 * @param commitLocks
	 * @return modifications for establishing the success assessment mechanism
	 */
	public final static EOList<EOFrameDataModification<EOFrameData>> createCommitSuccessMarkerModifications(String projectUID, Collection<EOLock> commitLocks) {
		// Always returns exactly one modification. With no commit locks, its added list is empty.
		EOList<EOFrameDataModification<EOFrameData>> commitDataContributions = new EOList<EOFrameDataModification<EOFrameData>>();
		
		EOList<EOFrameData> eoAdded = new EOList<EOFrameData>();
		for (EOLock commitLock : commitLocks) {
			// These asserts only run with assertions enabled. Otherwise a lock of another project
			// or type still yields a marker.
			assert commitLock.getProjectUID().equals(projectUID);
			assert commitLock.getLockTypeID().equals("commit");
			EOFrameData commitSuccessMarker = new EOFrameData();
			commitSuccessMarker.setUID(commitLock.getUID());
			commitSuccessMarker.setProjectUID(projectUID);
			commitSuccessMarker.setTypeID("com.velrevia.cockpit.commitmarker");
			commitSuccessMarker.setModCount(0);
			commitSuccessMarker.setCommitCount(0);
			eoAdded.add(commitSuccessMarker);
		}	
		
		EOList<EOFrameData> eoModified = new EOList<EOFrameData>();
		EOList<EOFrameData> eoDeleted = new EOList<EOFrameData>();
		EOFrameDataModification<EOFrameData> mod = new EOFrameDataModification<EOFrameData>("com.velrevia.cockpit.commitmarker", eoAdded, eoModified, eoDeleted);
		commitDataContributions.add(mod);
		
		return commitDataContributions;
	}
	
	
	/**
	 * The commit is regarded as successful only if a commit marker was found on the server for every one of the 
	 * given commit locks.
	 */
	public final static boolean assessCommitSuccess(final Collection<EOLock> commitLocks, final EOServerResponse commitMarkerFetchResponse){
		// Without assertions, an empty lock collection is caught by the isEmpty check below and
		// rated a failure.
		assert !commitLocks.isEmpty();
		// we remove the found comit markers from a set containing the previously sent commit locks
		HashSet<String> commitLockUIDs = new HashSet<String >(commitLocks.size()*2+10);
		for (EOLock lock: commitLocks) {
			commitLockUIDs.add(lock.getUID());
		}
		@SuppressWarnings("unchecked")
		EOList<EOFrameData> commitMarkers = (EOList<EOFrameData>) commitMarkerFetchResponse.getResponseData();
		for (EOFrameData commitMarker: commitMarkers) {
			// Markers whose UID matches no lock are ignored. Duplicate markers do no harm.
			commitLockUIDs.remove(commitMarker.getUID());
		}
			
		// Locks {a, b} with markers {a} leave b in the set, so the commit counts as failed.
		if (!commitLocks.isEmpty() && commitLockUIDs.isEmpty()) {
			// the original commit must have been successful:
			return true;
		} else {
			// the original commit failed:
			return false;
		}
	}

	
	/** 
	 * Checks, after a failed open request caused by locks, whether stale commit locks exist on the server. If so, the 
	 * commit markers are fetched to assess the commit's success, and an ExRetryProjectOpen is thrown that proposes a 
	 * second open attempt. Otherwise the method returns normally.
	 * 
	 * @param projectAgent 
	 * @param allLocksCurrentlyAllocatedOnServer
	 * @throws EXServerException
	 * @throws ExRetryProjectOpen
	 */
	public final static void checkForStaleCommitLocksAndProposeSecondAttempt(String serverID, IFrameProjectAgent projectAgent,
			Collection<EOLock> allLocksCurrentlyAllocatedOnServer, EXServerException openException) throws ServerNotAvailableException, LoginCanceledException, UnknownServerException, EXServerException, ExRetryProjectOpen {
		String analysisResult = null;
		// Only lock-related open failures are analysed. For any other group the method returns
		// normally and the caller keeps the original exception.
		if ("frame.locks".equals(openException.getGroup())) {
			try {
				SplittedLockSet allLocksCurrentlyAllocatedOnServerSplitted = new SplittedLockSet(allLocksCurrentlyAllocatedOnServer);

				// With no commit locks among the server locks there is nothing to assess, and the
				// method returns normally.
				if (!allLocksCurrentlyAllocatedOnServerSplitted.getCommitLocks().isEmpty()) {
					// step 1: fetch the commit markers from the server
					EOClientRequest commitMarkerFetchRequest = FrameServerProxy.FrameDataRequester.getRequest(projectAgent.getProjectUID(), "com.velrevia.cockpit.commitmarker");
					
					EOServerResponse commitMarkerFetchResponse = PSCClientServiceFacade.getFacade().sendRequest(serverID, commitMarkerFetchRequest);
					if (assessCommitSuccess(allLocksCurrentlyAllocatedOnServerSplitted.getCommitLocks(), commitMarkerFetchResponse)) {
						// commit was successful
						analysisResult = STALE_COMMIT_LOCKS_DETECTED_COMMIT_SUCCESS;  
					} else {
						
						// if commit failed: release locks
						if (commitMarkerFetchResponse != null) {
							// step 2: request the project, passing the locks other than the commit locks
							EOGenericMessage metadataReqContent = new EOGenericMessage();
							// The GetProject response is discarded. The request is sent only for
							// its effect on the server locks, carrying the non-commit locks.
							metadataReqContent.addAttribute("uid", projectAgent.getProjectUID());
	
							metadataReqContent.addChild(new EOList<EOLock>(allLocksCurrentlyAllocatedOnServerSplitted.getOtherLocks()));
	
							EOClientRequest request = new EOClientRequest("frame.project", "frame.GetProject", metadataReqContent);

							PSCClientServiceFacade.getFacade().sendRequest(serverID, request);
							analysisResult = STALE_COMMIT_LOCKS_DETECTED_COMMIT_FAILURE;  
						} else {
							assert false;
							LOGGER.error("cannot happen - at least i can not imagine");
						}
					}
				} 
			} catch(EXServerException e1){
				// An exception matching the open failure's group and ID is rethrown as is. Any
				// other server exception is wrapped with a localized message and keeps its cause.
				if(e1.getGroup().equals(openException.getGroup()) && e1.getId().equals(openException.getId())){
					// the same exception as on the initial open request is rethrown unchanged
					throw e1;
				} else {
					throw new EXServerException("UnknownException", "Exception", Messages.getString("CommitProgressDetector.ProblemDuringCommitProgressDetection") + e1.getLocalizedMessage(), e1); 
				}
			} 
		}
		// The retry exceptions are thrown outside the try block, so they never pass through the
		// wrapping catch above.
		if(STALE_COMMIT_LOCKS_DETECTED_COMMIT_FAILURE.equals(analysisResult)){
			// release all commit locks locally
			Collection<EOLock> commitLocks = new SplittedLockSet(projectAgent.getLockManager().getAllLocksCurrentlyAllocatedOnServer()).getCommitLocks();
			projectAgent.getLockManager().releaseCommitLocks(commitLocks);
			// propose a second open; the stale commit locks have already been removed
			LOGGER.warn("Stale commit locks detected and cleaned up. Initiating second attempt.", openException);
			throw new ExRetryProjectOpen(analysisResult, openException, ExRetryProjectOpen.CleanupActionBeforeNextOpenAttempt.CleanupAlreadyDone);
		} else if(STALE_COMMIT_LOCKS_DETECTED_COMMIT_SUCCESS.equals(analysisResult)){
			LOGGER.warn("Stale commit locks detected after successful commit. Initiating second open attempt with advice to delete local modifications.", openException);
			// The commit already reached the server, so the retry asks to discard local
			// modifications rather than recommit them.
			throw new ExRetryProjectOpen(analysisResult, openException, ExRetryProjectOpen.CleanupActionBeforeNextOpenAttempt.DiscardLocalModifications);
		}
	}
}
