package com.velrevia.psc.eclipseclientupdate.server.repositorydriver.generic;

import com.velrevia.psc.eclipseclientupdate.server.repositorydriver.IRepositoryAccessAgent;
import com.velrevia.psc.eclipseclientupdate.server.repositorydriver.InvalidLocationException;

/**
 * Same methods as the constraints and update-site driver interfaces, so one generic subclass can
 * implement either.
 */
public interface IGenericRepositoryDriver {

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
