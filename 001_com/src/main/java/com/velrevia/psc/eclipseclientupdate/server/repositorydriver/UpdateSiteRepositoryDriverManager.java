/*
 * Resolves an update-site location string such as "zip:/srv/site.zip" to an IRepositoryAccessAgent
 * using the update-site drivers for directories, URLs and zip files. When the class loads, one
 * instance of each is registered under its location-type prefix in a read-only map.
 * createUpdateSiteAccessAgent takes the text before the first colon as the prefix, picks the
 * matching driver and passes it the location with the prefix and colon removed.
 */
package com.velrevia.psc.eclipseclientupdate.server.repositorydriver;

import com.velrevia.psc.eclipseclientupdate.server.repositorydriver.updatesite.IUpdateSiteRepositoryDriver;
import com.velrevia.psc.eclipseclientupdate.server.repositorydriver.updatesite.UpdateSiteDirectory;
import com.velrevia.psc.eclipseclientupdate.server.repositorydriver.updatesite.UpdateSiteURL;
import com.velrevia.psc.eclipseclientupdate.server.repositorydriver.updatesite.UpdateSiteZip;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class UpdateSiteRepositoryDriverManager {

	private static final char UPDATESITE_DRIVER_SEPARATOR_CHAR						= ':';

	private static final Map<String, IUpdateSiteRepositoryDriver> repositoryDriverMap;

	static {
		Map<String, IUpdateSiteRepositoryDriver> tmpMap 		= new HashMap<String, IUpdateSiteRepositoryDriver>();
		IUpdateSiteRepositoryDriver repositoryDriver;

		repositoryDriver = new UpdateSiteDirectory();
		tmpMap.put(repositoryDriver.getLocationTypePrefix(), repositoryDriver);

		repositoryDriver = new UpdateSiteURL();
		tmpMap.put(repositoryDriver.getLocationTypePrefix(), repositoryDriver);

		repositoryDriver = new UpdateSiteZip();
		tmpMap.put(repositoryDriver.getLocationTypePrefix(), repositoryDriver);

		repositoryDriverMap = Collections.unmodifiableMap(tmpMap);
	}

	/** Creates an updateSiteAccessAgent based on the given updateSiteLocation
	 * 
	 * @param updateSiteLocation
	 * @return
	 * @throws InvalidLocationException 
	 */
	public static IRepositoryAccessAgent createUpdateSiteAccessAgent(String updateSiteLocation) throws InvalidLocationException {
		String drivertype							= null;
		IUpdateSiteRepositoryDriver driver			= null;

		// A null location, or one with no colon, skips the lookup, so driver stays null and the
		// message below reports drivertype as "<null>".
		if (updateSiteLocation != null && updateSiteLocation.indexOf(UPDATESITE_DRIVER_SEPARATOR_CHAR) != -1 ) {
			drivertype 		= updateSiteLocation.substring(0, updateSiteLocation.indexOf(UPDATESITE_DRIVER_SEPARATOR_CHAR));
			driver 			= repositoryDriverMap.get(drivertype);
		} 
		// Also reached for an unregistered prefix, such as "ftp:host", or ":x", whose prefix is
		// the empty string.
		if (driver == null) {
			StringBuffer msg = new StringBuffer();
			msg.append("Invalid UpdateSite Location Type: ");
			msg.append(drivertype == null ? "<null>" : drivertype);
			msg.append(" specified in updateSiteLocation: ");
			msg.append(updateSiteLocation == null ? "<null>" : updateSiteLocation);

			throw new InvalidLocationException(msg.toString());
		} else {
			// The map key equals the driver's prefix, so this cuts exactly drivertype plus the
			// colon: "zip:/srv/site.zip" becomes "/srv/site.zip".
			String locationWithoutDriverPrefix = updateSiteLocation.substring(driver.getLocationTypePrefix().length()+1);	// +1 for separator-char
			return driver.createRepositoryAccessAgent(locationWithoutDriverPrefix);
		}
	}
}
