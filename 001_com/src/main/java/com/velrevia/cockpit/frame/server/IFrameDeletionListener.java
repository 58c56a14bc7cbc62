/*
 * Callback that removes all of one project's data, given its UID, within a request context.
 */
package com.velrevia.cockpit.frame.server;

import de.welreren.psc.server.context.IRequestContext;
import de.welreren.psc.shared.serverexceptions.EXServerException;

public interface IFrameDeletionListener {

	void deleteAllDataOfProject(String projectUID, IRequestContext requestContext) throws EXServerException;

}
