/*
 * Gives the version ID of an entry in the history returned by IArchiveAccessAgent.getHistory.
 */
package com.velrevia.cockpit.frame.server.archive;

public interface IHistoryItem {

	public String getVersionID();

}
