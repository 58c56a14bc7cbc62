/*
 * Static helpers that write and read the pieces of segment headers over DataOutputStream and
 * DataInputStream. Each writer has a reader that consumes exactly the bytes it produced, so header
 * classes must call them in matching sequence. Nullable values are encoded with a leading flag or
 * with a -1 count or ordinal. Readers reject counts and ordinals that cannot be valid with
 * ExInvalidSegmentData rather than an IOException.
 */
package de.welreren.psc.shared.message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Binary encoding of the segment headers: each header starts with a marker, then its fields as
 * Java data stream values; absent values are preceded by a flag.
 */
public class SegmentHeaderEncoder {

	/**
	 * The segment data do not follow the protocol.
	 */
	public static class ExInvalidSegmentData extends Exception {

		private static final long serialVersionUID = 1L;

		public ExInvalidSegmentData(String message) {
			super(message);
		}
	}

	/**
	 * Written as the first int of a header so a reader can tell client headers from server headers
	 * and reject other data.
	 */
	static final int CLIENT_SEGMENT_MARKER = 0x50534331;
	static final int SERVER_SEGMENT_MARKER = 0x50535331;

	private SegmentHeaderEncoder() {
	}

	/**
	 * The four bytes are consumed even when they do not match; the message shows the value read,
	 * in hex.
	 */
	static void readMarker(DataInputStream in, int marker) throws IOException, ExInvalidSegmentData {
		int read = in.readInt();
		if (read != marker) {
			throw new ExInvalidSegmentData("Not a segment header (marker " + Integer.toHexString(read) + ")");
		}
	}

	static void writeRequestID(DataOutputStream out, RequestID requestID) throws IOException {
		// A boolean flag precedes the fields, so a null ID costs one byte and reads back as null.
		out.writeBoolean(requestID != null);
		if (requestID != null) {
			out.writeUTF(requestID.getProtocolSessionID());
			out.writeLong(requestID.getRequestnumber());
		}
	}

	static RequestID readRequestID(DataInputStream in) throws IOException {
		return in.readBoolean() ? new RequestID(in.readUTF(), in.readLong()) : null;
	}

	static void writeRequestIDs(DataOutputStream out, Set<RequestID> requestIDs) throws IOException {
		// The count comes first; each element then uses the nullable ID encoding, so a null
		// element is allowed.
		out.writeInt(requestIDs.size());
		for (RequestID requestID : requestIDs) {
			writeRequestID(out, requestID);
		}
	}

	static Set<RequestID> readRequestIDs(DataInputStream in) throws IOException, ExInvalidSegmentData {
		int size = in.readInt();
		if (size < 0) {
			throw new ExInvalidSegmentData("Negative number of request IDs");
		}
		// A HashSet drops duplicate IDs, so the set may be smaller than the count read.
		Set<RequestID> requestIDs = new HashSet<RequestID>();
		for (int i = 0; i < size; i++) {
			requestIDs.add(readRequestID(in));
		}
		return requestIDs;
	}

	static <E extends Enum<E>> void writeEnum(DataOutputStream out, E value) throws IOException {
		// Values are encoded by ordinal, so reordering or inserting constants in the enum changes
		// the meaning of values already encoded; -1 stands for null.
		out.writeInt(value == null ? -1 : value.ordinal());
	}

	static <E extends Enum<E>> E readEnum(DataInputStream in, Class<E> type) throws IOException, ExInvalidSegmentData {
		int ordinal = in.readInt();
		if (ordinal == -1) {
			return null;
		}
		E[] values = type.getEnumConstants();
		// For example, RequestStatus has six constants, so an ordinal of 6 or more, or below -1,
		// is rejected.
		if (ordinal < 0 || ordinal >= values.length) {
			throw new ExInvalidSegmentData("Invalid " + type.getSimpleName() + ": " + ordinal);
		}
		return values[ordinal];
	}

	static void writeFields(DataOutputStream out, LinkedHashMap<String, String> fields) throws IOException {
		// A count of -1 marks a null map, which stays distinct from an empty map with count 0.
		out.writeInt(fields == null ? -1 : fields.size());
		if (fields != null) {
			for (Map.Entry<String, String> field : fields.entrySet()) {
				out.writeUTF(field.getKey());
				out.writeUTF(field.getValue());
			}
		}
	}

	static LinkedHashMap<String, String> readFields(DataInputStream in) throws IOException {
		int size = in.readInt();
		if (size < 0) {
			// Any negative count reads as null, not only -1.
			return null;
		}
		// LinkedHashMap keeps the fields in written order; a repeated key keeps its first position
		// but takes the later value.
		LinkedHashMap<String, String> fields = new LinkedHashMap<String, String>();
		for (int i = 0; i < size; i++) {
			fields.put(in.readUTF(), in.readUTF());
		}
		return fields;
	}
}
