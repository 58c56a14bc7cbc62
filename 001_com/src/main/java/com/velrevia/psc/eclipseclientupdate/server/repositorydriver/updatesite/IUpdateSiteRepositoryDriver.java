/*
 * Update-site repository drivers expose a location type prefix and build an access agent for a
 * relative location, or throw InvalidLocationException.
 */
package com.velrevia.psc.eclipseclientupdate.server.repositorydriver.updatesite;

import com.velrevia.psc.eclipseclientupdate.server.repositorydriver.IRepositoryAccessAgent;
import com.velrevia.psc.eclipseclientupdate.server.repositorydriver.InvalidLocationException;

public interface IUpdateSiteRepositoryDriver {
	public String getLocationTypePrefix();

	public IRepositoryAccessAgent createRepositoryAccessAgent(String relativeLocation) throws InvalidLocationException;
}
