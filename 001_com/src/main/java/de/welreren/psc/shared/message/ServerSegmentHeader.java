/*
 * Immutable header the server writes before the response bytes of a segment. It carries the
 * request it belongs to and that request's status, the highest request ID the server knows, and
 * the set of active requests. It also holds the range of response bytes in this segment with the
 * total response length, and the range of request bytes the server still lacks.
 * serializeIntoStream writes the server marker and then every field in one fixed order through
 * SegmentHeaderEncoder, and parseStreamEncodedHeader reads them back in exactly that order, so the
 * two must always be changed together.
 */
package de.welreren.psc.shared.message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Set;

/**
 * Header of a segment the server answers with: the status of the request, the requests still
 * active on the server, which part of the response bytes follow it, and which request bytes are
 * still missing.
 */
public class ServerSegmentHeader {

	private final RequestID requestID;
	private final RequestStatus requestStatus;
	private final RequestID highestKnownRequestID;
	private final Set<RequestID> activeRequests;
	private final long responseBytesStartIndex;
	private final long responseBytesSegmentLength;
	private final long responseBytesTotalLength;
	/**
	 * These last two are written as plain longs without a presence flag, so every header carries
	 * all five numbers.
	 */
	private final long requestBytesMissingBytesStartIndex;
	private final long requestBytesMissingBytesLength;

	public ServerSegmentHeader(RequestID requestID, RequestStatus requestStatus, RequestID highestKnownRequestID,
			Set<RequestID> activeRequests, long responseBytesStartIndex, long responseBytesSegmentLength,
			long responseBytesTotalLength, long requestBytesMissingBytesStartIndex, long requestBytesMissingBytesLength) {
		this.requestID = requestID;
		this.requestStatus = requestStatus;
		this.highestKnownRequestID = highestKnownRequestID;
		// The set is stored as given, not copied, so changes the caller makes afterwards show in
		// getActiveRequests and in later serialization.
		this.activeRequests = activeRequests;
		this.responseBytesStartIndex = responseBytesStartIndex;
		this.responseBytesSegmentLength = responseBytesSegmentLength;
		this.responseBytesTotalLength = responseBytesTotalLength;
		this.requestBytesMissingBytesStartIndex = requestBytesMissingBytesStartIndex;
		this.requestBytesMissingBytesLength = requestBytesMissingBytesLength;
	}

	public void serializeIntoStream(OutputStream stream) throws IOException {
		// The DataOutputStream is only flushed, never closed, so the caller's stream stays open
		// for the response bytes that follow.
		DataOutputStream out = new DataOutputStream(stream);
		out.writeInt(SegmentHeaderEncoder.SERVER_SEGMENT_MARKER);
		SegmentHeaderEncoder.writeRequestID(out, requestID);
		SegmentHeaderEncoder.writeEnum(out, requestStatus);
		SegmentHeaderEncoder.writeRequestID(out, highestKnownRequestID);
		SegmentHeaderEncoder.writeRequestIDs(out, activeRequests);
		// The five longs follow constructor order; for example, a segment carrying bytes 1000 to
		// 1999 of a 5000-byte response writes 1000, 1000, 5000 here.
		out.writeLong(responseBytesStartIndex);
		out.writeLong(responseBytesSegmentLength);
		out.writeLong(responseBytesTotalLength);
		out.writeLong(requestBytesMissingBytesStartIndex);
		out.writeLong(requestBytesMissingBytesLength);
		out.flush();
	}

	/**
	 * Reads the header and leaves the stream at the response bytes that follow it.
	 */
	public static ServerSegmentHeader parseStreamEncodedHeader(InputStream stream) throws IOException, SegmentHeaderEncoder.ExInvalidSegmentData {
		// DataInputStream does not buffer, so it consumes only the header's bytes and the
		// segment's data stay in the stream for the caller.
		DataInputStream in = new DataInputStream(stream);
		SegmentHeaderEncoder.readMarker(in, SegmentHeaderEncoder.SERVER_SEGMENT_MARKER);
		// Java evaluates constructor arguments left to right, so the reads happen in the same
		// order serializeIntoStream wrote them.
		return new ServerSegmentHeader(SegmentHeaderEncoder.readRequestID(in), SegmentHeaderEncoder.readEnum(in, RequestStatus.class),
				SegmentHeaderEncoder.readRequestID(in), SegmentHeaderEncoder.readRequestIDs(in),
				in.readLong(), in.readLong(), in.readLong(), in.readLong(), in.readLong());
	}

	public RequestID getRequestID() {
		return requestID;
	}

	public RequestStatus getRequestStatus() {
		return requestStatus;
	}

	public RequestID getHighestKnownRequestID() {
		return highestKnownRequestID;
	}

	/**
	 * Returns the set itself, not a copy.
	 */
	public Set<RequestID> getActiveRequests() {
		return activeRequests;
	}

	public long getResponseBytesStartIndex() {
		return responseBytesStartIndex;
	}

	public long getResponseBytesSegmentLength() {
		return responseBytesSegmentLength;
	}

	public long getResponseBytesTotalLength() {
		return responseBytesTotalLength;
	}

	public long getRequestBytesMissingBytesStartIndex() {
		return requestBytesMissingBytesStartIndex;
	}

	public long getRequestBytesMissingBytesLength() {
		return requestBytesMissingBytesLength;
	}
}
