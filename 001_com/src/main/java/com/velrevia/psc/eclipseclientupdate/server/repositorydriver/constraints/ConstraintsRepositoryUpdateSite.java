/*
 * Implements the constraints-repository driver interface with both methods returning null: it
 * gives no location-type prefix and no access agent for any location. It is not among the drivers
 * that UpdateConstraintsRepositoryDriverManager registers, so prefix lookups there never reach it.
 */
package com.velrevia.psc.eclipseclientupdate.server.repositorydriver.constraints;

import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.psc.eclipseclientupdate.server.repositorydriver.IRepositoryAccessAgent;
import com.velrevia.psc.eclipseclientupdate.server.repositorydriver.InvalidLocationException;

public class ConstraintsRepositoryUpdateSite implements IUpdateConstraintsRepositoryDriver {
	private static final ILogger logger =
		Logger.getLogger(ConstraintsRepositoryUpdateSite.class);
	
	
	public String getLocationTypePrefix() {
		return null;
	}

	public IRepositoryAccessAgent createRepositoryAccessAgent(String updateSiteURL) throws InvalidLocationException {
		return null;
	}

}
