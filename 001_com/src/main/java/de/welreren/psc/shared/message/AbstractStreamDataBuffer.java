package de.welreren.psc.shared.message;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * Bytes of a request or response held in a temporary file, so that large transfers need no
 * memory; read and written at any position.
 */
public abstract class AbstractStreamDataBuffer {

	/**
	 * Creates and removes the temporary files of the buffers.
	 */
	public static class DefaultTempFileManager {

		private static final DefaultTempFileManager singleton = new DefaultTempFileManager();

		public static DefaultTempFileManager getSingleton() {
			return singleton;
		}

		File createTempFile() throws IOException {
			File file = File.createTempFile("psc-stream", ".tmp");
			file.deleteOnExit();
			return file;
		}

		void deleteTempFile(File file) {
			file.delete();
		}
	}

	protected final DefaultTempFileManager tempFileManager;
	protected File file;
	protected RandomAccessFile content;
	protected long totalStreamLength = -1;

	protected AbstractStreamDataBuffer(DefaultTempFileManager tempFileManager) {
		this.tempFileManager = tempFileManager;
	}

	/**
	 * @return the number of bytes of the whole stream, -1 while it is not known
	 */
	public synchronized long getTotalStreamLength() {
		return totalStreamLength;
	}

	protected synchronized RandomAccessFile openTempFile() throws IOException {
		if (content == null) {
			file = tempFileManager.createTempFile();
			content = new RandomAccessFile(file, "rw");
		}
		return content;
	}

	/**
	 * Writes length bytes from the given position of this buffer to the stream.
	 *
	 * @param copyBuffer a buffer to copy through, or null
	 */
	public void copyToStream(OutputStream out, long start, long length, byte[] copyBuffer) throws IOException {
		byte[] buffer = copyBuffer != null ? copyBuffer : new byte[(int) Math.min(64 * 1024, Math.max(length, 1))];
		long position = start;
		long remaining = length;
		while (remaining > 0) {
			int read;
			synchronized (this) {
				content.seek(position);
				read = content.read(buffer, 0, (int) Math.min(buffer.length, remaining));
			}
			if (read < 0) {
				throw new IOException("Stream data buffer ends before " + (start + length));
			}
			out.write(buffer, 0, read);
			position += read;
			remaining -= read;
		}
	}

	/**
	 * @return the bytes of the whole stream
	 */
	public InputStream getContentAsStream() throws IOException {
		final long length = getTotalStreamLength();
		return new InputStream() {
			private long position = 0;

			public int read() throws IOException {
				byte[] one = new byte[1];
				return read(one, 0, 1) < 0 ? -1 : one[0] & 0xff;
			}

			public int read(byte[] b, int off, int len) throws IOException {
				if (position >= length) {
					return -1;
				}
				int read;
				synchronized (AbstractStreamDataBuffer.this) {
					content.seek(position);
					read = content.read(b, off, (int) Math.min(len, length - position));
				}
				if (read > 0) {
					position += read;
				}
				return read;
			}
		};
	}

	public synchronized void dispose() {
		if (content != null) {
			try {
				content.close();
			}
			catch (IOException e) {
				// nothing more to release
			}
			content = null;
		}
		if (file != null) {
			tempFileManager.deleteTempFile(file);
			file = null;
		}
	}
}
