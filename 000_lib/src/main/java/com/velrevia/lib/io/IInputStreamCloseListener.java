package com.velrevia.lib.io;

/**
 * Told when an input stream was closed.
 */
public interface IInputStreamCloseListener {

	void inputStreamWasClosed();
}
