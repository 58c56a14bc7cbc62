/*
 * A view of a server dump that can be closed; closing may throw a dump access exception.
 */
package com.velrevia.cockpit.frame.client.project.migration.access_dumps;

import de.welreren.psc.shared.DumpFileAccessException;

public interface IHistoricServerDumpView {
	public void closeView() throws DumpFileAccessException;
}
