/*
 * Constants for the server's product version, build number and license application IDs, read by
 * the server factory.
 */
package com.velrevia.cockpit.frame.server;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class CockpitServerVersion {

	public final static String CockpitVersion 		= "3.8.0"; // Product Version (e.g. 5.0.19)

	public final static String BuildID 				= "13";

	public final static String currentLicApplID		= "COCKPIT-3.6"; // licence version

	public final static Set<String> allowedClientLicenseApplicationIDs; // these clients should run with this server

	static {
		// The allowed set holds the current license ID plus "COCKPIT-3.5".
		allowedClientLicenseApplicationIDs = new HashSet<String>();
		allowedClientLicenseApplicationIDs.add(currentLicApplID);
		allowedClientLicenseApplicationIDs.add("COCKPIT-3.5");
	}

	/**
	 * A fixed-size list from Arrays.asList that includes the server's own CockpitVersion among the
	 * accepted client versions.
	 */
	public final static Collection<String> CompatibleClients = Arrays.asList(new String[]{
			"3.5.0",
			"3.6.0",
			"3.7.0",
			CockpitServerVersion.CockpitVersion,
			"3.9.0"
			});
}
