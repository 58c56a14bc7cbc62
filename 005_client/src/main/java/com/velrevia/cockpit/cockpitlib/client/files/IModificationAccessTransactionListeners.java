/*
 * Notified when an XML file access transaction starts and completes, and asked whether it may be
 * saved.
 */
package com.velrevia.cockpit.cockpitlib.client.files;

public interface IModificationAccessTransactionListeners {
	public void xmlFileAccessTransactionStarted();

	public Throwable canXMLFileAccessTransactionBeSaved();

	public void xmlFileAccessTransactionCompleted(boolean saveRequired);
}
