package de.welreren.psc.shared.message;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * A buffer filled from its start on, by a stream or from a file, and read back in segments;
 * the mark tells the last byte handed out so far.
 */
public class StreamDataBuffer extends AbstractStreamDataBuffer {

	private long written = 0;
	private long mark = -1;
	private boolean deleteFileOnDispose = true;

	public StreamDataBuffer(DefaultTempFileManager tempFileManager) {
		super(tempFileManager);
	}

	public synchronized void initialiseEmpty() {
		written = 0;
		totalStreamLength = 0;
	}

	/**
	 * Takes the file as the content.
	 *
	 * @param deleteFileOnDispose whether the file goes when the buffer is disposed
	 */
	public synchronized void initialise(File contentFile, boolean deleteFileOnDispose) throws IOException {
		file = contentFile;
		content = new RandomAccessFile(contentFile, "r");
		this.deleteFileOnDispose = deleteFileOnDispose;
		written = content.length();
		totalStreamLength = written;
	}

	/**
	 * @return a stream to write the content to; the total length is known once it is closed
	 */
	public OutputStream initialiseGetOutputStreamForStreamContentInitialisation() throws IOException {
		final RandomAccessFile target = openTempFile();
		return new OutputStream() {
			private boolean closed = false;

			public void write(int b) throws IOException {
				write(new byte[] { (byte) b }, 0, 1);
			}

			public void write(byte[] b, int off, int len) throws IOException {
				synchronized (StreamDataBuffer.this) {
					target.seek(written);
					target.write(b, off, len);
					written += len;
				}
			}

			public void close() {
				if (!closed) {
					closed = true;
					synchronized (StreamDataBuffer.this) {
						totalStreamLength = written;
					}
				}
			}
		};
	}

	/**
	 * @return how many bytes from start on can be handed out now, at most max
	 */
	public synchronized long getAvailable(long start, long max) {
		return Math.max(0, Math.min(max, written - start));
	}

	public synchronized long getMark() {
		return mark;
	}

	public synchronized void setMark(long mark) {
		this.mark = mark;
	}

	public synchronized void dispose() {
		if (!deleteFileOnDispose) {
			file = null;
		}
		super.dispose();
	}
}
