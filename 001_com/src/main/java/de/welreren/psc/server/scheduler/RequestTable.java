package de.welreren.psc.server.scheduler;

import com.velrevia.lib.java.tuples.Tuple;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.psc.server.context.UserContext;
import de.welreren.psc.shared.message.ClientSegmentHeader;
import de.welreren.psc.shared.message.RequestID;
import de.welreren.psc.shared.message.RequestStatus;

import java.io.IOException;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Set;

/**
 * Holds the request numbers of one protocol session as consecutive entries in ascending order,
 * oldest first. Public methods that change the list are synchronized on the table.
 */
public class RequestTable {
	
	/**
	 * Limits how far beyond the highest known number one enlargement may reach. The table size is
	 * also asserted against it after pruning.
	 */
	private static final int MAX_TABLE_ENTRIES = 50;
	
	/**
	 * Virgin means the number is known but has no task yet. Active means it has a RequestTask.
	 * Historic means it is finished and may be pruned from the front.
	 */
	static enum TableEntryVitality {Virgin, Active, Historic};
	
	private static class RequestTableEntry {
		
		final long requestNumber;
		TableEntryVitality vitality;
		RequestTask requestTask; // can only be non-null if vitality==Active
		
		public RequestTableEntry(long requestNumber) {
			this.requestNumber = requestNumber;
			this.vitality = TableEntryVitality.Virgin;
		}
	}
	
	private static final ILogger LOGGER = Logger.getLogger(RequestTable.class); 

	private final String protocolSessionID;
	private final UserContext userContext;
	private final LinkedList<RequestTableEntry> requestTableEntries;
	
	public RequestTable(String protocolSessionID, UserContext userContext) {
		this.protocolSessionID = protocolSessionID;
		this.userContext = userContext;
		this.requestTableEntries = new LinkedList<RequestTableEntry>();
		// The list is never empty, so getFirst() and getLast() are always valid, and the first
		// enlargement appends numbers starting at 1.
		requestTableEntries.add(new RequestTableEntry(0)); // well, this is actually a Nil element and not a table entry
	}
	
	/**
	 * Removes old table entries that are not relevant any more.
	 * Active, Virgin and more recent technically Historic entries have to stay. The same is true for the most recent Historic entry 
	 * (We might still get a request from the Client for the corresponding request result)
	 */
	private void removeOldEntries() {
		// size()>1 keeps the last entry even when it is Historic, so getLast() still gives the
		// highest known number. Pruning stops at the first non-Historic entry, so Historic entries
		// behind it stay.
		while (
				requestTableEntries.size()>1 
				&& requestTableEntries.getFirst().vitality==TableEntryVitality.Historic 
			) {
			requestTableEntries.removeFirst();
		}
	}
	
	/**
	 * Enlarges the request table so that an entry with the passed request number exists.
	 * No entries with a higher request number than the requestNumber are added.
	 */
	private void enlargeRequestTableToRequestNumber(long requestNumber) {
		// Example: if the last number is 10, a request for 13 appends 11, 12 and 13. A request
		// above 60 adds nothing and only logs.
		long highestKnownRequestNumber = requestTableEntries.getLast().requestNumber;
		assert highestKnownRequestNumber + MAX_TABLE_ENTRIES >= requestNumber;
		if (requestNumber > highestKnownRequestNumber + MAX_TABLE_ENTRIES) {
			LOGGER.debug("Request number " + requestNumber + " exceeds the request table limit of session " + protocolSessionID + ". Request table is not enlarged.");
			return;
		}
		while (highestKnownRequestNumber<requestNumber) {
			highestKnownRequestNumber++;
			requestTableEntries.add(new RequestTableEntry(highestKnownRequestNumber));
		}
	}

	/**
	 * Marks all entries with a request number lower or equal to the threshold not occurring in the activeRequests as Historic.
	 */
	private void markCompletedRequestsAsHistoric(RequestID highestKnownRequestID, Set<RequestID> activeRequests) {
		// Numbers up to the highest known one must have entries before they can be marked
		// Historic.
		enlargeRequestTableToRequestNumber(highestKnownRequestID.getRequestnumber());
		
		// Twice the expected size keeps the set below the default load factor, so it does not
		// rehash while filling.
		HashSet<Long> requestNumbersOfActiveRequests = new HashSet<Long>(activeRequests.size()*2);
		for (RequestID id : activeRequests) {
			assert id.getRequestnumber()<=highestKnownRequestID.getRequestnumber();
			assert id.getProtocolSessionID().equals(protocolSessionID);
			requestNumbersOfActiveRequests.add(id.getRequestnumber());
		}
		
		// start iteration at the oldest known item
		ListIterator<RequestTableEntry> listIterator = requestTableEntries.listIterator(0);
		while (listIterator.hasNext()) {
			RequestTableEntry entry = listIterator.next();
			Long entryRequestNumber = entry.requestNumber;
			// Entries are in ascending order, so the first larger number ends the scan.
			if (entry.requestNumber>highestKnownRequestID.getRequestnumber()) break; // All entries have now been processed
			
			// Now we know this entry's requestnumber must be lower or equal to the highestKnownRequestID
			if (!requestNumbersOfActiveRequests.contains(entryRequestNumber)) {
				// In that case no corresponding request must exist
				switch (entry.vitality) {
				// The request ended before any segment arrived. It still becomes Historic so it
				// can be pruned.
				case Virgin:
					assert false : "The request is no longer active although no segment related to this request has ever arrived at the server!";
					entry.vitality = TableEntryVitality.Historic;
					break;
				case Active:
					switch(entry.requestTask.getTaskStatus()) {
					case ReceivingRequestData:
					case WaitingForProcessor:
					case InProgress:
						assert false : "This RequestTask has not yet been completed but shall be marked Historic? ";  
						break;					
					case ResponseDataAvailable:
					case FailedDueToInternalServerError:
						// Setting Historic makes the task schedule its own buffer disposal through
						// enqueueEntryForDisposal.
						entry.requestTask.updateTaskStatus(RequestStatus.Historic);
						break;
					case Historic:
						assert false: "This RequestTask has been marked Historic by some other mechanism? How could that happen?";
					}
					// The entry is detached even for statuses that only assert. There is no break,
					// so execution reaches the Historic case's break.
					entry.vitality = TableEntryVitality.Historic;
					entry.requestTask = null;
				case Historic:
					break;
				}
			}
		}
		removeOldEntriesAndCheckRequestTableLimit();
	}
	
	/**
	 * Returns the RequestTask of the given request, creating it if its entry is still Virgin.
	 * Returns null if the request is no longer known or already historic.
	 */
	private RequestTask getRequestTask(RequestID requestID) throws IOException {
		assert requestID.getProtocolSessionID().equals(protocolSessionID);

		// Creates the entry unless the number is more than MAX_TABLE_ENTRIES beyond the highest
		// known one.
		enlargeRequestTableToRequestNumber(requestID.getRequestnumber()); // new or old request - doesn't matter, we want an entry in the requestTableEntries
		
		removeOldEntriesAndCheckRequestTableLimit();
		
		
			
		// start iteration at the oldest known item
		ListIterator<RequestTableEntry> listIterator = requestTableEntries.listIterator(0);
		while (listIterator.hasNext()) {

			RequestTableEntry entry = listIterator.next();
			if (entry.requestNumber>requestID.getRequestnumber()) 
					// This means there exists no active task related to the requestID because otherwise the entry would already have been processed
					// So old entries will automatically be discarded ...
					//  a) if their request is not active anymore
					//  b) more than MAX_TABLE_ENTRIES old e.g. if no segment related to the request ever arrived at the server
				break; 
			if (entry.requestNumber==requestID.getRequestnumber()) {
				// The first segment of a request creates its task; later segments get the same
				// task back.
				if (entry.vitality==TableEntryVitality.Virgin) {
					entry.vitality = TableEntryVitality.Active;
					entry.requestTask = new RequestTask(requestID, this);
				}
				// This is null for a Historic entry, because its requestTask was cleared.
				return entry.requestTask;
			}
			
		}
		assert false: "We normally will not get here because the requestID is either too old or there is a RequestTableEntry.";
		// Reached when the number lies beyond the enlargement limit or its entry was already
		// pruned.
		return null;
	}

	
	private void removeOldEntriesAndCheckRequestTableLimit() {
		removeOldEntries();
		
		// The size limit is only asserted, never enforced.
		assert requestTableEntries.size() <= MAX_TABLE_ENTRIES;
	}

	/**
	 * Returns the last entry's number as the highest known RequestID, plus every Virgin or Active
	 * number.
	 */
	public synchronized Tuple<RequestID, Set<RequestID>> getActiveRequestInfo() {
		HashSet<RequestID> activeRequests = new HashSet<RequestID>();
		for (RequestTableEntry entry: requestTableEntries) {
			switch (entry.vitality) {
			case Virgin:
				activeRequests.add(new RequestID(protocolSessionID, entry.requestNumber));
				break;
			case Active:
				assert entry.requestTask!=null; // an active entry must have a RequestTask related to it
				
				assert entry.requestTask.getTaskStatus()!=RequestStatus.Historic; // an active entry must not have a historic request
				activeRequests.add(new RequestID(protocolSessionID, entry.requestNumber));
				break;
			case Historic:
			}
		}
		return new Tuple<RequestID, Set<RequestID>>(new RequestID(protocolSessionID, requestTableEntries.getLast().requestNumber), activeRequests);
	}

	public UserContext getUserContext() {
		return userContext;
	}
	
	public synchronized RequestTask updateRequestTableAndReturnRequestTask(ClientSegmentHeader clientSegmentHeader) throws IOException {
		// A segment whose highest known RequestID is null or belongs to another session changes
		// nothing and yields null.
		if (isRequestIDRelatedToCurrentProtocolSession(clientSegmentHeader.getHighestKnownRequestID())) {
			// This method takes care of the fact that all highestKnownRequestID is composed of data of the correct protocolSessionID.
			markCompletedRequestsAsHistoric(clientSegmentHeader.getHighestKnownRequestID(), clientSegmentHeader.getActiveRequests()); 
			RequestID requestID = clientSegmentHeader.getRequestID();
			// A segment without a RequestID only updates the vitality of existing entries.
			if (requestID != null) {
				RequestTask requestTask = getRequestTask(requestID);
				if (requestTask != null) {
					requestTask.updateRequestFamilyAndExtraFields(clientSegmentHeader.getRequestFamily(), clientSegmentHeader.getExtraFields());
				}
				return requestTask;
			} else {
				return null;
			}
		} else {
			assert false;
			return null;
		}
	}

	/**
	 * When assertions are enabled, a mismatch throws AssertionError instead of returning false.
	 */
	public boolean isRequestIDRelatedToCurrentProtocolSession(RequestID requestID) {
		if (requestID != null && protocolSessionID.equals(requestID.getProtocolSessionID())) {
			return true;
		} else {
			assert false : "This request is not related to the current session.";
			return false;
		}
	}

	public String getProtocolSessionID() {
		return protocolSessionID;
	}

	public synchronized void dispose() {
		// start iteration at the oldest known item
		ListIterator<RequestTableEntry> listIterator = requestTableEntries.listIterator(0);
		while (listIterator.hasNext()) {
			RequestTableEntry entry = listIterator.next();
			switch (entry.vitality) {
			case Virgin:
				entry.vitality = TableEntryVitality.Historic;
				break;
			case Active:
				switch(entry.requestTask.getTaskStatus()) {
				case ReceivingRequestData:
					// A task still receiving data is made Historic at once, which schedules
					// disposal of its buffers.
					entry.requestTask.updateTaskStatus(RequestStatus.Historic);
					break;					
				case WaitingForProcessor :
				case InProgress:
					// The task's status stays as it is, but the entry is still detached below.
					LOGGER.debug("Found a RequestTask that was already schedult for execution but was not yet processed while session Table was disposed. Skipping disposal of this task " + entry.requestTask.getRequestID().toString());
					break;					
				case ResponseDataAvailable:
				case FailedDueToInternalServerError:
					entry.requestTask.updateTaskStatus(RequestStatus.Historic);
					break;
				case Historic:
					assert false: "This RequestTask has been marked Historic by some other mechanism? How could that happen?";
				}
				// Every Active entry ends up Historic and without a task, then execution falls
				// through to the break.
				entry.vitality = TableEntryVitality.Historic;
				entry.requestTask = null;
			case Historic:
				break;
			}
		}
		removeOldEntriesAndCheckRequestTableLimit();		
	}

	/**
	 * Disposal is handed to MultiPurposeCPU as a GarbageTask instead of running here.
	 */
	void enqueueEntryForDisposal(final RequestTask requestTask) {
		assert requestTask.getTaskStatus()==RequestStatus.Historic;
		MultiPurposeCPU.processTask(MultiPurposeCPU.TaskType.GarbageTask, new AbstractMultiPurposeTask(requestTask.getUserContext()) {

			@Override
			public void run() {
				requestTask.dispose();
			}
			
		});
	}

}
