package de.welreren.psc.shared.message;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Map;
import java.util.TreeMap;

/**
 * A buffer filled by fragments that may come in any order or twice; it knows which bytes are
 * still missing and is brimming once all bytes of the stream are there.
 */
public class FragmentedStreamDataBuffer extends AbstractStreamDataBuffer {

	/**
	 * The first gap of a buffer: its start, -1 if there is none, and its extent, -1 if it reaches
	 * to the still unknown end of the stream.
	 */
	public static class MissingBytesInfo {
		private final long startIndex;
		private final long extent;

		MissingBytesInfo(long startIndex, long extent) {
			this.startIndex = startIndex;
			this.extent = extent;
		}

		public long getStartIndex() {
			return startIndex;
		}

		public long getExtent() {
			return extent;
		}
	}

	/** received ranges, start to end (exclusive), never touching each other */
	private final TreeMap<Long, Long> received = new TreeMap<Long, Long>();

	public FragmentedStreamDataBuffer(DefaultTempFileManager tempFileManager) {
		super(tempFileManager);
	}

	public synchronized void setTotalStreamLength(long totalStreamLength) {
		this.totalStreamLength = totalStreamLength;
	}

	/**
	 * Reads length bytes from the stream into the buffer at the given position.
	 *
	 * @param copyBuffer a buffer to copy through, or null
	 */
	public void append(long start, long length, InputStream in, byte[] copyBuffer) throws IOException {
		if (length == 0) {
			return;
		}
		byte[] buffer = copyBuffer != null ? copyBuffer : new byte[(int) Math.min(64 * 1024, length)];
		RandomAccessFile target = openTempFile();
		long position = start;
		long remaining = length;
		while (remaining > 0) {
			int read = in.read(buffer, 0, (int) Math.min(buffer.length, remaining));
			if (read < 0) {
				throw new EOFException("Segment ends " + remaining + " bytes early");
			}
			synchronized (this) {
				target.seek(position);
				target.write(buffer, 0, read);
			}
			position += read;
			remaining -= read;
		}
		addRange(start, start + length);
	}

	private synchronized void addRange(long start, long end) {
		Map.Entry<Long, Long> before = received.floorEntry(start);
		if (before != null && before.getValue() >= start) {
			start = before.getKey();
			end = Math.max(end, before.getValue());
		}
		Map.Entry<Long, Long> next = received.ceilingEntry(start);
		while (next != null && next.getKey() <= end) {
			end = Math.max(end, next.getValue());
			received.remove(next.getKey());
			next = received.ceilingEntry(start);
		}
		received.put(start, end);
	}

	private long contiguousEnd() {
		Map.Entry<Long, Long> first = received.firstEntry();
		return first != null && first.getKey() == 0 ? first.getValue() : 0;
	}

	/**
	 * @return whether the total length is known and all bytes have come
	 */
	public synchronized boolean isBrimming() {
		return totalStreamLength >= 0 && contiguousEnd() >= totalStreamLength;
	}

	public synchronized MissingBytesInfo getMissingBytesInfo() {
		long start = contiguousEnd();
		if (totalStreamLength >= 0 && start >= totalStreamLength) {
			return new MissingBytesInfo(-1, 0);
		}
		Long nextReceived = received.higherKey(start);
		if (nextReceived != null) {
			return new MissingBytesInfo(start, nextReceived - start);
		}
		return new MissingBytesInfo(start, totalStreamLength >= 0 ? totalStreamLength - start : -1);
	}

	public InputStream getContentAsStream() throws IOException {
		if (content == null) {
			openTempFile();
		}
		return super.getContentAsStream();
	}

	/**
	 * Reads and drops length bytes of the stream.
	 */
	public static void depleteInputStream(long length, InputStream in) throws IOException {
		byte[] buffer = new byte[(int) Math.min(64 * 1024, Math.max(length, 1))];
		long remaining = length;
		while (remaining > 0) {
			int read = in.read(buffer, 0, (int) Math.min(buffer.length, remaining));
			if (read < 0) {
				throw new EOFException("Segment ends " + remaining + " bytes early");
			}
			remaining -= read;
		}
	}
}
