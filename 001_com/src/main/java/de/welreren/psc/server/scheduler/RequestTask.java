/*
 * Tracks one client request on the server, from receiving its data to disposal. RequestTable
 * creates it when the request's table entry is first used, and moves it to Historic once the
 * client no longer lists the request as active. Each status change wakes threads waiting on that
 * status or any earlier one. Reaching Historic hands the task back to the table, which schedules
 * dispose() to free the request and response buffers.
 */
package de.welreren.psc.server.scheduler;

import com.velrevia.lib.concurrent.Future;

import de.welreren.psc.server.context.UserContext;
import de.welreren.psc.shared.message.AbstractStreamDataBuffer;
import de.welreren.psc.shared.message.FragmentedStreamDataBuffer;
import de.welreren.psc.shared.message.RequestFamily;
import de.welreren.psc.shared.message.RequestID;
import de.welreren.psc.shared.message.RequestStatus;
import de.welreren.psc.shared.message.StreamDataBuffer;

import java.io.IOException;
import java.util.LinkedHashMap;

public class RequestTask {
	
	private final RequestID requestID;
	private final RequestTable requestTable;
	private final Object schedulerMonitor;	
	private RequestFamily requestFamily;
	private LinkedHashMap<String, String> extraFields;
	private final FragmentedStreamDataBuffer request;
	private final StreamDataBuffer response;
	
	/**
	 * One Future per RequestStatus value, indexed by ordinal, so waiters can block on a specific
	 * stage.
	 */
	private final Future[] statusFutures;
	
	private RequestStatus taskStatus;
	
	public RequestTask(RequestID requestID, RequestTable requestTable) throws IOException {
		this.requestID = requestID;
		this.requestTable = requestTable;
		this.schedulerMonitor = new Object();
		this.requestFamily = null;
		this.extraFields = null;
		request = new FragmentedStreamDataBuffer(AbstractStreamDataBuffer.DefaultTempFileManager.getSingleton());
		response = new StreamDataBuffer(AbstractStreamDataBuffer.DefaultTempFileManager.getSingleton());
		statusFutures = new Future[RequestStatus.values().length];
		for (int i = 0; i < statusFutures.length; i++) {
			statusFutures[i]  = new Future();
		}
		taskStatus = RequestStatus.ReceivingRequestData;
		// Triggers the futures up to ReceivingRequestData, so waiters on that first stage do not
		// block.
		updateTaskStatus(RequestStatus.ReceivingRequestData);
				
	}

	public RequestID getRequestID() {
		return requestID;
	}
	
	public RequestFamily getRequestFamily() {
		return requestFamily;
	}
	
	public LinkedHashMap<String, String> getExtraFields() {
		return extraFields;
	}

	/**
	 * Only the first call that finds both fields still null stores the values; later calls are
	 * only checked by assertions, never applied.
	 */
	public void updateRequestFamilyAndExtraFields(RequestFamily newRequestFamily, LinkedHashMap<String, String> newExtraFields) {
		if (this.requestFamily==null && this.extraFields==null) {
			this.requestFamily = newRequestFamily;
			this.extraFields = newExtraFields;
		} else {
			// The request family and extraFields can be set multiple times but must not differ between calls
			assert this.requestFamily==newRequestFamily;
			assert (this.extraFields==null && newExtraFields==null) || this.extraFields.equals(newExtraFields);  
		}
	}
	
	public RequestStatus getTaskStatus() {
		return taskStatus;
	}
	
	/**
	 * Triggers every future from index 0 to the new ordinal. A thread waiting for an earlier
	 * status is also released when the task skips ahead. Setting Historic also queues this task
	 * with the table, which runs dispose() as a garbage task.
	 */
	public void updateTaskStatus(RequestStatus newTaskStatus) {
		// A Task's status may only move forward
		assert newTaskStatus.ordinal()>=taskStatus.ordinal();
		this.taskStatus = newTaskStatus;
		for (int i = 0; i <= newTaskStatus.ordinal(); i++) {
			statusFutures[i].triggerWaitingThreads();
		}
		if (newTaskStatus == RequestStatus.Historic) {
			requestTable.enqueueEntryForDisposal(this);
		}
	}

	public FragmentedStreamDataBuffer getRequest() {
		return request;
	}
	
	public StreamDataBuffer getResponse() {
		return response;
	}

	/**
	 * Returns once the future for the given status has been triggered, which also happens when the
	 * task reaches a later status, or when the timeout ends.
	 */
	public Future.UnblockReason waitUntilRequestIsProcessed(RequestStatus status, long timeout) {
		return statusFutures[status.ordinal()].waitUntilTriggered(timeout);
	}

	public UserContext getUserContext() {
		return requestTable.getUserContext();
	}

	public Object getSchedulerMonitor() {
		return schedulerMonitor;
	}

	public void dispose() {
		if (request != null) {
			request.dispose();
		}
		if (response != null) {
			response.dispose();
		}
	}
}
