/*
 * Turns a constraints-repository location string of the form "prefix:rest" into an
 * IRepositoryAccessAgent. When the class loads it fills a read-only table that maps each driver's
 * location-type prefix to one driver instance, and every call reuses that instance.
 * getConstraintsRepositoryAccessAgent splits the location at its first colon, looks up the prefix
 * and hands the remainder to that driver's createRepositoryAccessAgent. A null location, one with
 * no colon or one naming an unregistered prefix is rejected with InvalidLocationException before
 * any driver runs.
 */
package com.velrevia.psc.eclipseclientupdate.server.repositorydriver;

import com.velrevia.psc.eclipseclientupdate.server.repositorydriver.constraints.ConstraintsRepositoryDirectory;
import com.velrevia.psc.eclipseclientupdate.server.repositorydriver.constraints.ConstraintsRepositoryURL;
import com.velrevia.psc.eclipseclientupdate.server.repositorydriver.constraints.ConstraintsRepositoryZip;
import com.velrevia.psc.eclipseclientupdate.server.repositorydriver.constraints.IUpdateConstraintsRepositoryDriver;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class UpdateConstraintsRepositoryDriverManager {

	private static final char CONSTRAINTSREPOSITORY_DRIVER_SEPARATOR_CHAR	= ':';

	/**
	 * Keyed by getLocationTypePrefix(), so a driver whose prefix repeats an earlier one would
	 * replace that entry in the puts below.
	 */
	private static final Map<String, IUpdateConstraintsRepositoryDriver> repositoryDriverMap;

	static {
		Map<String, IUpdateConstraintsRepositoryDriver> tmpMap 					= new HashMap<String, IUpdateConstraintsRepositoryDriver>();
		IUpdateConstraintsRepositoryDriver repositoryDriver;

		repositoryDriver = new ConstraintsRepositoryDirectory();
		tmpMap.put(repositoryDriver.getLocationTypePrefix(), repositoryDriver);

		repositoryDriver = new ConstraintsRepositoryURL();
		tmpMap.put(repositoryDriver.getLocationTypePrefix(), repositoryDriver);

		repositoryDriver = new ConstraintsRepositoryZip();
		tmpMap.put(repositoryDriver.getLocationTypePrefix(), repositoryDriver);

		// Wrapped read-only, so the three drivers put above stay the whole set for the life of the
		// class.
		repositoryDriverMap = Collections.unmodifiableMap(tmpMap);
	}

	/** Creates an constraintsRepositoryAccessAgent based on the given updateConstraintsRepositoryLocation
	 * 
	 * @param updateConstraintsRepositoryLocation
	 * @return
	 * @throws InvalidLocationException 
	 */
	public static IRepositoryAccessAgent getConstraintsRepositoryAccessAgent(String updateConstraintsRepositoryLocation) throws InvalidLocationException {
		String drivertype								= null;
		IUpdateConstraintsRepositoryDriver driver		= null;

		if (updateConstraintsRepositoryLocation != null && updateConstraintsRepositoryLocation.indexOf(CONSTRAINTSREPOSITORY_DRIVER_SEPARATOR_CHAR) != -1 ) {
			drivertype 		= updateConstraintsRepositoryLocation.substring(0, updateConstraintsRepositoryLocation.indexOf(CONSTRAINTSREPOSITORY_DRIVER_SEPARATOR_CHAR));
			driver 			= repositoryDriverMap.get(drivertype);
		} 
		if (driver == null) {
			StringBuffer msg = new StringBuffer();
			msg.append("Invalid UpdateConstraints Location Type: ");
			msg.append(drivertype == null ? "<null>" : drivertype);
			msg.append(" specified in updateSiteLocation: ");
			msg.append(updateConstraintsRepositoryLocation == null ? "<null>": updateConstraintsRepositoryLocation);

			throw new InvalidLocationException(msg.toString());
		} else {
			// Prefix length plus one skips the colon. For "dir:/srv/constraints" the prefix "dir"
			// has length 3, so substring(4) passes "/srv/constraints" to the driver.
			String locationWithoutDriverPrefix = updateConstraintsRepositoryLocation.substring(driver.getLocationTypePrefix().length()+1);	// +1 for separator-char
			return driver.createRepositoryAccessAgent(locationWithoutDriverPrefix);
		}
	}
}
