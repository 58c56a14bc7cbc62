/*
 * Supplies the platform's extendable server factory with this application's fixed ID and name,
 * plus the license IDs, version, build number and compatible client versions, all taken from
 * CockpitServerVersion.
 */
package com.velrevia.cockpit.frame.server;

import de.welreren.psc.server.extend.ExtendableServerFactory;

import java.util.Collection;
import java.util.Set;

public class FMCAServerFactory extends ExtendableServerFactory {

	@Override
	protected String getApplicationID() {
		return "COCKPIT";
	}

	@Override
	public String getApplicationName() {
		return "VELREVIA-COCKPIT-Server";
	}

	@Override
	public String getApplicationIDForLicense() {
		return CockpitServerVersion.currentLicApplID;
	}

	@Override
	public Set<String> getAllowedClientApplicationIDsForLicense() {
		// Returns the shared static set itself, not a copy.
		return CockpitServerVersion.allowedClientLicenseApplicationIDs;
	}

	@Override
	public String getApplicationVersion() {
		return CockpitServerVersion.CockpitVersion;
	}

	@Override
	public String getApplicationBuildNr() {
		return CockpitServerVersion.BuildID;
	}
	@Override
	public Collection<String> getCompatibleClientVersions() {
		return CockpitServerVersion.CompatibleClients;
	}
}
