/*
 * Callback contract for modules that write their project data into a dump directory and read it
 * back on restore.
 */
package com.velrevia.cockpit.frame.server;

import com.velrevia.cockpit.frame.shared.message.EOProject;

import de.welreren.psc.server.context.IRequestContext;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.io.File;

public interface IFrameDumpDataListener {

	/**
	 * ListenerAccessPoint refuses a second listener whose ID equals that of one already
	 * registered.
	 */
	String getID();

	Integer getDumpVersion();
	Integer getHighestSupportedVersionForRestore();

	void dumpData(String projectUID, File directory, IRequestContext requestContext) throws EXServerException;
	
	void restoreData(EOProject restoredProject, File directory, IRequestContext requestContext) throws EXServerException;

}
