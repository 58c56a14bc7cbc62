/*
 * Wraps a stream so that closing it notifies a listener, at most once.
 */
package com.velrevia.lib.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An input stream that tells a listener once it has been closed.
 */
public class InputStreamWithCloseListener extends FilterInputStream {

	private final IInputStreamCloseListener closeListener;
	private boolean closed;

	public InputStreamWithCloseListener(InputStream inputStream, IInputStreamCloseListener closeListener) {
		super(inputStream);
		this.closeListener = closeListener;
	}

	public void close() throws IOException {
		if (closed) {
			return;
		}
		// Set before the inner close, so repeated close calls do nothing. The finally still
		// notifies the listener when the inner close throws.
		closed = true;
		try {
			super.close();
		} finally {
			closeListener.inputStreamWasClosed();
		}
	}
}
