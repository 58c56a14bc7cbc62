/*
 * Declares a no-argument callback that implementers receive as elementWritten notifications.
 */
package com.velrevia.cockpit.docgen.writer.word;

public interface IWriteListener {
    public void elementWritten();
}
