/*
 * Callback with a single run method that takes no arguments and returns nothing.
 */
package com.velrevia.cockpit.frame.client.project.editors;

public interface IEditorActiveListener {
	public void run();
}
