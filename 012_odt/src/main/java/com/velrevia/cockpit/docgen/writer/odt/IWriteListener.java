/*
 * Declares a single no-argument callback, elementWritten, for implementers to receive.
 */
package com.velrevia.cockpit.docgen.writer.odt;

public interface IWriteListener {
	public void elementWritten();
}
