/*
 * Callback for modules that copy a project's data from a source UID to a target UID; getID keys
 * duplicate rejection at registration.
 */
package com.velrevia.cockpit.frame.server;

import de.welreren.psc.server.context.IRequestContext;
import de.welreren.psc.shared.serverexceptions.EXServerException;

public interface IFrameCloneProjectListener {

	String getID();

	void cloneDataOfProject(String sourceProjectUID, String targetProjectUID, boolean copyAllData, IRequestContext requestContext) throws EXServerException;

}
