package com.velrevia.psc.eclipseclientupdate.server.repositorydriver.constraints;

import com.velrevia.psc.eclipseclientupdate.server.repositorydriver.IRepositoryAccessAgent;
import com.velrevia.psc.eclipseclientupdate.server.repositorydriver.InvalidLocationException;

/**
 * The prefix is the key the manager looks up, matched against the text before the first ':'.
 */
public interface IUpdateConstraintsRepositoryDriver {

	/** returns the type-prefix of the location of this driver-type 
	 * 
	 * @return
	 */
	public String getLocationTypePrefix();
	
	/** creates and returns a repositoryAccessAgent for updateSiteLocation
	 * 
	 * @param updateSiteLocation updateSiteLocation without typePrefix
	 * @return
	 * @throws InvalidLocationException
	 */
	public IRepositoryAccessAgent createRepositoryAccessAgent(String updateSiteLocation) throws InvalidLocationException;

	
}
