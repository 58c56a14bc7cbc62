/*
 * Holds one client segment header and writes it to or reads it from a binary stream.
 * serializeIntoStream writes a marker and then every field in a fixed order through
 * SegmentHeaderEncoder and DataOutputStream, and parseStreamEncodedHeader reads them back in the
 * same order, so the two methods must change together. All fields are final, but the map and the
 * set are kept as passed and are not copied.
 */
package de.welreren.psc.shared.message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * Header of a segment the client sends: which request it belongs to, which part of the request
 * bytes follow it, which requests the client still waits for, and which response bytes it wants
 * next.
 */
public class ClientSegmentHeader {

	private final RequestID requestID;
	private final RequestFamily requestFamily;
	private final LinkedHashMap<String, String> extraFields;
	private final RequestID highestKnownRequestID;
	private final Set<RequestID> activeRequests;
	/**
	 * Offset of this segment's bytes within the whole request; with a segment length of 500, a
	 * start of 1000 covers request bytes 1000 to 1499.
	 */
	private final long requestBytesStartIndex;
	private final long requestBytesSegmentLength;
	private final long requestBytesTotalLength;
	private final long responseBytesMissingBytesStartIndex;
	private final long responseBytesMaxSegmentBytes;

	/**
	 * @param requestBytesTotalLength -1 while the client does not know it yet
	 * @param responseBytesMissingBytesStartIndex -1 to get the bytes after those sent last
	 */
	public ClientSegmentHeader(RequestID requestID, RequestFamily requestFamily, LinkedHashMap<String, String> extraFields,
			RequestID highestKnownRequestID, Set<RequestID> activeRequests,
			long requestBytesStartIndex, long requestBytesSegmentLength, long requestBytesTotalLength,
			long responseBytesMissingBytesStartIndex, long responseBytesMaxSegmentBytes) {
		// The map and set are stored by reference, so a caller's later changes show up in this
		// header and in what it serializes.
		this.requestID = requestID;
		this.requestFamily = requestFamily;
		this.extraFields = extraFields;
		this.highestKnownRequestID = highestKnownRequestID;
		this.activeRequests = activeRequests;
		this.requestBytesStartIndex = requestBytesStartIndex;
		this.requestBytesSegmentLength = requestBytesSegmentLength;
		this.requestBytesTotalLength = requestBytesTotalLength;
		this.responseBytesMissingBytesStartIndex = responseBytesMissingBytesStartIndex;
		this.responseBytesMaxSegmentBytes = responseBytesMaxSegmentBytes;
	}

	/**
	 * Reads the header and leaves the stream at the request bytes that follow it.
	 */
	public static ClientSegmentHeader parseStreamEncodedHeader(InputStream stream) throws IOException, SegmentHeaderEncoder.ExInvalidSegmentData {
		// DataInputStream adds no buffering, so reading stops right after the last header field
		// and the request bytes stay unread in the stream.
		DataInputStream in = new DataInputStream(stream);
		// The marker comes first, in the same place serializeIntoStream writes it.
		SegmentHeaderEncoder.readMarker(in, SegmentHeaderEncoder.CLIENT_SEGMENT_MARKER);
		RequestID requestID = SegmentHeaderEncoder.readRequestID(in);
		RequestFamily requestFamily = SegmentHeaderEncoder.readEnum(in, RequestFamily.class);
		LinkedHashMap<String, String> extraFields = SegmentHeaderEncoder.readFields(in);
		RequestID highestKnownRequestID = SegmentHeaderEncoder.readRequestID(in);
		Set<RequestID> activeRequests = SegmentHeaderEncoder.readRequestIDs(in);
		long start = in.readLong();
		long length = in.readLong();
		long total = in.readLong();
		// Only the start and the length are checked: the total may be negative, as -1 means
		// unknown, and the two response values are not validated. A start of 0 with a length of 0
		// passes as an empty segment.
		if (start < 0 || length < 0) {
			throw new SegmentHeaderEncoder.ExInvalidSegmentData("Invalid request bytes range " + start + "+" + length);
		}
		// Java evaluates arguments left to right, so the missing-bytes start index is read before
		// the max segment bytes, matching the write order.
		return new ClientSegmentHeader(requestID, requestFamily, extraFields, highestKnownRequestID, activeRequests,
				start, length, total, in.readLong(), in.readLong());
	}

	public void serializeIntoStream(OutputStream stream) throws IOException {
		// DataOutputStream writes in big-endian order, matching the DataInputStream reads in
		// parseStreamEncodedHeader.
		DataOutputStream out = new DataOutputStream(stream);
		out.writeInt(SegmentHeaderEncoder.CLIENT_SEGMENT_MARKER);
		SegmentHeaderEncoder.writeRequestID(out, requestID);
		SegmentHeaderEncoder.writeEnum(out, requestFamily);
		SegmentHeaderEncoder.writeFields(out, extraFields);
		SegmentHeaderEncoder.writeRequestID(out, highestKnownRequestID);
		SegmentHeaderEncoder.writeRequestIDs(out, activeRequests);
		out.writeLong(requestBytesStartIndex);
		out.writeLong(requestBytesSegmentLength);
		out.writeLong(requestBytesTotalLength);
		out.writeLong(responseBytesMissingBytesStartIndex);
		out.writeLong(responseBytesMaxSegmentBytes);
		// Flushes but does not close, so the caller can write the request bytes right after the
		// header.
		out.flush();
	}

	public RequestID getRequestID() {
		return requestID;
	}

	public RequestFamily getRequestFamily() {
		return requestFamily;
	}

	/**
	 * Returns the stored map itself, so changing it changes this header.
	 */
	public LinkedHashMap<String, String> getExtraFields() {
		return extraFields;
	}

	public RequestID getHighestKnownRequestID() {
		return highestKnownRequestID;
	}

	/**
	 * Returns the stored set itself, so changing it changes this header.
	 */
	public Set<RequestID> getActiveRequests() {
		return activeRequests;
	}

	public long getRequestBytesStartIndex() {
		return requestBytesStartIndex;
	}

	public long getRequestBytesSegmentLength() {
		return requestBytesSegmentLength;
	}

	public long getRequestBytesTotalLength() {
		return requestBytesTotalLength;
	}

	public long getResponseBytesMissingBytesStartIndex() {
		return responseBytesMissingBytesStartIndex;
	}

	public long getResponseBytesMaxSegmentBytes() {
		return responseBytesMaxSegmentBytes;
	}
}
