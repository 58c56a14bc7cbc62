/*
 * Packs a server reply segment: the header is serialized once into a byte array at construction,
 * and writing appends a slice of the response buffer. The total size is the header byte count plus
 * the response segment length.
 */
package de.welreren.psc.server.scheduler;

import de.welreren.psc.shared.message.ServerSegmentHeader;
import de.welreren.psc.shared.message.StreamDataBuffer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ServerSegment {

	private final ServerSegmentHeader serverSegmentHeader;
	private final byte[] serialisedServerSegmentHeader;
	private final StreamDataBuffer responseStreamBuffer;

	/**
	 * The buffer may be null only when the header's response segment length is zero.
	 */
	public ServerSegment(ServerSegmentHeader serverSegmentHeader, StreamDataBuffer responseStreamBuffer) throws IOException {

		this.serverSegmentHeader = serverSegmentHeader;
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream(512);

			this.serverSegmentHeader.serializeIntoStream(baos);
			baos.flush();
			baos.close();

			serialisedServerSegmentHeader = baos.toByteArray();						
			assert serialisedServerSegmentHeader.length <= 512 : "Think about enlarging the initial buffer size or change this assertion.";
		}
		this.responseStreamBuffer = responseStreamBuffer;
		assert serverSegmentHeader.getResponseBytesSegmentLength() == 0 || responseStreamBuffer != null;
	}

	public int getTotalSegmentSize() {
		long responseBytesSegmentLength = serverSegmentHeader.getResponseBytesSegmentLength();
		assert responseBytesSegmentLength >= 0;
		// For example, a 120-byte header with 4000 response bytes gives 4120; the int cast relies
		// only on the assertion.
		long totalSegmentSize = serialisedServerSegmentHeader.length + responseBytesSegmentLength;
		assert totalSegmentSize < Integer.MAX_VALUE;
		return (int)totalSegmentSize;
	}

	public void serializeIntoStream(OutputStream responseStream) throws IOException {
		responseStream.write(serialisedServerSegmentHeader);

		// A zero-length segment skips the copy, so a null response buffer is never used.
		if (serverSegmentHeader.getResponseBytesSegmentLength() > 0) {
			responseStreamBuffer.copyToStream(responseStream, serverSegmentHeader.getResponseBytesStartIndex(), serverSegmentHeader.getResponseBytesSegmentLength(), null);
		}
	}

}
