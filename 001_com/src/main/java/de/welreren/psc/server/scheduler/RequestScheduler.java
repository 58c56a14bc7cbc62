/*
 * Serves client traffic for a user session by two routes: a legacy path that only accepts login
 * and logout requests, and a segment path that reassembles request bytes and returns the response
 * in slices. processSegment parses a ClientSegmentHeader and uses the session's RequestTable to
 * find the RequestTask. It then appends or discards the payload and hands a complete request to
 * the RequestCPU or the FileTransferServer. It waits up to three seconds for a response, then
 * builds a ServerSegmentHeader with status, missing request bytes and the response slice.
 * Per-request state lives in the RequestTask and is read and changed under its scheduler monitor.
 */
package de.welreren.psc.server.scheduler;

import com.velrevia.lib.java.tuples.Tuple;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.psc.server.FileTransferServer;
import de.welreren.psc.server.RequestBroker;
import de.welreren.psc.server.RequestTransactionSequencer;
import de.welreren.psc.server.context.RequestContextManager;
import de.welreren.psc.server.context.UserContext;
import de.welreren.psc.shared.message.ClientSegmentHeader;
import de.welreren.psc.shared.message.CompressionType;
import de.welreren.psc.shared.message.EOClientRequest;
import de.welreren.psc.shared.message.EOServerResponse;
import de.welreren.psc.shared.message.FragmentedStreamDataBuffer;
import de.welreren.psc.shared.message.RequestFamily;
import de.welreren.psc.shared.message.RequestID;
import de.welreren.psc.shared.message.RequestStatus;
import de.welreren.psc.shared.message.SegmentHeaderEncoder;
import de.welreren.psc.shared.message.ServerSegmentHeader;
import de.welreren.psc.shared.message.StreamDataBuffer;
import de.welreren.psc.shared.serverexceptions.EXMessageException;
import de.welreren.psc.shared.serverexceptions.EXNeedReloginException;
import de.welreren.psc.shared.serverexceptions.EXSeriousServerErrorException;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Set;

public class RequestScheduler {

	private static final ILogger LOGGER = Logger.getLogger(RequestScheduler.class);

	/**
	 * Time budget for one segment, counted from when processSegment starts, so parsing and copying
	 * the payload also use it up; afterwards the current status is sent without waiting.
	 */
	private static final long clientPatienceMillis = 3*1000;

	protected final RequestContextManager requestContextManager;

	protected final RequestBroker requestbroker;

	private final RequestCPU requestCPU;
	private final FileTransferServer fileTransferServer;

	public RequestScheduler(final RequestContextManager requestContextManager, final RequestBroker requestbroker,
			final FileTransferServer fileTransferServer) {
		this.requestContextManager = requestContextManager;
		this.requestbroker = requestbroker;
		// The RequestCPU is created and owned here and released only through destroy.
		this.requestCPU = new RequestCPU(requestContextManager, requestbroker,2);
		this.fileTransferServer = fileTransferServer;
	}

	/**
	 * Handles login and logout requests only.
	 *
	 * @param	req
	 *                  the already decoded request, or null to decode it from inp
	 * @param	inp
	 *                  new Object Encoder inputStream
	 * @param	requestCompressionType
	 *                  the stream encoding
	 * @param	ucon
	 * @return	returns a EOServerResponse
	 */
	public EOServerResponse scheduleRequest(final EOClientRequest req, final InputStream inp, final CompressionType requestCompressionType,
			final UserContext ucon) {


		EOServerResponse toReturn;
		try {
			EOClientRequest clientRequest;

			// An already decoded req takes precedence; otherwise inp is decoded with the given
			// compression, and with neither, null is returned.
			if (req != null) {
				clientRequest = req;
			} else if (inp != null) {
				final EncodableObjectBase rootElement = this.requestContextManager.decodeRequestInputStream(inp, requestCompressionType);
				assert (rootElement != null) : "no request body found";

				if (rootElement == null) {
					// With assertions disabled, an empty request body yields a null response
					// rather than an error response.
					return null;
				}

				// A root element of another type throws ClassCastException, which the catch below
				// turns into a serious-server-error response.
				clientRequest = (EOClientRequest) rootElement;
			} else {
				assert (false);
				return null;
			}

			// Refreshed before the login checks, so even a rejected request counts as activity; a
			// null ucon fails here and ends in the catch block.
			ucon.updateLastRequestTime();
			// NEW - RequestTransmission, only for (re)logins
			if (!ucon.isLoggedIn()
					&& (!clientRequest.getReqGroup().equals("User")
							|| !clientRequest.getReqSubID().equals("Login"))) {
				// Reached when the session is not logged in and the request is anything but
				// User/Login, so a logged-out User/Logout also gets the relogin error.
				final EXServerException e = new EXNeedReloginException("NeedReloginException",
						"Session timed out or invalid please try to relogin.");
				LOGGER.error("processRequest() - Server Exception!", e);
				toReturn = new EOServerResponse(e.convertToEOException());
			} else if (ucon.isLoggedIn() && clientRequest.getReqGroup().equals("User")
					&& clientRequest.getReqSubID().equals("Login"))
			{
				// A second login inside a logged-in session ends that session instead of
				// re-authenticating; the client must log in again.
				ucon.invalidatePSCSession();
				final EXServerException e = new EXNeedReloginException("NeedReloginException", "Error: Attempt to log in twice within a single session - the existing session will be terminated now. Please try to relogin.");
				LOGGER.error("processRequest() - Server Exception!", e);
				toReturn = new EOServerResponse(e.convertToEOException());

			} else if ("User".equals(clientRequest.getReqGroup())
					&& ("Login".equals(clientRequest.getReqSubID())
							|| "Logout".equals(clientRequest.getReqSubID()))) {
				// Only User/Login while logged out or User/Logout while logged in gets here.
				toReturn = RequestTransactionSequencer.processRequest(clientRequest, ucon, this.requestbroker, this.requestContextManager);
			} else {
				assert (false);
				final EXServerException e = new EXMessageException("InvalidRequestException", "Requests other than login or logout are no longer allowed to be transferred using the old requesttransfer protocol" + " (ReqGroup=" + clientRequest.getReqGroup() + ", SubID=" + clientRequest.getReqSubID() + ").");
				LOGGER.error("processRequest() - Server Exception!", e);
				toReturn = new EOServerResponse(e.convertToEOException());
			}
		} catch (final Exception e) {
			// Any Exception, including decoding failures, bad casts or a null ucon, becomes a
			// serious-server-error response instead of propagating.
			LOGGER.error("processRequest() - Uncaught exception", e);
			toReturn = new EOServerResponse(new EXSeriousServerErrorException("UnknownException",
					"Exception while processing request", e).convertToEOException());
		}

		return toReturn;
	}

	/**
	 * IOException and invalid header data propagate to the caller; every other outcome is reported
	 * through the returned segment header.
	 */
	public ServerSegment processSegment(final InputStream clientSegmentStream, final UserContext ucon)
			throws IOException, SegmentHeaderEncoder.ExInvalidSegmentData {
		//read the codes and lengths from the stream
		final long segmentProcessingStartTime = System.currentTimeMillis();
		final ClientSegmentHeader clientSegmentHeader = ClientSegmentHeader.parseStreamEncodedHeader(clientSegmentStream);

		//apply control codes, get the request table
		final RequestTable requestTable;
		// Without a context, a table, or a highest known ID from the current protocol session, the
		// segment is handled as if its request were historic.
		if ( ucon == null 
				|| ucon.getRequestTable() == null 
				|| !ucon.getRequestTable().isRequestIDRelatedToCurrentProtocolSession(clientSegmentHeader.getHighestKnownRequestID())) {
			requestTable = null;
		}else {
			requestTable = ucon.getRequestTable();
		}
		// Applying the header's control codes to the table yields the task for this request, or
		// null when it is no longer tracked.
		final RequestTask requestTask = (requestTable != null) ? requestTable.updateRequestTableAndReturnRequestTask(clientSegmentHeader) : null;

		//process the request bytes segment payload
		if (requestTask != null) {
			appendSegmentDataToRequestBuffer(requestTask, clientSegmentHeader, clientSegmentStream);
		} else {
			// The payload is still consumed so the stream stays positioned at the end of this
			// segment's data.
			FragmentedStreamDataBuffer.depleteInputStream(clientSegmentHeader.getRequestBytesSegmentLength(), clientSegmentStream);
		}

		//request processing handling
		final RequestStatus requestStatus;
		final long requestBytesMissingBytesStartIndex;
		final long requestBytesMissingBytesLength;
		final long responseBytesStartIndex;
		final long responseBytesSegmentLength;
		final long responseBytesTotalLength;
		final StreamDataBuffer responseStreamBuffer;
		if (requestTask != null) {
			// Dispatch and every status read happen under one monitor, so two segments for the
			// same task cannot both dispatch it.
			synchronized (requestTask.getSchedulerMonitor()){ //Synchronize using scheduler monitor
				// Dispatch happens once: only when all request bytes are present and the task is
				// still receiving; the status switches before hand-off, so later segments skip
				// this block.
				if (requestTask.getTaskStatus() == RequestStatus.ReceivingRequestData
						&& requestTask.getRequest().isBrimming()) 
				{
					requestTask.updateTaskStatus(RequestStatus.WaitingForProcessor);
					// Tasks of any other family stay in WaitingForProcessor.
					if(requestTask.getRequestFamily() == RequestFamily.REQUEST_FAMILY_StandardRequest) {
						requestCPU.processRequestTask(requestTask);
					}else if(requestTask.getRequestFamily() == RequestFamily.REQUEST_FAMILY_FileTransfer) {
						this.fileTransferServer.processRequestTask(requestTask);
					}else {
						assert(false);
					}
				}

				// block until there is a response available, synced with request finish monitor
				final long maxWaitDuration = segmentProcessingStartTime + clientPatienceMillis - System.currentTimeMillis(); 
				// Example: the segment started at t=1000 and it is now t=1400, so the wait is at
				// most 2600 ms; after 3000 ms or more nothing waits.
				if (maxWaitDuration > 0) {
					// Only queued or running tasks are waited on; the wait targets
					// ResponseDataAvailable.
					switch(requestTask.getTaskStatus()) {
					case WaitingForProcessor:
					case InProgress:
						requestTask.waitUntilRequestIsProcessed(RequestStatus.ResponseDataAvailable, maxWaitDuration);
						break;
					}
				}

				// Status is read again after the wait, so a response that became ready meanwhile
				// goes out in this segment.
				requestStatus = requestTask.getTaskStatus();
				switch(requestStatus) {
				// While processing, no request bytes are asked for and no response bytes are sent;
				// a total length of -1 tells the client the size is not known yet.
				case InProgress:
				case WaitingForProcessor:
					//request is being processed
					requestBytesMissingBytesStartIndex = -1;
					requestBytesMissingBytesLength = 0;
					responseBytesStartIndex = 0;
					responseBytesSegmentLength = 0;
					responseBytesTotalLength = -1;
					responseStreamBuffer = null;
					break;
				case ResponseDataAvailable:
					//response is available
					requestBytesMissingBytesStartIndex = -1;
					requestBytesMissingBytesLength = 0;
					// Also advances the response mark, so this must run only when a slice is
					// actually sent.
					long[] responseDataHeaderValues = calculateResponseDataHeaderValues(clientSegmentHeader, requestTask);
					responseBytesStartIndex = responseDataHeaderValues[0];
					responseBytesSegmentLength = responseDataHeaderValues[1];
					responseBytesTotalLength = responseDataHeaderValues[2];
					responseStreamBuffer = requestTask.getResponse();
					break;
				case ReceivingRequestData:
					// still waiting for request data
					final FragmentedStreamDataBuffer.MissingBytesInfo missingrequestBytesInfo = requestTask.getRequest().getMissingBytesInfo();
					// The client is asked to resend from the first missing byte; an extent of -1
					// becomes Long.MAX_VALUE, meaning everything from that index on.
					if (missingrequestBytesInfo.getStartIndex() != -1) {
						requestBytesMissingBytesStartIndex = missingrequestBytesInfo.getStartIndex();
						requestBytesMissingBytesLength = (missingrequestBytesInfo.getExtent() == -1) ? Long.MAX_VALUE : missingrequestBytesInfo.getExtent();
					} else {
						assert(false); // this request should have been already schedult
						LOGGER.error("This request should have been already schedult");
						requestBytesMissingBytesStartIndex = -1;
						requestBytesMissingBytesLength = 0;
					}
					responseBytesStartIndex = 0;
					responseBytesSegmentLength = 0;
					responseBytesTotalLength = -1;
					responseStreamBuffer = null;
					break;
				default:
					// Historic tasks still in the table report no missing bytes, unlike the
					// untracked case below.
					assert(requestStatus == RequestStatus.Historic); // if status can ends up here, because the request already finished, and the client should be made to know it has already finished 
					requestBytesMissingBytesStartIndex = -1;
					requestBytesMissingBytesLength = 0;
					responseBytesStartIndex = 0;
					responseBytesSegmentLength = 0;
					responseBytesTotalLength = -1;
					responseStreamBuffer = null;
					break;
				}
			}
		} else {
			//request is already historic
			requestStatus = RequestStatus.Historic;
			requestBytesMissingBytesStartIndex = -1;
			// Unlike a tracked historic task, the missing length here is Long.MAX_VALUE.
			requestBytesMissingBytesLength = Long.MAX_VALUE;
			responseBytesStartIndex = 0;
			responseBytesSegmentLength = 0;
			responseBytesTotalLength = -1;
			responseStreamBuffer = null;
		}

		//Active Requests
		final RequestID highestKnownRequestID;
		final Set<RequestID> activeRequests;
		
		// Without a valid table the client's own highest known ID is echoed back and no active
		// requests are reported.
		if(requestTable != null) {
			final Tuple<RequestID, Set<RequestID>> activeRequestInfo = requestTable.getActiveRequestInfo();
			highestKnownRequestID = activeRequestInfo.getT1();
			activeRequests = activeRequestInfo.getT2();
		}else {
			highestKnownRequestID = clientSegmentHeader.getHighestKnownRequestID();
			activeRequests = Collections.emptySet(); 
		}

		//assemble server segment header from values of all previous steps
		final ServerSegmentHeader serverSegmentHeader = new ServerSegmentHeader(clientSegmentHeader.getRequestID(),
				requestStatus, highestKnownRequestID, activeRequests,
				responseBytesStartIndex, responseBytesSegmentLength, responseBytesTotalLength,
				requestBytesMissingBytesStartIndex, requestBytesMissingBytesLength);
		// The buffer is non-null only for ResponseDataAvailable; the header carries the slice
		// bounds within it.
		return new ServerSegment(serverSegmentHeader, responseStreamBuffer);
	}


	/**
	 * A total length of -1 means the client does not know the size yet; any non-negative value is
	 * set again on every segment before the payload is copied in at its start index.
	 */
	public static void appendSegmentDataToRequestBuffer(final RequestTask requestTask, final ClientSegmentHeader clientSegmentHeader, final InputStream inputStream) throws IOException {
		final FragmentedStreamDataBuffer sdb = requestTask.getRequest();
		if(clientSegmentHeader.getRequestBytesTotalLength() >= 0) {
			sdb.setTotalStreamLength(clientSegmentHeader.getRequestBytesTotalLength());
		} else {
			assert (clientSegmentHeader.getRequestBytesTotalLength() == -1);
		}
		sdb.append(clientSegmentHeader.getRequestBytesStartIndex(), clientSegmentHeader.getRequestBytesSegmentLength(), inputStream, null);
	}

	/**
	 * Returns {start index, segment length, total length} for the response slice and moves the
	 * response mark past any newly sent bytes.
	 */
	public static long[] calculateResponseDataHeaderValues(final ClientSegmentHeader clientSegmentHeader, final RequestTask requestTask){
		final StreamDataBuffer response = requestTask.getResponse();

		final long responseBytesTotalLength;
		final long totalStreamLength = response.getTotalStreamLength();
		// A total of -1 marks a streamed response whose length is still unknown and is passed on
		// as is.
		if(totalStreamLength == -1) {
			//streaming data with unknown length
			responseBytesTotalLength = -1;
		} else {
			//normal data with known total length
			responseBytesTotalLength = totalStreamLength;
		}

		final long responseBytesStartIndex;
		final long clientWantedBytesStartIndex = clientSegmentHeader.getResponseBytesMissingBytesStartIndex();
		// -1 means the client reports no gap, so sending continues after the mark, the last byte
		// already sent; with mark 99 the slice starts at 100.
		if(clientWantedBytesStartIndex == -1){
			responseBytesStartIndex = response.getMark() + 1;
		} else {
			// Otherwise the requested index is resent, which may lie before the mark.
			assert(clientWantedBytesStartIndex <= response.getMark()+1) : "The client is expected to request bytes sequentially from the beginning.";
			responseBytesStartIndex = clientWantedBytesStartIndex;
		}

		final long responseBytesSegmentLength;
		final long MAX_SEGMENT_LENGTH = 1024*1024;
		// Capped at 1 MiB and the client's limit; a client allowing 65536 bytes gets at most
		// 65536.
		final long maxSegmentBytes = Math.min(MAX_SEGMENT_LENGTH, clientSegmentHeader.getResponseBytesMaxSegmentBytes());
		responseBytesSegmentLength = response.getAvailable(responseBytesStartIndex, maxSegmentBytes);

		assert (	response.getTotalStreamLength() == -1
				|| responseBytesSegmentLength == 0
				|| (responseBytesStartIndex < responseBytesTotalLength));


		// The mark only moves forward: start 100 with length 50 sets it to 149, while a later
		// resend from 20 of 30 bytes ends at 49 and leaves 149.
		if (responseBytesSegmentLength > 0 && responseBytesStartIndex + responseBytesSegmentLength - 1 > response.getMark()) {
			response.setMark(responseBytesStartIndex + responseBytesSegmentLength - 1);
		}

		return new long[]{responseBytesStartIndex, responseBytesSegmentLength, responseBytesTotalLength};
	}

	/**
	 * Only the RequestCPU is shut down; the FileTransferServer passed in is not touched here.
	 */
	public void destroy() {
		this.requestCPU.destroy();
	}
}
