/*
 * Declares a single getter that returns the active project as a string.
 */
package com.velrevia.cockpit.frame.client.lib.dataviews.util;

public interface IActiveProjectProvider {

	String getActiveProject();
}
