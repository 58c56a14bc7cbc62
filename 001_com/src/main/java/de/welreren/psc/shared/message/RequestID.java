package de.welreren.psc.shared.message;

/**
 * Identifies a request sent in segments: the segment exchange protocol session and the number
 * of the request within it, counted from 1.
 */
public class RequestID {

	private final String protocolSessionID;
	private final long requestnumber;

	public RequestID(String protocolSessionID, long requestnumber) {
		this.protocolSessionID = protocolSessionID;
		this.requestnumber = requestnumber;
	}

	public String getProtocolSessionID() {
		return protocolSessionID;
	}

	public long getRequestnumber() {
		return requestnumber;
	}

	public boolean equals(Object o) {
		return o instanceof RequestID && ((RequestID) o).requestnumber == requestnumber
			&& ((RequestID) o).protocolSessionID.equals(protocolSessionID);
	}

	public int hashCode() {
		return protocolSessionID.hashCode() * 31 + Long.hashCode(requestnumber);
	}

	public String toString() {
		return protocolSessionID + "#" + requestnumber;
	}
}
