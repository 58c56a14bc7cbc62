/*
 * Callback with one no-argument notification that carries no data about the written element.
 */
package com.velrevia.cockpit.docgen.writer.wordML;

public interface IWriteListener {
	public void elementWritten();
}
